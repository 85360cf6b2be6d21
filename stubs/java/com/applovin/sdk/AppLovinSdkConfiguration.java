// Stand-in for the AppLovin MAX ad SDK, which no registry serves: the configuration handed to the
// start listener.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
