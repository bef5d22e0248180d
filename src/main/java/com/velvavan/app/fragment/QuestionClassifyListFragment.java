/*
 * Shows one paged list of questions, filtered by a time id and a question type id that newInstance
 * stores in the arguments. onBindView finds the views first. onLazyInitView then reads the ids,
 * requests page 1, builds the adapter over the shared questionBeans list, and registers the click,
 * refresh and load-more handlers. getQuestionList appends each page to questionBeans. The pageNum
 * field follows the last page asked for: load-more raises it before the request and the failure
 * paths lower it again. Pull-to-refresh resets pageNum to 1 and empties the list before fetching.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.adapter.QuestionClassifyListAdapter;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.DataStringBean;
import com.velvavan.app.model.MyQuestionBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionClassifyListFragment extends RainBowDelagate {

    private SwipeRefreshLayout video_refresh;
    private RecyclerView recyclerView;
    // 存放问题列表
    private List<MyQuestionBean> questionBeans =new ArrayList<>();
    /**
     * Filter values sent as the "time" and "type" request parameters. They start empty and are
     * overwritten from the arguments in onLazyInitView.
     */
    private String timeId="";
    private String questionTypeId="";
    private QuestionClassifyListAdapter questionClassifyListAdapter;
    /**
     * Page most recently requested, starting at 1. The page-size check in getQuestionList decides
     * when load-more stops.
     */
    private int pageNum=1;

    /**
     * 创建 QuestionClassifyListFragment
     *
     * @param questionTypeId
     * @return
     */
    public static QuestionClassifyListFragment newInstance(String timeId,String questionTypeId) {

        // Both ids travel in the arguments Bundle so they survive the fragment being recreated.
        // onLazyInitView reads them back under the same two keys.
        Bundle bundle = new Bundle();
        bundle.putString("questionTypeId", questionTypeId);
        bundle.putString("timeId", timeId);
        QuestionClassifyListFragment fragment = new QuestionClassifyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_school_practical;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The ids must be assigned before getQuestionList runs, because the request reads these
        // fields for its type and time parameters.
        timeId=getArguments().getString("timeId");
        questionTypeId =getArguments().getString("questionTypeId");
        getQuestionList(1);
        // The adapter is given the questionBeans list that getQuestionList appends to and that
        // refresh clears.
        questionClassifyListAdapter=new QuestionClassifyListAdapter(questionBeans);
        recyclerView.setAdapter(questionClassifyListAdapter);
        // The empty layout appears when the list has no rows, for example after a refresh clears
        // it or a filter matches nothing.
        questionClassifyListAdapter.setEmptyView(R.layout.layout_empty_view, recyclerView);
        questionClassifyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by position in the adapter's data. The detail URL is
                // QUESTION_DETAIL_URL with the question id appended, and it is passed with the id,
                // a title, the number 3 and the item's membersCanWatch value.
                MyQuestionBean bean = questionClassifyListAdapter.getData().get(position);
                String id = bean.id;
                String url = CST_APPINFO.QUESTION_DETAIL_URL + id;
                CommonUtils.isMemberCanWatch(_mActivity,id, url, "问题详情", 3, bean.membersCanWatch);

            }
        });
        questionClassifyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the view with id img_goods reacts. A tap there sends a like for that row's
                // question id, with the position so the row can be updated afterwards.
                switch (view.getId()){
                    case R.id.img_goods:
                        String id = questionClassifyListAdapter.getData().get(position).id;
                        addLike(id,position);
                        break;
                }
            }
        });
        // Both listeners use questionClassifyListAdapter and video_refresh, so they are registered
        // only after the adapter exists and onBindView has found the views.
        onRefresh();
        onLoadMore();
    }

    /**
     * -点赞
     * @param questionId
     * @param position
     */
    private void addLike(String questionId, final int position) {
        // The token saved in shared preferences decides whether the user is logged in. An empty
        // value stops here with a toast and sends nothing.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(_mActivity, "未登录，请前往登录");
            return;
        }
        HttpRestClient.builder()
                .setUrl("youaskianswer/like")
                .setLoadingView(_mActivity)
                .setParams("token", token)
                .setParams("id", questionId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        DataStringBean bean = (DataStringBean) new GSONUtil().JsonStrToObject(response, DataStringBean.class);
                        // On code 200 the row is updated in place rather than reloaded: likeStatus
                        // becomes 1 and likeCount goes up by one (4 becomes 5), and only that row
                        // is redrawn.
                        if (bean != null && bean.code == 200) {
                            questionBeans.get(position).likeStatus = 1;
                            questionBeans.get(position).likeCount = questionBeans.get(position).likeCount+1;
                            questionClassifyListAdapter.notifyItemChanged(position);
                        } else {
                            // Any other code shows the server message. A response that does not
                            // parse does nothing.
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * Posts a request for one page with the current type and time filters and merges the reply
     * into questionBeans. The parameter shadows the pageNum field, so the field is changed through
     * QuestionClassifyListFragment.this.
     */
    private void getQuestionList(final int pageNum) {
        HttpRestClient.builder()
                .setUrl("youaskianswer/list")
                .setParams("page", pageNum)
                .setParams("pageSize", CST_APPINFO.PAGE_SIZE)
                .setParams("type", questionTypeId)
                .setParams("time", timeId)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        // Each callback stops the refresh spinner, since either a pull-to-refresh
                        // or a load-more may have started this request.
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        MyQuestionBean bean = (MyQuestionBean) new GSONUtil().JsonStrToObject(response, MyQuestionBean.class);
                        if (bean != null && bean.code == 200) {
                            // Rows are appended. On page 1 the list is empty, either from the
                            // first load or because refresh cleared it.
                            questionBeans.addAll(bean.data);
                            // Page 1 hands the list to the adapter with setNewData. Later pages
                            // only call notifyDataSetChanged.
                            if (pageNum == 1) {
                                questionClassifyListAdapter.setNewData(questionBeans);
                            } else {
                                questionClassifyListAdapter.notifyDataSetChanged();
                            }

                            // A short page ends paging. If PAGE_SIZE is 10, a reply of 7 rows
                            // calls loadMoreEnd. A full 10 rows on page 2 or later calls
                            // loadMoreComplete, so the next scroll can ask for page 3.
                            if (bean.data.size() < CST_APPINFO.PAGE_SIZE) {
                                questionClassifyListAdapter.loadMoreEnd();
                            } else {
                                if (pageNum > 1) {
                                    questionClassifyListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                            // A rejected page marks load-more as failed and steps the field back,
                            // so the next load-more retries the same page. Page 1 is never stepped
                            // below 1.
                            questionClassifyListAdapter.loadMoreFail();
                            if (pageNum > 1) {
                                QuestionClassifyListFragment.this.pageNum--;
                            }
                        }

                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        // The error and failure callbacks undo the page step the same way. Only
                        // the error path shows the message it received.
                        questionClassifyListAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            QuestionClassifyListFragment.this.pageNum--;
                        }
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        if (video_refresh != null) {
                            video_refresh.setRefreshing(false);
                        }
                        questionClassifyListAdapter.loadMoreFail();
                        if (pageNum > 1) {
                            QuestionClassifyListFragment.this.pageNum--;
                        }
                    }
                })
                .build()
                .post();
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        // The adapter and listeners are attached later, in onLazyInitView, which relies on these
        // fields being set here.
        recyclerView =  view.findViewById(R.id.recycler_view);
        video_refresh = view.findViewById(R.id.video_refresh);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 加载更多
     */
    private void onLoadMore() {
        questionClassifyListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is advanced before the request and rolled back by getQuestionList if
                // that page fails, so a retry asks for the same page.
                pageNum++;
                getQuestionList(pageNum);
            }
        }, recyclerView);
    }

    private void onRefresh() {
        video_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1. The list is cleared and redrawn empty first, so
                // the page-1 reply builds a fresh list instead of adding to old rows.
                pageNum = 1;
                questionBeans.clear();
                questionClassifyListAdapter.notifyDataSetChanged();
                getQuestionList(pageNum);
            }
        });
    }
}
