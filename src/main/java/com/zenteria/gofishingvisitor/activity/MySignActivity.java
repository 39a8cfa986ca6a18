/*
 * Shows a user's sign-in points board and lets them sign in once a day. onCreate reads the "uid"
 * extra, binds the shared list to the adapter, shows a progress dialog and calls getTitergral. The
 * JSON reply from getTitergral fills total, daycheck and the list, then posts message 1 to the
 * handler. Tapping the sign-in button runs DayCheck; a status-true, code-200 reply appends a local
 * record to the same list and posts message 2. Only the handler changes the views after a reply,
 * and it refreshes the adapter.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.SingnInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.adapter.SingnAdapter;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到赠送积分模块
 */
public class MySignActivity extends Activity{
	private String uid;
	/**
	 * The adapter and both network callbacks share this one list; entries are only ever appended
	 * to it.
	 */
	private List<SingnInfo> list;
	private SingnAdapter adapter;
	private ProgressDialog pd;
	/**
	 * Built once in onCreate with the uid and reused by getTitergral; DayCheck builds its own
	 * params.
	 */
	private RequestParams params;
	/**
	 * The server's flag for whether the user has already signed in today; message 1 uses it to
	 * decide whether the button stays usable.
	 */
	private boolean daycheck=false;
	private ListView listView;
	/**
	 * Point total as sent by the server; a local sign-in adds a list entry but does not change
	 * this value.
	 */
	private int total;
	private TextView tv_sum_total_integration;
	Button bt_sign_in,bt_integration_convert;
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			 // Every message cancels the progress dialog first, whatever its what code.
			 pd.cancel();
			 switch (msg.what) {
			case 1:
				 tv_sum_total_integration.setText(total+"");
				 // Not yet signed in keeps the button blue and enabled; already signed in turns it
				 // grey and disables it, so a second tap the same day is impossible.
				 if (!daycheck) {
					 bt_sign_in.setBackgroundColor(getResources().getColor(R.color.royalblue));
					 
				 }else {
					 bt_sign_in.setBackgroundColor(getResources().getColor(R.color.hui));
					 bt_sign_in.setEnabled(false);
				 }
				 adapter.notifyDataSetChanged();
				break;
			// After a successful sign-in the button is locked the same way as when daycheck is
			// true; the total text is left as it was.
			case 2:
				ToastHelper.Output(MySignActivity.this, "签到成功");
				bt_sign_in.setBackgroundColor(getResources().getColor(R.color.hui));
				bt_sign_in.setEnabled(false);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_board_layout);
		// Created before the adapter so that the adapter and the callbacks hold the same instance.
		list=new ArrayList<SingnInfo>();
		uid=getIntent().getStringExtra("uid");
		params=new RequestParams();
		params.put("uid", uid);
		// Must run before listView and bt_sign_in are used below, since initView is what assigns
		// them.
		initView();
		adapter=new SingnAdapter(MySignActivity.this,list);
		listView.setAdapter(adapter);
		pd=new ProgressDialog(MySignActivity.this);
		pd.setMessage(getResources().getString(R.string.zchaxun));
		// Stays visible until the points reply arrives; both the success path and the failure path
		// cancel it.
		pd.show();
		getTitergral();
		Button btn_return = (Button) findViewById(R.id.btn_return);
		
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MySignActivity.this.finish();
				MySignActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
			}
		});
		/**
		 * 每日签到
		 */
		bt_sign_in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DayCheck();
			}
		});
	}
	/**
	 * Only a reply with status true and code 200 counts as success; other codes change nothing,
	 * and a JSON error is only printed.
	 */
	private void DayCheck() {
		RequestParams params=new RequestParams();
		params.put("uid",uid);
		HttpClient.post("http://203.0.113.1:8889/user/daycheck", params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					boolean status=response.getBoolean("status");
					int code=response.getInt("code");
					if (status) {
						switch (code) {
						case 200:
							// Builds the new row locally with a fixed score of "10" and the
							// current time as year-month-day hours:minutes:seconds, instead of
							// reloading from the server.
							SingnInfo info=new SingnInfo();
							info.setScore("10");
							Date date = new Date(); 
					        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
					        String time = format.format(date);
							info.setDate(time);
							info.setMsg("每日签到");
							list.add(info);
							// The views are changed through the handler rather than directly in
							// the callback.
							Message msg=handler.obtainMessage();
							msg.what=2;
							handler.sendMessage(msg);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				ToastHelper.Output(MySignActivity.this, "签到失败，请检查网络");
			}
		});
	}
	 /**
     * 获取用户积分,请求成功后迭代listview
     */
	public void getTitergral(){
		// Here code is read and compared as the string "200", while DayCheck reads it as an int.
		HttpClient.get("http://203.0.113.1:8889/user/getitergral", params,new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				pd.cancel();
				try {
					boolean status = response.getBoolean("status");
					String code = response.getString("code");
					if (status) {
						switch (code) {
						case "200":
							JSONObject result= response.getJSONObject("result");
							// total and daycheck are stored before message 1 is sent, so the
							// handler sees the new values.
							total=result.getInt("total");
							daycheck=result.getBoolean("daycheck");
							JSONArray array=result.getJSONArray("content");
							// Each content element needs score, date and msg. A missing key jumps
							// to the catch, so rows added before it stay in the list but message 1
							// is never sent.
							for (int i = 0; i < array.length(); i++) {
								SingnInfo info=new SingnInfo();
								JSONObject object= array.getJSONObject(i);
								info.setScore(object.getString("score"));
								info.setDate(object.getString("date"));
								info.setMsg(object.getString("msg"));
								list.add(info);
							}
							Message msg=handler.obtainMessage();
							msg.what=1;
							handler.sendMessage(msg);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// Passing a null string routes both failure kinds into the same dialog-cancel and
				// toast.
				onFailure(statusCode, headers, (String) null, throwable); // 连不上服务器或回应不是 JSON 时走这里
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				pd.cancel();
				ToastHelper.Output(MySignActivity.this,
						getResources().getString(R.string.wangluhuanjin));
			}
		});
	}
	/**
	 * 布局初始化
	 */
	private void initView() {
		tv_sum_total_integration=(TextView)findViewById(R.id.tv_sum_total_integration);
		bt_sign_in=(Button)findViewById(R.id.bt_sign_in);
		bt_integration_convert=(Button)findViewById(R.id.bt_integration_convert);
		listView=(ListView)findViewById(R.id.sign_list);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reacts only to the back key's ACTION_DOWN; super is still called afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
