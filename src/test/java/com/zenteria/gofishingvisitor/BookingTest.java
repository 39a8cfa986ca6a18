/*
 * Robolectric tests for the package detail, order confirmation and payment screens, all on package
 * 1003. ProductDetailsActivity starts with the package id, name and departure date. Choosing a
 * ship, the charter or shared mode, the number of people and the date all change what the reserve
 * button does. Some tests also place orders directly through TestSupport.call to mark ships as
 * booked, and they read the server's answers back to check a confirmed order.
 */
package com.zenteria.gofishingvisitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.activity.FirmOrderActivity;
import com.zenteria.gofishingvisitor.activity.LoginActivity;
import com.zenteria.gofishingvisitor.activity.ProductDetailsActivity;
import com.zenteria.gofishingvisitor.aplaysdk.PayDemoActivity;
import com.zenteria.gofishingvisitor.view.HorizontalListVIew;
import com.zenteria.gofishingvisitor.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import billing.PayService;

/** 套餐详情、确认订单、支付（1003 象山石浦船钓：每天发船，1200 元/船，6 人，4 条船） */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {
    private static final String PID = "1003";

    @Before
    public void setUp() {
        TestSupport.server();
    }

    private static String day(int days) {
        // An ISO local date, yyyy-MM-dd, the given number of days from today.
        return LocalDate.now().plusDays(days).toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ProductDetailsActivity details(String date) throws Exception {
        Intent intent = new Intent().putExtra("pid", PID).putExtra("name", "象山石浦船钓").putExtra("godate", date);
        ProductDetailsActivity a = TestSupport.start(ProductDetailsActivity.class, intent);
        HorizontalListVIew ships = a.findViewById(R.id.horzontalist_view);
        // The ship list is filled after the package loads, so the helper waits for its adapter.
        TestSupport.waitFor(() -> ships.getAdapter() != null);
        return a;
    }

    private static void pickShip(Activity a, int i) {
        HorizontalListVIew ships = a.findViewById(R.id.horzontalist_view);
        // Clicks the ship at child index i, passing i as both the position and the id.
        ships.performItemClick(ships.getChildAt(i), i, i);
    }

    @Test
    public void detailsShowPackageSharedPriceAndNeedLogin() throws Exception {
        ProductDetailsActivity a = details(day(11));
        assertEquals("象山石浦船钓", text(a, R.id.tv_product_title));
        // The default mode is chartering, priced per boat.
        assertEquals("1200", text(a, R.id.tv_product_price));
        assertEquals("6", text(a, R.id.tv_max_people));
        assertEquals(4, ((HorizontalListVIew) a.findViewById(R.id.horzontalist_view)).getAdapter().getCount());

        a.findViewById(R.id.imv_fight_ship).performClick();
        assertEquals("元/人", text(a, R.id.tv_person_boat));
        // Shared mode shows the per-person price: 1200 / 6 = 200.
        assertEquals("200", text(a, R.id.tv_product_price));
        pickShip(a, 1);
        a.findViewById(R.id.btn_add_people).performClick();
        a.findViewById(R.id.btn_add_people).performClick();
        assertEquals("3", text(a, R.id.btn_select_people_number));
        // Three people at 200 each make 600.
        assertEquals("600元", text(a, R.id.tv_together_price));

        a.findViewById(R.id.btn_reservation).performClick();
        // No user is signed in, so reserving opens the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // 日期框选另一天：记下那天并重新取那天的船
        HorizontalListVIew ships = a.findViewById(R.id.horzontalist_view);
        Object shown = ships.getAdapter();
        a.findViewById(R.id.ly_select_time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        WheelView wday = picker.findViewById(R.id.day);
        // Picks a day index other than the current one, so the date really changes.
        int chosen = wday.getCurrentItem() == 0 ? 1 : 0;
        wday.setCurrentItem(chosen);
        SearchTest.button(picker.getWindow().getDecorView(), "确定").performClick();
        // A new adapter object means the ships were fetched again for the new day.
        TestSupport.waitFor(() -> ships.getAdapter() != shown);
        a.findViewById(R.id.ly_select_time).performClick();
        // Reopening the picker shows the chosen day, so the choice was kept.
        assertEquals(chosen, ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.day)).getCurrentItem());
    }

    /** 套餐不存在：没有船的列表，切换包船、拼船也不能崩 */
    @Test
    public void unknownPackageStillSwitchesModes() throws Exception {
        Intent intent = new Intent().putExtra("pid", "9999").putExtra("name", "无").putExtra("godate", day(14));
        ProductDetailsActivity a = TestSupport.start(ProductDetailsActivity.class, intent);
        Dialog loading = ShadowDialog.getLatestDialog();
        // Waits for the loading dialog to close before switching modes.
        TestSupport.waitFor(() -> !loading.isShowing());
        a.findViewById(R.id.imv_fight_ship).performClick();
        a.findViewById(R.id.imv_contract_ship).performClick();
        // Switching back to chartering restores the per-boat label.
        assertEquals("元/船", text(a, R.id.tv_person_boat));
    }

    @Test
    public void confirmOrderCreatesItAndOpensPay() throws Exception {
        String uid = TestSupport.login("13900000801");
        String date = day(12);
        ProductDetailsActivity a = details(date);
        pickShip(a, 0);
        // With ship 0 chosen in charter mode, reserving opens the confirmation screen.
        a.findViewById(R.id.btn_reservation).performClick();
        Intent firm = shadowOf(a).getNextStartedActivity();
        assertEquals(FirmOrderActivity.class.getName(), firm.getComponent().getClassName());

        FirmOrderActivity f = TestSupport.start(FirmOrderActivity.class, firm);
        f.findViewById(R.id.btn_qdingxiadan).performClick();
        // A successful order finishes the confirmation screen.
        TestSupport.waitFor(f::isFinishing);
        // The same intent is confirmed again; the ship is now chartered, so the order is refused,
        // the waiting dialog closes and the screen stays open.
        FirmOrderActivity again = TestSupport.start(FirmOrderActivity.class, firm);
        again.findViewById(R.id.btn_qdingxiadan).performClick();
        TestSupport.waitFor(() -> "该船已有预订，不能包船".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        // The first confirmation started payment with the order name, the details and the full
        // boat price.
        Intent pay = shadowOf(f).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), pay.getComponent().getClassName());
        Bundle b = pay.getExtras();
        assertEquals("【包船】象山石浦船钓订单", b.getString("name"));
        assertEquals("象山石浦船钓", b.getString("details"));
        assertEquals("1200", b.getString("price"));

        JSONArray orders = TestSupport.call("/user/getuserorder?uid=" + uid, null).getJSONArray("result");
        // The user's first listed order is the one sent to payment.
        assertEquals(b.getString("orderId"), orders.getJSONObject(0).getString("id"));
        JSONObject ticket = TestSupport.call("/user/getpackageinfo?pid=" + PID + "&godate=" + date, null)
                .getJSONObject("result").getJSONArray("tickets").getJSONObject(0);
        // The first ticket now shows ship number 1 with status 3.
        assertEquals(1, ticket.getInt("shipnum"));
        assertEquals(3, ticket.getInt("status"));
    }

    @Test
    public void payShowsOrderAndStaysUnpaid() {
        // Payment is set not to succeed, so the pay click shows pay_unpaid and the screen stays
        // open.
        PayService.setPaid(false);
        Intent intent = new Intent().putExtra("name", "【包船】象山石浦船钓订单").putExtra("details", "象山石浦船钓")
                .putExtra("price", "1200").putExtra("orderId", "o1");
        PayDemoActivity p = TestSupport.start(PayDemoActivity.class, intent);
        assertEquals("【包船】象山石浦船钓订单", text(p, R.id.tv_pay_name));
        assertEquals("1200元", text(p, R.id.tv_pay_price));
        p.findViewById(R.id.btn_pay).performClick();
        assertEquals(p.getString(R.string.pay_unpaid), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    @Test
    public void shipChoiceRules() throws Exception {
        String uid = TestSupport.login("13900000802");
        String date = day(13);
        // One person books a shared seat on ship 1 in advance, so that ship already has a booking.
        TestSupport.call("/user/generateorder", "pid=" + PID + "&uid=" + uid + "&godate=" + date + "&numpeople=1&type=0&shipnum=1");
        ProductDetailsActivity a = details(date);

        // With no ship chosen, both reserving and adding people are refused.
        a.findViewById(R.id.btn_reservation).performClick();
        assertEquals("请选择船只", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_add_people).performClick();
        assertEquals("请先选择船", ShadowToast.getTextOfLatestToast());

        // In charter mode, a ship that has a booking is refused and stays unselected.
        pickShip(a, 0);
        assertEquals("对不起，这艘船不可选，请选择其他船", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btn_reservation).performClick();
        assertEquals("请选择船只", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Shared mode accepts ship 0; it is sent as ship number 1 with isundertake false.
        a.findViewById(R.id.imv_fight_ship).performClick();
        pickShip(a, 0);
        a.findViewById(R.id.btn_reservation).performClick();
        Bundle b = shadowOf(a).getNextStartedActivity().getExtras();
        assertEquals(1, b.getInt("shipnum"));
        assertFalse(b.getBoolean("isundertake"));

        // 再选船 2 后换成包船：要重新选船，船 1 仍是有人订的
        pickShip(a, 1);
        a.findViewById(R.id.imv_contract_ship).performClick();
        // Cleared so the next assertion sees a new toast rather than an earlier one with the same
        // text.
        ShadowToast.reset();
        a.findViewById(R.id.btn_reservation).performClick();
        assertEquals("请选择船只", ShadowToast.getTextOfLatestToast());
        pickShip(a, 0);
        assertEquals("对不起，这艘船不可选，请选择其他船", ShadowToast.getTextOfLatestToast());
        // 选好船后换一天：也要重新选船
        pickShip(a, 1);
        // Changing the day also clears the chosen ship, so reserving again asks for a ship and
        // starts nothing.
        a.findViewById(R.id.btn_add_day).performClick();
        a.findViewById(R.id.btn_reservation).performClick();
        assertEquals("请选择船只", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
