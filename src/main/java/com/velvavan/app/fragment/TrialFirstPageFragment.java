/*
 * Intro page for a single trial, showing the picture and title it was created with. Pressing the
 * start button asks "trial/validateLook", using the stored token, whether the user may take the
 * test. A data value of "1" opens the trial page through CommonUtils.isMemberCanWatch; "2" and any
 * other value each show a toast instead.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.BaseStringDataBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;

public class TrialFirstPageFragment extends RainBowDelagate {
    private ImageView img_pic;
    private TextView tv_title;
    private Button btn_start;
    private String id;
    private String pic;
    private String title;
    /**
     * Holds the data string from the most recent validateLook reply. It starts as "1" and is
     * overwritten by every reply.
     */
    private String can = "1";//是否能测试


    /**
     * The three values are stored under the keys "id", "pic" and "title", which onCreate reads
     * back.
     */
    public static TrialFirstPageFragment newInstance(String id, String pic, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("pic", pic);
        bundle.putString("title", title);
        TrialFirstPageFragment fragment = new TrialFirstPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onBindView, so the fields are set before initView uses them. If
        // there are no arguments, they stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            pic = bundle.getString("pic");
            title = bundle.getString("title");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_trials_first_page;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView(rootView);
    }

    private void getData() {
        // If no token is stored, an empty string is used. The same value is sent as a parameter
        // and appended to the trial URL.
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        HttpRestClient.builder()
                .setUrl("trial/validateLook")
                .setParams("token", token)
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                      BaseStringDataBean baseStringDataBean= new GSONUtil<BaseStringDataBean>().JsonStrToObject(response, BaseStringDataBean.class);
                      can=baseStringDataBean.data;
                      // The test is opened only for "1". With id "5" the url is TRIALS_URL +
                      // "5&token=" + token. "2" shows the login-required toast, and any other
                      // value, including null, shows the out-of-free-tests toast.
                      if("1".equals(can)){
                          String wholeUrl=CST_APPINFO.TRIALS_URL+id+"&token="+token;
                          CommonUtils.isMemberCanWatch(_mActivity,id,wholeUrl,title, 1,0);
                      }else if("2".equals(can)){
                          ToastUtil.showShort(_mActivity,"需要登录才能进行测试");
                      }else {
                          ToastUtil.showShort(_mActivity,"您的免费测试次数已用完，请充值会员享受无限测试特权");
                      }
                    }
                })
                .build()
                .post();
    }

    private void initView(View rootView) {
        setTopbar(rootView, "测试", true);
        tv_title = rootView.findViewById(R.id.tv_title);
        btn_start = rootView.findViewById(R.id.btn_start);
        img_pic = rootView.findViewById(R.id.img_pic);
        // Loads the picture passed through the arguments into img_pic with Glide.
        Glide.with(_mActivity).load(pic).into(img_pic);
        tv_title.setText(title);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every press sends a new validateLook request; no earlier answer is reused.
                getData();

            }
        });
    }

}
