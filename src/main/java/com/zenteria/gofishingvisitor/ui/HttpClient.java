/*
 * Sends every GET and POST through one shared AsyncHttpClient. Before each request, url rewrites
 * the scheme and host of the given address to the gofishing.server system property when that
 * property is set. zone and upPort derive upload settings from the same property, while getWeek
 * and getDate are date helpers with no network part.
 */
package com.zenteria.gofishingvisitor.ui;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.qiniu.android.storage.Zone;

import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 网络请求的公共入口
 * 服务器地址只在这里读取：系统属性 gofishing.server（如 http://127.0.0.1:8889）
 * 不设置时使用代码中写的地址
 */
public class HttpClient {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    private static AsyncHttpClient client = new AsyncHttpClient();

    /** 把代码中的服务器地址换成设置的地址 */
    public static String url(String url) {
        String server = System.getProperty("gofishing.server");
        return server == null ? url : url.replaceFirst("^http://[^/]+", server);
    }

    /** 七牛上传区域，跟随服务器设置 */
    public static Zone zone() {
        String server = System.getProperty("gofishing.server");
        if (server == null) {
            return Zone.zone0;
        }
        String host = URI.create(server).getHost();
        return new Zone(host, host, host, host);
    }

    /** 七牛上传端口，跟随服务器设置 */
    public static int upPort() {
        String server = System.getProperty("gofishing.server");
        // URI.getPort gives -1 when the property has no explicit port.
        return server == null ? 80 : URI.create(server).getPort();
    }

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url(url), handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url(url), params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url(url), params, handler);
    }

    /** 日期对应的星期 */
    public static String getWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK,
        // which starts with Sunday.
        return WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyy-MM-dd 的日期加减天数，格式不对时返回 null */
    public static Calendar getDate(String day, int offset) {
        try {
            Calendar calendar = Calendar.getInstance();
            // A new formatter is made on each call, so no SimpleDateFormat state is shared between
            // callers. An offset of -1 steps back one day, rolling across month and year ends.
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
            calendar.add(Calendar.DAY_OF_MONTH, offset);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
