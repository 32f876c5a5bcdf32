/*
 * Bottom dialog that collects a text entry and reports every outcome through one
 * OnTextSaveListener callback. bindView clears the field, queues a soft keyboard request, and
 * wires the send and cancel buttons. Send passes the typed text, and cancel passes the fixed
 * string "cancel_cancel". The listener must be set before either button is tapped, because neither
 * handler checks it for null.
 */
package com.seldano.meinvsajiao.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seldano.meinvsajiao.R;
import com.seldano.meinvsajiao.imp.OnTextSaveListener;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class ComentDialog extends BaseBottomDialog {

    private EditText mEditText;

    private TextView cancel;

    private String id;

    private Activity context;

    private OnTextSaveListener listener;


    @Override
    public int getLayoutRes() {
        return R.layout.dialog_comment;
    }

    public void setOnTextSaveListener(OnTextSaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(View v) {
        mEditText = (EditText) v.findViewById(R.id.edit_text);
        mEditText.setText("");
        // post queues the request on the view's message queue, so the keyboard is asked for after
        // bindView returns rather than while the view is still being built.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, 0);
            }
        });

        v.findViewById(R.id.dialog_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String text = mEditText.getText().toString();
                // Either branch passes the field's content; empty input reaches the listener as an
                // empty string.
                if (!TextUtils.isEmpty(text)) {
                    listener.onTextSave(text);
                } else {
                    listener.onTextSave("");

                }
            }
        });
        cancel = (TextView) v.findViewById(R.id.dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTextSave("cancel_cancel");
            }
        });
    }

    /**
     * Takes effect only after bindView has found the cancel view; before that, cancel is null and
     * the call does nothing.
     */
    public void setCancelText(String text) {
        if (cancel != null) {
            cancel.setText(text);
        }
    }

    @Override
    public float getDimAmount() {
        return 0.9f;
    }

    @Override
    public void onResume() {
        super.onResume();




    }

}
