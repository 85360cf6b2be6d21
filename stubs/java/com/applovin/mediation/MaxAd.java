// Stand-in for the AppLovin MAX ad SDK, which no registry serves: an ad that has been loaded.
package com.applovin.mediation;

public interface MaxAd {
}
