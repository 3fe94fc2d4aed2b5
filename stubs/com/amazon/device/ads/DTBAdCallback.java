// Stand-in for the Amazon Publisher Services (APS) SDK's DTBAdCallback: the answer to a bid request.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
