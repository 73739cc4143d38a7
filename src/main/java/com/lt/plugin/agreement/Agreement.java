/*
 * Shows a consent dialog for the user agreement and privacy policy, plus a web page dialog for
 * each document, and exposes both to scripts as plugin actions. agreement() runs showAgreement,
 * whose text comes from an HTML string resource; its links are rewired to open showAgreementPage
 * instead of a browser. The agreementDialog field also works as a guard, so only one consent
 * dialog exists at a time, and it is cleared when either button is pressed. Agreeing stores a flag
 * through PluginHelper, which agreed() reads back, while refusing ends the process.
 */
package com.lt.plugin.agreement;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lt.plugin.PluginActivity;
import com.lt.plugin.PluginCallback;
import com.lt.plugin.PluginHelper;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.PluginHandler;

import java.util.Locale;

import org.json.JSONObject;

public class Agreement implements PluginHandler {

    /**
     * Non-null while the consent dialog is built or showing; showAgreement returns early while it
     * is set, and the button listener resets it to null.
     */
    private MaterialDialog agreementDialog;
    /**
     * Holds the latest document dialog so its show listener and Done button can reach it; each
     * showAgreementPage call replaces it.
     */
    private MaterialDialog webDialog;

    /**
     * Opens the user agreement page; params and callback are not used, so no result is sent.
     */
    public void userAgreement(JSONObject params, PluginActivity activity, PluginCallback callback) {
        showAgreementPage(activity, true);
    }

    public void userPrivacy(JSONObject params, PluginActivity activity, PluginCallback callback) {
        showAgreementPage(activity, false);
    }

    /**
     * Maps the consent outcome to a result code: true gives 0, false gives 1. If a consent dialog
     * is already open, showAgreement returns without calling back.
     */
    public void agreement(JSONObject params, PluginActivity activity, PluginCallback callback) {
        this.showAgreement(activity, new ResultCallback<Boolean>() {
            @Override
            public void callback(Boolean result) {
                onResult(result);
            }

            public void onResult(Boolean result) {
                PluginHelper.sendResult(!result ? 1 : 0, "", callback);
            }
        });
    }

    /**
     * Sets the stored flag only when params has an "agreed" key (optBoolean falls back to false
     * for a non-boolean value), then reports the stored state: 0 when agreed, 1 when not. Without
     * the key it acts as a plain query.
     */
    public void agreed(JSONObject params, PluginActivity activity, PluginCallback callback) {
        if (null != params && params.has("agreed")) {
            PluginHelper.setAgreed(activity, params.optBoolean("agreed", false));
        }
        PluginHelper.sendResult(!PluginHelper.isAgreed(activity) ? 1 : 0, "", callback);
    }

    /**
     * The method is synchronized and returns at once while agreementDialog is set, so repeated
     * calls lead to a single dialog.
     */
    @Override
    public synchronized void showAgreement(final Context context, final ResultCallback<Boolean> callback) {
        if (null != agreementDialog) return;
        View view = View.inflate(context, R.layout.plugin_ag, null);
        final TextView contentTv = view.findViewById(R.id.content);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        final String appName = context.getString(R.string.app_name);
        // The resource takes two format arguments, both filled with the app name, before HTML
        // parsing.
        final String content = context.getString(R.string.plugin_ag_content, appName, appName);
        // The fromHtml overload that takes flags needs API 24; older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentTv.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
        } else {
            contentTv.setText(Html.fromHtml(content));
        }
        // Rebuilds the text so each parsed link opens an in-app page. The link spans are read from
        // the original first. The copy is then stripped of every span, styling included, and only
        // click spans over the old link ranges are added back.
        CharSequence text = contentTv.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (final URLSpan span : urls) {
                ClickCallbackSpan clickSpan = new ClickCallbackSpan(new ClickCallbackSpan.SpanClickListener() {
                    @Override
                    public void onSpanClick(View v) {
                        showAgreementPage(context, "agreement://".equals(span.getURL()));
                    }
                });
                style.setSpan(clickSpan, sp.getSpanStart(span), sp.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentTv.setText(style);
        }
        // The dialog can't be closed by back press or an outside touch, so only the two buttons
        // close it.
        agreementDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(view, true)
                .build();
        // One listener serves both buttons, which are told apart by view id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != agreementDialog && agreementDialog.isShowing()) {
                    agreementDialog.dismiss();
                }
                // Cleared before acting so that a later showAgreement call can build the dialog
                // again.
                agreementDialog = null;
                if (view.getId() == R.id.refuse) {
                    // Refusing terminates the process without calling back.
                    System.exit(0);
                } else {
                    // Agreement is stored before the callback, so a caller that reads isAgreed
                    // there sees true.
                    PluginHelper.setAgreed(context, true);
                    if (null != callback) {
                        callback.callback(true);
                    }
                }
            }
        };
        View refuse = view.findViewById(R.id.refuse);
        refuse.setOnClickListener(onClickListener);
        View agree = view.findViewById(R.id.agree);
        agree.setOnClickListener(onClickListener);
        agreementDialog.show();
    }

    private void showAgreementPage(Context context, boolean ua) {
        final View view = View.inflate(context, R.layout.plugin_ag_content, null);
        WebView web = view.findViewById(R.id.web);
        WebSettings settings = web.getSettings();
        // JavaScript is enabled for whichever page loads, remote or asset.
        settings.setJavaScriptEnabled(true);
        String url;
        if (ua) {
            url = context.getString(R.string.p_agreement_ua);
            if (TextUtils.isEmpty(url)) {
                url = "file:///android_asset/agreement" + getLocaleSuffix(context) + ".html";
            }
        } else {
            url = context.getString(R.string.p_agreement_pp);
            if (TextUtils.isEmpty(url)) {
                url = "file:///android_asset/privacy" + getLocaleSuffix(context) + ".html";
            }
        }
        web.loadUrl(url);
        webDialog = new MaterialDialog.Builder(context)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .customView(view, false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Sizing runs on show, once the window exists. The dialog is pinned to the
                        // bottom at full width and 85% of the display height, so a 2000 px tall
                        // display gives 1700 px. If the measured height is not positive, the
                        // height is left unchanged.
                        Window window = webDialog.getWindow();
                        if (null == window) return;
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams params = window.getAttributes();
                        WindowManager wm = window.getWindowManager();
                        if (null != wm) {
                            Display defaultDisplay = wm.getDefaultDisplay();
                            Point outSize = new Point();
                            defaultDisplay.getSize(outSize);
                            if (outSize.y > 0) {
                                params.height = (int) (outSize.y * 0.85);
                            }
                        }
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(params);
                    }
                })
                .build();
        View done = view.findViewById(R.id.done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field drops this dialog; the next showAgreementPage call builds a
                // new one.
                webDialog.dismiss();
                webDialog = null;
            }
        });
        webDialog.show();
    }

    /**
     * Returns "" for a missing locale, an empty language or any non-Chinese language. Returns
     * "-zh" only for country CN, and "-zh-tw" for every other Chinese locale, including zh-HK or
     * zh with no country.
     */
    private String getLocaleSuffix(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (null == locale) return "";
        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) return "";
        if (!language.startsWith("zh")) return "";
        if ("CN".equals(locale.getCountry())) return "-zh";
        return "-zh-tw";
    }

    /**
     * Click span that hands clicks to a listener instead of opening a URL; with a null listener,
     * clicks do nothing.
     */
    private static class ClickCallbackSpan extends ClickableSpan {

        private SpanClickListener clickListener;

        public ClickCallbackSpan(SpanClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            if (clickListener != null) {
                clickListener.onSpanClick(widget);
            }
        }

        public interface SpanClickListener {
            void onSpanClick(View widget);
        }
    }

}
