/*
 * Shows a course's comments in a vertical list. newInstance packs the comment list and course id
 * into the arguments. onBindView finds the RecyclerView and gives it a layout manager, and
 * onLazyInitView then reads the arguments and attaches the adapter, so it needs onBindView to have
 * run first. getCommentData appends one comment and redraws the list.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvavan.app.R;
import com.velvavan.app.adapter.CourseCommentAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.CouserCommentItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程评论
 */
public class CouserReplyFragment extends RainBowDelagate {

    private RecyclerView recyclerView;
    /**
     * Replaced in onLazyInitView by the list read from the arguments. The adapter is built from
     * that list, and getCommentData appends to it.
     */
    private List<CouserCommentItem> couserCommentItems = new ArrayList<>();
    private CourseCommentAdapter courseCommentAdapter;
    private String courseId;

    public static CouserReplyFragment newInstance(String courseId, List<CouserCommentItem> item) {
        Bundle args = new Bundle();
        // The cast needs a List implementation that is serializable, such as ArrayList; any other
        // list throws ClassCastException here.
        args.putSerializable("Comment", (Serializable) item);
        args.putString("courseId", courseId);
        CouserReplyFragment fragment = new CouserReplyFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public Object setLayout() {
        return R.layout.fragment_course_comment;
    }

    private void assignViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Reads back the list stored by newInstance, with an unchecked cast.
        couserCommentItems = (List<CouserCommentItem>) getArguments().getSerializable("Comment");
        courseId = getArguments().getString("courseId");
        courseCommentAdapter = new CourseCommentAdapter(couserCommentItems);
        recyclerView.setAdapter(courseCommentAdapter);
        //评论的点击事件
        courseCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped view's tag is cast to String, so any other tag type throws
                // ClassCastException.
                Log.e("111-->", "" + (String) view.getTag());
            }
        });
        // Set after the adapter is attached; the adapter shows this layout while the list has no
        // items.
        courseCommentAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);

    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        assignViews(view);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    //接收评论
    public void getCommentData(CouserCommentItem item) {
        couserCommentItems.add(item);
        courseCommentAdapter.notifyDataSetChanged();
    }

}
