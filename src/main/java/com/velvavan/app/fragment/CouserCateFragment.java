/*
 * Displays a course's catalogue entries, passed in the arguments, as a vertical list, and plays an
 * entry's video when it is tapped. onBindView only finds the RecyclerView and sets its layout
 * manager. onLazyInitView, which runs afterwards, reads the arguments, creates the adapter and
 * installs the click handling, so it relies on recyclerView already being assigned. Playback
 * through PLVideoViewNewActivity happens only when isBuy is 1; any other value shows a
 * members-only toast.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.CourseCateLogAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.CouserMuLuItem;
import com.velvavan.app.video.PLVideoViewNewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CouserCateFragment extends RainBowDelagate {
    private CourseCateLogAdapter courseCateLogAdapter;
    private RecyclerView recyclerView;
    private List<CouserMuLuItem> couserCataLogItems = new ArrayList<>();
    /**
     * Stays -1 until onLazyInitView reads the argument.
     */
    private int isBuy = -1;

    public static CouserCateFragment newInstance(List<CouserMuLuItem> couserCataLog
            , int isBuy) {
        Bundle args = new Bundle();
        // The cast requires the caller's list to implement Serializable at runtime, otherwise
        // newInstance throws ClassCastException.
        args.putSerializable("CateLog", (Serializable) couserCataLog);
        args.putInt("isBuy", isBuy);
        CouserCateFragment fragment = new CouserCateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
         couserCataLogItems = (List<CouserMuLuItem>) getArguments().getSerializable("CateLog");
         isBuy = getArguments().getInt("isBuy");

        courseCateLogAdapter = new CourseCateLogAdapter(couserCataLogItems);
        recyclerView.setAdapter(courseCateLogAdapter);

        courseCateLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (isBuy == 1) {
                    // The position indexes the same list the adapter was built with, so the tapped
                    // row and its videoLink line up.
                    CouserMuLuItem item = couserCataLogItems.get(position);
                    PLVideoViewNewActivity.Launch(_mActivity, item.videoLink, false);
                } else {
                    ToastUtil.showShort(_mActivity, R.string.is_member_can_watch_vedio);
                }
            }
        });
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(_mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);

    }
}
