/*
 * Shows one avatar category's menu entries in a three-column grid, taking the entries from the
 * TabClassifyBean passed to newInstance. When an entry is tapped, it marks that entry and has the
 * parent delegate show the matching content grid.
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

public class CoupleAvatarMenuFragment extends RainBowDelagate {

    /**
     * Filled once in onBindView from the argument bean, and the adapter holds this same list.
     */
    private List<ClassifyBean> menuList = new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;
    private RecyclerView recyclerView;

    public static CoupleAvatarMenuFragment newInstance(TabClassifyBean avatarsType) {
        Bundle args = new Bundle();
        // The bean travels as a Serializable argument under the avatarsType key, so it must be
        // serializable. onBindView reads it back.
        args.putSerializable("avatarsType", avatarsType);
        CoupleAvatarMenuFragment fragment = new CoupleAvatarMenuFragment();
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
        // Expects the fragment to come from newInstance, because the bean and its data list are
        // used here without null checks.
        TabClassifyBean bean = (TabClassifyBean) getArguments().getSerializable("avatarsType");
        menuList.addAll(bean.data);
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

    private void showContent(int position) {
        coupleAvatarMenuAdapter.setItemChecked(position);
        // The chosen menu entry's id becomes the content fragment's type. The parent delegate is
        // PicIndexFragment or CoupleHomeFragment; both switch the grid.
        CoupleContentFragment coupleContentFragment = CoupleContentFragment.newInstance(menuList.get(position).id);
        if (getParentDelegate() instanceof PicIndexFragment) {
            ((PicIndexFragment) getParentDelegate()).switchContentFragment(coupleContentFragment);
        } else {
            ((CoupleHomeFragment) getParentDelegate()).switchContentFragment(coupleContentFragment);
        }
    }
}
