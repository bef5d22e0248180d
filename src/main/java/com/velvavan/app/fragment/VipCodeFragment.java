/*
 * Redeems an activation code. The button trims the input and stops with a toast when it is empty.
 * Otherwise activate() posts the token and code to "word/check" while showing a loading view. A
 * code of 200 shows a success toast, sets fragment result 200 and closes the page. A non-200
 * answer shows the server message, and a request error shows the error text.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.IError;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseBean;
import com.velvavan.app.utils.SharePreferenceUtils;

/**
 * 激活码: posts the entered code to "word/check"; success reports 200 to the starter.
 */
public class VipCodeFragment extends RainBowDelagate {
    private EditText et_code;

    public static VipCodeFragment newInstance() {
        Bundle args = new Bundle();
        VipCodeFragment fragment = new VipCodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_vip_code;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        setTopbar(rootView, "激活码");
        et_code = rootView.findViewById(R.id.et_code);
        Button bt_activate = rootView.findViewById(R.id.bt_activate);
        bt_activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only blanks counts as empty.
                String code = et_code.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShort(_mActivity, "请输入激活码");
                    return;
                }
                activate(code);
            }
        });
    }

    private void activate(String code) {
        // The token is "" when none is stored, and it is sent as-is.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("word/check")
                .setParams("token", token)
                .setParams("code", code)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = new GSONUtil<BaseBean>().JsonStrToObject(response, BaseBean.class);
                        if (baseBean != null && baseBean.code == 200) {
                            ToastUtil.showShort(_mActivity, "激活成功");
                            // The result is set before pop() so the result is already set when the
                            // page closes. The empty Bundle carries no data; only the code 200
                            // matters.
                            setFragmentResult(200, new Bundle());
                            pop();
                        } else if (baseBean != null) {
                            ToastUtil.showShort(_mActivity, baseBean.message);
                        }
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showShort(_mActivity, msg);
                    }
                })
                .build()
                .post();
    }
}
