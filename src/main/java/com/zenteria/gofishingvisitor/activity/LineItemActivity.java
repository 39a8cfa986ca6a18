/*
 * Shows one order's details for the oid passed in, with a QR code of the oid, a pay entry and a
 * call row. onCreate reads the oid, binds the views, draws the QR code, then OrderMessage requests
 * the order info. On HTTP 200 the body goes to parseOrder, which fills the labels and stores the
 * status, price and trip-type label that the pay click uses. Paying opens the payment screen only
 * when status is 0, passing name, details, price and order id. The phone row places a call to the
 * number shown in tv_tel.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.SoInternetRequest;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.aplaysdk.PayDemoActivity;
import com.zenteria.gofishingvisitor.method.UseOrderStatus;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LineItemActivity extends Activity {
	private TextView tv_order_date;
	private TextView tv_name;
	private TextView tv_proname;
	private TextView tv_tel;
	private TextView tv_state;
	private TextView tv_address;
	private TextView tv_orderdate;
	private SimpleDateFormat format;
	private String sumPrice;
	private RelativeLayout rl_pay;
	private RelativeLayout rl_pay_tel;
	/**
	 * Replaced in onCreate by the "oid" extra, which may be null if the extra is absent;
	 * createImage skips null or empty values.
	 */
	private String oid = "";
	private ImageView order_barcode_image;
	/**
	 * Stays 0 until parseOrder sets it, and the pay click tests for 0.
	 */
	private int status ;
	private String select_type;
	private ProgressDialog pDialog;
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			String data = (String) msg.obj;
			try {
				parseOrder(data);
				// The dialog is cancelled only when parseOrder returns without throwing.
				pDialog.cancel();
				System.out.println(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_item_layout);
		oid = getIntent().getStringExtra("oid");
		format = new SimpleDateFormat("yyyy-MM-dd");
		initView();
		// Must follow initView, because createImage writes into order_barcode_image.
		createImage(oid);
		OrderMessage();
	}
	/**
	 * 生成二维码
	 * @param oid
	 */
	public void createImage(String oid) {
		try {
			QRCodeWriter writer = new QRCodeWriter();
			if (oid != null && !"".equals(oid) && oid.length() >= 1) {
				//生成二维码图片
		        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		        // Encodes the oid into a 100×100 module matrix, and the UTF-8 hint lets non-ASCII
		        // ids be encoded.
		        BitMatrix bitMatrix = writer.encode(oid, BarcodeFormat.QR_CODE, 100, 100, hints);
			    int width = 100;
	            int height = 100;
	            int[] pixels = new int[width * height];
	            for (int y = 0; y < height; y++) {
	                for (int x = 0; x < width; x++) {
	                    // Each module becomes one opaque pixel, black when set and white
	                    // otherwise, stored row by row. Example: x=3, y=2 lands at index 2*100+3 =
	                    // 203.
	                    if (bitMatrix.get(x, y))
	                        pixels[y * width + x] = 0xff000000;
	                    else {
	                        pixels[y * width + x] = 0xffffffff;
	                    }
	                }
	            }
	            // ARGB_8888 matches the 32-bit colour values written into pixels.
	            Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	            order_barcode_image.setImageBitmap(bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * UI的初始化
	 */
	private void initView() {
		rl_pay_tel = (RelativeLayout) findViewById(R.id.rl_pay_tel);
		rl_pay = (RelativeLayout) findViewById(R.id.rl_pay);
		order_barcode_image = (ImageView) findViewById(R.id.order_barcode_image);
		tv_order_date = (TextView) findViewById(R.id.tv_order_date);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_proname = (TextView) findViewById(R.id.tv_proname);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_state = (TextView) findViewById(R.id.tv_state);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_orderdate = (TextView) findViewById(R.id.tv_orderdate);
		Button btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
			}
		});
		rl_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only status 0 opens payment; a tap in any other status does nothing.
				if(status == 0){
					Intent intent = new Intent();
	                Bundle bundle = new Bundle();
	                // The type label, select_type, and sumPrice come from the last parseOrder
	                // call; before one completes, select_type and sumPrice are null.
	                bundle.putString("name",select_type+tv_proname.getText().toString()+"订单");
	                bundle.putString("details",tv_proname.getText().toString());
	                bundle.putString("price",sumPrice);  
	                bundle.putString("orderId", oid);
	                intent.setClass(LineItemActivity.this, PayDemoActivity.class);  
	                intent.putExtras(bundle);  
	                startActivity(intent);
	                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
				}
			}
		});
		rl_pay_tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly rather than opening the dialer, using
				// whatever text tv_tel currently shows.
				Intent intent_advisory = new Intent("android.intent.action.CALL", Uri.parse("tel:"+tv_tel.getText().toString()));
				startActivity(intent_advisory);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
			}
		});
	}
	/**
	 * 解析数据
	 * @param data
	 * @throws Exception
	 */
	private void parseOrder(String data) throws Exception{
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(data);
			String resultString = jsonObj.optString("result");
			// optString turns a nested "result" object into text for re-parsing. A missing
			// "result" yields an empty string, which makes this constructor throw a JSONException
			// that is caught below.
			JSONObject json = new JSONObject(resultString);
			status = json.optInt("status");
			Log.i("1111111111111111111",""+status);
			String price = json.optString("price");
			sumPrice = price;
			String numpeople = json.optString("numpeople");
			String starttime = json.optString("starttime");
			String godate = json.optString("godate");
			String name = json.optString("name");
			String proname = json.optString("proname");
			// An empty or malformed godate throws a ParseException, which is not caught here and
			// reaches the caller. By then status and sumPrice are already updated, but none of the
			// labels below are set.
			Date date = format.parse(godate);
			String week = HttpClient.getWeek(date);
			tv_order_date.setText(godate +
					"\t"+week+
					"\t"+starttime+
					"\t"+"¥"+price);
			tv_name.setText(name);
			tv_proname.setText(proname);
			String statusText = UseOrderStatus.getStatus(status);
			tv_state.setText(statusText);
			String tel = json.optString("tel");
			int type = json.optInt("type");
			// Any type other than 0 gets the second label.
			if(type == 0){
				select_type = "【拼船】";
			}else{
				select_type = "【包船】";
			}
			tv_tel.setText(tel);
			String address = json.optString("address");
			String orderdate = json.optString("orderdate");
			tv_address.setText(address);
			tv_orderdate.setText(orderdate);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 *  网络获取订单信息
	 */
	private void OrderMessage() {
		pDialog = new ProgressDialog(LineItemActivity.this);
		pDialog.setMessage(getResources().getString(R.string.zchaxun));
		pDialog.show();
		RequestParams requestParams = new RequestParams();
		requestParams.put("oid", oid);
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				// Only status 200 closes the dialog and parses the body.
				if(statusCode==200){
					pDialog.cancel();
					try {
						// The body is decoded as UTF-8 and then turned back into text for
						// parseOrder, which parses it again and reads its "result" field.
						JSONObject resultJson = new JSONObject(new String(responseBody,"UTF-8"));
						Log.i("22222222222222222222",resultJson.toString());
						parseOrder(""+resultJson);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				pDialog.cancel();
				ToastHelper.Output(LineItemActivity.this, getResources().getString(R.string.wangluhuanjin));
			}
		};
		SoInternetRequest.get("http://203.0.113.10:8889/user/getorderinfo", requestParams, responseHandler);
	}

	/**
	 * 退出键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the slide-out animation and still passes the event on to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			this.finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
