/*
 * Shows the details of one boat-trip package for a chosen date and lets the user pick a booking
 * mode, a ship and a head count before moving on to an order screen. onCreate runs getTool,
 * initView, setViewContent and setFragmentIndicator in that order, because initView starts an
 * animation that getTool loads and setViewContent uses the image loader and cache that initView
 * assigns. Package data comes from a cached JSON copy or from GetProductMessage, and both hand the
 * JSON to mHandler, which fills the views and rebuilds the ship list and adapter. The ship click
 * listener, the mode icons and the people buttons share the selected index postions, the saved
 * status STATUS, shipcode, peoplenumber and chu_chuan_ren_shu. isFlg gates the call and booking
 * buttons.
 */
package com.zenteria.gofishingvisitor.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Info.ScreenInfo;
import com.zenteria.gofishingvisitor.Info.shipInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.adapter.ShipRemainnumAdapter;
import com.zenteria.gofishingvisitor.method.TimeDialog;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.zenteria.gofishingvisitor.ui.Cal;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.ui.WheelMain;
import com.zenteria.gofishingvisitor.view.HorizontalListVIew;
import com.zenteria.gofishingvisitor.view.MyScrollView;
import com.zenteria.gofishingvisitor.view.TouchWebView;
import com.zenteria.gofishingvisitor.view.UISwitchButton;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品详情
 */
public class ProductDetailsActivity extends FragmentActivity {
    private ImageView imv_contract_ship, imv_fight_ship, gongshi_img, img_product;
    private RadioButton radio_shixiang, radio_xianlu, Rb_contract, Rb_mosaic;
    private Button btn_advisory, btn_reservation, btn_subtract_day, btn_add_day, btn_add_people, btn_subtract_people, btn_select_people_number;
    private Animation mAnimationMin, mAnimationBig;
    private Calendar mCalendar;

    private RadioGroup bottomRg;

    private RelativeLayout ry_swichbtn;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String pid, title, godate, zi_xun_dianhua, palypath, precautions;
    private TextView tv_evaluate_fraction, tv_max_people, tv_company_address, tv_clear_port_address,
            tv_count, tv_product_price, tv_together_price, gongshi_faren_name, gongshi_tit, tv_peo_boat, tv_product_title, tv_title,
            tv_day, tv_week, tv_boat_type,
            tv_clear_prot_time, tv_return_port_time, tv_eat_type, tv_amuse_facilities, tv_line, ry_btnText;
    private TextView gongshi_chuan_shu;
    private Date date;
    private HorizontalListVIew horzontalist;
    private ShipRemainnumAdapter adapter;
    private Cal setTime;
    /**
     * Set to 1 when whole-ship mode is chosen and to 0 in per-person mode.
     */
    private int yu_ding_fang_si = 1;
    private LinearLayout ly_select_time, ly_webview;
    private int width;
    private MyScrollView scroview_view;
    private TouchWebView webView;
    private LayoutInflater inflater;
    /**
     * chu_chuan_ren_shu is the head count, kept between 1 and peoplenumber. pingchuan_price is the
     * whole-ship price from the response. steamer_ticket is the per-person price derived from it,
     * and max is the seat count from "numpeople".
     */
    int chu_chuan_ren_shu = 1, pingchuan_price, steamer_ticket, max;
    private List<String> imgList;
    private List<shipInfo> shipInfoList;
    private ASimpleCache ACache;
    public String html;
    private View Views;
    private ProgressDialog pDialog;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * True means the whole ship is booked (the default, matching the enlarged icon in initView).
     * False means booking by person.
     */
    private boolean isundertake = true;
    /**
     * 1000 is the marker for "no ship selected". Any other value is the adapter index of the ship
     * currently marked with status 4.
     */
    private int postions = 1000;
    private UISwitchButton switchButton;
    /**
     * Holds the original status of the selected ship, so it can be put back when another ship is
     * picked or the mode changes.
     */
    private int STATUS;
    /**
     * Parses the incoming godate and the picked dates, and formats dates after a one-day step, so
     * every date string here has the yyyy-MM-dd form.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    boolean ismeal = false;
    private List<Integer> ticketShips;
    private boolean isgroup = false;
    private int shipnum = 0;
    /**
     * Set to true only after a response with status true and code 200. It is cleared on network
     * failure. The call and booking buttons show a network toast while it is false.
     */
    private boolean isFlg = false;
    /**
     * shipcode 0 means no ship is chosen, and booking refuses to continue. peoplenumber is the
     * chosen ship's remaining seats, and 0 blocks the people buttons.
     */
    private int shipcode = 0, peoplenumber = 0;


    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_details_layout);

        // The order matters: getTool loads mAnimationBig, which initView starts, and initView
        // assigns ACache and imageLoader, which setViewContent reads.
        getTool();
        initView();
        setViewContent();
        setFragmentIndicator();
        final Button btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Syncs cookies, drops session cookies and empties the WebView cache and history
                // before closing, the same steps the back key takes in onKeyDown.
                CookieSyncManager.createInstance(ProductDetailsActivity.this);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeSessionCookie();
                webView.clearCache(true);
                webView.clearHistory();
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
            }
        });
        horzontalist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // In whole-ship mode only status 0 is accepted. In per-person mode statuses 0, 1
                // and 2 are accepted. A ship that is already selected carries status 4, so tapping
                // it again is rejected with the toast.
                shipInfo info = (shipInfo) parent.getAdapter().getItem(position);
                int status = info.getStatus(); // STATUS 仍保存上一条已选船的原状态，恢复它时要用
                if (isundertake) {
                    if (status == 0) {
                        shipcode = info.getShipnum();
                        // The previous ship must get its saved status back before STATUS is
                        // overwritten at the next steps. Example: ship at index 0 (original 0) is
                        // selected, then index 2 (status 0) is tapped. Index 0 returns to 0,
                        // STATUS becomes 0 and index 2 becomes 4.
                        if (postions != 1000) {
                            shipInfo infos = (shipInfo) parent.getAdapter().getItem(postions);
                            infos.setStatus(STATUS);
                        }
                        postions = position;
                        STATUS = status;
                        info.setStatus(4);
                        // The new ship's remaining seats become the upper bound for the people
                        // buttons.
                        peoplenumber = info.getRemainnum();
                        adapter.update(postions, isundertake);
                        // The head count is reset to 1, because the old count may exceed the new
                        // ship's remaining seats.
                        chu_chuan_ren_shu = 1;
                        btn_select_people_number.setText(chu_chuan_ren_shu + "");
                    } else {
                        ToastHelper.Output(ProductDetailsActivity.this, "对不起，这艘船不可选，请选择其他船");
                    }
                } else {
                    if (status == 0 || status == 1 || status == 2) {
                        // Same steps as the whole-ship branch; only the set of accepted statuses
                        // is wider.
                        shipcode = info.getShipnum();
                        if (postions != 1000) {
                            shipInfo infos = (shipInfo) parent.getAdapter().getItem(postions);
                            infos.setStatus(STATUS);
                        }
                        postions = position;
                        STATUS = status;
                        info.setStatus(4);
                        peoplenumber = info.getRemainnum();
                        adapter.update(postions, isundertake);
                        chu_chuan_ren_shu = 1;
                        btn_select_people_number.setText(chu_chuan_ren_shu + "");
                    } else {
                        ToastHelper.Output(ProductDetailsActivity.this, "对不起，这艘船不可选，请选择其他船");
                    }
                }
            }
        });

        ry_btnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this activity's own intent, so the pid, name and godate extras travel
                // along with the added "link" extra. The extra is also written into the intent
                // that getIntent returns afterwards.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("link", "http://www.boattrip.example/help/group_explanation.html");
                intent.putExtras(bundle);
                intent.setClass(ProductDetailsActivity.this,
                        ShowWebViewActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        });

    }

    private void setViewContent() {
        Intent intent = getIntent();
        // The pid, name and godate extras identify the package and the date shown; godate must be
        // in yyyy-MM-dd form to be parsed below.
        pid = intent.getStringExtra("pid");
        title = intent.getStringExtra("name");
        tv_title.setText(title);
        godate = intent.getStringExtra("godate");
        inflater = LayoutInflater.from(this);
        shipInfoList = new LinkedList<shipInfo>();
        // The key is built the same way setImageView stores it, so the first image of a previously
        // opened package shows before the network answers.
        String url = ACache.getAsString("url" + pid + godate + title);
        if (url != null) {
            img_product.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(url, img_product, options, animateFirstListener);
        }
        tv_day.setText(godate);
        try {
            // If parsing fails, date keeps its previous value and only the raw text is shown.
            date = format.parse(godate);
            tv_week.setText(HttpClient.getWeek(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The dialog is cancelled by mHandler, by GetProductMessage's success handler or by its
        // failure handler, whichever runs first.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage(getResources().getString(R.string.zchaxun));
        pDialog.show();
        // This key equals the url argument plus pid plus godate, the same key GetProductMessage
        // uses when caching a 200 response. A cached copy is therefore rendered at once, and the
        // fresh request then renders again over it.
        String http = "http://203.0.113.10:8889/user/getpackageinfo" + pid + godate;
        JSONObject object = ACache.getAsJSONObject(http);
        if (object != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = object;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        GetProductMessage("http://203.0.113.10:8889/user/getpackageinfo", pid, godate);

    }

    //获取工具
    private void getTool() {
        mAnimationBig = AnimationUtils.loadAnimation(this, R.anim.scalebig);
        mAnimationMin = AnimationUtils.loadAnimation(this, R.anim.scalemin);
        // fillAfter keeps each icon at its scaled size after the animation ends instead of
        // snapping back.
        mAnimationBig.setFillAfter(true);
        mAnimationMin.setFillAfter(true);
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.sea)// 设置图片Uri为空时显示的图片
                .showImageOnFail(R.drawable.sea)// 设置图片加载失败时显示的图片
                .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  //设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .displayer(new FadeInBitmapDisplayer(1000)) // 图片加载好后渐入的动画时间
                .build(); // 构建完成
        // The screen width sizes the date wheel and the bottom dialog in selectTime.
        width = metrics.widthPixels;
    }

    //获取控件
    private void initView() {
        ly_webview = (LinearLayout) findViewById(R.id.ly_webview);
        ly_select_time = (LinearLayout) findViewById(R.id.ly_select_time);
        // Several views share the one PepoleOnclik listener, which switches on the view id.
        ly_select_time.setOnClickListener(PepoleOnclik);
        ry_btnText = (TextView) findViewById(R.id.ry_btnText);
        imv_contract_ship = (ImageView) findViewById(R.id.imv_contract_ship);
        imv_contract_ship.setBackgroundResource(R.drawable.xuanchuan_bied2);
        // The whole-ship icon starts enlarged, matching the default isundertake value of true.
        imv_contract_ship.startAnimation(mAnimationBig);
        imv_fight_ship = (ImageView) findViewById(R.id.imv_fight_ship);
        imv_fight_ship.setBackgroundResource(R.drawable.xuanchuan_bai);
        scroview_view = (MyScrollView) findViewById(R.id.scroview_view);

        tv_title = (TextView) findViewById(R.id.tv_title_name);
        ry_swichbtn = (RelativeLayout) findViewById(R.id.ry_button);
        tv_line = (TextView) findViewById(R.id.tv_line);
        switchButton = (UISwitchButton) findViewById(R.id.switch1);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_week = (TextView) findViewById(R.id.tv_week);
        btn_subtract_day = (Button) findViewById(R.id.btn_subtract_day);
        btn_add_day = (Button) findViewById(R.id.btn_add_day);
        tv_day.setOnClickListener(PepoleOnclik);
        btn_subtract_day.setOnClickListener(PepoleOnclik);
        btn_add_day.setOnClickListener(PepoleOnclik);
        //公司地址
        tv_company_address = (TextView) findViewById(R.id.tv_company_address);
        //画廊
        horzontalist = (HorizontalListVIew) findViewById(R.id.horzontalist_view);
        webView = (TouchWebView) findViewById(R.id.web_view);
        webView.setFocusable(false);
        // Scrolls the page to the top when the views are first set up.
        scroview_view.fullScroll(ScrollView.FOCUS_UP);// 设置滚动条自动滑到顶部

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        //须知，线路，事项
        tv_count = (TextView) findViewById(R.id.textview_count);
        //图片
        img_product = (ImageView) findViewById(R.id.img_product);
        //商品名称
        tv_product_title = (TextView) findViewById(R.id.tv_product_title);
        //商品价格
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        //最多人数
        tv_max_people = (TextView) findViewById(R.id.tv_max_people);
        //评价颗数
        tv_evaluate_fraction = (TextView) findViewById(R.id.tv_evaluate_fraction);
        // 选择人数
        btn_add_people = (Button) findViewById(R.id.btn_add_people);
        btn_select_people_number = (Button) findViewById(R.id.btn_select_people_number);
        btn_subtract_people = (Button) findViewById(R.id.btn_subtract_people);
        btn_add_people.setOnClickListener(PepoleOnclik);
        btn_subtract_people.setOnClickListener(PepoleOnclik);
        //统计最终价格
        tv_together_price = (TextView) findViewById(R.id.tv_together_price);
        tv_boat_type = (TextView) findViewById(R.id.tv_boat_type);

        tv_clear_prot_time = (TextView) findViewById(R.id.tv_clear_prot_time);
        tv_return_port_time = (TextView) findViewById(R.id.tv_return_port_time);
        tv_eat_type = (TextView) findViewById(R.id.tv_eat_type);
        tv_amuse_facilities = (TextView) findViewById(R.id.tv_amuse_facilities);
        tv_clear_port_address = (TextView) findViewById(R.id.tv_clear_port_address);
        tv_peo_boat = (TextView) findViewById(R.id.tv_person_boat);
        //公司信息
        gongshi_img = (ImageView) findViewById(R.id.gongshi_img);
        gongshi_tit = (TextView) findViewById(R.id.gongshi_tit);
        gongshi_faren_name = (TextView) findViewById(R.id.gongshi_faren_name);
        gongshi_chuan_shu = (TextView) findViewById(R.id.gongshi_chuan_shu);


        //功能选择
        btn_advisory = (Button) findViewById(R.id.btn_advisory);
        btn_reservation = (Button) findViewById(R.id.btn_reservation);
        radio_xianlu = (RadioButton) findViewById(R.id.radio_button_xianlu);
        radio_shixiang = (RadioButton) findViewById(R.id.radio_button_shixiang);


        // Starts unchecked, so isgroup is false until the user turns the switch on. The switch is
        // only visible in whole-ship mode.
        switchButton.setChecked(false);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ToastHelper.Output(ProductDetailsActivity.this, "同意");
                    isgroup = true;
                } else {
                    ToastHelper.Output(ProductDetailsActivity.this, "不同意");
                    isgroup = false;
                }
            }
        });
        // These are assigned last in initView but must exist before setViewContent runs.
        imageLoader = ImageLoader.getInstance();
        ACache = ASimpleCache.get(this);
    }

    // 换了预订方式，要重新选船
    private void clearShipChoice() {
        // Zeroing both values makes booking and the people buttons demand a fresh pick. postions
        // is left alone so the caller can still restore the old ship's status.
        shipcode = 0;
        peoplenumber = 0;
        if (adapter != null) { // 套餐信息还没拿到时没有船的列表
            // 1000 is the same "nothing selected" marker used by postions.
            adapter.update(1000, isundertake);
        }
    }

    //动画选择
    private void setAnimation(int id) {
        // The id only chooses a layout: btn_add_day highlights the whole-ship icon, and any other
        // id highlights the per-person icon. No day button is involved.
        if (id == R.id.btn_add_day) {
            imv_contract_ship.setBackgroundResource(R.drawable.xuanchuan_bied2);
            imv_contract_ship.startAnimation(mAnimationBig);
            imv_fight_ship.setBackgroundResource(R.drawable.xuanchuan_bai);
            imv_fight_ship.startAnimation(mAnimationMin);
        } else {
            imv_contract_ship.setBackgroundResource(R.drawable.xuanchuan_bai);
            imv_contract_ship.startAnimation(mAnimationMin);
            imv_fight_ship.setBackgroundResource(R.drawable.xuanchuan_bied2);
            imv_fight_ship.startAnimation(mAnimationBig);
        }
    }


    //根据类型选择价格
    private void selectPeopelMoney() {
        // The per-person total is the ticket price times the head count, for example 125 × 3 =
        // 375. The whole-ship total stays at the fixed ship price whatever the count.
        btn_select_people_number.setText(chu_chuan_ren_shu + "");
        if (!isundertake) {
            tv_together_price.setText(steamer_ticket * chu_chuan_ren_shu + getResources().getString(R.string.yuan));
        } else {
            tv_together_price.setText(pingchuan_price + getResources().getString(R.string.yuan));
        }
    }

    //跟新画廊图片

    public void setImageView(List<String> imageList) {
        if (imageList != null && imageList.size() > 0) {
            String url = imageList.get(0);
            // The first image URL is cached for 24 × 60 × 60 = 86400 seconds under the key
            // setViewContent reads.
            ACache.put("url" + pid + godate + title, url, 24 * 60 * 60);
            img_product.setScaleType(ImageView.ScaleType.FIT_XY);
            imageLoader.displayImage(url, img_product, options, animateFirstListener);
        } else {
            img_product.setScaleType(ImageView.ScaleType.FIT_XY);
            // A null URI makes the loader show the fallback drawable set by showImageForEmptyUri
            // in getTool.
            imageLoader.displayImage(null, img_product, options, animateFirstListener);
        }
    }

    //选择时间日期
    public void selectTime() {
        View timepicker = LayoutInflater.from(this).inflate(R.layout.select_time, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        // The wheel is sized from the screen height and the width measured in getTool.
        final WheelMain wheelMain = new WheelMain(timepicker);
        wheelMain.screenheight = screenInfo.getHeight();
        wheelMain.WheelViewWith = width;
        // 时间选择器
        mCalendar = Calendar.getInstance();
        // The picker opens on the date currently shown.
        mCalendar.setTime(date);
        int year = mCalendar.get(Calendar.YEAR);
        int month = mCalendar.get(Calendar.MONTH);
        int day = mCalendar.get(Calendar.DAY_OF_MONTH);
        // After noon the wheel starts on the following day. A date parsed with format has hour 0,
        // so it takes the else branch.
        if (12 < mCalendar.get(Calendar.HOUR_OF_DAY)) {
            wheelMain.initDateTimePicker(year, month, day + 1);
        } else {
            wheelMain.initDateTimePicker(year, month, day);
        }
        TimeDialog builder = new TimeDialog.Builder(this)
                .setContentView(timepicker)
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The picked value must be in yyyy-MM-dd form for format to parse
                                // it. If parsing fails, only the label changes and no request is
                                // made.
                                String time = wheelMain.getTime();
                                tv_day.setText(time);
                                try {
                                    date = format.parse(time);
                                    tv_week.setText(HttpClient.getWeek(date));
                                    imv_contract_ship.performClick(); // 换日期后回到包船并清掉已选的船
                                    // The mode reset runs before the request, so the old adapter
                                    // still holds the ship whose status is restored.
                                    GetProductMessage("http://203.0.113.10:8889/user/getpackageinfo", pid, time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                dialog.dismiss();
                            }
                        }).create();

        // The window is adjusted after create and before show, so it pins to the bottom at full
        // screen width with the slide animation.
        Window window = builder.getWindow(); // 得到对话框
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置进入退出动画
        window.setWindowAnimations(R.style.AnimBottom);
        builder.show();
    }


    //获取产品信息
    private void GetProductMessage(final String url, final String pid, final String godate) {
        // Both pid and godate are sent as query parameters; godate is whichever date string the
        // caller passes.
        RequestParams params = new RequestParams();
        params.put("pid", pid);
        params.put("godate", godate);
        HttpClient.get(url, params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.cancel();
                        try {
                            boolean status = response.getBoolean("status");
                            int code = response.getInt("code");
                            if (status) {
                                // Only a true status with code 200 is acted on. Other codes just
                                // close the dialog and leave isFlg unchanged.
                                switch (code) {
                                    case 200:
                                        isFlg = true;
                                        // A new ship list is about to be built, so any old
                                        // selected index no longer points at a valid item.
                                        postions = 1000;
                                        // Cached for 86400 seconds under url + pid + godate, the
                                        // key setViewContent reads at start-up.
                                        ACache.put(url + pid + godate, response, 24 * 60 * 60);
                                        Message msg = mHandler.obtainMessage();
                                        msg.obj = response;
                                        msg.what = 1;
                                        mHandler.sendMessage(msg);
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        onFailure(statusCode, headers, (String) null, throwable); // 连不上服务器时走这里
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        pDialog.cancel();
                        // With isFlg false, the call and booking buttons only show the network
                        // toast until a later request succeeds.
                        isFlg = false;
                        ToastHelper.Output(ProductDetailsActivity.this, getResources().getString(R.string.wangluhuanjin));

                    }
                });
    }

    public void onclck(View v) {
        switch (v.getId()) {
            case R.id.btn_advisory:
                // Both actions need loaded package data, and then a logged-in user, taken as a
                // non-empty "id" in the cache. Otherwise the login screen opens.
                if (isFlg) {
                    String uid = ACache.getAsString("id");
                    if (uid == null || "".equals(uid)) {
                        Intent intent = new Intent();
                        intent.setClass(this,
                                LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    } else {
                        // Dials the phone number taken from the response's "tel" field.
                        Intent intent_advisory = new Intent(
                                Intent.ACTION_CALL,
                                Uri.parse("tel:" + zi_xun_dianhua));
                        startActivity(intent_advisory);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    }
                } else {
                    ToastHelper.Output(this, getResources().getString(R.string.wangluhuanjin));
                }

                break;
            case R.id.btn_reservation:
                if (isFlg) {
                    String id = ACache.getAsString("id");
                    if (id == null || "".equals(id)) {
                        Intent intent = new Intent();
                        intent.setClass(this,
                                LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    } else {
                        // A ship must have been picked in the list, which sets shipcode to a
                        // non-zero ship number.
                        if (shipcode != 0) {
                            Intent intent_reservation = new Intent(this,
                                    FirmOrderActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("pid", pid);
                            bundle.putString("title", tv_product_title.getText().toString());
                            bundle.putBoolean("food", ismeal);
                            bundle.putBoolean("isundertake", isundertake);
                            bundle.putString("address", tv_clear_port_address.getText().toString());
                            bundle.putString("gotime", tv_day.getText().toString());
                            bundle.putString("week", tv_week.getText().toString());
                            // Joins departure and return times with a dash, for example
                            // "06:00-14:00".
                            bundle.putString("paytime", tv_clear_prot_time.getText().toString() + "-" + tv_return_port_time.getText().toString());
                            bundle.putString("peoplenum", "" + chu_chuan_ren_shu);
                            bundle.putInt("steamer_ticket", steamer_ticket);
                            // The whole-ship price is fixed. The per-person price scales with the
                            // head count, for example 143 × 2 = 286.
                            if (isundertake) {
                                bundle.putString("price", "" + pingchuan_price);
                            } else {
                                bundle.putString("price", "" + steamer_ticket * chu_chuan_ren_shu);

                            }
                            bundle.putBoolean("isgroup", isgroup);
                            bundle.putInt("shipnum", shipcode);
                            intent_reservation.putExtras(bundle);
                            startActivity(intent_reservation);
                            overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                        } else {
                            ToastHelper.Output(this, "请选择船只");
                        }
                    }
                } else {
                    ToastHelper.Output(this, getResources().getString(R.string.wangluhuanjin));

                }
                break;

            default:
                break;
        }
    }


    // 添加选项封装方法
    private void setFragmentIndicator() {
        // ************************切换类型*****************************
        bottomRg = (RadioGroup) findViewById(R.id.radio_gro);
        bottomRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // The description tab shows the WebView. The route and notes tabs reuse one
                    // TextView with palypath or precautions, both filled by mHandler.
                    case R.id.radio_button_shuoming:
                        ly_webview.setVisibility(View.VISIBLE);
                        tv_count.setVisibility(View.GONE);
                        break;
                    case R.id.radio_button_xianlu: {
                        ly_webview.setVisibility(View.GONE);
                        tv_count.setText(palypath);
                        tv_count.setVisibility(View.VISIBLE);
                        scroview_view.fullScroll(ScrollView.FOCUS_DOWN);// 设置滚动条自动滑到底部
                    }
                    break;
                    case R.id.radio_button_shixiang: {
                        ly_webview.setVisibility(View.GONE);
                        tv_count.setText(precautions);
                        tv_count.setVisibility(View.VISIBLE);
                        scroview_view.fullScroll(ScrollView.FOCUS_DOWN);// 设置滚动条自动滑到底部
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        imv_contract_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to whole-ship mode: it resets the head count, shows the fixed ship
                // price and clears the ship choice. The group switch and its divider become
                // visible.
                isundertake = true;
                setAnimation(R.id.btn_add_day);
                chu_chuan_ren_shu = 1;
                tv_product_price.setText("" + pingchuan_price);
                tv_peo_boat.setText("元/船");
                yu_ding_fang_si = 1;
                tv_together_price.setText(pingchuan_price + getResources().getString(R.string.yuan));
                clearShipChoice();
                tv_line.setVisibility(View.VISIBLE);
                ry_swichbtn.setVisibility(View.VISIBLE);
                btn_select_people_number.setText(chu_chuan_ren_shu + "");
                // Puts back the original status of the ship that was marked 4, then refreshes the
                // list so it is selectable again.
                if (postions != 1000) {
                    shipInfo infos = (shipInfo) adapter.getItem(postions);
                    infos.setStatus(STATUS);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        imv_fight_ship.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to per-person mode: it shows the per-person ticket price and hides the
                // group switch, which applies only to whole ships.
                isundertake = false;
                setAnimation(R.id.btn_subtract_day);
                chu_chuan_ren_shu = 1;
                tv_product_price.setText("" + steamer_ticket);
                tv_peo_boat.setText("元/人");
                yu_ding_fang_si = 0;
                // For one person the total equals the ticket price just written into
                // tv_product_price.
                tv_together_price.setText(tv_product_price.getText().toString() + getResources().getString(R.string.yuan));
                clearShipChoice();
                tv_line.setVisibility(View.GONE);
                ry_swichbtn.setVisibility(View.GONE);
                btn_select_people_number.setText(chu_chuan_ren_shu + "");
                // Same restore step as in whole-ship mode, so the previously marked ship shows its
                // real status again.
                if (postions != 1000) {
                    shipInfo infos = (shipInfo) adapter.getItem(postions);
                    infos.setStatus(STATUS);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    //线程消息接收
    private Handler mHandler = new Handler() {
        // Created as a field initializer, so it is bound to the thread that constructs the
        // activity. Both the cached path in setViewContent and a successful request post what 1
        // here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示商品查询信息
                case 1:
                    pDialog.cancel();
                    JSONObject response = (JSONObject) msg.obj;
                    // A fresh list is built for each message, so images from an earlier response
                    // are not mixed in.
                    imgList = new LinkedList<String>();
                    try {
                        JSONObject object = response.getJSONObject("result");
                        JSONArray array = object.getJSONArray("imgs");
                        if (array != null || array.length() > 0) {
                            for (int i = 0, size = array.length(); i < size; i++) {
                                imgList.add(array.get(i).toString());
                            }
                        }
                        //加载webview
                        html = object.getString("detail");
                        // The description HTML comes straight from the response's "detail" field.
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

                        //设置让网页适合手机屏幕大小
                        webView.getSettings().setUseWideViewPort(false);
                        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认为utf-8
                        // 设置不从网络上加载图片
                        webView.getSettings().setBlockNetworkImage(true);
                        // 设置缓存
                        webView.getSettings().setAppCacheEnabled(true);
                        // The viewport tag fixes the scale at 1 and turns off pinch zoom for the
                        // embedded description.
                        html = "<meta name='viewport' content='initial-scale=1, maximum-scale=1,user-scalable=0'>"
                                + html;
                        // Network images stay blocked during this load, and
                        // webViewClient.onPageFinished unblocks them once the text is on screen.
                        webView.loadDataWithBaseURL("", html,
                                "text/html", "UTF-8", null);
                        webView.setWebViewClient(new webViewClient());
                        webView.setInitialScale(100);

                        //开船时间
                        tv_clear_prot_time.setText(object.getString("starttime"));
                        //提供设施
                        String mfids = object.getString("mfids");
                        // "mfids" holds a JSON array encoded as a string. Its items are joined
                        // with single spaces, for example ["a","b"] becomes "a b".
                        JSONArray array1 = new JSONArray(mfids);
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < array1.length(); i++) {
                            buffer.append(array1.get(i).toString());
                            if (i + 1 < array1.length()) {
                                buffer.append(" ");
                            }
                        }
                        //咨询电话
                        zi_xun_dianhua = object.getString("tel");
                        //船划型号
                        tv_boat_type.setText(object.getString("mtype"));
                        //行程安排
                        palypath = object.getString("playpath");
                        //船只数量
                        String shipnum = object.optString("shipcount");

                        //是否包餐
                        ismeal = object.getBoolean("ismeal");
                        if (!ismeal) {
                            tv_eat_type.setText("不包餐");
                        } else {
                            tv_eat_type.setText("包餐");
                        }
                        //开船地
                        tv_clear_port_address.setText(object.getString("address"));

                        //产品名称
                        tv_product_title.setText(object.getString("name"));

                        JSONObject company = object.getJSONObject("company");
                        String logo = company.getString("logo");
                        gongshi_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageLoader.displayImage(logo, gongshi_img, options, animateFirstListener);
                        int count = company.optInt("shipnum");
                        gongshi_chuan_shu.setText(count + "只");
                        String address = company.getString("address");
                        tv_company_address.setText(address);
                        String person_name = company.getString("person_name");
                        gongshi_faren_name.setText(person_name);
                        gongshi_tit.setText(company.getString("name"));

                        //设置价格
                        String pingchuan = object.getString("price");
                        pingchuan_price = Integer.parseInt(pingchuan);
                        tv_product_price.setText(pingchuan);
                        //最大人数
                        String numpeople = object.getString("numpeople");
                        tv_max_people.setText(numpeople);
                        max = Integer.parseInt(numpeople);
                        // Rounds the per-person price up. Example: 1000 / 8 divides evenly, so the
                        // price is 125. With 1000 and 7 seats the remainder is 6, so the price is
                        // (1000 + 7) / 7 = 143. A seat count of 0 throws and is caught below.
                        if (pingchuan_price % max != 0) {
                            steamer_ticket = (pingchuan_price + max) / max;
                        } else {
                            steamer_ticket = pingchuan_price / max;
                        }
                        shipInfoList.clear();
                        // Shows the whole-ship total; each date change switches back to whole-ship
                        // mode before it requests data.
                        tv_together_price.setText(pingchuan + "元");
                        //返航时间
                        tv_return_port_time.setText(object.optString("backtime"));
                        //娱乐设施
                        tv_amuse_facilities.setText(buffer.toString());
                        // setImageView only runs when the response lists at least one image.
                        // Otherwise the image already shown stays.
                        if (imgList != null && imgList.size() > 0) {
                            setImageView(imgList);
                        }

                        precautions = object.getString("precautions");
                        JSONArray tickets = object.getJSONArray("tickets");

                        int ship = Integer.parseInt(shipnum);
                        int people = Integer.parseInt(numpeople);
                        int tick = tickets.length();
                        ticketShips = new ArrayList<Integer>();
                        // Ships listed in "tickets" come first, with their own remaining seats and
                        // status.
                        for (int i = 0; i < tick; i++) {
                            shipInfo info = new shipInfo();
                            JSONObject ticket = tickets.getJSONObject(i);

                            int ships = ticket.getInt("shipnum");
                            ticketShips.add(ships);

                            info.setShipnum(ticket.getInt("shipnum"));
                            info.setRemainnum(ticket.getInt("remainnum"));
                            info.setStatus(ticket.getInt("status"));
                            shipInfoList.add(info);
                        }

                        // Each ship number from 1 to shipcount that has no ticket entry is added
                        // with full capacity and status 0. Example: shipcount 3 with a ticket for
                        // ship 2 gives the order 2, 1, 3.
                        for (int j = 1; j <= ship; j++) {
                            if (!ticketShips.contains(j)) {
                                shipInfo info = new shipInfo();
                                info.setShipnum(j);
                                info.setRemainnum(people);
                                info.setStatus(0);
                                shipInfoList.add(info);
                            }
                        }
                        // A new adapter is built on every response and receives the current
                        // postions, which is 1000 after a fresh response.
                        adapter = new ShipRemainnumAdapter(ProductDetailsActivity.this, shipInfoList, isundertake, postions);
                        horzontalist.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * 点击事件封装
     */
    private View.OnClickListener PepoleOnclik = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_subtract_day: {

                    //日期减一
                    String s = tv_day.getText().toString();
                    try {
                        // HttpClient.getDate moves the shown date by the given number of days. If
                        // it returns null, the label and date stay as they were, but the mode
                        // reset and request still run.
                        Calendar calendar = HttpClient.getDate(s, -1);
                        if (calendar != null) {
                            date = calendar.getTime();
                            tv_day.setText(format.format(date));
                            tv_week.setText(HttpClient.getWeek(date));
                        }
                        imv_contract_ship.performClick(); // 换日期后回到包船并清掉已选的船
                        GetProductMessage("http://203.0.113.10:8889/user/getpackageinfo", pid, tv_day.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
                case R.id.btn_add_day: {

                    String s = tv_day.getText().toString();
                    try {
                        // Same as the previous-day case, one day forward.
                        Calendar calendar = HttpClient.getDate(s, 1);
                        if (calendar != null) {
                            date = calendar.getTime();
                            tv_day.setText(format.format(date));
                            tv_week.setText(HttpClient.getWeek(date));
                        }
                        imv_contract_ship.performClick(); // 换日期后回到包船并清掉已选的船
                        GetProductMessage("http://203.0.113.10:8889/user/getpackageinfo", pid, tv_day.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.ly_select_time:
                    selectTime();
                    // Re-applies the icon highlight for the current mode while the picker opens.
                    setAnimation(isundertake ? R.id.btn_add_day : R.id.btn_subtract_day);
                    break;
                case R.id.btn_add_people:
                    // A ship must be picked first. The count then rises by one up to the ship's
                    // remaining seats. With 3 seats left and 3 chosen, it stays at 3.
                    if (peoplenumber != 0) {
                        if (chu_chuan_ren_shu < peoplenumber) {
                            chu_chuan_ren_shu += 1;
                        } else {
                            chu_chuan_ren_shu = peoplenumber;
                        }
                        selectPeopelMoney();
                    } else {
                        ToastHelper.Output(ProductDetailsActivity.this, "请先选择船");
                    }
                    break;
                case R.id.btn_subtract_people:
                    if (peoplenumber != 0) {
                        // The count never goes below 1.
                        if (chu_chuan_ren_shu > 1) {
                            chu_chuan_ren_shu -= 1;
                        } else {
                            chu_chuan_ren_shu = 1;
                        }
                        selectPeopelMoney();
                    } else {
                        ToastHelper.Output(ProductDetailsActivity.this, "请先选择船");
                    }
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of Back runs the cleanup. The event is still passed on to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            CookieSyncManager.createInstance(ProductDetailsActivity.this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            webView.clearCache(true);
            webView.clearHistory();
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the embedded description in place: any navigation reloads the stored html and returns
     * true, so the link itself is not followed. It also unblocks network images once a page has
     * finished loading.
     */
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载完成后再加载网络图片
            webView.getSettings().setBlockNetworkImage(false);
            super.onPageFinished(view, url);
        }
    }
}
