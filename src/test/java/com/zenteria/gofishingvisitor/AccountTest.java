/*
 * Robolectric tests for login, the mine tab, the order list and the order detail screen. They
 * drive real activities with clicks and check ASimpleCache entries, toasts, dialogs and the
 * intents the activities start. TestSupport.server() is called before each test. Orders are placed
 * on it directly through TestSupport.call, login returns the user id for a phone number, and each
 * test uses its own phone number. Error paths are reached by pointing the "gofishing.server"
 * property at a path that answers with an error, or at port 1, where nothing answers.
 */
package com.zenteria.gofishingvisitor;

import static com.zenteria.gofishingvisitor.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.zenteria.gofishingvisitor.Info.MyOrderInfo;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.activity.*;
import com.zenteria.gofishingvisitor.aplaysdk.PayDemoActivity;
import com.zenteria.gofishingvisitor.fragment.MyFragment;
import com.zenteria.gofishingvisitor.method.UseOrderStatus;
import com.zenteria.gofishingvisitor.view.listview.XListView;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Before
    public void setUp() {
        server();
    }

    /**
     * The tests read the app's ASimpleCache to check what login and logout stored.
     */
    private static ASimpleCache cache() {
        return ASimpleCache.get(RuntimeEnvironment.getApplication());
    }

    /** 直接向替身下单：套餐 1003（每天发船），1 人拼船 */
    private static String order(String uid) throws Exception {
        // The departure date is 40 days ahead. The result field holds the new order id, which the
        // tests compare with list rows and intent extras.
        return TestSupport.call("/user/generateorder", "uid=" + uid + "&pid=1003&godate=" + LocalDate.now().plusDays(40)
                + "&numpeople=1&type=0&shipnum=3").getString("result");
    }

    @Test
    public void loginStoresUser() throws Exception {
        String id = login("14744100001");
        assertTrue(id.matches("\\d+"));
        assertEquals("14744100001", cache().getAsString("tel"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongCode() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText tel = a.findViewById(R.id.et_tel), code = a.findViewById(R.id.et_code);
        TextView getCode = a.findViewById(R.id.bt_get_code);
        // Saved so the test can show that a refused request leaves the button text unchanged.
        CharSequence label = getCode.getText();
        // With the phone field empty, the request is refused with the notelnull toast.
        getCode.performClick();
        waitFor(() -> true);
        assertEquals(a.getString(R.string.notelnull), ShadowToast.getTextOfLatestToast());
        assertEquals(label, getCode.getText());
        tel.setText("14744100002");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.nocodenull), ShadowToast.getTextOfLatestToast());
        getCode.performClick();
        // Waits until the server has issued a code for this number, so the wrong code below is
        // checked against a real one.
        waitFor(() -> server().lastCode("14744100002") != null);
        code.setText("1");
        a.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login stores no id and keeps the login screen open.
        assertNull(cache().getAsString("id"));
        assertFalse(a.isFinishing());
        // 登录回错误状态、连不上服务器：关掉等待框并提示
        System.setProperty("gofishing.server", "http://127.0.0.1:" + server().port() + "/none");
        clickUntilToastAndDialogClosed(a.findViewById(R.id.btn_login), "验证码或手机好有误");
        System.setProperty("gofishing.server", "http://127.0.0.1:1");
        clickUntilToastAndDialogClosed(a.findViewById(R.id.btn_login), a.getString(R.string.wangluhuanjin));
    }

    @Test
    public void mineTabShowsUserUploadsAvatarAndLogsOut() throws Exception {
        login("14744100003");
        IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
        a.findViewById(R.id.rb_fragment_mine).performClick();
        MyFragment f = (MyFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View v = f.getView();
        assertEquals("14744100003", ((TextView) v.findViewById(R.id.tv_biaoti)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_my_orders).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.rl_my_jifen).getVisibility());
        assertEquals("退出登陆", ((TextView) v.findViewById(R.id.btn_withdraw)).getText().toString());
        // The fragment's token field is read by reflection, and the test waits for it to be set
        // before starting the avatar flow.
        waitFor(() -> ReflectionHelpers.getField(f, "token") != null);

        // Clicking the avatar opens a popup, whose pick-photo button starts ACTION_PICK for a
        // result.
        v.findViewById(R.id.img_head).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Once the picked image comes back, the screen asks for a crop of that same Uri.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The crop result carries the bitmap in the "data" extra. After the upload, the cache
        // holds a head_ image URL on the local server.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> cache().getAsString("headurl").contains("/head_"));
        assertTrue(cache().getAsString("headurl").matches("http://127\\.0\\.0\\.1:" + server().port() + "/img/head_\\d+_\\d+\\.jpg"));

        v.findViewById(R.id.btn_withdraw).performClick();
        // Logout leaves empty strings rather than removing the entries, and it opens the login
        // screen.
        assertEquals("", cache().getAsString("id"));
        assertEquals("", cache().getAsString("tel"));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    private static void awaitChange(XListView list, Runnable action) throws Exception {
        // A one-element array lets the anonymous observer count into a captured variable.
        int[] changes = {0};
        DataSetObserver o = new DataSetObserver() {
            public void onChanged() {
                changes[0]++;
            }
        };
        // Registered before the action runs, so a change reported during the click is not missed;
        // HeaderViewListAdapter passes the registration to the wrapped adapter.
        list.getAdapter().registerDataSetObserver(o);
        action.run();
        waitFor(() -> changes[0] > 0);
        list.getAdapter().unregisterDataSetObserver(o);
    }

    @Test
    public void myOrdersListFilterRefreshAndOpen() throws Exception {
        String uid = login("14744100004");
        order(uid);
        String second = order(uid);
        MyIndentActivity a = Robolectric.buildActivity(MyIndentActivity.class).setup().get();
        XListView list = a.findViewById(R.id.my_list_view);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Position 1 is the first data row after the header, and it holds the later order, so the
        // newest order is listed first.
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 2);
        assertEquals(second, ((MyOrderInfo) adapter.getItem(1)).getOrderid());
        View row = adapter.getView(1, null, list);
        assertEquals("象山石浦船钓", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("未付款:￥200", ((TextView) row.findViewById(R.id.tv_oreder_price)).getText().toString());

        // Each filter click is awaited through a data-set change; the cancelled filter finds no
        // orders and hides the list.
        awaitChange(list, () -> a.findViewById(R.id.btn_my_order_cancel).performClick());
        assertEquals(0, adapter.getWrappedAdapter().getCount());
        assertEquals(View.GONE, list.getVisibility());
        awaitChange(list, () -> a.findViewById(R.id.btn_my_order_unpay).performClick());
        assertEquals(2, adapter.getWrappedAdapter().getCount());
        awaitChange(list, a::onRefresh);
        assertEquals(2, adapter.getWrappedAdapter().getCount());

        // Position 1 is again the first data row; the detail screen it opens receives the order id
        // as "oid".
        list.performItemClick(row, 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(LineItemActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(second, open.getStringExtra("oid"));

        // 服务器不认这个用户、连不上服务器：关掉等待框并提示
        cache().put("id", "99999");
        clickUntilToastAndDialogClosed(a.findViewById(R.id.btn_my_order_all), "用户不存在");
        System.setProperty("gofishing.server", "http://127.0.0.1:1");
        clickUntilToastAndDialogClosed(a.findViewById(R.id.btn_my_order_all), a.getString(R.string.wangluhuanjin));
    }

    /** 点按钮，等到出现这条提示，且等待框已关掉 */
    private static void clickUntilToastAndDialogClosed(View button, String toast) throws Exception {
        button.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        // The latest dialog is the waiting dialog, which must be closed by the time the toast
        // appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderDetailShowsOrderQrPayAndCall() throws Exception {
        String oid = order(login("14744100005"));
        LineItemActivity a = Robolectric.buildActivity(LineItemActivity.class, new Intent().putExtra("oid", oid)).setup().get();
        TextView proname = a.findViewById(R.id.tv_proname);
        waitFor(() -> proname.getText().length() > 0);
        assertEquals("象山石浦船钓", proname.getText().toString());
        assertEquals("未付款", ((TextView) a.findViewById(R.id.tv_state)).getText().toString());
        // The QR image is 100 px wide, has a white corner, and has more than 1000 of its 10000
        // pixels black.
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.order_barcode_image)).getDrawable()).getBitmap();
        assertEquals(100, qr.getWidth());
        int black = 0;
        for (int i = 0; i < 100 * 100; i++) black += qr.getPixel(i % 100, i / 100) == Color.BLACK ? 1 : 0;
        assertEquals(Color.WHITE, qr.getPixel(0, 0));
        assertTrue(black > 1000);

        a.findViewById(R.id.rl_pay).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(oid, pay.getStringExtra("orderId"));
        // The call button dials the fixed service number with ACTION_CALL.
        a.findViewById(R.id.rl_pay_tel).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0574-6598765", call.getDataString());
    }

    @Test
    public void orderStatusLabels() {
        assertEquals("未付款", UseOrderStatus.getStatus(0));
        assertEquals("订单已取消", UseOrderStatus.getStatus(2));
        assertEquals("投诉", UseOrderStatus.getStatus(9));
        // An unknown status code gives an empty label.
        assertEquals("", UseOrderStatus.getStatus(42));
    }
}
