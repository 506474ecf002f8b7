// Stand-in for Firebase Remote Config: the "server" is the class-path resource /remote_config.properties.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private Properties active = new Properties();

    public static FirebaseRemoteConfig getInstance() { return INSTANCE; }
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) { return Tasks.forResult(null); }

    /** Succeeds with true when the served values differ from the active ones, which they then replace. */
    public Task<Boolean> fetchAndActivate() {
        Properties fetched = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("/remote_config.properties")) {
            if (in == null) throw new IOException("remote_config.properties is not on the class path");
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            boolean changed = !fetched.equals(active);
            active = fetched;
            return Tasks.forResult(changed);
        }
    }

    /** 0 when the key is absent or not a number, as the real client answers. */
    public synchronized long getLong(String key) {
        String v = active.getProperty(key);
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            Log.w("FirebaseRemoteConfig", key + " is not a long: " + v);
            return 0;
        }
    }
}
