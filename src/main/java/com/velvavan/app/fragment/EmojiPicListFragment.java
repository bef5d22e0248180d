/*
 * Shows one category's pictures in a three-column grid, using the category id passed in through
 * the arguments. onCreate reads the id. onBindView builds the grid and adapter, requests the
 * pictures, then wires the taps. A tap opens ShowGroupInfoActivity with the item's image url and
 * content. A long press asks for confirmation, then downloads the url held in the pressed view's
 * tag. Transitions are not animated, so a category switch in the parent appears at once.
 */
package com.velvavan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.velvavan.app.adapter.EmojiContentAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.HeadPicBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class EmojiPicListFragment extends RainBowDelagate {
    /**
     * Bundle key under which newInstance stores the category id.
     */
    private static final String ARG_MENU = "arg_menu";

    /**
     * Category id sent as typeId. It stays null if there are no arguments or the key is absent.
     */
    private String mMenu;
    private RecyclerView recycler_view;
    /**
     * The adapter is built over this list, and fetched items are appended to it before the adapter
     * is notified.
     */
    private List<HeadPicBean> headPicBeanList = new ArrayList<>();
    private EmojiContentAdapter emojiContentAdapter;

    public static EmojiPicListFragment newInstance(String menu) {

        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        EmojiPicListFragment fragment = new EmojiPicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
        }
    }


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // No enter or exit animation, so a replaced grid is swapped instantly.
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_wxcircle_content;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // Must run first: the request callback and both listeners below use the adapter that
        // initView creates.
        initView(view);
        getCoupleAvatars();

        //长按保存
        emojiContentAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The url comes from the pressed child view's tag; a tag that is not a String
                // throws ClassCastException.
                String url = (String) view.getTag();
                dialogSaveImg(url);
                // Returning true consumes the long press so it goes no further.
                return true;
            }
        });

        //单击查看大图
        emojiContentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), ShowGroupInfoActivity.class);
                // If the activity is already in the task, the activities above it are cleared and
                // that instance receives the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // position indexes headPicBeanList, the same list the adapter displays.
                intent.putExtra("picPath", headPicBeanList.get(position).imageUrl);
                intent.putExtra("content", headPicBeanList.get(position).content);
                startActivity(intent);

            }
        });
    }

    private void dialogSaveImg(String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String sContent) {
                // A null or empty url downloads nothing; the dialog's text argument is not used.
                if (!TextUtils.isEmpty(url)) {
                    CommonUtils.downLoadImg(_mActivity, url);
                }
            }

            @Override
            public void onCancel() {

            }
        }, "");
    }

    private void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);

        GridLayoutManager manager = new GridLayoutManager(_mActivity, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);

        int screenWidth = DensityUtil.getScreenWidth(_mActivity);
        // The adapter gets the screen width as well as the shared list.
        emojiContentAdapter = new EmojiContentAdapter(headPicBeanList, screenWidth);
        recycler_view.setAdapter(emojiContentAdapter);


    }

    /**
     * Asks for page 1 with a page size of 100, so a category shows at most one page of up to 100
     * pictures. Each call appends, so calling it again adds the same items a second time.
     */
    public void getCoupleAvatars() {
        HttpRestClient.builder()
                .setUrl("couplesPic/getWallpaper")
                .setParams("typeId", mMenu)
                .setParams("page", 1)
                .setParams("pageSize", 100)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        HeadPicBean headPicBean = new GSONUtil<HeadPicBean>().JsonStrToObject(response, HeadPicBean.class);
                        // A response that does not parse, or has no data, leaves the grid
                        // unchanged; the response code is not checked.
                        if (headPicBean != null && headPicBean.data != null) {
                            headPicBeanList.addAll(headPicBean.data);
                            emojiContentAdapter.notifyDataSetChanged();
                        }
                    }

                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }

}
