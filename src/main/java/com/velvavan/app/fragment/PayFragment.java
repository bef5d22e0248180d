/*
 * Shows an order's title and price from the fragment arguments, lets the user pick one of two
 * payment channels, and on the buy button asks the server to create a payment for that order. The
 * field type holds the chosen channel. It is read when the request is built and again when the
 * response arrives, so the same selection decides which channel gets the returned data. Channel 1
 * passes that data to WxPay and reacts through its listener. Channel 2 runs the Alipay PayTask on
 * a worker thread and posts the raw result to mHandler, which reads the status on the handler's
 * thread. Both success paths then call CopyWechatDialog.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.alipay.PayResult;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.DataStringBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.PaySuccessDialog;
import com.velvavan.app.wxpay.WxPay;

/**
 * Create this only through newInstance, because onBindView reads all four order values from the
 * arguments bundle.
 */
public class PayFragment extends RainBowDelagate implements View.OnClickListener{
    private RelativeLayout payorderWechatRl;
    private ImageView imgWechat;
    private ImageView wxIv;
    private RelativeLayout payorderAlipayRl;
    private ImageView imgAlipay;
    private ImageView zfbIv;
    private Button btBuy;

    private String orderId;
    private String price;
    private String title;
    private int orderType;

    /**
     * These are the message codes that mHandler switches on. The Alipay worker thread sends
     * SDK_PAY_FLAG with the raw result string as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * The selected channel, sent as payType: 1 for WeChat (the starting value) and 2 for Alipay,
     * as the note above onClick states.
     */
    private int type = 1;
    private TextView course_title;
    private TextView orderPrice;
    private TextView tv_pay_name;

    /**
     * The keys written here must match the ones onBindView reads back, or those fields end up null
     * (or 0 for orderType).
     */
    public static PayFragment newInstance(String orderId,String price,String title,int orderType) {
        Bundle args = new Bundle();
        args.putString("orderId",orderId);
        args.putString("price",price);
        args.putString("title",title);
        args.putInt("orderType",orderType);
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_pay;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        assignViews(view);
        setTopbar(view,"支付订单");
        // Fields are filled from arguments after assignViews, so the text views exist before title
        // and price are written into them.
        orderId = getArguments().getString("orderId");
        price = getArguments().getString("price");
        title = getArguments().getString("title");
        orderType = getArguments().getInt("orderType");
        course_title.setText(title);
        orderPrice.setText("￥"+price);
        payorderWechatRl.setOnClickListener(this);
        payorderAlipayRl.setOnClickListener(this);
        btBuy.setOnClickListener(this);
        // Only orderType 2 and 3 relabel the name row. Any other value keeps the text from the
        // layout.
        if (orderType==2){
            tv_pay_name.setText("课程名称");
        }else if (orderType==3){
            tv_pay_name.setText("恋爱话术");
        }

    }

    private void assignViews(View view) {
        course_title = view.findViewById(R.id.course_title);
        orderPrice = view.findViewById(R.id.order_price);
        payorderWechatRl = view.findViewById(R.id.payorder_wechat_rl);
        imgWechat = view.findViewById(R.id.img_wechat);
        wxIv = view.findViewById(R.id.wx_iv);
        payorderAlipayRl = view.findViewById(R.id.payorder_alipay_rl);
        imgAlipay = view.findViewById(R.id.img_alipay);
        zfbIv = view.findViewById(R.id.zfb_iv);
        btBuy = view.findViewById(R.id.bt_buy);
        tv_pay_name = view.findViewById(R.id.tv_pay_name);
    }

    /**
     *     "payType":1 //1微信   2支付宝
     */

    @Override
    public void onClick(View v) {
        // A channel row swaps the two check icons and sets type only when the choice actually
        // changes, so tapping the row that is already selected does nothing. The buy button uses
        // whatever type holds at that moment.
        switch (v.getId()){
            case R.id.payorder_wechat_rl:
                if(type != 1) {
                    wxIv.setImageResource(R.drawable.setting_select_red);
                    zfbIv.setImageResource(R.drawable.setting_default_black);
                    type = 1;
                }
                break;
            case R.id.payorder_alipay_rl:
                if(type != 2) {
                    wxIv.setImageResource(R.drawable.setting_default_black);
                    zfbIv.setImageResource(R.drawable.setting_select_red);
                    type = 2;
                }
                break;
            case R.id.bt_buy:
                startPay();
                break;
        }
    }

    /**
     * Reads the login token from preferences, with an empty string as the default. An empty token
     * sends the user to login. Otherwise the order id, channel and order type are posted to create
     * a payment, and the response string (data) is handed to the chosen channel's SDK.
     */
    private void startPay() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN,"");
        if (!TextUtils.isEmpty(token)){
            HttpRestClient.builder().setUrl("payment/createPayment")
                    .setParams("token",token)
                    .setParams("id",orderId)
                    .setParams("payType",type)
                    .setParams("orderType",orderType)
                    .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                    .setLoadingView(_mActivity)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(final String response) {
                            // A body that fails to parse gives null and falls through both
                            // branches silently. A non-200 code goes to CommonUtils.LogOut and its
                            // message is shown.
                            DataStringBean dataStringBean = new GSONUtil<DataStringBean>().JsonStrToObject(response, DataStringBean.class);
                            if(dataStringBean!=null && dataStringBean.code == 200) {
                                // type is read when the response arrives, not when the request was
                                // sent, so the branch follows the selection at that time.
                                if (type == 1){
                                    //微信
                                    WxPay pay = new WxPay(_mActivity,dataStringBean.data,new WxPay.OnWxPayListener(){
                                        @Override
                                        public void onSuccess() {
                                            ToastUtil.showShort(_mActivity,"支付成功");
                                            // A WeChat success leads into the same follow-up as
                                            // Alipay status 9000.
                                            CopyWechatDialog();
                                        }
                                        @Override
                                        public void onFailed(String string) {
                                            // Shows the listener's reason when one is given, and
                                            // the generic failure text otherwise.
                                            if (!TextUtils.isEmpty(string)){
                                                ToastUtil.show(_mActivity,string,500);
                                            }else {
                                                ToastUtil.show(_mActivity,"支付失败",500);
                                            }
                                        }
                                    });
                                    pay.sendPayReq();
                                }else if (type == 2){
                                    //支付宝
                                    aliPay(dataStringBean.data);
                                }
                            } else if (dataStringBean != null) {
                                CommonUtils.LogOut(PayFragment.this,dataStringBean.code);
                                ToastUtil.showShort(_mActivity, dataStringBean.message);
                            }
                        }
                    })
                    .build()
                    .post();
        }else {
            // Without a token no request is sent. The login fragment is started on top of this one
            // instead.
            ToastUtil.showShort(_mActivity,"未登录，请登录后购买");
            _mActivity.start(LoginAppFragment.newInstance());
        }
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result comes
     * back as a Message because mHandler runs handleMessage on the looper it was built on, where
     * toasts and dialogs can be shown.
     */
    private void aliPay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Each payment attempt starts its own thread and sends exactly one SDK_PAY_FLAG
                // message.
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        // Only status 9000 opens the follow-up dialog. Status 8000 and every other
                        // status just show a toast and leave this screen open.
                        CopyWechatDialog();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultInfo, "8000")) {
                            Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG:
                {
                    // Shows whatever object the sender put in msg.obj, appended to the text.
                    Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }

    };
    /**
     * Reads the stored WeChat id and success message from preferences. A dialog is built only when
     * the id is non-empty. Its confirm button copies the id, and both buttons set fragment result
     * 200 and pop this fragment, so the caller gets the same result code either way.
     */
    private void CopyWechatDialog() {
        String wechat = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.WECHAT,"");
        String paySucessMsg = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.PAY_SUCCESS_MSG,"");
        if (!TextUtils.isEmpty(wechat)){
            PaySuccessDialog paySuccessDialog = new PaySuccessDialog(getActivity(),paySucessMsg,new PaySuccessDialog.OnConfirmClickListener() {
                @Override
                public void onConfirm(String content) {
                    CommonUtils.copy(wechat);
                    ToastUtil.showShort(getActivity(),"复制成功");
                    setFragmentResult(200,new Bundle());
                    pop();
                }
                @Override
                public void onCancel() {
                    setFragmentResult(200,new Bundle());
                    pop();
                }
            });
            // Relabels the confirm button after construction so that it reads as a copy action.
            paySuccessDialog.setBtn_ConfirmText("复制微信号");
        }
    }
}
