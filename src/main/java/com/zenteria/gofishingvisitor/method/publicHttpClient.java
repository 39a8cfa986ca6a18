/*
 * Static helpers used by the home screen: a 30-minute refresh throttle backed by ASimpleCache, a
 * download of the city list into a local SQLite table, the installed version name, and a
 * download-and-install flow for an update package. Both network calls go through HttpClient, so
 * their host follows its server setting, and their callbacks run asynchronously after the method
 * returns.
 */
package com.zenteria.gofishingvisitor.method;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.ui.HttpClient;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/** 首页用到的公共方法 */
public class publicHttpClient {
    public static final String DB_PATH = "/data/data/com.zenteria.gofishingvisitor/files/db.sqlite";

    /** 距上次刷新超过 30 分钟（或从未刷新）时记下现在并返回 true */
    public static boolean contrastTime(ASimpleCache cache, long now) {
        String saved = cache.getAsString("contrastTime");
        // The threshold is 1,800,000 ms. With a saved 1,000,000 and now at 2,900,000 the gap is
        // 1,900,000, so now is stored and true is returned. The value is stored with no expiry, so
        // only this comparison ages it.
        if (saved == null || now - Long.parseLong(saved) > 30 * 60 * 1000) {
            cache.put("contrastTime", String.valueOf(now));
            return true;
        }
        return false;
    }

    /** 下载城市列表写入本地数据库 city 表 */
    public static void getAddress(Context context) {
        HttpClient.get("http://203.0.113.10:8889/sys/city", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A false status leaves the existing table untouched.
                    if (!response.getBoolean("status")) {
                        return;
                    }
                    JSONArray array = response.getJSONArray("result");
                    File file = new File(DB_PATH);
                    file.getParentFile().mkdirs();
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
                    // Clearing and refilling inside one transaction means a failure before
                    // setTransactionSuccessful rolls back to the previous rows rather than leaving
                    // a partial table.
                    db.beginTransaction();
                    try {
                        db.execSQL("create table if not exists city(name TEXT, type INTEGER)");
                        db.execSQL("delete from city");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject city = array.getJSONObject(i);
                            // A missing name or type falls back to an empty string or 0 through
                            // optString and optInt.
                            db.execSQL("insert into city(name, type) values(?, ?)",
                                    new Object[]{city.optString("name"), city.optInt("type")});
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                        db.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields an empty string rather than an exception.
            return "";
        }
    }

    /** 下载新版本安装包并打开安装 */
    public static void downLoadApk(String url, final Context context) {
        // The external cache directory is preferred, with the internal cache directory used when
        // it is unavailable. The file is always named update.apk, so each download overwrites the
        // last one.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        // The dialog cannot be cancelled, so it stays up until success or failure dismisses it.
        pd.setCancelable(false);
        pd.show();
        HttpClient.get(url, new FileAsyncHttpResponseHandler(new File(dir, "update.apk")) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // An unknown total size is skipped to avoid dividing by zero; otherwise 512,000 of
                // 2,048,000 bytes sets 25 percent.
                if (totalSize > 0) {
                    pd.setProgress((int) (bytesWritten * 100 / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                pd.dismiss();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // NEW_TASK is required when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                pd.dismiss();
                ToastHelper.Output(context, "下载失败");
            }
        });
    }
}
