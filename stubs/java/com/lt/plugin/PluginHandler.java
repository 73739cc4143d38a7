// Stand-in for the hybrid-app host's PluginHandler (com.lt.plugin; the host is not served): the
// plug-in that the host asks for consent at start.
package com.lt.plugin;

import android.content.Context;

public interface PluginHandler {
    void showAgreement(Context context, ResultCallback<Boolean> callback);
}
