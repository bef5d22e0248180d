/*
 * Shows a feedback form with title and content fields and posts both, together with the saved
 * login token, when the confirm button is tapped. The reply is parsed as a BaseBean: code 200
 * shows a success toast, and any other code shows the server message.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.utils.SharePreferenceUtils;

public class ReplyFragment extends RainBowDelagate {

    private EditText et_title;
    private EditText et_content;
    private Button btn_confirm;

    /**
     * No arguments are needed, but an empty Bundle is still set.
     */
    public static ReplyFragment newInstance() {
        Bundle bundle = new Bundle();
        ReplyFragment fragment = new ReplyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_reply;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        setTopbar(view, "意见反馈", true);
        et_title = view.findViewById(R.id.et_title);
        et_content = view.findViewById(R.id.et_content);
        btn_confirm = view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    private void send() {
        // The token is read from shared preferences with an empty default and sent whether or not
        // it is empty.
        String token = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.TOKEN, "");
        // Each field is sent as its text plus one trailing space. An empty title is therefore sent
        // as a single space, not as an empty string.
        HttpRestClient.builder()
                .setUrl("feedback/save")
                .setParams("title", et_title.getText() + " ")
                .setParams("content", et_content.getText() + " ")
                .setParams("token", token)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean bean = (BaseBean) new GSONUtil().JsonStrToObject(response, BaseBean.class);
                        if (bean != null && bean.code == 200) {
                            ToastUtil.showShort(_mActivity, "意见反馈成功");
                        } else {
                            // A reply that does not parse shows nothing, and the fields keep their
                            // text either way.
                            if (bean != null) {
                                ToastUtil.showShort(_mActivity, bean.message);
                            }
                        }
                    }
                })
                .build()
                .post();
    }
}
