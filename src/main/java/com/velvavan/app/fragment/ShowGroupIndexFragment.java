/*
 * Hosts the display-type screen, with one container for the menu and one for the content. When no
 * ShowGroupMenuFragment is already a child, it fetches the types. It then loads the menu with the
 * whole type list, plus a content fragment for the first type. switchContentFragment is what the
 * menu calls to replace the content fragment being shown.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.TabClassifyBean;
import com.velvavan.app.utils.SharePreferenceUtils;

import me.yokeyword.fragmentation.SupportFragment;

public class ShowGroupIndexFragment extends RainBowDelagate {
    public static ShowGroupIndexFragment newInstance() {
        Bundle args = new Bundle();
        ShowGroupIndexFragment fragment = new ShowGroupIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_show_group_index;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        setTopbar(view,"展示面");
        // The check avoids a second request and a second menu when the menu child already exists,
        // for example when child fragments were restored.
        if (findChildFragment(ShowGroupMenuFragment.class) == null) {
            getTypes();
        }
    }

    public void getTypes() {
        HttpRestClient.builder()
                .setUrl("display/surface/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                       TabClassifyBean bean = (TabClassifyBean) new GSONUtil().JsonStrToObject(response, TabClassifyBean.class);
                        // The whole parsed bean goes to the menu, which reads its type list from
                        // it.
                        if (bean != null && bean.code == 200) {
                            ShowGroupMenuFragment menuFragment = ShowGroupMenuFragment.newInstance(bean);
                            loadRootFragment(R.id.fl_list_container, menuFragment);
                            // Shows the first type initially; an empty type list shows no content.
                            if (!bean.data.isEmpty()) {
                                loadRootFragment(R.id.fl_content_container,
                                        ShowGroupContentFragment.newInstance(bean.data.get(0).id), false, false);
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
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
     * Looks up the content fragment currently among the children and replaces it with the given
     * one, passing false to replaceFragment. If none is found, the call does nothing.
     */
    public void switchContentFragment(ShowGroupContentFragment fragment) {
        SupportFragment contentFragment = findChildFragment(ShowGroupContentFragment.class);
        if (contentFragment != null) {
            contentFragment.replaceFragment(fragment, false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back press stores false under IS_GUIDE_FIRST and returns false, leaving the back action
        // to the default handling.
        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
        return false;
    }
}
