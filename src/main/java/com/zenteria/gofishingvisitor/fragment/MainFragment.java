/*
 * Shows a home screen with three parts: a timed image carousel with indicator dots, a grid of
 * activity tiles, and a list of recommended packages. All three are filled from JSON fetched over
 * HTTP and cached in ASimpleCache, keyed by the request URL. onCreateView draws from the cache
 * first and fetches when an entry is missing or contrastTime reports the cache stale. The parsing
 * methods fill shared fields and post a message, and the handler then builds adapters and views
 * from those fields. A single-thread scheduler started in onStart advances the carousel by posting
 * to the same handler, and onDestroyView stops it.
 */
package com.zenteria.gofishingvisitor.fragment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenteria.gofishingvisitor.Info.RecommendProductsInfo;
import com.zenteria.gofishingvisitor.Info.ViewPagerInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.Tools.JudmentNetwork;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.activity.IndexActivity;
import com.zenteria.gofishingvisitor.activity.ProductDetailsActivity;
import com.zenteria.gofishingvisitor.activity.ShowWebViewActivity;
import com.zenteria.gofishingvisitor.adapter.GridViewAdapter;
import com.zenteria.gofishingvisitor.adapter.GuidePageAdapter;
import com.zenteria.gofishingvisitor.adapter.MyAdapter;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.zenteria.gofishingvisitor.method.publicHttpClient;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.view.VersionDetectionDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;


public class MainFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    private View view;
    private LinearLayout viewGroup;
    private AutoCompleteTextView auto;
    private ListView introduce;
    private ImageView imageView;
    private GridView gridView;
    private ViewPager viewPager;
    private ArrayAdapter<String> arr_adapter;
    /**
     * Index of the carousel page to show. ViewPagerTask writes it on the scheduler thread, the
     * page listener writes it on the main thread, and handler case 3 reads it.
     */
    private int currentItem;
    /**
     * Index of the dot currently marked as the selected page. It is reset to 0 whenever a new
     * carousel adapter is installed.
     */
    private int oldPosition = 0;
    /**
     * A new executor is created in each onStart that finds isTask true, and it is shut down in
     * onDestroyView.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private ViewPagerTask task;
    /**
     * Recommended packages from the last ImageListInfo call, also passed to the handler as
     * msg.obj.
     */
    private ArrayList<RecommendProductsInfo> list;
    /**
     * Banner entries from the "ad" array, kept the same length and order as images. ViewPagerTask
     * reads it to find the page count.
     */
    private List<ViewPagerInfo> viewPagerInfos;
    private ImageView img_date;
    // 定义图片资源的数组
    private ImageView[] imageViews;
    // 定义数组来存放图片资源
    private List<String> images;
    /**
     * Grid tiles from the "activity" array, shown by GridViewAdapter.
     */
    private List<ViewPagerInfo> activtyInfos;
    private ArrayList<View> views;
    private Context context;
    /**
     * Dialog created by the latest fillInfo call. The failure callbacks of getImages and the
     * version check cancel whichever dialog is current.
     */
    private ProgressDialog pDialog;
    private ASimpleCache ACache;
    ImageLoader imageLoader;
    DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * True while no carousel timer is running for the current view, so a repeated onStart does not
     * start a second scheduler.
     */
    private boolean isTask = true;
    /**
     * Handler message codes: SUCCESS carries the recommendation list, INF rebuilds the carousel
     * and grid, and the literal 3 used by ViewPagerTask turns the page.
     */
    protected static final int SUCCESS = 0;
    protected static final int INF = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before initView, because initView looks up its children in view.
        view = inflater.inflate(R.layout.activity_home, container, false);
        initView();
        // The cache must exist before the reads below and before any network callback stores into
        // it.
        ACache = ASimpleCache.get(getActivity());
        imageLoader = ImageLoader.getInstance();
        // Starts the asynchronous version check. Its result may arrive after the cached content
        // below is shown.
        getAndroidVersionMessge();
        // Shows the sea drawable for an empty URL or a failed load. RGB_565 stores two bytes per
        // pixel instead of four, and each image fades in over 100 ms.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.sea)
                .showImageOnFail(R.drawable.sea).resetViewBeforeLoading(true).cacheOnDisc(true)
                .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(100)).build();
        /*
           如果ACache中有缓存图文件
           从这里获取其内容
         */
        JSONObject object = ACache.getAsJSONObject("http://203.0.113.10:8889/sys/homepic");
        // Both cache reads happen before any refresh, so cached content is shown at once and
        // replaced later when a fetch returns.
        JSONArray data = ACache.getAsJSONArray("http://203.0.113.10:8889/user/getpackagerecommend");
        /*
         如果这里获取不到就调用getImages方法把值填入
         若存在就调用SetInfo（）方法
         若不存在就调用getImages（）方法
          */
        if (object != null) {
            SetInfo(object);
        } else {
            getImages();
        }
        /*
         * 这个方法 判断缓存是否过期
         * 是的话就更新两个缓存
         * 反之 就不做任何操作
         */
        boolean isupdate = publicHttpClient.contrastTime(ACache, System.currentTimeMillis());
        // When the cache is stale, both endpoints are fetched again even though cached data was
        // just drawn. Each callback overwrites the cache entry and redraws.
        if (isupdate) {
            fillInfo();
            getImages();
        }
        // data is the value read before any refresh, so an old list can appear briefly until
        // fillInfo's callback replaces it.
        if (data != null) {
            ImageListInfo(data);
        } else {
            fillInfo();
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Runnable is created once here, so every scheduler started in onStart reuses the same
        // task.
        task = new ViewPagerTask();
    }

    private void initView() {
        gridView = (GridView) view.findViewById(R.id.gv_images);
        introduce = (ListView) view.findViewById(R.id.lv_introduce);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewGroup = (LinearLayout) view.findViewById(R.id.ly_maneuver_viewGroup);
        introduce.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row opens the details screen only when a network is available. Otherwise only
                // a toast is shown.
                if (JudmentNetwork.isNetworkAvailable(getActivity())) {
                    // The cast relies on MyAdapter returning RecommendProductsInfo items.
                    RecommendProductsInfo info = (RecommendProductsInfo) parent.getAdapter().getItem(position);
                    Intent intent_item = new Intent();
                    intent_item.setClass(getActivity(), ProductDetailsActivity.class);
                    String pid = info.getId();
                    intent_item.putExtra("name", info.getPackagename());
                    intent_item.putExtra("pid", pid);
                    intent_item.putExtra("godate", info.getGodate());
                    startActivity(intent_item);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                } else {
                    ToastHelper.Output(getActivity(),"当前网络不可用，请检查网络...");
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tile opens its link in ShowWebViewActivity. Unlike the list rows, this path
                // does no network check.
                ViewPagerInfo info = (ViewPagerInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("link",info.getLink());
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ShowWebViewActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
    @Override
    public void onStart() {
        super.onStart();
        // A later onStart without a destroyed view keeps the existing timer, because the flag is
        // only set back to true in onDestroyView.
        if (isTask) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            // The first tick comes 2 seconds after start. After that, each tick starts 4 seconds
            // after the previous one finishes.
            scheduledExecutorService.scheduleWithFixedDelay(task, 2, 4, TimeUnit.SECONDS);
            isTask = false;
        }
        /*
         * 这个方法 判断缓存是否过期
         * 是的话就重新获取推荐列表
         * 反之 就不做任何操作
         */
        if (publicHttpClient.contrastTime(ACache, System.currentTimeMillis())) {
            fillInfo();
        }
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Hides the root view while the menu is hidden. Before onCreateView has run, getView is
        // null and the call is skipped.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    public void getImages() {
        // Only a response with status true and code 200 is cached and drawn. Any other code is
        // ignored without feedback.
        HttpClient.get("http://203.0.113.10:8889/sys/homepic",
                new JsonHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            boolean status = response.getBoolean("status");
                            int code = response.getInt("code");
                            if (status) {
                                switch (code) {
                                    case 200:
                                        JSONObject object = response.getJSONObject("result");
                                        ACache.put("http://203.0.113.10:8889/sys/homepic", object);
                                        SetInfo(object);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A failure leaves the cache and views unchanged and only closes the progress
                    // dialog, if one exists.
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                    }
                }
        );
    }

    public void SetInfo(JSONObject object) {
        try {
            // Fresh lists are created on every call, so the handler always builds views from one
            // complete set. ViewPagerTask then sees the new banner count.
            viewPagerInfos = new ArrayList<ViewPagerInfo>();
            images = new ArrayList<String>();
            // Both arrays are read before either is parsed. If either key is missing, no list is
            // filled and no message is sent.
            JSONArray array = object.getJSONArray("ad");
            JSONArray actvity = object.getJSONArray("activity");
            activtyInfos = new ArrayList<ViewPagerInfo>();
            getList(array, 1);
            getList(actvity, 2);
            // View work is handed to the handler because SetInfo can be called from a network
            // callback.
            Message msg = handler.obtainMessage();
            msg.what = INF;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getList(JSONArray array, int inf) {
        try {
            // An exception stops the loop at that item but keeps the earlier ones. For example,
            // with three ads where the second lacks "link", only the first is kept. All fields are
            // read before anything is added, so images and viewPagerInfos stay the same length.
            int size = array.length();
            for (int i = 0; i < size; i++) {
                ViewPagerInfo info = new ViewPagerInfo();
                JSONObject data = array.getJSONObject(i);
                info.setImgUrl(data.getString("img"));
                info.setTitle(data.getString("title"));
                info.setDetail(data.getString("detail"));
                info.setLink(data.getString("link"));
                if (inf == 1) {
                    images.add(data.getString("img"));
                    viewPagerInfos.add(info);
                } else {
                    activtyInfos.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A Handler built without a Looper binds to the thread that constructs the fragment. Each
     * message is then processed there.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has left its activity are dropped.
            if (getActivity() == null) {// 用户已离开，界面不在了
                return;
            }
            switch (msg.what) {
                case SUCCESS:
                    ArrayList<RecommendProductsInfo> info = (ArrayList<RecommendProductsInfo>) msg.obj;
                    MyAdapter adapter = new MyAdapter(info, getActivity());
                    introduce.setAdapter(adapter);
                    setListViewHeight(introduce);
                    break;
                case INF:
                    // 将图片装载到数组中

                    views = new ArrayList<View>();

                    // Old dots are removed first, so repeated INF messages do not pile up
                    // indicators.
                    viewGroup.removeAllViews();
                    for (int i = 0; i < images.size(); i++) {
                        // Each image URL gets one page view and one dot, so dot index and page
                        // index match.
                        ImageView view = new ImageView(getActivity());
                        view.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageLoader.displayImage(

                                images.get(i), // image path
                                view, // image view
                                options, // display options
                                animateFirstListener); // image loading listener
                        views.add(view);
                        //点
                        View iv = new View(getActivity());
                        iv.setBackgroundResource(R.drawable.dot_focused);

                        // Each dot is 20 by 20 pixels with a 20-pixel left margin.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
                        params.leftMargin = 20;
                        iv.setLayoutParams(params);
                        viewGroup.addView(iv);
                    }

                    gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    GridViewAdapter gridViewAdapter = new GridViewAdapter(getActivity(), activtyInfos);
                    gridView.setAdapter(gridViewAdapter);
                    viewPager.setAdapter(new GuidePageAdapter(getActivity(), views, viewPagerInfos));
                    // The new adapter starts on its first page. Resetting both indices keeps the
                    // timer and the dots in step with it.
                    oldPosition = currentItem = 0;// 新的adapter从第一张开始
                    if (viewGroup.getChildCount() > 0) {
                        // In this class the current page's dot is given dot_normal and every other
                        // dot keeps dot_focused.
                        viewGroup.getChildAt(oldPosition).setBackgroundResource(R.drawable.dot_normal);
                    }
                    // The listener is attached only after the dots exist, because it looks them up
                    // by page position.
                    viewPager.setOnPageChangeListener(new GuidePageChangeListener());
                    break;
                case 3:
                    // The timer has already advanced currentItem on its own thread, so this line
                    // only moves the pager.
                    viewPager.setCurrentItem(currentItem);
                    break;
                default:
                    break;
            }
        }
    };

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Restores the previous dot and marks the new one. The lookup by position relies on
            // there being one dot per page.
            viewGroup.getChildAt(oldPosition).setBackgroundResource(R.drawable.dot_focused);
            viewGroup.getChildAt(position).setBackgroundResource(R.drawable.dot_normal);
            oldPosition = position;
            currentItem = position;
        }
    }

    /*
     * ListView的总高度等于所有ListItem高度之和加上分割线的高度
     */
    private void setListViewHeight(ListView introduce) {
        ListAdapter adapter = introduce.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            int len = adapter.getCount();
            for (int i = 0; i < len; i++) {
                // Each row is inflated fresh, with no view to recycle, so that it can be measured.
                View listItem = adapter.getView(i, null, introduce);
                // measure(0, 0) passes unspecified size specs, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = introduce.getLayoutParams();
            // For example, three rows of 120 px with a 2 px divider give 2 × 2 + 360 = 364 px, so
            // every row is laid out at once.
            params.height = introduce.getDividerHeight() * (adapter.getCount() - 1) + totalHeight;
            introduce.setLayoutParams(params);
        }
    }

    private class ViewPagerTask implements Runnable {
        @Override
        public void run() {
            // 轮播图还没加载时跳过，避免异常终止定时任务
            List<ViewPagerInfo> infos = viewPagerInfos;
            if (infos == null || infos.isEmpty()) {
                return;
            }
            // Wraps around to the first page. For example, with three banners a currentItem of 2
            // becomes (2 + 1) % 3 = 0.
            currentItem = (currentItem + 1) % infos.size();
            // The page change is posted rather than applied here, because the ViewPager may only
            // be touched on the main thread.
            Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /*
     * 获取推荐套餐并转化成相应的集合数据
     */
    private void fillInfo() {
        pDialog = new ProgressDialog(this.getActivity());
        pDialog.setMessage(getResources().getString(R.string.zchaxun));
        // The dialog stays up until one of the two callbacks below cancels it.
        pDialog.show();
        // The final local lets each request close its own dialog, even if a later call replaces
        // pDialog.
        final ProgressDialog dialog = pDialog;
        HttpClient.get("http://203.0.113.10:8889/user/getpackagerecommend",
                new AsyncHttpResponseHandler() {
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        dialog.cancel();
                        try {
                            // The handler receives raw bytes, so the body is decoded as UTF-8
                            // before it is parsed as JSON.
                            String responseString = new String(bytes, "utf-8");
                            JSONObject response = new JSONObject(responseString);
                            Boolean status = response.getBoolean("status");
                            // When status is false, the cache and the shown list are left as they
                            // were.
                            if (status) {
                                JSONArray jsonArray = response.getJSONArray("result");
                                // The array is cached before it is parsed. The next onCreateView
                                // can then show it without a request.
                                ACache.put("http://203.0.113.10:8889/user/getpackagerecommend", jsonArray);
                                ImageListInfo(jsonArray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        dialog.cancel();
                    }
                });
    }

    private void ImageListInfo(JSONArray jsonArray) {
        try {
            list = new ArrayList<RecommendProductsInfo>();
            for (int j = 0; j < jsonArray.length(); j++) {
                JSONObject json = jsonArray.getJSONObject(j);
                RecommendProductsInfo info = new RecommendProductsInfo();
                // If any element fails to parse, the catch skips the send, so the previous list
                // stays on screen.
                info.fromJSonPacket(json);
                list.add(info);
            }
            Message msg = new Message();
            msg.what = SUCCESS;
            msg.obj = list;
            // The list reaches the ListView through the handler's SUCCESS branch, which also fixes
            // its height.
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }

    /*
     * 获取android版本 与当前版本对比
     */
    public void getAndroidVersionMessge() {
        // Runs once per onCreateView. A success may refresh local data and show an update dialog.
        HttpClient.get("http://203.0.113.10:8889/sys/app/version",
                new AsyncHttpResponseHandler() {
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            if (responseBody != null) {
                                String responseString = new String(responseBody, "utf-8");
                                JSONObject response = new JSONObject(responseString);
                                String android_version = response.getString("version_android");
                                String android_message = response.getString("message_android");
                                final String android_url = response.getString("link_android");
                                // optString returns an empty string when the key is missing, which
                                // then differs from a stored version.
                                String db_version = response.optString("db_version");
                                /*
                                  判断本地数据库版本号和服务器上版本号 是否一致
                                  一致不做操作
                                  反之 进行更新操作
                                 */
                                String db = ACache.getAsString("db_version");
                                // When no database version is stored, or the stored one differs,
                                // getAddress is called and the server's value is stored. An empty
                                // value is stored as well.
                                if (db == null || !db.equals(db_version)) {
                                    publicHttpClient.getAddress(getActivity());
                                    ACache.put("db_version",db_version);
                                }
                                boolean android_mustupdate = response.getBoolean("mustupdate_android");
                                String version = publicHttpClient.getVersionName(getActivity());
                                // Any difference between the installed and the server version name
                                // shows the dialog, not only a newer server version. The host
                                // activity is cast to IndexActivity and its isFlg is set to false.
                                if (!version.equals(android_version)) {
                                    ((IndexActivity) getActivity()).isFlg = false;
                                    VersionDetectionDialog.Builder dialog = new VersionDetectionDialog.Builder(getActivity());
                                    dialog.setTitle("提示");
                                    // org.json returns the text "null" for a JSON null value. A
                                    // missing message therefore falls back to a text naming the
                                    // new version.
                                    if (!android_message.trim().equals("null")) {
                                        dialog.setMessage(android_message);
                                    } else {
                                        dialog.setMessage("发现新版本（" + android_version + "）请更新");
                                    }
                                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                // The download call is wrapped so that an exception
                                                // does not stop the dialog from being dismissed.
                                                publicHttpClient.downLoadApk(android_url, getActivity());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    // When mustupdate is true, only the confirm button is offered
                                    // and no cancel option is added.
                                    if (!android_mustupdate) {
                                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });
                                    }
                                    dialog.create().show();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // Closes any progress dialog still showing, and shows the network toast
                        // only while the fragment is attached.
                        if (pDialog != null) {
                            pDialog.cancel();
                        }
                        if (getActivity() != null) {
                            ToastHelper.Output(getActivity(),getActivity().getResources().getString(R.string.wangluhuanjin));
                        }
                    }
                });
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer along with the view. Any queued tick is dropped, so no page change is
        // posted to a destroyed pager.
        scheduledExecutorService.shutdownNow();
        isTask = true;// 视图重建时在onStart重新开始轮播
    }
}
