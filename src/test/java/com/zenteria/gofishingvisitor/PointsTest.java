/*
 * Robolectric tests that log in a phone number through TestSupport.login and then drive the
 * sign-in and coupon screens against the server, plus direct checks of the DBHelper singleton. The
 * sign-in test reopens MySignActivity with the same uid to see what the server kept, because the
 * open screen alone does not prove the points were stored. Each test logs in with its own phone
 * number.
 */
package com.zenteria.gofishingvisitor;

import static com.zenteria.gofishingvisitor.TestSupport.server;
import static com.zenteria.gofishingvisitor.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.activity.IndexActivity;
import com.zenteria.gofishingvisitor.activity.MyDiscountActivity;
import com.zenteria.gofishingvisitor.activity.MySignActivity;
import com.zenteria.gofishingvisitor.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 积分签到、MyDiscountActivity 的两个按钮、本地数据库 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
    @Before
    public void setUp() {
        // Runs before every test; the return value is not needed here.
        server();
    }

    private static MySignActivity openSign(String uid) throws Exception {
        // The uid extra is the only input the screen gets; it comes from TestSupport.login.
        MySignActivity a = TestSupport.start(MySignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySignActivity.class).putExtra("uid", uid));
        // Waits for the latest dialog, which the screen shows while loading, to close; if no
        // dialog has been shown, getLatestDialog() is null and this throws.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    @Test
    public void signInOncePerDayAddsTenPoints() throws Exception {
        String uid = TestSupport.login("13714140014");
        MySignActivity a = openSign(uid);
        ListView list = a.findViewById(R.id.sign_list);
        Button sign = a.findViewById(R.id.bt_sign_in);
        // A freshly logged-in number starts with a total of 0, no history rows and an enabled
        // sign-in button.
        assertEquals("0", ((TextView) a.findViewById(R.id.tv_sum_total_integration)).getText().toString());
        assertEquals(0, list.getCount());
        assertTrue(sign.isEnabled());

        sign.performClick();
        // The button turning disabled is the signal that the sign-in reply has been handled.
        waitFor(() -> !sign.isEnabled());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());

        // A second screen for the same uid must show the stored total of 10, the button already
        // disabled and one "+10" daily row.
        MySignActivity b = openSign(uid);
        ListView list2 = b.findViewById(R.id.sign_list);
        Button sign2 = b.findViewById(R.id.bt_sign_in);
        assertEquals("10", ((TextView) b.findViewById(R.id.tv_sum_total_integration)).getText().toString());
        assertFalse(sign2.isEnabled());
        assertEquals(1, list2.getCount());
        assertEquals("每日签到", TestSupport.rowText(list2, 0, R.id.tv_sign_msg));
        assertEquals("+10", TestSupport.rowText(list2, 0, R.id.tv_sign_score));

        // 同一天再签：后台拒绝，界面不加行、不提示成功
        ShadowToast.reset();
        // The button is forced back on to send a second sign-in on the same day, which the screen
        // itself would not allow.
        sign2.setEnabled(true);
        sign2.performClick();
        // A rejection gives no state change to wait on, so the looper is drained for about one
        // second instead.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // reset() above cleared earlier toasts, so a null here means the second attempt showed no
        // success toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, list2.getCount());
        // A new screen confirms the stored total stayed at 10.
        assertEquals("10", ((TextView) openSign(uid).findViewById(R.id.tv_sum_total_integration)).getText().toString());
    }

    @Test
    public void discountButtonsAskTheServer() throws Exception {
        // The uid is not needed; the login only has to happen before the index screen opens.
        TestSupport.login("13714140015");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Switching to the mine tab first makes the coupons entry reachable; its click starts
        // MyDiscountActivity directly.
        index.findViewById(R.id.rb_fragment_mine).performClick();
        index.findViewById(R.id.my_coupons).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(MyDiscountActivity.class.getName(), open.getComponent().getClassName());
        MyDiscountActivity a = TestSupport.start(MyDiscountActivity.class, open);
        ShadowToast.reset();
        a.findViewById(R.id.btn_dianji).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first button's reply is expected to carry the server's order-not-found message.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("订单不存在"));

        Button code = a.findViewById(R.id.btn_dianji_2);
        code.performClick();
        // The second button's label is rewritten with text containing SESSIONID, and the server
        // must have recorded a code for the fixed number 13900000000.
        waitFor(() -> code.getText().toString().contains("SESSIONID"));
        assertNotNull(server().lastCode("13900000000"));
    }

    @Test
    public void dbHelperCreatesTablesAndEditsRows() {
        DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
        // Counting matches by name in sqlite_master; a count of 5 means each of the five tables
        // exists.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN (?,?,?,?,?)",
                new String[]{"orders", "messages", "user", "coupon", "client_name_history"});
        assertEquals(5, tables.getCount());
        tables.close();

        ContentValues cv = new ContentValues();
        cv.put("client_name", "张三");
        cv.put("weight", 1);
        long id = db.insert("client_name_history", cv);
        // insert returns the new row id, which must be positive and is then used as the id=?
        // argument.
        assertTrue(id > 0);
        String[] where = {String.valueOf(id)};
        cv.put("client_name", "李四");
        // Reusing cv with only the name changed must update exactly one row; the read-back
        // confirms the new name.
        assertEquals(1, db.update("client_name_history", cv, "id=?", where));
        Cursor c = db.query("client_name_history", new String[]{"client_name"}, "id=?", where, null);
        assertTrue(c.moveToFirst());
        assertEquals("李四", c.getString(0));
        c.close();
        // delete gets a null clause and the row id as an int, must report one row removed, and the
        // follow-up query must find nothing.
        assertEquals(1, db.delete("client_name_history", null, (int) id));
        c = db.query("client_name_history", null, "id=?", where, null);
        assertEquals(0, c.getCount());
        c.close();
    }
}
