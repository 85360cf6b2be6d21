// Stand-in for the Facebook Audience Network SDK, which no registry serves: starting it does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
