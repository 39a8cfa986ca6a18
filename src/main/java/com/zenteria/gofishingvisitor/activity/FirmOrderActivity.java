/*
 * Shows a confirmation screen for a boat-trip booking, built from the extras of the launching
 * Intent, then posts the order to the server and, on success, opens the payment screen. onCreate
 * binds the views first, reads the user id from ASimpleCache under "id", and then fills the views.
 * setViewContent also stores the values that submitOrders later sends: product id, start date,
 * people count, group flag, charter or shared type, and ship count. The submit button shows a
 * progress dialog, and each response callback cancels it.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.aplaysdk.PayDemoActivity;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class FirmOrderActivity extends Activity {
    private TextView tv_firm_order_title,tv_schedule_way
            ,tv_board_address,tv_begin_time
            ,tv_time,tv_steamer_ticket,tv_board_people_number
            ,tv_coupon,tv_payment_amount,tv_food;
    private    ASimpleCache ACache;
    private  String uid,price,product_pid,begin_time,orderId,select_type; // 订单id
    private int  SCHEDULE_WAY = 1; //行程类型 0是拼船，1是包船
    private  int SHIP_NUM;//船只数量
    private  int PEOPLE_QUANTITY,COUPON_QUANTITY = 0;//船员数量，优惠券数量
    /**
     * A new dialog is created on each submit tap, and the callbacks cancel whichever one was
     * created last.
     */
    private ProgressDialog progressDialog ;
    /**
     * isundertake picks charter (true) or shared (false); isgroup is forwarded unchanged as the
     * order's group flag.
     */
    private  boolean isundertake,isgroup;
    private Button btn_qdingxiadan;
    boolean ismeal = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firm_order_layout);
        // The cache must be obtained before uid is read from it below.
        ACache = ASimpleCache.get(FirmOrderActivity.this);
        // initView must run before setViewContent, because setViewContent writes into the views it
        // binds.
        initView();
        uid = ACache.getAsString("id");
        setViewContent();
        Button  btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirmOrderActivity.this.finish();
                FirmOrderActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
            }
        });
        btn_qdingxiadan = (Button) findViewById(R.id.btn_qdingxiadan);
        btn_qdingxiadan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog=new ProgressDialog(FirmOrderActivity.this);
                progressDialog.setMessage("正在提交订单....");
                progressDialog.show();
             FirmOrderActivity.this.submitOrders();
            }
        });
    }
    private void setViewContent(){
        Intent  intent = getIntent();
        // Reads the extras written by the caller: pid, title, food, address, gotime, week,
        // paytime, peoplenum, price, isundertake, shipnum, isgroup and steamer_ticket.
        Bundle bundle = intent.getExtras();
        product_pid = bundle.getString("pid");
        tv_firm_order_title.setText(bundle.getString("title"));
        ismeal = bundle.getBoolean("food");
        if(ismeal){
            tv_food.setText("包餐");
        }else {
            tv_food.setText("不包餐");
        }
        tv_board_address.setText(bundle.getString("address"));
         begin_time = bundle.getString("gotime");
        tv_begin_time.setText(begin_time + " " + bundle.getString("week"));
        tv_time.setText(bundle.getString("paytime"));
        // "peoplenum" must be a decimal string, for example "4" becomes 4; a missing or
        // non-numeric value throws NumberFormatException and onCreate fails.
        PEOPLE_QUANTITY = Integer.parseInt(bundle.getString("peoplenum"));
        tv_board_people_number.setText("" + PEOPLE_QUANTITY);
        price =   bundle.getString("price");
        tv_payment_amount.setText("¥ " + price);
        isundertake = bundle.getBoolean("isundertake"); //判断包船还是拼船
        // Bundle.getInt returns 0 when "shipnum" is absent, and that 0 is then sent with the
        // order.
        SHIP_NUM = bundle.getInt("shipnum");
        // Example: isundertake true gives SCHEDULE_WAY 1 and the prefix "【包船】", which later starts
        // the order name passed to payment.
        if(isundertake){
            SCHEDULE_WAY = 1;
            select_type = "【包船】";
        }else{
            SCHEDULE_WAY = 0;
            select_type = "【拼船】";
        }
        isgroup = bundle.getBoolean("isgroup"); //判断是否为团体
        isundertake = bundle.getBoolean("isundertake");
        // A charter shows the full price string as the ticket; a shared trip shows the int extra
        // "steamer_ticket", which is 0 when absent.
        if (isundertake){
            tv_schedule_way.setText("包船");
            tv_steamer_ticket.setText("¥ " + price );
        }else{
            tv_steamer_ticket.setText("¥ " + bundle.getInt("steamer_ticket") );
            tv_schedule_way.setText("拼船");
        }
    }
    private  void initView(){
        tv_food = (TextView) findViewById(R.id.tv_food);
        tv_firm_order_title = (TextView) findViewById(R.id.tv_firm_order_title);
        tv_schedule_way = (TextView) findViewById(R.id.tv_schedule_way);
        tv_board_address = (TextView) findViewById(R.id.tv_board_address);
        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_steamer_ticket = (TextView) findViewById(R.id.tv_steamer_ticket);
        tv_board_people_number = (TextView) findViewById(R.id.tv_board_people_number);
        tv_coupon = (TextView) findViewById(R.id.tv_coupon);
        tv_payment_amount = (TextView) findViewById(R.id.tv_payment_amount);
    }
    /**
     * Sends the state captured by setViewContent, so it is only meaningful after onCreate has run;
     * the request is asynchronous and the result arrives in the handler below.
     */
    public  void  submitOrders(){
        RequestParams params = new RequestParams();
        params.put("pid",product_pid); //产品pid
        params.put("uid",uid); //用户id
        params.put("godate",begin_time); //出行日期
        params.put("numpeople",PEOPLE_QUANTITY); //人数
        params.put("isgroup",isgroup); //是否是团队
        params.put("type",SCHEDULE_WAY); //拼船还是包船  type为1是包船，为0是拼船
        params.put("shipnum",SHIP_NUM); //船只数量
        HttpClient.post("http://203.0.113.1:8889/user/generateorder", params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        progressDialog.cancel();
                        try {
                            // getBoolean and getInt throw JSONException when a key is missing; the
                            // catch below turns that into the generic failure toast.
                            boolean status = response.getBoolean("status");
                            int code = response.getInt("code");
                            // Only status true together with code 200 leads to payment; any other
                            // combination falls through to the toast after the switch.
                            if (status) {
                                    switch (code) {
                                    case 200:
                                        // On success, "result" holds the new order id, which goes
                                        // to the payment screen with the price string.
                                        orderId = response.getString("result"); // 获取到服务器返回来的orderid
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        // Example: a charter titled T becomes "【包船】T订单" as the
                                        // order name.
                                        bundle.putString("name", select_type+tv_firm_order_title.getText().toString()+"订单");
                                        bundle.putString("details", tv_firm_order_title.getText().toString());
                                        bundle.putString("price",price);
                                        bundle.putString("orderId",orderId);
                                        intent.setClass(FirmOrderActivity.this, PayDemoActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                        FirmOrderActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                                        // Finishing removes this screen from the back stack, so
                                        // going back from payment does not return to it.
                                        FirmOrderActivity.this.finish();
                                        // Returning here skips the failure toast below.
                                        return;

                                }
                            }
                            // optString falls back to the default text when the reply has no
                            // "result".
                            ToastHelper.Output(FirmOrderActivity.this, response.optString("result", "下单失败")); // 服务器给出的原因
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastHelper.Output(FirmOrderActivity.this, "下单失败");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // The (String) cast selects the string overload below instead of calling
                        // this method again, so both failure paths cancel the dialog and show the
                        // same message.
                        onFailure(statusCode, headers, (String) null, throwable); // 连不上服务器时走这里
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        progressDialog.cancel(); //取消等待
                        ToastHelper.Output(FirmOrderActivity.this, "当前网络不可用，请检查网络...");
                    }
                });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with the reverse slide animation, and the event is still passed on
        // to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_form_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
