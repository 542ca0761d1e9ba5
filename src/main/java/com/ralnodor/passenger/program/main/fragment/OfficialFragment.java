/*
 * Official car-use home screen: a pull-to-refresh list of orders under a header holding a banner
 * pager and a pending count. A button opens CharteredActivity, and the count area opens
 * CheckOrderActivity. The view is built once and cached. Setup wires the widgets, adds the header,
 * binds the listeners and requests the count. After that, every onResume and every pull-down
 * reloads the count and the orders. All three requests post the user's token as JSON to one
 * endpoint that differs only in its address parameter. Their callbacks update the views and hide
 * the loading layout.
 */
package com.ralnodor.passenger.program.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.BannerInfo;
import com.ralnodor.passenger.bean.CheckNum;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.view.dialog.MyADPager;
import com.ralnodor.passenger.program.main.CharteredActivity;
import com.ralnodor.passenger.program.order.CheckOrderActivity;
import com.ralnodor.passenger.program.order.adapter.LvOrderAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OfficialFragment extends Fragment {
    public static final String KEY_OBJECT_MYORDER = "key_object_myorder";
    public static final String KEY_DRIVERID = "key_driverid";
    public static final String KEY_CARID = "key_carid";

    public static boolean KEY_REFRESH = false;
    private PullToRefreshListView listView;
    private LinearLayout loadingLayout;
    private LvOrderAdapter orderAdapter;
    private View rootView;
    private MyADPager adPager;
    private TextView applyView;

    private TextView checkNumView;
    private RelativeLayout checkLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept in a field, so returning to this fragment reuses it with its
        // loaded data. A reused view is first detached from its old parent, because a view that
        // still has a parent cannot be added to another.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_official, container, false);
            initWidget(rootView);
            bindListeners();
            // onResume runs after this, so on first display the count is requested twice: once
            // here and once through refresh.
            loadCheckNum();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refreshes the count and the order list, including the first resume after
        // the view is built.
        refresh();
    }

    private void initWidget(View v) {
        listView = (PullToRefreshListView) v.findViewById(R.id.lv_pull_refresh);

        applyView = (TextView) v.findViewById(R.id.tv_apply);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_main_official, null);
        checkNumView = (TextView) headView.findViewById(R.id.tv_checknum);
        checkLayout = (RelativeLayout) headView.findViewById(R.id.relative_check);


        loadingLayout = (LinearLayout) v.findViewById(R.id.linear_load_base);
        // Stays visible until the first orders response arrives or one of the requests fails.
        loadingLayout.setVisibility(View.VISIBLE);

        // The header is added before setAdapter, the order older ListView versions require for
        // header views; it scrolls together with the orders.
        listView.getRefreshableView().addHeaderView(headView);
        adPager = (MyADPager) headView.findViewById(R.id.view_adpager);
        // The adapter starts with an empty list, so the list shows no orders until loadOrders
        // delivers them.
        orderAdapter = new LvOrderAdapter(getActivity(), new ArrayList<OrderInfo>(), null);
        listView.setAdapter(orderAdapter);

        // Banners are fetched only when the view is first built, not on refresh.
        loadBanners();
    }

    private void bindListeners() {
        applyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CharteredActivity.class);
                getActivity().startActivity(intent);
            }
        });

        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CheckOrderActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Whether the approval entry is shown is read from MyInfoHelper only once, when listeners
        // are bound; a later change shows only after the view is rebuilt.
        if (MyInfoHelper.getInstance().isCheck()) {
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }


        // Only pull-down is handled, and it reloads everything; pull-up does nothing, so no
        // further pages are fetched.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    private void refresh() {
        loadCheckNum();
        loadOrders();
    }

    private void loadOrders() {
        Map<String, String> params = new HashMap<>();
        // The empty-string prefix turns the token into text, so a null token is sent as the string
        // "null".
        params.put("ptoken", "" + MyInfoHelper.getInstance().getPToken());
        MyParseRules<OrderInfo> myParseRules = new MyParseRules(OrderInfo.class);
        new HttpRequest(getActivity(), myParseRules)
                .post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=listOrder",
                        new JSONObject(params), new ResponseCallback<List<OrderInfo>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<OrderInfo> result) {
                        // The whole response list replaces the adapter's data, then the loading
                        // layout hides and the pull indicator closes.
                        onOrdersLoaded(result);
                    }

                    private void onOrdersLoaded(List<OrderInfo> result) {
                        orderAdapter.setData(result);
                        loadingLayout.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(Result failureResult) {
                        super.onFailure(failureResult);
                        // Both the loading layout and the pull indicator are cleared on failure,
                        // so the screen does not stay stuck loading.
                        loadingLayout.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                    }
                });
    }

    private void loadCheckNum() {
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", "" + MyInfoHelper.getInstance().getPToken());
        MyParseRules<CheckNum> myParseRules = new MyParseRules(CheckNum.class);
        new HttpRequest(getActivity(), myParseRules)
                .post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=approval_order_number",
                        new JSONObject(params), new ResponseCallback<CheckNum>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(CheckNum result) {
                        onCheckNumLoaded(result);
                    }

                    private void onCheckNumLoaded(CheckNum result) {
                        // The prefix makes the count a String, so it is shown as text whatever
                        // numeric type getCount returns.
                        checkNumView.setText("" + result.getCount());
                    }

                    @Override
                    public void onFailure(Result failureResult) {
                        super.onFailure(failureResult);
                        // This failure only hides the loading layout; the pull indicator is closed
                        // by the orders request started alongside it in refresh.
                        loadingLayout.setVisibility(View.GONE);
                    }
                });
    }

    private void loadBanners() {
        Map<String, String> params = new HashMap<>();
        params.put("ptoken", "" + MyInfoHelper.getInstance().getPToken());
        MyParseRules<BannerInfo> myParseRules = new MyParseRules(BannerInfo.class);
        new HttpRequest(getActivity(), myParseRules)
                .post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_API_TOKEN&_refuladdress=getBanner",
                        new JSONObject(params), new ResponseCallback<List<BannerInfo>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<BannerInfo> result) {
                        onBannersLoaded(result);
                    }

                    private void onBannersLoaded(List<BannerInfo> result) {
                        // Each banner's image value is turned into a string in response order; a
                        // null image becomes "null" in the list given to the pager.
                        List<String> list = new ArrayList<>();
                        for (BannerInfo bannerInfo : result) {
                            list.add("" + bannerInfo.getImage());
                        }
                        adPager.setImageUrl(list);
                    }

                    @Override
                    public void onFailure(Result failureResult) {
                        super.onFailure(failureResult);
                        // A banner failure also clears the loading layout and the pull indicator,
                        // even though banners load only during setup.
                        loadingLayout.setVisibility(View.GONE);
                        listView.onRefreshComplete();
                    }
                });
    }

}
