/*
 * Drives the phrase tab and its search pages through the running app under Robolectric, and checks
 * the texts, dialogs, toasts and preferences they leave behind. Small helpers open the tab, open
 * the search landing page, type and submit text, read the dialog on show and fetch a RecyclerView
 * row after scrolling it into place. Each test sets up login and the IS_SKIP_APP_STORE preference
 * as it needs, and that setup decides which gate comes first: login, the rating prompt, the search
 * right or the empty-text check. The counts, positions and texts asserted must match the data
 * served to the app.
 */
package com.velvavan.app;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jin.rainbow.utils.timer.DateUtils;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.*;
import com.velvavan.app.utils.SharePreferenceUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B1–B5: the 话术 tab, the search landing, the results, VerbalTrickFragment / VerbalTrickSearchFragment, the search right. */
public class PhraseJobsTest extends AppTestBase {
    /**
     * RATE is the first text of the rating prompt dialog. NO_LOGIN is the toast shown when a
     * search is turned away for lack of login.
     */
    private static final String RATE = "小编制作不易，动动小手给个评价解锁话术", NO_LOGIN = "暂未登录,请登录后查询！";
    /**
     * Compared whole against dialog(), so any added or reordered text in the member dialog fails
     * every test that uses it.
     */
    private static final List<String> VIP = Arrays.asList("开通会员即可使用", "会员充值");

    /**
     * The child fragment is looked up after the tab tap, so it is the one that this switch
     * attached.
     */
    private SpeechArtHomeFragment openTab() {
        startApp();
        HomePageTabFragment home = waitForPage(HomePageTabFragment.class);
        tapTab(home, "话术");
        return home.findChildFragment(SpeechArtHomeFragment.class);
    }

    /**
     * settle() runs before the view is returned, so callers can read the helped count, the history
     * and the hot lists from it.
     */
    private View openLanding(SpeechArtHomeFragment tab) {
        tab.getView().findViewById(R.id.bar_search).performClick();
        View page = waitForPage(VerbalTrickRankingList.class).getView();
        settle();
        return page;
    }

    /**
     * Goes through the app's own preference utility, so the pages read the same keys that the
     * tests write.
     */
    private static void put(String key, Object value) {
        SharePreferenceUtils.put(RuntimeEnvironment.getApplication(), key, value);
    }

    /**
     * Idling after the click lets any dialog, toast or page start caused by it appear before the
     * next assertion.
     */
    private static void tap(View page, int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /**
     * Only fills the box. Nothing is submitted until a search button is tapped.
     */
    private static void type(View page, String text) {
        ((EditText) page.findViewById(R.id.et_search)).setText(text);
    }

    /** The texts of the dialog on show, or none. */
    private static List<String> dialog() {
        // Robolectric keeps the latest dialog even after it is dismissed, so isShowing() is
        // checked as well. A dismissed or absent dialog gives an empty list, which
        // gatesComeInTheirOrder relies on.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? shownTexts(d.getWindow().getDecorView()) : Arrays.asList();
    }

    /**
     * findViewByPosition returns null for rows that are not laid out, so the list scrolls and
     * idles first.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Used both to wait for the results and as proof that a search moved to the results page.
     */
    private RecyclerView results() {
        View list = waitForPage(VerbalTrickListFragment.class).getView();
        settle();
        return list.findViewById(R.id.recycler_view);
    }

    /** The phrase tab's own search box (HomeVerbalTrickAdapter's search row), submitted by the keyboard. */
    private static void tabSearch(SpeechArtHomeFragment tab, String text) {
        // Row 0 must be scrolled into place before its box can be found. IME_ACTION_SEARCH submits
        // the text without any button.
        EditText box = row(tab.getView().findViewById(R.id.recyclerView), 0).findViewById(R.id.et_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void phraseTabShowsBannerMenuAndChildrenAndAChildOpensItsList() {
        SpeechArtHomeFragment tab = openTab();
        Banner banner = tab.getView().findViewById(R.id.banner);
        // The banner's first child is its ViewPager, and 2 is the number of pages its adapter
        // holds.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(Arrays.asList("开场", "聊天", "升级"), shownTexts(tab.findChildFragment(SpeechSecondMenuFragment.class).getView()));
        // Clicking row 1 of the first-level menu must replace the second-level items, as the
        // assertion on children below shows.
        row(tab.findChildFragment(SpeechMenuFragment.class).getView().findViewById(R.id.recycler_view), 1).performClick();
        idle();
        View children = tab.findChildFragment(SpeechSecondMenuFragment.class).getView();
        assertEquals(Arrays.asList("邀约", "约会"), shownTexts(children));
        row(children.findViewById(R.id.recycler_view), 1).performClick();
        results();
        // The texts are read from topPage() rather than from the list alone, so the header above
        // the rows is included.
        assertEquals(Arrays.asList("约会", "约会：她说“去哪里玩”", "去哪里玩"), shownTexts(topPage().getView()).subList(0, 3));
    }

    @Test
    public void landingSearchesAfterTheRatingPromptAndLogin() throws Exception {
        View page = openLanding(openTab());
        // The count in the sentence must have five digits starting with 1, so it falls between
        // 10000 and 19999.
        assertTrue(((TextView) page.findViewById(R.id.tv_hotsearch_num)).getText().toString().matches("今天已帮助1\\d{4}人解决回复问题，聊天就是这么简单"));
        type(page, "在吗");
        tap(page, R.id.tv_search);
        assertEquals(RATE, dialog().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 去评价
        // Only the scheme is checked, so no store app needs to be present.
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // The second tap goes to login, with no rating prompt first, once the rating step has been
        // taken.
        tap(page, R.id.tv_search);
        waitForPage(LoginAppFragment.class);
        assertEquals(NO_LOGIN, lastToast());

        // Backing out of login before signing in leaves the same landing page, still held as page,
        // on top.
        activity.onBackPressed();
        signInApp("13800001301");
        waitForPage(VerbalTrickRankingList.class);
        tap(page, R.id.tv_search);
        assertTrue(shownTexts(results()).contains("开场：她说“在吗”"));
        activity.onBackPressed();
        waitForPage(VerbalTrickRankingList.class);
        viewWithText(page.findViewById(R.id.flt_explain), "表情").performClick(); // a hot tag, with no search right
        assertEquals(VIP, dialog());
        ShadowDialog.getLatestDialog().dismiss();
        row(page.findViewById(R.id.recycler_view), 2).performClick(); // the hot list's 表情
        assertEquals(VIP, dialog());
    }

    @Test
    public void resultsCopyAFreeReplyLockMembersOnlyAndShowTheEmptyRow() throws Exception {
        signInApp("13800001302");
        put(CST_APPINFO.IS_SKIP_APP_STORE, true);
        tabSearch(openTab(), "表情");
        RecyclerView rows = results();
        // Row 3's first text confirms the groups are in the expected order before the nested lists
        // are tapped.
        assertEquals("聊天：她发来一个表情", shownTexts(row(rows, 3)).get(0));
        ((RecyclerView) row(rows, 1).findViewById(R.id.recycler_view)).getChildAt(2).findViewById(R.id.img_copy).performClick();
        assertEquals("复制成功", lastToast());
        // Reading the clipboard back proves that the reply text was copied, not only that the
        // toast appeared.
        assertEquals("发个可爱的表情：你先说，我听着", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());

        // Child 1 of row 2's nested list is a locked reply. Clicking it must show the member
        // dialog instead of copying.
        View lockedReply = ((RecyclerView) row(rows, 2).findViewById(R.id.recycler_view)).getChildAt(1);
        assertEquals(View.VISIBLE, lockedReply.findViewById(R.id.img_need_vip).getVisibility());
        lockedReply.performClick();
        assertEquals(Arrays.asList("开通会员即可查看全部话术", "取消", "开通会员"), dialog());
        ShadowDialog.getLatestDialog().dismiss();

        // Row 0 of the results is itself a search row, so a new search runs in place.
        type(row(rows, 0), "没有录入的一句话");
        tap(row(rows, 0), R.id.tv_search);
        settle();
        assertEquals(3, rows.getAdapter().getItemCount()); // the search row, the empty row, the footer
        assertTrue(shownTexts(row(rows, 1)).get(0).startsWith("目前这句话暂时没有录入进去"));
    }

    @Test
    public void categoryHomeAndSearchPageWhenStarted() throws Exception {
        signInApp("13800001303");
        put(CST_APPINFO.IS_SKIP_APP_STORE, true);
        startApp();
        // The page is pushed straight from the home host, skipping the tab.
        waitForPage(HomePageTabFragment.class).start(VerbalTrickFragment.newInstance());
        RecyclerView rows = waitForPage(VerbalTrickFragment.class).getView().findViewById(R.id.recyclerView);
        settle();
        View category = row(rows, 4);
        assertEquals(Arrays.asList("约会邀约", "邀约", "约会"), shownTexts(category));
        ((RecyclerView) category.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals("邀约：她说“周末有空”", shownTexts(results()).get(0));

        activity.onBackPressed();
        waitForPage(VerbalTrickFragment.class);
        row(rows, 2).performClick(); // 搜索话术
        View page = waitForPage(VerbalTrickSearchFragment.class).getView();
        settle();
        type(page, "晚安");
        tap(page, R.id.tv_search);
        assertTrue(shownTexts(results()).contains("开场：她说“晚安”"));
    }

    @Test
    public void permanentSearchRightGoesThroughPayFragmentAndEndsUnpaid() throws Exception {
        signInApp("13800001304");
        startApp();
        waitForPage(HomePageTabFragment.class).start(VerbalTrickSearchFragment.newInstance());
        View page = waitForPage(VerbalTrickSearchFragment.class).getView();
        settle();
        tap(page, R.id.tv_accurate_search);
        assertEquals(Arrays.asList("开通会员或者永久搜索权限即可使用", "永久搜索权限", "开通会员"), dialog());
        // Here tv_cancel picks the permanent search right, as the pay page that follows shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        PayFragment pay = waitForPage(PayFragment.class);
        assertEquals(Arrays.asList("支付订单", "恋爱话术", "永久搜索权限", "￥68.0"), shownTexts(pay.getView()).subList(0, 4));
        tap(pay.getView(), R.id.payorder_alipay_rl);
        tap(pay.getView(), R.id.bt_buy);
        // The payment answer arrives later, so the toast is polled instead of read at once.
        waitUntil("the payment's answer", () -> "支付失败".equals(lastToast()));
        assertSame(pay, topPage());
    }

    /**
     * Fixes the order of checks. Accurate search wants login, then the search right. Fuzzy search
     * wants the rating, then text. The tab's own search wants login before the rating.
     */
    @Test
    public void gatesComeInTheirOrder() throws Exception {
        SpeechArtHomeFragment tab = openTab();
        View page = openLanding(tab);
        tap(page, R.id.tv_accurate_search); // accurate: login first
        waitForPage(LoginAppFragment.class);
        activity.onBackPressed();
        signInApp("13800001305");
        waitForPage(VerbalTrickRankingList.class);
        tap(page, R.id.tv_accurate_search); // then the search right, before the text
        assertEquals(VIP, dialog());
        ShadowDialog.getLatestDialog().dismiss();
        tap(page, R.id.tv_fuzzy_search); // fuzzy: the rating prompt first
        assertEquals(RATE, dialog().get(0));
        ShadowDialog.getLatestDialog().dismiss();
        put(CST_APPINFO.IS_SKIP_APP_STORE, true);
        tap(page, R.id.tv_fuzzy_search); // then the text
        assertEquals("请输入妹子说的话搜索聊天话术", lastToast());
        assertTrue(topPage() instanceof VerbalTrickRankingList);

        // Removing both keys brings back a logged-out user with the rating prompt on.
        SharePreferenceUtils.remove(activity, CST_APPINFO.IS_SKIP_APP_STORE);
        SharePreferenceUtils.remove(activity, CST_APPINFO.TOKEN);
        activity.onBackPressed();
        waitForPage(HomePageTabFragment.class);
        tabSearch(tab, "在吗"); // the tab's own search: login before the rating
        waitForPage(LoginAppFragment.class);
        assertEquals(NO_LOGIN, lastToast());
        // An empty list shows that no rating prompt was raised before the move to login.
        assertTrue(dialog().isEmpty());
    }

    @Test
    public void historyAndTheHelpedCountAreKeptAndHistoryCleared() {
        // The key depends on today's date, so the 777 stored here only counts for the current day.
        String member = DateUtils.getCurDateStr("yyyy-MM-dd") + "member"; // BuyMemberFragment's count
        put(member, 777);
        SpeechArtHomeFragment tab = openTab();
        View page = openLanding(tab);
        String helped = ((TextView) page.findViewById(R.id.tv_hotsearch_num)).getText().toString();
        for (String said : new String[]{"在吗", "你好"}) {
            type(page, said);
            tap(page, R.id.tv_search);
            // Without login each tap raises a prompt. It is dismissed so the next turn starts with
            // no dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        activity.onBackPressed();
        waitForPage(HomePageTabFragment.class);
        page = openLanding(tab);
        assertEquals(helped, ((TextView) page.findViewById(R.id.tv_hotsearch_num)).getText().toString());
        assertEquals(777, SharePreferenceUtils.get(activity, member, 0));
        View history = page.findViewById(R.id.flt_history);
        assertEquals(Arrays.asList("在吗", "你好"), shownTexts(history));
        viewWithText(history, "你好").performClick();
        assertEquals("你好", ((EditText) page.findViewById(R.id.et_search)).getText().toString());

        // Clearing must both hide the history view and empty the stored SEARCH_HISTORY value.
        tap(page, R.id.img_clear);
        assertEquals(View.GONE, history.getVisibility());
        assertEquals("", SharePreferenceUtils.get(activity, CST_APPINFO.SEARCH_HISTORY, ""));
    }

    @Test
    public void lockMarkerHidesTheCopyOfEveryLockedReply() throws Exception {
        signInApp("13800001306"); // signed in, not a member
        startApp();
        waitForPage(HomePageTabFragment.class).start(VerbalTrickListFragment.newInstance(null, "35574579814515", "开场"));
        RecyclerView rows = results();
        row(rows, rows.getAdapter().getItemCount() - 1); // the footer asks for the second page
        settle();
        assertEquals(13, rows.getAdapter().getItemCount()); // 12 groups and the footer
        int locked = 0;
        for (int i = 0; i < 12; i++) {
            RecyclerView replies = row(rows, i).findViewById(R.id.recycler_view);
            // Children start at index 1. For each reply, the lock icon shows and the content hides
            // exactly when the text is the members-only marker.
            for (int r = 1; r < replies.getChildCount(); r++) {
                View reply = replies.getChildAt(r);
                boolean marked = "只允许会员查看".equals(((TextView) reply.findViewById(R.id.tv_content)).getText().toString());
                assertEquals(marked ? View.VISIBLE : View.GONE, reply.findViewById(R.id.img_need_vip).getVisibility());
                assertEquals(marked ? View.GONE : View.VISIBLE, reply.findViewById(R.id.rlt_content).getVisibility());
                locked += marked ? 1 : 0;
            }
        }
        assertEquals(8, locked); // 4 members-only groups, 2 locked replies each
    }

    @Test
    public void rightsErrorAnswerWithoutDataLeavesTheTabShown() throws Exception {
        // Even with this error body, the tab must still be visible after opening.
        breakBackend(200, "{\"code\":401,\"message\":\"请先登录\",\"data\":\"\"}");
        SpeechArtHomeFragment tab = openTab();
        assertTrue(tab.isVisible());
    }

    @Test
    public void rateWithoutAnAppStoreSearchesDirectly() throws Exception {
        signInApp("13800001322"); // signed in, not a member
        SpeechArtHomeFragment tab = openTab();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app answers market://
        tabSearch(tab, "在吗");
        assertEquals(RATE, dialog().get(0));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick(); // 去评价
        // When no activity answers the market link, choosing to rate goes straight on to the
        // search.
        assertTrue(shownTexts(results()).contains("开场：她说“在吗”"));
    }
}
