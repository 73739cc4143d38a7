/*
 * Covers GameSdkConfig and ConfigProvider. The game listener and the OAID getter are created by
 * reflection from class names, and each kind of failure maps to its own numbered error message.
 * The config kept by init is restored once ConfigProvider's static state is cleared. A missing
 * config ends in an error dialog for an Activity or a toast for the application context, and a
 * second error while the dialog shows adds none.
 */
package com.dalnonor.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.util.Consumer;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.dalnonor.game.opensdk.GameSdk;
import com.dalnonor.game.opensdk.PlatformGameConfig;
import com.dalnonor.game.opensdk.oaid.OaidGetter;
import com.lt.plugin.HostTest;
import com.lt.plugin.game321.AdEarningAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GameSdkConfigTest extends HostTest {

    /**
     * Answers a fixed OAID synchronously, so DeviceUtil has it right after init. It is public and
     * static so it can be created from its class name.
     */
    public static class AppOaid implements OaidGetter {
        @Override
        public void getOaid(Context context, Consumer<String> callback) {
            callback.accept("oaid-of-the-app");
        }
    }

    /**
     * Returns the IllegalStateException message, or null when the runnable returns normally; any
     * other exception propagates and fails the test.
     */
    private static String error(Runnable r) {
        try {
            r.run();
            return null;
        } catch (IllegalStateException e) {
            return e.getMessage();
        }
    }

    @Test
    public void listenerAndOaidGetterAreMadeByClassNameWithTheirErrors() {
        GameSdkConfig config = new GameSdkConfig();
        // With no getter class name set, the getter is null rather than an error.
        assertNull(config.getOaidGetter());
        config.setGameListenerClassName("no.such.Listener").setOaidGetterClassName("no.such.Getter");
        // Unknown class names give codes 21 and 23. String exists but implements neither type,
        // which gives 22 and 24.
        assertEquals("系统错误(21)", error(config::getGameListener));
        assertEquals("系统错误(23)", error(config::getOaidGetter));
        config.setGameListenerClassName(String.class.getName()).setOaidGetterClassName(String.class.getName());
        assertEquals("系统错误(22)", error(config::getGameListener));
        assertEquals("系统错误(24)", error(config::getOaidGetter));
    }

    @Test
    public void theKeptConfigIsRestoredInANewProcess() throws Exception {
        // Clearing the statics drops the cached config, so getConfig rebuilds it from what init
        // stored.
        resetStatics(ConfigProvider.class);
        GameSdkConfig restored = ConfigProvider.getConfig(page);
        assertEquals(page.getString(com.dalnonor.game.R.string.p_game321_app_id), restored.getAppId());
        assertTrue(restored.getGameListener() instanceof AdEarningAdapter);
    }

    @Test
    public void withoutAConfigLoadEndsInTheErrorDialogOrAToast() throws Exception {
        resetStatics(ConfigProvider.class);
        // With sdkConfig removed from preferences there is nothing left to restore.
        SPUtils.getInstance().remove("sdkConfig");
        // Clears ErrorDialog's static state so a dialog left by an earlier test cannot hold back
        // this one.
        resetStatics(ErrorDialog.class);
        ConfigProvider.load(page, config -> fail());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("游戏SDK未初始化，请先调用GameSdk.init", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        resetStatics(ErrorDialog.class);
        // With the application context the same error comes as a toast instead of a dialog.
        ConfigProvider.load(page.getApplication(), config -> fail());
        assertEquals("游戏SDK未初始化，请先调用GameSdk.init", ShadowToast.getTextOfLatestToast());
        // a second error while one shows adds nothing
        ConfigProvider.load(page, config -> fail());
        // The latest dialog is still the first one.
        assertFalse(ShadowDialog.getLatestDialog() != dialog);
    }

    @Test
    public void aConfiguredOaidGetterGivesTheDeviceId() {
        GameSdk.init(page.getApplication(), new PlatformGameConfig.Builder().setAppId("a").setSign("s")
                .setGameListenerClass(AdEarningAdapter.class).setOaidGetterClass(AppOaid.class).build());
        // The device id is the value the configured getter supplied.
        assertEquals("oaid-of-the-app", DeviceUtil.getDeviceId());
    }
}
