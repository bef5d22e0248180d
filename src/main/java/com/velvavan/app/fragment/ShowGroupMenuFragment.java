/*
 * Lists display types as a selectable menu. The types come from the TabClassifyBean that
 * ShowGroupIndexFragment puts in the arguments. Tapping a row marks it checked and asks the parent
 * ShowGroupIndexFragment to swap in a ShowGroupContentFragment for that type's id.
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

public class ShowGroupMenuFragment extends RainBowDelagate {

    private RecyclerView recyclerView;

    private List<ClassifyBean> menuList =new ArrayList<>();
    private CoupleAvatarMenuAdapter coupleAvatarMenuAdapter;

    public static ShowGroupMenuFragment newInstance(TabClassifyBean avatarsType) {
        Bundle args = new Bundle();
        // The bean is stored with putSerializable, so TabClassifyBean has to be Serializable.
        args.putSerializable("avatarsType", avatarsType);
        ShowGroupMenuFragment fragment = new ShowGroupMenuFragment();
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
        TabClassifyBean avatarsType = (TabClassifyBean) getArguments().getSerializable("avatarsType");
        // Menu rows are copied from the argument bean into menuList, which both the adapter and
        // showContent index by position.
        menuList.addAll(avatarsType.data);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        coupleAvatarMenuAdapter=new CoupleAvatarMenuAdapter(menuList);
        recyclerView.setAdapter(coupleAvatarMenuAdapter);
        coupleAvatarMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setItemChecked is called again inside showContent for the same position.
                coupleAvatarMenuAdapter.setItemChecked(position);
            showContent(position);
            }
        });

    }

    private void showContent(int position) {
        coupleAvatarMenuAdapter.setItemChecked(position);
        ShowGroupContentFragment contentFragment = ShowGroupContentFragment.newInstance(menuList.get(position).id);
        // The cast requires this fragment to be a child of ShowGroupIndexFragment, which is how
        // that class loads it. Any other parent would throw a ClassCastException.
        ShowGroupIndexFragment parentDelegate = (ShowGroupIndexFragment) getParentDelegate();
        parentDelegate.switchContentFragment(contentFragment);
    }
}
