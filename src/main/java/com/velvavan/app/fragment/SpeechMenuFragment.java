/*
 * Shows the top-level categories as a horizontal list, using a page bean passed in the arguments.
 * Tapping an entry marks it checked and asks the parent home fragment to swap in a subcategory
 * fragment built for that index. Both menus read the same page bean, so they stay in step by
 * position.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvavan.app.R;
import com.velvavan.app.adapter.SpeechMenuAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.model.VerbalTrickPageBean;

import java.util.ArrayList;
import java.util.List;

public class SpeechMenuFragment extends RainBowDelagate {
    private RecyclerView recyclerView;

    private SpeechMenuAdapter speechMenuAdapter;
    private List<VerbalTrickPageBean.VerbalTrickCategorys> menuList = new ArrayList<>();

    private VerbalTrickPageBean verbalTrickPageBean;

    /**
     * The bean is stored as Serializable under "Type" and read back in onBindView, so it must not
     * be null.
     */
    public static SpeechMenuFragment newInstance(VerbalTrickPageBean speechClassifyBean) {
        Bundle args = new Bundle();
        args.putSerializable("Type", speechClassifyBean);

        SpeechMenuFragment fragment = new SpeechMenuFragment();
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
        verbalTrickPageBean = (VerbalTrickPageBean) arguments.getSerializable("Type");

        // Copies the categories once. Index n here is index n in the subcategory fragment's own
        // copy, which showContent relies on when it passes the position across.
        menuList.addAll(verbalTrickPageBean.data.categorys);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);



        speechMenuAdapter = new SpeechMenuAdapter(menuList);
        recyclerView.setAdapter(speechMenuAdapter);
        speechMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                speechMenuAdapter.setItemChecked(position);
                showContent(position);
            }
        });

    }




    /**
     * Casts the parent delegate to SpeechArtHomeFragment, so this fragment has to be hosted there.
     * Each tap creates a new subcategory fragment instead of updating the one already shown.
     */
    private void showContent(int position) {

        speechMenuAdapter.setItemChecked(position);

        SpeechSecondMenuFragment secondMenuFragment= SpeechSecondMenuFragment.newInstance(verbalTrickPageBean, position);

        ((SpeechArtHomeFragment)getParentDelegate()).switchContentFragment(secondMenuFragment);

    }



}
