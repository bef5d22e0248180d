/*
 * Checks the picture pages through the app's own navigation: avatar pairs, emoji packs, moments
 * pictures, display groups and the picture grid. startHome() must run first, because it sets the
 * shared home field. open and openFromHome push a page and wait for it to settle before callers
 * look up its child fragments. Menus and grids are read as RecyclerViews. Tapping a picture must
 * start ShowGroupInfoActivity, and a long press must show the save ConfirmDialog. The later tests
 * swap the backend answer with breakBackend and restoreBackend to cover empty, failed and
 * unreadable replies and the footer's retry text.
 */
package com.velvavan.app;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.velvavan.app.activity.ShowGroupInfoActivity;
import com.velvavan.app.base.RainBowDelagate;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.*;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.velvavan.app.widget.ConfirmDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1–F7: 头像表情, couple avatars, emoji packs, moments pictures, display groups, picture grid, large view and saving. */
public class PictureJobsTest extends AppTestBase {
    /**
     * Set by startHome() and read by openFromHome, so startHome must be called first.
     */
    private HomePageTabFragment home;

    private void startHome() {
        startApp();
        home = waitForPage(HomePageTabFragment.class);
        settle();
    }

    /**
     * Pushes the page onto the activity's stack, waits until it is on top, and settles so its
     * children and data are present.
     */
    private <T extends RainBowDelagate> T open(RainBowDelagate page, Class<T> type) {
        activity.start(page);
        T shown = waitForPage(type);
        settle();
        return shown;
    }

    /**
     * Row 1 of the home list holds the option buttons, and the option id picks which one is
     * clicked.
     */
    private <T extends RainBowDelagate> T openFromHome(int option, Class<T> type) {
        RecyclerView rows = home.getView().findViewById(R.id.recyclerView);
        rows.getLayoutManager().findViewByPosition(1).findViewById(option).performClick();
        T shown = waitForPage(type);
        settle();
        return shown;
    }

    /** The list shown by the host's child of the given class (its root view). */
    private static RecyclerView child(RainBowDelagate host, Class<? extends RainBowDelagate> type) {
        // Idles first so that a child just replaced by a menu tap is found. The child's root view
        // must be the RecyclerView itself, or the cast fails.
        idle();
        return (RecyclerView) host.findChildFragment(type).getView();
    }

    /**
     * Only laid-out children are read, and children without the given view are skipped, so rows
     * off screen add nothing.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString());
            }
        }
        return out;
    }

    /**
     * The position counts among laid-out children. Settling afterwards lets the grid load the
     * newly picked type.
     */
    private static void tapMenu(RainBowDelagate host, Class<? extends RainBowDelagate> menu, int position) {
        child(host, menu).getChildAt(position).performClick();
        idle();
        settle();
    }

    /**
     * Takes the next intent that Robolectric recorded. The component assertion fails any tap that
     * does not open the large view, and the intent is returned for its extras.
     */
    private static Intent tapPicture(RecyclerView grid, int position, int id) {
        grid.getChildAt(position).findViewById(id).performClick();
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShowGroupInfoActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    /**
     * The cast fails if the latest dialog is not a ConfirmDialog. The message must be the save
     * question.
     */
    private static ConfirmDialog longPress(RecyclerView grid, int position, int id) {
        grid.getChildAt(position).findViewById(id).performLongClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否保存图片", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        return dialog;
    }

    /**
     * A signed-in user reaches PicIndexFragment from the my tab. The grid shows six named avatars,
     * and the second one's picPath ends with its image file.
     */
    @Test
    public void headAndEmojiPageFromMyTabShowsMenuAndGrid() throws Exception {
        signInApp("13900001611");
        startHome();
        tapTab(home, "我的");
        idle();
        home.findChildFragment(UserMainPageFragment.class).getView().findViewById(R.id.lt_emoji).performClick();
        PicIndexFragment page = waitForPage(PicIndexFragment.class);
        settle();
        assertEquals(Arrays.asList("情侣", "闺蜜"), texts(child(page, CoupleAvatarMenuFragment.class), R.id.tv_name));
        RecyclerView grid = child(page, CoupleContentFragment.class);
        assertEquals(Arrays.asList("男1", "女1", "男2", "女2", "男3", "女3"), texts(grid, R.id.tv_avatar_name));
        assertTrue(tapPicture(grid, 1, R.id.lt_avatar).getStringExtra("picPath").endsWith("img/avatar_p1_2.png"));
    }

    @Test
    public void coupleAvatarsShowTheGuideOnceThenTheMenuAndGrid() {
        startHome();
        SharePreferenceUtils.put(activity, CST_APPINFO.IS_GUIDE_FIRST, true); // the home tab stores false at each start
        // With the guide flag true, the couple page opens with the four-step guide shown.
        CoupleHomeFragment page = open(CoupleHomeFragment.newInstance(), CoupleHomeFragment.class);
        View guide = page.getView().findViewById(R.id.lt_guide_four_step);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        // Closing the guide also pops the couple page, so home is on top again.
        waitUntil("the guide closed", () -> topPage() == home);
        assertEquals(false, SharePreferenceUtils.get(activity, CST_APPINFO.IS_GUIDE_FIRST, true));

        // The stored false means the guide stays hidden on the second open, and the menu and its
        // six grid items show instead.
        page = open(CoupleHomeFragment.newInstance(), CoupleHomeFragment.class);
        assertEquals(View.GONE, page.getView().findViewById(R.id.lt_guide_four_step).getVisibility());
        assertEquals(Arrays.asList("情侣", "闺蜜"), texts(child(page, CoupleAvatarMenuFragment.class), R.id.tv_name));
        assertEquals(6, child(page, CoupleContentFragment.class).getChildCount());
    }

    @Test
    public void coupleAvatarMenuSwitchesTheGridUnderEitherHost() {
        startHome();
        // Both hosts embed the same menu and content children. Row 1 gives four items, and row 0
        // brings back all six.
        for (RainBowDelagate host : Arrays.asList(PicIndexFragment.newInstance(), CoupleHomeFragment.newInstance())) {
            open(host, host.getClass());
            tapMenu(host, CoupleAvatarMenuFragment.class, 1);
            assertEquals(Arrays.asList("闺1", "蜜1", "闺2", "蜜2"), texts(child(host, CoupleContentFragment.class), R.id.tv_avatar_name));
            tapMenu(host, CoupleAvatarMenuFragment.class, 0);
            assertEquals(6, child(host, CoupleContentFragment.class).getChildCount());
        }
    }

    @Test
    public void emojiPacksFromHomeSwitchByCategory() {
        startHome();
        EmojiPicFragment page = openFromHome(R.id.img_option_look, EmojiPicFragment.class);
        assertEquals(Arrays.asList("可爱", "搞笑"), texts(child(page, EmojiPicMenuFragment.class), R.id.tv_name));
        assertEquals(6, child(page, EmojiPicListFragment.class).getChildCount());
        tapMenu(page, EmojiPicMenuFragment.class, 1);
        RecyclerView grid = child(page, EmojiPicListFragment.class);
        // The picPath suffix proves that position 2 of the second pack maps to that pack's third
        // picture.
        assertTrue(tapPicture(grid, 2, R.id.lt_avatar).getStringExtra("picPath").endsWith("img/emoji_e2_3.png"));
        longPress(grid, 2, R.id.lt_avatar);
    }

    @Test
    public void momentsPicturesFromHomeSwitchByTypeAndOfferSaving() {
        startHome();
        WxCirclePicFragment page = openFromHome(R.id.img_option_show, WxCirclePicFragment.class);
        assertEquals(Arrays.asList("生活展示", "旅行展示"), texts(child(page, WxCirclePicMenuFragment.class), R.id.tv_name));
        tapMenu(page, WxCirclePicMenuFragment.class, 1);
        RecyclerView grid = child(page, WxCirclePicListFragment.class);
        assertEquals(Arrays.asList("旅行路上的风景，第1张", "旅行路上的风景，第2张", "旅行路上的风景，第3张"), texts(grid, R.id.tv_avatar_name));
        // The content extra passed to the large view is the picture's caption.
        assertEquals("旅行路上的风景，第2张", tapPicture(grid, 1, R.id.lt_avatar).getStringExtra("content"));
        longPress(grid, 1, R.id.lt_avatar);
    }

    @Test
    public void displayGroupsPageAndSwitchByType() {
        startHome();
        ShowGroupIndexFragment page = open(ShowGroupIndexFragment.newInstance(), ShowGroupIndexFragment.class);
        RecyclerView grid = child(page, ShowGroupContentFragment.class);
        // The first page holds ten items. Scrolling to position 10 reaches the footer and loads
        // the next page, giving 12.
        assertEquals(10, ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData().size());
        grid.scrollToPosition(10);
        idle();
        settle();
        assertEquals(12, ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData().size());
        tapMenu(page, ShowGroupMenuFragment.class, 1);
        // The grid child is looked up again after the switch, since the menu tap may replace it.
        grid = child(page, ShowGroupContentFragment.class);
        assertEquals(3, ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData().size());
        assertEquals("旅行路上的风景，第3张", tapPicture(grid, 2, R.id.lt_picture).getStringExtra("content"));
    }

    @Test
    public void pictureGridPagesBothTypes() {
        startHome();
        // Types 1 and 2 are separate grids. After one more page, type 1 holds 15 items and type 2
        // holds 12.
        PicModelFragment shows = open(PicModelFragment.newInstance(1), PicModelFragment.class);
        RecyclerView grid = shows.getView().findViewById(R.id.recycler_view);
        grid.scrollToPosition(10);
        idle();
        settle();
        assertEquals(15, ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData().size());
        // Scrolls back so that child 0 is the first item again before it is tapped.
        grid.scrollToPosition(0);
        idle();
        assertEquals("周末的阳光和咖啡，第1张", tapPicture(grid, 0, R.id.lt_picture).getStringExtra("content"));

        PicModelFragment wallpapers = open(PicModelFragment.newInstance(2), PicModelFragment.class);
        grid = wallpapers.getView().findViewById(R.id.recycler_view);
        grid.scrollToPosition(10);
        idle();
        settle();
        assertEquals(12, ((com.chad.library.adapter.base.BaseQuickAdapter) grid.getAdapter()).getData().size());
        grid.scrollToPosition(0);
        idle();
        longPress(grid, 0, R.id.lt_picture);
    }

    @Test
    public void aPictureOpensLargeAndALongPressSavesIt() {
        startHome();
        PicIndexFragment page = open(PicIndexFragment.newInstance(), PicIndexFragment.class);
        RecyclerView grid = child(page, CoupleContentFragment.class);
        // The activity is built from the intent the tap produced, so it gets the same extras the
        // grid passed.
        ShowGroupInfoActivity large = Robolectric.buildActivity(ShowGroupInfoActivity.class,
                tapPicture(grid, 0, R.id.lt_avatar)).setup().get();
        assertEquals(Arrays.asList("查看大图"), shownTexts(large.getWindow().getDecorView()));
        large.findViewById(R.id.lt_back).performClick();
        assertTrue(large.isFinishing());

        ConfirmDialog dialog = longPress(grid, 3, R.id.lt_avatar);
        // The save ends in a toast that arrives later. The file must then be a non-empty png in
        // the LoveHelpImage folder on external storage.
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil("the saved toast", () -> "图片已保存到LoveHelpImage".equals(lastToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "LoveHelpImage").listFiles();
        // Exactly one file is expected, so the folder must start out empty in this test.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
    }

    /**
     * An error code with no data field, used to make a page get no items.
     */
    private static final String NO_DATA = "{\"code\":500,\"message\":\"服务繁忙\"}";

    private static int shown(RecyclerView grid) {
        // Counts the adapter's data rather than the laid-out children, so items off screen count
        // too.
        return ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().size();
    }

    /** Scrolls to the footer under the first page and lets the next page's answer arrive. */
    private static TextView loadMore(RecyclerView grid) {
        // Position 10 sits just below a first page of ten items, where the footer is. It is
        // returned as a TextView so its retry text can be read.
        grid.scrollToPosition(10);
        idle();
        settle();
        return (TextView) grid.getLayoutManager().findViewByPosition(10);
    }

    private static void tapFooter(RecyclerView grid) {
        // Clicking the footer asks for the page that failed.
        grid.getLayoutManager().findViewByPosition(10).performClick();
        idle();
        settle();
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void holdAndLift(View view) {
        // Both events share one down time, as a single gesture needs. Idling past the long-press
        // timeout lets the long-press callback run before the lift.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 300));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    @Test
    public void aHeldPictureOffersSavingWithoutOpeningIt() {
        startHome();
        List<RainBowDelagate> hosts = Arrays.asList(EmojiPicFragment.newInstance(), WxCirclePicFragment.newInstance(), PicIndexFragment.newInstance());
        List<Class<? extends RainBowDelagate>> grids = Arrays.asList(EmojiPicListFragment.class, WxCirclePicListFragment.class, CoupleContentFragment.class);
        // For each of the three hosts, holding the first picture must show a dialog and start no
        // large view, so lifting the finger after a long press does not count as a tap.
        for (int i = 0; i < hosts.size(); i++) {
            open(hosts.get(i), hosts.get(i).getClass());
            holdAndLift(child(hosts.get(i), grids.get(i)).getChildAt(0).findViewById(R.id.lt_avatar));
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // Drains every intent recorded so far. An intent without a component is compared as
            // the text null.
            for (Intent started; (started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                assertNotEquals(ShowGroupInfoActivity.class.getName(), String.valueOf(started.getComponent() == null ? null : started.getComponent().getClassName()));
            }
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void picturePagesTakeRepliesWithoutDataOrTypes() throws Exception {
        startHome();
        List<RainBowDelagate> hosts = Arrays.asList(PicIndexFragment.newInstance(), EmojiPicFragment.newInstance(), WxCirclePicFragment.newInstance());
        List<Class<? extends RainBowDelagate>> menus = Arrays.asList(CoupleAvatarMenuFragment.class, EmojiPicMenuFragment.class, WxCirclePicMenuFragment.class);
        List<Class<? extends RainBowDelagate>> grids = Arrays.asList(CoupleContentFragment.class, EmojiPicListFragment.class, WxCirclePicListFragment.class);
        for (int i = 0; i < hosts.size(); i++) {
            open(hosts.get(i), hosts.get(i).getClass());
            // With NO_DATA in place, switching to menu row 1 must leave the grid with no children.
            breakBackend(200, NO_DATA);
            tapMenu(hosts.get(i), menus.get(i), 1);
            assertEquals(0, child(hosts.get(i), grids.get(i)).getChildCount());
            restoreBackend();
        }
        // With an empty data list, no grid child is added to any host.
        breakBackend(200, "{\"code\":200,\"message\":\"ok\",\"data\":[]}");
        for (RainBowDelagate host : Arrays.asList(WxCirclePicFragment.newInstance(), EmojiPicFragment.newInstance(), ShowGroupIndexFragment.newInstance())) {
            open(host, host.getClass());
            idle();
            assertEquals(1, host.getChildFragmentManager().getFragments().size()); // the menu alone
        }
    }

    @Test
    public void displayGroupsAskAFailedPageAgainAndTakeUnreadableReplies() throws Exception {
        startHome();
        ShowGroupIndexFragment page = open(ShowGroupIndexFragment.newInstance(), ShowGroupIndexFragment.class);
        RecyclerView grid = child(page, ShowGroupContentFragment.class);
        breakBackend(500, "");
        // A 500 with an empty body on the next page turns the footer into the retry text.
        assertEquals("加载失败，点击重试", loadMore(grid).getText().toString());
        restoreBackend();
        // Once the backend is restored, a footer tap fetches the page again and reaches 12 items.
        tapFooter(grid);
        assertEquals(12, shown(grid));

        // With an empty 200 body, a type switch leaves no items, and opening the page again adds
        // no menu child.
        breakBackend(200, "");
        tapMenu(page, ShowGroupMenuFragment.class, 1);
        assertEquals(0, shown(child(page, ShowGroupContentFragment.class)));
        page = open(ShowGroupIndexFragment.newInstance(), ShowGroupIndexFragment.class);
        assertNull(page.findChildFragment(ShowGroupMenuFragment.class));
    }

    @Test
    public void pictureGridStopsAFailedRefreshAndAsksAFailedPageAgain() throws Exception {
        startHome();
        for (int type : new int[]{1, 2}) {
            PicModelFragment page = open(PicModelFragment.newInstance(type), PicModelFragment.class);
            SwipeRefreshLayout refresh = page.getView().findViewById(R.id.id_swipefresh);
            RecyclerView grid = page.getView().findViewById(R.id.recycler_view);
            // Neither an empty body nor NO_DATA may leave the refresh indicator spinning.
            for (String body : Arrays.asList("", NO_DATA)) {
                breakBackend(200, body);
                pullToRefresh(refresh);
                settle();
                assertFalse(refresh.isRefreshing());
            }
            restoreBackend();
            // Refreshing with a working backend first gives the grid its first page, so the footer
            // is at position 10 before the next page is broken.
            pullToRefresh(refresh);
            settle();
            breakBackend(200, NO_DATA);
            assertEquals("加载失败，点击重试", loadMore(grid).getText().toString());
            breakBackend(500, "");
            // A 500 on the retry keeps the footer on its retry text.
            tapFooter(grid);
            assertEquals("加载失败，点击重试", ((TextView) grid.getLayoutManager().findViewByPosition(10)).getText().toString());
            restoreBackend();
            tapFooter(grid);
            // The full count per type shows that the retried page was added after the earlier
            // failures.
            assertEquals(type == 1 ? 15 : 12, shown(grid));
        }
    }
}
