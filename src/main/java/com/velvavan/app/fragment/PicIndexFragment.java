/*
 * Hosts the avatar and sticker screen as two child fragments: a type menu in fl_list_container and
 * a content list in fl_content_container. onBindView loads the types only when no menu child
 * exists yet, so a fragment whose children were restored does not add them a second time. After
 * the types load, the content child shows the first type. switchContentFragment lets other code
 * swap that content for another CoupleContentFragment.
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
import com.velvavan.app.utils.SharePreferenceUtils;

public class PicIndexFragment extends RainBowDelagate{
    private LinearLayout lt_avatar_top;
    private LinearLayout lt_avatar_mid;
    private LinearLayout lt_guide_four_step;

    public static PicIndexFragment newInstance() {
        Bundle args = new Bundle();
        PicIndexFragment fragment = new PicIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pic_index;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {

        setTopbar(view,"头像表情");
        // findChildFragment returns null on a fresh start. After a restore the children are
        // already attached, so no request is sent.
        CoupleAvatarMenuFragment menuFragment = findChildFragment(CoupleAvatarMenuFragment.class);
        if (menuFragment == null){
            getTypes();
        }
    }

    /**
     * Fetches every type with a GET. On code 200 the whole result goes to the menu, and the first
     * entry's id opens the content, so the list must hold at least one type. A non-200 code shows
     * the server message, and network errors are ignored.
     */
    public void getTypes() {
        HttpRestClient.builder().setUrl("couplesPic/allType")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        TabClassifyBean typeBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if(typeBean!=null && typeBean.code == 200) {
                            CoupleAvatarMenuFragment menuFragment = CoupleAvatarMenuFragment.newInstance(typeBean);
                            loadRootFragment(R.id.fl_list_container, menuFragment);
                            CoupleContentFragment contentFragment = CoupleContentFragment.newInstance(typeBean.data.get(0).id);
                            // The content child is loaded without the defaults used for the menu,
                            // with both flags passed as false.
                            loadRootFragment(R.id.fl_content_container, contentFragment, false, false);
                        } else if (typeBean != null) {
                            ToastUtil.showShort(_mActivity, typeBean.message);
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
     * Replaces whatever content child is current. If none is attached yet, for example before
     * getTypes succeeds, the call does nothing.
     */
    public void switchContentFragment(CoupleContentFragment contentFragment){
        CoupleContentFragment current = findChildFragment(CoupleContentFragment.class);
        if (current != null){
            current.replaceFragment(contentFragment,false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Clears the first-guide flag in preferences on back. Returning false leaves the back
        // press to the default handling, which still closes this screen.
        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST,false);
        return false;
    }
}
