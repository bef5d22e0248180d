// Replacement of the rainbow core library's bottom tab bar, written from this app's calls to it.
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A horizontal row of equally wide tabs; item 0 starts selected; a tap or setCurrentItem selects. */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(BottomBarTab tab) {
        final int position = tabs.size();
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.setOnClickListener(v -> select(position));
        tab.setSelected(position == currentPosition);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int position) {
        select(position);
    }

    private void select(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        if (position == currentPosition) {
            if (listener != null) {
                listener.onTabReselected(position);
            }
            return;
        }
        int pre = currentPosition;
        currentPosition = position;
        if (pre >= 0 && pre < tabs.size()) {
            tabs.get(pre).setSelected(false);
        }
        tabs.get(position).setSelected(true);
        if (listener != null) {
            listener.onTabSelected(position, pre);
            listener.onTabUnselected(pre);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
