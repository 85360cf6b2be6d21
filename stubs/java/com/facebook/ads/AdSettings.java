// Stand-in for the Facebook Audience Network SDK, which no registry serves: settings are ignored.
package com.facebook.ads;

public class AdSettings {
    public static void setDataProcessingOptions(String[] options, int country, int state) {
    }
}
