package com.velvavan.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.velvavan.app.activity.AboutUsFiveActivity;
import com.velvavan.app.activity.WebFiveActivity;
import com.velvavan.app.cst.CST_APPINFO;
import com.velvavan.app.fragment.*;
import com.velvavan.app.web.WebDelegateImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1–C4 (articles) and G9–G10 (about, web pages, love tools with sharing). */
public class ArticleJobsTest extends AppTestBase {
    /**
     * Set by startHome. openFromHome and the tab taps read it, so startHome must run first in
     * every test.
     */
    private HomePageTabFragment home;

    /**
     * A null phone starts signed out. Otherwise the token is stored before startApp, so the app
     * starts already signed in. settle lets the home tab's first requests finish before the test
     * taps anything.
     */
    private void startHome(String phone) throws Exception {
        if (phone != null) {
            signInApp(phone);
        }
        startApp();
        home = waitForPage(HomePageTabFragment.class);
        settle();
    }

    /**
     * idle runs first, so work the action posted to the main looper runs and can start its
     * requests before settle waits for OkHttp's running calls to drain.
     */
    private static void answered() {
        idle();
        settle();
    }

    private static void tap(View view) {
        view.performClick();
        answered();
    }

    /**
     * idle runs the pop that onBackPressed posts, so topPage reflects it.
     */
    private void back() {
        activity.onBackPressed();
        idle();
    }

    /**
     * Each call takes the next captured start from the application shadow, so successive calls
     * return successive intents, or null when none is left.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a shortcut of the home tab's option row and returns the rows of the list it opens. */
    private <T extends android.support.v4.app.Fragment> T openFromHome(int id, Class<T> page) {
        // The shortcuts sit in position 1 of the home tab's list. row scrolls there first, because
        // findViewByPosition returns null for a row that is not laid out.
        tap(row(home.findChildFragment(IndexTang9Fragment.class).getView().findViewById(R.id.recyclerView), 1).findViewById(id));
        return waitForPage(page);
    }

    /**
     * List pages use recycler_view, unlike the home tab's recyclerView.
     */
    private static RecyclerView rowsOf(android.support.v4.app.Fragment list) {
        return list.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Scroll, then idle, so the layout pass binds the row before it is looked up.
     */
    private static View row(RecyclerView rows, int position) {
        rows.scrollToPosition(position);
        idle();
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Parses the counter's text, so a non-numeric text throws NumberFormatException and fails the
     * test.
     */
    private static int count(RecyclerView rows, int position, int id) {
        return Integer.parseInt(((TextView) row(rows, position).findViewById(id)).getText().toString());
    }

    /**
     * The drawable's source resource id, so icons can be compared with R.drawable constants.
     */
    private static int icon(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /**
     * The WebDelegateImpl is the WebViewFragment's first child. idle lets a pending load run
     * before the shadow WebView reports the last URL it was given.
     */
    private static String loadedUrl(WebViewFragment web) {
        idle();
        return shadowOf(((WebDelegateImpl) web.getChildFragmentManager().getFragments().get(0)).getWebView()).getLastLoadedUrl();
    }

    /** Opens the row's article and returns the article id of the page loaded. */
    private String openedArticle(View row) {
        tap(row);
        // Article URLs are ARTICLE_URL followed by the id, so ARTICLE_URL + "a203" yields "a203".
        return loadedUrl(waitForPage(WebViewFragment.class)).substring(CST_APPINFO.ARTICLE_URL.length());
    }

    @Test
    public void categoryTabsAndTheAllCategoriesGrid() throws Exception {
        startHome(null);
        tapTab(home, "文章");
        View page = home.findChildFragment(ArticleHomeFragment.class).getView();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        // Six category tabs that scroll sideways rather than fitting the width.
        assertEquals(6, tabs.getTabCount());
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.getTabMode());
        // The more icon opens the category grid in its own window, which is the latest view added
        // to the window manager.
        tap(page.findViewById(R.id.img_tab_more));
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(WindowManager.class))).getViews();
        View grid = windows.get(windows.size() - 1);
        assertEquals(List.of("全部分类", "高级绝技", "精选绝技", "初级绝技", "聊天技巧", "约会攻略", "恋爱心理"), shownTexts(grid));
        tap((View) viewWithText(grid, "恋爱心理").getParent());
        // The sixth grid entry moves both the pager and the tab strip to index 5 and shows that
        // category's list.
        assertEquals(5, ((ViewPager) page.findViewById(R.id.id_viewpager)).getCurrentItem());
        assertEquals(5, tabs.getSelectedTabPosition());
        assertTrue(shownTexts(page).contains("读懂她的小情绪"));
    }

    @Test
    public void articleListRefreshesAndShowsTheMembershipStep() throws Exception {
        // Signed in as an account that the next steps show is not a member.
        startHome("13800140002");
        ArticlePaperListFragment list = openFromHome(R.id.lt_love_school, ArticlePaperListFragment.class);
        assertEquals(List.of("高级绝技", "高手的推拉技巧"), shownTexts(list.getView()).subList(0, 2));
        assertTrue(shownTexts(list.getView()).contains("没有更多了")); // a first page of 3 is the last
        // Row 1 is members-only, so the tap gives a toast and opens the membership page instead of
        // the article.
        tap(row(rowsOf(list), 1)); // members-only
        assertEquals("该内容仅限会员查看，请先开通会员", lastToast());
        waitForPage(BuyMemberFragment.class);
        back();

        SwipeRefreshLayout refresh = list.getView().findViewById(R.id.video_refresh);
        // The pull only calls the listener; answered lets the reply arrive. The list then holds 3
        // rows, not 6, so a refresh replaces the rows rather than appending.
        pullToRefresh(refresh);
        answered();
        assertFalse(refresh.isRefreshing());
        assertEquals(3, ((BaseQuickAdapter<?, ?>) rowsOf(list).getAdapter()).getData().size());
    }

    @Test
    public void likeAndCollectFromTheList() throws Exception {
        startHome(null);
        RecyclerView rows = rowsOf(openFromHome(R.id.tv_more_jueji, ArticlePaperListFragment.class));
        // Signed out, a like tap opens the login page and sends nothing, so no answered is needed.
        row(rows, 0).findViewById(R.id.lt_like).performClick();
        waitForPage(LoginAppFragment.class);
        back();

        signInApp("13800140003");
        int likes = count(rows, 1, R.id.tv_like), collects = count(rows, 1, R.id.tv_collect);
        // A signed-in first like adds one and turns the icon red; a second tap only toasts that it
        // was already liked.
        tap(row(rows, 1).findViewById(R.id.lt_like));
        assertEquals(likes + 1, count(rows, 1, R.id.tv_like));
        assertEquals(R.drawable.icon_like_red, icon(row(rows, 1).findViewById(R.id.img_like)));
        tap(row(rows, 1).findViewById(R.id.lt_like));
        assertEquals("您已经点过赞了", lastToast());

        // Collecting counts once and turns its icon red.
        tap(row(rows, 1).findViewById(R.id.lt_collect));
        assertEquals(collects + 1, count(rows, 1, R.id.tv_collect));
        assertEquals(R.drawable.icon_collect_red, icon(row(rows, 1).findViewById(R.id.img_collect)));
        tap(row(rows, 1).findViewById(R.id.lt_collect)); // already collected: not counted again
        assertEquals(collects + 1, count(rows, 1, R.id.tv_collect));
    }

    @Test
    public void articlePageLoadsAndAsksForLoginToCollect() throws Exception {
        startHome(null);
        tapTab(home, "文章");
        ArticleHomeFragment articles = home.findChildFragment(ArticleHomeFragment.class);
        // Child 0 is the first category's list. Its row 2 opens article a203 while signed out.
        assertEquals("a203", openedArticle(row(rowsOf(articles.getChildFragmentManager().getFragments().get(0)), 2)));
        View page = topPage().getView();
        assertEquals("内容详情", shownTexts(page).get(0));
        // Article pages hide share and show collect. Signed out, collect toasts and leaves the
        // icon uncollected.
        assertEquals(View.GONE, page.findViewById(R.id.img_share).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_collect).getVisibility());
        tap(page.findViewById(R.id.img_collect));
        assertEquals("未登录", lastToast());
        assertEquals(R.drawable.icon_collect, icon(page.findViewById(R.id.img_collect)));
    }

    @Test
    public void aboutAndWebPages() throws Exception {
        startHome("13800140004");
        tapTab(home, "我的");
        View me = home.findChildFragment(UserMainPageFragment.class).getView();
        me.findViewById(R.id.lt_miji).performClick();
        // Robolectric does not launch started activities, so the about page is built from the
        // captured intent.
        Activity about = Robolectric.buildActivity(AboutUsFiveActivity.class, started()).setup().get();
        assertEquals(List.of("关于我们", "Velvavan v1.0"), shownTexts(about.getWindow().getDecorView()));
        about.findViewById(R.id.lt_back).performClick();
        assertTrue(about.isFinishing());

        me.findViewById(R.id.lt_yinsi).performClick();
        // The privacy page opens inside this activity as a WebViewFragment loading the backend's
        // protocol/private.
        WebViewFragment web = waitForPage(WebViewFragment.class);
        assertEquals(server.baseUrl() + "api/protocol/private", loadedUrl(web));
        assertEquals(List.of("隐私政策"), shownTexts(web.getView()));
        back();

        me.findViewById(R.id.rlt_open_vip).performClick();
        tap(waitForPage(BuyMemberFragment.class).getView().findViewById(R.id.tv_xieyi));
        // The user agreement opens from the membership page as a separate WebFiveActivity, again
        // built from its captured intent.
        Activity page = Robolectric.buildActivity(WebFiveActivity.class, started()).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_topbar_title)).getText().toString());
        assertEquals(server.baseUrl() + "api/protocol/user", shadowOf((WebView) page.findViewById(R.id.wb_content)).getLastLoadedUrl());
        page.findViewById(R.id.lt_back).performClick();
        assertTrue(page.isFinishing());
    }

    private static Dialog fromShareMenu(View share, int item) {
        share.performClick();
        idle();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item is chosen by calling the menu's click listener directly. The dialog that
        // choice shows is then the latest one.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The request the real WeChat open SDK hands to the WeChat app. */
    private static SendMessageToWX.Req sentToWeChat() {
        Intent sent = started();
        // The open SDK sends its request as an intent to the WeChat package, and rebuilding the
        // Req from the extras reads back its scene and message.
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return new SendMessageToWX.Req(sent.getExtras());
    }

    @Test
    public void loveToolsShareTheQrCodeAndChangeThePicture() throws Exception {
        startHome("13800140005");
        // lt_book opens the confession page, the only page here whose share icon is shown.
        WebViewFragment web = openFromHome(R.id.lt_book, WebViewFragment.class);
        String page = server.baseUrl() + "api/confession/detailPage";
        assertEquals(page, loadedUrl(web));
        View share = web.getView().findViewById(R.id.img_share);
        assertEquals(View.VISIBLE, share.getVisibility());

        Dialog dialog = fromShareMenu(share, R.id.share);
        ImageView qr = dialog.findViewById(R.id.img_qr_code);
        // The QR image arrives from the server asynchronously, so the test polls instead of
        // relying on answered.
        waitUntil("the QR code from the server", () -> qr.getDrawable() != null);
        dialog.findViewById(R.id.lt_qr_code_save).performClick();
        assertEquals("仅VIP可保存", lastToast());
        // Sharing to WeChat closes the dialog and sends the page URL to a chat session.
        dialog.findViewById(R.id.lt_wechat_share).performClick();
        assertFalse(dialog.isShowing());
        SendMessageToWX.Req req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(page, ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        Dialog chooser = fromShareMenu(share, R.id.change_jpg);
        // Granted before the album tap, so the app starts the pick intent directly instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        viewWithText(chooser.getWindow().getDecorView(), "相册").performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40×40 PNG in the cache dir stands as the picked picture, and receiveResult hands its
        // file URI back as the pick's data.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        answered();
        assertEquals("上传成功", lastToast());
        String reloaded = loadedUrl(web);
        // Pattern.quote keeps the dots and slashes of the page URL literal, so only a reload such
        // as page + "?headSculpture=ab12.jpg" matches.
        assertTrue(reloaded, reloaded.matches(java.util.regex.Pattern.quote(page) + "\\?headSculpture=\\w+\\.jpg"));

        dialog = fromShareMenu(share, R.id.share); // now a QR code of the new page, made on the phone
        // The 250-pixel width checks the locally drawn bitmap; sharing to friends then sends the
        // reloaded URL to the timeline scene.
        assertEquals(250, ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap().getWidth());
        dialog.findViewById(R.id.lt_wechat_friends).performClick();
        req = sentToWeChat();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals(reloaded, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void onlyTheFirstThreeArticlesOpenWithoutLogin() throws Exception {
        startHome(null);
        RecyclerView rows = rowsOf(openFromHome(R.id.lt_verbalzz_trick, ArticlePaperListFragment.class));
        // Signed out, the first three rows open: i = 0 gives "a101", up to "a103".
        for (int i = 0; i < 3; i++) {
            assertEquals("a10" + (i + 1), openedArticle(row(rows, i)));
            back();
        }
        tap(row(rows, 4)); // a free one, fifth in the list
        assertEquals("请先登录", lastToast());
        // The login refusal leaves the list on top. After signing in, the same row opens a105.
        assertTrue(topPage() instanceof ArticlePaperListFragment);

        signInApp("13800140006");
        assertEquals("a105", openedArticle(row(rows, 4)));
    }

    @Test
    public void collectTogglesOnTheArticlePage() throws Exception {
        startHome("13800140007");
        RecyclerView rows = rowsOf(openFromHome(R.id.tv_more_jueji, ArticlePaperListFragment.class));
        // The first row is article a301, uncollected at first; each tap flips the icon and toasts
        // the new state.
        assertEquals("a301", openedArticle(row(rows, 0)));
        View collect = topPage().getView().findViewById(R.id.img_collect);
        assertEquals(R.drawable.icon_collect, icon(collect));
        tap(collect);
        assertEquals("收藏成功", lastToast());
        assertEquals(R.drawable.icon_collected, icon(collect));
        back();

        openedArticle(row(rows, 0)); // case/detail tells the page it is collected
        collect = topPage().getView().findViewById(R.id.img_collect);
        assertEquals(R.drawable.icon_collected, icon(collect));
        tap(collect);
        assertEquals("已取消收藏", lastToast());
        assertEquals(R.drawable.icon_collect, icon(collect));
        tap(collect);
        assertEquals("收藏成功", lastToast());
        assertEquals(R.drawable.icon_collected, icon(collect));
    }

    @Test
    public void pagingEndsAtAShortPageAndAnEmptyCategoryShowsTheEmptyView() throws Exception {
        startHome(null);
        RecyclerView rows = rowsOf(openFromHome(R.id.lt_verbalzz_trick, ArticlePaperListFragment.class));
        List<?> shown = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        // A first page holds 10 rows. Laying out position 10, the footer, loads page 2, which
        // brings only 2 more, so the footer turns to the end text. A further answered adds
        // nothing.
        assertEquals(10, shown.size());
        row(rows, 10); // the footer asks for the next page
        answered();
        assertEquals(12, shown.size());
        assertEquals(List.of("没有更多了"), shownTexts(row(rows, 12)));
        answered();
        assertEquals(12, shown.size());

        // Category 117 has no articles, so only the title and the empty view show.
        activity.start(ArticlePaperListFragment.newInstance("117", ArticlePaperListFragment.JUEJI, "没有文章的分类"));
        ArticlePaperListFragment empty = waitForPage(ArticlePaperListFragment.class);
        answered();
        assertEquals(List.of("没有文章的分类", "暂无数据"), shownTexts(empty.getView()));
    }

    @Test
    public void changingThePictureGetsOverAClosedPermissionRequestAndRefusedUploads() throws Exception {
        startHome("13800140021");
        WebViewFragment web = openFromHome(R.id.lt_book, WebViewFragment.class);
        String page = loadedUrl(web);
        View share = web.getView().findViewById(R.id.img_share);
        viewWithText(fromShareMenu(share, R.id.change_jpg).getWindow().getDecorView(), "相册").performClick();
        // Empty permission and result arrays, with request code 2, make the fragment toast a
        // denial.
        web.onRequestPermissionsResult(2, new String[0], new int[0]); // the request was closed unanswered
        assertEquals("Permission Denied", lastToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String reply : new String[]{"{\"code\":400,\"message\":\"请选择图片\",\"data\":\"\"}", ""}) {
            restoreBackend();
            viewWithText(fromShareMenu(share, R.id.change_jpg).getWindow().getDecorView(), "相册").performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            breakBackend(200, reply);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            answered();
            assertEquals("请选择图片", lastToast()); // the refusal's message, and nothing for a reply that does not parse
            // A refused upload does not reload the page.
            assertEquals(page, loadedUrl(web));
        }
    }

    @Test
    public void likeAndCollectCountOnlyASignedInFirstTap() throws Exception {
        startHome(null);
        RecyclerView rows = rowsOf(openFromHome(R.id.tv_more_jueji, ArticlePaperListFragment.class));
        int likes = count(rows, 0, R.id.tv_like), collects = count(rows, 0, R.id.tv_collect);
        // Signed out, both taps open the login page and change neither the counts nor the like
        // icon.
        for (int id : new int[]{R.id.lt_like, R.id.lt_collect}) {
            row(rows, 0).findViewById(id).performClick();
            waitForPage(LoginAppFragment.class);
            back();
        }
        assertEquals(likes, count(rows, 0, R.id.tv_like));
        assertEquals(collects, count(rows, 0, R.id.tv_collect));
        assertEquals(R.drawable.icon_goods_normal, icon(row(rows, 0).findViewById(R.id.img_like)));

        signInApp("13800140022");
        tap(row(rows, 0).findViewById(R.id.lt_like));
        // Two signed-in taps add only one like.
        tap(row(rows, 0).findViewById(R.id.lt_like));
        assertEquals("您已经点过赞了", lastToast());
        assertEquals(likes + 1, count(rows, 0, R.id.tv_like));
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainAndAFailedRefreshStops() throws Exception {
        startHome(null);
        ArticlePaperListFragment list = openFromHome(R.id.lt_verbalzz_trick, ArticlePaperListFragment.class);
        RecyclerView rows = rowsOf(list);
        List<?> shown = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        // Code 0 refuses every connection.
        breakBackend(0, "");
        row(rows, 10); // the footer asks for page 2, which fails
        answered();
        // The failed page turns the footer into a retry prompt and shows a toast.
        assertEquals(List.of("加载失败，点击重试"), shownTexts(row(rows, 10)));
        assertNotNull(lastToast());
        restoreBackend();
        tap(row(rows, 10)); // asks again
        assertEquals(12, shown.size());

        breakBackend(0, "");
        SwipeRefreshLayout refresh = list.getView().findViewById(R.id.video_refresh);
        // A refused refresh must still stop the spinner.
        pullToRefresh(refresh);
        answered();
        assertFalse(refresh.isRefreshing());
        assertEquals(List.of("初级绝技", "暂无数据"), shownTexts(list.getView())); // no rows of the cleared list stay
    }
}
