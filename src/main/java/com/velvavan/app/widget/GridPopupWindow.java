/*
 * Popup that lists categories in a four-column grid under an anchor view, each cell with its name
 * and a repeating icon. The content is inflated once and sized to full width with wrapped height.
 * The popup shows itself at the end of the constructor. A cell tap dismisses it and reports the
 * tapped item with its position.
 */
package com.velvavan.app.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.ClassifyBean;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Drop-down grid of all categories under the anchor. It shows itself when built; a tap closes it
 * and hands back the category and its position.
 */
public class GridPopupWindow extends PopupWindow {
    /**
     * Same icons as the article tabs (ArticleHomeAdapter), repeating in this order.
     */
    private static final int[] ICONS = {R.drawable.ic_article_1, R.drawable.ic_article_2,
            R.drawable.ic_article_3, R.drawable.ic_article_4};

    /**
     * types becomes the adapter's data, so the position reported on tap indexes this list.
     */
    public GridPopupWindow(SupportActivity activity, View anchor, String title, List<ClassifyBean> types,
                           final GridSelectedListener listener) {
        // The trailing true makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_grid_article_type, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        TextView tv_title = root.findViewById(R.id.tv_title);
        tv_title.setText(title);
        RecyclerView recycler_view = root.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new GridLayoutManager(activity, 4));
        BaseQuickAdapter<ClassifyBean, BaseViewHolder> adapter =
                new BaseQuickAdapter<ClassifyBean, BaseViewHolder>(R.layout.adapter_pop_grid_article_type_text_item, types) {
                    @Override
                    protected void convert(BaseViewHolder helper, ClassifyBean item) {
                        helper.setText(R.id.tv_verbal_trick_child, item.value);
                        // Icons cycle by position: position 5 gives 5 % 4 = 1, the second icon.
                        helper.setImageResource(R.id.img_pic, ICONS[helper.getAdapterPosition() % ICONS.length]);
                    }
                };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dismiss();
                if (listener != null) {
                    listener.Selected((ClassifyBean) adapter.getData().get(position), position);
                }
            }
        });
        recycler_view.setAdapter(adapter);
        // A background drawable is set because dismissal on outside touch depends on it on older
        // Android releases.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Shown last, after the adapter and window options are in place.
        showAsDropDown(anchor);
    }

    public interface GridSelectedListener {
        void Selected(ClassifyBean classifyBean, int position);
    }
}
