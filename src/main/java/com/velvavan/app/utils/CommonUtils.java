/*
 * Decides whether members-only content may open and otherwise leads to login or to buying
 * membership, clears the stored session when a request reports an invalid token, copies text to
 * the clipboard, saves a picture from a URL, and builds random character strings. The membership
 * gate reads the token and the member flag that SharePreferenceUtils holds. LogOut removes those
 * same keys and tells the home tab. The picture download runs on a new thread and posts its result
 * to the main thread, where the toast is shown.
 */
package com.velvavan.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.utils.toast.ToastUtil;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.BuyMemberFragment;
import com.velvavan.app.fragment.HomePageTabFragment;
import com.velvavan.app.fragment.LoginAppFragment;
import com.velvavan.app.fragment.WebViewFragment;
import com.velvavan.app.video.PLVideoViewNewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Membership gates, clipboard, picture download and session end.
 */
public class CommonUtils {
    /** Envelope code the server answers for an empty, unknown or deleted token. */
    public static final int CODE_TOKEN_INVALID = 401;

    /** Common simplified characters for getRandomJianHan. */
    private static final String JIAN_HAN = "的一是在不了有和人这中大为上个国我以要他时来用们生到作地于出就分对成会可主发年动"
            + "同工也能下过子说产种面而方后多定行学法所民得经十三之进着等部度家电力里如水化高自二理起小物现实加量都两体制机当使点从业本去把性好应开它合还因由其些然前外天政四日那社义事平形相全表间样与关各重新线内数正心反你明看原又么利比或但质气第向道命此变条只没结解问意建月公无系军很情者最立代想已通并提直题党程展五果料象员革位入常文总次品式活设及管特件长求老头基资边流路级少图山统接知较将组见计别她手角期根论运农指几九区强放决西被干做必战先回则任取据处队南给色光门即保治北造百规热领七海口东导器压志世金增争济阶油思术极交受联什认六共权收证改清己美再采转更单风切打白教速花带安场身车例真务具万每目至达走积示议声报斗完类八离华名确才科张信马节话米整空元况今集温传土许步群广石记需段研界拉林律叫且究观越织装影算低持音众书布复容儿须际商非验连断深难近矿千周委素技备半办青省列习响约支般史感劳便团往酸历市克何除消构府称太准精值号率族维划选标写存候毛亲快效斯院查江型眼王按格养易置派层片始却专状育厂京识适属圆包火住调满县局照参红细引听该铁价严";

    /**
     * Opens a web page, gated by membership when showVip is 1.
     */
    public static void isMemberCanWatch(SupportActivity act, String id, String url, String title, int webViewType, int showVip) {
        // passMemberGate may already have started the login or membership page, so the web view
        // starts only when it returns true.
        if (passMemberGate(act, showVip)) {
            act.start(WebViewFragment.newInstance(id, url, title, webViewType));
        }
    }

    /**
     * Plays a video, gated by membership when showVip is 1.
     */
    public static void isMemberCanWatchVideo(SupportActivity act, String videoLink, int showVip, boolean flag) {
        if (passMemberGate(act, showVip)) {
            PLVideoViewNewActivity.Launch(act, videoLink, flag);
        }
    }

    /**
     * Free items (showVip != 1) pass. Members-only items pass for a stored member; otherwise this
     * leads to the login page (no token) or to the membership page (not a member).
     */
    private static boolean passMemberGate(SupportActivity act, int showVip) {
        if (showVip != 1) {
            return true;
        }
        // A missing token reads as "", which counts as logged out. The token is checked before the
        // member flag, so a logged-out user is sent to login rather than to the membership page.
        String token = (String) SharePreferenceUtils.get(act, CST_APPINFO.TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            ToastUtil.showShort(act, "请先登录");
            act.start(LoginAppFragment.newInstance());
            return false;
        }
        // A missing flag, or one stored under another type (get then returns the default), reads
        // as 0 and counts as not a member.
        int isVip = (int) SharePreferenceUtils.get(act, CST_APPINFO.ISVIP, 0);
        if (isVip != 1) {
            ToastUtil.showShort(act, "该内容仅限会员查看，请先开通会员");
            act.start(BuyMemberFragment.newInstance());
            return false;
        }
        return true;
    }

    /**
     * Ends the stored session when code says the token is no longer valid; other codes do nothing.
     */
    public static void LogOut(RainBowDelagate fragment, int code) {
        // For example, 401 clears the session, while 200 or 500 return here with nothing changed.
        if (code != CODE_TOKEN_INVALID) {
            return;
        }
        // The application context lets the keys be cleared even when fragment is null or detached.
        Context context = RainBow.getApplication();
        SharePreferenceUtils.remove(context, CST_APPINFO.TOKEN);
        SharePreferenceUtils.remove(context, CST_APPINFO.USER_HEAD_IMG);
        SharePreferenceUtils.remove(context, CST_APPINFO.USER_NAME);
        SharePreferenceUtils.remove(context, CST_APPINFO.ISVIP);
        // The stored session is cleared even when fragment is null or its activity is not a
        // SupportActivity; in those cases only the home tab refresh is skipped.
        if (fragment != null && fragment.getActivity() instanceof SupportActivity) {
            HomePageTabFragment home = ((SupportActivity) fragment.getActivity()).findFragment(HomePageTabFragment.class);
            if (home != null) {
                home.LogoutSuccess();
            }
        }
    }

    /**
     * Puts text on the clipboard.
     */
    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) RainBow.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // When no clipboard service is returned, the copy is skipped without any message.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Downloads the picture at imageUrl off the main thread into
     * external storage /LoveHelpImage/, then toasts the outcome.
     */
    public static void downLoadImg(final SupportActivity act, final String imageUrl) {
        // The toast uses the application context, which stays valid even if the activity closes
        // during the download.
        final Context context = act.getApplicationContext();
        // The handler is bound to the main looper because the toast must be shown on the UI
        // thread, while saveUrlToFile blocks on the network in the worker thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = saveUrlToFile(imageUrl);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(context, saved ? "图片已保存到LoveHelpImage" : "图片保存失败");
                    }
                });
            }
        }).start();
    }

    private static boolean saveUrlToFile(String imageUrl) {
        // An empty URL fails at once, and the caller shows the failure toast.
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory() + "/LoveHelpImage/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String lower = imageUrl.toLowerCase();
            // The extension is picked from the lower-cased URL ending: "A.PNG" gives ".png", while
            // "a.webp" or "a.png?x=1" fall back to ".jpg".
            String ext = lower.endsWith(".png") ? ".png" : lower.endsWith(".gif") ? ".gif" : ".jpg";
            File file = new File(dir, System.currentTimeMillis() + ext);
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 returns false before the output stream is opened, so no
            // file is created for that response.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            // The body is copied in 8 KiB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a timeout or a write error, is reported as
            // false.
            e.printStackTrace();
            return false;
        } finally {
            // Errors thrown while closing are swallowed, so they do not change the result already
            // chosen.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * n random common simplified Chinese characters.
     */
    public static String getRandomJianHan(int n) {
        // With n of 0 or less the loop never runs and "" is returned. Each character is drawn
        // independently, so repeats are possible.
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(JIAN_HAN.charAt(random.nextInt(JIAN_HAN.length())));
        }
        return sb.toString();
    }
}
