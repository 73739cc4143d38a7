/*
 * Shows the rules, one per line, and on its OK button dismisses itself and then runs the callback
 * if one is set. Rules and callback are plain fields set before showing. The tag passed to show
 * carries the game id, so game 42 gives DaBangRulesDialog-42.
 */
package com.dalnonor.game.mvp.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonor.game.R;
import com.dalnonor.game.sdk.GameIdParams;

import java.util.ArrayList;
import java.util.List;

/** A ranking game's rules; confirming them runs the callback. */
public class DaBangRulesDialog extends DialogFragment {

    /**
     * Starts empty, so the join gives empty text when setRules is never called.
     */
    private List<String> rules = new ArrayList<>();
    private Runnable callback;

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    /** Shows the rules of that game (one dialog at a time). */
    public void showDialog(FragmentManager fm, GameIdParams game) {
        // Returns if this instance is already added, so a second call while it shows does nothing;
        // other instances are not checked.
        if (isAdded()) return;
        show(fm, "DaBangRulesDialog-" + game.getGameId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dabang_rules, container, false);
        ((TextView) view.findViewById(R.id.dialog_dabang_rules_tv_rules)).setText(TextUtils.join("\n", rules));
        view.findViewById(R.id.dialog_dabang_rules_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) callback.run();
            }
        });
        return view;
    }
}
