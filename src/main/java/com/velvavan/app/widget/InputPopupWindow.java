/*
 * Popup with a title, one text field and a confirm button, shown at the bottom of the anchor's
 * window as soon as it is built. The listener is set afterwards and is read only when confirm is
 * tapped.
 */
package com.velvavan.app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvavan.app.R;

/**
 * Popup with a title and one input field. It shows itself at the bottom of the anchor's window
 * when built; confirm hands a non-empty input to the listener and closes.
 */
public class InputPopupWindow extends PopupWindow {
    private InputContentListener inputContentListener;

    public InputPopupWindow(Activity activity, View anchor, String title) {
        // The trailing true makes the popup focusable, so the field can take keyboard input.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_input, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        TextView tv_title = root.findViewById(R.id.tv_title);
        final EditText et_input = root.findViewById(R.id.et_input);
        Button bt_confirm = root.findViewById(R.id.bt_confirm);
        tv_title.setText(title);
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before dismiss. Input that is empty or only spaces closes the popup without
                // calling the listener.
                String input = et_input.getText().toString().trim();
                dismiss();
                if (!TextUtils.isEmpty(input) && inputContentListener != null) {
                    inputContentListener.InputContent(input);
                }
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // ADJUST_RESIZE lets the popup window resize when the keyboard opens, so the field and
        // button stay visible.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setInputContentListener(InputContentListener inputContentListener) {
        this.inputContentListener = inputContentListener;
    }

    public interface InputContentListener {
        void InputContent(String input);
    }
}
