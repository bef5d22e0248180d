/*
 * Drives the login, user centre, profile, collection, membership and payment screens through the
 * UI, with the WeChat callbacks and Alipay answers fed in by the test. Most tests go through
 * myTab, which launches the app and sets the shared home field that shownTab, assertNotMember and
 * buyMember read, so myTab must run before them. A WeChat reply is delivered by building the SDK's
 * entry activity with a response bundle, then waiting until the app's own OkHttp client has no
 * calls running. The payment tests check that no payment grants membership: they end with the
 * stored member flag still 0 or with the pay page still on top. Further tests pin down the stored
 * session keys, paging after bad replies, and how PayResult reads Alipay's status.
 */
package com.velvavan.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velvavan.app.activity.AboutUsFiveActivity;
import com.velvavan.app.activity.UserInfoTangooActivity;
import com.velvavan.app.alipay.PayResult;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.*;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.wechat.RainbowWeChat;
import com.velvavan.app.widget.PaySuccessDialog;
import com.velvavan.app.wxapi.WXEntryActivity;
import com.velvavan.app.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs G1–G8: login, user centre, profile, collections, membership, payment; then the rules they rest on. */
public class UserJobsTest extends AppTestBase {
    /**
     * The Robolectric application, used for preferences, the clipboard, the package manager and
     * the record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by myTab; null until it has run.
     */
    private HomePageTabFragment home;

    /** The app from its launcher, on tab 我的; the view of what that tab shows. */
    private View myTab() {
        // The app is launched from scratch each time, so this is called once per test before any
        // other view lookup.
        startApp();
        home = waitForPage(HomePageTabFragment.class);
        settle();
        tapTab(home, "我的");
        return shownTab(home).getView();
    }

    /**
     * Each tap is followed by settle, so callers need not call it themselves.
     */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Ticks the checkbox with id cb, which both the login page and the membership page require
     * before they go on.
     */
    private static void tick(View root) {
        ((CheckBox) root.findViewById(R.id.cb)).setChecked(true);
    }

    /**
     * This is the newest dialog's decor view; it stays the old one if no new dialog has opened
     * since.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Read as a String with "" as default, so a missing key and an empty token both read "".
     */
    private String stored(String key) {
        return (String) SharePreferenceUtils.get(app, key, "");
    }

    /**
     * Both the shown banner and the stored flag are checked; the default of -1 makes a missing key
     * fail instead of passing as 0.
     */
    private void assertNotMember() {
        assertTrue(shownTexts(shownTab(home).getView()).contains("您目前未开通会员帐号"));
        assertEquals(0, SharePreferenceUtils.get(app, CST_APPINFO.ISVIP, -1));
    }

    /**
     * This throws when nothing was copied, so callers must first trigger a copy.
     */
    private String clipboard() {
        return app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private UserInfoTangooActivity profile() {
        // Robolectric only records startActivity, so the recorded intent is checked to name the
        // profile activity and then built with that same intent, keeping the extras the app
        // passed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoTangooActivity.class.getName(), intent.getComponent().getClassName());
        UserInfoTangooActivity profile = Robolectric.buildActivity(UserInfoTangooActivity.class, intent).setup().get();
        settle();
        return profile;
    }

    /** The WeChat app's answer, delivered to the entry activity as the WeChat app delivers it. */
    private void wechatAnswers(BaseResp resp, Class<? extends Activity> entry) throws Exception {
        // The response goes into extras through the SDK's own toBundle; the added keys are those
        // the WeChat app attaches, and the checksum comes from the SDK's routine for this version
        // and package, so the entry activity accepts the intent.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Robolectric.buildActivity(entry, new Intent(app, entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, version, "com.tencent.mm"))).setup();
        // client is a private field, so reflection reads RainbowWeChat's OkHttpClient; waiting for
        // zero running calls lets the app's request made on this answer finish before settle.
        Field client = RainbowWeChat.class.getDeclaredField("client");
        client.setAccessible(true);
        OkHttpClient exchange = (OkHttpClient) client.get(RainbowWeChat.getInstance());
        waitUntil("the code exchange", () -> exchange.dispatcher().runningCallsCount() == 0);
        settle();
    }

    private void wechatSignsIn(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only code is set; errCode stays 0, the SDK's OK value.
        resp.code = code;
        wechatAnswers(resp, WXEntryActivity.class);
    }

    /** The WeChat app on the device, with the pay entry it declares; the user then leaves the payment. */
    private void wechatInstalled() {
        // A bare package with the open SDK's pay-entry metadata, installed in the shadow package
        // manager so that the app can find WeChat on the device.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "OrderHandlerUI");
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }

    private void wechatPayCancelled() throws Exception {
        // The pay request must already have started an activity in the WeChat package before the
        // cancel is fed back.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(resp, WXPayEntryActivity.class);
        assertEquals("支付取消", lastToast());
    }

    @Test
    public void smsLoginRefusesMistakesThenShowsMyTab() {
        View page = myTab();
        // A seven-digit number fails the format check before any code is sent.
        type(page, R.id.et_mobile_No, "1390000");
        tap(page, R.id.tv_checkNo);
        assertEquals("请输入正确手机号", lastToast());
        String phone = "13900001701";
        type(page, R.id.et_mobile_No, phone);
        tap(page, R.id.tv_checkNo);
        // A code was requested but the field is still empty.
        tap(page, R.id.btn_login);
        assertEquals("请输入验证码", lastToast());
        // The right code, but the agreement is not ticked yet, so the agreement check refuses the
        // login.
        type(page, R.id.et_check_No, server.smsCode(phone));
        tap(page, R.id.btn_login);
        assertEquals("请同意用户协议与隐私政策", lastToast());
        tick(page);
        // Any six digits other than the real code: 111111 if the real one is 000000, otherwise
        // 000000.
        type(page, R.id.et_check_No, server.smsCode(phone).equals("000000") ? "111111" : "000000");
        tap(page, R.id.btn_login);
        assertEquals("验证码错误", lastToast());
        type(page, R.id.et_check_No, server.smsCode(phone));
        tap(page, R.id.btn_login);
        assertEquals("登录成功", lastToast());
        settle();
        // The shown name ends with the phone's last four digits, and the account is not a member.
        assertTrue(shownTexts(shownTab(home).getView()).containsAll(Arrays.asList("用户1701", "您目前未开通会员帐号")));

        TextView agree = page.findViewById(R.id.tv_agree);
        // The agreement text carries clickable spans; the first two open the user agreement and
        // the privacy policy, each checked by its page's first text and closed with back.
        ClickableSpan[] links = ((Spanned) agree.getText()).getSpans(0, agree.length(), ClickableSpan.class);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(agree);
            assertEquals(i == 0 ? "用户协议" : "隐私政策", shownTexts(waitForPage(WebViewFragment.class).getView()).get(0));
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void wechatAndQqSignInWorkOnceBoundInTheProfile() throws Exception {
        View login = myTab();
        tick(login);
        // QQ is tapped while nothing is bound, with no assertion; only WeChat's outcome is
        // checked.
        tap(login, R.id.lt_qq_login);
        tap(login, R.id.lt_wx_login);
        wechatSignsIn("wx1702");
        assertTrue(shownTab(home) instanceof LoginAppFragment); // not bound yet: an empty token, nothing stored
        assertEquals("", stored(CST_APPINFO.TOKEN));

        signInApp("13900001702");
        // The tabs are switched away and back, so the 我的 tab is shown again after the sign-in made
        // outside the UI.
        tapTab(home, "首页");
        tapTab(home, "我的");
        tap(shownTab(home).getView(), R.id.lt_user_info);
        UserInfoTangooActivity profile = profile();
        View page = profile.getWindow().getDecorView();
        tap(page, R.id.lt_wechat_login);
        // The code that signed no one in above now binds WeChat to this account, and QQ binds by a
        // tap alone.
        wechatSignsIn("wx1702");
        tap(page, R.id.lt_qq_login);
        assertEquals("已绑定", text(page, R.id.tv_wechat_login));
        assertEquals("已绑定", text(page, R.id.tv_qq_login));
        // Logging out from the profile finishes it with result code 200.
        tap(page, R.id.lt_logout);
        assertTrue(profile.isFinishing());
        assertEquals(200, shadowOf(profile).getResultCode());
        // Pausing and resuming the main activity comes before the check that the tab now shows the
        // login page.
        controller.pause().resume();
        settle();
        assertTrue(shownTab(home) instanceof LoginAppFragment);

        // Both bindings now sign in: QQ by a tap, and WeChat with the same code as before.
        tap(login, R.id.lt_qq_login);
        assertEquals("登录成功", lastToast());
        settle();
        assertTrue(shownTexts(shownTab(home).getView()).contains("用户1702"));
        tap(shownTab(home).getView(), R.id.tv_logout);
        tap(login, R.id.lt_wx_login);
        wechatSignsIn("wx1702");
        assertTrue(shownTexts(shownTab(home).getView()).contains("用户1702"));
    }

    @Test
    public void userCentreOpensEveryRowCopiesTheContactAndLogsOut() throws Exception {
        signInApp("13900001703");
        View my = myTab();
        assertTrue(shownTexts(my).containsAll(Arrays.asList("用户1703", "您目前未开通会员帐号")));
        // Each row id is paired with the fragment it must open; three rows share
        // MySaveArticleFragment and three share WebViewFragment.
        Object[][] rows = {{R.id.rlt_open_vip, BuyMemberFragment.class}, {R.id.lt_my_record, MySaveArticleFragment.class},
                {R.id.lt_my_collects, MySaveArticleFragment.class}, {R.id.lt_my_cousers, MySaveArticleFragment.class},
                {R.id.lt_voice_list, FMVoiceListFragment.class}, {R.id.lt_emoji, PicIndexFragment.class},
                {R.id.lt_activity_code, VipCodeFragment.class}, {R.id.lt_help, WebViewFragment.class},
                {R.id.lt_reply, ReplyFragment.class}, {R.id.lt_user_po, WebViewFragment.class}, {R.id.lt_yinsi, WebViewFragment.class}};
        for (Object[] row : rows) {
            tap(my, (Integer) row[0]);
            // The cast from Object is unchecked, so a wrong entry fails at waitForPage.
            waitForPage((Class<? extends Fragment>) row[1]);
            activity.onBackPressed();
            // Waiting until home is on top keeps the next tap from hitting the page that is
            // closing.
            waitUntil("home on top again", () -> topPage() == home);
            settle();
        }
        // These four rows start activities instead: lt_miji starts AboutUsFiveActivity, and the
        // other three all start the profile activity.
        for (int id : new int[]{R.id.lt_user_info, R.id.setting, R.id.img_setting, R.id.lt_miji}) {
            tap(my, id);
            assertEquals((id == R.id.lt_miji ? AboutUsFiveActivity.class : UserInfoTangooActivity.class).getName(),
                    shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
        // Both contact rows show the same dialog, and its confirm button copies the contact id
        // shown at the end of its text.
        for (int id : new int[]{R.id.lt_contact_service, R.id.lt_service}) {
            tap(my, id);
            assertTrue(shownTexts(dialog()).get(0).endsWith("微信咨询：velvavan01"));
            tap(dialog(), R.id.tv_confirm);
            assertEquals("复制成功", lastToast());
            assertEquals("velvavan01", clipboard());
        }
        tap(my, R.id.tv_logout);
        assertTrue(shownTab(home) instanceof LoginAppFragment);
    }

    @Test
    public void profileShowsDetailsUploadsAvatarRenamesClearsCacheAndDeletesTheAccount() throws Exception {
        signInApp("13900001704");
        tap(myTab(), R.id.lt_user_info);
        UserInfoTangooActivity profile = profile();
        View page = profile.getWindow().getDecorView();
        assertTrue(shownTexts(page).containsAll(Arrays.asList("用户1704", "13900001704", "未绑定")));

        // A real 40×40 JPEG is written to the cache dir, so the app gets a readable file to
        // upload.
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Granted first, so choosing a photo does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(page, R.id.lt_user_head);
        tap(dialog(), R.id.tv_choose_photo);
        // The picker intent the profile started for a result is answered with RESULT_OK and the
        // file's URI.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        assertEquals("修改成功", lastToast());

        tap(page, R.id.lt_nickname);
        View input = shadowOf(app).getLatestPopupWindow().getContentView();
        type(input, R.id.et_input, "新昵称");
        tap(input, R.id.bt_confirm);
        assertEquals("新昵称", text(page, R.id.tv_nickname));

        // After the cache is cleared, the size label reads 0K.
        tap(page, R.id.lt_clear);
        tap(dialog(), R.id.tv_confirm);
        assertEquals("清除成功", lastToast());
        assertEquals("0K", text(page, R.id.tv_clear));

        // Deleting the account clears the token and finishes the profile with 200, as logging out
        // does.
        tap(page, R.id.tv_del);
        tap(dialog(), R.id.tv_confirm);
        assertEquals("用户已注销", lastToast());
        assertEquals("", stored(CST_APPINFO.TOKEN));
        assertEquals(200, shadowOf(profile).getResultCode());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void collectionsLikesAndHistoryArePagedAndOpenTheirArticles() throws Exception {
        signInApp("13800138000"); // the seeded account, with collects, likes and history
        View my = myTab();
        // rows and titles line up by index: each row's list page shows the title at the same index
        // as its first text.
        int[] rows = {R.id.lt_my_record, R.id.lt_my_collects, R.id.lt_my_cousers};
        String[] titles = {"我的收藏", "点赞", "浏览记录"};
        for (int i = 0; i < rows.length; i++) {
            tap(my, rows[i]);
            View list = waitForPage(MySaveArticleFragment.class).getView();
            settle();
            assertEquals(titles[i], shownTexts(list).get(0));
            RecyclerView items = list.findViewById(R.id.recycler_view);
            List<?> data = ((BaseQuickAdapter<?, ?>) items.getAdapter()).getData();
            // Only the list at index 0 must fill a whole first page of 10; the other two need only
            // be non-empty.
            assertTrue(i == 0 ? data.size() == 10 : !data.isEmpty());
            items.scrollToPosition(data.size()); // the load-more row asks for the next page
            settle();
            // For that first list, more than 10 rows proves page two was added; the others may
            // have no second page.
            assertTrue(i > 0 || data.size() > 10);
            items.scrollToPosition(0);
            idle();
            // The first row opens its article page; two backs then close the article and the list.
            items.getChildAt(0).performClick();
            waitForPage(WebViewFragment.class);
            settle();
            activity.onBackPressed();
            idle();
            activity.onBackPressed();
            waitUntil("home on top again", () -> topPage() == home);
        }
    }

    private BuyMemberFragment buyMember() {
        tap(shownTab(home).getView(), R.id.rlt_open_vip);
        BuyMemberFragment buy = waitForPage(BuyMemberFragment.class);
        settle();
        return buy;
    }

    private void payBy(BuyMemberFragment buy, int choice) {
        tap(buy.getView(), R.id.bt_activation_code);
        // choice is the id of a payment row in the dialog that bt_activation_code opens.
        tap(dialog(), choice);
    }

    @Test
    public void buyingMembershipNeedsTheAgreementAndEndsUnpaid() throws Exception {
        signInApp("13900001706");
        myTab();
        BuyMemberFragment buy = buyMember();
        assertTrue(shownTexts(buy.getView()).containsAll(Arrays.asList("月卡", "季卡", "年卡")));
        // Paying before the membership agreement is ticked is refused with a toast.
        tap(buy.getView(), R.id.bt_activation_code);
        assertEquals("请同意会员协议", lastToast());
        tick(buy.getView());
        ((RecyclerView) buy.getView().findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        payBy(buy, R.id.lt_ali_pay);
        // Without the PaidPayTask shadow, the Alipay path here ends in the failure toast.
        waitUntil("the Alipay answer", () -> "支付失败".equals(lastToast()));
        // WeChat is installed before it is chosen; the payment is then cancelled.
        wechatInstalled();
        payBy(buy, R.id.lt_wx_pay);
        wechatPayCancelled();
        activity.onBackPressed();
        waitUntil("home on top again", () -> topPage() == home);
        settle();
        // After a failed and a cancelled payment, the account is still not a member.
        assertNotMember();
    }

    @Test
    public void payingForACourseEndsUnpaidAndItsLoginPageCloses() throws Exception {
        startApp();
        // The course page is started directly with a title and an id, not reached through the home
        // screen.
        activity.start(VideoCourseDetailFragment.newInstance("恋爱入门七讲", "c101"));
        View detail = waitForPage(VideoCourseDetailFragment.class).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // it asks for the details 400 ms later
        settle();
        tap(detail, R.id.bt_buy);
        PayFragment pay = waitForPage(PayFragment.class);
        assertTrue(shownTexts(pay.getView()).containsAll(Arrays.asList("课程名称", "恋爱入门七讲", "￥49.00")));
        // Buying while signed out toasts and opens login; closing login with img_close must bring
        // back the same pay fragment instance.
        tap(pay.getView(), R.id.bt_buy);
        assertEquals("未登录，请登录后购买", lastToast());
        tap(waitForPage(LoginAppFragment.class).getView(), R.id.img_close);
        assertSame(pay, waitForPage(PayFragment.class));

        signInApp("13900001707");
        tap(pay.getView(), R.id.payorder_alipay_rl);
        tap(pay.getView(), R.id.bt_buy);
        // Signed in, Alipay still ends in the failure toast, and WeChat then ends cancelled with
        // the pay page on top.
        waitUntil("the Alipay answer", () -> "支付失败".equals(lastToast()));
        wechatInstalled();
        tap(pay.getView(), R.id.payorder_wechat_rl);
        tap(pay.getView(), R.id.bt_buy);
        wechatPayCancelled();
        assertSame(pay, topPage());
    }

    @Test
    public void membershipCodeIsRefusedByTheServer() throws Exception {
        signInApp("13900001708");
        tap(myTab(), R.id.lt_activity_code);
        View code = waitForPage(VipCodeFragment.class).getView();
        // An empty code is refused before any request; the typed code is then refused by the
        // server, and the page stays open.
        tap(code, R.id.bt_activate);
        assertEquals("请输入激活码", lastToast());
        type(code, R.id.et_code, "A1B2C3");
        tap(code, R.id.bt_activate);
        assertEquals("激活码无效", lastToast());
        assertTrue(topPage() instanceof VipCodeFragment);
    }

    @Test
    public void sessionKeysAreStoredAtLoginAndRemovedAtLogout() {
        View page = myTab();
        type(page, R.id.et_mobile_No, "13800138000");
        tap(page, R.id.tv_checkNo);
        type(page, R.id.et_check_No, server.smsCode("13800138000"));
        tick(page);
        tap(page, R.id.btn_login);
        String token = stored(CST_APPINFO.TOKEN);
        // The stored token has 32 characters and is kept, so it can be put back after logout.
        assertEquals(32, token.length());
        assertEquals("体验用户", stored(CST_APPINFO.USER_NAME));
        assertTrue(stored(CST_APPINFO.USER_HEAD_IMG).endsWith("img/avatar1.png"));
        assertEquals(0, SharePreferenceUtils.get(app, CST_APPINFO.ISVIP, -1));

        settle();
        tap(shownTab(home).getView(), R.id.tv_logout);
        // After logout every session key is gone: the default "none" comes back, which tells a
        // removed key from an empty value.
        for (String key : new String[]{CST_APPINFO.TOKEN, CST_APPINFO.USER_NAME, CST_APPINFO.USER_HEAD_IMG, CST_APPINFO.ISVIP}) {
            assertEquals(key, "none", SharePreferenceUtils.get(app, key, "none"));
        }
        // the server has forgotten that token: 我的 opened with it ends the session again
        SharePreferenceUtils.put(app, CST_APPINFO.TOKEN, token);
        // With the old token put back, opening 我的 again shows the login toast, clears the token
        // and shows the login page.
        tapTab(home, "首页");
        tapTab(home, "我的");
        assertEquals("请先登录", lastToast());
        assertEquals("", stored(CST_APPINFO.TOKEN));
        assertTrue(shownTab(home) instanceof LoginAppFragment);
    }

    @Test
    public void payResultReadsTheStatusOfAlipaysAnswer() {
        // The status is read from the braces after resultStatus=, wherever that pair sits in the
        // string, as the third case shows; empty input, or a status without braces, gives null.
        assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={a=1;b={2}}").getResultStatus());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
        assertEquals("8000", new PayResult("memo={处理中};resultStatus={8000}").getResultStatus());
        assertNull(new PayResult("").getResultStatus());
        assertNull(new PayResult("resultStatus=9000").getResultStatus());
    }

    /** Alipay answering paid: only a test may make it so. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};memo={};result={}";
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidAlipayAnswerOnlyShowsTheDialogAndGrantsNothing() throws Exception {
        signInApp("13900001709");
        myTab();
        BuyMemberFragment buy = buyMember();
        tick(buy.getView());
        payBy(buy, R.id.lt_ali_pay);
        // Even a paid answer, with its toast and success dialog, leaves membership as it was;
        // confirming the dialog copies the contact id and closes the buy page.
        waitUntil("the paid dialog", () -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertEquals("支付成功", lastToast());
        assertTrue(shownTexts(dialog()).contains("会员开通成功"));
        tap(dialog(), R.id.bt_confirm);
        assertEquals("velvavan01", clipboard());
        waitUntil("the page to close", () -> topPage() == home);
        settle();
        assertNotMember();
    }

    /**
     * The same steps as in the profile test above, without the permission grant, which the caller
     * does first.
     */
    private void pickAvatar(UserInfoTangooActivity profile, View page) throws Exception {
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        tap(page, R.id.lt_user_head);
        tap(dialog(), R.id.tv_choose_photo);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
    }

    @Test
    public void aNewAvatarIsReportedWhenTheProfileClosesAndOnlyIfTheServerTookIt() throws Exception {
        String token = signInApp("13900001710");
        tap(myTab(), R.id.lt_user_info);
        UserInfoTangooActivity profile = profile();
        View page = profile.getWindow().getDecorView();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SharePreferenceUtils.put(app, CST_APPINFO.TOKEN, "0123456789abcdef0123456789abcdef"); // a session the server has forgotten
        pickAvatar(profile, page);
        // The upload was refused, so no result was set and the code stays at the default
        // RESULT_CANCELED.
        assertEquals("请先登录", lastToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());

        SharePreferenceUtils.put(app, CST_APPINFO.TOKEN, token);
        pickAvatar(profile, page);
        assertEquals("修改成功", lastToast());
        // Back is tapped after an upload the server accepted.
        tap(page, R.id.lt_back);
        assertTrue(profile.isFinishing());
        assertEquals(300, shadowOf(profile).getResultCode()); // what finish hands to the caller
    }

    @Test
    public void aCancelledWechatSignInCanBeStartedAgain() throws Exception {
        View login = myTab();
        tick(login);
        // WeChat is installed first, so the first tap starts an activity in its package.
        wechatInstalled();
        tap(login, R.id.lt_wx_login);
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        wechatAnswers(cancelled, WXEntryActivity.class);
        controller.pause().resume(); // back in the app
        // Cleared so that the check below sees only the second tap's start, not the first one
        // still queued.
        shadowOf(app).clearNextStartedActivities();
        tap(login, R.id.lt_wx_login);
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull("the second tap asks WeChat again", again);
        assertEquals("com.tencent.mm", again.getComponent().getPackageName());
    }

    @Test
    public void collectionsGetOverBadRepliesWithoutSkippingAPage() throws Exception {
        signInApp("13800138000");
        tap(myTab(), R.id.lt_my_record);
        View list = waitForPage(MySaveArticleFragment.class).getView();
        settle();
        RecyclerView items = list.findViewById(R.id.recycler_view);
        List<?> data = ((BaseQuickAdapter<?, ?>) items.getAdapter()).getData();
        // A full first page of 10 before the failures.
        assertEquals(10, data.size());
        breakBackend(200, ""); // a reply that does not parse
        items.scrollToPosition(data.size());
        settle();
        breakBackend(0, ""); // then no answer at all
        // The retry footer appears after the unreadable reply; retried with no answer at all, it
        // must show again.
        viewWithText(items, "加载失败，点击重试").performClick();
        settle();
        assertNotNull(viewWithText(items, "加载失败，点击重试"));
        // Restored before the third try: the two failures must not have moved paging past page
        // two.
        restoreBackend();
        viewWithText(items, "加载失败，点击重试").performClick();
        settle();
        assertEquals(11, data.size()); // page 2, not a later one

        SwipeRefreshLayout refresh = list.findViewById(R.id.id_swipefresh);
        // A refresh that gets no answer, with a row tapped before it ends; the spinner must stop,
        // and the tap must not leave the list page.
        breakBackend(0, "");
        pullToRefresh(refresh);
        idle();
        items.getChildAt(0).performClick(); // a row still on screen, tapped before the answer
        settle();
        assertFalse(refresh.isRefreshing());
        assertSame(MySaveArticleFragment.class, topPage().getClass());
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void aPaidAnswerShowsTheDialogWhateverTheStoredMessageSays() throws Exception {
        signInApp("13900001711");
        myTab();
        // A pay-success message stored before buying; the dialog then shows it instead of the text
        // in the other paid test.
        SharePreferenceUtils.put(app, CST_APPINFO.PAY_SUCCESS_MSG, "会员开通成功，请联系导师");
        BuyMemberFragment buy = buyMember();
        tick(buy.getView());
        payBy(buy, R.id.lt_ali_pay);
        waitUntil("the paid dialog", () -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog);
        assertTrue(shownTexts(dialog()).contains("会员开通成功，请联系导师"));
        tap(dialog(), R.id.bt_confirm);
        assertEquals("velvavan01", clipboard());
    }
}
