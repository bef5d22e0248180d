package com.velvavan.app;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.jin.rainbow.app.RainBow;
import com.jin.rainbow.net.HttpRestClient;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.HomePageTabFragment;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.sun.net.httpserver.HttpServer;
import com.velvavan.server.BackendServer;

import me.yokeyword.fragmentation.SupportFragment;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app against the backend stand-in (see TestMainApplication) as its launcher starts it,
 * with helpers that wait for the network's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestMainApplication.class)
public abstract class AppTestBase {
    protected static final BackendServer server = TestMainApplication.server;

    protected ActivityController<MainFiveActivity> controller;
    protected MainFiveActivity activity;

    /** The launcher activity, created, started and resumed, with its first screen laid out. */
    protected MainFiveActivity startApp() {
        controller = Robolectric.buildActivity(MainFiveActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Lets a page that has just opened take its network answers before the test goes on. */
    protected static void settle() {
        try {
            Field client = HttpRestClient.class.getDeclaredField("CLIENT");
            client.setAccessible(true);
            Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
            waitUntil("the network answers", () -> calls.runningCallsCount() == 0);
            idle();   // the callbacks that the last answers posted to the main thread
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page on top of the activity's stack. */
    protected Fragment topPage() {
        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i) instanceof SupportFragment && !pages.get(i).isHidden()) {
                return pages.get(i);
            }
        }
        return null;
    }

    protected <T extends Fragment> T waitForPage(Class<T> type) {
        waitUntil(type.getSimpleName() + " on top", () -> type.isInstance(topPage()) && topPage().getView() != null);
        return type.cast(topPage());
    }

    /** Texts of the TextViews that are shown under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first shown view under root whose text is the given one. */
    protected static View viewWithText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in by SMS at the backend, as the login page does, and returns the session token. */
    protected static String signIn(String phone) throws Exception {
        post("sms/check/code", "phone=" + phone + "&uniqueCode=1&opt=1");
        String reply = post("user/sms/login", "phone=" + phone + "&code=" + server.smsCode(phone) + "&uniqueCode=1");
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    /** Signs in at the backend and stores the session as the login page does; returns the token. */
    protected static String signInApp(String phone) throws Exception {
        String token = signIn(phone);
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), CST_APPINFO.TOKEN, token);
        return token;
    }

    /** Taps the home page's bottom tab with this title and lets it load. */
    protected static void tapTab(HomePageTabFragment home, String title) {
        ((View) viewWithText(home.getView(), title).getParent()).performClick();
        settle();
    }

    /** The home page's tab that is shown. */
    protected static Fragment shownTab(HomePageTabFragment home) {
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (!tab.isHidden()) {
                return tab;
            }
        }
        return null;
    }

    private static String post(String route, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "api/" + route).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static HttpServer brokenBackend;

    /**
     * From now on every request of the app gets this HTTP code and body, from a backend on this
     * machine, in place of any failing backend set before; with code 0 nothing answers at all
     * (the connection is refused).
     */
    protected static void breakBackend(int code, String body) throws IOException {
        if (brokenBackend != null) {
            brokenBackend.stop(0);
        }
        brokenBackend = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        brokenBackend.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        brokenBackend.start();
        RainBow.init(RuntimeEnvironment.getApplication(), "http://localhost:" + brokenBackend.getAddress().getPort() + "/api/");
        if (code == 0) {
            brokenBackend.stop(0);
        }
    }

    /** The app asks the backend stand-in again. */
    @After
    public void restoreBackend() {
        if (brokenBackend != null) {
            brokenBackend.stop(0);
            brokenBackend = null;
            RainBow.init(RuntimeEnvironment.getApplication(), CST_APPINFO.BASE_URL + "api/");
        }
    }

    /** Pulls the list's refresh as a finger does; the reply is not yet taken. */
    protected static void pullToRefresh(SwipeRefreshLayout refresh) {
        try {
            Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
            pulled.setAccessible(true);
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) pulled.get(refresh)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
