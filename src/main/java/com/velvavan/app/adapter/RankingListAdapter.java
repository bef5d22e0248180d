/*
 * Renders a ranked list in adapter_ranking_item rows. Each row shows a 1-based rank number, a
 * name, an optional sub-title and a hot icon, and the rank badge background marks the top three.
 * The whole bean is stored as a tag on the row container, so a click listener can read it straight
 * from the view.
 */
package com.velvavan.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.R;
import com.velvavan.app.model.RankingItemBean;

import java.util.List;

public class RankingListAdapter extends BaseQuickAdapter<RankingItemBean, BaseViewHolder> {

    /**
     * Kept from the constructor and used to resolve the rank badge drawables.
     */
    private Context context;

    public RankingListAdapter(Context context, List<RankingItemBean> data) {
        super(R.layout.adapter_ranking_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingItemBean item) {
        // Adapter positions start at 0, so the first row shows "1" and the tenth shows "10".
        helper.setText(R.id.tv_position, (helper.getAdapterPosition() + 1) + "");
        helper.setText(R.id.tv_title, item.name);

        // In this library, setGone(id, true) makes the view visible and false hides it. The
        // sub-title therefore appears only when subName is non-empty, prefixed by a bar, for
        // example "| abc".
        if (!TextUtils.isEmpty(item.subName)){
            helper.setText(R.id.tv_sub_title, "| " + item.subName);
            helper.setGone(R.id.tv_sub_title, true);
        }else {
            helper.setGone(R.id.tv_sub_title, false);
        }

        TextView tvPosition = helper.itemView.findViewById(R.id.tv_position);
        // Positions 0, 1 and 2 each get their own badge, and every later row shares ic_index_4.
        // Every branch sets a background, so a recycled row cannot keep a top-three badge.
        if (helper.getPosition() == 0) {
            tvPosition.setBackground(context.getResources().getDrawable(R.drawable.ic_index_1));
        } else if (helper.getPosition() == 1) {
            tvPosition.setBackground(context.getResources().getDrawable(R.drawable.ic_index_2));
        } else if (helper.getPosition() == 2) {
            tvPosition.setBackground(context.getResources().getDrawable(R.drawable.ic_index_3));
        } else {
            tvPosition.setBackground(context.getResources().getDrawable(R.drawable.ic_index_4));
        }

        if (item.searchHot == 1){
            helper.setImageResource(R.id.img_hot, R.drawable.icon_hot_search);
        }else {
            helper.setImageResource(R.id.img_hot, R.drawable.icon_hot_search);
        }
        // The tag is rewritten on each bind, so the row always carries the bean it currently
        // displays.
        helper.setTag(R.id.rlt_verbal_hot, item);
    }
}
