/*
 * Shows the signed-in user's orders in four tabs, filled by a paged POST request and sorted into
 * one list per tab by each order's order_state. refreshOrders resets the paging counters and asks
 * for page 1 with three pages' worth of rows. The scroll listener then asks for later pages of
 * pageSize rows. Each reply either replaces or extends the four tab lists, and switchTab then
 * hands the selected list to the one shared adapter. orderState holds the selected tab key; the
 * intent extra, the tab clicks and every reply all read or set it.
 */
package com.ralnodor.passenger.program.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.order.adapter.LvOrderAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the four tab layouts, which initViews registers.
 */
public class MyOrderActivityOld extends BaseActivity implements View.OnClickListener{
    /**
     * Intent extra key naming the first tab to show; switchTab acts only on "dsp", "ysp", "dzf"
     * and "ywc".
     */
    public static final String KEY_ORDER_STATE = "order_state";
    private PullToRefreshListView listView;
    private TextView emptyTip;
    private LvOrderAdapter adapter;
    /**
     * Only seeds the adapter when it is built; the rows actually shown come from the tab lists
     * through adapter.setData.
     */
    private List<OrderInfo> orderList;
    /**
     * The four tab lists are created in initData and filled by order_state in handleOrders.
     */
    private List<OrderInfo> dspOrders;//待审批
    private List<OrderInfo> yspOrders;//已审批
    private List<OrderInfo> dzfOrders;//待支付
    private List<OrderInfo> ywcOrders;//已完成

    private RelativeLayout dspLayout;
    private RelativeLayout yspLayout;
    private RelativeLayout dzfLayout;
    private RelativeLayout ywcLayout;
    private TextView dspText;
    private TextView yspText;
    private TextView dzfText;
    private TextView ywcText;
    private TextView dspLine;
    private TextView yspLine;
    private TextView dzfLine;
    private TextView ywcLine;

    /**
     * Paging counters, reset by refreshOrders. With 10 and 2, the scroll threshold pageSize *
     * (pageNumber - 1) is 10, so the first extra page is requested once row 10 reaches the top.
     */
    private int pageSize = 10;
    private int pageNumber = 2;
    /**
     * Selected tab key. It stays set across refreshes, so each reply redraws the tab the user last
     * chose.
     */
    private String orderState;

    /**
     * Opens the order history screen from the title bar's right button, which onCreate hides.
     */
    @Override
    public void onTvRightClick() {
        super.onTvRightClick();
        startActivity(new Intent(MyOrderActivityOld.this, OrderHistoryActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder);
        setTitle("我的行程");
        setTvRightBtnVisible(false);
        // initViews must run before initData, because initData starts a request whose reply writes
        // to the list view, adapter and tab views.
        initViews();
        initData();
    }

    private void initViews(){
        // Given to the adapter so a row can send message 0 to reload from page 1. Returning false
        // lets the Handler's own handleMessage see the message as well.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 刷新
                        refreshOrders();
                        break;
                }
                return false;
            }
        });

        emptyTip = (TextView)findViewById(R.id.tv_tip);
        listView = (PullToRefreshListView)findViewById(R.id.lv_pull_refresh);

        dspLayout = (RelativeLayout)findViewById(R.id.rl_dsp);
        yspLayout = (RelativeLayout)findViewById(R.id.rl_ysp);
        dzfLayout = (RelativeLayout)findViewById(R.id.rl_dzf);
        ywcLayout = (RelativeLayout)findViewById(R.id.rl_ywc);

        dspText = (TextView)findViewById(R.id.tv_dsp);
        yspText = (TextView)findViewById(R.id.tv_ysp);
        dzfText = (TextView)findViewById(R.id.tv_dzf);
        ywcText = (TextView)findViewById(R.id.tv_ywc);

        dspLine = (TextView)findViewById(R.id.line_dsp);
        yspLine = (TextView)findViewById(R.id.line_ysp);
        dzfLine = (TextView)findViewById(R.id.line_dzf);
        ywcLine = (TextView)findViewById(R.id.line_ywc);

        orderList = new ArrayList<OrderInfo>();
        adapter = new LvOrderAdapter(this, orderList, handler);
        listView.setAdapter(adapter);

        dspLayout.setOnClickListener(this);
        yspLayout.setOnClickListener(this);
        dzfLayout.setOnClickListener(this);
        ywcLayout.setOnClickListener(this);

        // Pulling down reloads from page 1. Pulling up does nothing, because later pages come from
        // the scroll listener instead.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                refreshOrders();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: pageNumber 2 and pageSize 10 give a threshold of 10, so row 10 at the
                // top makes pageNumber 3 and loads page 4. The next load waits for row 20.
                // Requiring firstVisibleItem != 0 keeps a list at its top from loading.
                if (firstVisibleItem >= pageSize * (pageNumber - 1) && firstVisibleItem != 0) {
                    pageNumber++;
                    // The first load holds three pages, so the pages of pageSize after it start
                    // one further on: page 4 follows it.
                    loadOrders(pageNumber + 1, pageSize);
                }
            }
        });
    }

    private void initData(){
        dspOrders = new ArrayList<OrderInfo>();
        yspOrders = new ArrayList<OrderInfo>();
        dzfOrders = new ArrayList<OrderInfo>();
        ywcOrders = new ArrayList<OrderInfo>();

        Intent intent = getIntent();
        // An empty extra is treated like a missing one. orderState then stays null until the first
        // reply sets it to "dsp".
        if (intent.getStringExtra(KEY_ORDER_STATE) != null && !intent.getStringExtra(KEY_ORDER_STATE).equals("")){
            orderState = intent.getStringExtra(KEY_ORDER_STATE);
        }
        refreshOrders();
    }

    private void refreshOrders(){
        // Puts the counters back to their first-load values, so the scroll threshold starts over
        // at 10 rows after each refresh.
        pageNumber = 2;
        pageSize = 10;
        orderList = new ArrayList<OrderInfo>();
        // 每次加载3倍的条数列表
        loadOrders(1, pageSize * 3);
    }

    private void loadOrders(final int pageNum, final int size) {
        Map<String, Object> requestMap = new HashMap<String, Object>();
        JSONObject obj = new JSONObject();
        try {
            // The filter key depends on the role id: "2" filters by passenger_id and "3" by
            // approval_id, both using getPassengerId. Any other role sends an empty where_json
            // object.
            if (MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("2")) {
                obj.put("passenger_id", MyInfoHelper.getInstance().getPassengerId());
            }else if (MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("3")){
                obj.put("approval_id", MyInfoHelper.getInstance().getPassengerId());
            }else if (MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("57")){
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestMap.put("where_json", obj.toString());
        // joins is sent as a JSON array string, and page and pagenum as decimal strings, not
        // numbers.
        requestMap.put("joins", "[\"car\",\"driver\",\"fee\",\"gps\",\"plus\"]");
        requestMap.put("page", pageNum + "");
        requestMap.put("pagenum", size + "");
        MyParseRules myParseRules = new MyParseRules(OrderInfo.class);
        IHttpRequest httpRequest = new HttpRequest(this, myParseRules);
        setLoadingVisible(true);
        // A refresh asks for page 1 and its reply replaces all four tab lists; a scroll asks for
        // a later page and its reply is added to them.
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getOrder", new JSONObject(requestMap), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object obj) {
                handleOrders((List<OrderInfo>) obj);
            }

            public void handleOrders(List<OrderInfo> data){
                // The tab lists are cleared before sorting the first page so it fully replaces the
                // previous reply instead of duplicating orders.
                if (pageNum == 1) {
                    dspOrders.clear();
                    yspOrders.clear();
                    dzfOrders.clear();
                    ywcOrders.clear();
                }
                // Sorting by order_state: 1 goes to dsp, 2 or 3 to ysp, 4 to 10 to dzf and 11 to
                // ywc. Any other state, such as 0 or 12, is dropped from every tab.
                for (int i = 0;i<data.size();i++){
                    if (data.get(i).getOrder_state() == 1){
                        dspOrders.add(data.get(i));
                    } else if (data.get(i).getOrder_state() == 2 || data.get(i).getOrder_state() == 3){
                        yspOrders.add(data.get(i));
                    } else if (data.get(i).getOrder_state() == 11){
                        ywcOrders.add(data.get(i));
                    }else if (data.get(i).getOrder_state() > 3 && data.get(i).getOrder_state() < 11){
                        dzfOrders.add(data.get(i));
                    }
                }

                // With no tab chosen by the intent or a click, the first reply selects "dsp".
                if (orderState == null || orderState.equals("")){
                    orderState = "dsp";
                }
                // Re-sets the adapter from the selected tab list, so orders appended from a later
                // page appear as well.
                switchTab(orderState);
                setLoadingVisible(false);
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                // The empty tip is shown only when the list holds no orders.
                if (adapter.getCount() == 0) {
                    emptyTip.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab stores its key in orderState, so a later refresh or page reply redraws the same
        // tab.
        switch (v.getId()){
            case R.id.rl_dsp:
                orderState = "dsp";
                switchTab(orderState);
                break;
            case R.id.rl_ysp:
                orderState = "ysp";
                switchTab(orderState);
                break;
            case R.id.rl_dzf:
                orderState = "dzf";
                switchTab(orderState);
                break;
            case R.id.rl_ywc:
                orderState = "ywc";
                switchTab(orderState);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen tab's text and shows its underline while dimming the other three. It
     * then shows that tab's list, or the empty tip if the list has no orders. A key outside the
     * four known ones changes nothing.
     */
    private void switchTab(String tab){
        if (tab.equals("dsp")){
            dspText.setTextColor(getResources().getColor(R.color.color_ios_sure));
            yspText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            dzfText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            ywcText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            dspLine.setVisibility(View.VISIBLE);
            yspLine.setVisibility(View.GONE);
            dzfLine.setVisibility(View.GONE);
            ywcLine.setVisibility(View.GONE);
            // An empty tab hides the list view instead of passing an empty list to the adapter, so
            // the adapter keeps its previous rows until another tab has data.
            if (dspOrders != null && dspOrders.size() > 0){
                adapter.setData(dspOrders);
                listView.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.GONE);
            }else{
                listView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            }
        }else if (tab.equals("ysp")){
            dspText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            yspText.setTextColor(getResources().getColor(R.color.color_ios_sure));
            dzfText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            ywcText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            dspLine.setVisibility(View.GONE);
            yspLine.setVisibility(View.VISIBLE);
            dzfLine.setVisibility(View.GONE);
            ywcLine.setVisibility(View.GONE);
            if (yspOrders != null && yspOrders.size() > 0){
                adapter.setData(yspOrders);
                listView.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.GONE);
            }else{
                listView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            }
        }else if (tab.equals("dzf")){
            dspText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            yspText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            dzfText.setTextColor(getResources().getColor(R.color.color_ios_sure));
            ywcText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            dspLine.setVisibility(View.GONE);
            yspLine.setVisibility(View.GONE);
            dzfLine.setVisibility(View.VISIBLE);
            ywcLine.setVisibility(View.GONE);
            if (dzfOrders != null && dzfOrders.size() > 0){
                adapter.setData(dzfOrders);
                listView.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.GONE);
            }else{
                listView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            }
        }else if (tab.equals("ywc")){
            dspText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            yspText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            dzfText.setTextColor(getResources().getColor(R.color.color_tv_normal));
            ywcText.setTextColor(getResources().getColor(R.color.color_ios_sure));
            dspLine.setVisibility(View.GONE);
            yspLine.setVisibility(View.GONE);
            dzfLine.setVisibility(View.GONE);
            ywcLine.setVisibility(View.VISIBLE);
            if (ywcOrders != null && ywcOrders.size() > 0){
                adapter.setData(ywcOrders);
                listView.setVisibility(View.VISIBLE);
                emptyTip.setVisibility(View.GONE);
            }else{
                listView.setVisibility(View.GONE);
                emptyTip.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        // Android calls this after onCreate and on every return to the screen, so each time the
        // activity becomes visible the lists reload from page 1.
        super.onResume();
        refreshOrders();
    }
}
