// Stand-in for a loaded AppLovin ad: a handle passed between load, show and listener calls.
package com.applovin.sdk;

public class AppLovinAd {
}
