// Stand-in for the Criteo Publisher SDK's CriteoBannerView: rendering a banner bid fills the view with a plain
// View of the bid's size on the main thread (no fill for a missing, used or non-banner bid); a tap reports a click.
package com.criteo.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.criteo.publisher.model.BannerAdUnit;

public class CriteoBannerView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CriteoBannerAdListener listener;
    private boolean loaded;

    public CriteoBannerView(Context context, BannerAdUnit adUnit) {
        super(context);
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                // Nothing opens here; Criteo opens the ad's landing page on a tap.
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        });
    }

    public void setCriteoBannerAdListener(CriteoBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Bid bid) {
        boolean ok = bid != null && bid.adUnit instanceof BannerAdUnit && bid.consume();
        handler.post(() -> {
            if (ok) {
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(new View(getContext()), new LayoutParams(Math.round(bid.size.getWidth() * density),
                        Math.round(bid.size.getHeight() * density)));
                loaded = true;
            }
            if (listener == null) return;
            if (ok) listener.onAdReceived(this);
            else listener.onAdFailedToReceive(CriteoErrorCode.ERROR_CODE_NO_FILL);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
        listener = null;
        loaded = false;
    }
}
