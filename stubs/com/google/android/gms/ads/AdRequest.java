package com.google.android.gms.ads;

/** Stand-in for AdMob's ad request: it is built and handed on, and asks for nothing. */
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
