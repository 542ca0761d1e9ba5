/*
 * Shows the logged-in user's messages in a pull-to-refresh list, fetched by a POST that sends the
 * stored ptoken. The first load shows a loading indicator; a pull-down repeats the same request.
 * Success replaces the adapter's data and hides the tip view, while failure empties the list and
 * shows the tip. On API 21 and later the status bar is made translucent and a padding image is
 * sized beneath it.
 */
package com.ralnodor.passenger.program.main;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.MessageList;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.LvMessageAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private LvMessageAdapter adapter;
    private TextView tipView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("消息");
        initViews();
        initList();
        // Any exception while adjusting the window or the padding image is only printed, so the
        // screen still opens.
        try {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                ImageView imagePadding = (ImageView) findViewById(R.id.image_padding);
                // Gives the padding image full width and the height CommonUtils.getPaddingHeight
                // returns.
                imagePadding.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.getPaddingHeight(this)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        listView = (PullToRefreshListView) findViewById(R.id.lv_pull_refresh);
        // The adapter starts empty and is filled only by a response.
        adapter = new LvMessageAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);
    }

    private void initList() {
        // The loading indicator is shown only for the first load; pull-down refreshes rely on the
        // list's own indicator.
        setLoadingVisible(true);
        loadMessages();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMessages();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void loadMessages() {
        Map<String, Object> params = new HashMap<String, Object>();
        // String concatenation turns a null token into the text "null" rather than omitting the
        // field.
        params.put("ptoken", ""+ MyInfoHelper.getInstance().getPToken());
        MyParseRules parse = new MyParseRules<>(MessageList.class);
        IHttpRequest request = new HttpRequest(this, parse);
        request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=getMessage", new JSONObject(params), new ResponseCallback() {

            @Override
            public void onSuccess(Object data) {
                onMessagesLoaded((MessageList) data);
            }

            @Override
            public void onStart() {

            }

            // Each success replaces the whole list rather than appending, so a refresh never
            // duplicates items.
            public void onMessagesLoaded(MessageList list) {
                setLoadingVisible(false);
                adapter.setData(list.getData());
                // Ends the pull-down animation; both result paths call it so the indicator does
                // not stay visible.
                listView.onRefreshComplete();
                tipView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                tipView.setVisibility(View.VISIBLE);
                // Clears earlier items so the tip view appears over an empty list.
                adapter.setData(new ArrayList<>());
            }
        });
    }
}
