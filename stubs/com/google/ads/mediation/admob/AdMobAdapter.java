// Stand-in for the AdMob mediation adapter class of Google Mobile Ads; the project only names it as
// the key of the network extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
