/*
 * Shows an order's name, details and price from the launching intent and lets the user pay or go
 * back. The pay button passes orderId, name and price to PayService.pay. A true result shows the
 * success text and closes the screen; a false one shows the unpaid text and keeps the screen open.
 * The return button and back key close it with a slide-to-the-right animation.
 */
package com.zenteria.gofishingvisitor.aplaysdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteria.gofishingvisitor.R;

import billing.PayService;

/**
 * 订单支付
 */
public class PayDemoActivity extends Activity {
    private String name, details, price, orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_layout);
        // The intent must carry extras; getString returns null for any of name, details, price or
        // orderId that is absent.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("name");
        details = bundle.getString("details");
        price = bundle.getString("price");
        orderId = bundle.getString("orderId");
        ((TextView) findViewById(R.id.tv_pay_name)).setText(name);
        ((TextView) findViewById(R.id.tv_pay_details)).setText(details);
        ((TextView) findViewById(R.id.tv_pay_price)).setText(price + getString(R.string.yuan));
        Button btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayDemoActivity.this.finish();
                PayDemoActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
            }
        });
        Button btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay call runs on the UI thread inside the click handler, and its boolean
                // result decides whether the activity finishes.
                if (PayService.pay(orderId, name, price)) {
                    Toast.makeText(PayDemoActivity.this, getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                    // Finishing here uses the default transition, unlike the return button and
                    // back key.
                    PayDemoActivity.this.finish();
                } else {
                    Toast.makeText(PayDemoActivity.this, getString(R.string.pay_unpaid), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_form_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
