/*
 * Base fragment for screens. onCreateView asks the subclass for a layout id or a ready View
 * through setLayout, then passes the root to onBindView before returning it, so subclasses find
 * and wire their views there. setTopbar and hideTopBar look up the shared top bar ids in a given
 * root and do nothing when those views are absent.
 */
package com.velvavan.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvavan.app.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of every screen: inflates setLayout(), hands the root to onBindView, and wires the shared
 * top bar (layout_topbar).
 */
public abstract class RainBowDelagate extends SupportFragment {

    /**
     * @return a layout resource id (Integer) or a ready View
     */
    public abstract Object setLayout();

    /**
     * Called from onCreateView before the fragment holds its view, so getView() is not yet set and
     * code must use rootView.
     */
    public abstract void onBindView(@Nullable Bundle savedInstanceState, View rootView);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        Object layout = setLayout();
        // An Integer is inflated with attachToRoot set to false, because the fragment manager adds
        // the view itself; a returned View is used as it is.
        if (layout instanceof Integer) {
            rootView = inflater.inflate((Integer) layout, container, false);
        } else if (layout instanceof View) {
            rootView = (View) layout;
        } else {
            // Any other return, null included, fails as soon as the fragment creates its view.
            throw new ClassCastException("setLayout() must return an int or a View");
        }
        onBindView(savedInstanceState, rootView);
        return rootView;
    }

    /**
     * Sets the top bar title and shows the back button, which pops this page.
     */
    public void setTopbar(View rootView, String title) {
        setTopbar(rootView, title, true);
    }

    /**
     * A null title shows as empty text, and the back listener is attached even when the button is
     * hidden.
     */
    public void setTopbar(View rootView, String title, boolean showBack) {
        TextView tvTitle = rootView.findViewById(R.id.tv_topbar_title);
        if (tvTitle != null) {
            tvTitle.setText(title == null ? "" : title);
        }
        View back = rootView.findViewById(R.id.lt_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
        }
    }

    public void hideTopBar(View rootView) {
        View topbar = rootView.findViewById(R.id.rlt_topbar);
        if (topbar != null) {
            topbar.setVisibility(View.GONE);
        }
    }

    public RainBowDelagate getParentDelegate() {
        // Returns null for a fragment with no parent, and throws ClassCastException when the
        // parent is not a RainBowDelagate.
        return (RainBowDelagate) getParentFragment();
    }
}
