/*
 * Shows a two-column grid of picture items for one menu id and lets the user open or save each
 * picture. newInstance stores the id in the arguments, onCreate reads it into mMenu, and
 * onBindView builds the grid, starts one GET request with that id and attaches the click handlers.
 * The response is parsed into HeadPicBean records and appended to headPicBeanList, and then the
 * adapter is told to redraw. A tap opens ShowGroupInfoActivity with the item's picture and text,
 * and a long press offers to download the URL held in the pressed view's tag.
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
import com.velvavan.app.adapter.WxCircleContentAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.HeadPicBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class WxCirclePicListFragment extends RainBowDelagate {
    /**
     * Argument key shared by newInstance and onCreate, so both must use the same string.
     */
    private static final String ARG_MENU = "arg_menu";
    /**
     * Menu id sent as typeId; it stays null when the fragment has no arguments.
     */
    private String mMenu;
    private RecyclerView recycler_view;
    private WxCircleContentAdapter wxCircleContentAdapter;
    /**
     * Rows that the tap handler reads by position; getCoupleAvatars appends to this list.
     */
    private List<HeadPicBean> headPicBeanList = new ArrayList<>();

    /**
     * Empty public constructor so the framework can recreate the fragment; the menu id then comes
     * back from the saved arguments.
     */
    public WxCirclePicListFragment() {
    }

    public static WxCirclePicListFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        WxCirclePicListFragment fragment = new WxCirclePicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMenu = arguments.getString(ARG_MENU);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_wxcircle_content;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // initView must run first, because it creates wxCircleContentAdapter, which the success
        // callback and both listener registrations below dereference.
        initView(rootView);
        getCoupleAvatars();

        wxCircleContentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The URL comes from the child view's tag rather than from headPicBeanList, so the
                // tag must hold a String or this cast fails.
                String url = (String) view.getTag();
                dialogSaveImg(url);
                // Returning true marks the long press as handled.
                return true;
            }
        });
        wxCircleContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // position indexes headPicBeanList directly, so the adapter's positions must match
                // this list.
                intent.putExtra("picPath", headPicBeanList.get(position).imgUrl);
                intent.putExtra("content", headPicBeanList.get(position).content);
                startActivity(intent);
            }
        });
    }

    private void dialogSaveImg(final String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                // A null or empty URL makes confirming do nothing.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(_mActivity, url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }

    private void initView(View rootView) {
        recycler_view = rootView.findViewById(R.id.recycler_view);
        // Two columns.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 2);
        manager.setOrientation(RecyclerView.VERTICAL);
        recycler_view.setLayoutManager(manager);
        // The adapter receives the screen width as measured by DensityUtil.
        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        wxCircleContentAdapter = new WxCircleContentAdapter(headPicBeanList, screenWidth);
        recycler_view.setAdapter(wxCircleContentAdapter);
    }

    public void getCoupleAvatars() {
        // Asks only for page 1 with pageSize 100, so a menu id shows at most 100 items:
        // typeId=mMenu, page=1, pageSize=100.
        HttpRestClient.builder()
                .setUrl("display/surface/list")
                .setParams("typeId",mMenu)
                .setParams("page",1)
                .setParams("pageSize",100)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        HeadPicBean headPicBean = new GSONUtil<HeadPicBean>().JsonStrToObject(response, HeadPicBean.class);
                        // If parsing gives null or no data list, nothing is added and no redraw
                        // happens.
                        if (headPicBean != null && headPicBean.data != null) {
                            headPicBeanList.addAll(headPicBean.data);
                            wxCircleContentAdapter.notifyDataSetChanged();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On error the grid keeps the rows it already has and only the message is
                        // shown.
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }


}
