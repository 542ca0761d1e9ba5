/*
 * Shows the orders waiting for the current user's approval in a pull-to-refresh list, with a
 * header showing the company quota, and lets the user approve or reject the order selected in the
 * adapter. loadOrders fetches pages of 8 orders. It appends them to the shared orders list and
 * stores the latest page in lastPageOrders, which the pull-up handler reads to decide whether
 * another page exists. auditOrder posts the decision and disables both buttons while it runs. It
 * then opens the history or detail screen and reloads page 1. EventBus is registered in onCreate
 * and unregistered in onDestroy, and in between onEventMainThread can reload the list or show the
 * higher-approval dialog.
 */
package com.ralnodor.passenger.program.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CheckInfo;
import com.ralnodor.passenger.bean.CompanyInfo;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.order.adapter.LvCheckOrdAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrderActivity extends BaseActivity {

    private PullToRefreshListView orderListView; //订单列表

    private LvCheckOrdAdapter adapter;

    private TextView rejectButton; //驳回
    private TextView approveButton; //通过
    private TextView transferButton; //转派

    public static final int KEY_REQUEST_CODE = 421;
    /**
     * Bundle key under which the approved order is serialised for OrderDetailCheckActivity.
     */
    public static final String KEY_OBJECT_MYORDER = "key_object_myorder";

    /**
     * These are the order_state values auditOrder sends. approveState is also written into the
     * selected order before it is shown in detail.
     */
    private final int approveState = 2; //已审批状态
    private final int rejectState = 3; //已驳回状态

    /**
     * Holds every page loaded since the last successful page-1 load, and is the list the adapter
     * shows. It is cleared only in handleOrders when page 1 succeeds.
     */
    private List<OrderInfo> orders = new ArrayList<>();
    /**
     * Holds the last successful response. Fewer than 8 entries means the end was reached. It
     * starts empty, so a pull-up before the first response reports no more data.
     */
    private List<OrderInfo> lastPageOrders = new ArrayList<>();
    private TextView tipView;//提示信息

    @Override
    public void onTvRightClick() {
        super.onTvRightClick();
        startActivity(new Intent(this, CheckOrderHisActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case KEY_REQUEST_CODE:
                if (null != data && (data.getStringExtra("key_result").equals("1"))) {
                }
                break;
        }
    }

    /**
     * Current page number. Pull-up raises it, a failed later page lowers it back, and pull-down,
     * an audit or a refresh event resets it to 1.
     */
    public int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        setTvRightBtnVisible(true);
        setTvRightText("审批记录");
        setTitle("待审批");
        // initViews must run first, because initData sets the adapter and listeners on the views
        // it finds.
        initViews();
        initData();
        // The guard keeps the activity from being registered twice if onCreate runs with a
        // registration still in place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping queued messages stops a delayed refresh-complete message from reaching the list
        // after destruction.
        if (null != refreshHandler) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
    }

    private TextView quotaView;//定额
    private TextView balanceView;//余额
    private TextView usedQuotaView;//已使用
    private TextView unitQuotaView;//单位定额
    private TextView unitBalanceView;//单位余额

    private void initViews() {
        orderListView = (PullToRefreshListView) findViewById(R.id.lv_pull_refresh); //初始化列表

        // The header is inflated without a parent and added to the list, so its quota fields are
        // found on view, not on the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.headview_check, null);//添加定额HeadView
        tipView = (TextView) findViewById(R.id.tv_tip);//提示信息

        rejectButton = (TextView) findViewById(R.id.tv_no); //不通过
        approveButton = (TextView) findViewById(R.id.tv_yes); //确定
        transferButton = (TextView) findViewById(R.id.tv_turn); //转派

        // The header is added here, before initData sets the adapter.
        orderListView.getRefreshableView().addHeaderView(view);

        quotaView = (TextView) view.findViewById(R.id.finance_quota);//定额
        balanceView = (TextView) view.findViewById(R.id.finance_balance);//余额
        usedQuotaView = (TextView) view.findViewById(R.id.finance_used);//已使用
        unitQuotaView = (TextView) view.findViewById(R.id.unit_quota);//单位定额
        unitBalanceView = (TextView) view.findViewById(R.id.unit_balance);//单位余额

    }

    private void initData() {

        adapter = new LvCheckOrdAdapter(this);
        orderListView.setAdapter(adapter);
        // The order list and the company quota are requested at the same time, and neither depends
        // on the other.
        loadOrders(page);
        loadCompanyQuota();

        //不通过
        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order id is read from the adapter's current selection at click time. An
                // empty id means nothing is selected.
                final String orderId = adapter.getSelectOrderId();
                if (CommonUtils.isEmpty(orderId)) {
                    ToastUtil.showToast("请先选择订单！");
                    return;
                } else {//不通过提示
                    // The dialog passes the typed text to getContent, which sends it as the reject
                    // note with rejectState.
                    MyEditDialog editDialog = new MyEditDialog(CheckOrderActivity.this);
                    editDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
                        @Override
                        public void getContent(String content) {
                            if (!CommonUtils.isEmpty(orderId)) {
                                auditOrder(orderId, rejectState, "" + content);
                            } else {
                                ToastUtil.showToast("请先选择订单！");
                            }
                        }
                    });
                    editDialog.setView(new EditText(CheckOrderActivity.this));
                    editDialog.show();
                    editDialog.setCanceledOnTouchOutside(false);
                    editDialog.setTitle("驳回");
                    editDialog.setEditTitle("请输入驳回理由");
                }
            }
        });

        //同意
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String orderId = adapter.getSelectOrderId();
                if (CommonUtils.isEmpty(orderId)) {
                    ToastUtil.showToast("请先选择订单！");
                    return;
                } else {//审批提示
                    // Only the right-hand button starts the audit. Approvals send an empty note,
                    // so auditOrder adds no reject_note.
                    DialogUtils.showTipDialog(CheckOrderActivity.this, "提示", "确认审批通过?"
                            , "取消", "确定", true, new DialogUtils.TipDialogListener() {//订单审批提示
                                @Override
                                public void onLeftOnclick(Dialog tipDialog) {

                                }

                                @Override
                                public void onRightOnclick(Dialog tipDialog) {
                                    auditOrder(orderId, approveState, "");
                                }
                            });
                }
            }
        });

        //转派
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        orderListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Starting again at page 1 makes handleOrders clear orders, so the list is
                // replaced rather than extended.
                page = 1;
                loadOrders(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: if the last page held 5 orders, pull-up shows no more data and
                // refreshHandler ends the pull animation 500 ms later without a request. With
                // exactly 8, page+1 is requested even if it comes back empty.
                if (lastPageOrders != null && lastPageOrders.size() < 8) {
                    ToastUtil.showToast(getResources().getString(R.string.no_more_data));
                    refreshHandler.sendEmptyMessageDelayed(1, 500);
                    return;
                }
                // page is raised before the request, and onFailure lowers it again.
                page++;
                loadOrders(page);
            }
        });
    }

    /**
     * 获取需要审批的订单列表
     */
    private void loadOrders(final int pageNum) {
        // Builds the where_json filter from the user's role. Roles 93, 94 and 95 filter by place
        // area code, and 94 and 95 also restrict source. Any other role filters by approval_id set
        // to the passenger id.
        setLoadingVisible(true);
        Map<String, String> param = new HashMap<>();

        JSONObject jsonObject = new JSONObject();

        String roleId = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        String areaCode = MyInfoHelper.getInstance().getUserInfo().getArea_code();

        JSONObject body = null;
        try {
            if (roleId.equals("93")) {
                jsonObject.put("place_area_code", areaCode);
            } else if (roleId.equals("94")) {
                jsonObject.put("place_area_code", areaCode);
                // source is sent as an operator followed by a comma-separated value list, for
                // example ["in","2,3,4"] for role 94.
                JSONArray jArray = new JSONArray();
                jArray.put("in");
                jArray.put("2,3,4");
                jsonObject.put("source", jArray);

            } else if (roleId.equals("95")) {
                jsonObject.put("place_area_code", areaCode);
                JSONArray jArray = new JSONArray();
                jArray.put("in");
                jArray.put("2,4");
                jsonObject.put("source", jArray);
            } else {
                jsonObject.put("approval_id", MyInfoHelper.getInstance().getPassengerId());
            }

            // Every role's filter asks for order_state 1, the same value MyOrderActivity uses for
            // its 待审批 tab.
            jsonObject.put("order_state", 1);

            param.put("where_json", jsonObject.toString());
            param.put("page", "" + pageNum);
            // The page size of 8 is also the threshold in onPullUpToRefresh, so the two must
            // change together.
            param.put("pagenum", "8");

            // The request body is built from param, so where_json travels as a JSON string inside
            // it, and page and pagenum are sent as strings.
            // body stays null if a JSONException is thrown before this line, and the post is
            // still made with it.
            body = new JSONObject(param);
            JSONArray jArray = new JSONArray();
            // joins is put into the body as a JSON array, unlike the string parameters copied from
            // param.
            jArray.put("car").put("driver").put("fee").put("gps").put("plus");
            body.put("joins", jArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The parse rules are typed with OrderInfo, and onSuccess casts the result to a list of
        // OrderInfo.
        MyParseRules rules = new MyParseRules<>(OrderInfo.class);
        IHttpRequest request = new HttpRequest(this, rules);
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getOrder", body, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleOrders((List<OrderInfo>) result);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
                orderListView.onRefreshComplete();
                // A failed later page keeps the shown orders and is asked for again on the next
                // pull-up.
                if (pageNum > 1) {
                    // Example: a pull-up from page 2 raised page to 3. Setting it back to 2 means
                    // the next pull-up asks for 3 again.
                    page = pageNum - 1;
                    return;
                }
                // Only a failed first page shows tipView, and a later successful load hides it
                // again.
                tipView.setVisibility(View.VISIBLE);
                // On a failed first page the adapter gets an empty list while orders keeps its
                // contents, so the next successful later page appends to the old orders.
                adapter.setData(new ArrayList<OrderInfo>());

            }

            // Ends the loading and pull indicators and stores the page for the pull-up check. It
            // clears orders only for page 1, then appends the page and hands the whole list to the
            // adapter.
            public void handleOrders(List<OrderInfo> list) {
                setLoadingVisible(false);
                orderListView.onRefreshComplete();
                lastPageOrders = list;
                if (pageNum == 1) {
                    orders.clear();
                } else {
                    // The toast appears only for a later page that came back non-null and empty.
                    if (list == null || list.size() > 0) {

                    } else {
                        ToastUtil.showToast(getResources().getString(R.string.no_more_data));
                    }
                }
                LogUtil.e("onSuccess: ==========================" + orders.size());
                // A null page leaves orders unchanged, but it has already set lastPageOrders to
                // null. The pull-up size check then fails, so the next pull-up requests another
                // page.
                if (list != null) {
                    orders.addAll(list);
                }
                // The adapter is given the same orders instance on every load.
                adapter.setData(orders);
                tipView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 审核,通过或不通过
     *
     * @param orderId    订单ID
     * @param state      审批状态，2=审批通过，3=驳回
     * @param rejectNote 驳回理由
     */
    private void auditOrder(final String orderId, final int state, String rejectNote) {
        // All values are sent as strings. reject_note is included only when non-empty, so
        // approvals carry none.
        Map<String, String> param = new HashMap<>();
        param.put("user_id", MyInfoHelper.getInstance().getUserInfo().getUser_id());
        param.put("order_id", "" + orderId);
        param.put("order_state", "" + state);
        if (!CommonUtils.isEmpty(rejectNote)) {
            param.put("reject_note", "" + rejectNote);
        }
        JSONObject object = new JSONObject(param);

        MyParseRules rules = new MyParseRules<>(CheckInfo.class);
        IHttpRequest request = new HttpRequest(this, rules);
        // The loading indicator and disabled buttons stop a second audit from being posted while
        // this one runs. Both success and failure re-enable them.
        setLoadingNoTextVisible(true);
        approveButton.setEnabled(false);
        rejectButton.setEnabled(false);
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=auditOrder", object, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAudit((CheckInfo) result);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingNoTextVisible(false);
                approveButton.setEnabled(true);
                rejectButton.setEnabled(true);
            }

            public void handleAudit(CheckInfo checkInfo) {
                LogUtil.e("checkInfo.getData()==============" + checkInfo.getData());
                setLoadingNoTextVisible(false);
                approveButton.setEnabled(true);
                rejectButton.setEnabled(true);
                // After a rejection, the history opens with state 3. CheckOrderHisActivity turns
                // any value other than 2 into its rejected tab.
                if (state == rejectState) {
                    ToastUtil.showToast("驳回成功");
                    Intent intent = new Intent();
                    intent.setClass(CheckOrderActivity.this, CheckOrderHisActivity.class); //设置接收页面
                    intent.putExtra("order_state", state);
                    startActivity(intent);
                } else {
                    // When data is "2", only the higher-approval dialog is shown and the screen
                    // stays here.
                    if (("2").equals(checkInfo.getData())) {//弹出上级审批弹框
                        DialogUtils.showTipOneBtnDialog(CheckOrderActivity.this, "提示", "审批成功，已提交上级审批！", "取消", "确定", true);
                    } else {
                        ToastUtil.showToast("审批成功");
                        Intent intent = new Intent();
                        // The order is read from the adapter's selection as it stands when the
                        // response arrives.
                        OrderInfo selectOrder = adapter.getSelectOrder();
                        //获取角色
                        String roleId = MyInfoHelper.getInstance().getRoleId();
                        // Roles 93, 94 and 95 always pass. Role 4 passes only with a selected
                        // order whose company id is empty, "0" or equal to the user's. For
                        // example, with the user's company 17, an order from "17" passes and one
                        // from "23" goes to the history screen.
                        if ("93".equals(roleId) || "94".equals(roleId) || "95".equals(roleId) || ("4".equals(roleId) && selectOrder != null
                                && (TextUtils.isEmpty(selectOrder.getCompany_id()) || "0".equals(selectOrder.getCompany_id()) || selectOrder.getCompany_id().equals("" + MyInfoHelper.getInstance().getUserInfo().getCompany_id())))) {
                            // Orders with is_remote 1 go to the history screen. Any other order
                            // opens its detail page.
                            if (selectOrder.getIs_remote() == 1) {
                                intent.setClass(CheckOrderActivity.this, CheckOrderHisActivity.class); //设置接收页面
                                intent.putExtra("order_state", state);
                                startActivity(intent);
                            } else {
                                intent.setClass(CheckOrderActivity.this, OrderDetailCheckActivity.class); //设置接收页面
                                Bundle bundle = new Bundle();
                                // The local order is marked approved and stamped with the current
                                // date before it is serialised into the bundle.
                                selectOrder.setOrder_state(approveState);
                                selectOrder.setApproval_time(CommonUtils.getCurrentDate());
                                bundle.putSerializable(KEY_OBJECT_MYORDER, selectOrder);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        } else {
                            intent.setClass(CheckOrderActivity.this, CheckOrderHisActivity.class); //设置接收页面
                            intent.putExtra("order_state", state);
                            startActivity(intent);
                        }
                    }

                }
                //重新查询订单，重置页码
                page = 1;
                // This runs on every success branch, including the dialog one. Because it loads
                // page 1, handleOrders rebuilds orders from scratch.
                loadOrders(page);
            }
        });
    }

    /**
     * Created with the activity on the main thread. Any message only ends the pull animation, and
     * returning false lets Handler's own handleMessage run as well.
     */
    Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            orderListView.onRefreshComplete();
            return false;
        }
    });

    /**
     * 查询单位定额
     */
    private void loadCompanyQuota() {
        // Filters by the user's company id. onFailure isn't overridden here.
        Map<String, String> param = new HashMap<>();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        param.put("where_json", jObject.toString());

        MyParseRules rules = new MyParseRules<>(CompanyInfo.class);
        IHttpRequest request = new HttpRequest(this, rules);
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getCompany", new JSONObject(param), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                handleCompany((List<CompanyInfo>) result);
            }

            @Override
            public void onStart() {

            }

            public void handleCompany(List<CompanyInfo> list) {
                // Only the first returned company fills the header.
                if (list != null && list.size() > 0) {
                    CompanyInfo companyInfo = list.get(0);
                    quotaView.setText(companyInfo.getQuota() + "元");//定额
                    // The balance is quota minus used, computed with BigDecimal. For example, a
                    // quota of 1000 and used 250 show 750元.
                    balanceView.setText(new BigDecimal(companyInfo.getQuota()).subtract(new BigDecimal(companyInfo.getUsed_quota())) + "元");//余额
                    usedQuotaView.setText(companyInfo.getUsed_quota() + "元");//已使用
                }
            }
        });
    }

    @Override
    public void onEventMainThread(String msgType) {
        Log.e("CheckOrderActivity", "onEventMainThread: msgType================" + msgType);
        switch (msgType) {
            case "msg_refresh_check"://刷新审批列表
                //重新查询订单，重置页码
                page = 1;
                loadOrders(page);
                break;
            case "msg_check_dialog"://审批弹框
                DialogUtils.showTipOneBtnDialog(CheckOrderActivity.this, "提示", "审批成功，已提交上级审批！", "取消", "确定", true);
                break;
        }
    }
}
