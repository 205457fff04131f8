// Stand-in for Google Mobile Ads' AdRequest (play-services-ads; no ad network here): the builder takes the test
// device ids; nothing reads them.
package com.google.android.gms.ads;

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
