// Stand-in for AppLovin's video playback listener (the project passes none).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
