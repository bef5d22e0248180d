package com.velvavan.app.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown on the "get code" button: shows the seconds left, then restores the original text and
 * makes the button clickable again.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView mTextView;
    private final CharSequence mOriginalText;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        this.mOriginalText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        mTextView.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mOriginalText);
        mTextView.setClickable(true);
    }
}
