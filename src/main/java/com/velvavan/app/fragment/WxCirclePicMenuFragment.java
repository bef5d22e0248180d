/*
 * Lists the categories carried by a TabClassifyBean in a vertical list. A tap marks that row as
 * checked and asks the parent to show a picture grid for the category. newInstance puts the bean
 * into the arguments under "avatarsType", and onBindView reads it back and copies its data into
 * menuList. showContent builds a WxCirclePicListFragment from the tapped ClassifyBean's id and
 * passes it to the parent's switchContentFragment.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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

public class WxCirclePicMenuFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;

    public static WxCirclePicMenuFragment newInstance(TabClassifyBean tabClassifyBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("avatarsType", tabClassifyBean);
        WxCirclePicMenuFragment fragment = new WxCirclePicMenuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // Assumes the fragment was made with newInstance: missing arguments or a null data list
        // throw here.
        TabClassifyBean tabClassifyBean = (TabClassifyBean) getArguments().getSerializable("avatarsType");
        menuList.addAll(tabClassifyBean.data);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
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

    private void showContent(int position) {
        coupleAvatarMenuAdapter.setItemChecked(position);
        WxCirclePicListFragment fragment = WxCirclePicListFragment.newInstance(menuList.get(position).id);
        // The cast requires the parent delegate to be a WxCirclePicFragment; any other parent
        // throws ClassCastException.
        WxCirclePicFragment parentDelegate = (WxCirclePicFragment) getParentDelegate();
        parentDelegate.switchContentFragment(fragment);
    }
}
