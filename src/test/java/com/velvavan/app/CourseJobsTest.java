/*
 * Drives the course screens through the running app under Robolectric, reaching them the way a
 * user does: from the home feed's star shortcut, or by starting a page directly. Small helpers
 * each cover one step. They scroll a row into view and fetch it, tap and wait for the next page,
 * page through a list, and read which video link was last started. Most tests sign in partway
 * through, so they can check the same control answering signed out and then signed in. Other tests
 * make the backend fail and check the error toasts, the spinner and the retry.
 */
package com.velvavan.app;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velvavan.app.adapter.VideoTeachCoursesAdapter;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.*;
import com.velvavan.app.model.CourseItemBean;
import com.velvavan.app.model.HomeGridItemBean;
import com.velvavan.app.model.HomeItemBean;
import com.velvavan.app.model.HomeListItemBean;
import com.velvavan.app.video.MP3PlayFragment;
import com.velvavan.app.video.PLVideoViewNewActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1–D8: course home, course list, course detail and review, video lessons, FM, love handbook, fun tests. */
public class CourseJobsTest extends AppTestBase {
    /**
     * The course home list that openCourses fills in; the row helper reads positions from it.
     */
    private RecyclerView rows;

    /**
     * Starts the app and waits for the home feed. It then taps the star shortcut in feed row 1 and
     * waits until the course list has rows. It returns the page then on top, which back() uses as
     * its target.
     */
    private Fragment openCourses() {
        startApp();
        RecyclerView feed = waitForPage(HomePageTabFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("the home feed", () -> feed.getAdapter().getItemCount() > 0);
        feed.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_star).performClick();
        rows = waitForPage(CoursesFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil("the course rows", () -> rows.getAdapter().getItemCount() > 0);
        return topPage();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V row(RecyclerView list, int position, int id) {
        // A RecyclerView only lays out rows near the visible area, so the row must be scrolled to
        // and laid out before findViewByPosition can return it.
        list.scrollToPosition(position);
        idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // An id of 0 stands for the whole row, which is what callers tap when the row's own click
        // listener is under test.
        return (V) (id == 0 ? row : row.findViewById(id));
    }

    /**
     * Clicks the view and returns the page of that class, once it has come to the top.
     */
    private <T extends Fragment> T tap(View view, Class<T> page) {
        view.performClick();
        return waitForPage(page);
    }

    private static int size(RecyclerView list) {
        // Counts the adapter's data rather than getItemCount, so header and load-more footer rows
        // are left out of the count.
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /** Waits for the first page of 10, scrolls to its end and waits for the list to reach total. */
    private static RecyclerView paged(Fragment page, int total) {
        // Scrolling to position 10, just past the first page, brings the load-more footer into
        // view, which asks for the next page. With total 12 the second page must therefore bring 2
        // rows.
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitUntil("the first page", () -> size(list) == 10);
        list.scrollToPosition(10);
        waitUntil("the next page", () -> size(list) == total);
        return list;
    }

    /** The link of the last video player started since the previous call, or null. */
    private static String played() {
        String link = null;
        // Drains every started intent so the next call only sees new ones. A null from a later
        // call therefore means no player was started in between.
        for (Intent i; (i = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Other activities may be started too, and only the video player's intent carries the
            // link that is read.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(PLVideoViewNewActivity.class.getName())) {
                link = i.getStringExtra("videoLink");
            }
        }
        return link;
    }

    /** Opens the course detail from the view and lets its delayed load run. */
    private VideoCourseDetailFragment detail(View course) {
        VideoCourseDetailFragment detail = tap(course, VideoCourseDetailFragment.class);
        // Moves the main looper clock on by 400 ms, because idling alone does not run messages
        // posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Three tabs appear only once the detail data has been bound, so the tab count is used as
        // the sign that loading has finished.
        waitUntil("the details", () -> tabs(detail).getTabCount() == 3);
        return detail;
    }

    private static TabLayout tabs(Fragment detail) {
        return detail.getView().findViewById(R.id.tabs);
    }

    private static void tab(Fragment detail, int position) {
        // Selecting the tab and then idling lets the tab's content be laid out before the test
        // looks for its text.
        tabs(detail).getTabAt(position).select();
        idle();
    }

    private void back(Fragment to) {
        // Pressing back alone is not enough; the pop finishes asynchronously, so the helper waits
        // until the given page is on top.
        activity.onBackPressed();
        waitUntil("back", () -> topPage() == to);
    }

    private static View bannerPage(ViewPager pager, int position) {
        pager.setCurrentItem(position, false);
        idle();
        // A banner pager's children need not be in position order, so the shown page is found as
        // the child whose left edge matches the current scroll.
        for (int c = 0; ; c++) {
            if (pager.getChildAt(c).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(c);
            }
        }
    }

    @Test
    public void courseHomeRowsOpenTheirPages() {
        Fragment courses = openCourses();
        List<Integer> types = new ArrayList<>();
        // Collects each row's ViewType, in adapter order, to check the layout of the course home.
        for (Object item : ((BaseQuickAdapter) rows.getAdapter()).getData()) {
            types.add(((CourseItemBean) item).ViewType);
        }
        // banner, 推荐视频 with 3 videos, hint, 精品课程 as one grid, 恋爱进阶 in pairs; the empty 即将上线 is skipped
        assertEquals(Arrays.asList(1, 3, 7, 7, 7, 8, 3, 6, 3, 5, 5, 5, 5, 5, 5), types);
        ViewPager banner = (ViewPager) ((Banner) row(rows, 0, R.id.banner)).getChildAt(0);
        // Banner page 0 opens a course detail and page 1 opens an article in a web view, so one
        // banner covers two kinds of target.
        assertTrue(shownTexts(tap(bannerPage(banner, 0), VideoCourseDetailFragment.class).getView()).contains("课程详情"));
        back(courses);
        assertEquals(CST_APPINFO.ARTICLE_URL + "a103", tap(bannerPage(banner, 1), WebViewFragment.class).getArguments().getString("webUrl"));
        back(courses);
        // A free video starts the player straight away, with no page pushed, so played() is
        // checked instead of the top page.
        row(rows, 2, 0).performClick(); // a free video
        assertEquals(server.baseUrl() + "media/v1.wav", played());
        RecyclerView grid = row(rows, 7, R.id.recyclerview);
        // Child 1 of the grid row is its second course card.
        assertTrue(shownTexts(tap(grid.getChildAt(1), VideoCourseDetailFragment.class).getView()).contains("高情商聊天课"));
        back(courses);
        assertTrue(shownTexts(tap(row(rows, 9, R.id.rlt_right), VideoCourseDetailFragment.class).getView()).contains("如何走出失恋"));
        // the two 更多 go on in the next test and in videoLessonsPlayFreeAndGateMembersOnly
    }

    @Test
    public void courseListPagesAndOpensACard() {
        openCourses();
        // The 更多 link on the 恋爱进阶 header row (position 8) opens the full list for that category.
        CouserListFragment page = tap(row(rows, 8, R.id.tv_more), CouserListFragment.class);
        assertTrue(shownTexts(page.getView()).contains("恋爱进阶"));
        // Twelve rows means the list is a first page of 10 plus a second page of 2. Row 11 is the
        // last of them.
        RecyclerView list = paged(page, 12);
        assertTrue(shownTexts(tap(row(list, 11, 0), VideoCourseDetailFragment.class).getView()).contains("长期关系经营"));
    }

    @Test
    public void courseDetailTabsAndBuyingEndsUnpaid() throws Exception {
        openCourses();
        // Signs in before the detail opens, so the purchase further down gets as far as the
        // payment answer.
        signInApp("13915000001");
        VideoCourseDetailFragment detail = detail(((RecyclerView) row(rows, 7, R.id.recyclerview)).getChildAt(0));
        assertTrue(shownTexts(detail.getView()).containsAll(Arrays.asList("恋爱入门七讲", "49.00", "￥99.00", "图文简介", "课程目录", "课程评价")));
        // The 图文简介 tab is a web view, so the URL it loaded (the detail base URL plus the course
        // id) is what gets checked.
        assertEquals(CST_APPINFO.COURSE_DETAIL_URL + "c101",
                shadowOf((WebView) detail.getView().findViewById(R.id.wb_content)).getLastLoadedUrl());
        tab(detail, 1);
        assertNotNull(viewWithText(detail.getView(), "第二节 方法与练习"));
        tab(detail, 2);
        assertNotNull(viewWithText(detail.getView(), "学员小王"));
        tab(detail, 0);
        PayFragment pay = tap(detail.getView().findViewById(R.id.bt_buy), PayFragment.class);
        assertTrue(shownTexts(pay.getView()).containsAll(Arrays.asList("课程名称", "恋爱入门七讲", "￥49.00")));
        // Picks the Alipay row before buying, so the buy button has a payment method to use.
        pay.getView().findViewById(R.id.payorder_alipay_rl).performClick();
        pay.getView().findViewById(R.id.bt_buy).performClick();
        waitUntil("the unpaid answer", () -> "支付失败".equals(lastToast()));
        // The order is still unpaid, so the pay page stays on top instead of giving way to another
        // page.
        assertSame(pay, topPage());
    }

    @Test
    public void courseReviewIsSubmittedAndItsRefusals() throws Exception {
        openCourses();
        // Child 2 of the course grid is the third course. Reviews live on tab 2.
        VideoCourseDetailFragment detail = detail(((RecyclerView) row(rows, 7, R.id.recyclerview)).getChildAt(2));
        tab(detail, 2);
        View submit = detail.getView().findViewById(R.id.tv_comment_submit);
        TextView text = detail.getView().findViewById(R.id.et_comment);
        assertTrue(submit.isShown());
        // The checks go in order. An empty text is refused first, then a text from a signed-out
        // user, and only a signed-in user with text gets through.
        submit.performClick();
        assertEquals("请输入评价内容", lastToast());
        text.setText("讲得很好");
        submit.performClick();
        assertEquals("登录后评价", lastToast());
        signInApp("13915000002");
        submit.performClick();
        waitUntil("the review answer", () -> "评价成功,后台人员审核后显示".equals(lastToast()));
        // After a submit succeeds, the input is cleared.
        assertEquals("", text.getText().toString());
    }

    @Test
    public void videoLessonsPlayFreeAndGateMembersOnly() throws Exception {
        openCourses();
        // The 更多 link on the 推荐视频 header (position 1) opens the video lessons list of 3.
        Fragment videos = tap(row(rows, 1, R.id.tv_more), VideoTeachFragment.class);
        RecyclerView list = videos.getView().findViewById(R.id.recycler_view);
        waitUntil("the videos", () -> size(list) == 3);
        row(list, 0, 0).performClick();
        String link = played();
        assertEquals(server.baseUrl() + "media/v1.wav", link);
        // The player activity is actually built with the captured link, to show that it sets up
        // without finishing at once.
        assertFalse(Robolectric.buildActivity(PLVideoViewNewActivity.class, new Intent().putExtra("videoLink", link))
                .setup().get().isFinishing());
        // The second video is members-only. Signed out, tapping it leads to the login page.
        tap(row(list, 1, 0), LoginAppFragment.class);
        assertEquals("请先登录", lastToast());
        back(videos);
        signInApp("13915000003");
        // Signed in but not a member, the same tap leads to the membership purchase page instead,
        // and no player is started.
        tap(row(list, 1, 0), BuyMemberFragment.class);
        assertEquals("该内容仅限会员查看，请先开通会员", lastToast());
        assertNull(played());
    }

    @Test
    public void fmListsOpenThePlayerThatPlaysAndPauses() throws Exception {
        startApp();
        // Opens the FM list directly rather than through the home feed.
        activity.start(FMVoiceListFragment.newInstance("严选FM", 1, ""));
        Fragment fm = waitForPage(FMVoiceListFragment.class);
        RecyclerView list = paged(fm, 11);
        signInApp("13915000004");
        // Registers a 1000 ms media entry for the program's audio URL, so Robolectric's shadow
        // media player can prepare that source when play is pressed.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "media/fm2.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MP3PlayFragment player = tap(row(list, 1, 0), MP3PlayFragment.class);
        waitUntil("the item", () -> viewWithText(player.getView(), "如何表达在乎") != null);
        TextView play = player.getView().findViewById(R.id.bt_play);
        // The button text toggles between playing and paused. The first tap needs an idle so the
        // prepare can complete before the text changes to 暂停.
        play.performClick();
        idle();
        assertEquals("暂停", play.getText().toString());
        play.performClick();
        assertEquals("播放", play.getText().toString());
        back(fm);
        // The third program is members-only. Its refusal comes as a toast.
        tap(row(list, 2, 0), MP3PlayFragment.class); // members-only
        waitUntil("the refusal", () -> "该节目仅限会员收听".equals(lastToast()));
        // The one-argument newInstance opens the listen history. It should now hold exactly the
        // one program played above.
        activity.start(FMVoiceListFragment.newInstance(1));
        RecyclerView mine = waitForPage(FMVoiceListFragment.class).getView().findViewById(R.id.recycler_view);
        waitUntil("the listen history", () -> size(mine) == 1);
        assertNotNull(viewWithText(mine, "如何表达在乎"));
    }

    @Test
    public void handbookPagesAndItsDialogCopiesTheWechatId() {
        startApp();
        activity.start(HandBookFragment.newInstance());
        // Row 3 of the handbook list opens a dialog instead of a page.
        row(paged(waitForPage(HandBookFragment.class), 11), 3, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shownTexts(dialog.getWindow().getDecorView()).contains("微信号：velvavan01"));
        // Copying puts the bare id, without the 微信号： label, on the clipboard and closes the
        // dialog.
        dialog.findViewById(R.id.bt_copy).performClick();
        assertEquals("复制成功", lastToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("velvavan01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void funTestsListOpensTestsThroughTheMembershipGate() {
        startApp();
        activity.start(TestListFragment.newInstance());
        Fragment tests = waitForPage(TestListFragment.class);
        RecyclerView list = paged(tests, 11);
        // A free test (row 0) opens in a web view at the trials URL plus the test id.
        assertEquals(CST_APPINFO.TRIALS_URL + "t101", tap(row(list, 0, 0), WebViewFragment.class).getArguments().getString("webUrl"));
        back(tests);
        // Row 2 is members-only, and with no one signed in it is sent to login.
        tap(row(list, 2, 0), LoginAppFragment.class); // members-only, signed out
        assertEquals("请先登录", lastToast());
    }

    /**
     * With the backend down the first load more fails and says so; asked again with the backend
     * back, it brings the page that failed. Then a refresh with the backend down lets the list be
     * scrolled before its answer, and stops its spinner.
     */
    private void failingPages(Fragment page, int total, int refreshId) throws Exception {
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitUntil("the first page", () -> size(list) == 10);
        // Clears earlier toasts so lastToast only sees the message from the failure that follows.
        ShadowToast.reset();
        breakBackend(0, "");
        list.scrollToPosition(10);
        // The toast is the only sign that the load-more request failed.
        waitUntil("the failed page", () -> lastToast() != null);
        restoreBackend();
        // Position 10 is the footer, which after a failure retries when tapped. Reaching total
        // proves the page that failed was asked for again.
        row(list, 10, 0).performClick();
        waitUntil("the page again", () -> size(list) == total);
        ShadowToast.reset();
        breakBackend(500, "");
        SwipeRefreshLayout swipe = page.getView().findViewById(refreshId);
        pullToRefresh(swipe);
        // Scrolling back up while the refresh is still waiting checks that the list stays usable
        // during it. The wait then requires both the spinner stopped and an error toast.
        list.scrollBy(0, -list.getHeight());
        waitUntil("the failed refresh", () -> !swipe.isRefreshing() && lastToast() != null);
    }

    @Test
    public void courseListFailuresStopTheSpinnerAndRetryTheSamePage() throws Exception {
        startApp();
        activity.start(CouserListFragment.newInstance("ct2", "恋爱进阶"));
        // The course list's second page holds 2 rows, so its total is 12. The other lists below
        // expect 11.
        failingPages(waitForPage(CouserListFragment.class), 12, R.id.id_swipefresh);
    }

    @Test
    public void fmFailuresStopTheSpinnerAndRetryTheSamePage() throws Exception {
        startApp();
        activity.start(FMVoiceListFragment.newInstance("严选FM", 1, ""));
        failingPages(waitForPage(FMVoiceListFragment.class), 11, R.id.id_swipefresh);
    }

    @Test
    public void handbookFailuresStopTheSpinnerAndRetryTheSamePage() throws Exception {
        startApp();
        activity.start(HandBookFragment.newInstance());
        failingPages(waitForPage(HandBookFragment.class), 11, R.id.id_swipefresh);
    }

    @Test
    public void funTestFailuresStopTheSpinnerAndRetryTheSamePage() throws Exception {
        startApp();
        activity.start(TestListFragment.newInstance());
        // The fun test list names its refresh layout differently, so its id is passed in.
        failingPages(waitForPage(TestListFragment.class), 11, R.id.refresh);
    }

    @Test
    public void courseDetailWithoutCatalogShowsItsPages() throws Exception {
        startApp();
        // Gives the detail request an answer with empty catalog and comment arrays. This checks
        // that the three tabs and the price still appear.
        breakBackend(200, "{\"code\":200,\"data\":{\"id\":\"c9\",\"title\":\"新课\",\"oldPrice\":\"99.00\","
                + "\"discountPrice\":\"49.00\",\"buyStatus\":0,\"catalogs\":[],\"comments\":[]}}");
        activity.start(VideoCourseDetailFragment.newInstance("新课", "c9"));
        VideoCourseDetailFragment detail = waitForPage(VideoCourseDetailFragment.class);
        // Same delayed-load wait as in detail(), because this page is started directly and not
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitUntil("the details", () -> tabs(detail).getTabCount() == 3);
        assertTrue(shownTexts(detail.getView()).containsAll(Arrays.asList("新课", "49.00", "￥99.00")));
    }

    @Test
    public void threeGridRowWithTwoVideosHidesItsEmptyCell() {
        startApp();
        // Builds a type 6 row with only two videos and binds it outside any page. Only the
        // adapter's handling of a missing third cell is tested here.
        HomeItemBean row = new HomeItemBean(6);
        row.gridItemBean = new HomeGridItemBean();
        for (String title : Arrays.asList("左边的视频", "右上的视频")) {
            HomeListItemBean video = new HomeListItemBean();
            video.title = title;
            row.gridItemBean.gridItemBeans.add(video);
        }
        VideoTeachCoursesAdapter adapter = new VideoTeachCoursesAdapter(activity, new ArrayList<>(Arrays.asList(row)));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        BaseViewHolder holder = adapter.createViewHolder(list, 6);
        adapter.bindViewHolder(holder, 0);
        assertTrue(shownTexts(holder.itemView).containsAll(Arrays.asList("左边的视频", "右上的视频")));
        // With two videos, the bottom-right cell must not be shown.
        assertFalse(holder.getView(R.id.rlt_right_bottom).isShown());
    }

    /** Taps the catalog row with that name in the detail's 课程目录 tab. */
    private static void tapCatalog(VideoCourseDetailFragment detail, String name) {
        tab(detail, 1);
        View row = viewWithText(detail.getView(), name);
        // The text view sits inside the catalog row. The helper climbs up to the view that is a
        // direct child of the RecyclerView, which holds the row's click listener.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void onlyABoughtCoursePlaysItsCoverAndCatalog() throws Exception {
        Fragment courses = openCourses();
        // signInApp returns the session token, and the server records course c102 as bought for
        // it. The grid's child 0 (c101) stays unbought.
        server.boughtCourses(signInApp("13915000005")).add("c102");
        String refused = activity.getString(R.string.is_member_can_watch_vedio);

        VideoCourseDetailFragment detail = detail(((RecyclerView) row(rows, 7, R.id.recyclerview)).getChildAt(0));
        // For the unbought course, the buy bar is shown. Both the cover and a catalog row refuse
        // with the member message and start no player.
        assertTrue(detail.getView().findViewById(R.id.rlt_buy).isShown());
        detail.getView().findViewById(R.id.img_course).performClick();
        assertEquals(refused, lastToast());
        ShadowToast.reset();
        tapCatalog(detail, "第二节 方法与练习");
        assertEquals(refused, lastToast());
        assertNull(played());
        back(courses);

        detail = detail(((RecyclerView) row(rows, 7, R.id.recyclerview)).getChildAt(1));
        assertFalse(detail.getView().findViewById(R.id.rlt_buy).isShown());
        detail.getView().findViewById(R.id.img_course).performClick();
        // For the bought course, the cover plays its first lesson and the second catalog entry
        // plays lesson 2.
        assertEquals(server.baseUrl() + "media/c102_1.wav", played());
        tapCatalog(detail, "第二节 方法与练习");
        assertEquals(server.baseUrl() + "media/c102_2.wav", played());
    }

    @Test
    public void freeTestStartAnswersLoginAllowedAndUsedUp() throws Exception {
        startApp();
        activity.start(TrialFirstPageFragment.newInstance("t102", server.baseUrl() + "img/trial102.png", "你的理想型是谁"));
        TrialFirstPageFragment intro = waitForPage(TrialFirstPageFragment.class);
        assertTrue(shownTexts(intro.getView()).contains("你的理想型是谁"));
        View start = intro.getView().findViewById(R.id.btn_start);
        start.performClick();
        // Signed out, pressing start only gives the login toast and no page opens.
        waitUntil("answer 2", () -> "需要登录才能进行测试".equals(lastToast()));
        String token = signInApp("13915000006");
        // The free quota allows 3 starts. Each one opens the test with the user's token appended
        // to its URL.
        for (int i = 0; i < 3; i++) { // answer 1 while the free quota lasts
            start.performClick();
            assertEquals(CST_APPINFO.TRIALS_URL + "t102&token=" + token,
                    waitForPage(WebViewFragment.class).getArguments().getString("webUrl"));
            back(intro);
        }
        start.performClick();
        // The fourth start is refused, and the intro page stays on top.
        waitUntil("answer 3", () -> "您的免费测试次数已用完，请充值会员享受无限测试特权".equals(lastToast()));
        assertSame(intro, topPage());
    }
}
