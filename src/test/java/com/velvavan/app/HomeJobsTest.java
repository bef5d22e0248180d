/*
 * Checks the app's start and home screen under Robolectric: the four bottom tabs and the home
 * feed's rows, plus every shortcut on the feed. It also covers banner targets, back-to-exit, the
 * first-start permission request, the version check and the floating icon. startHome starts the
 * app and keeps the home page and its feed list in fields. rowView scrolls to a feed row and
 * returns it or one of its views, and openAndComeBack taps, waits for the page and presses back.
 * Some tests instead bind adapters directly to a bare RecyclerView laid out at a fixed size.
 */
package com.velvavan.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.velvavan.app.adapter.ArticleTeachCoursesAdapter;
import com.velvavan.app.adapter.FunctionAdapter;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.*;
import com.velvavan.app.model.BannerPicBean;
import com.velvavan.app.model.FunctionBean;
import com.velvavan.app.model.FunctionItemBean;
import com.velvavan.app.model.HomeItemBean;
import com.velvavan.app.model.VerbalTrickItemBean;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;
import com.velvavan.app.video.MP3PlayFragment;
import com.velvavan.app.video.PLVideoViewNewActivity;
import com.jin.rainbow.app.RainBow;
import com.yhao.floatwindow.FloatWindow;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1–A5: the start, the four tabs, the home feed and its shortcuts, version check, floating icon, StudyFragment. */
public class HomeJobsTest extends AppTestBase {
    /**
     * Home page found by startHome; openAndComeBack waits until it is on top again.
     */
    private HomePageTabFragment home;
    private RecyclerView rows;

    /**
     * Every test that uses rowView or openAndComeBack has to call this first, since they read the
     * home and rows fields.
     */
    private void startHome() {
        startApp();
        home = waitForPage(HomePageTabFragment.class);
        rows = home.getView().findViewById(R.id.recyclerView);
        waitUntil("the home feed", () -> rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void tabsSwitchAndMyTabDependsOnStoredToken() throws Exception {
        startHome();
        assertTrue(shownTab(home) instanceof IndexTang9Fragment);
        tapTab(home, "文章");
        assertTrue(shownTab(home) instanceof ArticleHomeFragment);
        tapTab(home, "话术");
        assertTrue(shownTab(home) instanceof SpeechArtHomeFragment);
        tapTab(home, "我的");
        // Signed out, the 我的 tab shows the login page.
        assertTrue(shownTab(home) instanceof LoginAppFragment);

        signInApp("13800000001");
        // Switches away and back, so the 我的 tab is chosen again with the stored token.
        tapTab(home, "首页");
        tapTab(home, "我的");
        assertTrue(shownTab(home) instanceof UserMainPageFragment);
    }

    @Test
    public void permissionsAreAskedOnlyOnFirstStart() {
        startHome();
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_NETWORK_STATE));
        // Tears the activity down and starts it again. On that second start no permission request
        // is made.
        controller.pause().stop().destroy();
        startHome();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        startHome();
        activity.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.onBackPressed();
            fail("the second back press should leave");
        } catch (SecurityException e) {
            // The second press within the window exits with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the previous manager in finally keeps later tests from inheriting the exit
            // trap.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void feedRowsComeInOrderWithTheirLimits() {
        startHome();
        List<Integer> types = new ArrayList<>();
        for (Object row : ((com.chad.library.adapter.base.BaseQuickAdapter) rows.getAdapter()).getData()) {
            types.add(((VerbalTrickItemBean) row).ViewType);
        }
        // banner, options, 2 of 3 recommendations, picture, 恋爱文章 with 5 of 6, 情感小课堂 with its strip
        assertEquals(Arrays.asList(1, 4, 21, 21, 14, 8, 3, 3, 3, 3, 3, 8, 7), types);
    }

    private void openAndComeBack(View view, Class<? extends Fragment> page) {
        view.performClick();
        waitForPage(page);
        // Lets the opened page finish its own loading before it is popped.
        settle();
        activity.onBackPressed();
        waitUntil("home on top again", () -> topPage() == home);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V rowView(int position, int id) {
        // Same as CourseJobsTest's row helper, but bound to the home feed. An id of 0 returns the
        // whole row.
        rows.scrollToPosition(position);
        idle();
        View row = rows.getLayoutManager().findViewByPosition(position);
        return (V) (id == 0 ? row : row.findViewById(id));
    }

    @Test
    public void everyShortcutOpensItsScreen() {
        startHome();
        // A LinkedHashMap keeps the taps in insertion order, and several shortcuts map to the same
        // page class.
        Map<Integer, Class<? extends Fragment>> options = new LinkedHashMap<>();
        options.put(R.id.lt_verbalzz_trick, ArticlePaperListFragment.class);
        options.put(R.id.lt_love_school, ArticlePaperListFragment.class);
        options.put(R.id.tv_more_jueji, ArticlePaperListFragment.class);
        options.put(R.id.lt_love_routine, WebViewFragment.class);
        options.put(R.id.lt_book, WebViewFragment.class);
        options.put(R.id.lt_option_head, VerbalTrickListFragment.class);
        options.put(R.id.lt_option_emoji, VerbalTrickListFragment.class);
        options.put(R.id.lt_option_circle, VerbalTrickListFragment.class);
        options.put(R.id.lt_option_date, VerbalTrickListFragment.class);
        options.put(R.id.lt_option_help, VerbalTrickListFragment.class);
        options.put(R.id.img_option_look, EmojiPicFragment.class);
        options.put(R.id.img_option_ask, MyQuestionFragment.class);
        options.put(R.id.img_option_listener, HandBookFragment.class);
        options.put(R.id.img_option_study, ArticleHomeFragment.class);
        options.put(R.id.img_option_miji, HandBookFragment.class);
        options.put(R.id.img_option_show, WxCirclePicFragment.class);
        options.put(R.id.img_star, CoursesFragment.class);
        for (Map.Entry<Integer, Class<? extends Fragment>> option : options.entrySet()) {
            // Every shortcut lives in feed row 1, the options row.
            openAndComeBack(rowView(1, option.getKey()), option.getValue());
        }
        RecyclerView loveTypes = rowView(1, R.id.rv_love_type);
        openAndComeBack(loveTypes.getChildAt(0), VerbalTrickListFragment.class);
        // A free recommended video starts the player activity instead of pushing a page, so the
        // started intent is checked.
        rowView(2, 0).performClick(); // a free recommended video
        assertEquals(PLVideoViewNewActivity.class.getName(), shadowOf((Application) RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        openAndComeBack(rowView(4, 0), HandBookFragment.class); // the picture row
        openAndComeBack(rowView(5, R.id.rlt_title), ArticleHomeFragment.class);
        openAndComeBack(rowView(6, 0), WebViewFragment.class); // a free article
        // Row 7 is the second article and is members-only, so with no one signed in it goes to
        // login.
        openAndComeBack(rowView(7, 0), LoginAppFragment.class); // a members-only one, signed out
        assertEquals("请先登录", lastToast());
        openAndComeBack(rowView(11, R.id.rlt_title), VideoTeachFragment.class);
        RecyclerView fm = rowView(12, 0); // 情感小课堂's strip
        openAndComeBack(fm.getChildAt(0), MP3PlayFragment.class);
    }

    @Test
    public void bannerOpensByItsType() {
        startHome();
        Banner banner = rowView(0, R.id.banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        // Banner page i is expected to open the class at index i. Page 1 starts the video player
        // activity instead of a page.
        List<Class<?>> expected = Arrays.asList(WebViewFragment.class, PLVideoViewNewActivity.class,
                VideoCourseDetailFragment.class, WebViewFragment.class);
        for (int i = 0; i < expected.size(); i++) {
            pager.setCurrentItem(i, false);
            idle();
            View page = null;
            for (int c = 0; c < pager.getChildCount(); c++) {
                // Finds the child that is actually on screen, whose left edge equals the pager's
                // scroll.
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                    page = pager.getChildAt(c);
                }
            }
            if (expected.get(i) == PLVideoViewNewActivity.class) {
                page.performClick();
                Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(PLVideoViewNewActivity.class.getName(), started.getComponent().getClassName());
            } else {
                openAndComeBack(page, (Class<? extends Fragment>) expected.get(i));
            }
        }
    }

    @Test
    public void networkErrorShowsItsMessage() {
        // Points the network layer at a local port before the app starts, so the first request
        // fails. The toast is expected to name that address.
        RainBow.init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/api/");
        startApp();
        waitUntil("the error toast", () -> lastToast() != null && lastToast().contains("127.0.0.1:1"));
    }

    @Test
    public void newerVersionIsOfferedAndTheSameIsNot() throws Exception {
        startHome();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ConfirmDialog));

        PackageInfo installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        // Marking the installed version as 0 makes the backend's version look newer. After a
        // restart, a ConfirmDialog offering it is shown.
        installed.versionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        controller.pause().stop().destroy();
        startHome();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void floatingIconBringsTheAppBack() {
        // The overlay permission and the stored suspend switch are both set before start, so the
        // floating window gets created.
        ShadowSettings.setCanDrawOverlays(true);
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), CST_APPINFO.SWITCH_SUSPEND, true);
        startHome();
        assertNotNull(FloatWindow.get());
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
        // The floating icon is the first view added to the window manager.
        View icon = windows.getViews().get(0);
        icon.performClick();
        idle();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFiveActivity.class.getName(), started.getComponent().getClassName());
        // The icon brings the main activity back with FLAG_ACTIVITY_SINGLE_TOP set.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        controller.pause().stop().destroy(); // the icon stays on the desktop without the activity
        icon.performClick();
        idle();
        started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFiveActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void rightsErrorAnswerWithoutDataLeavesTheHomeShown() throws Exception {
        // Every request is answered with code 401 and an empty data string. The home page must
        // still come up on its first tab.
        breakBackend(200, "{\"code\":401,\"message\":\"请先登录\",\"data\":\"\"}");
        startApp();
        home = waitForPage(HomePageTabFragment.class);
        settle();
        assertTrue(shownTab(home) instanceof IndexTang9Fragment);
    }

    /** Lays the list out as a screen does, binding the rows it shows. */
    private static void layOut(RecyclerView list) {
        // A RecyclerView built in a test has no parent to size it, so it is measured and laid out
        // at an exact 1080 by 1920. This lays out and binds the rows that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    public void homeListGridKeepsOneSpacingAndItsBannerRowShowsTheCarousel() {
        startApp();
        FunctionItemBean grid = new FunctionItemBean(FunctionItemBean.GRIDVIEW_ITEM);
        FunctionBean tile = new FunctionBean();
        tile.title = "头像";
        grid.functionBeans = new ArrayList<>(Arrays.asList(tile));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FunctionAdapter functions = new FunctionAdapter(activity, new ArrayList<>(Arrays.asList(grid)));
        list.setAdapter(functions);
        layOut(list);
        // Rebinding the grid row must not add a second spacing decoration, so exactly one remains
        // after two layouts.
        functions.notifyDataSetChanged(); // the grid row is bound again
        layOut(list);
        assertEquals(1, ((RecyclerView) list.getChildAt(0).findViewById(R.id.recyclerview)).getItemDecorationCount());

        HomeItemBean top = new HomeItemBean(HomeItemBean.BANNER);
        for (String picture : new String[]{"one.jpg", "two.jpg"}) {
            BannerPicBean page = new BannerPicBean();
            page.picUrl = server.baseUrl() + picture;
            top.bannerList.add(page);
        }
        // A banner row with two pictures shows the carousel, hides the placeholder and gives the
        // pager 2 pages.
        list.setAdapter(new ArticleTeachCoursesAdapter(activity, new ArrayList<>(Arrays.asList(top))));
        layOut(list);
        Banner banner = list.getChildAt(0).findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.img_placeholder).getVisibility());
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void studyContainerSwitchesTabsAndBoldTitle() {
        startHome();
        activity.start(StudyFragment.newInstance());
        StudyFragment study = waitForPage(StudyFragment.class);
        TextView articles = study.getView().findViewById(R.id.tv_article_title);
        TextView courses = study.getView().findViewById(R.id.tv_video_title);
        // The study container starts on its article child. Tapping the course title switches
        // children, makes that title bold and sets the other back to normal.
        assertTrue(study.findChildFragment(ArticleHomeFragment.class).isVisible());
        courses.performClick();
        idle();
        assertTrue(study.findChildFragment(CoursesFragment.class).isVisible());
        assertFalse(study.findChildFragment(ArticleHomeFragment.class).isVisible());
        assertEquals(Typeface.BOLD, courses.getTypeface().getStyle());
        assertEquals(Typeface.NORMAL, articles.getTypeface().getStyle());
    }
}
