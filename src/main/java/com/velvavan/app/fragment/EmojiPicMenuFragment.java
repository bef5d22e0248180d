/*
 * Shows the categories from the TabClassifyBean argument in a three-column grid. A tap marks the
 * item as checked and builds a picture grid for that category's id. It then hands that grid to the
 * parent EmojiPicFragment, which replaces its current content grid with it.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvavan.app.R;
import com.velvavan.app.adapter.CoupleAvatarMenuAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.ClassifyBean;
import com.velvavan.app.model.TabClassifyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单
 */
public class EmojiPicMenuFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;

    public static EmojiPicMenuFragment newInstance(TabClassifyBean avatarsType) {
        Bundle args = new Bundle();
        args.putSerializable("avatarsType", avatarsType);
        EmojiPicMenuFragment fragment = new EmojiPicMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {

        recyclerView = view.findViewById(R.id.recycler_view);
        // Reads the bean stored by newInstance. The fragment must be created through newInstance,
        // or the arguments are missing.
        TabClassifyBean tabClassifyBean = (TabClassifyBean) getArguments().getSerializable("avatarsType");

        // Copies the categories into the adapter's list; a null data list throws
        // NullPointerException here.
        menuList.addAll(tabClassifyBean.data);

        GridLayoutManager manager = new GridLayoutManager(_mActivity, 3);
        recyclerView.setLayoutManager(manager);
        coupleAvatarMenuAdapter = new CoupleAvatarMenuAdapter(menuList);
        recyclerView.setAdapter(coupleAvatarMenuAdapter);

        coupleAvatarMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                coupleAvatarMenuAdapter.setItemChecked(position);
                showContent(position);
            }
        });

    }

    /**
     * The parent delegate is cast to EmojiPicFragment, so this menu only works inside that screen;
     * any other parent throws ClassCastException.
     */
    private void showContent(int positon) {
        coupleAvatarMenuAdapter.setItemChecked(positon);
        EmojiPicListFragment emojiPicListFragment = EmojiPicListFragment.newInstance(
                menuList.get(positon).id);
        ((EmojiPicFragment) getParentDelegate()).switchContentFragment(emojiPicListFragment);

    }
}
