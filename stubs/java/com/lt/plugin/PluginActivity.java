// Stand-in for the hybrid-app host's PluginActivity (com.lt.plugin; the host is not served): the
// host's page, on which the script calls the plug-ins' commands.
package com.lt.plugin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PluginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's own page asks for consent at start while the flag is not set.
        if (getClass() == PluginActivity.class && !PluginHelper.isAgreed(this)) {
            PluginHandler handler = ((HostApplication) getApplication()).getAgreementHandler();
            if (handler != null) {
                handler.showAgreement(this, new ResultCallback<Boolean>() {
                    @Override
                    public void callback(Boolean agreed) {
                    }
                });
            }
        }
    }
}
