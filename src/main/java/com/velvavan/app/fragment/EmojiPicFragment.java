/*
 * Hosts an emoji-picture screen with two child areas: a category menu in fl_list_container and a
 * picture grid in fl_content_container. onBindView sizes the two header layouts from the screen
 * width. Unless a menu child already exists, it also calls getTypes, which fetches the categories
 * and loads both children. The menu child later calls switchContentFragment to show another
 * category's grid. A back press stores a false flag and leaves the press unhandled.
 */
package com.velvavan.app.fragment;

import android.content.pm.PackageManager;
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

/**
 * 功能: 表情包
 */
public class EmojiPicFragment extends RainBowDelagate {
    private LinearLayout lt_avatar_top, lt_avatar_mid;


    public static EmojiPicFragment newInstance() {
        Bundle args = new Bundle();
        EmojiPicFragment fragment = new EmojiPicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_couple_avatar;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        lt_avatar_top = view.findViewById(R.id.lt_avatar_top);
        lt_avatar_mid = view.findViewById(R.id.lt_avatar_mid);
        setTopbar(view, "表情包");

        //菜单尚未加载时才请求分类
        if (findChildFragment(EmojiPicMenuFragment.class) == null) {
            getTypes();
        }

        // Integer division sets the heights. With a width of 1080 the middle row is 1080/5+20 =
        // 236 high and the top block 1080/2 = 540.
        int width = DensityUtil.getScreenWidth(_mActivity);
        lt_avatar_mid.setLayoutParams(new LinearLayout.LayoutParams(width, (width / 5) + 20));
        lt_avatar_top.setLayoutParams(new LinearLayout.LayoutParams(width, width / 2));

    }


    /**
     * Loads the category menu into fl_list_container and the first category's pictures into
     * fl_content_container. That content fragment is the one switchContentFragment later replaces.
     * An empty category list loads no content fragment.
     */
    public void getTypes() {
        HttpRestClient.builder()
                .setUrl("couplesPic/wallpaper/type")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // A response that does not parse gives null and is ignored without a
                        // message.
                        TabClassifyBean tabClassifyBean = new GSONUtil<TabClassifyBean>().JsonStrToObject(response, TabClassifyBean.class);
                        if (tabClassifyBean != null) {
                            // Only code 200 loads the fragments; any other code shows the server's
                            // message as a toast.
                            if (tabClassifyBean.code == 200) {
                                EmojiPicMenuFragment emojiPicMenuFragment = EmojiPicMenuFragment.newInstance(tabClassifyBean);
                                loadRootFragment(R.id.fl_list_container, emojiPicMenuFragment);

                                //默认添加第一个子类的值
                                if (!tabClassifyBean.data.isEmpty()) {
                                    EmojiPicListFragment emojiPicListFragment = EmojiPicListFragment.newInstance(tabClassifyBean.data.get(0).id);
                                    // The two false flags load the grid with no back-stack entry
                                    // and no animation.
                                    loadRootFragment(R.id.fl_content_container, emojiPicListFragment, false, false);
                                }
                            } else {
                                ToastUtil.showShort(_mActivity, tabClassifyBean.message);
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
     * Finds the grid currently in fl_content_container, whether loaded by getTypes or by an
     * earlier switch, and replaces it without adding to the back stack. If no grid exists, as
     * after an empty category list, the call does nothing.
     */
    public void switchContentFragment(EmojiPicListFragment fragment) {
        EmojiPicListFragment f = findChildFragment(EmojiPicListFragment.class);
        if (f != null) {
            f.replaceFragment(fragment, false);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Clears the IS_GUIDE_FIRST flag. Returning false leaves the back press to the default
        // handling.
        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
        return false;
    }

    /**
     * 权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. A grant does nothing here, and an empty or denied result
        // shows a toast asking the user to turn on read-write permission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                ToastUtil.showShort(_mActivity, "请至权限中心打开本应用的读写权限");
            }
        }
    }

}
