package com.zenteria.gofishingvisitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zenteria.gofishingvisitor.Tools.ASimpleCache;
import com.zenteria.gofishingvisitor.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static java.nio.charset.StandardCharsets.UTF_8;

import backend.BackendStub;

/** 测试公用：后台替身、等待主线程消息、真实登录流程 */
public final class TestSupport {
    public static BackendStub server;

    /** 启动后台替身一次，并让 App 的地址设置指向它 */
    public static synchronized BackendStub server() {
        if (server == null) {
            server = BackendStub.start(0);
        }
        System.setProperty("gofishing.server", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** 一边跑主线程消息一边等，直到条件成立（最多约 10 秒） */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** 测试直接向后台替身发请求（准备数据或查看结果）；form 为 null 时是 GET */
    public static JSONObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
    }

    /** 列表第 position 行里 id 那个 TextView 的文字 */
    public static String rowText(AdapterView<?> list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** 通过登录界面用验证码登录，返回用户 id */
    public static String login(final String tel) throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.EditText et_tel = login.findViewById(R.id.et_tel);
        android.widget.EditText et_code = login.findViewById(R.id.et_code);
        et_tel.setText(tel);
        login.findViewById(R.id.bt_get_code).performClick();
        waitFor(() -> server().lastCode(tel) != null);
        et_code.setText(server().lastCode(tel));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        return ASimpleCache.get(login).getAsString("id");
    }
}
