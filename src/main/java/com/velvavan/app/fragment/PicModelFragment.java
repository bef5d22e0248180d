/*
 * Shows a three-column image grid in one of two modes chosen by pageType. Mode 1 lists display
 * items and opens ShowGroupInfoActivity when an item child is clicked. Any other value lists
 * wallpapers, and mode 2 offers to save an image on long press. pageNum and exhibitionBeanList are
 * shared by the first load, pull-to-refresh and load-more. Refresh resets both to page 1 and an
 * empty list, load-more raises pageNum before asking, and each fetch appends its page to the list
 * and lowers pageNum again on failure.
 */
package com.velvavan.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.widget.ConfirmDialog;
import com.velvavan.app.widget.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class PicModelFragment extends RainBowDelagate{
    /**
     * The page most recently requested, starting at 1. It is shared by the three load paths, so
     * they must stay in step.
     */
    private int pageNum = 1;
    private int pageType;
    private SwipeRefreshLayout swipeFresh;
    private RecyclerView recycler_view;
    private PicModelAdapter picModelAdapter;
    private List<String> imgSelected = new ArrayList<>();
    /**
     * The single list shown by the adapter. Fetches append to it and refresh clears it, so its
     * order matches the pages loaded so far.
     */
    private List<ExhibitionBean> exhibitionBeanList = new ArrayList<>();

    public static PicModelFragment newInstance(int pageType) {
        Bundle args = new Bundle();
        args.putInt("pageType",pageType);
        PicModelFragment fragment = new PicModelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        hideTopBar(view);
        pageType = getArguments().getInt("pageType");
        swipeFresh = view.findViewById(R.id.id_swipefresh);
        recycler_view = view.findViewById(R.id.recycler_view);
        // The 3 here must match the span count given to GridSpacingItemDecoration on the next
        // lines, or the spacing is worked out for the wrong column count.
        GridLayoutManager layout = new GridLayoutManager(_mActivity,3);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(layout);
        recycler_view.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));
        picModelAdapter = new PicModelAdapter(_mActivity,exhibitionBeanList);
        recycler_view.setAdapter(picModelAdapter);
        // The adapter is bound to the RecyclerView before setEmptyView, which inflates the empty
        // layout into that view.
        picModelAdapter.bindToRecyclerView(recycler_view);
        picModelAdapter.setEmptyView(R.layout.layout_empty_view,recycler_view);
        // Only 1 selects the display list. Every other value takes the wallpaper path, with a
        // different title and endpoint.
        if (pageType == 1){
            setTopbar(view,"展示面",false);
            getExhibitionData(pageNum);
        }else {
            setTopbar(view,"表情包");
            getWallpaper(pageNum);
        }
        // The position indexes exhibitionBeanList directly. This works because the adapter shows
        // that same list.
        picModelAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            if (pageType == 1){
                Intent intent = new Intent(getContext(),ShowGroupInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("picPath",exhibitionBeanList.get(position).imgUrl);
                intent.putExtra("content",exhibitionBeanList.get(position).content);
                startActivity(intent);
            }
        });
        picModelAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The image URL is read from the clicked view's tag rather than from the list, so
                // the adapter must set that tag. Returning false leaves the long click unconsumed.
                if (pageType == 2){
                    String url = (String) view.getTag();
                    dialogSaveImg(url);
                }

                return false;
            }
        });
        onLoadMore();
        onRefresh();
    }

    /**
     * Saves only after confirmation and only for a non-empty URL. Cancel does nothing.
     */
    private void dialogSaveImg(String url) {
        new ConfirmDialog(_mActivity, "是否保存图片", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String content) {
                if (!TextUtils.isEmpty(url)){
                    //保存图片
                    CommonUtils.downLoadImg(_mActivity,url);
                }
            }
            @Override
            public void onCancel() {
            }
        }, "");
    }

    /**
     * Only pageType 1 and 2 request a next page. pageNum advances before the request is sent and
     * goes back when that page fails.
     */
    private void onLoadMore() {
        picModelAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNum++;
                switch (pageType){
                    case 1:
                        getExhibitionData(pageNum);
                        break;
                    case 2:
                        getWallpaper(pageNum);
                        break;
                }

            }
        },recycler_view);
    }

    /**
     * Both branches reset pageNum to 1, clear the list and notify before the request, so the grid
     * empties at once. The page 1 response then hands the list back through setNewData.
     */
    private void onRefresh() {
        swipeFresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (pageType==1){
                    pageNum = 1;
                    exhibitionBeanList.clear();
                    picModelAdapter.notifyDataSetChanged();
                    getExhibitionData(pageNum);
                }else {
                    pageNum = 1;
                    exhibitionBeanList.clear();
                    picModelAdapter.notifyDataSetChanged();
                    getWallpaper(pageNum);
                }

            }
        });
    }

    /**
     * Results are appended to the shared list. Page 1 hands the list to the adapter through
     * setNewData; later pages only notify. A page shorter than PAGE_SIZE ends load-more: with a
     * PAGE_SIZE of 10, a page of 6 items is the last one. loadMoreComplete is called only for
     * page > 1, because page 1 never comes from load-more.
     */
    private void getExhibitionData(int page) {
        HttpRestClient.builder().setUrl("display/surface/list")
                .setParams("page", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ExhibitionBean exhibitionBean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);

                        // The spinner is stopped before the code is checked, so it also stops on a
                        // non-200 reply.
                        if (swipeFresh!=null){
                            swipeFresh.setRefreshing(false);
                        }
                        if(exhibitionBean!=null && exhibitionBean.code == 200) {
                            exhibitionBeanList.addAll(exhibitionBean.data);
                            if (page==1){
                                picModelAdapter.setNewData(exhibitionBeanList);
                            }else {
                                picModelAdapter.notifyDataSetChanged();
                            }
                            if (exhibitionBean.data.size() < CST_APPINFO.PAGE_SIZE){
                                picModelAdapter.loadMoreEnd();
                            }else {
                                if (page>1){
                                    picModelAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            if (exhibitionBean != null) {
                                ToastUtil.showShort(_mActivity, exhibitionBean.message);
                            }
                            picModelAdapter.loadMoreFail();
                            // This checks the field, not the page argument. If load-more raised
                            // pageNum to 3 and that page fails, pageNum drops back to 2 and the
                            // next load-more asks for page 3 again. Page 1 never goes below 1.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (swipeFresh != null) {
                            swipeFresh.setRefreshing(false);
                        }
                        // A network error is handled like a non-200 reply: the load-more footer is
                        // marked failed, the page number is stepped back, and the error text is
                        // shown.
                        picModelAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }

    /**
     * Works like getExhibitionData but sends the page as pageNum. Unlike there, the spinner is
     * stopped on success only for page 1, and swipeFresh is used without a null check.
     */
    private void getWallpaper(int page) {
        HttpRestClient.builder().setUrl("couplesPic/getWallpaper")
                .setParams("pageNum", page)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        ExhibitionBean exhibitionBean = new GSONUtil<ExhibitionBean>().JsonStrToObject(response, ExhibitionBean.class);
                        if(exhibitionBean!=null && exhibitionBean.code == 200) {
                            exhibitionBeanList.addAll(exhibitionBean.data);
                            if (page==1){
                                picModelAdapter.setNewData(exhibitionBeanList);
                                // The spinner is stopped only here on success, because only page 1
                                // comes from the first load or a refresh.
                                swipeFresh.setRefreshing(false);
                            }else {
                                picModelAdapter.notifyDataSetChanged();
                            }

                            // The same end rule as for display items: a page shorter than
                            // PAGE_SIZE ends load-more, and a full later page lets load-more ask
                            // again.
                            if (exhibitionBean.data.size() < CST_APPINFO.PAGE_SIZE){
                                picModelAdapter.loadMoreEnd();
                            }else {
                                if (page>1){
                                    picModelAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            swipeFresh.setRefreshing(false);
                            if (exhibitionBean != null) {
                                ToastUtil.showShort(_mActivity, exhibitionBean.message);
                            }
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
                        // Mirrors the non-200 branch: spinner off, footer marked failed, and the
                        // page number stepped back above 1, then the error text is shown.
                        swipeFresh.setRefreshing(false);
                        picModelAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }
}
