/*
 * Fragment screen for searching chat phrases. It fills a hot-tag flow layout and a two-column
 * ranking list from fixed word arrays, keeps a comma-joined search history in shared preferences,
 * and sends a query to VerbalTrickListFragment in fuzzy or exact mode. On binding it asks the
 * server for the user's remaining-use and permission flags (mWords, mSwitch). When uses are zero
 * but permission is on, it also fetches a membership item for payment. Exact search checks the
 * login token and then mWords, while tag and ranking taps check only mWords. When mWords is "0", a
 * membership dialog is built on first need and reused after that. Fuzzy search first prompts once
 * for an app-store review, tracked by a preference flag.
 */
package com.velvavan.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.RankingListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.MemberListBean;
import com.velvavan.app.model.RankingItemBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VerbalTrickRankingList extends RainBowDelagate implements View.OnClickListener {

    private ImageView img_back;
    private RecyclerView recycler_view;
    /**
     * autoFlowLayout shows the fixed tags from hotSearchTable; autoFlowLayoutHistory shows the
     * saved search history.
     */
    private AutoFlowLayout autoFlowLayout, autoFlowLayoutHistory;
    private RankingListAdapter rankingListAdapter;
    private ImageView img_clear;
    private EditText etSearch;
    private TextView tv_search, tv_fuzzy_search, tv_accurate_search;
    /**
     * Holds the comma-separated history last read from preferences; HistorySearchReset reloads it
     * on every call.
     */
    private String searchHistory = "";
    /**
     * Shared with rankingListAdapter; getRankListData appends to this same list, so notifying the
     * adapter is enough to show the entries.
     */
    private List<RankingItemBean> rankingItemBeanList = new ArrayList<>();
    /**
     * Both flags start as "0" and change only when getVerbalTrickAuth's response arrives, so until
     * then every mWords-gated action opens the membership dialog.
     */
    private String mSwitch="0";//是否有权限
    private String mWords="0";//是否有使用次数
    /**
     * First entry from rights/words/list; it is fetched only when mWords is "0" and mSwitch is
     * "1", so it may stay null; the dialog's cancel handler reads it.
     */
    private MemberListBean mVerbalTrickBean;
    /**
     * Static, so its value is shared across instances; gated taps start the list fragment only
     * while it is true, and nothing in this class changes it.
     */
    public static boolean isActivate = true;
    /**
     * Null until getVipDialog first runs; later gated taps call dialogShow on the same instance.
     */
    private ConfirmDialog confirmDialog=null;
    private Boolean isFuzzySearch=true;//是否为模糊搜索(true)、精确搜索(false)

    /**
     * Entries of the ranking list, in display order.
     */
    private String[] hotSearchWord = {"开场白","打压推位","表情","表白暗示","社交软件签名"};
    /**
     * Tags are separated by exactly two spaces because initHotSearch splits on that sequence;
     * single spaces would keep neighbouring words in one tag.
     */
    private String hotSearchTable ="开场白  连环话术  幽默调侃  表情  表白暗示  朋友圈配文  互动游戏  真心话大冒险  社交软件签名  聊天惯例";

    /**
     * The arguments bundle is empty and nothing in this class reads it.
     */
    public static VerbalTrickRankingList newInstance() {
        Bundle args = new Bundle();
        VerbalTrickRankingList fragment = new VerbalTrickRankingList();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_verbal_trick_ranking_list;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        autoFlowLayoutHistory = rootView.findViewById(R.id.flt_history);
        recycler_view = rootView.findViewById(R.id.recycler_view);
        autoFlowLayout = rootView.findViewById(R.id.flt_explain);
        img_back = rootView.findViewById(R.id.img_back);
        tv_search = rootView.findViewById(R.id.tv_search);
        img_clear = rootView.findViewById(R.id.img_clear);
        etSearch = rootView.findViewById(R.id.et_search);
        tv_fuzzy_search = rootView.findViewById(R.id.tv_fuzzy_search);
        tv_accurate_search = rootView.findViewById(R.id.tv_accurate_search);
        tv_fuzzy_search.setOnClickListener(this);
        tv_accurate_search.setOnClickListener(this);
        img_back.setOnClickListener(this);

        // An empty string only reloads and displays the saved history, without adding an entry.
        HistorySearchReset("");

        // Two columns, so the five ranking entries fill three rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(_mActivity,2);
        recycler_view.setLayoutManager(gridLayoutManager);


        TextView tv_hotsearch_num = rootView.findViewById(R.id.tv_hotsearch_num);
        // The key is today's date plus a fixed suffix, so a count is drawn once per calendar day
        // and reused on later opens; the default 0 means nothing was saved today.
        int HotsearchNum = (int) SharePreferenceUtils.get(_mActivity,DateUtils.getCurDateStr("yyyy-MM-dd")+"HotsearchNum",0);
        if (HotsearchNum==0){
            // Math.random() lies in [0,1), giving 10000 to 19999; for example 0.25 gives 12500.
            // The result is never 0, so it is never taken for a missing value.
            HotsearchNum = (int) (10000 + Math.random()*(10000));
            SharePreferenceUtils.put(_mActivity,DateUtils.getCurDateStr("yyyy-MM-dd")+"HotsearchNum",HotsearchNum);
        }
        StringBuffer strBuffer = new StringBuffer();
        // Built as HTML so that Html.fromHtml colours only the number.
        strBuffer.append("今天已帮助").append("<font color='#FF3D63'>").append(HotsearchNum).append("</font>").append("</font>人解决回复问题，聊天就是这么简单");
        tv_hotsearch_num.setText(Html.fromHtml(strBuffer.toString()));
        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the key removed, HistorySearchReset reads the empty default and hides the
                // history layout.
                SharePreferenceUtils.remove(_mActivity, CST_APPINFO.SEARCH_HISTORY);//清空本地搜索记录
                HistorySearchReset("");
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed query is saved before any check, so a search blocked by login or
                // permission is still recorded; empty text adds nothing.
                HistorySearchReset(etSearch.getText().toString().trim());

                // Exact mode checks in order: login token, remaining uses, non-empty text, then
                // isActivate. Fuzzy mode hands off to FuzzySearch whatever the text.
                if (isFuzzySearch!=true){//true 模糊(跳转到模糊搜索)/false 精准(跳转到详情页)
                    if (!TextUtils.isEmpty((String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))) {//是否登录
                        if (!mWords.equals("0")) {//判断是否有权限
                            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                                if (isActivate) {
                                    // The emptiness test uses trimmed text, but the untrimmed text
                                    // is what gets passed.
                                    _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(), null, ""));
                                    etSearch.setText("");
                                }
                            }else {
                                ToastUtil.showShort(_mActivity,"请输入妹子说的话搜索聊天话术");
                            }
                        } else {
                            // Reuses the dialog built on an earlier tap, so its buttons reflect
                            // the flags as they were when it was first built.
                            if(confirmDialog!=null){
                                confirmDialog.dialogShow();
                            }else {
                                getVipDialog();
                            }
                        }
                    } else {
                        // Without a token, the login screen opens and a toast explains why.
                        _mActivity.start(LoginAppFragment.newInstance());
                        ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
                    }
                }else {
                    FuzzySearch();//跳转到模糊搜索
                }
            }
        });

        // Must be created before getRankListData runs, because that method notifies this adapter.
        rankingListAdapter = new RankingListAdapter(_mActivity, rankingItemBeanList);
        recycler_view.setAdapter(rankingListAdapter);
        // Fills the list synchronously from hotSearchWord; no network request is made.
        getRankListData();//热搜列表
        rankingListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the hot-item view are handled. The bean comes from the view's tag,
                // not from position, so a view without a tag does nothing.
                if (view.getId()==R.id.rlt_verbal_hot){//点击热搜条目
                    RankingItemBean rankingItemBean = (RankingItemBean) view.getTag();
                    if (rankingItemBean != null){
                        if (!mWords.equals("0")) {
                            if (isActivate) {
                                _mActivity.start(VerbalTrickListFragment.newInstance(rankingItemBean.name, null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            if(confirmDialog!=null){
                                confirmDialog.dialogShow();
                            }else {
                                getVipDialog();
                            }
                        }
                    }
                }
            }
        });


        // Asynchronous; taps made before the response arrives still see mWords as "0".
        getVerbalTrickAuth();
        initHotSearch();
    }

    private void initHotSearch() {
        // With the two-space separator the table yields ten tags.
        String[] remarksplit = hotSearchTable.split("  ");

        autoFlowLayout.setAdapter(new FlowAdapter(Arrays.asList(remarksplit)) {
            @Override
            public View getView(int position) {
                // Each tag gets a freshly inflated item view, styled gray here, unlike the history
                // tags, which keep the layout's default look.
                View inflate = _mActivity.getLayoutInflater().inflate(R.layout.layout_text_item, null);
                TextView tvAttrTag = inflate.findViewById(R.id.tv_search_item);
                tvAttrTag.setText(remarksplit[position]);
                tvAttrTag.setBackgroundResource(R.drawable.bg_solid_corner_gray);
                tvAttrTag.setTextColor(_mActivity.getResources().getColor(R.color.text_gray));
                tvAttrTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tag taps check only mWords and isActivate, not the login token; the tag
                        // text itself becomes the query.
                        if (!mWords.equals("0")) {
                            if (isActivate) {
                                _mActivity.start(VerbalTrickListFragment.newInstance(tvAttrTag.getText().toString(), null, ""));
                                etSearch.setText("");
                            }
                        } else {
                            if(confirmDialog!=null){
                                confirmDialog.dialogShow();
                            }else {
                                getVipDialog();
                            }
                        }
                    }

                });
                return inflate;
            }
        });
    }

    /**
     * Reads the saved history, appends search when it is non-empty, writes it back, and rebuilds
     * the history layout. Duplicates are kept, so saved "a,b" plus "a" becomes "a,b,a" and shows
     * two "a" tags.
     */
    private void HistorySearchReset(String search) {
        searchHistory = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.SEARCH_HISTORY, "");

        if (!TextUtils.isEmpty(search)) {
            if (!TextUtils.isEmpty(searchHistory)){
                searchHistory =searchHistory+","+search;
            }else {
                searchHistory =search;
            }
            SharePreferenceUtils.put(_mActivity, CST_APPINFO.SEARCH_HISTORY, searchHistory);
        }

        // Splitting an empty string gives one empty element, so the check below tests the first
        // element rather than the length alone.
        String[] remarksplit = searchHistory.split(",");
        if (remarksplit.length > 0 && !TextUtils.isEmpty(remarksplit[0])) {
            autoFlowLayoutHistory.setVisibility(View.VISIBLE);
            // Clears the previous call's tags before the new adapter is set.
            autoFlowLayoutHistory.clearViews();
            autoFlowLayoutHistory.setAdapter(new FlowAdapter(Arrays.asList(remarksplit)) {
                @Override
                public View getView(int position) {
                    View inflate = getActivity().getLayoutInflater().inflate(R.layout.layout_text_item, null);
                    TextView tvAttrTag = inflate.findViewById(R.id.tv_search_item);
                    tvAttrTag.setText(remarksplit[position]);
                    return inflate;
                }
            });


            autoFlowLayoutHistory.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
                @Override
                public void onItemClick(int position, View flowView) {
                    // Uses the array captured by this call. Tapping only fills the search box; no
                    // search runs until the user presses search.
                    String charSequence = remarksplit[position];
                    etSearch.setText(charSequence);
                }
            });

        } else {
            autoFlowLayoutHistory.setVisibility(View.GONE);
        }
    }

    /**
     * Index 0 to 4 get searchHot 1 and later indexes get 2; with the five current words, all five
     * get 1.
     */
    private void getRankListData() {
        // Appends without clearing rankingItemBeanList first.
        for (int i = 0; i < hotSearchWord.length; i++) {
            RankingItemBean rankingItemBean = new RankingItemBean();
            rankingItemBean.name = hotSearchWord[i];
            if (i<5){
                rankingItemBean.searchHot = 1;
            }else {
                rankingItemBean.searchHot = 2;
            }

            rankingItemBeanList.add(rankingItemBean);
        }
        rankingListAdapter.notifyDataSetChanged();

    }

    /**
     * Posts the stored token to rights/words/switch and keeps the words and switch values from the
     * response's data object.
     */
    private void getVerbalTrickAuth() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder().setUrl("rights/words/switch")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        JsonParser parser = new JsonParser();
                        JsonObject loginBeanRootData = parser.parse(response).getAsJsonObject();
                        JsonObject data = loginBeanRootData.getAsJsonObject("data");
                        // Read with getAsString, so a numeric JSON value still compares as the
                        // text "0" or "1".
                        mWords= data.get("words").getAsString();//判断是否有可用次数  0 =表示没有,1=表示有
                        mSwitch= data.get("switch").getAsString();//是否有权限

                        // The membership item is needed only for the dialog's permanent-search
                        // option, which applies when uses are exhausted but the switch is on.
                        if (mWords.equals("0") && mSwitch.equals("1")) {//无可用次数但有权限时获取会员信息
                            getVerbalTrickRights();
                        }

                    }

                })
                .build().post();
    }

    /**
     * GETs rights/words/list without a token and keeps the first data entry when code is 200. A
     * null bean, another code, or an empty list leaves mVerbalTrickBean unchanged.
     */
    private void getVerbalTrickRights() {
        HttpRestClient.builder().setUrl("rights/words/list")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        MemberListBean memberListBean = new GSONUtil<MemberListBean>().JsonStrToObject(response, MemberListBean.class);
                        if (memberListBean != null && memberListBean.code == 200) {
                            if (memberListBean.data != null && memberListBean.data.size() > 0) {
                                mVerbalTrickBean = memberListBean.data.get(0);
                            }
                        }

                    }

                })
                .build().get();
    }

    /**
     * 暂未获取权限,请开通会员后查询
     */
    private void getVipDialog() {
        // Confirm opens BuyMemberFragment. Cancel starts PayFragment for request code 300, passing
        // the item's id, price as text, title, and 3.
        confirmDialog =new ConfirmDialog(_mActivity, "开通会员即可使用", new ConfirmDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(String dialogType) {
                _mActivity.start(BuyMemberFragment.newInstance());
            }

            @Override
            public void onCancel() {
                // Dereferences mVerbalTrickBean, which is set only after getVerbalTrickRights
                // succeeds.
                startForResult(PayFragment.newInstance(mVerbalTrickBean.id, mVerbalTrickBean.price + "", mVerbalTrickBean.title, 3), 300);
            }
        }, "");
        confirmDialog.setConfirmButtonColor(R.color.text_blue);
        confirmDialog.setCancelButtonColor(R.color.text_blue);
        confirmDialog.setBtn_CancelText("永久搜索权限");
        confirmDialog.setBtn_CancelVisible(View.GONE);

        confirmDialog.setBtn_ConfirmText("会员充值");

        // Both flags "0" means no uses and no permission.
        if (mWords.equals("0") && mSwitch.equals("0")) {//判断是否有次数和权限，如果没权限开通VIP
            confirmDialog.setBtn_CancelVisible(View.GONE);
        }

        confirmDialog.setBtnTextBold();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only result 200 for request 300 refreshes the flags, so a completed purchase applies
        // without reopening the screen; the cached confirmDialog is kept.
        if ((requestCode == 300) && (resultCode == 200)) {
            getVerbalTrickAuth();
        }
    }

    /**
     * Handles back and the two mode tabs; choosing a tab swaps the highlighted background and also
     * runs that mode's search at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                pop();
                break;

            case R.id.tv_fuzzy_search://模糊搜索
                // Stored so the search button later takes the same path as this tab.
                isFuzzySearch=true;
                tv_fuzzy_search.setBackgroundResource(R.drawable.bg_corner_white);
                tv_accurate_search.setBackgroundResource(R.color.transparent);
                // Selecting the fuzzy tab starts the fuzzy flow immediately, including the review
                // prompt.
                FuzzySearch();//跳转到模糊搜索
                break;

            case R.id.tv_accurate_search://精准搜索
                // Set before the checks, so exact mode stays selected even if this attempt is
                // blocked.
                isFuzzySearch =false;

                tv_fuzzy_search.setBackgroundResource(R.color.transparent);
                tv_accurate_search.setBackgroundResource(R.drawable.bg_corner_white);

                // Same order of checks as the search button's exact path: token, remaining uses,
                // text, isActivate.
                if (!TextUtils.isEmpty((String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))) {//是否登录
                    if (!mWords.equals("0")) {//判断是否有权限
                        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                            if (isActivate) {
                                _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(), null, ""));
                                etSearch.setText("");
                            }
                        }else {
                            ToastUtil.showShort(_mActivity,"请输入妹子说的话搜索聊天话术");
                        }
                    } else {
                        if(confirmDialog!=null){
                            confirmDialog.dialogShow();
                        }else {
                            getVipDialog();
                        }
                    }
                } else {
                    _mActivity.start(LoginAppFragment.newInstance());
                    ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
                }
                break;
        }
    }

    /**
     * 模糊搜索(跳转到模糊搜索VerbalTrickListFragment)
     */
    private void FuzzySearch() {
        boolean is_Evaluation = false;
        // The flag defaults to false, so a user who has never opened the store page gets the
        // review prompt.
        is_Evaluation = (boolean) SharePreferenceUtils.get(getActivity(), CST_APPINFO.IS_SKIP_APP_STORE, false);
        // When the flag is unset, a review dialog is built instead of running the search. Its
        // confirm button, labelled as cancel, does nothing. Its cancel button, labelled as review,
        // opens the store page and sets the flag, so later fuzzy searches go straight to
        // SkipVerbalTrickListFragment.
        if (!is_Evaluation){//判断记录是否好评
            try {
                ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "小编制作不易，动动小手给个评价解锁话术",
                        new ConfirmDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirm(String dialogType) {
                            }

                            @Override
                            public void onCancel() {
                                // The market URI is built from this app's own package name, so the
                                // store opens this app's page.
                                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Added so the view intent starts its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                // Saved after startActivity, so the flag is written only if that
                                // call returns normally.
                                SharePreferenceUtils.put(getActivity(), CST_APPINFO.IS_SKIP_APP_STORE, true);
                            }
                        }, "");
                confirmDialog.setBtn_CancelText("去评价");
                confirmDialog.setBtn_ConfirmText("取消");
                confirmDialog.setConfirmButtonColor(R.color.text_blue);
                confirmDialog.setCancelButtonColor(R.color.text_blue);
            } catch (Exception e) {
                // If building the dialog throws, the search goes ahead as if the app had already
                // been reviewed.
                SkipVerbalTrickListFragment();
            }

        }else {
            SkipVerbalTrickListFragment();
        }
    }

    /**
     * 跳转到VerbalTrickListFragment
     */
    private void SkipVerbalTrickListFragment() {
        // Checks the login token and non-empty text only; mWords and isActivate are not consulted
        // on this path.
        if (!TextUtils.isEmpty((String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, ""))) {//是否登录
            if (!TextUtils.isEmpty(etSearch.getText().toString().trim())){
                _mActivity.start(VerbalTrickListFragment.newInstance(etSearch.getText().toString(), null, ""));
                etSearch.setText("");
            }else {
                ToastUtil.showShort(_mActivity,"请输入妹子说的话搜索聊天话术");
            }
        } else {
            _mActivity.start(LoginAppFragment.newInstance());
            ToastUtil.showShort(_mActivity, "暂未登录,请登录后查询！");
        }
    }
}
