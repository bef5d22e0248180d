/*
 * Shows paged groups of chat lines from "word/list", looked up by a keyword or by a category child
 * id, in one RecyclerView. getList posts the request, turns each group into a type-2 row, and on
 * page 1 puts a type-1 search row first when there is a keyword and adds a type-4 empty row when
 * nothing came back. Pull-to-refresh and the search row both restart at page 1 through
 * loadFirstPage, while load-more advances pageNum. keyWord, wordId, pageNum and itemBeans are
 * shared by all of these paths. A tap on a locked part of a group opens the membership prompt.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.VerbalTrickListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.VerbalTrickListItemBean;
import com.velvavan.app.model.VerbalTrickListPageBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 话术列表: the groups of a keyword search (keyWord) or of a category child (wordId), from
 * "word/list".
 */
public class VerbalTrickListFragment extends RainBowDelagate {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private VerbalTrickListAdapter adapter;
    /**
     * The same list object is given to the adapter, so getList changes it in place: page 1 clears
     * and rebuilds it, and later pages append to it.
     */
    private List<VerbalTrickListItemBean> itemBeans = new ArrayList<>();
    /**
     * When keyWord is non-empty, getList sends it and ignores wordId; search() sets keyWord and
     * clears wordId.
     */
    private String keyWord;
    private String wordId;
    /**
     * The page number starts at 1. Load-more increments it and loadFirstPage resets it.
     */
    private int pageNum = 1;

    /**
     * Either keyWord or wordId may be null. getList sends keyWord if it is non-empty, and
     * otherwise sends wordId, using "" when wordId is null.
     */
    public static VerbalTrickListFragment newInstance(String keyWord, String wordId, String title) {
        Bundle args = new Bundle();
        args.putString("keyWord", keyWord);
        args.putString("wordId", wordId);
        args.putString("title", title);
        VerbalTrickListFragment fragment = new VerbalTrickListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // The arguments come from newInstance, so the fragment is expected to be created through
        // it.
        keyWord = getArguments().getString("keyWord");
        wordId = getArguments().getString("wordId");
        setTopbar(rootView, getArguments().getString("title"));

        recyclerView = rootView.findViewById(R.id.recycler_view);
        swipeRefresh = rootView.findViewById(R.id.id_swipefresh);
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new VerbalTrickListAdapter(itemBeans);
        recyclerView.setAdapter(adapter);

        // The int passed to the listener is not used, so every such click opens the same
        // membership prompt.
        adapter.setClickChildListener(new VerbalTrickListAdapter.onClickChildListener() {
            @Override
            public void onClickChild(int look) {
                getVipDialog();
            }
        });

        // Child clicks come from the search row. The plain tag of tv_search holds its EditText,
        // and the mode buttons keep the EditText under the key R.id.searchEditText.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_search:
                        // The tag is cast to EditText. A null tag becomes empty text in search(),
                        // which then only shows a toast.
                        search((EditText) view.getTag());
                        break;
                    case R.id.tv_fuzzy_search:
                    case R.id.tv_accurate_search:
                        // The tapped mode is highlighted; its plain tag is the other mode button.
                        view.setBackgroundResource(R.drawable.bg_corner_white);
                        ((View) view.getTag()).setBackgroundResource(R.color.transparent);
                        search((EditText) view.getTag(R.id.searchEditText));
                        break;
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFirstPage();
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request, so getList gets the new number,
                // for example 2 after the first page.
                pageNum++;
                getList(pageNum);
            }
        }, recyclerView);

        loadFirstPage();
    }

    /**
     * Searches again with the text of the search row, replacing the category if there was one.
     */
    private void search(EditText editText) {
        // A null EditText or one holding only blanks counts as empty, so no request is made.
        String text = editText == null ? "" : editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.showShort(_mActivity, "请输入妹子说的话搜索聊天话术");
            return;
        }
        keyWord = text;
        // Clearing wordId makes the new search by keyword only. The rebuilt page 1 then starts
        // with a search row holding the new text.
        wordId = null;
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Resetting here makes a later load-more ask for page 2.
        pageNum = 1;
        getList(1);
    }

    /**
     * page is final so the callbacks can tell whether to replace the rows (page 1) or append them.
     */
    private void getList(final int page) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The token is read from preferences and is "" when none is stored.
        params.put("token", (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""));
        if (!TextUtils.isEmpty(keyWord)) {
            params.put("keyWord", keyWord);
        } else {
            // Used only when there is no keyword; a null wordId is sent as an empty string.
            params.put("wordId", wordId == null ? "" : wordId);
        }
        params.put("pageNum", page);
        params.put("pageSize", CST_APPINFO.PAGE_SIZE);
        HttpRestClient.builder()
                .setUrl("word/list")
                .setParams(params)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Parsing may give null, which the check below treats as a failure.
                        VerbalTrickListPageBean listBean = new GSONUtil<VerbalTrickListPageBean>().JsonStrToObject(response, VerbalTrickListPageBean.class);
                        // The refresh spinner is stopped on every answer, good or bad, before the
                        // result is looked at.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        // Rows change only when code is 200 and data is not null.
                        if (listBean != null && listBean.code == 200 && listBean.data != null) {
                            // Page 1 replaces the rows; a keyword search starts with the search row
                            // holding the keyword.
                            if (page == 1) {
                                itemBeans.clear();
                                if (!TextUtils.isEmpty(keyWord)) {
                                    VerbalTrickListItemBean searchItem = new VerbalTrickListItemBean();
                                    searchItem.ViewType = 1;
                                    searchItem.keyWord = keyWord;
                                    itemBeans.add(searchItem);
                                }
                            }
                            // Each group becomes one type-2 row that keeps the whole group bean
                            // for the adapter.
                            for (VerbalTrickListPageBean group : listBean.data) {
                                VerbalTrickListItemBean item = new VerbalTrickListItemBean();
                                item.ViewType = 2;
                                item.verbalTrickListPageBean = group;
                                itemBeans.add(item);
                            }
                            // Nothing matched: the empty row.
                            if (page == 1 && listBean.data.size() == 0) {
                                VerbalTrickListItemBean empty = new VerbalTrickListItemBean();
                                empty.ViewType = 4;
                                itemBeans.add(empty);
                            }
                            // setNewData gets the same list that was just rebuilt. Later pages
                            // were already appended to that list, so a notify is enough.
                            if (page == 1) {
                                adapter.setNewData(itemBeans);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // A page shorter than PAGE_SIZE is the last one.
                            if (listBean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                adapter.loadMoreEnd();
                            } else if (page > 1) {
                                adapter.loadMoreComplete();
                            }
                        } else {
                            if (listBean != null) {
                                ToastUtil.showShort(_mActivity, listBean.message);
                            }
                            adapter.loadMoreFail();
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        // On a request error, the spinner is stopped and the error message is
                        // shown as a toast.
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(false);
                        }
                        ToastUtil.showShort(_mActivity, msg);
                        adapter.loadMoreFail();
                    }
                })
                .build()
                .post();
    }

    /**
     * Builds a two-button confirm dialog. Confirm opens BuyMemberFragment and cancel does nothing.
     */
    private void getVipDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(_mActivity, "开通会员即可查看全部话术", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String text) {
                _mActivity.start(BuyMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {

            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_ConfirmText("开通会员");
        confirmDialog.setBtn_CancelText("取消");
    }
}
