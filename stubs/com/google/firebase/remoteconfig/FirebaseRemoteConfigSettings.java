// Stand-in for Firebase Remote Config: the client settings.
package com.google.firebase.remoteconfig;

/**
 * Negative intervals are kept; Firebase's builder throws on them.
 */
public class FirebaseRemoteConfigSettings {
    private final long minimumFetchInterval;

    private FirebaseRemoteConfigSettings(long interval) { minimumFetchInterval = interval; }
    public long getMinimumFetchIntervalInSeconds() { return minimumFetchInterval; }

    public static class Builder {
        private long interval = 43200;

        public Builder setMinimumFetchIntervalInSeconds(long seconds) { interval = seconds; return this; }
        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(interval); }
    }
}
