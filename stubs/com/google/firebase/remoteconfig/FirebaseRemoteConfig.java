/*
 * fetch ignores the cache expiration and completes at once with a copy of serverValues as they
 * stand then, and setConfigSettings does nothing; while reading the defaults, a value before any
 * key is stored under a null key, and parse errors are only printed.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.support.BaseApplication;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config: the server is absent here. Defaults come from the XML
 * resource; fetch takes the server's values from serverValues, which only a test's own call fills;
 * activateFetched makes the fetched values win over the defaults.
 */
public class FirebaseRemoteConfig {
    public static final Map<String, String> serverValues = new HashMap<>();
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched = new HashMap<>();
    private Map<String, String> active = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setDefaults(int resourceId) {
        try {
            XmlResourceParser parser = BaseApplication.getAppInstance().getResources().getXml(resourceId);
            String key = null;
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG)
                    continue;
                if ("key".equals(parser.getName()))
                    key = parser.nextText();
                else if ("value".equals(parser.getName()))
                    defaults.put(key, parser.nextText());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>(serverValues);
        return Tasks.forResult(null);
    }

    public void activateFetched() {
        active = fetched;
    }

    public String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
