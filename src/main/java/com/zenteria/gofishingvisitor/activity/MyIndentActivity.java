/*
 * Shows the logged-in user's orders in a pull-to-refresh list that loads more pages and filters by
 * status tabs. The paging fields CANCEL, status, PAGEINDEX and PAGESIZE go to MenusListJson.doGet
 * with the user id that login stored in ASimpleCache under "id". doGet also receives the handler
 * and progress dialog. The handler appends each returned page to info_list, which the adapter
 * shares, and allows loading more only when a page comes back full. Tapping a row opens
 * LineItemActivity with that order's id. Each refresh or load-more saves a timestamp in
 * SharedPreferences, which is shown as the list's last-refresh time.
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

import com.zenteria.gofishingvisitor.Info.MyOrderInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.adapter.MyIndentAdapter;
import com.zenteria.gofishingvisitor.data.MenusListJson;
import com.zenteria.gofishingvisitor.view.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyIndentActivity extends Activity implements XListView.IXListViewListener {
	private XListView listView;
	private Button btn_all, btn_unuse, btn_unpay, btn_uncomment, btn_cancel, btn_return;
	private MyIndentAdapter Adapter;
	/**
	 * The adapter holds this same list, so clearing or appending here followed by
	 * notifyDataSetChanged updates the rows.
	 */
	private List<MyOrderInfo> info_list = new ArrayList<MyOrderInfo>();
	private ASimpleCache ACache;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ACache = ASimpleCache.get(this);
		setContentView(R.layout.bill_layout);
		initView();
		Adapter = new MyIndentAdapter(this, info_list);
		listView.setAdapter(Adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyIndentActivity.this, LineItemActivity.class);
				// Reads the item through the parent's adapter, so position is mapped the way
				// XListView maps it, including any header row.
				MyOrderInfo info = (MyOrderInfo) parent.getAdapter().getItem(position);
				String oid = info.getOrderid();
				intent.putExtra("oid", oid);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyIndentActivity.this.finish();
				MyIndentActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
			}
		});
		getMyordersList();
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		listView = (XListView) findViewById(R.id.my_list_view);
		btn_all = (Button) findViewById(R.id.btn_my_order_all);
		btn_cancel = (Button) findViewById(R.id.btn_my_order_cancel);
		btn_uncomment = (Button) findViewById(R.id.btn_my_order_uncomment);
		btn_unpay = (Button) findViewById(R.id.btn_my_order_unpay);
		btn_unuse = (Button) findViewById(R.id.btn_my_order_unuse);
		// Loading more starts disabled; the handler enables it once a full page arrives.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	/**
	 * Query state sent with every request: the status filter, the 1-based page number and the page
	 * size.
	 */
	int CANCEL = 0;
	String status = "all";
	int PAGEINDEX = 1;
	int PAGESIZE = 10;

	/**
	 * Each tab starts a new query: page 1, an empty list, the chosen tab colored login_bg and the
	 * others hui, then a reload with its status string.
	 */
	public void oncllck(View v) {
		PAGEINDEX = 1;
		PAGESIZE = 10;
		CANCEL = 0;
		info_list.clear();
		switch (v.getId()) {
		case R.id.btn_my_order_all:
			btn_all.setTextColor(getResources().getColor(R.color.login_bg));
			btn_unuse.setTextColor(getResources().getColor(R.color.hui));
			btn_unpay.setTextColor(getResources().getColor(R.color.hui));
			btn_uncomment.setTextColor(getResources().getColor(R.color.hui));
			btn_cancel.setTextColor(getResources().getColor(R.color.hui));
			status = "all";
			getMyordersList();
			break;
		case R.id.btn_my_order_unpay:
			btn_all.setTextColor(getResources().getColor(R.color.hui));
			btn_unuse.setTextColor(getResources().getColor(R.color.hui));
			btn_unpay.setTextColor(getResources().getColor(R.color.login_bg));
			btn_uncomment.setTextColor(getResources().getColor(R.color.hui));
			btn_cancel.setTextColor(getResources().getColor(R.color.hui));
			status = "unpay";
			getMyordersList();
			break;
		case R.id.btn_my_order_unuse:
			btn_all.setTextColor(getResources().getColor(R.color.hui));
			btn_unuse.setTextColor(getResources().getColor(R.color.login_bg));
			btn_unpay.setTextColor(getResources().getColor(R.color.hui));
			btn_uncomment.setTextColor(getResources().getColor(R.color.hui));
			btn_cancel.setTextColor(getResources().getColor(R.color.hui));
			status = "unuse";
			getMyordersList();
			break;
		case R.id.btn_my_order_uncomment:
			btn_all.setTextColor(getResources().getColor(R.color.hui));
			btn_unuse.setTextColor(getResources().getColor(R.color.hui));
			btn_unpay.setTextColor(getResources().getColor(R.color.hui));
			btn_uncomment.setTextColor(getResources().getColor(R.color.login_bg));
			btn_cancel.setTextColor(getResources().getColor(R.color.hui));
			status = "uncomment";
			getMyordersList();
			break;
		case R.id.btn_my_order_cancel:
			btn_all.setTextColor(getResources().getColor(R.color.hui));
			btn_unuse.setTextColor(getResources().getColor(R.color.hui));
			btn_unpay.setTextColor(getResources().getColor(R.color.hui));
			btn_uncomment.setTextColor(getResources().getColor(R.color.hui));
			btn_cancel.setTextColor(getResources().getColor(R.color.login_bg));
			status = "cancel";
			getMyordersList();
			break;
		default:
			break;
		}
	}

	private void getMyordersList() {
		// A new dialog each call, handed to doGet along with the handler.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.zchaxun));
		pDialog.show();
		String id = ACache.getAsString("id");
		MenusListJson.doGet(this, id, handle, CANCEL, status, PAGEINDEX, PAGESIZE,pDialog);
	}

	/**
	 * Every message is assumed to carry a List<MyOrderInfo>; any other obj fails the cast.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message message) {
			super.handleMessage(message);
			List<MyOrderInfo> list = (List<MyOrderInfo>) message.obj;
			info_list.addAll(list);
			// The list is hidden only when no orders have been collected across all loaded pages.
			if (info_list.size() > 0 && info_list != null) {
				listView.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.GONE);
			}
			// A short page means the last one: with PAGESIZE 10, a page of 7 disables loading more
			// and a page of 10 keeps it on.
			if(list.size()<PAGESIZE){
				listView.setPullLoadEnable(false);
			}else{
				listView.setPullLoadEnable(true);
			}
			Adapter.notifyDataSetChanged();
		};

	};
	/**
	 * Stops both pull animations right after the request is issued and shows the last saved time,
	 * or the default string if none has been saved.
	 */
	private void onLoad() {
		SharedPreferences sp = getSharedPreferences("Time", MODE_PRIVATE);
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(sp.getString("myIndentActivty",getResources().getString(R.string.ganggang)));
	}

	@Override
	public void onRefresh() {
		// Reloads page 1 of the current status filter, dropping rows already shown.
		PAGEINDEX=1;
		info_list.clear();
		getMyordersList();
		onLoad();
		stockpile();
	}

	@Override
	public void onLoadMore() {
		// Requests the next page; the handler appends it after the rows already shown.
		PAGEINDEX = PAGEINDEX + 1;
		getMyordersList();
		// onLoad runs before stockpile, so the label shows the previous refresh time and the new
		// time appears next time.
		onLoad();
		stockpile();
	}
	private void stockpile() {
		Time t=new Time(); 
		t.setToNow(); 
		// Time.month counts from 0, hence +1; March 5 at 14:07:09 is saved as "3-5 14-7-9", with
		// no zero padding.
		int lastmonth=t.month+1;
		String str= lastmonth+"-"+t.monthDay+" "+t.hour+"-"+t.minute+"-"+t.second;
		SharedPreferences	sp = getSharedPreferences("Time", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("myIndentActivty", str);
		editor.commit();
	}
	/**
	 * Finishes with the slide animation and still passes the key to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
		}
		return super.onKeyDown(keyCode, event);
	}

}
