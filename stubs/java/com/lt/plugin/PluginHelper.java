// Stand-in for the hybrid-app host's PluginHelper (com.lt.plugin; the host is not served).
package com.lt.plugin;

import android.content.Context;

/**
 * What plug-ins call on the host: results and events back to the page's script, the stored consent
 * flag, and the plug-in instance that the host initialised with the Application.
 */
public class PluginHelper {

    private static final String PREFS = "lt_plugin_host";
    private static final String KEY_AGREED = "agreed";

    private static Object pluginInstance;

    public static void sendResult(int code, String data, PluginCallback callback) {
        sendResult(code, data, callback, false);
    }

    public static void sendResult(int code, String data, PluginCallback callback, boolean keepCallback) {
        if (callback != null) {
            callback.result(code, data, keepCallback);
        }
    }

    /** data goes to the script as JSON (a String is taken as JSON already). */
    public static void sendEvent(String event, Object data, PluginCallback callback) {
        if (callback != null) {
            callback.event(event, data instanceof String ? (String) data : JsonUtils.toJson(data));
        }
    }

    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, agreed).commit();
    }

    public static boolean isAgreed(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public static Object getPluginInstance() {
        return pluginInstance;
    }

    static void setPluginInstance(Object plugin) {
        pluginInstance = plugin;
    }
}
