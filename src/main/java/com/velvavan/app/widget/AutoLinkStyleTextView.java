/*
 * Turns each run of text between 《 and 》 in the current text into a tappable span, and reports
 * which one was tapped by its order in the text.
 */
package com.velvavan.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView whose 《…》 parts become links; a tap reports the link's 0-based index.
 */
public class AutoLinkStyleTextView extends TextView {
    /**
     * Matches from 《 up to the first 》, brackets included; a 《 with no closing 》 is not matched.
     */
    private static final Pattern LINK = Pattern.compile("《[^》]*》");
    private ClickCallBack clickCallBack;

    public AutoLinkStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Works on the text already set, so call it after setText. For "Read 《A》 and 《B》", a tap on
     * 《A》 reports 0 and a tap on 《B》 reports 1.
     */
    public void addStyle() {
        CharSequence text = getText();
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = LINK.matcher(text);
        int index = 0;
        while (matcher.find()) {
            final int position = index++;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The callback is read at tap time, so it may be set before or after addStyle.
                    if (clickCallBack != null) {
                        clickCallBack.onClick(position);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
        // Without LinkMovementMethod the ClickableSpans receive no taps; the transparent highlight
        // hides the tap background.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(Color.TRANSPARENT);
    }

    public void setOnClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void onClick(int position);
    }
}
