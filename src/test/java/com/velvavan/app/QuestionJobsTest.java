/*
 * Drives the question screens through the app's own UI: each test starts the app at the home tab,
 * signed in with a given phone or signed out, reaches a question page by tapping views or by
 * starting a fragment, and then asserts on toasts, shown texts and adapter data. startHome sets
 * the shared home field, so it must run before openAsk and before the tab lookups in the feedback
 * tests. pick reads the newest dialog, so it is only right straight after a tap that opened a
 * bottom selector. The later tests call breakBackend and restoreBackend between steps to check
 * that the ask, my-questions, feedback and category screens carry on after an unreadable or
 * missing reply, that a refresh spinner stops, and that a failed next page can be retried.
 */
package com.velvavan.app;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velvavan.app.fragment.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Jobs E1–E4: asking a question, my questions, browsing answered questions, feedback. */
public class QuestionJobsTest extends AppTestBase {
    /**
     * Set only by startHome; openAsk and the feedback tests read views through it, so it is null
     * until startHome has run.
     */
    private HomePageTabFragment home;

    /**
     * A null phone leaves the app signed out; otherwise signInApp runs before startApp, so the
     * sign-in comes before the app's launch.
     */
    private void startHome(String phone) throws Exception {
        if (phone != null) {
            signInApp(phone);
        }
        startApp();
        home = waitForPage(HomePageTabFragment.class);
        settle();
    }

    private MyQuestionFragment openAsk() {
        // The ask entry sits in row 1 of the home list; findViewByPosition returns null for a row
        // that is not laid out, so the list is scrolled to it and the looper idled before the
        // lookup.
        RecyclerView rows = home.getView().findViewById(R.id.recyclerView);
        rows.scrollToPosition(1);
        idle();
        rows.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_option_ask).performClick();
        MyQuestionFragment ask = waitForPage(MyQuestionFragment.class);
        settle();
        return ask;
    }

    /**
     * The cast has no check: a missing id or a view that is not a TextView throws and fails the
     * test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only attached rows are read, because getChildCount counts the views on screen and not the
     * adapter's items; rows without the id are skipped, and texts are trimmed so padded values
     * still compare equal.
     */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) {
                out.add(t.getText().toString().trim());
            }
        }
        return out;
    }

    /** Taps the entry at position in the bottom selector that is showing and returns the entries offered. */
    private static List<String> pick(int position) {
        // This is the newest dialog recorded, so an older selector that is still showing is
        // ignored.
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        idle();
        // The offered entries are read before the click, so the returned list is what the selector
        // showed and not what follows the pick.
        List<String> offered = rowTexts(items, R.id.tv_item);
        // position indexes attached children, so that row must be on screen; for example, pick(1)
        // in the period selector taps its second entry.
        items.getChildAt(position).performClick();
        settle();
        return offered;
    }

    /**
     * The text is set directly and then submitted, so an empty string reaches the app's own
     * empty-field check.
     */
    private void ask(View page, String question) {
        ((EditText) page.findViewById(R.id.et_question)).setText(question);
        page.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    @Test
    public void askRefusesEmptyTextThenSendsAndShowsItInMyQuestions() throws Exception {
        startHome("13900001601");
        View page = openAsk().getView();
        // The page opens with a period and a category already chosen; these defaults are checked
        // before any selection.
        assertEquals("认识期", text(page, R.id.tv_time));
        assertEquals("聊天搭讪", text(page, R.id.tv_type));
        // An empty question must only toast, so the same page is reused right after for the real
        // question.
        ask(page, "");
        assertEquals("您还没填写问题", lastToast());
        ask(page, "第一次约会去哪里");
        assertEquals("提问成功，请耐心等待导师回复", lastToast());

        // tv_save leads to the user's own question list; with a phone used by no other test, the
        // list holds just the question asked above, still without a reply.
        page.findViewById(R.id.tv_save).performClick();
        View mine = waitForPage(MyQuestionListFragment.class).getView();
        settle();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("第一次约会去哪里"), rowTexts(list, R.id.tv_question));
        assertEquals(Arrays.asList("暂无回复，请耐心等待"), rowTexts(list, R.id.tv_answer));
    }

    @Test
    public void myQuestionsShowTheTutorsAnswer() throws Exception {
        startHome("13800138000");
        // The ask page is opened only for its link to my questions; nothing is asked, so the list
        // shows the account's earlier question and the tutor's answer.
        openAsk().getView().findViewById(R.id.tv_save).performClick();
        View mine = waitForPage(MyQuestionListFragment.class).getView();
        settle();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("表白被拒了还能做朋友吗"), rowTexts(list, R.id.tv_question));
        assertEquals(Arrays.asList("可以，给彼此一些时间。"), rowTexts(list, R.id.tv_answer));
    }

    @Test
    public void pickingAPeriodReloadsItsCategories() throws Exception {
        startHome("13900001602");
        View page = openAsk().getView();
        // Picking the second period (index 1) also resets the category: the type label turns to
        // that period's first category without the type selector being opened.
        page.findViewById(R.id.lt_period).performClick();
        assertEquals(Arrays.asList("认识期", "追求期", "恋爱期", "分手期", "婚姻期"), pick(1));
        assertEquals("追求期", text(page, R.id.tv_time));
        assertEquals("套路", text(page, R.id.tv_type));
        // The reloaded selector offers the new period's three categories; index 2 picks the third.
        page.findViewById(R.id.lt_question_type).performClick();
        assertEquals(Arrays.asList("套路", "表白", "约会"), pick(2));
        assertEquals("约会", text(page, R.id.tv_type));
        // Index 3 is the fourth period; the categories offered next are its own three, which shows
        // the list was reloaded once more.
        page.findViewById(R.id.lt_period).performClick();
        pick(3);
        page.findViewById(R.id.lt_question_type).performClick();
        assertEquals(Arrays.asList("分手挽回", "走出失恋", "自我提升"), pick(1));
        ask(page, "分手后还能复合吗");
        assertEquals("提问成功，请耐心等待导师回复", lastToast());
    }

    @Test
    public void aNonMemberWhoHasAskedIsRefusedASecondQuestion() throws Exception {
        startHome("13800138000"); // the seed user has asked once already
        View page = openAsk().getView();
        // The refusal toast comes back instead of the success one, so the app checks how many
        // questions a non-member has asked before it accepts another.
        ask(page, "还想再问一个问题");
        assertEquals("非会员只能提问一次", lastToast());
    }

    /** The list of the category tab that is shown, once it has rows. */
    private RecyclerView shownList(QuestionListFragment page) {
        // A one-element array lets the lambda store the list it finds, since a plain local
        // captured by a lambda must be effectively final.
        RecyclerView[] list = new RecyclerView[1];
        waitUntil("the question list", () -> {
            for (Fragment tab : page.getChildFragmentManager().getFragments()) {
                // Only a tab flagged visible to the user counts; if several match, the last one
                // with a view wins.
                if (tab.getUserVisibleHint() && tab.getView() != null) {
                    list[0] = tab.getView().findViewById(R.id.recycler_view);
                }
            }
            // The wait stays false until the list has at least one attached row, so callers get a
            // filled list and not one still loading.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    @Test
    public void browseByCategoryLikeAndOpenThroughTheMembershipGate() throws Exception {
        // Signed out; the category page is started directly with an id and a period, not through
        // the home list.
        startHome(null);
        activity.start(QuestionListFragment.newInstance("t1", "认识期"));
        QuestionListFragment page = waitForPage(QuestionListFragment.class);
        settle();
        TabLayout tabs = page.getView().findViewById(R.id.tab_layout);
        // This period has three category tabs, and the first tab's label is checked.
        assertEquals(3, tabs.getTabCount());
        assertEquals("聊天搭讪", tabs.getTabAt(0).getText().toString());
        RecyclerView list = shownList(page);
        settle();
        // Scrolling to row 10 reaches the end of the first page and makes the adapter ask for
        // more; the asserted 12 is the first 10 plus 2 from page two.
        list.scrollToPosition(10);
        idle();
        settle();
        assertEquals(12, ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size());

        list.scrollToPosition(0);
        idle();
        View first = list.getLayoutManager().findViewByPosition(0);
        // A like while signed out is refused with a toast and does not leave the list.
        first.findViewById(R.id.img_goods).performClick();
        assertEquals("未登录，请前往登录", lastToast());

        list.getLayoutManager().findViewByPosition(3).performClick(); // members only
        waitForPage(LoginAppFragment.class);
        assertEquals("请先登录", lastToast());
        // Back closes the login page; waiting until the list is on top again keeps the next taps
        // from landing on the login page.
        activity.onBackPressed();
        waitUntil("the list again", () -> topPage() == page);

        // The first row, unlike row 3, opens its detail page even while signed out.
        first.performClick();
        WebViewFragment detail = waitForPage(WebViewFragment.class);
        settle();
        assertEquals("问题详情", text(detail.getView(), R.id.tv_topbar_title));
        activity.onBackPressed();
        waitUntil("the list again", () -> topPage() == page);

        signInApp("13900001603");
        // Signed in now; the same first-row view is tapped again, and the like is taken this time.
        first.findViewById(R.id.img_goods).performClick();
        settle();
        // The count is read from a fresh findViewByPosition, because the row may have been rebound
        // after the like.
        assertEquals("11人觉得有用", text(list.getLayoutManager().findViewByPosition(0), R.id.tv_readcount));

        // Selecting tab 2 brings up another child fragment, so shownList looks up its list again
        // instead of reusing list, which belongs to tab 0.
        tabs.getTabAt(2).select();
        idle();
        settle();
        assertEquals(Arrays.asList("关于暗恋，我该怎么做？"), rowTexts(shownList(page), R.id.tv_title));
    }

    @Test
    public void feedbackIsSentFromMyPage() throws Exception {
        startHome("13900001604");
        tapTab(home, "我的");
        idle();
        // The feedback row lives in the 我的 tab's child fragment, reached through home.
        home.findChildFragment(UserMainPageFragment.class).getView().findViewById(R.id.lt_reply).performClick();
        View page = waitForPage(ReplyFragment.class).getView();
        // Submitting with both fields empty must only toast, so the same page then takes the
        // filled-in feedback.
        page.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("请填写反馈内容", lastToast());
        ((EditText) page.findViewById(R.id.et_title)).setText("建议");
        ((EditText) page.findViewById(R.id.et_content)).setText("希望多一些约会的话术");
        page.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("意见反馈成功", lastToast());
    }

    @Test
    public void periodsPickedQuicklyOfferOnlyTheLastOnesCategories() throws Exception {
        startHome("13900001605");
        View page = openAsk().getView();
        List<RecyclerView> selectors = new ArrayList<>();
        // Three period selectors are opened in a row without a pick, and each one's list is kept
        // so that they can be answered in any order.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.lt_period).performClick();
            selectors.add(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view));
            idle();
        }
        selectors.get(0).getChildAt(1).performClick(); // three picks before any reply lands
        // The second and third picks both choose index 3, so whichever reply lands last, the label
        // and the categories offered must belong to that period.
        selectors.get(1).getChildAt(3).performClick();
        selectors.get(2).getChildAt(3).performClick();
        settle();
        assertEquals("分手期", text(page, R.id.tv_time));
        page.findViewById(R.id.lt_question_type).performClick();
        // The categories offered are the last picked period's, not those of the period from the
        // first pick.
        assertEquals(Arrays.asList("分手挽回", "走出失恋", "自我提升"), pick(2));
        ask(page, "分手后怎么走出来");
        assertEquals("提问成功，请耐心等待导师回复", lastToast());
    }

    /** Pulls the refresh around the list (see pullToRefresh). */
    private static SwipeRefreshLayout pull(RecyclerView list) {
        // The list's direct parent must be the SwipeRefreshLayout; otherwise the cast throws.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        pullToRefresh(refresh);
        return refresh;
    }

    @Test
    public void questionScreensBearAnUnreadableOrFailedReply() throws Exception {
        startHome("13800138000");
        // The backend is broken before the page opens, so both the ask and the list's first load
        // meet an empty reply with status 200.
        breakBackend(200, "");
        View page = openAsk().getView();
        ask(page, "还想再问一个问题");
        page.findViewById(R.id.tv_save).performClick();
        View mine = waitForPage(MyQuestionListFragment.class).getView();
        settle();
        // It is restored only once the list page is on top, so the pull below is the list's first
        // load that succeeds.
        restoreBackend();
        RecyclerView list = mine.findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = pull(list);
        settle();
        assertEquals(Arrays.asList("表白被拒了还能做朋友吗"), rowTexts(list, R.id.tv_question));

        breakBackend(200, "");
        pull(list);
        settle();
        // The spinner must stop after an unreadable reply too, or the list would stay refreshing.
        assertFalse(refresh.isRefreshing());
        // Status 0 is a second kind of failure, and it must end the refresh as well.
        breakBackend(0, "");
        pull(list);
        settle();
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void feedbackBearsAnUnreadableReply() throws Exception {
        startHome("13900001606");
        tapTab(home, "我的");
        home.findChildFragment(UserMainPageFragment.class).getView().findViewById(R.id.lt_reply).performClick();
        View page = waitForPage(ReplyFragment.class).getView();
        breakBackend(200, "");
        ((EditText) page.findViewById(R.id.et_content)).setText("希望多一些约会的话术");
        page.findViewById(R.id.btn_confirm).performClick();
        settle();
        // After the unreadable reply the feedback page must still be on top, not closed.
        assertSame(page, topPage().getView());
    }

    @Test
    public void categoryListBearsFailuresAndAsksTheFailedPageAgain() throws Exception {
        startHome("13900001607");
        activity.start(QuestionListFragment.newInstance("t1", "认识期"));
        QuestionListFragment page = waitForPage(QuestionListFragment.class);
        settle();
        RecyclerView list = shownList(page);
        settle();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 rows; page two, loaded at the end, adds 2.
        assertEquals(10, adapter.getData().size());

        breakBackend(200, "");
        // A like whose reply is an empty status-200 body.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.img_goods).performClick();
        settle();
        SwipeRefreshLayout refresh = pull(list);
        // Measuring and laying out at the current size rebinds the rows after the pull has begun,
        // so row 0 may or may not be attached; hence the null check below.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom()); // the next frame
        View first = list.getLayoutManager().findViewByPosition(0);
        if (first != null) {
            first.performClick(); // a row tapped before the reply
        }
        settle();
        // The spinner must stop although a row was tapped while the failed refresh was pending.
        assertFalse(refresh.isRefreshing());

        restoreBackend();
        pull(list);
        settle();
        // A good pull reloads page one in place of the old data, so the count is again 10 and not
        // 20.
        assertEquals(10, adapter.getData().size());
        breakBackend(0, "");
        pull(list);
        settle();
        assertFalse(refresh.isRefreshing());

        restoreBackend();
        // A fresh good pull sets paging back to page one before the next failure is tried.
        pull(list);
        settle();
        breakBackend(0, "");
        list.scrollToPosition(10); // the footer asks for page 2, which fails
        idle();
        settle();
        // The retry footer appears only after the failed page; tapped once the backend is
        // restored, it must fetch page two, giving 10 + 2 = 12.
        View footer = viewWithText(list, "加载失败，点击重试");
        assertNotNull(footer);
        restoreBackend();
        footer.performClick();
        idle();
        settle();
        assertEquals(12, adapter.getData().size());
    }
}
