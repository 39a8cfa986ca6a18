/*
 * Loads the URL passed in the link extra into a WebView with JavaScript enabled. Both the return
 * button and the back key close the screen with a slide-to-the-right animation.
 */
package com.zenteria.gofishingvisitor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zenteria.gofishingvisitor.R;

/**
 * 显示首页广告、活动链接的网页
 */
public class ShowWebViewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webview_layout);
        WebView web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient()); // 在本页面内打开链接
        // getExtras must be non-null and must carry link; GuidePageAdapter supplies it when a
        // banner is tapped.
        web_view.loadUrl(getIntent().getExtras().getString("link"));
        Button btn_return = (Button) findViewById(R.id.btn_return);
        btn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowWebViewActivity.this.finish();
                ShowWebViewActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_form_right);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back finishes with the custom animation, and the event is still
        // handed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            overridePendingTransition(R.anim.in_from_left,
                    R.anim.out_form_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
