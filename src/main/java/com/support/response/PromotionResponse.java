/*
 * Holds data and has getters only. Both it and its nested app type are Serializable, so the whole
 * response can travel in an intent extra, which is how MoreAppsActivity reads it.
 */
package com.support.response;

import java.io.Serializable;
import java.util.List;

/**
 * The promotional apps of Remote Config, as JSON: {"apps": [{"appName": "…", "packageName": "…"}]}.
 */
public class PromotionResponse implements Serializable {
    private List<PromotionalApp> apps;

    public List<PromotionalApp> getApps() {
        return apps;
    }

    public static class PromotionalApp implements Serializable {
        private String appName;
        private String packageName;

        public String getAppName() {
            return appName;
        }

        public String getPackageName() {
            return packageName;
        }
    }
}
