/*
 * Shows the couple avatars for one menu id in a four-column grid. onCreate reads the id from the
 * arguments. onBindView then builds the grid and fetches couplesPic/getByType with that id as
 * type, appending the returned items to the list the adapter shares. Tapping an item opens it in
 * ShowGroupInfoActivity, and long-pressing offers to save the image whose URL is held in the
 * pressed view's tag.
 */
package com.velvavan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.activity.ShowGroupInfoActivity;
import com.velvavan.app.adapter.CoupleAvatarContentAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.HeadPicBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class CoupleContentFragment extends RainBowDelagate {

    private RecyclerView recycler_view;
    /**
     * Shared with the adapter; getCoupleAvatars only ever appends to it.
     */
    private List<HeadPicBean> headPicBeanList = new ArrayList<>();
    private CoupleAvatarContentAdapter coupleAvatarContentAdapter;
    private static final String ARG_MENU = "arg_menu";
    /**
     * Menu id read from the arguments. It stays null when the fragment has no arguments.
     */
    private String mMenu;

    /**
     * menu is the id of a menu entry. It is sent as the "type" parameter to couplesPic/getByType.
     */
    public static CoupleContentFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        CoupleContentFragment fragment = new CoupleContentFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the id here, before onBindView, ensures mMenu is set by the time
        // getCoupleAvatars sends it.
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // 设置无动画
        return new DefaultNoAnimator();
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // initView must run first, because it creates the adapter that the listeners below and the
        // request callback use.
        initView(view);
        getCoupleAvatars();

        coupleAvatarContentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The pressed view's tag is cast to String and used as the image URL. A non-String
                // tag would throw, and a null or empty tag makes the confirm button do nothing.
                String tag = (String) view.getTag();
                dialogSaveImg(tag);
                return true;
            }
        });

        coupleAvatarContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the tapped item's image URL and content, looked up
                // by adapter position in headPicBeanList.
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picPath", headPicBeanList.get(position).imageUrl);
                intent.putExtra("content", headPicBeanList.get(position).content);
                startActivity(intent);
            }
        });
    }



    private void dialogSaveImg(String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                // Only a non-empty URL is downloaded, and cancel does nothing.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(_mActivity, url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }



    public void getCoupleAvatars() {
        // The response must parse and carry a data list, or the list is left as it is. Items are
        // appended to whatever the list already holds. Errors toast the message they report.
        HttpRestClient.builder()
                .setUrl("couplesPic/getByType")
                .setParams("type", mMenu)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Logs the raw response at error level under the tag response.
                        Log.e("response",response);
                        HeadPicBean headPicBean = (HeadPicBean) new GSONUtil<>().JsonStrToObject(response, HeadPicBean.class);
                        if (headPicBean != null && headPicBean.data != null) {
                            headPicBeanList.addAll(headPicBean.data);
                            coupleAvatarContentAdapter.notifyDataSetChanged();
                        }
                    }
                }).error(new IError() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.showShort(_mActivity, msg);
            }
        }).build().get();
    }

    private void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        // Four columns. The screen width goes to the adapter together with the shared list.
        int spanCount = 4;
        GridLayoutManager manager = new GridLayoutManager(_mActivity,spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);

        int screenWidth = DensityUtil.getScreenWidth(_mActivity);

        coupleAvatarContentAdapter = new CoupleAvatarContentAdapter(headPicBeanList, screenWidth);
        recycler_view.setAdapter(coupleAvatarContentAdapter);
    }
}
