/*
 * Builds the view tree for one ad from an MNGRequestAdResponse, the ad's icon and image files and
 * this view's own layout params. The constructor loads the font and the overlay icon, and
 * setLayoutType chooses between the square card and the horizontal banner. loadAd then decodes the
 * bitmaps, settles adStyle and assembles the views with createImageOverlay and createButton, which
 * read the layoutType, adStyle, iconBitmap and nextId fields that loadAd prepares. setListener
 * reports the showing once loading has happened. releaseBitmaps recycles decoded bitmaps and calls
 * the base destroy, and the button colour is cached in AdStorage under the ad id.
 */
package com.soltebex.sdk.appsfire.banner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.soltebex.sdk.appsfire.f.BannerStyle;
import com.soltebex.sdk.appsfire.f.FormatType;
import com.soltebex.sdk.appsfire.i.AdImageUtils;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdStorage;
import com.soltebex.sdk.perf.util.DensityUtils;
import com.soltebex.sdk.perf.util.FontLoader;
import com.soltebex.sdk.perf.view.AdImageView;

/**
 * Renders one ad as either a square card or a horizontal banner. layoutType must be set before
 * loadAd, which reads it and builds the views only once.
 */
public class SashimiAdView extends BaseAdView {

    /**
     * width and height describe the requested image. The square layout passes them straight to the
     * bitmap decoder, while the banner keeps only their ratio and decodes at a width of 320. Both
     * branches read getLayoutParams(), width for the square and height for the banner, so the
     * layout params must be set before this call.
     */
    public void loadAd(final String iconPath, final String imagePath, int width, int height) {
        // A second call returns at once, so a view loads only one ad. Changing layoutType
        // afterwards has no effect.
        if (loaded)
            return;
        else
            loaded = true;

        if (this.layoutType == BannerStyle.SQUARE) {
            // Bitmaps are decoded before createButton runs, because the button colour is taken
            // from iconBitmap.
            loadBitmaps(iconPath, imagePath, width, height);
            RelativeLayout.LayoutParams params;

            LinearLayout.LayoutParams llParams;
            RelativeLayout.LayoutParams rParams;
            TextView textView;
            RelativeLayout.LayoutParams botParams;
            //Mother
            RelativeLayout motherLayout = new RelativeLayout(this.context);
            // This root fills the view. The image, the optional video container and the bottom
            // container are added in that order, so each later child draws over the earlier ones.
            motherLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


            //UPic
            AdImageView imageView = new AdImageView(context);
            // 69dp matches maxHeight below, so the image stops where the white bottom strip
            // begins.
            int margin = AdImageUtils.dpToPx(69,context);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            imageParams.setMargins(0, 0, 0, margin);
            imageView.setLayoutParams(imageParams);
            // FIT_XY stretches the image to fill the whole area above the strip without keeping
            // its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A missing or recycled bitmap cannot be drawn, so the view is left without an image.
            if (squareBitmap != null && !squareBitmap.isRecycled()) {
                imageView.setImageBitmap(squareBitmap);
            } else {
                imageView.setImageResource(0);
            }
            motherLayout.addView(imageView);

            //UVideo
            RelativeLayout videoLayout = null;
            // The video container has the same 69dp bottom margin as the image, so it covers the
            // same area. It is added after the image, so it draws over it.
            if(response.hasVideoUrls()){
                int marginV = AdImageUtils.dpToPx(69,context);
                videoLayout = new RelativeLayout(context);
                RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                videoParams.setMargins(0, 0, 0, marginV);
                videoLayout.setLayoutParams(videoParams);
                // Only the first video URL is passed to createVideoView, and any further URLs are
                // ignored here.
                String videoUrl = response.getVideoUrls()[0];
                response.getDownloadCount();
                videoLayout.addView(AdImageUtils.createVideoView(context, videoUrl));
            }
            // videoOverlay stays null when the response has no video URLs.
            videoOverlay = videoLayout;
            if(videoLayout != null){
                motherLayout.addView(videoLayout);
            }

            //Bottom Main
            botParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            botParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            botParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            botParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            botParams.setMargins(0,0,0,AdImageUtils.dpToPx(69,context));
            // The title size in sp for the square card. Unlike the banner, it is never scaled,
            // because adStyle stays MINIMALE in this branch.
            int textSize = 12;


            // logoSize (33dp, the same as the icon width below) is used only at half size: it adds
            // a band above the strip and shortens the description text row.
            int logoSize = AdImageUtils.dpToPx(33,context);
            int maxHeight = AdImageUtils.dpToPx(69,context);

            //Bottom container
            RelativeLayout bottomContainer = new RelativeLayout(context);
            bottomContainer.setClipToPadding(false);
            // This is taller than bottomLayout by half the logo size, which leaves a transparent
            // band above the white strip. Clipping to padding is off, so children may draw into
            // that band.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (maxHeight+logoSize/2));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomContainer.setLayoutParams(params);
            bottomContainer.setBackgroundColor(Color.TRANSPARENT);

            //Mother of bottom layout
            RelativeLayout bottomLayout = new RelativeLayout(context);
            // The white strip is exactly maxHeight tall and bottom-aligned, so it sits at the
            // bottom of the taller container.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (maxHeight ));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomLayout.setLayoutParams(params);
            bottomLayout.setBackgroundColor(Color.WHITE);

            // Added first, so views added later to bottomLayout draw over it.
            bottomLayout.addView(createImageOverlay());

            //Button
            createButton();

            //Description
            int descriptionHeight = maxHeight/2;

            RelativeLayout descriptionLayout = new RelativeLayout(context);
            // descriptionHeight is maxHeight/2 in integer division, so a 207 px strip gives a 103
            // px lower row, which holds the icon, the title and the button.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, descriptionHeight);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            descriptionLayout.setLayoutParams(params);
            // createButton has already taken id 0, so this anchor gets a nonzero id. Ids are
            // unique only within this view.
            descriptionLayout.setId(nextId++);

            //Description OBJECTS CREATION!
            int objectWidth = getLayoutParams().width/2;

            // objectWidth is half of this view's layout params width, so that width must be a
            // concrete pixel value. MATCH_PARENT (-1) halves to 0 and gives zero-width halves,
            // while WRAP_CONTENT (-2) halves to -1, which reads as MATCH_PARENT.
            RelativeLayout buttonContainer = new RelativeLayout(context);
            params = new RelativeLayout.LayoutParams(objectWidth,RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            buttonContainer.setLayoutParams(params);
            // ctaButton is the one just built by createButton. The right half of the strip holds
            // it centred.
            buttonContainer.addView(ctaButton);
            descriptionLayout.addView(buttonContainer);

            //Label
            LinearLayout labelLayout = new LinearLayout(context);

            // There is no alignment rule, so the label sits in the left half beside the
            // right-aligned button container.
            llParams = new LinearLayout.LayoutParams(objectWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelLayout.setLayoutParams(llParams);
            labelLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Centres the icon and the title as one group inside the left half of the row.
            labelLayout.setGravity(Gravity.CENTER);

            rParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textView = new TextView(context);
            textView.setPadding(AdImageUtils.dpToPx(5,context),0,AdImageUtils.dpToPx(5,context),0);
            textView.setGravity(Gravity.CENTER);
            // The title is kept to one line and cut with an ellipsis at the end, so a long title
            // cannot push the row taller.
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTypeface(typeface);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            textView.setId(nextId++);
            textView.setTextColor(Color.BLACK);


            // A null title leaves the TextView empty instead of setting null text.
            if (response.getTitle() != null) textView.setText(response.getTitle());
            textView.setLayoutParams(rParams);
            AdImageView iconView = new AdImageView(context);
            int iconWidth = AdImageUtils.dpToPx(33,context);
            params = new RelativeLayout.LayoutParams(iconWidth,iconWidth);
            iconView.setLayoutParams(params);
            iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The icon is a 33dp square with CENTER_CROP. A missing or recycled iconBitmap leaves
            // it blank, by the same check used for the square image.
            if (iconBitmap != null && !iconBitmap.isRecycled()) iconView.setImageBitmap(iconBitmap);
            // The icon is added before the title, so in the horizontal row it sits to the title's
            // left.
            labelLayout.addView(iconView);

            labelLayout.addView(textView);
            descriptionLayout.addView(labelLayout);

            //DESC
            RelativeLayout textLayout = new RelativeLayout(context);

            // Half the strip minus half the logo size, placed above descriptionLayout. ABOVE
            // resolves only because both end up as children of bottomLayout.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (descriptionHeight-logoSize/2));
            params.addRule(RelativeLayout.ABOVE, descriptionLayout.getId());
            textLayout.setLayoutParams(params);

            TextView desc = new TextView(context);
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(AdImageUtils.dpToPx(10,context), 0, AdImageUtils.dpToPx(10,context), 0);
            if (response.getDescription() != null) desc.setText(response.getDescription());
            desc.setLayoutParams(params);
            desc.setMaxLines(1);
            desc.setTypeface(typeface);
            // The description uses 10sp, one step smaller than the 12sp title, and is also limited
            // to one ellipsized line.
            desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            desc.setEllipsize(TextUtils.TruncateAt.END);
            desc.setTextColor(Color.BLACK);
            desc.setGravity(Gravity.CENTER);
            textLayout.addView(desc);

            //Raise Bottom Layout
            bottomLayout.addView(descriptionLayout);
            bottomLayout.addView(textLayout);

            bottomContainer.addView(bottomLayout);


            // The bottom container is added last to the root, so the white strip and its contents
            // draw over the image and the video.
            motherLayout.addView(bottomContainer);


            // In the square layout, the finished card is this view's single child.
            addView(motherLayout);
        } else {

            //Adapt to ratio
            int imageWidth = 320;
            // Integer math, multiplying first: a 640x100 request gives 320*100/640 = 50. A zero
            // width throws ArithmeticException.
            int imageHeight = imageWidth*height/width;
            // Only iconBitmap is decoded in the banner layout, at 320 by the request's ratio
            // rather than at the view's own size.
            loadBitmaps(iconPath, imagePath, imageWidth, imageHeight);

            //Adapt cta dimension
            int pxHeight = getLayoutParams().height;
            // Above 50dp the banner switches to EXTENDED. This must come before createImageOverlay
            // and createButton, which both read adStyle. getLayoutParams() must be set before
            // loadAd.
            if(DensityUtils.pxToDp(pxHeight, context)>50){
                adStyle = FormatType.EXTENDED;
            }

            // overlay is a white background that fills the view. Its children are added in drawing
            // order: corner icon, button, main image, then text.
            RelativeLayout overlay = new RelativeLayout(context);
            overlay.setBackgroundColor(Color.WHITE);
            overlay.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            RelativeLayout imageOverlay = createImageOverlay();
            // createImageOverlay runs only after adStyle is final, so the corner icon takes the
            // extended size when the banner is taller than 50dp.
            overlay.addView(imageOverlay);


            createButton();

            // The button arrives already right-aligned and vertically centred with its 17dp right
            // margin, all set inside createButton.
            overlay.addView(ctaButton);

            // The main image is a 36dp square with a 14dp left margin, vertically centred at the
            // left edge of the banner.
            int imageSize = AdImageUtils.dpToPx(36,context);
            int imageMargin = AdImageUtils.dpToPx(14,context);
            if(adStyle == FormatType.EXTENDED) {
                // Casts truncate: a 72px size (36dp at density 2) scales to 129.6 and is stored as
                // 129.
                imageSize = (int) (imageSize * extendedScale);
                imageMargin = (int) (imageMargin * extendedScale);
            }

            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize,imageSize);
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageParams.addRule(RelativeLayout.CENTER_VERTICAL);
            imageParams.setMargins(imageMargin, 0, 0, 0);
            mainImage = new AdImageView(context);
            mainImage.setLayoutParams(imageParams);
            // The id must be set here, before textParams refers to it in its RIGHT_OF rule.
            mainImage.setId(nextId++);
            mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A missing or recycled iconBitmap leaves the main image empty and does not fail.
            if(iconBitmap != null && !iconBitmap.isRecycled()) mainImage.setImageBitmap(iconBitmap );

            overlay.addView(mainImage);

            //Text Overlay
            int relativeLeftMargin = AdImageUtils.dpToPx(14,context);
            // In the minimal style, 155dp is the 138dp button width plus its 17dp right margin, so
            // the text stops short of the button.
            int relativeRightMargin = AdImageUtils.dpToPx(155,context);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams descriptionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout textLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // mainImage already has its id, so the text block starts to the right of the image.
            textParams.addRule(RelativeLayout.RIGHT_OF, mainImage.getId());
            // The title and the description are each centred horizontally within textLayout.
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // These are the base sizes in sp for the minimal style, and the EXTENDED block below
            // replaces them with scaled values.
            int textSize = 12;
            int descriptionSize = 10;
            if(adStyle == FormatType.EXTENDED){
                // The scaled right margin, 155dp x 1.8 = 279dp, stays wider than the scaled button
                // (138dp x 1.8 = 248.4dp) plus its unscaled 17dp margin (265.4dp), so the text
                // still stops before the button.
                relativeLeftMargin = (int)(relativeLeftMargin*extendedScale);
                relativeRightMargin = (int)(relativeRightMargin*extendedScale);
                // 12sp becomes 21sp and 10sp becomes 18sp after truncation.
                textSize = (int)(textSize*extendedScale);
                descriptionSize = (int)(descriptionSize*extendedScale);
            }
            // textLayout spans from just right of the image to the right margin and is vertically
            // centred in the banner.
            textParams.setMargins(relativeLeftMargin, 0, relativeRightMargin, 0);
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            TextView titleView = new TextView(context);
            if(response.getTitle() != null)titleView.setText(response.getTitle());
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTypeface(typeface);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            titleView.setId(nextId++);
            titleView.setTextColor(Color.BLACK);
            titleView.setLayoutParams(titleParams);
            textLayout.addView(titleView);
            textLayout.setLayoutParams(textParams);


            TextView description = new TextView(context);
            if(response.getDescription() != null)description.setText(response.getDescription());
            description.setMaxLines(1);
            description.setTypeface(typeface);
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, descriptionSize);
            description.setEllipsize(TextUtils.TruncateAt.END);
            description.setTextColor(Color.BLACK);
            // Title and description are both children of textLayout, so BELOW can resolve the
            // title's id.
            descriptionParams.addRule(RelativeLayout.BELOW, titleView.getId());
            description.setLayoutParams(descriptionParams);
            textLayout.addView(description);
            // textLayout is added last, so where it overlaps the image or the button it draws on
            // top.
            overlay.addView(textLayout);

            // In the banner layout, overlay is this view's single child.
            addView(overlay);

        }
        // Reached in both layouts, and only once per view because of the loaded guard at the top.
        startTracking();
    }

    /**
     * Builds ctaButton. It reads layoutType, adStyle and iconBitmap, so it must run after
     * loadBitmaps and after adStyle is final. Each call replaces ctaButton and uses up one id.
     */
    private void createButton() {
        ctaButton = new Button(context);
        int buttonPadding = AdImageUtils.dpToPx(17,context);
        int buttonHeight = AdImageUtils.dpToPx(28,context);
        int buttonWidth = AdImageUtils.dpToPx(138,context);
        // Width and height are filled in below, once scaling has been applied.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(0, 0);
        // Square buttons are 134x25dp and centred in their container. Banner buttons are 138x28dp,
        // right-aligned and vertically centred with a 17dp right margin.
        if(layoutType == BannerStyle.SQUARE) {
            buttonHeight = AdImageUtils.dpToPx(25,context);
            buttonWidth = AdImageUtils.dpToPx(134,context);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // This 17dp right margin is set before the EXTENDED block and is never scaled, unlike
            // the width and height.
            buttonParams.setMargins(0, 0, buttonPadding, 0);
        }
        // Corner radius of the background is half the button height
        int cornerRadius = buttonHeight / 2;
        // The base button text size in sp, which is used as-is in the minimal style.
        int buttonTextSize = 8;
        if (adStyle == FormatType.EXTENDED) {
            // Compound assignment narrows back to int: 8 * 1.8 = 14.4 gives 14sp.
            buttonTextSize *= extendedScale;
            // Compound assignment casts back to int after multiplying, which is the same
            // truncation as the explicit cast on the next line.
            buttonWidth *= extendedScale;
            buttonHeight = (int)(buttonHeight*extendedScale);
            // This is scaled and truncated separately from the height, so it can differ by a pixel
            // from exactly half of it.
            cornerRadius = (int)(cornerRadius * extendedScale);
        }

        // The layout params receive the final size, scaled or not, only here.
        buttonParams.width = buttonWidth;
        buttonParams.height = buttonHeight;

        // Turns off the Button's default capitalisation, so the call-to-action text shows in the
        // case the response gives.
        ctaButton.setAllCaps(false);
        ctaButton.setTypeface(typeface);
        ctaButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        ctaButton.setTextColor(Color.WHITE);
        // Together with the zero padding below, this lets the text use the whole button height.
        ctaButton.setIncludeFontPadding(false);
        // getCtaText must return non-null text, because replaceAll is called on it directly.
        String ctaText = response.getCtaText();
        // Strip plain, inverted and Arabic question marks from the call to action
        ctaButton.setText(ctaText.replaceAll("\\?", "").replaceAll("\\\u00bf", "").replaceAll("\\\u061f", ""));
        ctaButton.setPadding(0, 0, 0, 0);
        // This fallback colour is used only when no colour is cached for the ad id and no usable
        // icon bitmap exists.
        int buttonColor = Color.parseColor("#ff0097");
        // The colour is cached per ad id, and -1 is taken to mean no entry. Opaque white is
        // 0xFFFFFFFF, which is also -1, so a stored white reads as absent and is extracted again.
        int storedColor = storage.getIntByKey(response.getAdId());
        if (storedColor == -1) {
            // Without a usable bitmap the default colour is used and nothing is stored, so the
            // next load tries extraction again.
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                // The icon's dominant colour is kept as HSV in the hsv field and then converted to
                // an ARGB int for the background.
                hsv = AdImageUtils.getInstance().extractDominantColor(iconBitmap);
                buttonColor = Color.HSVToColor(hsv);
                // putIntByKey takes the value first and the key second, so later views of the same
                // ad reuse this colour without extracting it again.
                storage.putIntByKey(buttonColor, response.getAdId());
            }
        } else buttonColor = storedColor;
        // The radius is about half the button height, so the background ends are rounded into a
        // pill shape.
        Drawable buttonDrawable = AdImageUtils.createColorDrawable(buttonColor, cornerRadius);
        ctaButton.setBackground(buttonDrawable);

        ctaButton.setLayoutParams(buttonParams);
        // Takes the next free id after whatever the caller has already used in this view.
        ctaButton.setId(nextId++);
        ctaButton.setClickable(true);
        // The listener field is read at click time, so a listener set after loadAd still receives
        // every click.
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setListener are ignored.
                if (listener != null)
                    listener.onAdClicked(SashimiAdView.this);

            }
        });
    }

    /**
     * Only bitmaps decoded from the ad's files are recycled; placeholders are left alone. Do not draw
     * iconBitmap after this call.
     */
    public void releaseBitmaps() {
        // Each bitmap is checked for null and for earlier recycling, so calling this twice never
        // recycles the same bitmap again.
        if (squareBitmap != null && !squareBitmap.isRecycled() && !squarePlaceholder) {
            squareBitmap.recycle();
        }

        if (iconBitmap != null && !iconBitmap.isRecycled() && !iconPlaceholder) {
            iconBitmap.recycle();
        }
        // The base destroy runs whether or not any bitmap was recycled.
        super.destroy();
    }

    public enum AdTemplate {
        Custom,
        Minimal,
        Extended
    }

    /**
     * Holds the last HSV colour extracted in createButton, and is set only when extraction
     * actually happens.
     */
    private float[] hsv;
    /**
     * The square card's video container, or null in the banner layout or when the response has no
     * video URLs.
     */
    private RelativeLayout videoOverlay ;

    /**
     * onAdShown is called at most once, from setListener, while onAdClicked is called on every
     * button click.
     */
    public interface AdListener {

        void onAdShown(SashimiAdView adView);

        void onAdClicked(SashimiAdView adView);
    }

    /**
     * Source of view ids for RelativeLayout anchors. It starts at 0 and grows by one with each
     * setId call.
     */
    private int nextId = 0;
    /**
     * Set just before onAdShown fires, so that callback never fires twice for this view.
     */
    boolean shown;
    /**
     * Set at the very start of loadAd, before any bitmap is decoded or view is built.
     */
    boolean loaded;
    /**
     * May be null. Both the click handler and setListener's shown report check or set it before
     * use.
     */
    AdListener listener;
    Context context;
    /**
     * The source of the title, description, call-to-action text, ad id and video URLs for both
     * layouts.
     */
    MNGRequestAdResponse response;
    /**
     * Used only in the banner layout, where the text block anchors to its id.
     */
    private AdImageView mainImage;
    Bitmap iconBitmap;
    Bitmap squareBitmap;
    private Button ctaButton;
    private Typeface typeface;
    /**
     * Caches the extracted button colour under the ad id for this view's createButton calls.
     */
    private AdStorage storage;

    /**
     * BANNER unless setLayoutType is called before loadAd, and it also decides whether loadBitmaps
     * decodes the image file.
     */
    private BannerStyle layoutType = BannerStyle.BANNER;

    /**
     * Multiplies sizes, margins and text sizes in the EXTENDED style. Every cast to int truncates.
     */
    private float extendedScale = 1.8f;

    /**
     * Private and changed only in loadAd's banner branch, so square cards always keep the MINIMALE
     * sizes.
     */
    private FormatType adStyle = FormatType.MINIMALE;
    /**
     * Marks a bitmap as a resource fallback rather than a decoded file, so releaseBitmaps leaves
     * it alone.
     */
    private boolean squarePlaceholder = false;
    private boolean iconPlaceholder = false;
    private Drawable icon;


    /**
     * The font and the overlay icon are loaded here so that loadAd can use them.
     */
    public SashimiAdView(Context context, Callback callback, MNGRequestAdResponse response) {
        super(context, response, callback);
        this.context = context;
        this.response = response;
        // Each view creates its own AdStorage from its context, and it is used only for the button
        // colour cache.
        this.storage = new AdStorage(context);
        loadFont();
        loadIcon();
    }

    /**
     * A failed decode falls back to a resource bitmap and sets the placeholder flag, which stops
     * releaseBitmaps from recycling it. squareBitmap is decoded only for the square layout.
     */
    private void loadBitmaps(String iconPath, String imagePath, int width, int height) {
        // The icon and the square image are decoded with the same target width and height.
        iconBitmap = AdImageUtils.decodeSampledBitmap(context, iconPath, width, height);

        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), 0);
            iconPlaceholder = true;
        }

        if (layoutType == BannerStyle.SQUARE) {
            squareBitmap = AdImageUtils.decodeSampledBitmap(context, imagePath, width, height);
            if (squareBitmap == null) {
                squareBitmap = BitmapFactory.decodeResource(getResources(), 0);
                squarePlaceholder = true;
            }
        }
    }

    /**
     * Places the icon in the top-right corner, inset by dotMargin from the top and right. Square
     * uses a 3dp inset and a 20dp icon; banner uses 5dp and 11dp. Both are multiplied by 1.8 when
     * EXTENDED.
     */
    private RelativeLayout createImageOverlay() {
        RelativeLayout imageOverlay = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int dotMargin = AdImageUtils.dpToPx(5,context);
        int dotSize = AdImageUtils.dpToPx(11,context);
        int dotHeight = dotSize;
        if(layoutType == BannerStyle.SQUARE) {
            dotMargin = AdImageUtils.dpToPx(3,context);
            dotSize = AdImageUtils.dpToPx(20,context);
            dotHeight = dotSize;
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        if(adStyle == FormatType.EXTENDED){
            dotMargin = (int)(dotMargin*extendedScale);
            dotSize = (int)(dotSize*extendedScale);
            dotHeight = (int)(dotHeight*extendedScale);
        }
        params.setMargins(0, dotMargin, dotMargin, 0);
        imageOverlay.setLayoutParams(params);
        // dotHeight is always equal to dotSize, before and after scaling, so the corner icon stays
        // square.
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(dotSize,dotHeight);
        AdImageView dots = new AdImageView(context);
        dots.setImageDrawable(icon);
        dots.setLayoutParams(dotParams);
        imageOverlay.addView(dots);
        return imageOverlay;
    }

    /**
     * A failed lookup leaves icon null, and the overlay then shows no image.
     */
    private void loadIcon() {
        try {
            Resources res = context.getResources();
            icon = ResourcesCompat.getDrawable(res, 0, null);
        } catch (Exception e){
            // the overlay icon is optional
        }
    }


    private void loadFont() {
        // The typeface is looked up by asset path once and shared by every TextView and the button
        // in both layouts.
        typeface = FontLoader.getInstance().getTypeface(context, "fonts/gotham_medium.ttf");
    }

    public void setLayoutType(BannerStyle layoutType) {
        this.layoutType = layoutType;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
        // Fires onAdShown at most once, and only when the listener is set after loadAd. Setting it
        // earlier never fires it from here.
        if (loaded && !shown) {
            shown = true;
            listener.onAdShown(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Only the base behaviour runs on attach, and tracking is started from loadAd instead.
        super.onAttachedToWindow();

    }
}
