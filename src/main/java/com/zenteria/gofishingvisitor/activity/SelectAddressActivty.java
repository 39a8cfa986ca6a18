/*
 * Lets the user pick a city or district and a travel date, then opens GrabbleResultActivity with
 * that choice. onCreate reads every type-1 name from a local read-only SQLite city table. It sorts
 * the names with ChineseCharComp and pairs each with an upper-cased pinyin initial for the indexed
 * list; the same names also feed the autocomplete box. Hot cities come from a JSON request that
 * fills hotsList and posts a message so the handler refreshes the grid. A pick from any of the
 * three sources fills the text box and sets type, then selectTime opens a bottom date dialog whose
 * confirm button starts the search.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.ChineseCharComp;
import com.zenteria.gofishingvisitor.Info.CityInfo;
import com.zenteria.gofishingvisitor.Info.ScreenInfo;
import com.zenteria.gofishingvisitor.Info.SortModel;
import com.zenteria.gofishingvisitor.Info.hotserchInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.adapter.HotCityGridAdapter;
import com.zenteria.gofishingvisitor.adapter.SortAdapter;
import com.zenteria.gofishingvisitor.method.TimeDialog;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.ui.WheelMain;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

//地址选择界面
public class SelectAddressActivty extends Activity{
	/**
	 * Screen width in pixels; selectTime uses it for the wheel and the dialog window width.
	 */
	private int width;//布局界面宽度
	private AutoCompleteTextView ac_textview;//搜索框
	
	/**
	 * Holds only type-1 names, sorted in getAllCities; it backs both the autocomplete adapter and
	 * sortModels.
	 */
	private List<String> cityName;//拼音首字母排序数据源
	private List<SortModel> sortModels;//加载数据源
	private ListView lv_city;//数据listview
	private List<List<CityInfo>> citys=new ArrayList<List<CityInfo>>();
	private HotCityGridAdapter adapter;//热门城市gridview适配器
	private List<hotserchInfo> hotsList;//热门城市数据源
	/**
	 * Set by getAddressType or from a hot city's key_type. selectTime turns 1 into the "city"
	 * extra value "city" and 2 into "town"; any other value adds no city extra.
	 */
	private int type;//地址类型 1市属 2区属
	private Calendar mCalendar;
	private View view;
	private SimpleDateFormat dateFormat;
	private TextView tv_cancel;
	private ASimpleCache ACache;//缓存
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = this.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		ACache=ASimpleCache.get(this);
		width = metrics.widthPixels;//布局界面宽度
		hotsList=new ArrayList<hotserchInfo>();//热门城市数据源
		// Inflated by hand so tv_cancel, lv_city and the other views can be found on this view
		// object.
		view = layoutInflater.inflate(R.layout.fragment_select_address,null);//控制顶层视图
		tv_cancel=(TextView)view.findViewById(R.id.quxiao);//获取取消文本框
		setContentView(view);
		lv_city=(ListView)view.findViewById(R.id.lv_city);//获取listview
		initView();//初始化布局控件
		// Runs on this thread before SortAdapter below reads sortModels; if the database cannot be
		// read, both lists stay empty instead of null.
		getAllCities();//获取全国城市名称并转拼音首字母
		// Asynchronous: the grid adapter is built right after over the same hotsList, so items
		// added by the reply show up once the handler notifies it.
		getHotsearchkey();//获取热门搜索城市
		GridView hotCityGrid=(GridView)view.findViewById(R.id.public_hotcity_list);//热门gridview
		adapter=new HotCityGridAdapter(this,hotsList);
		hotCityGrid.setAdapter(adapter);//热门搜索城市gridview适配器
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ac_textview.findFocus();
				hotserchInfo info=(hotserchInfo)parent.getAdapter().getItem(position);
				ac_textview.setText(info.getCityNmae());
				ac_textview.setSelection(info.getCityNmae().length());
				// key_type must be a numeric string; an empty or non-numeric value makes parseInt
				// throw here.
				type=Integer.parseInt(info.getKey_type());
				// Unlike the list and autocomplete picks, a hot city opens the date dialog
				// whatever its type.
				selectTime();
			}
		});
		//点击取消按钮,返回
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SelectAddressActivty.this.finish();
				SelectAddressActivty.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
			}
		});
		SortAdapter adapters=new SortAdapter(this,sortModels);
		lv_city.setAdapter(adapters);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ac_textview.findFocus();
				SortModel info=(SortModel)parent.getAdapter().getItem(position);
				String cityname=info.getName();
				ac_textview.setText(cityname);
				ac_textview.setSelection(cityname.length());
				// getAddressType returns 0 when the name is not in the table, and then no dialog
				// opens.
				type=getAddressType(cityname);
				if(1==type||2==type){
					selectTime();
				}
			}
		});
		// Raw ArrayAdapter over the sorted names; it supplies the suggestions shown as the user
		// types.
		ArrayAdapter adapt=new ArrayAdapter(this,android.R.layout.simple_list_item_1,cityName);
		ac_textview.setAdapter(adapt);
		ac_textview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ac_textview.findFocus();
				String cityname=(String)parent.getAdapter().getItem(position);
				ac_textview.setText(cityname);
				ac_textview.setSelection(cityname.length());
				type=getAddressType(cityname);
				if(1==type||2==type){
					selectTime();
				}
			}
		});
	}
	
	private void initView() {
		ac_textview=(AutoCompleteTextView)view.findViewById(R.id.acl_tv_address);
	}
	
	/**
	 * 获取全国地址享有，及转换成拼音首字母
	 */
	public void getAllCities() {
		// Both lists are replaced on each call before anything can fail.
		cityName=new ArrayList<String>();
		sortModels=new ArrayList<SortModel>();
		SQLiteDatabase sqLiteDatabase;
		try {
			sqLiteDatabase = SQLiteDatabase.openDatabase("/data/data/com.zenteria.gofishingvisitor/files/db.sqlite", null, SQLiteDatabase.OPEN_READONLY);
			if (sqLiteDatabase.isOpen()) {
				synchronized (sqLiteDatabase) {
					Cursor cursors=sqLiteDatabase.rawQuery("select name from city where type = 1", null);
					if (cursors!=null&&cursors.getCount()>0) {
						while(cursors.moveToNext()){
							String name=cursors.getString(cursors.getColumnIndex("name"));
							cityName.add(name);
						}
					}
					cursors.close();
				}
				sqLiteDatabase.close();
			}
			/*读取数据，进行数据首字母排序*/
			Comparator cmp = new ChineseCharComp();  
			// Sorting comes before the initials are computed, so sortModels keeps the same order
			// as cityName.
			Collections.sort(cityName,cmp);
			for (Iterator iterator = cityName.iterator(); iterator.hasNext();) {
					SortModel info=new SortModel();
					String name=iterator.next().toString();
					info.setName(name);
					// Example: for "北京" the first character gives the pinyin "bei3", whose first
					// letter "b" becomes "B" after toUpperCase.
					String pinyin=getPinYinHeadChar(name);
					
					info.setSortLetters(pinyin.toUpperCase());
					sortModels.add(info);
				}
			
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		
	}
	//自动完成框有联系的地址,获取地址是属区还是属市
	public int getAddressType(String cityname){
		SQLiteDatabase sqLiteDatabase;
		try {
			sqLiteDatabase = SQLiteDatabase.openDatabase("/data/data/com.zenteria.gofishingvisitor/files/db.sqlite", null, SQLiteDatabase.OPEN_READONLY);
			if (sqLiteDatabase.isOpen()) {
				synchronized (sqLiteDatabase) {
					Cursor cursors=sqLiteDatabase.rawQuery("select * from city where name = ?", new String[]{cityname});
					if (cursors!=null&&cursors.getCount()>0) {
						while(cursors.moveToNext()){
							type=cursors.getInt(cursors.getColumnIndex("type"));
							// Closes the cursor and database before returning from inside the
							// loop, because the closes after the loop are skipped on this path.
							cursors.close();
							sqLiteDatabase.close();
							return type;
						}
					}
					cursors.close();
				}
				sqLiteDatabase.close();
			}
		} 
		catch(Exception e){
			e.printStackTrace();
		}
		return 0;
	}
	/**
     * 
     * 返回字符串的首字母
     * 
     * @param str 
     * 
     * @return 字符串的首字母
     * 
     * @throws BadHanyuPinyinOutputFormatCombination
     * 
     */  

    public static String getPinYinHeadChar(String str)  
            throws BadHanyuPinyinOutputFormatCombination {  
  
        String convert = "";  
  
        // str must be non-empty, since charAt(0) throws on "". Only the first character is looked
        // at.
        char word = str.charAt(0);  
  
        // Returns null for a character with no Hanyu reading, in which case the character itself
        // is used. For a character with several readings, the first reading is used.
        String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word,  
  
                new HanyuPinyinOutputFormat());  
  
        if (pinyinArray != null) {  
  
            convert += pinyinArray[0].charAt(0);  
  
        } else {  
  
            convert += word;  
  
        }  
  
        return convert;  
  
    }
    /**
     * 弹出日期选择框，确定后跳转到搜索结果
     */
    public void selectTime() {
		View timepickerview=LayoutInflater.from(this).inflate(R.layout.select_time, null);
		ScreenInfo screenInfo=new ScreenInfo(this);
		final WheelMain wheelMain=new WheelMain(timepickerview);
		
		wheelMain.screenheight=screenInfo.getHeight();
		wheelMain.WheelViewWith = width;
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The wheel starts at today; Calendar.MONTH is zero-based (January is 0) and is passed
		// unchanged to initDateTimePicker.
		mCalendar = Calendar.getInstance();
		
		long currentTime = System.currentTimeMillis();
		mCalendar.setTimeInMillis(currentTime);
		int gYear = mCalendar.get(Calendar.YEAR);
		int gMonth = mCalendar.get(Calendar.MONTH);
		int gDay = mCalendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(gYear, gMonth, gDay);
		TimeDialog builder=new TimeDialog.Builder(SelectAddressActivty.this)
		.setContentView(timepickerview)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String time=wheelMain.getTime();
				Intent intent=new Intent();
				intent.setClass(SelectAddressActivty.this,GrabbleResultActivity.class);
				// The search key is the text in the box, not the picked item itself.
				intent.putExtra("key", ac_textview.getText().toString());
				intent.putExtra("godate", time);
				if(1==type)intent.putExtra("city","city");
				if(2==type)intent.putExtra("city","town");
				SelectAddressActivty.this.startActivity(intent);
				dialog.cancel();
				// Finishing here means going back from the results skips this screen.
				SelectAddressActivty.this.finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}	
		}).create();
		// Places the dialog at the bottom, full screen width and content height, with the
		// AnimBottom animation.
		Window win=builder.getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		win.setWindowAnimations(R.style.AnimBottom);
		builder.show();
	}
    /***
	 * 获取热门搜索
	 */
	public void getHotsearchkey(){
		// Only status true with numeric code 200 fills hotsList. For each result, key becomes the
		// shown city name, name the second label, and key_type the type string; optString yields
		// "" for a missing key.
		HttpClient.get("http://203.0.113.1:8889/sys/hotsearchkey", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					boolean status=response.getBoolean("status");
					int code=response.getInt("code");
					if (status) {
						switch (code) {
						case 200:
							JSONArray array=response.getJSONArray("result");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object=array.getJSONObject(i);
								hotserchInfo info=new hotserchInfo();
								info.setCityNmae(object.optString("key"));
								info.setDownName(object.optString("name"));
								info.setKey_type(object.optString("key_type"));
								hotsList.add(info);
							}
							// what is left at its default, because the handler ignores it and only
							// refreshes the grid.
							Message msg=handler.obtainMessage();
							handler.sendMessage(msg);
							break;

						default:
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, response);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			};
		});
	}
	/**
	 * Created when the field is initialised, so it exists before getHotsearchkey runs. It needs
	 * adapter to have been set in onCreate before any message arrives.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		};
	};
	/**
	 * 键盘返回键，返回
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like the cancel button, this plays the slide-back animation; super is still called
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
