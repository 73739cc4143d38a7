/*
 * A dialog fragment that shows one message and closes on its OK button. The text must be set with
 * setMessage before the view is created, because onCreateView reads the field once. A null message
 * leaves the text view empty.
 */
package com.dalnonor.game.mvp.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnonor.game.R;

/** Tells the user yesterday's ranking result. */
public class DaBangResultDialog extends DialogFragment {

    /**
     * A plain field, not kept in the fragment's arguments, so a dialog the system recreates starts
     * with it null.
     */
    private String message;

    public static DaBangResultDialog newInstance() {
        return new DaBangResultDialog();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void showDialog(FragmentManager fm, String tag) {
        show(fm, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_dabang_result, container, false);
        ((TextView) view.findViewById(R.id.dialog_dabang_result_tv_message)).setText(message);
        view.findViewById(R.id.dialog_dabang_result_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
