/*
 * Builds a display-surface screen: a top bar, two header blocks sized from the screen width, and
 * two child areas filled from one request. getTypes fetches the type list, puts a menu fragment
 * built from it in the list container and the first type's list fragment in the content container.
 * switchContentFragment later swaps that content fragment for another list, so it only works once
 * getTypes has loaded one. Pressing back records that the guide has been seen and lets the back
 * press continue.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.TabClassifyBean;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.SharePreferenceUtils;

import me.yokeyword.fragmentation.SupportFragment;

public class WxCirclePicFragment extends RainBowDelagate {
    private LinearLayout lt_avatar_top,lt_avatar_mid,lt_guide_four_step;

    public static WxCirclePicFragment newInstance() {
        Bundle args = new Bundle();
        WxCirclePicFragment fragment = new WxCirclePicFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_pic_index;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        lt_avatar_top = rootView.findViewById(R.id.lt_avatar_top);
        lt_avatar_mid = rootView.findViewById(R.id.lt_avatar_mid);
        lt_guide_four_step = rootView.findViewById(R.id.lt_guide_four_step);
        setTopbar(rootView,"展示面");
        // Types are requested only when no WxCirclePicMenuFragment child is attached.
        if (findChildFragment(WxCirclePicMenuFragment.class) == null) {
            getTypes();
        }
        // For a 1080-pixel-wide screen the top block becomes 1080 by 540 and the middle block 1080
        // by 236 (1080 / 5 + 20).
        int widthPixels = DensityUtil.getScreenWidth(_mActivity);
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(widthPixels,widthPixels/2);
        lt_avatar_top.setLayoutParams(topParams);
        LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(widthPixels,widthPixels/5+20);
        lt_avatar_mid.setLayoutParams(midParams);
    }

    public void getTypes() {
        HttpRestClient.builder()
                .setUrl("display/surface/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (tabClassifyBean != null && tabClassifyBean.code == 200) {
                            WxCirclePicMenuFragment fragment = WxCirclePicMenuFragment.newInstance(tabClassifyBean);
                            // The menu is loaded for any 200 response, even when the type list is
                            // empty.
                            loadRootFragment(R.id.fl_list_container, fragment);
                            // The list opens on the first type; an empty type list shows no list.
                            if (!tabClassifyBean.data.isEmpty()) {
                                WxCirclePicListFragment listFragment = WxCirclePicListFragment.newInstance(tabClassifyBean.data.get(0).id);
                                // Loaded with both flags false, unlike the menu, which uses the
                                // default loadRootFragment.
                                loadRootFragment(R.id.fl_content_container, listFragment, false, false);
                            }
                        }else if (tabClassifyBean != null){
                            ToastUtil.showShort(_mActivity,tabClassifyBean.message);
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                    }
                })
                .build()
                .get();
    }

    /**
     * 切换正文区域的列表 Fragment
     */
    public void switchContentFragment(WxCirclePicListFragment to) {
        // Does nothing when no list fragment is attached, for example before getTypes has
        // succeeded or when the type list was empty.
        SupportFragment contentFragment = findChildFragment(WxCirclePicListFragment.class);
        if (contentFragment != null) {
            contentFragment.replaceFragment(to, false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Stores the guide flag as false on every back press; returning false leaves the press
        // unconsumed so normal back handling still runs.
        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST,false);
        return false;
    }
}
