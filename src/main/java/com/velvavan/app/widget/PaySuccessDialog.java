/*
 * Success dialog that shows itself when built, with a message, a title and one button. A button
 * tap dismisses it and calls onConfirm with the button's current label; cancelling, for example
 * with back, calls onCancel.
 */
package com.velvavan.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvavan.app.R;

/**
 * Shown after a payment succeeded. It shows itself when built. The button confirms; closing the
 * dialog any other way (back, outside tap) cancels.
 */
public class PaySuccessDialog extends Dialog {
    private TextView tv_title;
    private Button bt_confirm;

    public PaySuccessDialog(Context context, String message, final OnConfirmClickListener listener) {
        super(context, R.style.normal_theme_dialog);
        setContentView(R.layout.dialog_pay_success);
        tv_title = findViewById(R.id.tv_title);
        TextView tv_message = findViewById(R.id.tv_message);
        bt_confirm = findViewById(R.id.bt_confirm);
        tv_message.setText(message);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss does not fire the cancel listener, so a confirm tap never also reports
                // onCancel.
                dismiss();
                if (listener != null) {
                    // Passes the label text, so a label changed through setBtn_ConfirmText is what
                    // onConfirm receives.
                    listener.onConfirm(bt_confirm.getText().toString());
                }
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        show();
    }

    public void setBtn_ConfirmText(String text) {
        bt_confirm.setText(text);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle(CharSequence), which sets the
     * layout's title text instead of the window title.
     */
    public void setTitle(String title) {
        tv_title.setText(title);
    }

    public interface OnConfirmClickListener {
        void onConfirm(String content);

        void onCancel();
    }
}
