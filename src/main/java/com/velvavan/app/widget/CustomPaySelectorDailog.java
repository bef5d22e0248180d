/*
 * Bottom dialog built from dialog_pay_selector that shows itself on construction and reports which
 * of the two pay rows was tapped. Window attributes are set after the content, so the sheet spans
 * the full width and sits on the bottom edge. Every tap dismisses it, including cancel.
 */
package com.velvavan.app.widget;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvavan.app.R;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Bottom sheet offering WeChat pay or Alipay. It shows itself when built; each choice dismisses
 * it and then calls back.
 */
public class CustomPaySelectorDailog extends Dialog implements View.OnClickListener {
    private OnDialogPayTypeSelect listener;

    public CustomPaySelectorDailog(SupportActivity activity, OnDialogPayTypeSelect listener) {
        super(activity, R.style.normal_theme_dialog_bottom);
        this.listener = listener;
        setContentView(R.layout.dialog_pay_selector);
        findViewById(R.id.lt_wx_pay).setOnClickListener(this);
        findViewById(R.id.lt_ali_pay).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        Window window = getWindow();
        // Removing the decor padding lets the MATCH_PARENT width reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // The cancel row reaches default, so it only dismisses and no listener method is called.
        switch (v.getId()) {
            case R.id.lt_wx_pay:
                listener.onWxPay();
                break;
            case R.id.lt_ali_pay:
                listener.onAliPay();
                break;
            default:
                break;
        }
    }

    public interface OnDialogPayTypeSelect {
        void onWxPay();

        void onAliPay();
    }
}
