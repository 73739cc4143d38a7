// The hybrid-app host's own part, as a stand-in (the host is not in this repo and not served).
package com.lt.plugin;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates one instance of each plug-in listed in the manifest's "lt.plugins" meta-data (class
 * names, comma separated), initialises the IPluginApplicationInit ones with this Application, and
 * calls a command by name: method(JSONObject params, PluginActivity activity, PluginCallback cb).
 */
public class HostApplication extends Application {

    private final Map<String, Object> plugins = new LinkedHashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            for (String name : info.metaData.getString("lt.plugins").split(",")) {
                Object plugin = Class.forName(name.trim()).newInstance();
                plugins.put(plugin.getClass().getSimpleName(), plugin);
                if (plugin instanceof IPluginApplicationInit) {
                    PluginHelper.setPluginInstance(plugin);
                    ((IPluginApplicationInit) plugin).init(this);
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("plug-ins: " + e, e);
        }
    }

    /** The plug-in of that simple class name, such as "Agreement". */
    PluginHandler getAgreementHandler() {
        for (Object plugin : plugins.values()) {
            if (plugin instanceof PluginHandler) return (PluginHandler) plugin;
        }
        return null;
    }

    /** Calls plugin.command(params, activity, callback), as the page's script does. */
    public void call(PluginActivity activity, String plugin, String command, JSONObject params,
                     PluginCallback callback) throws ReflectiveOperationException {
        Object target = plugins.get(plugin);
        if (target == null) throw new NoSuchMethodException("no plug-in " + plugin);
        try {
            target.getClass().getMethod(command, JSONObject.class, PluginActivity.class, PluginCallback.class)
                    .invoke(target, params, activity, callback);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw e;
        }
    }
}
