// Stand-in for the hybrid-app host's IPluginApplicationInit (com.lt.plugin; the host is not served):
// plug-ins that the host initialises with the Application at start.
package com.lt.plugin;

import android.app.Application;

public interface IPluginApplicationInit {
    void init(Application application);
}
