// Stand-in for the hybrid-app host's PluginCallback (com.lt.plugin; the host is not in this repo and not served).
package com.lt.plugin;

/**
 * Where a command's answers go: the host hands one to each command call and passes what the
 * plug-in sends back to the page's script.
 */
public interface PluginCallback {

    /** A command's result; keepCallback keeps the callback open for later events. */
    void result(int code, String data, boolean keepCallback);

    /** An event sent through a kept callback; data is JSON. */
    void event(String event, String data);
}
