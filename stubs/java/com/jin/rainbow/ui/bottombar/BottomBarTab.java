// Replacement of the rainbow core library's bottom-bar tab, written from this app's calls to it.
package com.jin.rainbow.ui.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** An icon above a title; the icon and text colour switch with the selected state. */
public class BottomBarTab extends LinearLayout {
    private static final int COLOR_SELECTED = Color.parseColor("#FF5A8C");
    private static final int COLOR_UNSELECTED = Color.parseColor("#999999");

    private final int selectedIcon;
    private final int unselectedIcon;
    private final ImageView icon;
    private final TextView title;

    public BottomBarTab(Context context, int selectedIcon, int unselectedIcon, String titleText, int gravity) {
        super(context);
        this.selectedIcon = selectedIcon;
        this.unselectedIcon = unselectedIcon;
        setOrientation(VERTICAL);
        setGravity(gravity);

        float density = context.getResources().getDisplayMetrics().density;
        int iconSize = (int) (24 * density);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(iconSize, iconSize));

        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (2 * density);
        addView(title, lp);

        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A super constructor may call this before the views exist.
        if (icon == null) {
            return;
        }
        icon.setImageResource(selected ? selectedIcon : unselectedIcon);
        title.setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
    }
}
