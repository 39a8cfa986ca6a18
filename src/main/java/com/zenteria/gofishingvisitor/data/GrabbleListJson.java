/*
 * Fetches one page of trip-package listings for a date and key from the server and passes the
 * parsed result to the caller's Handler. doGet builds the query parameters and issues an
 * asynchronous GET through HttpClient. On a JSON object reply with code 200, it hands the "result"
 * object to readAllData, which turns each entry of its "content" array into a GrabbleResultInfo.
 * The Handler gets a message whose obj is that list, or null when the code differs, parsing throws
 * or readAllData gives up, so receivers must check obj for null before using it.
 */
package com.zenteria.gofishingvisitor.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.zenteria.gofishingvisitor.Info.GrabbleResultInfo;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  抢游列表数据
 */
public class GrabbleListJson {


    /**
     * Returns at once; the Handler is the only way the result comes back, and each message has
     * what 0 with the list or null in obj.
     */
    public static void doGet(String godate, int pageindex, int pagesize, String key, final Handler handler) {
        RequestParams params = new RequestParams();
        params.put("godate", godate);
        params.put("pageindex", pageindex);
        params.put("pagesize", pagesize);
        params.put("key", key);

        HttpClient.get("http://203.0.113.1:8889/user/getshippackage", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The value is ignored, but reading it makes a reply without a boolean
                    // "status" throw into the catch below, which sends the null-obj message.
                    response.getBoolean("status");
                    int code = response.getInt("code");
                    switch (code) {
                        case 200:
                            // readAllData can itself return null when any entry is incomplete, so
                            // obj may be null even on code 200.
                            JSONObject result = response.getJSONObject("result");
                            List<GrabbleResultInfo> grabbleResultInfos = readAllData(result);
                            Message message = handler.obtainMessage();
                            message.obj = grabbleResultInfos;
                            handler.sendMessage(message);
                            break;

                        default:// 查询失败时也通知调用方，obj 为 null，与解析失败一样
                            handler.sendMessage(handler.obtainMessage());
                    }
                } catch (Exception e) {
                    // Any JSON error, such as a missing "code" or "result", still notifies the
                    // handler with obj null, so each path through onSuccess sends exactly one
                    // message.
                    e.printStackTrace();
                    handler.sendMessage(handler.obtainMessage());
                }

            }

            // Only the library's default failure handling runs here; the handler receives no
            // message on this path.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Downloads on the calling thread, decodes the whole stream into a Bitmap and closes the
     * stream; decodeStream yields null for data it cannot decode, and network errors propagate to
     * the caller.
     */
    private Bitmap readImage(String imgUrl) throws Exception {

        URL iconUrl = new URL(imgUrl);
        InputStream input = iconUrl.openStream();
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        input.close();
        return bitmap;

    }

    /**
     * Copies thirteen fields of each "content" entry, in array order, into a GrabbleResultInfo;
     * each is read with getString or getInt, so one absent key aborts the whole parse, while an
     * empty array gives an empty list.
     */
    public static List<GrabbleResultInfo> readAllData(JSONObject jsonObject) {
        List<GrabbleResultInfo> list=new ArrayList<>();
        try {
            JSONArray array = jsonObject.getJSONArray("content");
            for (int i = 0; i < array.length(); i++) {
                GrabbleResultInfo info = new GrabbleResultInfo();
                JSONObject obj = array.getJSONObject(i);
                info.setTv_starttime(obj.getString("starttime"));
                info.setStatus(obj.getInt("status"));
                info.setTv_packagename(obj.getString("packagename"));
                info.setTv_peoplenum(obj.getString("peoplenum"));
                info.setType(obj.getString("type"));
                info.setTv_city(obj.getString("city"));
                info.setTv_id(obj.getString("id"));
                info.setTv_price(obj.getString("price"));
                info.setTv_shipnum(obj.getString("shipnum"));
                info.setTv_address(obj.getString("address"));
                info.setTv_backtime(obj.getString("backtime"));
                info.setTv_town(obj.getString("town"));
                info.setImv_url(obj.getString("imgurl"));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The partly filled list is dropped, so callers get all entries or none: if entry 3 of
            // 5 lacks "town", the result is null, not the first two items.
            list=null;
        }
        return list;
    }
}
