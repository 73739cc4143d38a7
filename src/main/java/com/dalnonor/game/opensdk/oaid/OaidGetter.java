package com.dalnonor.game.opensdk.oaid;

import android.content.Context;
import android.support.v4.util.Consumer;

/** An app's own way to get the OAID; it hands the id (or null) to the callback once. */
public interface OaidGetter {
    void getOaid(Context context, Consumer<String> callback);
}
