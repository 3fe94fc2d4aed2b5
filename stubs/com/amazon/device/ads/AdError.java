// Stand-in for the Amazon Publisher Services (APS) SDK's AdError: why a bid request failed.
package com.amazon.device.ads;

public class AdError {

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
