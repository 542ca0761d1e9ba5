/*
 * Shows one tab of orders, chosen by the order_state argument, in a pull-to-refresh list. The view
 * is built once and reused across onCreateView calls, and page 1 is requested when it is first
 * built. getOrderList builds a filter from the user's role and the tab's states, then replaces or
 * extends the orders list the adapter shows, while lastPageList decides whether a pull-up may
 * fetch more. Row clicks open one of two order screens with the order attached; cancel and 打回 post
 * through send, whose success posts a refresh event naming the states whose tabs should reload.
 */
package com.ralnodor.passenger.program.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.eventbus.EventBusData;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.program.order.OrderDetailCheckActivity;
import com.ralnodor.passenger.program.order.OrderDetailUseCarActivity;
import com.ralnodor.passenger.program.order.adapter.LvOrderAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 我的行程: the orders of one tab, 8 per page. Pull-down reloads page 1, pull-up loads the next
 * page. A row opens the trip screen; its buttons open the screen where that action is done, but
 * 打回, and 取消用车 for all but a passenger, which are done here.
 */
public class MyOrderFragment extends Fragment implements LvOrderAdapter.OnClickSubscribe {

    /**
     * Argument key holding the tab's state.
     */
    public static final String CODE_ORDER_STATE = "order_state";
    /**
     * Sent as pagenum and compared with each page's size to tell whether more pages exist.
     */
    private static final int PAGE_SIZE = 8;
    /** Set once the view is built; MyOrderActivity refreshes only fragments that have it. */
    public PullToRefreshListView mRefreshListView;
    /**
     * The page last requested: pull-down sets it to 1, pull-up adds one, and a failed later page
     * steps it back.
     */
    public int page = 1;
    private int orderState;
    private TextView emptyView;
    private LinearLayout loadingView;
    private LvOrderAdapter adapter;
    /**
     * Shared with the adapter and changed in place, then handed to setData again after each load.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    /**
     * Starts empty, so a pull-up before the first page arrives shows the no-more-data toast.
     */
    private List<OrderInfo> lastPageList = new ArrayList<>();
    private View rootView;

    public static MyOrderFragment newInstance(int orderState) {
        MyOrderFragment fragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CODE_ORDER_STATE, orderState);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeping rootView keeps the loaded rows and page when the view is asked for again; it is
        // detached from its old parent first, because a view that still has a parent cannot be
        // added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_order, container, false);
            initWidget(rootView);
            getOrderList(page);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initWidget(View view) {
        // Read before the adapter is made, since the adapter also takes the tab's state.
        orderState = getArguments().getInt(CODE_ORDER_STATE);
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_pull_refresh);
        emptyView = (TextView) view.findViewById(R.id.tv_tip);
        loadingView = (LinearLayout) view.findViewById(R.id.linear_load_newmain);
        adapter = new LvOrderAdapter(getActivity(), orders, orderState);
        adapter.setOnClickListener(this);
        mRefreshListView.setAdapter(adapter);
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at page 1, whose result replaces the list.
                page = 1;
                getOrderList(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A page shorter than the page size was the last one.
                if (lastPageList == null || lastPageList.size() < PAGE_SIZE) {
                    ToastUtil.showToast(getResources().getString(R.string.no_more_data));
                    mRefreshListView.onRefreshComplete();
                } else {
                    page += 1;
                    getOrderList(page);
                }
            }
        });
    }

    /**
     * The states a tab lists, as MainActivity opens them: 已审批 holds 2 and 4, 已派车 5 to 8,
     * 待确认 9 and 10; the other tabs their own state.
     */
    private static String tabStates(int tab) {
        // Example: tab 5 sends "5,6,7,8" and tab 3 sends "3".
        switch (tab) {
            case 2:
                return "2,4";
            case 5:
                return "5,6,7,8";
            case 9:
                return "9,10";
            default:
                return tab + "";
        }
    }

    /**
     * Loads one page of this tab's orders: a passenger sees the orders he rides in or placed, an
     * approver those he approves, the area roles 93-95 those placed in their area, the dispatchers
     * all of the state. Page 1 replaces the list, later pages add to it.
     */
    public void getOrderList(final int pageNum) {
        JSONObject body = null;
        try {
            JSONObject where = new JSONObject();
            JSONObject whereOr = new JSONObject();
            String roleId = MyInfoHelper.getInstance().getUserInfo().getRole_id();
            // Role 2 matches either passenger_id or place_id through whereOr; the other filters
            // sit in where, next to the state list.
            if ("2".equals(roleId)) {
                whereOr.put("passenger_id", MyInfoHelper.getInstance().getPassengerId());
                whereOr.put("place_id", MyInfoHelper.getInstance().getPassengerId());
            } else if ("3".equals(roleId)) {
                where.put("approval_id", MyInfoHelper.getInstance().getPassengerId());
            } else if ("93".equals(roleId) || "94".equals(roleId) || "95".equals(roleId)) {
                where.put("place_area_code", MyInfoHelper.getInstance().getUserInfo().getArea_code());
            }
            where.put("order_state", new JSONArray().put("in").put(tabStates(orderState)));
            Map<String, String> params = new HashMap<>();
            params.put("where_json", where.toString());
            // whereOr is sent only when it has fields, so only role 2 sends it.
            if (whereOr.length() > 0) {
                params.put("whereOr", whereOr.toString());
            }
            params.put("page", pageNum + "");
            params.put("pagenum", PAGE_SIZE + "");
            // The string params go in first, then joins is added as a JSON array, which the
            // String-only map cannot hold.
            body = new JSONObject(params);
            body.put("joins", new JSONArray().put("car").put("driver").put("fee").put("gps").put("plus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingView.setVisibility(View.VISIBLE);
        HttpRequest request = new HttpRequest(getActivity(), new MyParseRules<OrderInfo>(OrderInfo.class));
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getOrder", body, new ResponseCallback<List<OrderInfo>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<OrderInfo> data) {
                loadingView.setVisibility(View.GONE);
                mRefreshListView.onRefreshComplete();
                // Kept even when null; the pull-up check treats null like a short page, as the
                // last one.
                lastPageList = data;
                // Page 1 clears the list first, so a pull-down replaces the rows rather than
                // repeating them.
                if (pageNum == 1) {
                    orders.clear();
                }
                if (data != null) {
                    orders.addAll(data);
                }
                adapter.setData(orders);
                // The empty tip depends on the whole list, not on this page alone.
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                loadingView.setVisibility(View.GONE);
                mRefreshListView.onRefreshComplete();
                // A failed next page is asked for again on the next pull-up.
                if (pageNum > 1) {
                    // Example: page 3 fails, page goes back to 2, and the next pull-up asks for 3
                    // again.
                    page = pageNum - 1;
                }
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * position indexes the orders list, the same list the adapter shows; the order is attached
     * under key_object_myorder.
     */
    private void openOrder(Class<?> screen, int position) {
        Intent intent = new Intent(getActivity(), screen);
        intent.putExtra("key_object_myorder", orders.get(position));
        startActivity(intent);
    }

    /** A trip under way (5 dispatched to 10 awaiting rating) opens the live-trip screen, any other order its detail. */
    @Override
    public void onItemClick(int position) {
        // Example: a state 7 order opens OrderDetailUseCarActivity and a state 4 order opens
        // OrderDetailCheckActivity.
        int state = orders.get(position).getOrder_state();
        openOrder(state >= 5 && state <= 10 ? OrderDetailUseCarActivity.class : OrderDetailCheckActivity.class, position);
    }

    /** 立即派车 is done on the dispatch screen, 改派 (state 5) on the trip screen. */
    @Override
    public void onUseCarClick(int position) {
        openOrder(orders.get(position).getOrder_state() == 5 ? OrderDetailUseCarActivity.class : OrderDetailCheckActivity.class, position);
    }

    /** A passenger cancels on the trip screen; the others give a reason here, as on the detail screens. */
    @Override
    public void onCancelOrderClick(final int position) {
        String roleId = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        if ("2".equals(roleId)) {
            openOrder(OrderDetailUseCarActivity.class, position);
            return;
        }
        // close_chcek is "2" for roles 4 and 57 and "3" for any other non-passenger role.
        final String chcek = "4".equals(roleId) || "57".equals(roleId) ? "2" : "3";
        MyEditDialog editDialog = new MyEditDialog(getActivity());
        editDialog.show();
        // Touching outside does not close it, so it stays until the user acts on it.
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.setTitle("取消订单");
        editDialog.setEditTitle("请输入取消理由:");
        editDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
            @Override
            public void getContent(String content) {
                Map<String, Object> map = new HashMap<>();
                map.put("order_id", "" + orders.get(position).getOrder_id());
                map.put("close_chcek", chcek);
                map.put("close_note", content);
                // On success the tabs of states 2, 5 and 12 are told to reload.
                send("closeOrder", map, "取消订单成功", 2, 5, 12);
            }
        });
    }

    @Override
    public void onTurnOrderClick(int position) {
        openOrder(OrderDetailCheckActivity.class, position);
    }

    @Override
    public void onBorrowClick(int position) {
        openOrder(OrderDetailCheckActivity.class, position);
    }

    /** 打回: the borrowed order goes back to the passenger's unit. */
    @Override
    public void onBorrowBackClick(int pos) {
        Map<String, Object> params = new HashMap<>();
        // Every value is sent as a string.
        params.put("company_id", orders.get(pos).getPassenger_company_id() + "");
        params.put("order_id", orders.get(pos).getOrder_id() + "");
        params.put("push", "0");
        // Only the tab of state 2 reloads after 打回.
        send("editOrder", params, "打回成功！", 2);
    }

    /** Sends a row's action; once done, the toast, and the tabs of these states reload. */
    private void send(String method, Map<String, Object> params, final String done, final Integer... states) {
        loadingView.setVisibility(View.VISIBLE);
        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        HttpRequest request = new HttpRequest(getActivity(), parseRules);
        // The body is the params map as a JSON object; the reply is parsed as a String, which
        // onSuccess does not read.
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=" + method, new JSONObject(params), new ResponseCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                loadingView.setVisibility(View.GONE);
                ToastUtil.showToast(done);
                EventBusData eventBusData = new EventBusData();
                // msg_refresh_order with its state list is the event that tells the screens
                // listening on the bus which tabs to reload.
                eventBusData.setMsgType("msg_refresh_order");
                // The varargs array is wrapped as a list, so the states go out in the order the
                // caller gave them.
                eventBusData.setOrderState(Arrays.asList(states));
                EventBus.getDefault().post(eventBusData);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                // After the base callback's handling only the loading view is hidden; no tab is
                // told to reload.
                loadingView.setVisibility(View.GONE);
            }
        });
    }
}
