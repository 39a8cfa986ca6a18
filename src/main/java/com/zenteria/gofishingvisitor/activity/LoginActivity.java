/*
 * Runs the phone-number login screen: the user asks for a verification code, then signs in with
 * the phone number and that code. Asking for a code starts a 60-second countdown on the button and
 * sends a background GET. A successful GET stores its cookies in the static cookies list, and the
 * later login POST copies them into its own client so both requests share one server session.
 * Background threads report back through handle by msg.what. Handle dismisses the progress dialog,
 * and on a successful login json saves the profile fields to ASimpleCache and closes the screen.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.view.ClearEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	Button btn_get_code;
	Button btn_login;
	/**
	 * Replaced by a new 60-second timer on every press of the code button, even when the phone
	 * field is empty.
	 */
	private TimeCount time;
	ClearEditText et_tel, et_code;
	private ASimpleCache ACache;
	/**
	 * Static, so it outlives this activity instance. The code-request thread writes it and the
	 * login thread reads it; it stays null until a code request returns 200.
	 */
	private static List<Cookie> cookies;
	/**
	 * Created only in getLogin; message cases 4 to 6 cancel it and come only from the login
	 * thread, so it is set by then.
	 */
	private ProgressDialog pDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ACache = ASimpleCache.get(this);
		initView();
	}

	private void initView() {
		btn_get_code = (Button) findViewById(R.id.bt_get_code);
		btn_get_code.setOnClickListener(onclck);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(onclck);
		et_tel = (ClearEditText) findViewById(R.id.et_tel);
		et_code = (ClearEditText) findViewById(R.id.et_code);

	}

	/**
	 * One listener serves both buttons and dispatches on the view id.
	 */
	private View.OnClickListener onclck = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				String tel = et_tel.getText().toString();
				String code = et_code.getText().toString();
				// An empty phone number or code shows a toast and sends nothing; the phone is
				// checked before the code.
				if (tel.equals("") && "".equals(tel)) {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.notelnull),
							Toast.LENGTH_LONG).show();
				} else if (code.equals("") && "".equals(code)) {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.nocodenull),
							Toast.LENGTH_LONG).show();
				} else {
					getLogin(tel, code, handle);
				}
				break;
			case R.id.bt_get_code:
				String phone = et_tel.getText().toString();
				// 60000 ms total with a tick every 1000 ms gives about 60 button updates.
				time = new TimeCount(60000, 1000);
				if (phone.equals("") && "".equals(phone)) {
					Toast.makeText(LoginActivity.this, getResources().getString(R.string.notelnull), Toast.LENGTH_LONG)
							.show();
				} else {
					// Started before the request so the first onTick disables the button at once,
					// which blocks repeat requests during the countdown.
					time.start();
					getIdentifyingcode(phone);
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Created on the main thread, so these cases run there and can touch views. Codes: 1 code
	 * sent, 2 code request failed, 4 login body, 5 login answered with a non-200 status, 6 login
	 * threw.
	 */
	private Handler handle = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.fasong_ok), Toast.LENGTH_LONG)
						.show();
				break;
			case 2:
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.fasong_no), Toast.LENGTH_LONG)
						.show();
				break;
			case 4:
				String data = (String) msg.obj;
				pDialog.cancel();
				json(data);
				break;
			case 5:
				pDialog.cancel();
				Toast.makeText(LoginActivity.this, "验证码或手机好有误", Toast.LENGTH_LONG)
				.show();
			break;
			case 6:// 登录请求没有发出去或没有回应
				pDialog.cancel();
				Toast.makeText(LoginActivity.this, getResources().getString(R.string.wangluhuanjin), Toast.LENGTH_LONG)
					.show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Expects an object with a string "code" and a "result" that is re-parsed as JSON. optString
	 * gives a nested object's text, so both forms work. A missing result gives "", which throws
	 * JSONException, is printed, and keeps the screen open.
	 */
	private void json(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			String code = jsonObj.optString("code");
			String json = jsonObj.optString("result");
			// Only the body code "200" counts as success; HTTP 200 with any other code shows the
			// wrong-code toast.
			if (code.equals("200")) {
				JSONObject resultJson = new JSONObject(json);
				if(resultJson!=null){
					// These keys are read by other screens; MyIndentActivity reads "id" to load
					// orders.
					ACache.put("headurl",resultJson.optString("headurl"));
					ACache.put("tel", resultJson.optString("tel"));
					ACache.put("id", resultJson.optString("id"));
					ACache.put("level", resultJson.optString("level"));
					ACache.put("integral", resultJson.optString("integral"));
				}
				finish();
			}else{
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG)
				.show();
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	private void getIdentifyingcode(final String phone) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Uri.encode keeps characters such as '+' or spaces in the phone number intact in
				// the query string.
				String urls = "http://203.0.113.10:8889/ship/sendverification?tel=" + Uri.encode(phone);
				HttpGet httpRequest = new HttpGet(HttpClient.url(urls));
				try {
					DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
					HttpResponse execute = defaultHttpClient.execute(httpRequest);
					if (execute.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = execute.getEntity();
						// Cookies are captured only on HTTP 200, so a failed request leaves the
						// previous list in place.
						cookies = defaultHttpClient.getCookieStore().getCookies();

						Message msg = new Message();
						msg.what = 1;
						// The body is attached, but handler case 1 only shows a fixed toast.
						msg.obj = EntityUtils.toString(entity);
						handle.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						handle.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					handle.sendEmptyMessage(2);
				}

			}
		}).start();
	}

	private void getLogin(final String tel, final String code, final Handler handle) {
		// Shown on the calling (main) thread before the worker starts; the handler cancels it for
		// every outcome.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.zchaxun));
		pDialog.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					HttpPost post = new HttpPost(HttpClient.url("http://203.0.113.10:8889/user/checklogin"));
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					list.add(new BasicNameValuePair("tel", tel));
					// The server receives the code under the form name "statuscode".
					list.add(new BasicNameValuePair("statuscode", code));
					HttpEntity entity = new UrlEncodedFormEntity(list, "UTF-8");
					post.setEntity(entity);
					DefaultHttpClient client = new DefaultHttpClient();
					// Skipped when no code request has succeeded, so the POST goes out without the
					// session cookies.
					if (cookies != null) {
						int size = cookies.size();
						for (int i = 0; i < size; i++) {
							client.getCookieStore().addCookie(cookies.get(i));
						}
					}
					HttpResponse execute = client.execute(post);
					if (execute.getStatusLine().getStatusCode() == 200) {
						HttpEntity httpEntity = execute.getEntity();
						Message msg = new Message();
						msg.what = 4;
						msg.obj = EntityUtils.toString(httpEntity);
						handle.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 5;
						// The status code is attached, but case 5 shows a fixed message.
						msg.obj = execute.getStatusLine().getStatusCode();
						handle.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handle.sendEmptyMessage(6);
				}
			}
		}).start();

	}

	/**
	 * Drives the code button: while running it is gray, unclickable and shows the seconds left; at
	 * the end it is blue, clickable and shows the retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_code.setText(getResources().getString(R.string.newcode));
			btn_get_code.setBackgroundColor(Color.BLUE);
			btn_get_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_get_code.setBackgroundColor(Color.GRAY);
			btn_get_code.setClickable(false);
			// Integer division drops the fraction: 59800 ms shows 59.
			btn_get_code.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private long exitTime = 0;

	/**
	 * Back closes the screen with the slide-out animation and returns true, so the key event goes
	 * no further.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
