/*
 * Builds a two-button dialog from dialog_confirm, fills in the message, shows or hides the input
 * field by the hint, and shows itself inside the constructor. Both buttons go through one click
 * handler, which dismisses the dialog and then reports to the listener. The style setters act on
 * the dialog already showing. A kept instance can be shown again with dialogShow.
 */
package com.velvavan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvavan.app.R;

/**
 * Message dialog with a cancel and a confirm button. It shows itself when built; the setters
 * called afterwards update the showing dialog. A non-empty input hint adds an input field whose
 * text is handed to onConfirm.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
    private TextView tv_message;
    private EditText et_input;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private OnConfirmClickListener listener;

    public ConfirmDialog(Context context, String message, OnConfirmClickListener listener, String inputHint) {
        super(context, R.style.normal_theme_dialog);
        this.listener = listener;
        setContentView(R.layout.dialog_confirm);
        tv_message = findViewById(R.id.tv_message);
        et_input = findViewById(R.id.et_input);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_message.setText(message);
        // A null or empty hint hides the field. Its text then stays empty, so onConfirm receives
        // an empty string.
        if (TextUtils.isEmpty(inputHint)) {
            et_input.setVisibility(View.GONE);
        } else {
            et_input.setVisibility(View.VISIBLE);
            et_input.setHint(inputHint);
        }
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens on every button tap, even when no listener was given.
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the confirm button passes the trimmed input; any other clicked view counts as
        // cancel. Closing with back goes through neither path, because no cancel listener is set.
        if (v.getId() == R.id.tv_confirm) {
            listener.onConfirm(et_input.getText().toString().trim());
        } else {
            listener.onCancel();
        }
    }

    public void setBtn_ConfirmText(String text) {
        tv_confirm.setText(text);
    }

    public void setBtn_CancelText(String text) {
        tv_cancel.setText(text);
    }

    /**
     * Takes a colour resource id, resolved through ContextCompat, not a packed colour value.
     */
    public void setConfirmButtonColor(int colorRes) {
        tv_confirm.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setCancelButtonColor(int colorRes) {
        tv_cancel.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public void setBtn_CancelVisible(int visibility) {
        tv_cancel.setVisibility(visibility);
    }

    public void setBtnTextBold() {
        tv_confirm.setTypeface(Typeface.DEFAULT_BOLD);
        tv_cancel.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Shows a kept instance again.
     */
    public void dialogShow() {
        show();
    }

    public interface OnConfirmClickListener {
        void onConfirm(String text);

        void onCancel();
    }
}
