// Stand-in for the Smart AdServer native ad: text-only, titled with the placement keyword (no images,
// media or rating); a click on the registered view goes to the click handler with a blank landing page.
package com.smartadserver.android.library.model;

import android.view.View;

public class SASNativeAdElement {

    private final String title;
    private ClickHandler clickHandler;

    SASNativeAdElement(String title) {
        this.title = title;
    }

    public interface ClickHandler {
        boolean handleClick(String clickUrl, SASNativeAdElement nativeAdElement);
    }

    public static class ImageElement {

        public String getUrl() {
            return null;
        }
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getCalltoAction() {
        return null;
    }

    public ImageElement getIcon() {
        return null;
    }

    public ImageElement getCoverImage() {
        return null;
    }

    public float getRating() {
        return 0f;
    }

    public Object getMediaElement() {
        return null;
    }

    public void registerView(View view) {
        view.setOnClickListener(v -> {
            if (clickHandler != null) {
                clickHandler.handleClick("about:blank", this);
            }
        });
    }
}
