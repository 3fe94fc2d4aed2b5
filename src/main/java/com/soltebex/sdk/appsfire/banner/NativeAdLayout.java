/*
 * Builds a full-screen native ad view in code from an ad response, an icon bitmap and a main
 * bitmap. The constructor loads fonts, localized button labels and the color store, then
 * `buildViews` creates a portrait layout: a 16:9 image (with a video overlay when the ad has video
 * URLs) above a white content band. The band holds the icon, title, description, call-to-action
 * text and the action and dismiss buttons. In landscape, `adjustLayout` then rewrites the same
 * views' layout params into a bottom band. Bitmaps handed in by the caller are recycled when the
 * view detaches.
 */
package com.soltebex.sdk.appsfire.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.soltebex.sdk.appsfire.g.AdEventListener;
import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.nativead.MNGNativeAdActivity;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.FontLoader;
import com.soltebex.sdk.perf.view.AdImageView;

import java.util.Locale;

@SuppressLint("ViewConstructor")
public class NativeAdLayout extends RelativeLayout {

	private Context context;
	/**
	 * Set once in the constructor; selects larger sizes (mostly ×1.5) throughout `buildViews` and
	 * `adjustLayout`.
	 */
	private boolean tablet;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Icon edge in pixels, computed in `buildViews` and reused by `adjustLayout` for the text
	 * width and the icon offset.
	 */
	private int iconSize;
	/**
	 * Main image height in portrait: 9/16 of the screen width.
	 */
	private int imageHeight;
	
	private MNGRequestAdResponse adResponse;
	private Bitmap iconBitmap;
	private Bitmap mainBitmap;
	
	
	private Button yesButton;
	private Button noButton;
	private LinearLayout textLayout;
	private RelativeLayout mainLayout;
	private LinearLayout buttonLayout;
	private RelativeLayout textContainer;
	private RelativeLayout iconContainer;
	private AdImageView mainImageView;
	private RelativeLayout overlayLayout;
	private RelativeLayout contentLayout;
	private RelativeLayout logoContainer;
	private AdImageView logoView;
	private TextView titleView;
	private TextView ctaView;
	
	private Drawable logoDrawable;
	
	private String language;
	
	private AdStorage colorStore;
	
	private Typeface lightFont;
	private Typeface mediumFont;
	private Typeface arialFont;
	
	/**
	 * Source of view ids for `RelativeLayout` rules. It starts at 1 because an anchor of 0 in
	 * `addRule` means no anchor.
	 */
	private int nextViewId = 1;
	
	private String yesText;
	private String noText;
	private float[] hsv;
	
	private AdEventListener adListener;
	
    /**
     * True when the bitmap was decoded here rather than passed in, so `onDetachedFromWindow`
     * leaves it alone.
     */
    private boolean mainBitmapIsDefault = false;
    private boolean iconBitmapIsDefault = false;

	
	@SuppressWarnings("deprecation")
	public NativeAdLayout(Context context, MNGRequestAdResponse adResponse,
                          Bitmap iconBitmap, Bitmap mainBitmap,
                          AdEventListener adListener) {
		super(context);
		
		this.context = context;
		this.adResponse = adResponse;
		this.iconBitmap = iconBitmap;
		this.mainBitmap = mainBitmap;
		 // The tablet flag is only ever set to true, never reset.
		 if (AdImageUtils.getInstance().isTablet(this.context)) { 
			 this.tablet = true; 
		}
		
		// A missing bitmap is replaced with one decoded from resources and flagged as default, so
		// this view never recycles a bitmap it did not receive.
		if (this.mainBitmap == null){
			this.mainBitmap = BitmapFactory.decodeResource(getResources(), 0);
			mainBitmapIsDefault = true;
		} 
		
		if (this.iconBitmap == null ){
			this.iconBitmap = BitmapFactory.decodeResource(getResources(), 0);
			iconBitmapIsDefault = true;
		}
		 
		 // With no ad response, the hosting context is cast to the ad activity and finished. The
		 // constructor returns before any fonts, listener or views are set up, so the layout stays
		 // empty.
		 if(this.adResponse == null){
        	 MNGNativeAdActivity activity = (MNGNativeAdActivity) this.context;
        	 activity.finish();
        	 return;
         }
		 lightFont = FontLoader.getInstance().getTypeface(this.context,  "fonts/gotham_light.ttf");
		 mediumFont = FontLoader.getInstance().getTypeface(this.context,  "fonts/gotham_medium.ttf");
		 arialFont = FontLoader.getInstance().getTypeface(this.context,  "fonts/Arial.ttf");
		 
		 // Must run before `loadButtonLabels`, which reads the language table this fills.
		 AdImageUtils.getInstance().loadLanguages(this.context);
		 colorStore = new AdStorage(this.context);
		 this.adListener = adListener;
		 
		 screenWidth = getResources().getDisplayMetrics().widthPixels;
		 screenHeight = getResources().getDisplayMetrics().heightPixels;
		 
		 // Any failure here leaves `logoDrawable` null, and `buildViews` then simply adds no logo.
		 try{
			 logoDrawable = ResourcesCompat.getDrawable(getResources(), 0, null);
		 }catch (Exception exception){
			 
		}
		 
		// Order matters: the labels must exist before `buildViews` sets the button texts, and
		// `adjustLayout` edits layout params that only `buildViews` creates.
		loadButtonLabels();
		 buildViews();
		 
		 int orientation = AdImageUtils.getOrientation(this.context);
			
		 // If orientation is landscape adjust the layout
		 if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE){
			 adjustLayout();
		 }
		
	}
	
	/**
	 * Looks up the device language code (for example "fr") in the shared table. The action button
	 * gets that language's download-now text and the dismiss button its "no" text. When the table
	 * or the entry is missing, both fall back to English.
	 */
	private void loadButtonLabels() {
		language = Locale.getDefault().getLanguage();
		
		if (AdImageUtils.languages != null && AdImageUtils.languages.get(language) != null){
			AdImageUtils.languages.get(language).getYes();
			yesText = AdImageUtils.languages.get(language).getDownloadNow();
			noText = AdImageUtils.languages.get(language).getNo();
		} else {
			yesText = "Yes";
			noText = "No";
	    }
		
		
	}
	
	@SuppressWarnings("deprecation")
	private void buildViews(){
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		// For example, a width of 1080 px gives 1080 × 0.5625 = 607.5, truncated to 607 px.
		imageHeight = (int) (screenWidth * 0.5625F);
		
		mainImageView = new AdImageView(context);
		mainImageView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, imageHeight));
		mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mainBitmap != null && !mainBitmap.isRecycled()){
			mainImageView.setImageBitmap(mainBitmap);
		}
		
		// Ids are handed out in creation order: image 1, icon container 2, button layout 3, text
		// box 4.
		mainImageView.setId(nextViewId++);
		
		// The overlay has the image's height and is aligned to the top, so the video covers the
		// main image exactly. Only the first URL is used, so the array must have at least one
		// entry.
		if (adResponse.hasVideoUrls()){
			RelativeLayout.LayoutParams params;
			overlayLayout = new RelativeLayout(context);
			screenWidth = getResources().getDisplayMetrics().widthPixels;
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			imageHeight = (int) (screenWidth * 0.5625F);
			params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, imageHeight);
			
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			overlayLayout.setLayoutParams(params);
			
			String videoUrl = adResponse.getVideoUrls()[0];
			adResponse.getDownloadCount();
			overlayLayout.addView(
					AdImageUtils.createVideoView(context, videoUrl));
			
		} else {
			overlayLayout = null;
		}
		
		
		// Fills everything below the image, because of the `BELOW` rule on the image id.
		contentLayout = new RelativeLayout(context);
		contentLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	
		params.addRule(RelativeLayout.BELOW, mainImageView.getId());
		contentLayout.setLayoutParams(params);
		 
		// Children draw in the order they are added: the overlay sits above the image. The icon
		// container, added after `contentLayout`, draws over the band.
		this.addView(mainImageView);
		if (overlayLayout != null){
			this.addView(overlayLayout);
		}
		
		this.addView(contentLayout);
		
		iconSize = AdImageUtils.dpToPx(80, context);
		
		if (tablet){
		 	iconSize = AdImageUtils.dpToPx(120, context);
		 }
		
		iconContainer = new RelativeLayout(context);
		iconContainer.setId(nextViewId++);
		
		RelativeLayout.LayoutParams contLayoutParams = new RelativeLayout.LayoutParams(
				iconSize, iconSize);
		// The top margin puts the icon 10 dp below the image's bottom edge, inside the content
		// band.
		contLayoutParams.setMargins(0, (imageHeight + AdImageUtils.dpToPx(10, context)), 0, 0);
		
		contLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		contLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		iconContainer.setLayoutParams(contLayoutParams);
		
		AdImageView icon = new AdImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		if (iconBitmap != null && !iconBitmap.isRecycled()){
			icon.setImageBitmap(iconBitmap);
		}
		icon.setBackgroundColor(Color.TRANSPARENT);
		icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iconContainer.addView(icon);
		
		this.addView(iconContainer);
		 
		// Pixel sizes for the button column. On tablets, the int fields are multiplied by 1.5f and
		// truncated. For example, at density 2, 38 dp = 76 px becomes 114 px.
		int buttonY =  AdImageUtils.dpToPx(10, context);
		int buttonX =  AdImageUtils.dpToPx(38, context);
		int buttonHeight =  AdImageUtils.dpToPx(38, context);
		int buttonRadius =  AdImageUtils.dpToPx(19, context);
		int textSize = 15; 
		
		if (tablet){
			buttonY = AdImageUtils.dpToPx(20, context);
			buttonX *= 1.5f;
		    buttonHeight *= 1.5f;
		    buttonRadius *= 1.5f;
		    textSize = 18; 
		}

		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setId(nextViewId++);
		// Horizontal padding insets both buttons from the screen edges. The bottom padding keeps
		// them 23 dp off the bottom.
		buttonLayout.setPadding(buttonX, 0, buttonX, AdImageUtils.dpToPx(23, context));
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLayout.setLayoutParams(buttonParams);
		
        ctaView = new TextView(context);
		ctaView.setGravity(Gravity.CENTER_HORIZONTAL);
		ctaView.setText(adResponse.getCtaText());
		ctaView.setTypeface(lightFont);
		ctaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		
		ctaView.setSingleLine(true);
		ctaView.setTextColor(Color.BLACK);
		// The call-to-action text sits half a button gap above the Yes button.
		ctaView.setPadding(0, 0, 0, buttonY/2);
		buttonLayout.addView(ctaView);
		
		yesButton = new Button(context);
		yesButton.setText(yesText);
		yesButton.setTransformationMethod(null);
		yesButton.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams yesParams =  new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
		yesParams.setMargins(0, buttonY, 0, buttonY);
		yesButton.setLayoutParams(yesParams);
		yesButton.setTypeface(mediumFont);
		yesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		// The action button reports through `ActionClickListener`; the dismiss button below uses
		// `DismissClickListener`. Both are given this view.
		yesButton.setOnClickListener(new ActionClickListener(this));
	
		// A stored color of -1 means none was saved for this ad yet
		int buttonColor = colorStore.getIntByKey(adResponse.getAdId());
		// With nothing stored, the pink default is used. When the icon is usable, its dominant
		// color replaces the default and is saved under the ad id, so later layouts for the same
		// ad skip the extraction. The plain default is never stored.
		if (buttonColor == -1){
			buttonColor = Color.parseColor("#ff0097");
			if (iconBitmap != null && !iconBitmap.isRecycled()){
				hsv = AdImageUtils.getInstance().extractDominantColor(iconBitmap);
	        	buttonColor = Color.HSVToColor(hsv);
	        	colorStore.putIntByKey(buttonColor, adResponse.getAdId());
			}
		}
		
		// `setBackground` exists only from API 16. Older devices use the deprecated setter with
		// the same drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			yesButton.setBackground(AdImageUtils.createColorDrawable(buttonColor, buttonRadius));
		} else {
			yesButton.setBackgroundDrawable(AdImageUtils.createColorDrawable(buttonColor, buttonRadius));
		}

		noButton = new Button(context);
		LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
		noParams.setMargins(0, 0, 0,  AdImageUtils.dpToPx(10, context));
		noButton.setLayoutParams(noParams);  
	
		noButton.setText(noText);
		noButton.setTextColor(Color.BLACK);
		noButton.setTypeface(mediumFont);
		noButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		noButton.setTransformationMethod(null);
		noButton.setOnClickListener(new DismissClickListener(this));
	
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			noButton.setBackground(AdImageUtils.createButtonDrawable(buttonRadius));
		} else {
			noButton.setBackgroundDrawable(AdImageUtils.createButtonDrawable(buttonRadius));
		}
		
		buttonLayout.addView(yesButton);
		buttonLayout.addView(noButton);
		
		contentLayout.addView(buttonLayout);
		
		// The text box is sized by rules to span between the icon and the button column inside the
		// band.
		RelativeLayout box = new RelativeLayout(context);
		RelativeLayout.LayoutParams boxLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		boxLayoutParams.addRule(RelativeLayout.ABOVE, buttonLayout.getId());
		boxLayoutParams.addRule(RelativeLayout.BELOW, iconContainer.getId());
		boxLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		// With video, the top margin is the icon size plus 10 dp, matching where the icon ends
		// inside the band (its 10 dp offset plus its height), so the text starts below it.
		if (adResponse.hasVideoUrls()){
			boxLayoutParams.setMargins(0, (iconSize + AdImageUtils.dpToPx(10, context)), 0, 0);
		}
		
		int padding = AdImageUtils.dpToPx(10, context);
		box.setLayoutParams(boxLayoutParams);
		
		// Text sizes are in sp, and the title's bottom padding is in pixels. Tablets widen the
		// title gap from 10 dp to 60 dp.
		int titleSize = 20;
		int descriptionSize = 16;
		
		int titlePadding = AdImageUtils.dpToPx(10, context);
		
		if (tablet){
			titlePadding = AdImageUtils.dpToPx(60, context);
			padding = (int) (padding * 1.5f);
			titleSize = 22;
			descriptionSize = 18;
		}
		
		textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textLayout.setLayoutParams(textLayoutParams);
		
		titleView = new TextView(context);
		if (adResponse.getTitle() != null){
			titleView.setText(adResponse.getTitle());
		}
		
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		titleView.setLayoutParams(titleParams);
		titleView.setPadding(0, 0, 0, titlePadding);
		
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
		titleView.setSingleLine(true);
		// The title is kept to one line and the description to at most two, each cut with an
		// ellipsis, so long ad texts cannot push the buttons.
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextColor(Color.BLACK);
		titleView.setTypeface(mediumFont);
		
		TextView descriptionView = new TextView(context);
		if (adResponse.getDescription() != null){
			descriptionView.setText(adResponse.getDescription());
		}
		
		RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
		descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionSize);
		descriptionView.setMaxLines(2);
		descriptionView.setLayoutParams(descriptionParams);
		descriptionView.setEllipsize(TextUtils.TruncateAt.END);
		descriptionView.setTextColor(Color.BLACK);
		descriptionView.setTypeface(arialFont);
		
		textLayout.addView(titleView);
		textLayout.addView(descriptionView);
		textLayout.setPadding(padding, 0, padding, 0);
		
		box.addView(textLayout);
		// `adjustLayout` anchors the button layout `RIGHT_OF` this id, so it must be set here.
		box.setId(nextViewId++);
		
		textContainer = box;
		contentLayout.addView(box);
		
		// The logo is added only when its drawable loaded. It sits in the top-right corner of the
		// band in a 40×20 dp box (×1.5 on tablets).
		if (logoDrawable != null){
			logoContainer = new RelativeLayout(context);
			int logoWidth = AdImageUtils.dpToPx(40, context);
			int logoHeight = AdImageUtils.dpToPx(20, context);
			
			if (tablet){
				logoHeight *= 1.5f;
				logoWidth *= 1.5f;
			}
			
			RelativeLayout.LayoutParams logoContainerParams = new RelativeLayout.LayoutParams(
					logoWidth, logoHeight);
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			logoContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			logoContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			
			// `padding` is reset to an unscaled 10 dp here, so the logo margins do not use the
			// tablet value computed above.
			padding = AdImageUtils.dpToPx(10, context);
			logoContainerParams.setMargins(padding, padding, padding, padding);
			logoContainer.setLayoutParams(logoContainerParams);
			
			logoView = new AdImageView(context);
			logoView.setImageDrawable(logoDrawable);
			logoView.setLayoutParams(logoParams);
			logoContainer.addView(logoView);
			contentLayout.addView(logoContainer);
		}
	}
	
	/**
	 * Turns the portrait layout into a landscape one. The image and overlay fill the screen above
	 * a fixed band, the text box takes the band's left part, the buttons fill the rest, and the
	 * icon straddles the band's top edge. At density 2 with a 1080 px tall screen and an 80 dp
	 * icon: band 324 px, image 756 px, text width 400 + 160 = 560 px, icon top 756 − 80 = 676 px.
	 */
	private void adjustLayout(){
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The text block's width is 200 dp plus the icon size.
		int bandHeight = AdImageUtils.dpToPx(162, context);
		int textWidth =  AdImageUtils.dpToPx(200, context);
		int iconLeftMargin = AdImageUtils.dpToPx(100, context);
		
		if (tablet){
			bandHeight *= 1.5f;
			textWidth *= 1.5f;
			iconLeftMargin *= 1.5f;
		}

		textWidth += iconSize;
		
		// The button column now stretches from the text box's right edge to the parent's right
		// edge. Only its right padding is kept, at an unscaled 38 dp.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonLayout.getLayoutParams();
		 
		 params.width = LayoutParams.MATCH_PARENT;
		 params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 params.addRule(RelativeLayout.RIGHT_OF, textContainer.getId());
		 
		 buttonLayout.setPadding(0, buttonLayout.getPaddingTop(), AdImageUtils.dpToPx(38, context), buttonLayout.getPaddingBottom());
		 buttonLayout.requestLayout();
		 
		 // Clearing the margins drops the video-case top offset added in `buildViews`.
		 textContainer.getLayoutParams().width = textWidth;
		 ((RelativeLayout.LayoutParams) textContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		 ((RelativeLayout.LayoutParams) textContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		 ((RelativeLayout.LayoutParams) textContainer.getLayoutParams()).setMargins(0, 0, 0, 0);
		
		 titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), AdImageUtils.dpToPx(10, context));
		
		 // Uses the height read just above, so the image ends exactly where the band begins.
		 mainImageView.getLayoutParams().height = screenHeight - bandHeight;
		 mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		 RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
		contentParams.height = bandHeight;
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// An anchor of 0 removes the portrait `BELOW` rule, letting `ALIGN_PARENT_BOTTOM` pin the
		// band to the screen bottom.
		contentParams.addRule(RelativeLayout.BELOW, 0);
		contentLayout.setLayoutParams(contentParams);
		
		RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) iconContainer.getLayoutParams();
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Replaces the centered portrait margin. Half of the icon sits above the band's top edge
		// and half inside it.
		iconParams.setMargins(iconLeftMargin, screenHeight - bandHeight - (iconSize/2), 0, 0);
		iconContainer.setLayoutParams(iconParams);
	
		if (overlayLayout != null){
			// The overlay is kept the same height as the image so the video still covers it.
			overlayLayout.getLayoutParams().height = screenHeight - bandHeight;
			overlayLayout.requestLayout();
		}
	}
	
	/**
	 * Both notify methods forward to the listener given at construction and do nothing when it is
	 * null.
	 */
	public void notifyAdClicked(){
		if (adListener != null){
			adListener.onAdClicked();
		}
	}
	
	public void notifyAdClosed(){
		if (adListener != null){
			adListener.onAdClosed();
		}
	}
	
	
	/**
	 * Recycles only the bitmaps the caller passed in, not the resource defaults, so callers must
	 * not use those bitmaps after this view detaches.
	 */
	@Override
	protected void onDetachedFromWindow() {

		if (iconBitmap != null && !iconBitmap.isRecycled() && !iconBitmapIsDefault) {
			iconBitmap.recycle();
		}
		
		if (mainBitmap != null && !mainBitmap.isRecycled() && !mainBitmapIsDefault) {
			mainBitmap.recycle();
		}

		super.onDetachedFromWindow();
	}
	
}
