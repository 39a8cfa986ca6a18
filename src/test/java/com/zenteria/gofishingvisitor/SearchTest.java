/*
 * Robolectric tests of the search flow: publicHttpClient.getAddress fills the city table,
 * SelectAddressActivty picks a hot entry or a city row, TimeDialog confirms a date, and
 * GrabbleResultActivity lists packages with load-more, refresh and error handling. The helpers
 * button() and cities() find a dialog button by its text and poll the city table. Pinyin sorting
 * and WheelMain date rollover are checked on their own without the network.
 */
package com.zenteria.gofishingvisitor;

import static com.zenteria.gofishingvisitor.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.zenteria.gofishingvisitor.Info.ChineseCharComp;
import com.zenteria.gofishingvisitor.Info.GrabbleResultInfo;
import com.zenteria.gofishingvisitor.activity.GrabbleResultActivity;
import com.zenteria.gofishingvisitor.activity.ProductDetailsActivity;
import com.zenteria.gofishingvisitor.activity.SelectAddressActivty;
import com.zenteria.gofishingvisitor.adapter.GrabbleResultAdapter;
import com.zenteria.gofishingvisitor.data.GrabbleListJson;
import com.zenteria.gofishingvisitor.method.TimeDialog;
import com.zenteria.gofishingvisitor.method.publicHttpClient;
import com.zenteria.gofishingvisitor.ui.WheelMain;
import com.zenteria.gofishingvisitor.view.listview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Computed once when the class loads, in yyyy-MM-dd form, and compared with the godate extras.
     */
    static final String TODAY = LocalDate.now().toString();

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Depth-first search from v for the first Button whose text equals text exactly; returns null
     * if there is none.
     */
    static Button button(View v, String text) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return (Button) v;
        // The instanceof test sits in the loop condition, so a view that is not a group skips the
        // loop and falls through to null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = button(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    static int cities() {
        // Counts type-1 rows.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(publicHttpClient.DB_PATH, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("select name from city where type = 1", null)) {
            return c.getCount();
        } catch (Exception e) {
            // Any failure, such as the database file not existing yet, counts as zero, so waitFor
            // can keep polling until the table is filled.
            return 0;
        }
    }

    /** 选目的地（热门或城市列表）-> 日期框 -> 确定 -> 搜索结果页 */
    @Test
    public void destinationSearch() throws Exception {
        publicHttpClient.getAddress(RuntimeEnvironment.getApplication());
        // The address lists below are read from this table, so the wait for two cities comes
        // before any screen opens.
        waitFor(() -> cities() == 2);
        // Two passes on a fresh screen each: pass 0 picks the first hot entry, pass 1 picks the
        // second city row.
        for (int pick = 0; pick < 2; pick++) {
            SelectAddressActivty a = TestSupport.start(SelectAddressActivty.class, null);
            AdapterView<?> hot = a.findViewById(R.id.public_hotcity_list);
            AdapterView<?> lv = a.findViewById(R.id.lv_city);
            waitFor(() -> hot.getAdapter().getCount() == 3);
            ListAdapter c = (ListAdapter) lv.getAdapter();
            assertEquals("沈家门海钓", TestSupport.rowText(hot, 0, R.id.city_hot_text));
            assertEquals("舟山全市", TestSupport.rowText(hot, 1, R.id.city_hot_text));
            assertEquals("象山船钓", TestSupport.rowText(hot, 2, R.id.city_hot_text));
            // The city list holds two rows ordered by pinyin, each with an upper-case catalog
            // letter: N for 宁波市, then Z for 舟山市.
            assertEquals(2, c.getCount());
            assertEquals("宁波市", TestSupport.rowText(lv, 0, R.id.title));
            assertEquals("N", TestSupport.rowText(lv, 0, R.id.catalog));
            assertEquals("舟山市", TestSupport.rowText(lv, 1, R.id.title));
            assertEquals("Z", TestSupport.rowText(lv, 1, R.id.catalog));
            if (pick == 0) hot.performItemClick(((ListAdapter) hot.getAdapter()).getView(0, null, hot), 0, 0);
            else lv.performItemClick(c.getView(1, null, lv), 1, 1);
            // The date dialog is only shown after the main looper runs the work the item click
            // posted.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof TimeDialog && d.isShowing());
            assertNotNull(d.findViewById(R.id.year));
            button(d.getWindow().getDecorView(), "确定").performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(GrabbleResultActivity.class.getName(), next.getComponent().getClassName());
            // The hot entry searches the town 沈家门 with city "town"; the city row searches 舟山市 with
            // city "city"; both use today as the date.
            assertEquals(pick == 0 ? "沈家门" : "舟山市", next.getStringExtra("key"));
            assertEquals(TODAY, next.getStringExtra("godate"));
            assertEquals(pick == 0 ? "town" : "city", next.getStringExtra("city"));
            // After handing off to the results screen the picker finishes itself.
            assertTrue(a.isFinishing());
        }
    }

    /** 按乡镇和日期列出套餐，点一行进详情，加载更多要下一页 */
    @Test
    public void searchResults() throws Exception {
        List<String> expected = new ArrayList<>(List.of("沈家门海钓一日游"));
        DayOfWeek dow = LocalDate.now().getDayOfWeek();
        // The weekday package always matches; the weekend package is added only when today is a
        // Saturday or Sunday.
        if (dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY) expected.add("沈家门周末亲子海钓");
        Intent in = new Intent().putExtra("key", "沈家门").putExtra("godate", TODAY).putExtra("city", "town");
        GrabbleResultActivity a = TestSupport.start(GrabbleResultActivity.class, in);
        XListView lv = a.findViewById(R.id.lv_grabble_result);
        ListAdapter ad = lv.getAdapter();
        int rows = expected.size();
        // The count is two above the number of data rows, and data rows start at position 1, so
        // position 0 is not a data row.
        waitFor(() -> ad.getCount() == rows + 2);
        for (int i = 0; i < rows; i++) assertEquals(expected.get(i), TestSupport.rowText(lv, i + 1, R.id.tv_introduce));

        // Position 1 is the first data row; its intent must carry pid 1001, today's date and its
        // package name.
        lv.performItemClick(ad.getView(1, null, lv), 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("pid"));
        assertEquals(TODAY, next.getStringExtra("godate"));
        assertEquals("沈家门海钓一日游", next.getStringExtra("name"));

        // 第二页为空：加载中的对话框关掉，列表不变（若再要第一页会重复）
        a.onLoadMore();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertEquals(rows + 2, ad.getCount());
        // 下拉刷新重新取第一页并换掉旧行
        a.onRefresh();
        Dialog reload = ShadowDialog.getLatestDialog();
        assertNotSame(loading, reload);
        waitFor(() -> !reload.isShowing());
        assertEquals(rows + 2, ad.getCount());

        List<Object> got = new ArrayList<>();
        // Calls the loader directly for page 1 with 10 rows; the handler runs on the main looper
        // and collects each message's obj, the first of which must be a list of GrabbleResultInfo.
        GrabbleListJson.doGet(TODAY, 1, 10, "沈家门", new Handler(Looper.getMainLooper(), m -> got.add(m.obj)));
        waitFor(() -> !got.isEmpty());
        List<String> names = new ArrayList<>();
        for (Object o : (List<?>) got.get(0)) names.add(((GrabbleResultInfo) o).getTv_packagename());
        assertEquals(expected, names);
    }

    /** 查询出错时关掉等待框并提示；人数为 0 的行照样显示 */
    @Test
    public void resultErrorsAndOddRows() throws Exception {
        // Pointing the gofishing.server property at a /none path makes the search fail, so the
        // loading dialog must close and the network-error string appear as a toast.
        System.setProperty("gofishing.server", "http://127.0.0.1:" + TestSupport.server().port() + "/none");
        Intent in = new Intent().putExtra("key", "沈家门").putExtra("godate", TODAY).putExtra("city", "town");
        GrabbleResultActivity a = TestSupport.start(GrabbleResultActivity.class, in);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(a.getString(R.string.wangluhuanjin), ShadowToast.getTextOfLatestToast());

        // A row with price 1200 and 0 people shows "1200元" as the boat price and an empty shared
        // price.
        GrabbleResultInfo odd = new GrabbleResultInfo();
        odd.setTv_price("1200");
        odd.setTv_peoplenum("0");
        View row = new GrabbleResultAdapter(a, List.of(odd)).getView(0, null, null);
        assertEquals("1200元", ((TextView) row.findViewById(R.id.baochun_price)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.pinchuan_price)).getText().toString());
    }

    @Test
    public void pinyinSortAndWheelDate() throws Exception {
        // Head letters come back lower-case, and ChineseCharComp orders 宁波市 before 舟山市 by pinyin.
        assertEquals("z", SelectAddressActivty.getPinYinHeadChar("舟山市"));
        assertEquals("n", SelectAddressActivty.getPinYinHeadChar("宁波市"));
        List<String> names = new ArrayList<>(List.of("舟山市", "宁波市"));
        names.sort(new ChineseCharComp());
        assertEquals(Arrays.asList("宁波市", "舟山市"), names);

        Context ctx = RuntimeEnvironment.getApplication();
        WheelMain w = new WheelMain(LayoutInflater.from(ctx).inflate(R.layout.select_time, null));
        // The month is zero-based: (2024, 1, 30) asks for February 30, which rolls to 2024-03-01
        // because February 2024 has 29 days; (2025, 0, 5) gives 2025-01-05.
        w.initDateTimePicker(2024, 1, 30);
        assertEquals("2024-03-01", w.getTime());
        w.initDateTimePicker(2025, 0, 5);
        assertEquals("2025-01-05", w.getTime());
    }
}
