// Stand-in for the Smart AdServer header-bidding manager: a load answers on the main thread with a bid
// of CPM 1.0 in the requested currency for a valid placement, else with an error. No network.
package com.smartadserver.android.library.headerbidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.util.SASConfiguration;

public class SASBiddingManager {

    private final SASAdPlacement placement;
    private final String currency;
    private final SASBiddingManagerListener listener;

    public interface SASBiddingManagerListener {
        void onBiddingManagerAdLoaded(SASBiddingAdResponse response);

        void onBiddingManagerAdFailedToLoad(Exception e);
    }

    public SASBiddingManager(Context context, SASAdPlacement placement, SASBiddingFormatType formatType, String currency,
                             SASBiddingManagerListener listener) {
        // The format type is not kept, so every format gets the same bid, whereas the Smart SDK
        // bids for the format requested.
        this.placement = placement;
        this.currency = currency;
        this.listener = listener;
    }

    public void load() {
        String error = placement.invalidReason();
        new Handler(Looper.getMainLooper()).post(() -> {
            SASConfiguration.getSharedInstance().log("bid: " + (error == null ? "loaded" : error));
            if (error == null) {
                listener.onBiddingManagerAdLoaded(new SASBiddingAdResponse(new SASBiddingAdPrice(1.0, currency)));
            } else {
                listener.onBiddingManagerAdFailedToLoad(new Exception(error));
            }
        });
    }
}
