/*
 * Builds the course home screen as one vertical RecyclerView of mixed row types, all held in
 * courseItemBeanList. initData fetches "curriculum" with the banner version number and the stored
 * token. It runs when the fragment is first lazily shown and again on each pull-to-refresh. On
 * success the list is cleared, rebuilt in display order by bindData, and the adapter is notified.
 * The click listener reads ids and titles that the row views carry as tags and opens a list
 * screen, the video teaching screen or a course detail screen. The refresh spinner is stopped on
 * every response and error path.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.CoursesAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.CourseClassifyBean;
import com.velvavan.app.model.CourseGridItemBean;
import com.velvavan.app.model.CourseItemBean;
import com.velvavan.app.model.CourseSortItemBean;
import com.velvavan.app.model.CoursesPageBean;
import com.velvavan.app.model.HomeTitleItemBean;
import com.velvavan.app.model.VideoItemBean;
import com.velvavan.app.utils.ListSplitUtils;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两性课程
 */
public class CoursesFragment extends RainBowDelagate {
    RelativeLayout rlt_topbar;
    MyRecyclerView myRecyclerView;
    private SwipeRefreshLayout home_refresh;

    CoursesAdapter coursesAdapter;
    /**
     * The adapter is built over this instance, so changes are made by clearing and refilling it in
     * place before notifyDataSetChanged rather than by assigning a new list.
     */
    List<CourseItemBean> courseItemBeanList = new ArrayList<CourseItemBean>();

    public static CoursesFragment newInstance() {
        Bundle args = new Bundle();
        CoursesFragment fragment = new CoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_courses;
    }


    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {

        setTopbar(rootView, "恋爱学堂", true);

        rlt_topbar = rootView.findViewById(R.id.rlt_topbar);
        myRecyclerView = rootView.findViewById(R.id.recyclerView);
        home_refresh = rootView.findViewById(R.id.home_refresh);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(mLayoutManager);
        coursesAdapter = new CoursesAdapter(courseItemBeanList, _mActivity);
        myRecyclerView.setAdapter(coursesAdapter);

        // Must run after the adapter is created, because it registers the listener on
        // coursesAdapter.
        onClickListener();

        home_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the same full request. There is no paging; the whole list is
                // rebuilt.
                initData();
            }
        });

    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for onLazyInitView instead of onBindView, so the request is made
        // when the fragment is first shown rather than as soon as its view exists.
        initData();
    }

    private void onClickListener() {
        coursesAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_more:
                        // A title row's tag holds the HomeTitleItemBean built in bindData; a null
                        // tag makes the tap do nothing.
                        HomeTitleItemBean homeTitleItemBean = (HomeTitleItemBean) view.getTag();
                        if (homeTitleItemBean != null) {
                            // The video section's title bean is created in bindData with exactly
                            // this name and no id, so it is recognised by name and opens
                            // VideoTeachFragment. Course-type titles carry the type id and name
                            // that CouserListFragment needs.
                            if (homeTitleItemBean.titleName.equals("推荐视频")) {
                                _mActivity.start(VideoTeachFragment.newInstance());
                            } else {
                                CouserListFragment couserListFragment = CouserListFragment.newInstance(homeTitleItemBean.id, homeTitleItemBean.titleName);
                                _mActivity.start(couserListFragment);
                            }
                        }
                        break;
                    // Single course rows and the left and right cells of a two-course grid row
                    // behave the same way. The default tag gives the course id, and the tag keyed
                    // by R.id.courseTitle gives the title for the detail screen.
                    case R.id.rlt_list_item:
                        String courseId = (String) view.getTag();
                        String courseTitle = (String) view.getTag(R.id.courseTitle);
                        VideoCourseDetailFragment videoCourseDetailFragment = VideoCourseDetailFragment.newInstance(courseTitle, courseId);
                        _mActivity.start(videoCourseDetailFragment);
                        break;
                    case R.id.rlt_left:
                        String leftCourseId = (String) view.getTag();
                        String leftCourseTitle = (String) view.getTag(R.id.courseTitle);
                        VideoCourseDetailFragment leftDetailFragment = VideoCourseDetailFragment.newInstance(leftCourseTitle, leftCourseId);
                        _mActivity.start(leftDetailFragment);
                        break;
                    case R.id.rlt_right:
                        String rightCourseId = (String) view.getTag();
                        String rightCourseTitle = (String) view.getTag(R.id.courseTitle);
                        VideoCourseDetailFragment rightDetailFragment = VideoCourseDetailFragment.newInstance(rightCourseTitle, rightCourseId);
                        _mActivity.start(rightDetailFragment);
                        break;
                }
            }
        });
    }

    private void initData() {
        // Falls back to an empty token when none is stored, and the request is still sent.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("curriculum")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        CoursesPageBean coursesPageBean = new GSONUtil<CoursesPageBean>().JsonStrToObject(response, CoursesPageBean.class);
                        if (coursesPageBean != null && coursesPageBean.code == 200) {
                            // Clearing only on success keeps the previous rows on screen when the
                            // server returns an error code.
                            courseItemBeanList.clear();
                            bindData(coursesPageBean);
                            coursesAdapter.notifyDataSetChanged();
                        } else if (coursesPageBean != null) {
                            ToastUtil.showShort(_mActivity, coursesPageBean.message);
                        }
                        // Stops the spinner for both the 200 and non-200 branches, and also when
                        // the response could not be parsed.
                        home_refresh.setRefreshing(false);
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // A network error leaves the current rows untouched; it only stops the
                        // spinner and shows the message.
                        home_refresh.setRefreshing(false);
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .get();
    }


    /**
     * Appends rows in display order: a banner row when banners is non-null, then a title row plus
     * one row per video when videos is non-empty, then one hint row always, then each course type
     * that has at least one course. The type at position 0 of curriculumTypes becomes a single
     * horizontal row holding all its courses, and each later type becomes grid rows. Example:
     * banners, 3 videos and types [A with 4 courses, B with 0, C with 3] give banner, title, 3
     * video rows, hint, A title, A horizontal row, C title, then one grid row per group returned
     * for C.
     */
    private void bindData(CoursesPageBean coursesPageBean) {

        //轮播图
        if (coursesPageBean.data.banners != null) {
            CourseItemBean bannerItem = new CourseItemBean();
            bannerItem.ViewType = CourseItemBean.BANNER;
            bannerItem.bannerList = coursesPageBean.data.banners;
            courseItemBeanList.add(bannerItem);
        }

        //设置视频
        List<VideoItemBean> videos = coursesPageBean.data.videos;
        if (videos!=null && videos.size()>0) {
            CourseItemBean courseTitleItemBean = new CourseItemBean();
            courseTitleItemBean.ViewType = CourseItemBean.TITLE_ITEM;
            HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
            homeTitleItemBean.titleName = "推荐视频";
            courseTitleItemBean.courseTitleItemBean = homeTitleItemBean;
            courseItemBeanList.add(courseTitleItemBean);

            for (int j = 0; j < videos.size(); j++) {
                CourseItemBean videoItem = new CourseItemBean();
                videoItem.ViewType = CourseItemBean.VIDEO_LIST_ITEM;
                videoItem.videoItemBean = videos.get(j);
                courseItemBeanList.add(videoItem);
            }

        }
        CourseItemBean hintItem = new CourseItemBean();
        hintItem.ViewType = CourseItemBean.TITLE_HINT;
        courseItemBeanList.add(hintItem);

        //设置视频课程
        List<CourseClassifyBean> curriculumTypes = coursesPageBean.data.curriculumTypes;
        for (int i = 0; i < curriculumTypes.size(); i++) {
            if (curriculumTypes.get(i).curriculums.size() > 0) {
                CourseItemBean courseTitleItemBean = new CourseItemBean();
                courseTitleItemBean.ViewType = CourseItemBean.TITLE_ITEM;
                HomeTitleItemBean homeTitleItemBean = new HomeTitleItemBean();
                homeTitleItemBean.id = coursesPageBean.data.curriculumTypes.get(i).id;
                homeTitleItemBean.titleName = coursesPageBean.data.curriculumTypes.get(i).name;
                courseTitleItemBean.courseTitleItemBean = homeTitleItemBean;
                courseItemBeanList.add(courseTitleItemBean);

                // Checks the index, not whether this is the first non-empty type. If type 0 has no
                // courses, no horizontal row appears at all, and type 1 is laid out as grid rows.
                if (i == 0) {
                    CourseItemBean courseItemBean = new CourseItemBean();
                    courseItemBean.ViewType = CourseItemBean.HORIZONTAL_ITEM;
                    CourseGridItemBean courseGridItemBean = new CourseGridItemBean();
                    // The horizontal row takes the type's course list itself as its items.
                    courseGridItemBean.gridItemBeans = curriculumTypes.get(i).curriculums;
                    courseItemBean.courseGridItemBean = courseGridItemBean;
                    courseItemBeanList.add(courseItemBean);
                } else {
                    // fixedGrouping is called with 2 to fill the two-cell rows. A null result
                    // leaves only the title row for this type.
                    List lists = ListSplitUtils.fixedGrouping(coursesPageBean.data.curriculumTypes.get(i).curriculums, 2);
                    if (lists != null) {
                        for (List list : (List<List>) lists) {
                            CourseItemBean courseItemBean = new CourseItemBean();
                            courseItemBean.ViewType = CourseItemBean.GRID_NORMAL_ITEM;
                            CourseGridItemBean courseGridItemBean = new CourseGridItemBean();
                            // Grid rows copy each group's elements into the new bean's own
                            // gridItemBeans list.
                            courseGridItemBean.gridItemBeans.addAll(list);
                            courseItemBean.courseGridItemBean = courseGridItemBean;
                            courseItemBeanList.add(courseItemBean);
                        }
                    }
                }

            }
        }
    }


    private CourseItemBean setData(String id1, String id2) {
        CourseItemBean sortItem = new CourseItemBean();
        sortItem.ViewType = CourseItemBean.SORT_ITEM;
        CourseSortItemBean courseSortItemBean = new CourseSortItemBean();
        CourseSortItemBean.SortItemBean sortItemBean1 = courseSortItemBean.new SortItemBean();
        sortItemBean1.type = 1;
        sortItemBean1.id = "1";

        CourseSortItemBean.SortItemBean sortItemBean2 = courseSortItemBean.new SortItemBean();
        sortItemBean2.type = 2;
        sortItemBean2.id = id1;

        CourseSortItemBean.SortItemBean sortItemBean3 = courseSortItemBean.new SortItemBean();
        sortItemBean3.type = 3;
        sortItemBean3.id = id2;

        courseSortItemBean.sortItemBeanList.add(sortItemBean1);
        courseSortItemBean.sortItemBeanList.add(sortItemBean2);
        courseSortItemBean.sortItemBeanList.add(sortItemBean3);


        sortItem.courseSortItemBean = courseSortItemBean;

        courseSortItemBean.sortItemBeanList.add(sortItemBean1);
        courseSortItemBean.sortItemBeanList.add(sortItemBean2);
        courseSortItemBean.sortItemBeanList.add(sortItemBean3);

        sortItem.courseSortItemBean = courseSortItemBean;
        return sortItem;
    }


}
