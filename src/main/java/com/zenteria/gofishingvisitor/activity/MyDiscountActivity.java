/*
 * Screen with two buttons that each send a fixed GET request on a background thread and show the
 * result as a toast through handle. The first button fetches order details and shows the response
 * body (case 1). The second asks for a verification code; on HTTP 200 it sends the client's cookie
 * list (case 3), which becomes both a toast and the button's text. Non-200 replies send codes 2 or
 * 4, which the handler ignores, and exceptions are only printed.
 */
package com.zenteria.gofishingvisitor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.ui.HttpClient;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyDiscountActivity extends Activity {

	Button btn_dianji_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_discount_layout);
		initView();
	}

	private void initView() {
		Button btn_return = (Button) findViewById(R.id.btn_return);
		btn_dianji_2 = (Button) findViewById(R.id.btn_dianji_2);
		Button btn_dianji = (Button) findViewById(R.id.btn_dianji);
		btn_dianji_2.setOnClickListener(clickListener);
		btn_dianji.setOnClickListener(clickListener);
		btn_return.setOnClickListener(clickListener);
	}

	/**
	 * The button ids pick the request; the URLs, order id and phone number are fixed in the code.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String urls;
			switch (v.getId()) {
			case R.id.btn_return:
				finish();
				break;
			case R.id.btn_dianji:
				urls = "http://203.0.113.10:8889/user/getorderinfo?oid=f922d2301f0d11e598307831c1c2b906";
				getWangMa(urls);
				break;
			case R.id.btn_dianji_2:
				String codeUrl="http://203.0.113.10:8889/ship/sendverification?tel=13900000000";
				getWangMaSS(codeUrl);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Runs on the main thread because it was created there; only cases 1 and 3 do anything.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handle = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(MyDiscountActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(MyDiscountActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				// msg.obj is the List of cookies here, so the text is the list's toString, which
				// joins each cookie's toString.
				btn_dianji_2.setText(msg.obj.toString());
				System.out.println(msg.obj.toString());
				break;
			default:
				break;
			}
		}

	};

	private void getWangMa(final String urls) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpGet httpRequest = new HttpGet(HttpClient.url(urls));
				try {
					DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
					HttpResponse execute = defaultHttpClient.execute(httpRequest);
					if (execute.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = execute.getEntity();
						// Each successful request replaces the per-instance cookie list.
						cookies = defaultHttpClient.getCookieStore().getCookies();

						Message msg = new Message();
						msg.what = 1;
						msg.obj = EntityUtils.toString(entity);
						handle.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						handle.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					// Exceptions are printed without a message to the handler, so the user sees
					// nothing.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	private void getWangMaSS(final String urls) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpGet httpRequest = new HttpGet(HttpClient.url(urls));
				try {
					DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
					HttpResponse execute = defaultHttpClient.execute(httpRequest);
					if (execute.getStatusLine().getStatusCode() == 200) {
						// The body is not read here; only the cookies the server set are passed
						// on.
						cookies = defaultHttpClient.getCookieStore().getCookies();
						Message msg = new Message();
						msg.what = 3;
						msg.obj = cookies;
						handle.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 4;
						handle.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Per instance and unrelated to LoginActivity's static list; the last successful request wins.
	 */
	private List<Cookie> cookies;

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Finishes with the slide animation but still passes the event to the superclass, unlike
		// LoginActivity, which consumes it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
