/*
 * Shows the couple-avatar screen: a top area and a middle strip sized from the screen width, a
 * first-visit guide overlay, and two child containers for a category menu and its content.
 * onBindView requests the category list from "couplesPic/type" only when no
 * CoupleAvatarMenuFragment child exists yet, so a rebound view keeps its children instead of
 * loading new ones. A successful response puts the menu in the list container and the first
 * category's content in the content container. switchContentFragment later swaps that content
 * child. The guide overlay follows the IS_GUIDE_FIRST preference, which a tap on the overlay or a
 * back press sets to false.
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

/**
 * 情侣头像
 */
public class CoupleHomeFragment extends RainBowDelagate {
    private LinearLayout lt_avatar_top;
    private LinearLayout lt_guide_four_step;
    private LinearLayout lt_avatar_mid;

    public static CoupleHomeFragment newInstance() {
        Bundle args = new Bundle();
        CoupleHomeFragment fragment = new CoupleHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_couple_avatar;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        lt_avatar_top = rootView.findViewById(R.id.lt_avatar_top);
        lt_guide_four_step = rootView.findViewById(R.id.lt_guide_four_step);
        lt_avatar_mid = rootView.findViewById(R.id.lt_avatar_mid);

        setTopbar(rootView, "情侣头像");
        CoupleAvatarMenuFragment coupleAvatarMenuFragment = findChildFragment(CoupleAvatarMenuFragment.class);
        if (coupleAvatarMenuFragment == null) {
            getTypes();
        }

        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        // Integer division on the pixel width: a 1080-px screen gives the middle strip a height of
        // 1080 / 5 + 20 = 236 px and the top area 540 px, both at full width.
        lt_avatar_mid.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 5 + 20));
        lt_avatar_top.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth / 2));

        // The preference defaults to true, so the guide shows on the first visit and on every
        // later one until one of the two code paths stores false.
        if ((boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, true)) {
            lt_guide_four_step.setVisibility(View.VISIBLE);
            lt_guide_four_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storing false before pop() keeps the overlay hidden the next time this
                    // screen is bound.
                    SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
                    pop();
                }
            });
        } else {
            lt_guide_four_step.setVisibility(View.GONE);
        }

    }


    public void getTypes() {
        HttpRestClient.builder()
                .setUrl("couplesPic/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        // Only code 200 builds the children. Any other code shows the server's
                        // message, and an unparseable response (null bean) does nothing.
                        if (tabClassifyBean != null && tabClassifyBean.code == 200) {

                            CoupleAvatarMenuFragment coupleAvatarMenuFragment = CoupleAvatarMenuFragment.newInstance(tabClassifyBean);
                            loadRootFragment(R.id.fl_list_container, coupleAvatarMenuFragment);

                            //侧标题 右满Frame
                            if (!tabClassifyBean.data.isEmpty()) {
                                CoupleContentFragment coupleContentFragment = CoupleContentFragment.newInstance(tabClassifyBean.data.get(0).id);
                                // Passes addToBackStack and allowAnimation as false, so the
                                // initial content does not become a separate back-stack entry.
                                loadRootFragment(R.id.fl_content_container, coupleContentFragment, false, false);
                            }

                        } else if (tabClassifyBean != null) {
                            ToastUtil.showShort(_mActivity, tabClassifyBean.message);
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
     * Replaces whichever CoupleContentFragment child is currently shown with the given one,
     * without adding a back-stack entry. Before getTypes has loaded a content child, the call does
     * nothing.
     */
    public void switchContentFragment(CoupleContentFragment coupleContentFragment) {
        SupportFragment fragment = findChildFragment(CoupleContentFragment.class);
        if (fragment != null) {
            fragment.replaceFragment(coupleContentFragment, false);
        }
    }


    @Override
    public boolean onBackPressedSupport() {
        // A back press also marks the guide as seen. Returning false leaves the back press
        // unconsumed, so the default handling still runs.
        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
        return false;
    }
}
