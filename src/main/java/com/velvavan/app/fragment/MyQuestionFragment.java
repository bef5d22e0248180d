/*
 * Builds a question form in two dependent stages: the period list is fetched first, and each
 * chosen period then sends a category request whose reply replaces the category choices. The
 * fields time and type hold the ids of the current choices, and these are what ask() posts. The
 * lists times and types hold the matching titles in the same order as the parsed beans, so a
 * dialog position indexes both the title list and the bean data. Category replies are dropped when
 * the period they were requested for is no longer the selected one. The top bar's text opens the
 * user's own question list.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.IFailure;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.model.QuestionTimeBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.CustomSelectorDailog;

import java.util.ArrayList;
import java.util.List;

public class MyQuestionFragment extends RainBowDelagate implements View.OnClickListener {

    private LinearLayout lt_period,lt_question_type;
    private TextView tv_time,tv_type,tv_save;
    private Button btn_confirm;
    /**
     * Titles offered by the period dialog, filled once from the period reply in the order of
     * questionTimeBean.data.
     */
    private List<String> times = new ArrayList<>();
    /**
     * Titles offered by the category dialog, in the order of typeBean.data; each dialog is built
     * from this list as it stands when the row is clicked.
     */
    private List<String> types = new ArrayList<>();
    /**
     * Parsed period reply; a position returned by the period dialog indexes its data.
     */
    private QuestionTimeBean questionTimeBean;
    /**
     * Parsed category reply for the period accepted last, replaced on every accepted reply.
     */
    private QuestionTimeBean typeBean;
    /**
     * Ids of the current category and period sent by ask(); both stay null until the replies set
     * them.
     */
    private String type;
    private String time;
    private EditText et_question;

    /**
     * The arguments bundle is empty; this fragment reads no arguments.
     */
    public static MyQuestionFragment newInstance() {
        Bundle args = new Bundle();
        MyQuestionFragment fragment = new MyQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_question;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Views are bound before initData so the reply callbacks can write into tv_time and
        // tv_type.
        assignViews(rootView);
        setTopbar(rootView,"提问",true);
        initData();
    }

    /**
     * Chains two posts: the category request for the first period is sent only from inside the
     * period reply, because it needs that period's id; the first period and its first category
     * become the defaults.
     */
    private void initData() {
        HttpRestClient.builder()
                .setUrl("youaskianswer/time")
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        questionTimeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                        // An unparsable reply leaves time null and both lists empty, and no
                        // category request is sent.
                        if (questionTimeBean == null) {
                            return;
                        }
                        // Entry 0 is taken as the default period, so the reply is expected to
                        // carry at least one entry.
                        time = questionTimeBean.data.get(0).id;
                        tv_time.setText(questionTimeBean.data.get(0).title);

                        for(int i=0;i<questionTimeBean.data.size();i++){
                            times.add(questionTimeBean.data.get(i).title);
                        }

                        //首先获取到问题的种类
                        HttpRestClient.builder()
                                .setUrl("youaskianswer/category")
                                .setParams("time",questionTimeBean.data.get(0).id)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // A period picked before this reply came has its own request.
                                        if (!questionTimeBean.data.get(0).id.equals(time)) {
                                            return;
                                        }
                                        typeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                                        // types is cleared before the null check, so a failed
                                        // parse for the current period leaves no titles from an
                                        // earlier reply.
                                        types.clear();
                                        if (typeBean == null) {
                                            return;
                                        }
                                        tv_type.setText(typeBean.data.get(0).title);
                                        type = typeBean.data.get(0).id;

                                        for(int i=0;i<typeBean.data.size();i++){
                                            types.add(typeBean.data.get(i).title);
                                        }

                                    }
                                })
                                .build()
                                .post();

                    }
                })
                .build()
                .post();

    }

    /**
     * Also shows the top bar's save text as a link to the question list; this fragment handles all
     * four clicks itself.
     */
    private void assignViews(View rootView) {
        lt_period = rootView.findViewById(R.id.lt_period);
        lt_question_type = rootView.findViewById(R.id.lt_question_type);
        tv_time = rootView.findViewById(R.id.tv_time);
        tv_type = rootView.findViewById(R.id.tv_type);
        btn_confirm = rootView.findViewById(R.id.btn_confirm);
        et_question = rootView.findViewById(R.id.et_question);
        tv_save = rootView.findViewById(R.id.tv_save);
        tv_save.setVisibility(View.VISIBLE);
        tv_save.setText("我的问题");

        lt_period.setOnClickListener(this);
        lt_question_type.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    /**
     * These overrides only delegate to the base class; the first load is started from onBindView.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lt_period:
                // Picking a period sets time at once, before its categories arrive, and the reply
                // check below compares against that value.
                CustomSelectorDailog dateSelectorDailog = new CustomSelectorDailog(_mActivity, times, new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int position, String text) {
                        // position indexes questionTimeBean.data because times was built from it
                        // in the same order.
                        time = questionTimeBean.data.get(position).id;
                        tv_time.setText(text);
                        // Cleared before the request so the titles of the previous period are not
                        // offered while the new reply is on its way.
                        types.clear();
                        HttpRestClient.builder()
                                .setUrl("youaskianswer/category")
                                .setParams("time",time)
                                .success(new ISuccess() {
                                    @Override
                                    public void onSuccess(String response) {
                                        // Only the reply for the period chosen last fills the types;
                                        // an earlier pick's reply may land after it.
                                        if (!questionTimeBean.data.get(position).id.equals(time)) {
                                            return;
                                        }
                                        typeBean = new GSONUtil<QuestionTimeBean>().JsonStrToObject(response, QuestionTimeBean.class);
                                        types.clear();
                                        if (typeBean == null) {
                                            return;
                                        }
                                        // The new period's first category becomes the default,
                                        // replacing any category chosen under the previous period.
                                        tv_type.setText(typeBean.data.get(0).title);
                                        type = typeBean.data.get(0).id;

                                        for(int i=0;i<typeBean.data.size();i++){
                                            types.add(typeBean.data.get(i).title);
                                        }

                                    }
                                })
                                .build()
                                .post();
                    }
                });

                break;
            case R.id.lt_question_type:
                // While a category request is pending, types is empty, so this dialog offers
                // nothing until the reply lands.
                CustomSelectorDailog typeSelector = new CustomSelectorDailog(_mActivity, types, new CustomSelectorDailog.OnDialogSelectListener() {
                    @Override
                    public void onSelectText(int position, String text) {
                        // position maps into typeBean.data because types was filled from it in the
                        // same order.
                        type = typeBean.data.get(position).id;
                        tv_type.setText(text);
                    }
                });
                break;
            case R.id.btn_confirm:
                ask();
                break;

            case R.id.tv_save:
                _mActivity.start(new MyQuestionListFragment());
                break;
        }
    }

    /**
     * Posts the typed question with the stored token and the current time and type ids; empty text
     * is refused before any request is made.
     */
    private void ask() {
        // A token that was never stored is sent as an empty string.
        String token = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        String question = et_question.getText().toString();

        // TextUtils.isEmpty rejects only null or zero-length text, so a question of spaces is
        // still sent.
        if(TextUtils.isEmpty(question)){
            ToastUtil.showShort(_mActivity,"您还没填写问题");
            return;
        }

        // type and time are read at send time, so they are null if the period or category replies
        // have not arrived yet.
        HttpRestClient.builder()
                .setUrl("youaskianswer/my/ask")
                .setParams("token",token)
                .setParams("question",question)
                .setParams("type",type)
                .setParams("time",time)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        // Only code 200 counts as accepted; other codes show the server's message,
                        // and an unparsable reply shows nothing.
                        if(baseBean != null && baseBean.code==200){
                            ToastUtil.showShort(_mActivity,"提问成功，请耐心等待导师回复");
                        }else{
                            if (baseBean != null) {
                                ToastUtil.showShort(_mActivity,baseBean.message);
                            }
                        }

                    }
                })
                .error(new IError() {
                    // Both the error and the failure callback show the same fixed message,
                    // whatever the code.
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity,"非会员只能提问一次");
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        ToastUtil.showShort(_mActivity,"非会员只能提问一次");
                    }
                })
                .build()
                .post();

    }
}
