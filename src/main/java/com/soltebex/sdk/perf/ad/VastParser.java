/*
 * Turns a VAST XML response into a playable MNGVastConfiguration and follows wrapper ads
 * recursively. parseVast records the requested size and context from the builder, parses the XML,
 * and returns the first valid ad that yields a result. An inline ad goes through
 * buildConfigFromAd. A wrapper triggers a nested request one level deeper, and its trackers,
 * linears, verifications and companions are merged into what comes back. Error trackers gathered
 * along the chain share one list and fire with an error code when the response has no ads, parsing
 * fails or a wrapper request fails.
 */
package com.soltebex.sdk.perf.ad;

import android.content.Context;
import android.text.TextUtils;

import com.soltebex.sdk.perf.request.BaseRequest;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.request.RequestException;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGMediaFile;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastAd;
import com.soltebex.sdk.perf.vast.util.VastCompanion;
import com.soltebex.sdk.perf.vast.util.VastCreatives;
import com.soltebex.sdk.perf.vast.util.VastErrorCode;
import com.soltebex.sdk.perf.vast.util.VastInline;
import com.soltebex.sdk.perf.vast.util.VastLinear;
import com.soltebex.sdk.perf.vast.util.VastWrapper;
import com.soltebex.sdk.perf.vast.util.VastXmlParser;

import java.util.ArrayList;
import java.util.List;

public class VastParser extends BaseRequest {
	
	/**
	 * Error trackers gathered across the wrapper chain. Nested parsers receive this same list, so
	 * additions at any level are seen by all of them.
	 */
	private List<MNGTracker> trackers;
	/**
	 * Number of wrappers already followed above this parser; 0 for the top-level request.
	 */
	private int wrapperDepth;
	private MNGRequestBuilder requestBuilder;
	private Context context;
	private int width;
	private int height;
	
	public VastParser() {
		trackers = new ArrayList<MNGTracker>();
	}
	
	/**
	 * Used for nested wrapper requests; shares the caller's tracker list.
	 */
	public VastParser(List<MNGTracker> trackers, int wrapperDepth) {
		this.trackers = trackers;
		this.wrapperDepth = wrapperDepth;
	}

	@Override
	public Object getResult() throws RequestException {
		throw null;
	}
	
	@Override
	public MNGVastConfiguration parseVast(String content, MNGRequestBuilder builder) throws RequestException {
		this.width = builder.getWidth();
		this.height = builder.getHeight();
		this.requestBuilder = builder;
		this.context = builder.getContext();
		
		List<MNGTracker> trackers = this.trackers;
		MNGVastConfiguration config = null;
		
		try {
			VastXmlParser parser = new VastXmlParser();
			parser.parse(content);
			
			if (!parser.ads.isEmpty()) {
				for (VastAd vastAd : parser.ads) {
					// Ads that are invalid, or that are neither inline nor wrapper, are skipped.
					// The first ad that produces a configuration is returned and later ads are
					// ignored.
					if (!vastAd.isValid()) {
						continue;
					}
					
					MNGVastConfiguration adConfig;
					if (vastAd.isInline()) {
						adConfig = buildConfigFromAd(vastAd.getInline(), trackers);
						if (adConfig == null) {
							continue;
						}
						
					} else {
						if (!vastAd.isWrapper()) {
							continue;
						}
						VastWrapper ad = vastAd.getWrapper();
						// Wrapper error trackers join the shared list before the nested request,
						// so a failure deeper in the chain fires them too.
						trackers.addAll(vastAd.getWrapper().getErrorTrackers());
						String adTagUrl = ad.getAdTagUri();
						adConfig = null;
						// wrapper chains are followed at most five levels deep
						if (!TextUtils.isEmpty(adTagUrl) && wrapperDepth < 5) {
							try {
								// A parser at depth 4 creates one at depth 5, and that one follows
								// no further wrapper.
								VastParser nestedParser = new VastParser(trackers, wrapperDepth + 1);
								adConfig = (MNGVastConfiguration) nestedParser.performRequest(adTagUrl, requestBuilder);
								
							} catch (RequestException e) {
								// A failed nested request fires every gathered error tracker with
								// the wrapper timeout code, and this ad is skipped.
								TrackerDispatcher.getInstance().dispatchTrackers(trackers, VastErrorCode.VAST_WRAPPER_TIMEOUT_ERROR, null, null, context);
								adConfig = null;
							}
						}
						
						if (adConfig == null) {
							continue;
						}
						
						// The wrapper's impressions, linears and verifications are merged into the
						// inner result, so trackers at both levels fire.
						adConfig.addImpressionTrackers(ad.getImpressionTrackers());
						
						for (VastLinear linear : ad.getCreatives().getLinears()) {
							adConfig.addLinear(linear);
						}
						
						adConfig.addVerifications(ad.getVerifications());
						
						// If the inner ad has no companions, the wrapper's own companions for each
						// orientation are used. Otherwise, when both orientations exist, wrapper
						// companions without an available resource add only their tracking events
						// and click trackers to them.
						if (!adConfig.hasCompanionAds()) {
							VastCreatives creatives = ad.getCreatives();
							adConfig.setPortraitCompanion(creatives.getCompanion(height, width, VastCompanion.Orientation.PORTRAIT, context));
							MNGCompanionAdConfiguration landscapeCompanion = creatives.getCompanion(height, width, VastCompanion.Orientation.LANDSCAPE, context);
							adConfig.setLandscapeCompanion(landscapeCompanion);
							adConfig.setLandscapeCompanion(landscapeCompanion);
						} else {
							MNGCompanionAdConfiguration portrait = adConfig.getPortraitCompanion();
							MNGCompanionAdConfiguration landscape = adConfig.getLandscapeCompanion();
							if (portrait != null && landscape != null) {
								for (VastCompanion companion : ad.getCreatives().getCompanionAds()) {
									if (!companion.getResource().isAvailable()) {
										portrait.addTrackingEvents(companion.getTrackingEvents());
										portrait.addClickTrackers(companion.getClickTrackers());
										landscape.addTrackingEvents(companion.getTrackingEvents());
										landscape.addClickTrackers(companion.getClickTrackers());
									}
								}
							}
						}
					}
					return adConfig;
				}
				// Reached when no ad produced a configuration; null is returned without firing
				// error trackers.
				return config;
			}
			
			if (trackers != null) {
				// For an empty ad list, a nested level reports the no-ads code and the top level
				// the undefined code.
				VastErrorCode errorCode = wrapperDepth > 0 ? VastErrorCode.VAST_NO_ADS_RESPONSE_ERROR : VastErrorCode.VAST_UNDEFINED_ERROR;
				TrackerDispatcher.getInstance().dispatchTrackers(trackers, errorCode, null, null, context);
			}
			
		} catch (Exception e) {
			// Any exception while parsing or building fires the parsing error code, and the method
			// returns null.
			TrackerDispatcher.getInstance().dispatchTrackers(trackers, VastErrorCode.VAST_PARSING_ERROR, null, null, context);
		}
		return config;
	}
	
	/**
	 * Returns a configuration for the first linear whose best media file for the requested height
	 * and width exists, or null when none has one. The error trackers gathered so far are attached
	 * to it.
	 */
	private MNGVastConfiguration buildConfigFromAd(VastInline inline, List<MNGTracker> trackers) {
		for (VastLinear linear : inline.getCreatives().getLinears()) {
			MNGMediaFile mediaFile = linear.getBestMediaFile(height, width);
			if (mediaFile == null) {
				continue;
			}
			
			MNGVastConfiguration config = new MNGVastConfiguration();
			config.addLinear(linear);
			config.addImpressionTrackers(inline.getImpressionTrackers());
			config.setClickThroughUrl(linear.getClickThroughUrl());
			config.setMediaFile(mediaFile);
			config.setDuration(linear.getDuration());
			config.addErrorTrackers(trackers);
			config.addVerifications(inline.getVerifications());
			
			VastCreatives creatives = inline.getCreatives();
			config.setPortraitCompanion(creatives.getCompanion(height, width, VastCompanion.Orientation.PORTRAIT, context));
			config.setLandscapeCompanion(creatives.getCompanion(height, width, VastCompanion.Orientation.LANDSCAPE, context));
			return config;
		}
		return null;
	}
}
