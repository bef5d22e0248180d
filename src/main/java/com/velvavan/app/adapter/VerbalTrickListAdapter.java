/*
 * Adapter for a mixed list whose row layout is picked from each item's ViewType field: type 1
 * binds a search row, type 2 a titled card holding a nested vertical list of reply lines, type 4 a
 * fixed empty-result message, and type 5 gets a registered layout but nothing bound. The nested
 * VerbalTrickChildItemAdapter draws each line, and its child clicks are handled here. When the
 * card's look value is 1, the tapped line is copied and a toast is shown. Any other look value is
 * handed to the listener set through setClickChildListener.
 */
package com.velvavan.app.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.model.VerbalTrickListItemBean;
import com.velvavan.app.model.VerbalTrickListPageBean;
import com.velvavan.app.utils.CommonUtils;

import java.util.List;

public class VerbalTrickListAdapter extends BaseQuickAdapter<VerbalTrickListItemBean, BaseViewHolder> {

    /**
     * Set only through setClickChildListener and may stay null, so every use is guarded by a null
     * check.
     */
    private onClickChildListener mOnClickChildListener;

    public VerbalTrickListAdapter(List<VerbalTrickListItemBean> data) {
        super(data);
        // The delegate returns the item's own ViewType, so each value in the data must match a
        // type registered just below.
        setMultiTypeDelegate(new MultiTypeDelegate<VerbalTrickListItemBean>() {
            @Override
            protected int getItemType(VerbalTrickListItemBean verbalTrickListItemBean) {
                return verbalTrickListItemBean.ViewType;
            }
        });
        // view types: 1 search box, 2 list item, 4 empty view, 5 search type
        getMultiTypeDelegate()
                .registerItemType(2, R.layout.adapter_verbal_trick_list_item)
                .registerItemType(1, R.layout.adapter_search_item)
                .registerItemType(4, R.layout.layout_empty_view)
                .registerItemType(5, R.layout.layout_serach_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, VerbalTrickListItemBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                helper.addOnClickListener(R.id.tv_search);
                EditText searchEditText = helper.getView(R.id.et_search);
                searchEditText.setHint("50万+妹子说的话点击搜索回复话术");
                // Tagging tv_search with the EditText lets a click handler on the search button
                // read the typed query straight from the tag.
                helper.setTag(R.id.tv_search, searchEditText);
                // Setting keyWord on every bind keeps a recycled search row from showing text
                // typed into another row.
                searchEditText.setText(item.keyWord);
                helper.addOnClickListener(R.id.tv_fuzzy_search);
                // The fuzzy and accurate buttons each carry the other button as their default tag
                // and the EditText under the R.id.searchEditText key. A handler for either button
                // can then reach its partner and the query.
                helper.setTag(R.id.tv_fuzzy_search, helper.getView(R.id.tv_accurate_search));
                helper.setTag(R.id.tv_fuzzy_search, R.id.searchEditText, searchEditText);
                helper.addOnClickListener(R.id.tv_accurate_search);
                helper.setTag(R.id.tv_accurate_search, helper.getView(R.id.tv_fuzzy_search));
                helper.setTag(R.id.tv_accurate_search, R.id.searchEditText, searchEditText);
                break;
            case 2:
                helper.setText(R.id.tv_title, item.verbalTrickListPageBean.title);
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                // A new layout manager and child adapter are made on each bind, so a recycled card
                // always shows the current item's contents.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                VerbalTrickChildItemAdapter verbalTrickChildItemAdapter = new VerbalTrickChildItemAdapter(item.verbalTrickListPageBean.contents);
                recyclerView.setAdapter(verbalTrickChildItemAdapter);
                // The position is inside the nested list, so contents.get(position) picks the
                // tapped line. Taps on both img_copy and rlt_verbal in the child rows arrive here.
                verbalTrickChildItemAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Only look == 1 copies the text; every other value, including 0, goes to
                        // the outer listener instead.
                        if (item.verbalTrickListPageBean.look == 1) {
                            CommonUtils.copy(item.verbalTrickListPageBean.contents.get(position).content);
                            ToastUtil.showShort(mContext, "复制成功");
                        } else {
                            if (mOnClickChildListener != null) {
                                mOnClickChildListener.onClickChild(item.verbalTrickListPageBean.look);
                            }
                        }
                    }
                });
                break;
            case 4:
                TextView textView = helper.getView(R.id.tv_empty);
                textView.setGravity(Gravity.CENTER);
                // Html.fromHtml turns the <br> into a line break, so the message shows on two
                // lines.
                textView.setText(Html.fromHtml("目前这句话暂时没有录入进去<br>话术每天都会更新，请明天再来搜索!"));
                break;
            default:
                break;
        }
    }

    /**
     * Callback that receives the card's look value when a child tap is not handled by copying.
     */
    public interface onClickChildListener {
        void onClickChild(int look);
    }


    public static class VerbalTrickChildItemAdapter extends BaseQuickAdapter<VerbalTrickListPageBean.VerbalTrickContent, BaseViewHolder> {

        public VerbalTrickChildItemAdapter(List<VerbalTrickListPageBean.VerbalTrickContent> list) {
            super(R.layout.adapter_verbal_trick_list_child_tem, list);
        }

        @Override
        protected void convert(final BaseViewHolder helper, VerbalTrickListPageBean.VerbalTrickContent item) {
            helper.setText(R.id.tv_content, item.content);
            // Only 1 and 0 set an icon; any other sex value leaves whatever image the recycled
            // view already held.
            if (item.sex == 1) {
                helper.setImageResource(R.id.img_sex, R.drawable.icon_man);
            } else if (item.sex == 0) {
                helper.setImageResource(R.id.img_sex, R.drawable.icon_women);
            }

            TextView textView = helper.itemView.findViewById(R.id.tv_content);
            // The first line of each nested list is styled as a heading: black 18sp text with the
            // copy icon hidden. Later lines use hint-coloured 14sp text with the icon shown. Both
            // branches set every property, so recycled rows never keep the other style.
            if (helper.getPosition() == 0) {
                helper.setVisible(R.id.img_copy, false);
                textView.setTextColor(mContext.getResources().getColor(R.color.bg_black));
                textView.setTextSize(18);
            } else {
                helper.setVisible(R.id.img_copy, true);
                textView.setTextColor(mContext.getResources().getColor(R.color.hint_text));
                textView.setTextSize(14);
            }

            // In this library setGone(id, true) shows the view. A line containing the fixed marker
            // phrase therefore shows img_need_vip and hides rlt_content, and any other line does
            // the reverse.
            if (item.content.contains("只允许会员查看")) {
                helper.setGone(R.id.img_need_vip, true);
                helper.setGone(R.id.rlt_content, false);
            } else {
                helper.setGone(R.id.img_need_vip, false);
                helper.setGone(R.id.rlt_content, true);
            }
            helper.addOnClickListener(R.id.img_copy);
            helper.addOnClickListener(R.id.rlt_verbal);
        }
    }


    /**
     * Replaces any earlier listener; passing null stops look values from being forwarded.
     */
    public void setClickChildListener(onClickChildListener listener) {
        mOnClickChildListener = listener;
    }

}
