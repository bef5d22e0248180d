/*
 * Shows the subcategories of one category as a three-column grid, taking the page bean and a
 * category index from its arguments. Tapping a cell opens the word list with that subcategory's id
 * and name.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvavan.app.R;
import com.velvavan.app.adapter.SpeechSecondMenuAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.VerbalTrickPageBean;

import java.util.ArrayList;
import java.util.List;

public class SpeechSecondMenuFragment extends RainBowDelagate {
    private RecyclerView recyclerView;


    private SpeechSecondMenuAdapter speechSecondMenuAdapter;

    private List<VerbalTrickPageBean.VerbalTrickCategorys> menuList = new ArrayList<>();
    /**
     * Category index from the arguments. The click handler's parameter is also named position, so
     * the handler reaches this field through the outer-class qualifier.
     */
    private int position;

    public static SpeechSecondMenuFragment newInstance(VerbalTrickPageBean speechClassifyBean,int position) {
        Bundle args = new Bundle();
        args.putSerializable("Type", speechClassifyBean);
        args.putInt("position", position);
        SpeechSecondMenuFragment fragment = new SpeechSecondMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_avatars_menu_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);

        Bundle arguments = getArguments();
        VerbalTrickPageBean verbalTrickPageBean = (VerbalTrickPageBean) arguments.getSerializable("Type");
        position = arguments.getInt("position");

        menuList.addAll(verbalTrickPageBean.data.categorys);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);



        // position must be a valid index into the category list, or get throws. The adapter
        // receives that category's childs list directly.
        speechSecondMenuAdapter = new SpeechSecondMenuAdapter(menuList.get(position).childs);
        recyclerView.setAdapter(speechSecondMenuAdapter);
        speechSecondMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The qualified field is the category and the bare position is the tapped cell.
                // For example, category 2 and cell 0 open childs[0] of categorys[2], with no
                // keyword.
                _mActivity.start(VerbalTrickListFragment.newInstance(null,menuList.get(SpeechSecondMenuFragment.this.position).childs.get(position).id,menuList.get(SpeechSecondMenuFragment.this.position).childs.get(position).name));
            }
        });

    }

}
