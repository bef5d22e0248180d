package com.velvavan.app;

import com.velvavan.app.fragment.HomePageTabFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {
    @Test
    public void launcherShowsHomeTabFilledFromServer() {
        startApp();
        HomePageTabFragment home = waitForPage(HomePageTabFragment.class);
        waitUntil("home rows", () -> shownTexts(home.getView()).size() > 10);
        System.out.println(shownTexts(activity.getWindow().getDecorView()));
        assertTrue(shownTexts(home.getView()).contains("首页"));
    }
}
