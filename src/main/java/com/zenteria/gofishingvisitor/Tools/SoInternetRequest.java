/*
 * Forwards a GET with query parameters to HttpClient.get, so the server rewrite in HttpClient.url
 * applies to these requests too.
 */
package com.zenteria.gofishingvisitor.Tools;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zenteria.gofishingvisitor.ui.HttpClient;

/** 带参数的 GET 请求 */
public class SoInternetRequest {
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        HttpClient.get(url, params, handler);
    }
}
