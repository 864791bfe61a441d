// Stand-in for the ad service SDK, which is not served here: no ad is ever loaded or shown.
package com.facebook.ads;

public interface Ad {
}
