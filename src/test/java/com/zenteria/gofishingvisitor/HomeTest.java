/*
 * Robolectric tests of the home screen built by IndexActivity: its two tab pages, the banner
 * pager, the image grid and the recommended list filled from server replies, the new-version
 * dialog with its download, the city table it writes, and the cache and refresh-interval helpers
 * of publicHttpClient and ASimpleCache. open() stores the activity in a shared field that next()
 * reads, so in any test that uses next() open() must run first. Work that arrives off the main
 * thread is awaited with waitFor. click() drains the main looper, so work the click posted has run
 * before the assertions that follow.
 */
package com.zenteria.gofishingvisitor;

import static com.zenteria.gofishingvisitor.TestSupport.server;
import static com.zenteria.gofishingvisitor.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.activity.IndexActivity;
import com.zenteria.gofishingvisitor.activity.ProductDetailsActivity;
import com.zenteria.gofishingvisitor.activity.SelectAddressActivty;
import com.zenteria.gofishingvisitor.activity.ShowWebViewActivity;
import com.zenteria.gofishingvisitor.fragment.MainFragment;
import com.zenteria.gofishingvisitor.method.publicHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by open() and read by next(); it stays null in tests that build their activity some
     * other way.
     */
    private IndexActivity activity;

    @Before
    public void setUp() {
        // Runs before every test; the result is ignored here, while other tests use it for port()
        // and lastCode().
        server();
    }

    private IndexActivity open() {
        // setup() drives the activity through create, start, resume and visible, so its fragments
        // and first requests have started by the time this returns.
        return activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
    }

    private Intent next(Class<?> type) {
        // Pops one entry from the shadow's queue of started activities, so each call consumes an
        // intent; with an empty queue the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void click(View view) {
        // performClick runs the listener at once, but anything it posts to the main looper, such
        // as a page switch, only runs on idle().
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsHomeAndSwitchesTabs() {
        // getCalls() can already hold entries from earlier work, so only the tail added by open()
        // is checked.
        int before = MobclickAgent.getCalls().size();
        open();
        List<String> calls = MobclickAgent.getCalls();
        calls = calls.subList(before, calls.size());
        ViewGroup container = activity.findViewById(R.id.fragment_container);
        // The container is expected to hold the main page at index 0 and the mine page at index 1.
        View main = container.getChildAt(0), mine = container.getChildAt(1);
        assertNotNull(main.findViewById(R.id.view_pager));
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, mine.getVisibility());
        assertTrue(calls.contains("onResume:IndexActivity"));
        // Start-up must record onPageStart:MainScreen exactly twice, no more and no fewer.
        assertEquals(2, Collections.frequency(calls, "onPageStart:MainScreen"));

        click(activity.findViewById(R.id.rb_fragment_mine));
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, mine.getVisibility());
        // The title list is hidden while the mine tab shows and visible again once the main tab is
        // back.
        assertEquals(View.GONE, activity.findViewById(R.id.lv_show_title).getVisibility());
        click(activity.findViewById(R.id.rb_fragment_main));
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, mine.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_show_title).getVisibility());

        // No idle is needed: the address picker is started directly by the click listener.
        activity.findViewById(R.id.actv).performClick();
        next(SelectAddressActivty.class);

        // 重建（如旋转屏幕）后仍只有两个页面
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().recreate().get();
        // A recreated activity must still hold two pages, not four from pages added again on
        // rebuild.
        assertEquals(2, ((ViewGroup) again.findViewById(R.id.fragment_container)).getChildCount());
    }

    /** 缓存的首页没有广告；离开首页后才到的回应（失败或成功）：都不能崩 */
    @Test
    public void emptyAdsAndRepliesAfterLeaving() throws Exception {
        // The cache entry is written before the activity is built, so the home page sees empty ad
        // and activity arrays on its first read.
        ASimpleCache.get(RuntimeEnvironment.getApplication()).put("http://203.0.113.10:8889/sys/homepic",
                new JSONObject().put("ad", new JSONArray()).put("activity", new JSONArray()));
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        ViewPager pager = c.get().findViewById(R.id.view_pager);
        // Even after the empty cached arrays, the pager must reach two pages, the same count the
        // banner test expects.
        waitFor(() -> pager.getAdapter().getCount() == 2);

        // The fragment is captured before the activity is destroyed, so its request methods can
        // still be called afterwards.
        MainFragment main = (MainFragment) c.get().getSupportFragmentManager().findFragmentByTag("main");
        // Destroying the activity first means every reply below reaches a fragment whose host is
        // gone.
        c.pause().stop().destroy();
        // Pointing the gofishing.server property at a /none path on the same port sends the
        // version request somewhere that does not answer like the home service.
        System.setProperty("gofishing.server", "http://127.0.0.1:" + server().port() + "/none");
        main.getAndroidVersionMessge();
        // server() is called again before getImages, so the two late requests meet different
        // server setups.
        server();
        main.getImages();
        // No assertion follows: the test passes if about one second of idling and 50 ms sleeps
        // delivers both replies without an exception.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void homeShowsBannersAndGridThatOpenLinks() throws Exception {
        open();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        GridView grid = activity.findViewById(R.id.gv_images);
        // Waiting for two pager children, not just an adapter, matters because the banner clicks
        // below need those child views to exist.
        waitFor(() -> pager.getAdapter() != null && grid.getAdapter() != null && pager.getChildCount() == 2);
        assertEquals(2, pager.getAdapter().getCount());
        String[] titles = {"亲子海钓", "海钓大赛", "新人礼"};
        assertEquals(titles.length, grid.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], ((TextView) item.findViewById(R.id.tv_grid_title)).getText().toString());
        }
        // Position 1 with id 1 is the second tile; its link extra must name the contest page.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("http://www.boattrip.example/act/dasai.html",
                next(ShowWebViewActivity.class).getStringExtra("link"));

        // A set is used, so the check does not depend on which banner ends up as child 0.
        Set<String> links = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            click(pager.getChildAt(i));
            links.add(next(ShowWebViewActivity.class).getStringExtra("link"));
        }
        assertEquals(new HashSet<>(Arrays.asList("http://www.boattrip.example/ad/kaiyu.html",
                "http://www.boattrip.example/ad/yediao.html")), links);
    }

    @Test
    public void recommendedListOpensProductDetails() throws Exception {
        open();
        ListView list = activity.findViewById(R.id.lv_introduce);
        waitFor(() -> list.getAdapter() != null);
        String[] names = {"沈家门海钓一日游", "嵊泗列岛夜钓", "象山石浦船钓", "沈家门周末亲子海钓"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_introduce)).getText().toString());
        }
        // Clicks the third row (position 2); the intent carries its pid and name and today's date
        // in yyyy-MM-dd form as godate.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent intent = next(ProductDetailsActivity.class);
        assertEquals("1003", intent.getStringExtra("pid"));
        assertEquals("象山石浦船钓", intent.getStringExtra("name"));
        assertEquals(LocalDate.now().toString(), intent.getStringExtra("godate"));
    }

    @Test
    public void newVersionOffersDownloadAndCityTableIsFilled() throws Exception {
        File db = new File(publicHttpClient.DB_PATH);
        // The database file is deleted first, so its existence in the wait below shows it was
        // written during this start.
        db.delete();
        open();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && db.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("新版本：优化了搜索和下单流程", shadowOf(dialog).getMessage().toString());

        // The positive button starts the download, shown with a ProgressDialog; success is an
        // install intent with the APK MIME type pointing at a non-empty file.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);

        Set<String> rows = new HashSet<>();
        // The city table is read back read-only; it must hold two type-1 rows and three type-2
        // rows, each encoded as name:type.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = sql.rawQuery("select name, type from city", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + ":" + c.getInt(1));
        }
        sql.close();
        assertEquals(new HashSet<>(Arrays.asList("舟山市:1", "宁波市:1", "沈家门:2", "嵊泗:2", "象山:2")), rows);
    }

    @Test
    public void refreshIntervalAndCacheLifetime() throws Exception {
        ASimpleCache cache = ASimpleCache.get(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        // The three calls share one cache and run in order: true at now, false 29 minutes later,
        // true 31 minutes later, so the interval the assertions fix lies between 29 and 31
        // minutes.
        assertTrue(publicHttpClient.contrastTime(cache, now));
        assertFalse(publicHttpClient.contrastTime(cache, now + 29 * 60 * 1000));
        assertTrue(publicHttpClient.contrastTime(cache, now + 31 * 60 * 1000));

        // The third argument 1 gives this entry a lifetime that has passed after the 1100 ms
        // sleep, while the entries put without it must still read back.
        cache.put("short", "a", 1);
        cache.put("keep", "b");
        cache.put("obj", new JSONObject().put("k", 1));
        cache.put("arr", new JSONArray().put("x"));
        assertEquals("a", cache.getAsString("short"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("short"));
        assertEquals("b", cache.getAsString("keep"));
        assertEquals(1, cache.getAsJSONObject("obj").getInt("k"));
        assertEquals("x", cache.getAsJSONArray("arr").getString(0));
    }
}
