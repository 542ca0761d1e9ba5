/*
 * Lists the user's orders of one type (such as KEY_TYPE_OFFICIAL or KEY_TYPE_PERSONAL) in a
 * pull-to-refresh list, fetched in a single request with no paging. The view is built and the
 * first load started once, inside onCreateView, then reused when the view is recreated. Pull-down
 * repeats the same request and replaces the adapter's data, while pull-up has no action. Success
 * and failure both end the refresh indicator, and the tip view shows whenever no order is listed.
 */
package com.ralnodor.passenger.program.order.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.program.order.adapter.LvOrderAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 历史订单
 */
@SuppressLint("ValidFragment")
public class OrderHistoryFragment extends Fragment {

    private LvOrderAdapter adapter;
    /**
     * Set by the constructor and restored from the arguments in onCreateView.
     */
    private int orderType;
    private TextView emptyView;
    private PullToRefreshListView listView;
    public static final int KEY_TYPE_OFFICIAL = 1;
    public static final int KEY_TYPE_PERSONAL = 3;
    private View rootView;

    private static final String KEY_ORDER_TYPE = "order_type";

    /** Used by the system when it recreates the fragment; the type comes back from the arguments. */
    public OrderHistoryFragment() {
    }

    /**
     * The type is also kept in the arguments, so it survives when the system recreates the
     * fragment through the no-argument constructor.
     */
    public OrderHistoryFragment(int orderType) {
        this.orderType = orderType;
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ORDER_TYPE, orderType);
        setArguments(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Widgets are bound and the first load started only when the view is first inflated; later
        // calls just detach the kept view from its old parent and return it.
        if (rootView == null) {
            if (getArguments() != null) {
                // The field serves as the default, so missing arguments keep the value already
                // set.
                orderType = getArguments().getInt(KEY_ORDER_TYPE, orderType);
            }
            rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
            initWidget(rootView);
            setupRefresh();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initWidget(View view) {
        //init PULL listview
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_pull_refresh);
        emptyView = (TextView) view.findViewById(R.id.tv_tip);
        // The adapter starts with an empty list until the first response arrives.
        adapter = new LvOrderAdapter(getActivity(), new ArrayList<OrderInfo>(), null);
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        // The type is sent as text; this loadOrders parameter is a String that shadows the int
        // field.
        loadOrders(orderType + "");
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadOrders(orderType + "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void loadOrders(String orderType) {
        Map<String, String> paramsInfoMap = new HashMap<>();
        // String concatenation turns a null token into the text "null" instead of failing.
        paramsInfoMap.put("ptoken", "" + MyInfoHelper.getInstance().getPToken());
        paramsInfoMap.put("order_type", "" + orderType);
        MyParseRules myParseRules = new MyParseRules<OrderInfo>(OrderInfo.class);

        HttpRequest request = new HttpRequest(getActivity(), myParseRules);
        String url = "https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=listOrder";

        // The body is the map turned into JSON, so both fields go as string values.
        request.post(url, new JSONObject(paramsInfoMap), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object response) {
                handleOrders((List) response);
            }

            public void handleOrders(List<OrderInfo> ordersList) {
                // An empty success shows the tip, as a failure does.
                adapter.setData(ordersList);
                listView.onRefreshComplete();
                emptyView.setVisibility(ordersList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                // Failure clears the adapter as well, so rows from an earlier load do not remain
                // under the tip.
                listView.onRefreshComplete();
                emptyView.setVisibility(View.VISIBLE);
                adapter.setData(new ArrayList<OrderInfo>());
            }
        });

    }
}
