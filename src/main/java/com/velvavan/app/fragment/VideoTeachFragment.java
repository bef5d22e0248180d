/*
 * Fetches the video course list from "curriculum" with a GET that carries bannelVersionNum and the
 * stored token, and shows it in a refreshable RecyclerView. A good answer (code 200) replaces the
 * shared videoList with data.videos and then notifies the adapter. A tap passes the video's link
 * and showVip value to CommonUtils.isMemberCanWatchVideo. There is no paging, so a refresh reloads
 * the whole list.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.VideoListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.CoursesPageBean;
import com.velvavan.app.model.VideoItemBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频课程: the videos of "curriculum".
 */
public class VideoTeachFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private VideoListAdapter videoListAdapter;
    /**
     * This is the adapter's own list, so it is cleared and refilled in place rather than replaced.
     */
    private List<VideoItemBean> videoList = new ArrayList<>();

    public static VideoTeachFragment newInstance() {
        Bundle args = new Bundle();
        VideoTeachFragment fragment = new VideoTeachFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "视频课程");
        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        videoListAdapter = new VideoListAdapter(videoList);
        recyclerView.setAdapter(videoListAdapter);

        videoListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into videoList, the list the adapter was
                // built on.
                VideoItemBean video = videoList.get(position);
                CommonUtils.isMemberCanWatchVideo(_mActivity, video.videoLink, video.showVip, false);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh runs the same full request as the first load.
                getVideos();
            }
        });
        getVideos();
    }

    private void getVideos() {
        // The token is "" when none is stored.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("curriculum")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CoursesPageBean coursesPageBean = new GSONUtil<CoursesPageBean>().JsonStrToObject(response, CoursesPageBean.class);
                        // The spinner is stopped as soon as any answer arrives, before its code is
                        // checked.
                        swipeRefresh.setRefreshing(false);
                        if (coursesPageBean != null && coursesPageBean.code == 200) {
                            // The list is cleared only on code 200, so a failed answer leaves the
                            // old rows on screen.
                            videoList.clear();
                            // If data or videos is null, a good answer shows an empty list.
                            if (coursesPageBean.data != null && coursesPageBean.data.videos != null) {
                                videoList.addAll(coursesPageBean.data.videos);
                            }
                            videoListAdapter.notifyDataSetChanged();
                        } else if (coursesPageBean != null) {
                            ToastUtil.showShort(_mActivity, coursesPageBean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // A request error stops the spinner and shows the error message.
                        swipeRefresh.setRefreshing(false);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }
}
