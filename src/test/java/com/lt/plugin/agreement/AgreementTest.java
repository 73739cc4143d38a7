/*
 * Tests the Agreement plugin commands against a bare host, with no server installed. It covers the
 * consent dialog shown at start, the agreement dialog with its two links, and the agreed command's
 * optional flag. It also covers the user agreement and privacy commands, which load a bundled
 * asset page chosen by locale. Each call records only result codes and idles the main looper so
 * posted dialog work runs before assertions.
 */
package com.lt.plugin.agreement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lt.plugin.HostApplication;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * Result codes of every call in one test, in order.
     */
    private final List<Integer> codes = new ArrayList<>();
    private PluginActivity page;

    private PluginActivity start() {
        page = Robolectric.buildActivity(PluginActivity.class).setup().get();
        return page;
    }

    private void call(String command, String params) throws Exception {
        ((HostApplication) page.getApplication()).call(page, "Agreement", command, new JSONObject(params), new PluginCallback() {
            @Override
            public void result(int code, String data, boolean keepCallback) {
                codes.add(code);
            }

            @Override
            public void event(String event, String data) {
            }
        });
        // Runs the main-looper tasks the command posted, such as showing a dialog.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Fails unless the latest dialog is showing.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads the URL last loaded by the web view in the latest dialog.
     */
    private static String pageUrl() {
        return shadowOf((WebView) dialog().findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void consentAtStartAndAgreementCommandStoreTheFlagAndAnswerZero() throws Exception {
        start();
        // the host asks at start while the flag is not set
        dialog().findViewById(R.id.agree).performClick();
        // Clicking agree stores the flag.
        assertTrue(PluginHelper.isAgreed(page));

        call("agreement", "{}");
        Dialog dialog = dialog();
        TextView content = dialog.findViewById(R.id.content);
        String text = content.getText().toString();
        String appName = page.getString(R.string.app_name);
        // The limit of -1 keeps empty parts at the ends, so n occurrences give n+1 parts, e.g. the
        // app name twice gives 3.
        assertEquals(2, text.split(appName, -1).length - 1);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Nothing is answered while the dialog waits for the user.
        assertTrue(codes.isEmpty());
        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        // Agreeing closes the dialog and answers 0 once.
        assertEquals(Arrays.asList(0), codes);

        // a link opens its page in the app
        links[1].onClick(content);
        assertEquals("file:///android_asset/privacy.html", pageUrl());
    }

    @Test
    public void agreedStoresTheOptionalFlagAndAnswersFromIt() throws Exception {
        start();
        call("agreed", "{}");
        call("agreed", "{\"agreed\":true}");
        call("agreed", "{}");
        call("agreed", "{\"agreed\":false}");
        // Traced: no flag and none stored gives 1; true is stored and gives 0; no flag reads the
        // stored true and gives 0; false is stored and gives 1.
        assertEquals(Arrays.asList(1, 0, 0, 1), codes);
        assertFalse(PluginHelper.isAgreed(page));
    }

    @Test
    public void userAgreementAndPrivacyShowTheBundledPagesUntilDone() throws Exception {
        PluginHelper.setAgreed(start(), true);
        call("userAgreement", "{}");
        assertEquals("file:///android_asset/agreement.html", pageUrl());
        Dialog agreement = dialog();
        // The done button closes the page dialog.
        agreement.findViewById(R.id.done).performClick();
        assertFalse(agreement.isShowing());
        call("userPrivacy", "{}");
        assertEquals("file:///android_asset/privacy.html", pageUrl());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseOfChinaReadsTheZhPage() throws Exception {
        PluginHelper.setAgreed(start(), true);
        call("userAgreement", "{}");
        // The zh-rCN locale selects agreement-zh.html.
        assertEquals("file:///android_asset/agreement-zh.html", pageUrl());
    }

    @Test
    @Config(qualifiers = "zh-rHK")
    public void otherChineseReadsTheZhTwPage() throws Exception {
        PluginHelper.setAgreed(start(), true);
        call("userPrivacy", "{}");
        // The zh-rHK locale selects the zh-tw page.
        assertEquals("file:///android_asset/privacy-zh-tw.html", pageUrl());
    }
}
