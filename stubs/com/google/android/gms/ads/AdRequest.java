package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads request, which no registry serves: it holds nothing.
 */
public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
