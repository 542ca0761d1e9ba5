/*
 * Shows a web page in a WebView, titled from the KEY_TITLE extra. If the starting Intent carries a
 * KEY_URL, that address is loaded at once. Otherwise the KEY_TYPE value, defaulting to KEY_1, is
 * posted with the stored ptoken, and the URL in the reply is loaded. Both paths store the address
 * in the url field before loadPage reads it.
 */
package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.Url;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    public static final String KEY_TYPE = "key_type";

    /**
     * Values for the KEY_TYPE extra, sent to the server as the type parameter.
     */
    public static final int KEY_1 = 1;
    public static final int KEY_2 = 2;
    public static final int KEY_3 = 3;

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        setTitle(getIntent().getStringExtra(KEY_TITLE) + "");
        setRightBtnVisible(false);
        initViews();
        initData();
    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.webView1);
    }

    private void initData() {

        Intent intent = getIntent();

        url = intent.getStringExtra(KEY_URL);
        if (TextUtils.isEmpty(url)) {
            // Only an empty or missing KEY_URL triggers the server lookup.
            requestPageUrl(intent.getIntExtra(KEY_TYPE, KEY_1));
        } else {
            loadPage();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the WebView releases its resources when the activity goes away.
        if (webView != null) {
            webView.destroy();
        }
    }

    private void requestPageUrl(int type) {
        Map<String, Object> parameterMap = new HashMap<>();
        // Both parameters are sent as strings.
        parameterMap.put("ptoken", MyInfoHelper.getInstance().getPToken() + "");
        parameterMap.put("type", type + "");

        MyParseRules<Url> parseRules = new MyParseRules<>(Url.class);
        HttpRequest request = new HttpRequest(this, parseRules);
        request.postAll("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN&_refuladdress=getWebPage",
                new JSONObject(parameterMap), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object result) {
                handleUrl((Url) result);
            }

            @Override
            public void onFailure(Result fail) {
                super.onFailure(fail);

            }

            void handleUrl(Url result) {

                // A response without a URL loads nothing, so the WebView stays blank.
                if (result != null && result.getUrl() != null) {
                    url = result.getUrl();
                    loadPage();
                }

            }
        });
    }

    private void loadPage() {
        webView.loadUrl(url);

        // Links tapped in the page open in this same WebView, and returning true stops the system
        // from handing them to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;

            }
        });
    }
}
