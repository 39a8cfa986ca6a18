/*
 * Shows a paged list of packages for the date and key passed in by the launching intent, and opens
 * a detail screen when a row is tapped. onCreate reads the extras and shows the date with its
 * weekday. getWang then shows a progress dialog and calls doGet, whose success callback hands the
 * result object to readAllData. readAllData posts the parsed rows to the handler, which appends
 * them to info_list (clearing it first when PAGEINDEX is 1), refreshes the adapter and closes the
 * dialog. Pull-to-refresh resets PAGEINDEX to 1 and load-more increments it, then both run the
 * same fetch path again.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.GrabbleResultInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.adapter.GrabbleResultAdapter;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.view.listview.XListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GrabbleResultActivity extends Activity implements XListView.IXListViewListener{
	private XListView listView;
	private TextView tv_time;
	private TextView tv_address_name;
	/**
	 * The one list backing the adapter; the handler changes it in place, so the adapter sees new
	 * rows once notifyDataSetChanged is called.
	 */
	private List<GrabbleResultInfo> info_list = new ArrayList<>();
	private ProgressDialog pDialog;
	private SimpleDateFormat dateFormat;
	private GrabbleResultAdapter Adapter;
	private String key;
	private String godate;
	private int type;
	private String city;
	private ASimpleCache ACache;
	/** 记录刷新时间 **/
	private String refreshTimeKey = "gang";
	/**
	 * PAGEINDEX is the 1-based page that the next fetch asks for, and PAGESIZE is both the
	 * requested row count and the threshold that turns load-more off.
	 */
	int PAGEINDEX = 1;
	int PAGESIZE = 10;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grabble_result_layout);
		ACache = ASimpleCache.get(this);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_address_name = (TextView) findViewById(R.id.tv_adderss_name);
		// Must run first, because the date label, the address label and every later request read
		// the fields filled here from the intent extras.
		getRequest();
		try {
			// If godate is absent or not in yyyy-MM-dd form, parse throws and the date label keeps
			// its layout text; the exception is only printed.
			Date date = dateFormat.parse(godate);
			tv_time.setText(godate+HttpClient.getWeek(date));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_address_name.setText(key);
		Button btn_fan = (Button) findViewById(R.id.btn_return);
		btn_fan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
			}
		});
		listView = (XListView) findViewById(R.id.lv_grabble_result);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GrabbleResultInfo info = (GrabbleResultInfo) parent.getAdapter().getItem(position);
				String pid = info.getTv_id();
				String name = info.getTv_packagename();
				Intent intent = new Intent(GrabbleResultActivity.this,ProductDetailsActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("godate", godate);
				intent.putExtra("name", name);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		// The adapter is assigned below, before onCreate returns, and the response is delivered
		// through callbacks afterwards, so the handler finds Adapter set.
		getWang();
		Adapter = new GrabbleResultAdapter(GrabbleResultActivity.this, info_list);
		listView.setAdapter(Adapter);
	}
	private void getRequest() {
		Intent intent = getIntent();
		key = intent.getStringExtra("key");
		godate = intent.getStringExtra("godate");
		city = intent.getStringExtra("city");
	}
	/**
	 * 获取网络数据
	 */
	private void getWang(){
		// A new dialog is made for each fetch, and the field keeps only the latest one; the
		// handler and the failure paths cancel that one.
		pDialog = new ProgressDialog(GrabbleResultActivity.this);
		pDialog.setMessage(getResources().getString(R.string.zchaxun));
		pDialog.show();
		doGet(godate,PAGEINDEX,PAGESIZE,key);
	}
	/**
	 * UI的刷新
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			List<GrabbleResultInfo> mlist = (List<GrabbleResultInfo>) msg.obj;
			// Example: with PAGESIZE 10, a page of 7 rows turns pull-up loading off, while a full
			// page of 10 leaves it on.
			if (mlist.size() < PAGESIZE) {
				listView.setPullLoadEnable(false);
			}
			if (PAGEINDEX == 1) {// 下拉刷新拿到第一页时换掉旧数据
				info_list.clear();
			}
			info_list.addAll(mlist);
			Adapter.notifyDataSetChanged();
			pDialog.cancel();
		}
	};
	/**
	 * 停止刷新并显示上次刷新时间
	 */
	private void onLoad() {
		// 读取上次刷新的时间
		SharedPreferences sp = getSharedPreferences("Time", 0);
		// Called right after the request starts, so the pull header and footer stop without
		// waiting for the response; the progress dialog covers the wait instead.
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the text saved by stockpile, or the default resource string when nothing has been
		// saved under this key yet.
		listView.setRefreshTime(sp.getString(refreshTimeKey,getResources().getString(R.string.ganggang)));
	}
	@Override
	public void onRefresh() {
		// Page 1 makes the handler replace the old rows. Re-enabling load-more undoes a switch-off
		// caused by an earlier short page.
		PAGEINDEX = 1;
		listView.setPullLoadEnable(true);
		getWang();
		onLoad();
	}
	@Override
	public void onLoadMore() {
		// Incremented before the fetch so doGet asks for the next page; because PAGEINDEX is no
		// longer 1, the handler appends the rows instead of replacing them.
		PAGEINDEX++;
		getWang();
		onLoad();
		// Stores the current time under the same key that onLoad reads, so this time is shown the
		// next time onLoad runs.
		stockpile();
	}
	/**
	 * 记录刷新最后的时间
	 */
	private void stockpile() {
		Time t = new Time();
		t.setToNow();
		// Time.month is 0-based, hence the +1; no field is zero-padded, so a minute of 5 is
		// written as "5".
		int lastmonth = t.month+1;
		String timeText = lastmonth+"-"+t.monthDay+" "+t.hour+"-"+t.minute+"-"+t.second;
		SharedPreferences sp = getSharedPreferences("Time", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(refreshTimeKey, timeText);
		editor.commit();
	}
	public void doGet(String godate,int pageindex, int pagesize, String key) {
		List<GrabbleResultInfo> info_list = new ArrayList<GrabbleResultInfo>();
		RequestParams params = new RequestParams();
		params.put("godate", godate);
		params.put("pageindex", pageindex);
		params.put("pagesize", pagesize);
		// The parameter name is the city extra and its value is the key extra.
		params.put(city, key);
		HttpClient.get("http://203.0.113.10:8889/user/getshippackage", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
						try {
							response.getBoolean("status");
							int code = response.getInt("code");
							// Only code 200 leads to parsing. Any other code just closes the
							// dialog, and the handler is not reached, so the list keeps its rows.
							switch (code) {
							case 200:
								JSONObject content = response.getJSONObject("result");
								readAllData(content);
								break;
							default:
								pDialog.cancel();
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							pDialog.cancel();
						}
					};
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
						// The JSON-body failure is routed to the string variant, so both failure
						// kinds close the dialog and show the same network toast.
						onFailure(statusCode, headers, (String) null, throwable);
					}
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						pDialog.cancel();
						ToastHelper.Output(GrabbleResultActivity.this, getResources().getString(R.string.wangluhuanjin));
					}
				});
	}
	/**
	 * 数据解析
	 * @param content
	 */
	public void readAllData(JSONObject content) {
		List<GrabbleResultInfo> list = new ArrayList<GrabbleResultInfo>();
		try {
			// Every listed key except imgurl is required. A missing key or a wrong type throws,
			// which ends the loop at that element.
			JSONArray array = content.getJSONArray("content");
			for (int i = 0; i < array.length(); i++) {
				GrabbleResultInfo info = new GrabbleResultInfo();
				JSONObject data = array.getJSONObject(i);
				
				info.setTv_starttime(data.getString("starttime"));
				info.setStatus(data.getInt("status"));
				info.setTv_packagename(data.getString("packagename"));
				info.setTv_peoplenum(data.getString("peoplenum"));
				info.setType(data.getString("type"));
				info.setTv_city(data.getString("city"));
				info.setTv_id(data.getString("id"));
				info.setTv_price(data.getString("price"));
				info.setTv_shipnum(data.getString("shipnum"));
				info.setTv_address(data.getString("address"));
				info.setTv_backtime(data.getString("backtime"));
				info.setTv_town(data.getString("town"));
				if(data.has("imgurl")){
					info.setImv_url(data.getString("imgurl"));
				}
				list.add(info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 某条数据不全时，仍显示已读出的行并关掉等待框
		Message msg = handle.obtainMessage();
		msg.obj = list;
		handle.sendMessage(msg);
	}
	/**
	 * 退出键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
