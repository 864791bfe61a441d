// Stand-in for the ad service SDK, which is not served here: no ad is ever loaded or shown.
package com.facebook.ads;

public class AdError {
    public String getErrorMessage() {
        return "No ad: the ad service is not part of this build";
    }
}
