package com.lt.plugin.game321;

import android.os.Bundle;

import com.lt.plugin.PluginActivity;

/** Shows one of openSuit's layouts (extra k_layout) under its title (extra k_title). */
public class Game321Activity extends PluginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("k_title"));
        setContentView(getIntent().getIntExtra("k_layout", 0));
    }
}
