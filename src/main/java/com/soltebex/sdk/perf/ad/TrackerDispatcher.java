/*
 * Expands the macros in VAST tracker URLs and sends each result as a background HTTP ping.
 * dispatchTrackers walks the tracker list and skips trackers that have no URL or that already
 * fired and aren't repeatable. It fills each bracketed macro from the device, consent data, error
 * code, playhead and asset, marks the tracker, and then hands the URL to a TrackerPinger on a
 * thread pool. The pool is built by the private constructor, which runs through the lazily created
 * singleton returned by getInstance.
 */
package com.soltebex.sdk.perf.ad;

import android.content.Context;
import android.location.Location;
import android.webkit.WebSettings;

import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.vast.util.VastErrorCode;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackerDispatcher {
	
	/**
	 * Set in the private constructor, so it exists once the singleton does.
	 */
	private static ThreadPoolExecutor executor;
	private static TrackerDispatcher instance;
	
	@SuppressWarnings("unchecked")
	public void dispatchTrackers(List trackers, VastErrorCode errorCode, Integer playhead, String assetUri, Context context) {
		
		for (MNGTracker tracker : (List<MNGTracker>) trackers) {
			String url = tracker.getUrl();
			// A null URL is skipped. A tracker that has already fired is skipped unless it is
			// repeatable.
			if (url == null || (tracker.isTracked() && !tracker.isRepeatable())) {
				continue;
			}
			
			// Current time in UTC, with milliseconds and a literal Z suffix.
			SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
			iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));
			url = url.replace("[TIMESTAMP]", iso8601.format(new Date()));
			
			// Each macro that depends on the context is filled only when a context was passed;
			// otherwise its placeholder stays in the URL.
			if (context != null) {
				try {
					String advertisingId = AdUtils.getAdvertisingId(context);
					if (advertisingId != null) {
						url = url.replace("[IFA]", advertisingId);
					}
				} catch (Exception e) {
					// no advertising id: the macro stays
				}
			}
			
			if (context != null) {
				url = url.replace("[DEVICEUA]", WebSettings.getDefaultUserAgent(context));
			}
			
			if (context != null) {
				Location location = DensityUtils.getLastLocation(context);
				if (location != null) {
					double longitude = location.getLongitude();
					double latitude = location.getLatitude();
					
					// A coordinate of exactly zero on either axis leaves [LATLONG] unexpanded.
					if (latitude != 0 && longitude != 0) {
						url = url.replace("[LATLONG]", latitude + "," + longitude);
					}
				}
			}
			
			if (context != null && context.getPackageName() != null) {
				url = url.replace("[APPBUNDLE]", context.getPackageName());
			}
			
			if (context != null) {
				url = url.replace("[VASTVERSIONS]", "1,2,3,4,5,6,7,8,11,12");
			}
			
			// The MIME type is URL-encoded. If encoding throws, the tracker is skipped before it
			// is marked, so it can still fire on a later call.
			if (AdUtils.getMediaMimeType() != null) {
				try {
					url = url.replace("[MEDIAMIME]", URLEncoder.encode(AdUtils.getMediaMimeType(), "UTF-8"));
				} catch (Exception e) {
					// the tracker is skipped this time
					continue;
				}
			}
			
			if (context != null && ConsentUtils.getConsentString(context) != null) {
				url = url.replace("[GDPRCONSENT]", ConsentUtils.getConsentString(context));
			}
			
			if (errorCode != null) {
				url = url.replace("[ERRORCODE]", errorCode.getCode());
			}
			
			if (playhead != null) {
				// The playhead in milliseconds becomes HH:MM:SS.mmm. For example, 3723456 becomes
				// 01:02:03.456.
				url = url.replace("[CONTENTPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d.%03d",
					TimeUnit.MILLISECONDS.toHours(playhead),
					TimeUnit.MILLISECONDS.toMinutes(playhead) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(playhead)),
					TimeUnit.MILLISECONDS.toSeconds(playhead) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playhead)),
					playhead - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(playhead))
				));
				
				// [ADPLAYHEAD] and [MEDIAPLAYHEAD] get the same formatted playhead as
				// [CONTENTPLAYHEAD].
				url = url.replace("[ADPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d.%03d",
					TimeUnit.MILLISECONDS.toHours(playhead),
					TimeUnit.MILLISECONDS.toMinutes(playhead) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(playhead)),
					TimeUnit.MILLISECONDS.toSeconds(playhead) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playhead)),
					playhead - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(playhead))
				));
				
				url = url.replace("[MEDIAPLAYHEAD]", String.format(Locale.FRANCE, "%02d:%02d:%02d.%03d",
					TimeUnit.MILLISECONDS.toHours(playhead),
					TimeUnit.MILLISECONDS.toMinutes(playhead) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(playhead)),
					TimeUnit.MILLISECONDS.toSeconds(playhead) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playhead)),
					playhead - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(playhead))
				));
			}
			
			if (assetUri != null) {
				url = url.replace("[ASSETURI]", assetUri);
			}
			
			// Eight-digit zero-padded random number: Math.random() times 1E08, rounded. For
			// example, 0.0421 gives 4210000, which prints as 04210000.
			url = url.replace("[CACHEBUSTING]", String.format(Locale.US, "%08d", Math.round(Math.random() * 1E08)));
			
			// The tracker keeps its URL with the macros, so a repeatable one is expanded anew each
			// time. It is marked before it is queued, so a non-repeatable one fires at most once
			// even if its ping fails.
			tracker.markTracked();
			// The ping runs on the executor, so this method returns before any request completes.
			TrackerPinger pinger = new TrackerPinger(this, url);
			executor.execute(pinger);
		}
	}
	
	/**
	 * Lazily creates the single dispatcher; the first call also builds the thread pool.
	 */
	public static TrackerDispatcher getInstance() {
		if (instance == null) {
			instance = new TrackerDispatcher();
		}
		return instance;
	}
	
	private TrackerDispatcher() {
		int cpuCores = Runtime.getRuntime().availableProcessors();
		// Fixed pool of two threads per CPU core with an unbounded queue. The 15-second keep-alive
		// does not shrink it, because the core and maximum sizes are equal.
		executor = new ThreadPoolExecutor(cpuCores * 2, cpuCores * 2, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue());
	}
}
