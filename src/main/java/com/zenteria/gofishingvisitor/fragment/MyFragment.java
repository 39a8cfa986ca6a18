/*
 * Builds the user profile screen, shows the logged-in or logged-out view from cached user data,
 * and runs the avatar change flow. When the view is created it requests an upload token and key
 * from the server, sets up image loading and the upload manager, binds the views and applies the
 * cached login state. Tapping the head image opens a popup; the camera or gallery result goes to a
 * crop activity, and the cropped bitmap is uploaded with the stored token and key. After the
 * upload, Updatehead tells the server the new image name, caches the returned URL and reloads the
 * avatar. Logging out blanks the cached user fields and opens LoginActivity.
 */
package com.zenteria.gofishingvisitor.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.activity.LoginActivity;
import com.zenteria.gofishingvisitor.activity.MyDiscountActivity;
import com.zenteria.gofishingvisitor.activity.MyIndentActivity;
import com.zenteria.gofishingvisitor.activity.MySignActivity;
import com.zenteria.gofishingvisitor.ui.AnimateFirstDisplayListener;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.zenteria.gofishingvisitor.ui.SelectPicPopupWindow;
import com.zenteria.gofishingvisitor.view.imageview.CircularImage;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyFragment extends Fragment{
    public final static String TAG = null;
    /**
     * Request code for the crop step; its result carries the cropped bitmap that gets compressed
     * and uploaded.
     */
    private static final  int SET_PHOTO_DATA=3;		//上传图片的请求代码
    /**
     * Request code for a gallery pick, whose result Uri is passed straight to the crop step.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;// 相册
    /**
     * Request code for a camera capture, whose thumbnail is saved to a file before cropping.
     */
    private static final int CAMERA_WITH_DATA = 3023;// 相机
    private static final File PHOTO_DIR = new File("/data/data/com.zenteria.gofishingvisitor/files");// 照片目录
    private Button my_orders;//我的订单
    private Button my_integration;//我的积分
    private Button my_coupons;//我的优惠券
    private Button btn_withdraw;//注销
    private RelativeLayout rl_my_jifen;
    private RelativeLayout rl_my_orders;
    private RelativeLayout rl_my_youhuiquan;
    private TextView tv_biaoti;
    View messageLayout;
    private ImageLoader imageLoader;
    SelectPicPopupWindow picPopupWindow;
    CircularImage image;
    /**
     * Cache read by Getname and blanked on logout; an empty or missing "id" entry is treated as
     * logged out.
     */
    private ASimpleCache ACache;
    private DisplayImageOptions options;
    /**
     * Token and key are filled asynchronously by getQiniuToken and stay null until that request
     * returns status true with code 200; the same key is later sent as imgname in Updatehead.
     */
    private String token;
    private String key;
    UploadManager uploadManager;
    Configuration config;
    /**
     * Set by Getname from the cache, then passed to MySignActivity and sent to the server by
     * Updatehead.
     */
    private String uid;
    private ProgressDialog dialog;   //提示框
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        messageLayout=inflater.inflate(R.layout.my_fragment_layout,container,false);
        imageLoader = ImageLoader.getInstance();
        // Empty or failed URLs show the sea drawable; RGB_565 stores 2 bytes per pixel instead of
        // 4, halving bitmap memory.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.sea)
                .showImageOnFail(R.drawable.sea)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // Started before any upload can be requested because the response arrives asynchronously,
        // and the upload in onActivityResult reads token and key without waiting.
        getQiniuToken();
        ACache = ASimpleCache.get(this.getActivity());
        dialog= new ProgressDialog(this.getActivity());
        // Chunked upload starts only above 512 KB, in 256 KB pieces; a 100x100 crop at JPEG
        // quality 50 is far smaller, so the avatar goes up in one request.
        config = new Configuration.Builder()
                .chunkSize(256 * 1024)        //分片上传时，每片的大小
                .putThreshhold(512 * 1024)    //启用分片上传阀值
                .connectTimeout(100)           //链接超时
                .responseTimeout(60)          //服务器响应超时
                .zone(HttpClient.zone()).upPort(HttpClient.upPort()) //设置区域
                .build();
        uploadManager = new UploadManager(config);
        // inButton must run before Getname, which touches the views it binds; in the reverse order
        // those fields are still null.
        inButton();
        Getname();
        return messageLayout;
    }

    /**
     * Switches the screen between its logged-out and logged-in states from the cached id; it also
     * runs in onResume, so the view updates after a return from LoginActivity.
     */
    private void Getname() {
        uid = ACache.getAsString("id");
        // Null and empty both count as logged out, because logout writes empty strings instead of
        // removing the keys.
        if (uid == null || "".equals(uid)){
            rl_my_youhuiquan.setVisibility(View.GONE);
            rl_my_orders.setVisibility(View.GONE);
            rl_my_jifen.setVisibility(View.GONE);
            btn_withdraw.setText("登陆");
        }else {
            String imgurl=ACache.getAsString("headurl");
            String tel=ACache.getAsString("tel");
            tv_biaoti.setText(tel);
            // A null or empty cached URL makes the loader show the sea drawable, as set in
            // options.
            loadImage(imgurl);
            rl_my_youhuiquan.setVisibility(View.VISIBLE);
            rl_my_orders.setVisibility(View.VISIBLE);
            rl_my_jifen.setVisibility(View.VISIBLE);
            btn_withdraw.setText("退出登陆");
        }
    }

    //点击选择头像弹出的PopWindow设置
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed first so that it closes whichever button was tapped.
        public void onClick(View v) {
            picPopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // The camera is offered only when external storage is mounted, because the
                    // capture is saved under /sdcard/Image before cropping.
                    if (hasSdcard()) {
                        Intent intentFromCapture = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intentFromCapture, CAMERA_WITH_DATA);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    }else {
                        ToastHelper.Output(getActivity(), "请检查SD卡是否存在");
                    }
                    break;
                case R.id.btn_pick_photo:
                    // Restricts the pick to images in external media; the Uri that comes back goes
                    // straight to startPhotoZoom.
                    Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
                    intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intentFromGallery, PHOTO_PICKED_WITH_DATA);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    break;
                default:
                    break;
            }
        }
    };
    //获取七牛token
    public void getQiniuToken(){
        // Token and key are stored only when status is true and code is 200; any other code leaves
        // them unchanged, and a parse error is only printed.
        HttpClient.get("http://203.0.113.10:8889/getimagetoken", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    boolean status = jsonObject.getBoolean("status");
                    int code = jsonObject.getInt("code");
                    if (status) {
                        switch (code){
                            case 200:
                                JSONObject resultJson=jsonObject.getJSONObject("result");
                                token=resultJson.getString("token");
                                key=resultJson.getString("key");
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On a network failure a toast is shown and token and key keep their previous
                // values.
                ToastHelper.Output(getActivity(),"请检查网络是否可用");
            }
        });
    }
    //加载头像
    private void loadImage(String imageUrl) {
        // The loader caches in memory and on disk per options, and animateFirstListener handles
        // the first display.
        imageLoader.displayImage(imageUrl, image, options, animateFirstListener);
    }
    //初始化控件
    private void inButton(){
        tv_biaoti=(TextView)messageLayout.findViewById(R.id.tv_biaoti);
        image=(CircularImage)messageLayout.findViewById(R.id.img_head);
        rl_my_jifen=(RelativeLayout)messageLayout.findViewById(R.id.rl_my_jifen);
        rl_my_orders=(RelativeLayout)messageLayout.findViewById(R.id.rl_my_orders);
        rl_my_youhuiquan=(RelativeLayout)messageLayout.findViewById(R.id.rl_my_youhuiquan);
        my_orders=(Button)messageLayout.findViewById(R.id.my_orders);
        my_integration=(Button)messageLayout.findViewById(R.id.my_integration);
        my_coupons=(Button)messageLayout.findViewById(R.id.my_coupons);
        btn_withdraw=(Button)messageLayout.findViewById(R.id.btn_withdraw);
        // All five views share one listener that dispatches on the view id.
        image.setOnClickListener(btnOnclicklistener);
        my_orders.setOnClickListener(btnOnclicklistener);
        my_integration.setOnClickListener(btnOnclicklistener);
        my_coupons.setOnClickListener(btnOnclicklistener);
        btn_withdraw.setOnClickListener(btnOnclicklistener);
    }
    private View.OnClickListener btnOnclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.img_head://点击弹出选择头像的框
                    // A new popup is built on each tap, wired to itemsOnClick and anchored at the
                    // bottom centre.
                    picPopupWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
                    picPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.img_head), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.my_orders://点击进入我的订单activity
                    Intent intent_dindan = new Intent(getActivity().getApplicationContext(),MyIndentActivity.class);
                    startActivity(intent_dindan);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    break;
                case R.id.my_coupons://点击进入我的优惠券
                    Intent intent_youhui = new Intent(getActivity().getApplicationContext(),MyDiscountActivity.class);
                    startActivity(intent_youhui);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    break;
                case R.id.my_integration://点击进入我的积分
                    Intent intent_jifen = new Intent(getActivity().getApplicationContext(),MySignActivity.class);
                    // Only the points screen receives the uid, as the "uid" extra.
                    intent_jifen.putExtra("uid",uid);
                    startActivity(intent_jifen);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    break;
                case R.id.btn_withdraw://点击注销按钮
                    // Blanking these cache entries makes Getname show the logged-out state the
                    // next time this fragment resumes.
                    tv_biaoti.setText("");
                    ACache.put("headurl", "");
                    ACache.put("tel", "");
                    ACache.put("id", "");
                    ACache.put("level", "");
                    ACache.put("integral", "");
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_from_left);
                    break;
            }

        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // A camera intent without EXTRA_OUTPUT returns only a small thumbnail bitmap
                    // in the "data" extra.
                    Bitmap bitmaps = (Bitmap) intent.getExtras().get("data");
                    FileOutputStream out = null;
                    File file = new File("/sdcard/Image/");
                    file.mkdirs();// 创建文件夹
                    // Fixed file name, so each capture overwrites the previous one.
                    String fileName = "/sdcard/Image/holder.jpg";
                    try {
                        out = new FileOutputStream(fileName);
                        bitmaps.compress(Bitmap.CompressFormat.JPEG, 100, out);// 把数据写入文件
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // If opening the stream failed, out is null and there is nothing to flush
                        // or close.
                        if (out != null) {
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The crop activity reads the saved JPEG through a file Uri.
                    startPhotoZoom(Uri.fromFile(new File(fileName)));
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    startPhotoZoom(intent.getData());
                    break;
                // Because the crop intent set return-data to true, the cropped bitmap comes back
                // in the "data" extra instead of a file.
                case SET_PHOTO_DATA:
                    final Bundle extras = intent.getExtras();
                    if (extras != null) {
                        final Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The bitmap is encoded as JPEG at quality 50, and the bytes are uploaded
                        // under the key with the token.
                        photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        uploadManager.put(stream.toByteArray(), key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                // Example: a successful upload gives flag true and calls
                                // Updatehead; a failure whose error text is not JSON leaves
                                // err_code 0 and shows the toast; a failure with err_code 404
                                // still calls Updatehead.
                                boolean flag = responseInfo.isOK();
                                int err_code=0;
                                try {
                                    err_code= new JSONObject(responseInfo.error).getInt("err_code");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!flag&&err_code!=404) {
                                    ToastHelper.Output(getActivity(),"请重新选择头像");
                                }else {
                                    Updatehead();
                                }
                            }
                        }, null);
                        // Closing a ByteArrayOutputStream has no effect, and the bytes were
                        // already copied by toByteArray before put was called.
                        if(stream!=null){
                            try {
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }
    //更新头像并获取返回的地址
    public void Updatehead(){
        // Sends uid and the upload key as imgname; on status true with code 200 it caches the
        // returned points and head URL, then reloads the avatar.
        RequestParams params=new RequestParams();
        params.put("uid",uid);
        params.put("imgname",key);
        HttpClient.post("http://203.0.113.10:8889/user/updateheadimg", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {
                try {
                    boolean status = jsonObject.getBoolean("status");
                    int code = jsonObject.getInt("code");
                    if (status) {
                        switch (code) {
                            case 200:
                                JSONObject resultJson = jsonObject.getJSONObject("result");
                                // optString returns an empty string for a missing field, so absent
                                // "intergral" or "img" values are cached as empty rather than
                                // throwing.
                                ACache.put("integral",resultJson.optString("intergral"));
                                ACache.put("headurl", resultJson.optString("img"));
                                String headUrl = ACache.getAsString("headurl");
                                Log.i("111111111111114444", headUrl);
                                // getString throws if "img" is missing; the empty catch swallows
                                // it, leaving the cache updated but the image not reloaded.
                                loadImage(resultJson.getString("img"));
                                break;
                        }
                    }
                } catch (Exception e) { }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                ToastHelper.Output(getActivity(),"请检查网络是否可用");
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cache on every resume, so a login or logout done elsewhere shows up here.
        Getname();
        // The page tracking opened here is closed in onPause with the same page name.
        MobclickAgent.onPageStart("MainScreen");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd ("MainScreen");
    }
    private void startPhotoZoom(Uri uri)
    {
        // Requests a 1:1 crop scaled to 100x100 and returned as bitmap data; the result arrives in
        // onActivityResult with SET_PHOTO_DATA.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY",1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SET_PHOTO_DATA);
    }
    public boolean hasSdcard()
    {
        // True only for MEDIA_MOUNTED; a read-only mount or missing card returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
