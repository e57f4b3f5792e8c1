/*
 * Robolectric test of the news features. It waits for the home tab's nearby list with
 * HomeTest.nearby, then pulls to refresh and expects the marquee to fill with the newest titles. A
 * tap on the news button while offline must show the network error toast and open nothing. It then
 * adds eight news items to the shared DataSet and opens the list from the marquee. The list must
 * keep only the ten newest, and a tapped row must open NewsDetails, whose loaded page is fetched
 * and checked. The added items are removed in the finally.
 */
package com.selnelix.palmbusnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selnelix.Screens;
import com.selnelix.fragment.HomeTest;
import com.selnelix.sql.NewsEntity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.DataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** News: the home marquee after a refresh, the list newest first and at most ten, a news page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        Screens.agreed();
    }

    @Test
    public void marqueeListAndDetails() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Screens.main();
        // Waits for the nearby lookups to finish, so the pull below starts from a settled list.
        HomeTest.nearby(main, "城中路博乐路");
        String marquee = Screens.line(Screens.find(main, "tv_marquee"));
        // The marquee is still empty until the first pull.
        assertEquals("", marquee);
        Screens.pull(Screens.find(main, "newslistview"));
        Screens.waitFor(() -> !Screens.line(Screens.find(main, "tv_marquee")).isEmpty());
        // the three newest titles of the last 90 days
        assertEquals("嘉定2路调整首末班时间城中路博乐路站临时迁移嘉定5路开通试运营", Screens.line(Screens.find(main, "tv_marquee")));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Screens.find(main, "btn1").performClick();
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
        // The offline tap starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        // eight more news this week: the list keeps the ten newest
        List<DataSet.News> news = DataSet.get().news;
        // Ids 5 to 12 are eight items dated one day back, so they are newer than the existing
        // news.
        for (int id = 5; id <= 12; id++) {
            DataSet.News n = new DataSet.News();
            n.newsId = id;
            n.days = 1;
            n.title = "消息" + id;
            n.photo = "";
            n.content = "第" + id + "条消息";
            news.add(n);
        }
        try {
            Screens.find(main, "tv_marquee").performClick();
            NewsListActivity list = (NewsListActivity) Screens.follow(main);
            ListView rows = list.findViewById(R.id.newslist_view);
            ListAdapter shown = rows.getAdapter();
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < shown.getCount(); i++) {
                // Only NewsEntity items are collected; other adapter items, such as the pull
                // header, are skipped.
                if (shown.getItem(i) instanceof NewsEntity) {
                    titles.add(((NewsEntity) shown.getItem(i)).getNewstitle());
                }
            }
            // The eight new items come first, newest id first, followed by the two newest older
            // items: ten in all.
            assertEquals(Arrays.asList("消息12", "消息11", "消息10", "消息9", "消息8", "消息7", "消息6", "消息5", "嘉定2路调整首末班时间", "城中路博乐路站临时迁移"), titles);
            // row 3 under the pull header
            shadowOf(rows).performItemClick(3);
            NewsDetails details = (NewsDetails) Screens.follow(list);
            assertEquals("10", details.getIntent().getStringExtra("newsid"));
            // The WebView's last loaded URL is opened directly to check that the served page
            // carries that item's content.
            String url = shadowOf((WebView) details.findViewById(R.id.newsdetails_web)).getLastLoadedUrl();
            try (InputStream page = new URL(url).openStream()) {
                assertTrue(url, new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("第10条消息"));
            }
        } finally {
            // Only the four original items, ids 1 to 4, are kept, so later tests see the usual
            // news.
            news.removeIf(n -> n.newsId > 4);
        }
    }
}
