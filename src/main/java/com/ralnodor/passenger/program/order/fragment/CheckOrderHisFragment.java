/*
 * Shows one type of order history (the type argument, such as KEY_TYPE_CHECKED or KEY_TYPE_BACK)
 * in a pull-to-refresh list, loaded from a server call eight rows per page. Setup is lazy:
 * whichever of onActivityCreated or setUserVisibleHint first finds the list unbuilt while the
 * fragment is visible binds the widgets and loads the first page. Pull-down resets the shared page
 * counter to 1 and replaces the rows; pull-up advances the counter and appends, unless the last
 * response held fewer than eight rows. Each response fills historyList, which feeds the adapter,
 * and lastPageList, which decides the next pull-up.
 */
package com.ralnodor.passenger.program.order.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.program.order.adapter.LvCheckOrdHisAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调度历史订单
 */
public class CheckOrderHisFragment extends Fragment {


    private LvCheckOrdHisAdapter adapter;
    /**
     * Read from the arguments in initWidget, -1 when absent, and sent to the server as
     * order_state.
     */
    private int orderType;
    private TextView emptyView;
    private PullToRefreshListView listView;
    private LinearLayout loadingView;
    public static final int KEY_TYPE_CHECKED = 1; //已审
    public static final int KEY_TYPE_BACK = 2; //退单
    public static final String CODE_TYPE = "type";
    /**
     * All rows loaded so far across pages; cleared when a page-1 response arrives, then handed to
     * the adapter.
     */
    private List<OrderInfo> historyList = new ArrayList<>();
    /**
     * Rows of the most recent successful response; it starts empty, so a pull-up before any
     * response is already treated as the last page.
     */
    private List<OrderInfo> lastPageList = new ArrayList<>();
    /**
     * Page number of the latest request; the pull handlers move it and onFailure steps it back.
     */
    public int page = 1;
    private View rootView;

    /**
     * The type goes into the arguments rather than a field, so it survives when the system
     * recreates the fragment.
     */
    public static CheckOrderHisFragment newInstance(int type) {
        CheckOrderHisFragment fragment = new CheckOrderHisFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CODE_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation; a view still attached to its old
        // parent must be detached first, because Android rejects adding a child that already has a
        // parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_check_his, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Loads only if the fragment is already visible at this point; the listView null check
        // makes setup run once, whichever of this and setUserVisibleHint gets there first.
        if (listView == null && getUserVisibleHint()) {
            Log.i("log","初始化数据，进来了1");
            initWidget(rootView);
            setupRefresh();
        }
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the view is added and shown, so a hint that arrives earlier
        // leaves setup to onActivityCreated.
        if (listView == null && isVisibleToUser && isVisible()) {
            Log.i("log","初始化数据，进来了2");
            initWidget(rootView);
            setupRefresh();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * Ends the pull indicator once its delayed message arrives; onDestroy drops pending messages
     * so this never runs after the fragment is destroyed.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            listView.onRefreshComplete();
            return false;
        }
    });

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

    }

    private void initWidget(View view) {
        orderType = getArguments().getInt(CODE_TYPE, -1);
        //init PULL listview
        listView = (PullToRefreshListView) view.findViewById(R.id.lv_pull_refresh);
        loadingView = (LinearLayout) view.findViewById(R.id.linear_load_newmain);
        emptyView = (TextView) view.findViewById(R.id.tv_tip);
        adapter = new LvCheckOrdHisAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        loadOrders(orderType + "", page);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadOrders(orderType + "", page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page size is 8 (pagenum in loadOrders): if page 2 returned 8 rows, pull-up asks
                // for page 3; if it returned 5, it only toasts. A null lastPageList skips the
                // check and requests the next page.
                if (lastPageList != null && lastPageList.size() < 8) {
                    //返回数据小于8条数据表明已经没有数据了
                    ToastUtil.showToast(getResources().getString(R.string.no_more_data));
                    // The library is left in its refreshing state until onRefreshComplete, here
                    // called 500 ms later so the pull-up gesture ends visibly.
                    refreshHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    // page is increased here, reset on pull-down and stepped back by a failed load.
                    page += 1;
                    loadOrders(orderType + "", page);
                }
            }
        });
    }

    /**
     * pageNum is final so the callbacks compare against the page this request asked for, not the
     * page field, which later pulls may have changed.
     */
    private void loadOrders(String orderState, final int pageNum) {

        Map<String, String> paramsInfoMap = new HashMap<>();
        JSONObject object = new JSONObject();
        String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        String area_code = MyInfoHelper.getInstance().getUserInfo().getArea_code();
        JSONObject jsonObject = null;
        try {

            // Roles "93" to "95" filter by the user's area code, and "94" and "95" also add a
            // source filter as the array ["in", "2,3,4"] or ["in", "2,4"]; any other role filters
            // by approval_id set to its own passenger id.
            if (role_id.equals("93")) {
                object.put("place_area_code", area_code);
            } else if (role_id.equals("94")) {
                object.put("place_area_code", area_code);
                JSONArray sourceJson = new JSONArray();
                sourceJson.put("in");
                sourceJson.put("2,3,4");
                object.put("source", sourceJson);
            } else if (role_id.equals("95")) {
                object.put("place_area_code", area_code);
                JSONArray sourceJson = new JSONArray();
                sourceJson.put("in");
                sourceJson.put("2,4");
                object.put("source", sourceJson);
            } else
            {
                object.put("approval_id", MyInfoHelper.getInstance().getPassengerId()); //审查人ID
            }
            object.put("order_state", orderState);  //订单状态
            // The filter travels as JSON text in a string field, not as a nested object.
            paramsInfoMap.put("where_json", object.toString());   //订单条件
            paramsInfoMap.put("page", pageNum + "");  // 设置当前的页数
            paramsInfoMap.put("pagenum", "8");  //  设置每页包含内容 8条
            paramsInfoMap.put("role_id", MyInfoHelper.getInstance().getRoleId());    //角色id

            // JSONObject(Map) takes every map value as a string; joins is then added as a real
            // array, so the body mixes string fields with one array.
            jsonObject = new JSONObject(paramsInfoMap);
            //joins 条件联结
            JSONArray joinJson = new JSONArray();
            joinJson.put("car").put("driver").put("fee").put("gps").put("plus");
            jsonObject.put("joins", joinJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyParseRules myParseRules = new MyParseRules<OrderInfo>(OrderInfo.class);
        IHttpRequest request = new HttpRequest(getActivity(), myParseRules);
        String url = "https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=getOrder";
        // The loading view is shown here and hidden again by onStart or by the result handlers.
        setLoadingVisible(true);
        request.post_header(url, jsonObject, new ResponseCallback() {

            @Override
            public void onStart() {
                setLoadingVisible(false);
            }

            @Override
            public void onSuccess(Object response) {

                // MyParseRules parses the response into OrderInfo objects before it gets here.
                handleOrders((List) response);
            }


            public void handleOrders(List<OrderInfo> ords) //判断分几页显示数据 如果没有数据提示没有更多数据
            {
                setLoadingVisible(false);
                listView.onRefreshComplete();
                // Stored even when empty or null, since only the latest page decides whether
                // another pull-up is sent.
                lastPageList = ords; //每条结束后进行赋值
                // Page 1 replaces everything, which also covers pull-down refresh; later pages
                // append to the existing rows.
                if (pageNum == 1) { //说明当前在第一页 拿到的数据是新数据   清空原数据
                    historyList.clear();
                } else { //说明当前是上拉加载
                    if (ords != null && ords.size() <= 0) {
                        //返回空数据表明已经没有数据了
                        // By id: the answer may come after the fragment has left its screen.
                        ToastUtil.showToast(R.string.no_more_data);
                    }
                }

                if (ords != null) {
                    historyList.addAll(ords);
                }
                // The empty view depends on the total, so an empty later page keeps the rows
                // already shown.
                if (historyList.size() <= 0) {
                    //没有数据就显示为空页面
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    // The same historyList instance is passed every time, with orderType for the
                    // adapter.
                    adapter.setData(historyList, orderType);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }
            }


            @Override
            public void onFailure(Result result) {
                // On failure of the first page, the loaded data is discarded entirely and the
                // empty view is shown; a failed later page keeps the shown orders and is asked for
                // again on the next pull-up.
                super.onFailure(result);
                setLoadingVisible(false);
                listView.onRefreshComplete();
                if (pageNum > 1) {
                    // Example: page 3 fails, page returns to 2, and the next pull-up asks for page
                    // 3 again.
                    page = pageNum - 1;
                    return;
                }
                //没有数据就显示为空页面
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                adapter.setData(new ArrayList<OrderInfo>(), orderType);

            }
        });
    }

    public void setLoadingVisible(boolean flag) {
        if (flag) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

}
