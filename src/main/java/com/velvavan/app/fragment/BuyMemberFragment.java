/*
 * Shows the membership purchase page: it loads the membership tiers from rights/list into a
 * three-column grid and keeps the chosen tier's id and price in fields. Once the agreement box is
 * checked, it lets the user pick WeChat Pay or Alipay. startPay asks payment/createPayment for a
 * payment string, which goes to WxPay when type is 1 or to the Alipay PayTask on a worker thread
 * when type is 2. The Alipay result comes back through mHandler on the thread that constructed the
 * fragment. A successful payment, or a successful activation-code result from VipCodeFragment,
 * leads to CopyWechatDialog, which offers to copy a WeChat ID read from shared preferences. The
 * fields memberEquityId, payPrice and type are written by list loading, taps and the pay-type
 * dialog, and startPay reads them.
 */
package com.velvavan.app.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jin.rainbow.net.HttpRestClient;
import com.jin.rainbow.net.callback.ISuccess;
import com.jin.rainbow.utils.gson.GSONUtil;
import com.jin.rainbow.utils.timer.DateUtils;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.R;
import com.velvavan.app.activity.WebFiveActivity;
import com.velvavan.app.adapter.MemberTypeNewAdapter;
import com.velvavan.app.alipay.PayResult;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.model.DataStringBean;
import com.velvavan.app.model.MemberListBean;
import com.velvavan.app.utils.CommonUtils;
import com.velvavan.app.utils.DensityUtil;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.utils.UrlUtils;
import com.velvavan.app.widget.AutoLinkStyleTextView;
import com.velvavan.app.widget.CustomPaySelectorDailog;
import com.velvavan.app.widget.GridSpacingItemDecoration;
import com.velvavan.app.widget.MyRecyclerView;
import com.velvavan.app.widget.PaySuccessDialog;
import com.velvavan.app.wxpay.WxPay;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员
 */

public class BuyMemberFragment extends RainBowDelagate implements View.OnClickListener {

    /**
     * Payment tiles and their check icons. onClick swaps their backgrounds and icons to mark which
     * of the two methods type currently holds.
     */
    private RelativeLayout payorderAlipayRl;
    private RelativeLayout payorderWechatRl;
    private ImageView zfbIv;
    private ImageView wxIv;

    private ImageView img_back;
    private LinearLayout lt_vip_function;

    /**
     * Selected payment method: 1 sends the order to WxPay, 2 to aliPay, and startPay sends it as
     * payType. It starts at 1, and both the tile taps and the pay-type dialog callbacks overwrite
     * it.
     */
    private int type = 1;
    private MyRecyclerView recyclerView;
    private Button bt_activation_code;

    /**
     * Id of the chosen membership tier, sent as id to payment/createPayment. It stays null until
     * the list loads or a tile is tapped, and the purchase button refuses to go on while it is
     * empty.
     */
    private String memberEquityId;
    private Button btOpen;
    private MemberTypeNewAdapter memberTypeAdapter;
    private TextView tv_open_member_num;
    private TextView tv_xieyi;


    public static BuyMemberFragment newInstance() {
        Bundle args = new Bundle();
        BuyMemberFragment fragment = new BuyMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_buy_member;
    }

    /**
     * Backing list shared with memberTypeAdapter. getVipList clears and refills it in place, so
     * the adapter keeps the same list instance.
     */
    private List<MemberListBean> data = new ArrayList<>();
    private AutoLinkStyleTextView tv_agree;
    /**
     * Price of the chosen tier, set together with memberEquityId both when the list loads and when
     * a tile is tapped.
     */
    private double payPrice;
    private CheckBox cb;

    /**
     * Binds the agreement checkbox and its link text. cb must be checked before the purchase
     * button opens the payment dialog. Tapping the styled link opens the membership agreement page
     * in WebFiveActivity, whatever position the callback reports.
     */
    private void initCheckBox(View view){
        tv_agree = view.findViewById(R.id.tv_agree);
        cb = view.findViewById(R.id.cb);
        tv_agree.addStyle();
        tv_agree.setOnClickCallBack(new AutoLinkStyleTextView.ClickCallBack() {
            @Override
            public void onClick(int position) {
                String url = "https://agreement.example/app/index.php?i=466&a=wxapp&c=entry&m=chat_app&do=agreement";
                WebFiveActivity.Launch(getActivity(),  url,"会员协议");
            }
        });

    }


    @Override
    public void onBindView(Bundle savedInstanceState, View view) {

        setTopbar(view, "我的特权");

        // initCheckBox and assignViews fill the view fields that onClickListener and the grid
        // setup below dereference, so they must run before those steps.
        initCheckBox(view);
        getVipList();
        assignViews(view);
        onClickListener();

        //会员权益
        //vip权益
        memberTypeAdapter = new MemberTypeNewAdapter(data);
        recyclerView.setAdapter(memberTypeAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Three columns, the same span count given to the spacing decoration, so the gaps line up
        // with the grid.
        final GridLayoutManager manager = new GridLayoutManager(_mActivity, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 26, true));
        // A tap marks the tile as checked in the adapter and copies its id and price into the
        // shared fields that startPay reads.
        memberTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                memberTypeAdapter.setItemChecked(position);
                memberEquityId = memberTypeAdapter.getData().get(position).id;
                payPrice = memberTypeAdapter.getData().get(position).price;
            }
        });

        // The banner number is kept per calendar day: the key is today's date as yyyy-MM-dd
        // followed by member, so each new day starts from the default 0.
        int memberNumInt = (int) SharePreferenceUtils.get(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", 0);
        if (memberNumInt == 0) {
            // Math.random() is in [0, 1), so the value runs from 100 up to just under 10100, and
            // the int cast truncates it to 100..10099. Storing it means later openings on the same
            // day show the same number.
            memberNumInt = (int) (Math.random() * 10000 + 100);
            SharePreferenceUtils.put(_mActivity, DateUtils.getCurDateStr("yyyy-MM-dd") + "member", memberNumInt);
        }
        // Html.fromHtml renders the font tag, so only the number is coloured.
        String rocmmend = "已为<font color='#A141FF'>" + memberNumInt + "</font>位用户解决烦恼，轻松聊到女朋友";
        tv_open_member_num.setText(Html.fromHtml(rocmmend));
    }

    /**
     * Each registered view routes to onClick below, which dispatches on the view id.
     */
    private void onClickListener() {
        payorderAlipayRl.setOnClickListener(this);
        payorderWechatRl.setOnClickListener(this);
        btOpen.setOnClickListener(this);
        bt_activation_code.setOnClickListener(this);

        img_back.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);

    }

    private void assignViews(View view) {
        img_back = view.findViewById(R.id.img_back);
        lt_vip_function = view.findViewById(R.id.lt_vip_function);

        recyclerView = view.findViewById(R.id.recyclerView);
        payorderAlipayRl = view.findViewById(R.id.payorder_alipay_rl);
        tv_xieyi = view.findViewById(R.id.tv_xieyi);
        zfbIv = view.findViewById(R.id.zfb_iv);
        payorderWechatRl = view.findViewById(R.id.payorder_wechat_rl);
        wxIv = view.findViewById(R.id.wx_iv);
        btOpen = view.findViewById(R.id.bt_open);
        bt_activation_code = view.findViewById(R.id.bt_activation_code);
        tv_open_member_num = view.findViewById(R.id.tv_open_member_num);

//        个人功能
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.getScreenWidth(getContext()) * 1030 / 750);
        // Height scales with screen width at a 1030:750 ratio. For example, a 1080-pixel-wide
        // screen gives 1080 * 1030 / 750 = 1483 after integer division.
        lt_vip_function.setLayoutParams(lp);


    }

    /**
     * Receives payment results posted from the Alipay worker thread, so the toasts, dialogs and
     * pop() run on this Handler's thread and not on the worker.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(_mActivity, "支付成功", Toast.LENGTH_SHORT).show();
                        {
                            CopyWechatDialog(2);
                        }

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // Status 8000 shows a pending-confirmation toast and closes the page
                        // without the success dialog. Any other status only toasts a failure and
                        // leaves the page open.
                        Toast.makeText(_mActivity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        pop();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(_mActivity, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                }

                case SDK_CHECK_FLAG: {
                    // Toasts msg.obj appended to a fixed account-check label.
                    Toast.makeText(_mActivity, "账户检验结果：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Fetches the tier list. On code 200 it replaces data in place and preselects the first tier's
     * id and price, so the buy button works without a tap. It then lets the adapter process prices
     * through setIntData before redrawing. A null parse or any other code leaves the current list
     * and selection unchanged.
     */
    private void getVipList() {
        HttpRestClient.builder()
                .setUrl("rights/list")
                .setParams("bannelVersionNum", CST_APPINFO.BANNELVERSIONNUM)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<MemberListBean> gsonUtil = new GSONUtil<>();
                        MemberListBean memberListBean = gsonUtil.JsonStrToObject(response, MemberListBean.class);
                        if (null != memberListBean && memberListBean.code == 200) {//200 成功，其他失败
                            // Passing the list to its own removeAll empties it.
                            data.removeAll(data);
                            data.addAll(memberListBean.data);
                            if (data.size() > 0) {
                                memberEquityId = data.get(0).id;
                                payPrice = data.get(0).price;
                            }
//                            对价格进行处理
                            memberTypeAdapter.setIntData();
                            memberTypeAdapter.notifyDataSetChanged();
                        }

                    }
                }).build().get();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_activation_code:
                // Checks run in order: the agreement first, then a selected tier. Only when both
                // pass does the pay-type dialog appear, and each of its two callbacks sets type
                // before calling startPay.
                if (cb.isChecked()) {
                    if (!TextUtils.isEmpty(memberEquityId)) {
                        new CustomPaySelectorDailog(_mActivity, new CustomPaySelectorDailog.OnDialogPayTypeSelect() {
                            @Override
                            public void onWxPay() {
                                type = 1;
                                startPay();
                            }

                            @Override
                            public void onAliPay() {
                                type = 2;
                                startPay();
                            }
                        });
                    } else {
                        ToastUtil.showShort(_mActivity, "请选择会员权益");
                    }
                } else {
                    ToastUtil.showShort(_mActivity, "请同意会员协议");
                }

                break;
            case R.id.img_back:
                pop();
                break;
            case R.id.payorder_alipay_rl:
                // The guard skips repainting when Alipay is already selected. The selected tile
                // gets the purple border and the red check icon, and the other tile is reset.
                if (type != 2) {
                    payorderAlipayRl.setBackgroundResource(R.drawable.bg_concer_purple_line);
                    payorderWechatRl.setBackgroundResource(R.drawable.bg_concer_greyline_white);
                    wxIv.setImageResource(R.drawable.setting_default_black);
                    zfbIv.setImageResource(R.drawable.setting_select_red);
                    type = 2;
                }
                break;
            case R.id.payorder_wechat_rl:
                // Same toggle as the Alipay tile, mirrored for WeChat Pay.
                if (type != 1) {
                    payorderWechatRl.setBackgroundResource(R.drawable.bg_concer_purple_line);
                    payorderAlipayRl.setBackgroundResource(R.drawable.bg_concer_greyline_white);
                    wxIv.setImageResource(R.drawable.setting_select_red);
                    zfbIv.setImageResource(R.drawable.setting_default_black);
                    type = 1;
                }
                break;

            case R.id.tv_save:
                // Opens VipCodeFragment with request code 100, and its result arrives in
                // onFragmentResult.
                startForResult(VipCodeFragment.newInstance(), 100);
                break;
            case R.id.tv_xieyi:
                WebFiveActivity.Launch(getActivity(), UrlUtils.getUserProtocol(getActivity()), "用户协议");
                break;
        }
    }


    //支付方法
    private void startPay() {
        String token = (String) SharePreferenceUtils.get(_mActivity, CST_APPINFO.TOKEN, "");
        // A missing or empty login token sends the user to LoginAppFragment and stops before any
        // request is made.
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(_mActivity, "尚未登录，请登录后购买");
            _mActivity.start(LoginAppFragment.newInstance());
            return;
        }

        // Creates the order on the server, where payType carries type and id the selected tier. On
        // code 200 the response's data string is handed to WxPay or aliPay, depending on type.
        HttpRestClient.builder()
                .setUrl("payment/createPayment")
                .setParams("token", token)
                .setParams("id", memberEquityId)
                .setParams("payType", type)
                .setParams("orderType", 1)
                .setParams("bannelVersionNum", "tang10")
                .setParams("channelName", getResources().getString(R.string.channel))
                .setLoadingView(_mActivity)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        GSONUtil<DataStringBean> gsonUtil = new GSONUtil<>();
                        DataStringBean memberListBean = gsonUtil.JsonStrToObject(response, DataStringBean.class);
                        if (null != memberListBean && memberListBean.code == 200) {
                            if (type == 1) {
                                // WeChat Pay: success shows the copy-WeChat dialog with the
                                // purchase title. Failure toasts the SDK message, or a generic
                                // failure text when that message is empty.
                                new WxPay(_mActivity, memberListBean.data, new WxPay.OnWxPayListener() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtil.showShort(_mActivity, "支付成功");
                                        CopyWechatDialog(2);
                                    }

                                    @Override
                                    public void onFailed(String msg) {

                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastUtil.show(_mActivity, msg, 500);
                                        } else {
                                            ToastUtil.show(_mActivity, "支付失败", 500);
                                        }
                                    }
                                }).sendPayReq();


                            } else if (type == 2) {
                                aliPay(memberListBean.data);

                            }
                        } else if (null != memberListBean) {
                            // A non-200 code goes to CommonUtils.LogOut with the code before the
                            // server message is toasted. A null parse shows nothing.
                            CommonUtils.LogOut(BuyMemberFragment.this, memberListBean.code);

                            ToastUtil.showShort(_mActivity, memberListBean.message);
                        }

                    }
                }).build().post();

    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The result string
     * is wrapped in a Message tagged SDK_PAY_FLAG and sent to mHandler.
     */
    private void aliPay(String payInfo) {
        //异步处理
        final String orderInfo = payInfo;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(_mActivity);
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Message codes that mHandler switches on; SDK_PAY_FLAG messages carry the Alipay result
     * string.
     */
    private static final int SDK_PAY_FLAG = 1;       //异步返回的支付结果
    private static final int SDK_CHECK_FLAG = 2;



    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Request code 100 is the one used to start VipCodeFragment. A result code of 200 from it
        // shows the dialog with the activation title.
        if (requestCode == 100 && resultCode == 200) {
//            激活成功弹出复制微信号
            CopyWechatDialog(1);
        }
    }

    //    支付成功之后的弹框
    private void CopyWechatDialog(int titleType) {
        // The WeChat ID and the success message are read from shared preferences, and each
        // defaults to an empty string.
        String wechat = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.WECHAT, "");
        String paySuccessMsg = (String) SharePreferenceUtils.get(getActivity(), CST_APPINFO.PAY_SUCCESS_MSG, "");
        String msg = "添加导师微信：" + wechat + "，免费进会员群和情感答疑，提高情商思维。";
        // PAY_SUCCESS_MSG is expected to hold the ID between a full-width colon and the next
        // full-width comma. Example: "添加导师微信：abc123，免费…" gives "abc123". A message
        // without that colon (or none stored) gives the stored WeChat value instead.
        String[] weChatTxt = paySuccessMsg.split("：");
        String[] weChatNum = (weChatTxt.length > 1 ? weChatTxt[1] : wechat).split("，");
        String realWechat = weChatNum[0];

        // No dialog is built when no WeChat ID is stored. Otherwise both confirm and cancel pop
        // this page, and confirm first copies realWechat through CommonUtils.copy.
        if (!TextUtils.isEmpty(wechat)) {

            PaySuccessDialog paySuccessDialog = new PaySuccessDialog(getActivity(), paySuccessMsg,new PaySuccessDialog.OnConfirmClickListener(){

                @Override
                public void onConfirm(String content) {

                    CommonUtils.copy(realWechat);
                    ToastUtil.showShort(getActivity(),"复制成功");
                    pop();
                }

                @Override
                public void onCancel() {
                    pop();
                }
            });
            paySuccessDialog.setBtn_ConfirmText("复制微信号");
            // titleType picks the title: 1 after code activation, 2 after a purchase. Any other
            // value leaves the title unset.
            if (titleType == 1) {
                paySuccessDialog.setTitle("会员激活成功");
            }else if (titleType == 2){
                paySuccessDialog.setTitle("会员开通成功");
            }
        }
    }
}
