/*
 * Loads a page of the user's orders from the server, delivers them to a Handler as a List of
 * MyOrderInfo and closes the caller's progress dialog. doGet sends the user id, cancel and status
 * filters and paging values. When the reply has status true and code 200, readAllData parses the
 * "result" array and sends the message itself. Any other well-formed reply toasts the server's
 * text and sends an empty list. The two failure overloads overridden here only close the dialog
 * and show a network-error toast, without messaging the handler.
 */
package com.zenteria.gofishingvisitor.data;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenteria.gofishingvisitor.Info.MyOrderInfo;
import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.Tools.ToastHelper;
import com.zenteria.gofishingvisitor.ui.HttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MenusListJson {

    /*
     * /user/getuserorder   我的订单
     * 需求参数
     * uid         用户id
     * cancel      取消条件
     * status      订单状态筛选
     * pageindex   页索引
     * pagesize    页大小
     * */
    public static void doGet(final Context context, String uid, final Handler handler, int cancel, String status, int pageindex, int pagesize, final ProgressDialog pd) {
        // pd is expected to be showing; it is cancelled on success and in both failure overloads
        // below.
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("cancel", cancel);
        params.put("status", status);
        params.put("pageindex", pageindex);
        params.put("pagesize", pagesize);
        HttpClient.get("http://203.0.113.1:8889/user/getuserorder", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is closed before parsing, so it goes away even if reading the JSON
                // below throws.
                pd.cancel();
                try {
                    boolean status = response.getBoolean("status");
                    int code = response.getInt("code");
                    // Both must hold: status true with a code other than 200, or code 200 with
                    // status false, falls through to the toast and empty-list path.
                    if (status){
                        switch (code) {
                            case 200:
                                JSONArray array=response.getJSONArray("result");
                                readAllData(array,handler);
                                // Returning skips the fallback below, because readAllData has
                                // already sent the handler its message.
                                return;
                        }
                    }
                    ToastHelper.Output(context, response.optString("result")); // 服务器给出的原因
                    handler.sendMessage(handler.obtainMessage(0, new ArrayList<MyOrderInfo>())); // 界面按没有订单刷新
                } catch (Exception e) {
                    // If "status" or "code" is missing, only the stack trace is printed; neither a
                    // toast nor a handler message follows, though the dialog is already closed.
                    e.printStackTrace();
                }
            }

            // Passing a null string routes this overload into the one below, so both share the
            // dialog closing and the toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable); // 连不上服务器或出错时带 JSON 的回应
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                pd.cancel();
                ToastHelper.Output(context,context.getResources().getString(R.string.wangluhuanjin));

            }
        });
    }

    /**
     * Builds one MyOrderInfo per array element in order; all fields except "imgurl" are required,
     * so with four orders where the third lacks "price", the handler receives only the first two.
     */
    public static void readAllData(JSONArray data, Handler handler){
        List<MyOrderInfo> list = new ArrayList<>();
        try {

            for (int i=0;i<data.length();i++){
                MyOrderInfo info = new MyOrderInfo();
                JSONObject object = data.getJSONObject(i);
                info.setOrderid(object.getString("id"));
                info.setOrderprice(object.getString("price"));
                info.setOrdergodate(object.getString("godate"));
                info.setOrderaddress(object.getString("address"));
                info.setOrderdate(object.getString("orderdate"));
                info.setOrderstatus(object.getString("status"));
                info.setOrdername(object.getString("name"));
                info.setOrdertype(object.getString("type"));
                // Checked with has() so an order without an image is still added rather than
                // stopping the loop.
                if (object.has("imgurl")){
                    info.setOrderimgUrl(object.getString("imgurl"));
                }
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 某条订单数据不全时，仍显示已读出的订单
        Message message = handler.obtainMessage();
        message.obj = list;
        handler.sendMessage(message);
    }
}
