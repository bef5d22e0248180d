/*
 * Shows one display type's items in a two-column grid and pages through them. The type id comes
 * from the arguments in onCreate. getShowGroup requests the current pageNum for that type and
 * appends each page to exhibitionBeanList, which the adapter was created over. Load-more raises
 * pageNum before each request, and the failure paths lower it again. Tapping a child view of an
 * item opens ShowGroupInfoActivity with that item's image path and content.
 */
package com.velvavan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.velvavan.app.adapter.PicModelAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.ExhibitionBean;
import com.velvavan.app.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ShowGroupContentFragment extends RainBowDelagate {
    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String ARG_MENU = "arg_menu";
    private String mMenu;
    private RecyclerView recycler_view;
    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();
    private PicModelAdapter picModelAdapter;
    private int pageNum = 1;

    public static ShowGroupContentFragment newInstance(String menu) {
        Bundle args = new Bundle();
        args.putString(ARG_MENU, menu);
        ShowGroupContentFragment fragment = new ShowGroupContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are checked for null, so an instance made without newInstance keeps mMenu
        // null.
        Bundle args = getArguments();
        if (args != null) {
            mMenu = args.getString(ARG_MENU);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Returning DefaultNoAnimator makes this fragment appear and get replaced without a
        // transition animation.
        return new DefaultNoAnimator();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_content;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // initView must run first. It creates picModelAdapter, which both the load-more listener
        // and the click listener below need.
        initView(view);
        getShowGroup();

       picModelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
           @Override
           public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
               // The position indexes exhibitionBeanList, the same list the adapter shows, to pick
               // the image path and content passed as extras.
               Intent intent=new Intent(getContext(),ShowGroupInfoActivity.class);
               // If ShowGroupInfoActivity is already in the task, the activities above it are
               // closed instead of a new copy being stacked on top.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               intent.putExtra("picPath",exhibitionBeanList.get(position).imgUrl);
               intent.putExtra("content",exhibitionBeanList.get(position).content);
               startActivity(intent);
           }
       });
    }

    private void initView(View view) {
        recycler_view = view.findViewById(R.id.recycler_view);
        // Two columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(gridLayoutManager);
        DensityUtil.getScreenWidth(_mActivity);
        picModelAdapter = new PicModelAdapter(getContext(), exhibitionBeanList);
        recycler_view.setAdapter(picModelAdapter);
        onLoadMore();
    }

    private void onLoadMore() {
        picModelAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before fetching, and put back if that page fails. The list
                // is only appended to and is never cleared here.
                pageNum++;
                getShowGroup();
            }
        }, recycler_view);

    }

    /**
     * Sends a GET for the current pageNum field and mMenu as typeId. It takes no page argument, so
     * callers set the field before calling.
     */
    public void getShowGroup() {
        HttpRestClient.builder()
                .setUrl("display/surface/list")
                .setParams("typeId", mMenu)
                .setParams("page", pageNum)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("response", response);
                        ExhibitionBean bean = (ExhibitionBean) new GSONUtil().JsonStrToObject(response, ExhibitionBean.class);
                        if (bean != null && bean.code == 200) {
                            // Rows are appended. Page 1 hands the list to the adapter with
                            // setNewData, and later pages redraw with notifyDataSetChanged.
                            exhibitionBeanList.addAll(bean.data);
                            if (pageNum == 1) {
                                picModelAdapter.setNewData(exhibitionBeanList);
                            } else {
                                picModelAdapter.notifyDataSetChanged();
                            }

                            // Fewer rows than PAGE_SIZE means no more pages. If PAGE_SIZE is 10
                            // and 4 rows come back, loadMoreEnd stops further requests. A full
                            // page after the first calls loadMoreComplete, so the next scroll asks
                            // again.
                            if (bean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                picModelAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    picModelAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            // A rejected reply marks load-more as failed and steps pageNum back. A
                            // failed page 3 leaves pageNum at 2, so the next load-more asks for
                            // page 3 again. Page 1 is kept.
                            picModelAdapter.loadMoreFail();
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // The error path undoes the page step the same way and shows the error
                        // message.
                        picModelAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }
}
