package com.facebook.ads;

/** Stand-in for Facebook Audience Network's error: a message, never made by the stand-ins. */
public class AdError {

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
