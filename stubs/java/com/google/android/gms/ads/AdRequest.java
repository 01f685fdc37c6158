/** Stand-in for Google Mobile Ads' AdRequest (old API, not served here): an empty request. */
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code an interstitial stand-in reports: the request went through but no ad came back. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
