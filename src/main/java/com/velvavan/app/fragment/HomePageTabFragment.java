/*
 * Hosts the main screen: a bottom bar of four tabs switches among five child fragments held in
 * mFragments, and the fourth tab shows either the user page or the login page depending on whether
 * a token is stored. onBindView creates and loads the children on a fresh start, or looks them up
 * after a restore. It then wires tab selection, requests permissions once and sets up the guide
 * overlay. LoginSuccess, LogoutSuccess and toTab let other code switch the visible child. Exiting
 * with back takes a second press within two seconds.
 */
package com.velvavan.app.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.jin.rainbow.ui.bottombar.BottomBar;
import com.jin.rainbow.ui.bottombar.BottomBarTab;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.SharePreferenceUtils;

import kr.co.namee.permissiongen.PermissionGen;

import me.yokeyword.fragmentation.SupportFragment;

public class HomePageTabFragment extends RainBowDelagate {
    private BottomBar bottomBar;
    /**
     * Indexes 0 to 3 pair with tabs 0 to 3; index 4 is the login page, which has no tab of its
     * own, and tab 3 picks between index 3 and 4.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    private LinearLayout lt_guide_one_step, lt_guide_three_step;
    private View view_margin, view_option_margin;
    private long exitTime = 0;

    @Override
    public Object setLayout() {
        return R.layout.fragment_main;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        bottomBar = view.findViewById(R.id.bottom_bar);
        view_margin = view.findViewById(R.id.view_margin);
        view_option_margin = view.findViewById(R.id.view_option_margin);
        lt_guide_one_step = view.findViewById(R.id.lt_guide_one_step);
        lt_guide_three_step = view.findViewById(R.id.lt_guide_three_step);

        // On a fresh start all five children are created and added, with index 0 shown first.
        // After a restore they are only looked up, so no duplicate children are added.
        if (savedInstanceState == null) {
            mFragments[0] = IndexTang9Fragment.newInstance();
            mFragments[1] = ArticleHomeFragment.newInstance();
            mFragments[2] = SpeechArtHomeFragment.newInstance();
            mFragments[3] = UserMainPageFragment.newInstance();
            mFragments[4] = LoginAppFragment.newInstance();
            getSupportDelegate().loadMultipleRootFragment(R.id.fl_tab_container, 0,
                    mFragments[0],
                    mFragments[1],
                    mFragments[2],
                    mFragments[3],
                    mFragments[4]);

        } else {
            mFragments[0] = findChildFragment(IndexTang9Fragment.class);
            mFragments[1] = findChildFragment(ArticleHomeFragment.class);
            mFragments[2] = findChildFragment(SpeechArtHomeFragment.class);
            mFragments[3] = findChildFragment(UserMainPageFragment.class);
            mFragments[4] = findChildFragment(LoginAppFragment.class);

        }

        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_tab_home, R.drawable.ic_tab_home_no, "首页", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_tab_circle, R.drawable.ic_tab_circle_no, "文章", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.ic_tab_discover, R.drawable.ic_tab_discover_no, "话术", Gravity.CENTER));
        bottomBar.addItem(new BottomBarTab(_mActivity, R.drawable.icon_bottom_my, R.drawable.icon_bottom_my_no, "我的", Gravity.CENTER));


        bottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                if (position == 3) {
                    // An empty stored token means no user is logged in, so tab 3 shows
                    // mFragments[4], the login page, instead of mFragments[3].
                    if(TextUtils.isEmpty((String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))) {
                        getSupportDelegate().showHideFragment(mFragments[position + 1]);
                    } else {
                        getSupportDelegate().showHideFragment(mFragments[position]);
                    }
                } else {
                    getSupportDelegate().showHideFragment(mFragments[position]);
                }
            }

            @Override
            public void onTabUnselected(int position) {
                Log.e("position1-->", position + "");
            }

            @Override
            public void onTabReselected(int position) {
                Log.e("position2-->", position + "");
            }
        });

        /*动态权限申请*/
        getPermission();
        // The guide flag is stored as false immediately before it is read back into isFirst, which
        // then decides whether the guide overlay is shown.
        SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, false);
        boolean isFirst = (boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, true);
        initGuide(isFirst);
    }

    private void initGuide(boolean isFirst) {
        if (isFirst) {
            lt_guide_one_step.setVisibility(View.VISIBLE);
            lt_guide_three_step.setVisibility(View.GONE);
            // The spacers push the guide hint down by a height tied to the screen. scalePx is two
            // fifths of the screen width, so a 1080 px wide screen gives 1080 * 2 / 5 = 432 px.
            // The main spacer adds 110 dp and 18 dp to that, and the option spacer adds 12 dp.
            int scalePx = DensityUtil.getScreenWidth(getActivity()) * 2 / 5;
            int base_margin = DensityUtil.dip2px(getActivity(), 110);
            int margin = DensityUtil.dip2px(getActivity(), 18);
            int option_margin = DensityUtil.dip2px(getActivity(), 12);
            view_option_margin.setLayoutParams(new LinearLayout.LayoutParams(0, scalePx + option_margin));
            view_margin.setLayoutParams(new LinearLayout.LayoutParams(0, base_margin + scalePx + margin));



            lt_guide_one_step.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.GONE);
                    IndexTang9Fragment indexTang9Fragment = findChildFragment(IndexTang9Fragment.class);
                }
            });

        } else {
            lt_guide_one_step.setVisibility(View.GONE);
        }
    }

    /**
     * 首次启动时申请网络与设置相关权限
     */
    private void getPermission() {
        // The flag is set right after request() whatever the user answers, so this prompt is
        // attempted only on the first run that reaches here.
        if (!(boolean) SharePreferenceUtils.get(_mActivity, CST_APPINFO.IS_SHOW_PERMISSION, false)) {
            PermissionGen.with(this)
                    .addRequestCode(100)
                    .permissions(
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            Manifest.permission.WRITE_SETTINGS,
                            Manifest.permission.WRITE_APN_SETTINGS
                    )
                    .request();
            SharePreferenceUtils.put(_mActivity, CST_APPINFO.IS_SHOW_PERMISSION, true);
        }
    }

    /**
     * Selects tab 3 and shows the user page directly, without the token check the tab listener
     * makes.
     */
    public void LoginSuccess() {
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mFragments[3]);
    }

    public void LogoutSuccess() {
        // Clears the stored session values, pops anything above this fragment and shows the login
        // page under tab 3, matching what the tab listener shows when no token is stored.
        SharePreferenceUtils.remove(_mActivity, CST_APPINFO.TOKEN);
        SharePreferenceUtils.remove(_mActivity, CST_APPINFO.USER_HEAD_IMG);
        SharePreferenceUtils.remove(_mActivity, CST_APPINFO.USER_NAME);
        SharePreferenceUtils.remove(_mActivity, CST_APPINFO.ISVIP);
        getSupportDelegate().popTo(HomePageTabFragment.class, false);
        bottomBar.setCurrentItem(3);
        getSupportDelegate().showHideFragment(mFragments[4]);
    }

    /**
     * The two indexes are separate because tab 3 can stand for child 3 or child 4; for example,
     * toTab(4, 3) shows the login page with the fourth tab highlighted.
     */
    public void toTab(int fragmentIndex, int tabIndex){
        getSupportDelegate().popTo(HomePageTabFragment.class, false);
        bottomBar.setCurrentItem(tabIndex);
        getSupportDelegate().showHideFragment(mFragments[fragmentIndex]);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Every path returns true, so the back press is always consumed. While the guide flag
        // reads true nothing else happens. Otherwise a first press shows a toast and records the
        // time, and a second press within 2000 ms pops and ends the process. exitTime starts at 0,
        // so the very first press takes the toast branch.
        boolean isFirst = (boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.IS_GUIDE_FIRST, true);
        if (!isFirst) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.showShort(_mActivity, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                pop();
                System.exit(0);
            }
        }
        return true;
    }

    /**
     * Switches the overlay from the first guide step to the third, and a tap on the third step
     * hides it.
     */
    public void setFireHeadPicGuide() {
        lt_guide_one_step.setVisibility(View.GONE);
        lt_guide_three_step.setVisibility(View.VISIBLE);
        lt_guide_three_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setVisibility(View.GONE);
                IndexTang9Fragment indexTang9Fragment = findChildFragment(IndexTang9Fragment.class);
            }
        });
    }
}
