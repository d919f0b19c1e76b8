// Stand-in for Firebase's com.google.firebase.remoteconfig.FirebaseRemoteConfig: the config server is the
// data file remote_config.properties beside this class on the class path. fetchAndActivate activates its
// values (the task's result tells whether they changed); a key it lacks answers the empty default, as
// the real one does for a key with no default.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Properties active = new Properties();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        Properties fetched = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream("remote_config.properties")) {
            if (in == null) {
                throw new IOException("remote_config.properties is not on the class path");
            }
            fetched.load(in);
        } catch (IOException e) {
            source.setException(e);
            return source.getTask();
        }
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        source.setResult(changed);
        return source.getTask();
    }

    public synchronized String getString(String key) {
        return active.getProperty(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return TRUE.matcher(active.getProperty(key, "")).matches();
    }
}
