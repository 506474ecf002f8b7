// Stand-in for the AppLovin SDK: its settings; only muting is kept.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) { this.muted = muted; }
}
