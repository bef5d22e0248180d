/*
 * Bottom dialog that lists the given strings in a vertical RecyclerView through a BaseQuickAdapter
 * and shows itself on construction. A row tap dismisses the dialog and passes the tapped position
 * and the adapter's string at that position to the listener. The window is widened to full width
 * and pinned to the bottom after the list is wired.
 */
package com.velvavan.app.widget;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Bottom list of strings. It shows itself when built; a tap dismisses it and hands back the
 * position and the text.
 */
public class CustomSelectorDailog extends Dialog {

    /**
     * items becomes the adapter's data, and a tapped row's text is read back from that data at the
     * tapped position.
     */
    public CustomSelectorDailog(SupportActivity activity, List<String> items, final OnDialogSelectListener listener) {
        super(activity, R.style.normal_theme_dialog_bottom);
        setContentView(R.layout.dialog_selector);
        RecyclerView recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(activity));
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_selector_item, items) {
                    @Override
                    protected void convert(BaseViewHolder helper, String item) {
                        helper.setText(R.id.tv_item, item);
                    }
                };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The dialog closes on every tap; with a null listener, nothing is reported.
                dismiss();
                if (listener != null) {
                    listener.onSelectText(position, (String) adapter.getData().get(position));
                }
            }
        });
        recycler_view.setAdapter(adapter);
        Window window = getWindow();
        // Zero decor padding together with MATCH_PARENT width makes the sheet touch both screen
        // edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        show();
    }

    public interface OnDialogSelectListener {
        void onSelectText(int position, String text);
    }
}
