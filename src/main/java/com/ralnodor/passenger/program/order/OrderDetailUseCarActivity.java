/*
 * Shows one vehicle-use order on a map and drives the screen from the order's numeric state.
 * onCreate reads the OrderInfo from the intent, showOrder parses its state, and applyOrderStatus
 * either starts a 12-second loop on messageHandler (states 6 and 7) that fetches the driver's
 * position and routes from it, or draws the order's own start-to-end route, while setStatusUseCar
 * shows panels by state and user role. Route searches answer asynchronously in
 * onDriveRouteSearched, which falls back to device location through the LocationSource and
 * AMapLocationListener methods. Cancel, pay, rating and reassignment post to the backend and
 * broadcast a "msg_refresh_order" EventBus event; setStatus re-fetches the order and reruns
 * showOrder.
 */
package com.ralnodor.passenger.program.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.CarDriverInfo;
import com.ralnodor.passenger.bean.DriverInfo;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.eventbus.EventBusData;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.AMapUtil;
import com.ralnodor.passenger.common.utils.DensityUtils;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.common.utils.GpsCoordinateUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.TimeFilterUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.StarView;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import overlay.DrivingRouteOverlay;

/**
 * 待接单、待开始、待出发、待收费、待评价、默认显示
 */

public class OrderDetailUseCarActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, RouteSearch.OnRouteSearchListener {
    public static final String KEY_MYORDER_OBJECT = "key_myorder_object";
    /**
     * Request code for the driver picker started from the reassignment dialog; onActivityResult
     * matches it to read a DriverInfo under "key_object".
     */
    public static final int KEY_REQUEST_DRIVER = 230;
    /**
     * Request code for the car picker; onActivityResult matches it to read a CarDriverInfo under
     * "key_object".
     */
    public static final int KEY_REQUEST_CAR = 231;
    private TextView titleText;
    private ImageView leftImage;
    private TextView secondText;
    private MapView mapView;
    private AMap aMap;
    private LinearLayout cancelOrderLayout;
    private TextView cancelOrderText;
    private LinearLayout orderInfoLayout;
    private ImageView carImage;
    private TextView plateText;
    private TextView carNameText;
    private TextView driverText;
    private TextView orderNumText;
    private TextView scoreText;
    private TextView carTypeText;
    private TextView useCarTypeText;
    private TextView payTypeText;
    private TextView useCarText;
    private View useCarDivider;
    private LinearLayout operateLayout;
    private LinearLayout callLayout;
    private LinearLayout cancelLayout;
    private LinearLayout orderDetailLayout;
    private View disTimeDivider;
    private LinearLayout disTimeLayout;
    private TextView distanceText;
    private TextView timeText;
    private RelativeLayout feeInfoLayout;
    private TextView costText;
    private TextView viewDetailText;
    private TextView viewDetailText2;
    private LinearLayout evaluateLayout;
    private StarView starView;
    private TextView commentText;
    private TextView evaluateText;
    private TextView orderTipText;
    private LinearLayout payLayout;
    private TextView payText;

    private int highlightColor = Color.argb(180, 3, 145, 255);
    private int overlayColor = Color.argb(10, 0, 0, 180);


    private LinearLayout hintLayout;
    private TextView hintText;

    /**
     * Listener that AMap hands over in activate. It is non-null only between activate and
     * deactivate, and onLocationChanged drops every fix while it is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so each activate after a
     * pause builds a fresh client.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Custom marker for the device position, created once by addDriverMarker on the first fix;
     * later fixes only move it.
     */
    private Marker locationMarker;
    private Circle accuracyCircle;
    /**
     * Order being shown. It starts as the intent extra and is replaced wholesale by refreshOrder,
     * after which showOrder re-derives every view from it.
     */
    private OrderInfo order;

    /**
     * Built once on the first showOrder call and reused afterwards, so a refresh never restarts
     * the dispatch countdown from the top.
     */
    private Runnable countdownRunnable;
    private Handler countdownHandler = new Handler();
    private RouteSearch routeSearch;
    /**
     * Holds at most two points, the previous and the current driver position, filled by
     * loadDriverLocation; with two points setFromAndToRoute animates between them instead of
     * placing a plain start marker.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Reset in onPause so that the first fix after resuming again re-creates the marker and
     * recentres the camera.
     */
    private boolean firstFixDone = false;
    /**
     * Seconds shown in the dispatch countdown. The runnable decrements before writing the text, so
     * the first tick shows "(58s)" and the 59th tick shows "(0s)".
     */
    private int countdownSeconds = 59;
    /**
     * Last driver position in map coordinates; 0 means no previous fix. drawOrderRoute resets both
     * to 0, and loadDriverLocation adds the previous point to routePoints only when both are
     * positive.
     */
    private  double lastLongitude,lastLatitude;
    /**
     * Parsed from the order in showOrder. If parsing fails the field keeps its earlier value, 0 on
     * the first call, and that value still drives the layout and the route icons.
     */
    private int orderState;
    /**
     * Driver polling period: 1000 * 12 = 12000 ms.
     */
    public static final int GET_DRIVER_LOC_MILLIS = 1000 * 12;

    /**
     * Runs the driver-polling loop. Each message with what 2 fetches the driver position and
     * queues the next one 12 s later, so only removeMessages(2) in applyOrderStatus or the clear
     * in onDestroy ends the loop.
     */
    Handler messageHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    loadDriverLocation();
                    messageHandler.sendEmptyMessageDelayed(2, GET_DRIVER_LOC_MILLIS); //每12秒获取一次定位
                    break;
            }
            return false;
        }
    });

    /**
     * Ids chosen in the reassignment dialog; an empty string means nothing is chosen, and the
     * confirm button then refuses to dispatch.
     */
    private String selectedDriverId = "";
    private String selectedCarId = "";
    private TextView driverNameText;
    private TextView carNumberText;
    private LinearLayout freeLayout;
    private ImageView freeImage;
    /**
     * is_free value sent with a reassignment; only 9 (unticked) and 1 (ticked) are ever assigned.
     */
    private int isFree = 9;
    /**
     * Decides three things: whether drawOrderRoute draws at all, which icons setFromAndToRoute
     * uses, and whether onDriveRouteSearched centres on the start point or fits the whole route.
     * loadDriverLocation sets it to true; drawOrderRoute clears it after drawing once.
     */
    private boolean firstRoute = true;
    /**
     * Created once and reused; showSelectDriverDialog replaces its content view with a freshly
     * inflated layout on every opening.
     */
    private Dialog dispatchDialog;
    /**
     * Star position picked on the StarView; it stays 0 until the user taps, and the evaluate
     * button rejects any value of 0 or less.
     */
    private int starLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_usecar);
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView needs its own onCreate with the saved state before initViews calls getMap().
        mapView.onCreate(savedInstanceState);

        setTitle("订单详情");
        setTitleVisible(false);
        // Order must be read before showOrder, which ends the activity with a toast when it is
        // still null.
        readOrder();
        initViews();

        // Runs after initViews because it writes to the views and needs aMap for drawing routes.
        showOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        if (mapView != null) {
            mapView.onResume();
        }

        // Unregistering first lets every resume register again without adding the same subscriber
        // twice; onDestroy unregisters for good.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    /**
     * Opens the fee breakdown, handing over the whole current order under "key_order"; both
     * fee-detail links come here.
     */
    private void openFeeDetail() {
        Intent intent = new Intent(OrderDetailUseCarActivity.this, OrderFeeDetailActivity.class);
        intent.putExtra("key_order", order);
        startActivity(intent);
    }

    /**
     * Missing extras or key leave order null, and showOrder then shows "数据出错！" and finishes.
     */
    private void readOrder() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            order = (OrderInfo) extras.getSerializable("key_object_myorder");
        }
    }

    private void initViews() {
        // aMap is taken once from the MapView; every later map call uses this instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }

        hintLayout = (LinearLayout) findViewById(R.id.linear_hint);
        hintText = (TextView) findViewById(R.id.text_hint);

        titleText = (TextView) findViewById(R.id.tv_title);
        leftImage = (ImageView) findViewById(R.id.image_left1);
        secondText = (TextView) findViewById(R.id.tv_second);
        cancelOrderLayout = (LinearLayout) findViewById(R.id.linear_cancel_order);
        cancelOrderText = (TextView) findViewById(R.id.text_cancel_order);
        orderInfoLayout = (LinearLayout) findViewById(R.id.linear_order_info);
        carImage = (ImageView) findViewById(R.id.iv_car);
        plateText = (TextView) findViewById(R.id.tv_platenum);
        carNameText = (TextView) findViewById(R.id.tv_carname);
        driverText = (TextView) findViewById(R.id.tv_name);
        orderNumText = (TextView) findViewById(R.id.tv_ordernum);
        scoreText = (TextView) findViewById(R.id.tv_score);
        carTypeText = (TextView) findViewById(R.id.text_car_type);
        useCarTypeText = (TextView) findViewById(R.id.text_use_car_type);
        payTypeText = (TextView) findViewById(R.id.text_pay_type);
        useCarText = (TextView) findViewById(R.id.tv_usecar);
        useCarDivider = findViewById(R.id.divider_usecar);
        operateLayout = (LinearLayout) findViewById(R.id.linear_order_operate);
        callLayout = (LinearLayout) findViewById(R.id.linear_call);
        cancelLayout = (LinearLayout) findViewById(R.id.linear_cancel);
        orderDetailLayout = (LinearLayout) findViewById(R.id.linear_order_detail);
        disTimeDivider = findViewById(R.id.divider_dis_time);
        disTimeLayout = (LinearLayout) findViewById(R.id.linear_dis_time);
        distanceText = (TextView) findViewById(R.id.text_distance);
        timeText = (TextView) findViewById(R.id.text_time);
        feeInfoLayout = (RelativeLayout) findViewById(R.id.relative_fee_info);
        costText = (TextView) findViewById(R.id.tv_cost);
        viewDetailText = (TextView) findViewById(R.id.tv_viewdetail);
        viewDetailText2 = (TextView) findViewById(R.id.tv_viewdetail2);
        evaluateLayout = (LinearLayout) findViewById(R.id.linear_evaluate);
        starView = (StarView) findViewById(R.id.starview);
        commentText = (TextView) findViewById(R.id.tv_comment);
        evaluateText = (TextView) findViewById(R.id.text_evaluate);
        orderTipText = (TextView) findViewById(R.id.tv_ordertip);
        payLayout = (LinearLayout) findViewById(R.id.linear_pay);
        payText = (TextView) findViewById(R.id.text_pay);

        // All these views share the activity's onClick, which branches on view id.
        leftImage.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
        cancelOrderText.setOnClickListener(this);
        orderDetailLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        viewDetailText.setOnClickListener(this);
        viewDetailText2.setOnClickListener(this);
        useCarText.setOnClickListener(this);
        payText.setOnClickListener(this);
        evaluateText.setOnClickListener(this);

        starView.setOnItemClickListener(new StarView.IOnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Keeps the tapped star position for submitEvaluation; tapping again overwrites
                // it.
                starLevel = position;
            }
        });
    }

    /**
     * Arguments are used only for logging; the order is always re-fetched from the backend, and
     * refreshOrder calls showOrder once the new data arrives.
     */
    @Override
    public void setStatus(String orderNumber, int status, boolean isUp) {
        Log.e("OrderDetailUseCarActivity", "setStatus:============================= " + order.getOrder_state() + "-" + status);

        refreshOrder();
    }

    /**
     * Runs from onCreate and again after each refreshOrder, so every step here must be safe to
     * repeat on the same views.
     */
    private void showOrder() {
        if (order == null) {
            ToastUtil.showToast("数据出错！");
            finish();
            return;
        }

        // The search object is made once; its results come back through onDriveRouteSearched on
        // this activity.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
        }
        LogUtil.e("mOrder.getOrder_id()==================" + order.getOrder_id());
        try {
            orderState = Integer.valueOf(order.getOrder_state());
        } catch (Exception e) {
            ToastUtil.showToast("订单状态有误");
        }
        // Chooses between driver polling and the static order route, then applies the layout for
        // the state.
        applyOrderStatus(orderState);

        if (countdownRunnable == null) {
            // Each tick re-posts itself first and then checks the count. When the count is already
            // 0, the else branch's removeCallbacks cancels the post just made, which ends the
            // loop; so 59 gives 59 visible ticks and one final tick that stops it.
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    countdownHandler.postDelayed(countdownRunnable, 1000); // 每隔1s执行
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        secondText.setText("正在为您派车(" + countdownSeconds + "s)");
                    } else {
                        countdownHandler.removeCallbacks(countdownRunnable);
                    }
                    if (countdownSeconds == 0) {
                        titleText.setText("后台派车中");
                    }
                }
            };
            // It counts while the opened order waits for a car to be dispatched (4, 待派车).
            if (orderState == 4) {
                countdownHandler.post(countdownRunnable);
            }

        }

        // Only the exact area code "360000" hides both fee-detail links; a null or any other code
        // shows them.
        if (order.getPlace_area_code() != null && order.getPlace_area_code().equals("360000")) {
            viewDetailText.setVisibility(View.GONE);
            viewDetailText2.setVisibility(View.GONE);
        } else {
            viewDetailText.setVisibility(View.VISIBLE);
            viewDetailText2.setVisibility(View.VISIBLE);
        }
        // Car kind ids "1" to "5" each pick one image; any other id keeps whatever image the view
        // already had.
        if (order.getCar() != null && !TextUtils.isEmpty(order.getCar().getCar_kind_id())) {
            final String carKindId = order.getCar().getCar_kind_id();
            switch (carKindId) {
                case "1":
                    carImage.setImageResource(R.drawable.bitmap_yx);
                    break;
                case "2":
                    carImage.setImageResource(R.drawable.bitmap_db);
                    break;
                case "3":
                    carImage.setImageResource(R.drawable.bitmap_xb);
                    break;
                case "4":
                    carImage.setImageResource(R.drawable.bitmap_zb);
                    break;
                case "5":
                    carImage.setImageResource(R.drawable.bitmap_suv);
                    break;
            }
        }

        // An order not yet dispatched has no driver or car: their texts stay empty.
        driverText.setText(order.getDriver() == null || order.getDriver().getName() == null ? "" : order.getDriver().getName());
        plateText.setText(order.getCar() == null ? "" : order.getCar().getNumber());
        carNameText.setText(order.getCar() == null || order.getCar().getBrand_name() == null ? "" : order.getCar().getBrand_name());
        // A missing driver or star value shows "5.0".
        scoreText.setText(order.getDriver() == null || order.getDriver().getStar() == null ? "5.0" : order.getDriver().getStar());
        if (order.getDriver() != null) {
            orderNumText.setText(order.getDriver().getOrder_count() + "单");
        } else {
            orderNumText.setText("0单");
        }

        // Cost is written only when driver money is non-empty; otherwise the earlier text stays,
        // which matters when showOrder reruns after a refresh.
        if (order.getFee() != null && !TextUtils.isEmpty(order.getFee().getDriver_money())) {
            costText.setText(order.getFee().getDriver_money());
        }
    }

    /**
     * Parameter and field hold the same value here because showOrder assigns the field just before
     * calling.
     */
    private void applyOrderStatus(int orderState) {
        Log.e("OrderDetailUseCarActivity", "initStatus: ==============" + orderState);
        //先移除所有handle消息
        messageHandler.removeMessages(2);
        if (orderState == 6 || orderState == 7) {
            // Sent without delay, so the first driver fetch happens at once and each handling
            // queues the next 12 s later.
            messageHandler.sendEmptyMessage(2); //开启12秒循环：当状态为出发和开始时，定位司机位置
        } else {
            // Draws only while firstRoute is true, so for states other than 6 and 7 the static
            // route appears once per cleared flag.
            drawOrderRoute();
        }
        // Title text comes from MyFieldConstant, which also receives the receiving time.
        titleText.setText(MyFieldConstant.getOrderState(orderState, order.getReceiving_time()));
        setStatusUseCar(orderState);
    }

    /**
     * Works in three passes: hide every panel and then show panels for the state; hide all action
     * panels for roles other than "1" and "2"; then set the dispatch button and the cancel-order
     * bar by role, company and area. A later pass can only hide what an earlier one showed, except
     * the cancel-order bar, which the last pass sets both ways.
     */
    public void setStatusUseCar(int orderState) {
        if (orderState >= 5) {
            // Any state from 5 upward means the order has left the waiting stage, so the countdown
            // ticks are removed.
            countdownHandler.removeCallbacks(countdownRunnable);
        }
        hintLayout.setVisibility(View.GONE);
        cancelOrderLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.GONE);
        feeInfoLayout.setVisibility(View.GONE);
        evaluateLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
        useCarText.setVisibility(View.GONE);
        useCarDivider.setVisibility(View.GONE);

        LogUtil.e("orderState=========" + orderState);
        // Only state 5 shows the dispatch button and its divider in this pass; later role rules
        // may hide them again.
        if (orderState == 5) {          // 待接单
            operateLayout.setVisibility(View.VISIBLE);

            useCarText.setVisibility(View.VISIBLE);
            useCarDivider.setVisibility(View.VISIBLE);
        } else if (orderState == 6) {   // 待出发
            operateLayout.setVisibility(View.VISIBLE);
        } else if (orderState == 7) {   // 待开始
            operateLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
        } else if (orderState == 8) {   // 已抵达
            hintLayout.setVisibility(View.VISIBLE);
            operateLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
        } else if (orderState == 9) {   // 待收费
            hintLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            LogUtil.i("MyInfoHelper.getInstance().getUserInfo().getCompany_mode()=======================" + MyInfoHelper.getInstance().getUserInfo().getCompany_mode());
            feeInfoLayout.setVisibility(View.VISIBLE);
        } else if (orderState == 10) {  // 待评价
            hintLayout.setVisibility(View.VISIBLE);
            evaluateLayout.setVisibility(View.VISIBLE);
        } else if (orderState == 11) {  // 已完成
            hintLayout.setVisibility(View.VISIBLE);
            evaluateLayout.setVisibility(View.VISIBLE);
            evaluateText.setVisibility(View.GONE);
            // Completed orders show four stars and no submit button.
            starView.setStarNum(4);
        }
        // Runs after the state pass, so for roles other than "1" and "2" the action panels stay
        // hidden whatever the state.
        if (!MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("2")
                && !MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("1")) {
            cancelOrderLayout.setVisibility(View.GONE);
            operateLayout.setVisibility(View.GONE);
            feeInfoLayout.setVisibility(View.GONE);
            evaluateLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        }
        /*
         * 根据用户角色、所属公司和订单区域决定是否显示调度按钮
         */
        String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        // Appending "" turns a null area code into the text "null", so the equals checks below
        // never throw on it.
        String areaNo = MyInfoHelper.getInstance().getUserInfo().getArea_code() + "";
        if (role_id.equals("93")) {
            // Remote orders (is_remote 1) whose place area code equals the user's own area hide
            // the dispatch button for these roles.
            if (order.getIs_remote() == 1 && areaNo.equals(order.getPlace_area_code())) {
                useCarText.setVisibility(View.GONE);
                useCarDivider.setVisibility(View.GONE);
            }
        } else if (role_id.equals("94") || role_id.equals("95")) {
            if (order.getIs_remote() == 1 && areaNo.equals(order.getPlace_area_code())) {
                useCarText.setVisibility(View.GONE);
                useCarDivider.setVisibility(View.GONE);
            }
        } else if (role_id.equals("57") || "4".equals(role_id) || "1".equals(role_id)) {
            // In company mode "1", an order owned by another company (company id set and not "0")
            // hides the dispatch button; for example user company 7 and order company "12" hide
            // it, while order company "0" keeps it.
            if ("1".equals(MyInfoHelper.getInstance().getUserInfo().getCompany_mode())
                    && order.getCompany_id() != null && !order.getCompany_id().equals("0")
                    && !order.getCompany_id().equals(MyInfoHelper.getInstance().getUserInfo().getCompany_id() + "")) {
                useCarText.setVisibility(View.GONE);
                useCarDivider.setVisibility(View.GONE);
            }
            if (order.getIs_remote() == 1 && areaNo.equals(order.getPlace_area_code())) {
                useCarText.setVisibility(View.GONE);
                useCarDivider.setVisibility(View.GONE);
            }
        } else { //其他角色不显示调度按钮
            useCarText.setVisibility(View.GONE);
            useCarDivider.setVisibility(View.GONE);
        }

        String roleid = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        // Cancel-order bar shows only for roles "2", "4" and "57" and only while the order state
        // is 1, 2 or 4; every other pair hides it.
        if (roleid.equals("2") || roleid.equals("4") || roleid.equals("57")) {
            if (order.getOrder_state() == 1 || order.getOrder_state() == 2 || order.getOrder_state() == 4) {
                cancelOrderLayout.setVisibility(View.VISIBLE);
            } else {
                cancelOrderLayout.setVisibility(View.GONE);
            }
        } else {
            cancelOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Role "2" confirms in a tip dialog and cancels with an empty reason; every other role must
     * type a reason in an edit dialog.
     */
    private void showCancelDialog() {
        if ("2".equals(MyInfoHelper.getInstance().getUserInfo().getRole_id())) {
            DialogUtils.showTipDialog(this, "确认取消订单？", getString(R.string.cancel_order_tip), "取消", "确定", true, new DialogUtils.TipDialogListener() {
                @Override
                public void onLeftOnclick(Dialog dialog) {

                }

                @Override
                public void onRightOnclick(Dialog dialog) {
                    cancelOrder("");
                }
            });
        } else {
            final MyEditDialog myEditDialog = new MyEditDialog(OrderDetailUseCarActivity.this);
            EditText editText = new EditText(OrderDetailUseCarActivity.this);
            myEditDialog.setView(editText);
            myEditDialog.show();
            myEditDialog.setCanceledOnTouchOutside(false);
            myEditDialog.setTitle("取消订单");
            myEditDialog.setEditTitle("请输入取消理由:");
            myEditDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
                @Override
                public void getContent(String content) {
                    // A second tap within 500 ms is ignored, so one press cannot send two cancel
                    // requests.
                    if (TimeFilterUtils.getInstance().setTimeFilter(500).isInFilterTime()) {
                        return;
                    }
                    // A reason of only spaces counts as empty and keeps the dialog open with a
                    // toast.
                    if (content == null || content.trim().equals("")) {
                        ToastUtil.showToast("请输入内容");
                        return;
                    }
                    cancelOrder(content);
                }
            });
        }
    }

    /**
     * Sends the cancel request with a close check value picked by role: role "2" sends "1", roles
     * "4" and "57" send "2", any other role sends "3". The loading view stays up until the
     * response comes back.
     */
    private void cancelOrder(String content) {
        setLoadingVisible(true);
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", "" + order.getOrder_id());

        String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        String chcek = "3";
        if ("2".equals(role_id)) {
            chcek = "1";
        } else if ("4".equals(role_id) || "57".equals(role_id)) {
            chcek = "2";
        }

        map.put("close_chcek", chcek);
        map.put("close_note", content);

        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN_1&_refuladdress=closeOrder", new JSONObject(map), new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                // Lists in states 2, 5 and 12 are told to reload before this screen closes.
                setLoadingVisible(false);
                ToastUtil.showToast("取消订单成功");
                EventBusData eventIntData = new EventBusData();
                eventIntData.setMsgType("msg_refresh_order");
                List<Integer> arrayList = new ArrayList<>();
                arrayList.add(2);
                arrayList.add(5);
                arrayList.add(12);
                eventIntData.setOrderState(arrayList);
                EventBus.getDefault().post(eventIntData);
                finish();
            }

            @Override
            public void onFailure(Result result) {
                // Only the loading view is cleared; the screen stays open for another try.
                super.onFailure(result);
                setLoadingVisible(false);
            }
        });
    }

    /*
         支付完成  服务评价
     */
    private void confirmPay() {
        Map<String, Object> map = new HashMap<>();
        map.put("ptoken", MyInfoHelper.getInstance().getPToken() + "");
        map.put("orderid", order.getOrder_id() + "");
        map.put("pay_type", "3");

        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN_2&_refuladdress=order_pay", new JSONObject(map), new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                EventBusData eventIntData = new EventBusData();
                eventIntData.setMsgType("msg_refresh_order");
                List<Integer> arrayList = new ArrayList<>();
                arrayList.add(9);
                eventIntData.setOrderState(arrayList);
                EventBus.getDefault().post(eventIntData);

                // The layout is set by hand to match state 10 in setStatusUseCar; orderState
                // itself is not updated here.
                titleText.setText("待评价");
                hintLayout.setVisibility(View.VISIBLE);
                cancelOrderLayout.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                feeInfoLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
            }
        });
    }



    /*
        提交评价
     */
    private void submitEvaluation() {
        Map<String, Object> map = new HashMap<>();
        map.put("ptoken", MyInfoHelper.getInstance().getPToken() + "");
        map.put("order_id", order.getOrder_id() + "");
        map.put("star", starLevel + "");

        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_TOKEN_2&_refuladdress=evaluation_star", new JSONObject(map), new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                EventBusData eventIntData = new EventBusData();
                eventIntData.setMsgType("msg_refresh_order");
                List<Integer> arrayList = new ArrayList<>();
                arrayList.add(9);
                arrayList.add(11);
                eventIntData.setOrderState(arrayList);
                EventBus.getDefault().post(eventIntData);

                titleText.setText("已完成");
                hintLayout.setVisibility(View.VISIBLE);
                cancelOrderLayout.setVisibility(View.GONE);
                operateLayout.setVisibility(View.GONE);
                feeInfoLayout.setVisibility(View.GONE);
                evaluateLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                evaluateText.setVisibility(View.GONE);
                orderTipText.setText("已评价");
                // Stars become non-clickable so the submitted rating stays on screen.
                starView.setClickable(false);

                loadTrack();
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
            }
        });
    }

    /**
     * Asks for the recorded track of this order. On code "1" it draws a green line through every
     * usable point; on any other code or on failure it falls back to drawOrderRoute, which draws
     * nothing when firstRoute is already false.
     */
    private void loadTrack() {
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order.getOrder_id()+ "");

        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN_1&_refuladdress=getDate", new JSONObject(map), new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonRoot = new JSONObject(data);
                    String code = jsonRoot.getString("code");
                    if (code.equals("1")) {
                        //获取到data
                        JSONArray jsonArray = jsonRoot.getJSONArray("data");
                        List<TraceLocation> traceLocations = new ArrayList<>();
                        // Each element is a coordinate array; entries with fewer than two numbers
                        // are skipped. Index 1 is passed first and index 0 second to the
                        // WGS84-to-GCJ02 conversion, and its result[0] is used as latitude and
                        // result[1] as longitude.
                        for(int i = 0; i < jsonArray.length(); i ++){
                            JSONArray lonLat = jsonArray.getJSONArray(i);
                            if(lonLat.length() <= 1){
                                continue;
                            }
                            double[] doubles = GpsCoordinateUtils.calWGS84toGCJ02(lonLat.getDouble(1), lonLat.getDouble(0));
                            double latitude = doubles[0];
                            double longitude = doubles[1];
                            TraceLocation traceLocation = new TraceLocation();
                            traceLocation.setLongitude(longitude);
                            traceLocation.setLatitude(latitude);
                            traceLocations.add(traceLocation);
                        }
                        TraceOverlay overlay;//轨迹纠偏
                        overlay = new TraceOverlay(aMap);
                        // The camera is fitted to all track points before the map is cleared;
                        // clear() removes the markers and routes, not the camera position.
                        overlay.setProperCamera(traceLocationToMap(traceLocations));
                        aMap.clear();
                        PolylineOptions polylineOptions = new PolylineOptions();
                        for(int i = 0; i < traceLocations.size(); i ++){
                            polylineOptions.add(new LatLng(traceLocations.get(i).getLatitude(), traceLocations.get(i).getLongitude()));
                        }
                        // Width 15 and z-index 10 keep the track above anything else drawn later.
                        polylineOptions.width(15);
                        polylineOptions.color(Color.GREEN);
                        polylineOptions.zIndex(10);
                        aMap.addPolyline(polylineOptions);
                        Log.e("OrderTrack", "onSuccess: ==============huixian================");
                    }else{
                        drawOrderRoute();//绘制订单地址
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                drawOrderRoute();//绘制订单地址
            }
        });
    }


    /**
     * Looks up the driver by the order's car plate, so order.getCar() must be non-null in states 6
     * and 7. Every path that ends without a usable position falls back to drawOrderRoute, and a
     * usable position leads to a redraw only when it differs from the last one.
     */
    private void loadDriverLocation() {
        JSONObject where_json = new JSONObject();
        try {
            Log.e("OrderDetailUseCarActivity", "getDriverLoc: car_id=================" + order.getCar_id());
            Log.e("OrderDetailUseCarActivity", "getDriverLoc: car_number=================" + order.getCar().getNumber());
            where_json.put("number", order.getCar().getNumber());//司机车牌号
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<>();
        params.put("where_json", where_json.toString());

        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN_1&_refuladdress=getBeidou", new JSONObject(params), new ResponseCallback<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonRoot = new JSONObject(data);
                    String code = jsonRoot.getString("code");
                    if (code.equals("1")) {
                        //获取到data
                        JSONArray jsonArray = jsonRoot.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Only the first entry of the data array is read, and its "loc" array
                            // needs at least two numbers.
                            JSONArray locArray = jsonArray.getJSONObject(0).getJSONArray("loc");
                            if (locArray.length() <= 1) {
                                drawOrderRoute();
                                return;
                            }
                            // Same conversion as the track: index 1 first, index 0 second,
                            // result[0] as latitude.
                            double[] doubles = GpsCoordinateUtils.calWGS84toGCJ02(locArray.getDouble(1), locArray.getDouble(0));
                            double latitude = doubles[0];
                            double longitude = doubles[1];
                            LatLonPoint fromPoint = new LatLonPoint(latitude, longitude);
                            LatLonPoint toPoint = null; //目的地址
                            //状态为出发时显示司机位置至出发地址的路线，否则显示司机位置至目的地址的路线
                            if (orderState == 6) {
                                if (order.getGps() != null) {
                                    if (!TextUtils.isEmpty(order.getGps().getFrom_lat()) && !TextUtils.isEmpty(order.getGps().getFrom_lon())) {
                                        toPoint = new LatLonPoint(Double.valueOf(order.getGps().getFrom_lat()), Double.valueOf(order.getGps().getFrom_lon()));
                                    }
                                }
                            } else {
                                if (order.getGps() != null) {
                                    if (!TextUtils.isEmpty(order.getGps().getTo_lat()) && !TextUtils.isEmpty(order.getGps().getTo_lon())) {
                                        toPoint = new LatLonPoint(Double.valueOf(order.getGps().getTo_lat()), Double.valueOf(order.getGps().getTo_lon()));
                                    }
                                }
                            }



                            //司机位置有变化时重画地图
                            if (lastLatitude != latitude|| lastLongitude != longitude) {
                                routePoints.clear();
                                // 添加路线地址
                                if (lastLatitude > 0 && lastLongitude > 0) {
                                    LatLng las = new LatLng(lastLatitude, lastLongitude);
                                    routePoints.add(las);
                                }
                                if (latitude > 0 && longitude > 0) {
                                    LatLng now = new LatLng(latitude, longitude);
                                    routePoints.add(now);
                                }
                                // Setting the flag makes setFromAndToRoute use the car icon and
                                // makes onDriveRouteSearched centre on the driver instead of
                                // fitting the whole route.
                                firstRoute = true;
                                setFromAndToRoute(fromPoint, toPoint);
                            }

                            // Stored after the redraw so the next poll compares against this fix.
                            lastLongitude = longitude;
                            lastLatitude = latitude;
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 未取得司机位置时绘制订单路线
                drawOrderRoute();
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                drawOrderRoute();
            }
        });
    }


    /**
     * Builds a request of the form {where_json: "{\"order_id\":…}",
     * joins:["car","driver","fee","gps","plus"]} so the reply carries the sub-objects showOrder
     * reads. Only the first element of a non-empty reply replaces order; an empty or failed reply
     * leaves the screen as it was.
     */
    private void refreshOrder() {
        Map<String, Object> where_map = new HashMap<>();
        JSONObject where_json = new JSONObject();


        JSONObject inner_parm = null;
        try {
            where_json.put("order_id", order.getOrder_id());
            where_map.put("where_json", where_json.toString());

            inner_parm = new JSONObject(where_map);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("car").put("driver").put("fee").put("gps").put("plus");

            inner_parm.put("joins", jsonArray);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        IParseRules iParseRules = new MyParseRules<OrderInfo>(OrderInfo.class);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN_1&_refuladdress=getOrder", inner_parm, new ResponseCallback<List<OrderInfo>>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(List<OrderInfo> data) {
                if (data != null && data.size() > 0) {
                    if (data.get(0) != null) {
                        order = data.get(0);
                        showOrder();
                    }
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
            }
        });
    }



    /**
     * Finds a free car to preselect after a driver is picked. The filter depends on role: "93"
     * uses the user's area; "94" adds company modes "2,3,4"; "95" adds "3,4"; other roles use the
     * user's company with strength type "1" for use type "6" and "8" for use type "8". Every query
     * also excludes states 8 and 9, asks for is_free 0 and names the car id.
     */
    private void loadCars(String car_id) {
        showLoadingDialog();

        Map<String, Object> map = new HashMap<>();

        JSONObject where_json = new JSONObject();
        String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        String userarea = MyInfoHelper.getInstance().getUserInfo().getArea_code();
        try {
            if (role_id.equals("93")) {
                where_json.put("area_code", userarea);
            } else if (role_id.equals("94")) {
                where_json.put("area_code", userarea);
                JSONArray array = new JSONArray();
                array.put("in").put("2,3,4");
                where_json.put("company.company_mode", array);
            } else if (role_id.equals("95")) {
                where_json.put("area_code", userarea);
                JSONArray array = new JSONArray();
                array.put("in").put("3,4");
                where_json.put("company.company_mode", array);
            } else {
                where_json.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
                if (order.getUse_type().equals("6")) {
                    where_json.put("strength_type", "1");
                } else if (order.getUse_type().equals("8")) {
                    where_json.put("strength_type", "8");
                }
            }
            JSONArray stateArray = new JSONArray();
            stateArray.put("NOT IN");
            stateArray.put("8,9");
            where_json.put("state", stateArray);
            where_json.put("is_free", 0);
            where_json.put("car_id", car_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }



        map.put("where_json", where_json.toString());

        JSONArray array = new JSONArray();
        array.put("driver").put("company");
        map.put("joins", array);


        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN_1&_refuladdress=getCar", new JSONObject(map), new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                // The loading dialog is closed before parsing, so a malformed reply cannot leave
                // it on screen.
                dismissLoadingDialog();
                try {
                    JSONObject jsonRoot = new JSONObject(data);
                    String code = jsonRoot.getString("code");
                    if (code.equals("1")) {
                        //获取到data
                        JSONArray jsonArray = jsonRoot.getJSONArray("list");

                        GsonBuilder gsonb = new GsonBuilder();
                        Gson gson = gsonb.create();
                        // Rows from "list" are mapped to CarDriverInfo by Gson; only the first row
                        // becomes the selection, and carNumberText is written only if the dialog
                        // has been built.
                        final List<CarDriverInfo> carInfos = gson.fromJson(jsonArray.toString(), new TypeToken<List<CarDriverInfo>>() {
                        }.getType());
                        LogUtil.e("onSuccess: carInfos.size()================" + carInfos.size());
                        if (carInfos.size() > 0) {
                            selectedCarId = carInfos.get(0).getCar_id() + "";
                            if (carNumberText != null) {
                                carNumberText.setText(carInfos.get(0).getNumber());
                            }
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoadingDialog();
            }
        });
    }

    //派单
    private void dispatchOrder(String order_id, String driver_id, String car_id, String car_number) {
        showLoadingDialog();

        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("driver_id", driver_id);
        map.put("car_id", car_id);
        map.put("car_number", car_number);
        map.put("is_free", isFree);

        IParseRules iParseRules = new MyParseRules<String>(String.class);
        iParseRules.setIsParams(false);
        HttpRequest httpRequest = new HttpRequest(this, iParseRules);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN_1&_refuladdress=dispatchOrder", new JSONObject(map), new ResponseCallback<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                dismissLoadingDialog();
                if (dispatchDialog != null) {
                    dispatchDialog.dismiss();
                }
                try {
                    JSONObject jsonRoot = new JSONObject(data);
                    String code = jsonRoot.getString("code");
                    if (code.equals("1")) {
                        EventBusData eventIntData = new EventBusData();
                        eventIntData.setMsgType("msg_refresh_order");
                        List<Integer> arrayList = new ArrayList<>();
                        arrayList.add(2);
                        arrayList.add(3);
                        eventIntData.setOrderState(arrayList);
                        EventBus.getDefault().post(eventIntData);
                        ToastUtil.showToast("派车成功！");
                        finish();
                    } else {
                        ToastUtil.showToast(jsonRoot.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoadingDialog();
            }
        });
    }


    /**
     * Builds the reassignment dialog with the current driver and car filled in, so it needs both
     * order.getDriver() and order.getCar(). The view is inflated anew each time and the text
     * fields point at it, which is where onActivityResult and loadCars write their picks.
     */
    private void showSelectDriverDialog() {
        if (dispatchDialog == null) {
            dispatchDialog = new Dialog(this, R.style.custom_dialog);
        }

        View dialog = LayoutInflater.from(this).inflate(R.layout.dialog_select_driver, null);
        driverNameText = (TextView) dialog.findViewById(R.id.tv_driver);
        carNumberText = (TextView) dialog.findViewById(R.id.tv_car);
        freeLayout = (LinearLayout) dialog.findViewById(R.id.linear_is_free);
        freeImage = (ImageView) dialog.findViewById(R.id.iv_is_free);
        // The fresh view shows free unticked, so the flag starts unticked too.
        isFree = 9;
        TextView textView = (TextView) dialog.findViewById(R.id.text_confirmed);

        driverNameText.setText(order.getDriver().getName());
        carNumberText.setText(order.getCar().getNumber());
        textView.setText("确认改派");
        // Starting from the current ids means confirming without picking anything passes the empty
        // checks and reaches the unchanged check.
        selectedDriverId = order.getDriver().getDriver_id();
        selectedCarId = order.getCar().getCar_id();

        driverNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 800 ms of the last one are ignored, which stops a double tap from
                // opening two pickers.
                if (TimeFilterUtils.getInstance().setTimeFilter(800).isInFilterTime()) {
                    return;
                }
                Intent intent = new Intent(OrderDetailUseCarActivity.this, SelectDriverActivity.class);
                startActivityForResult(intent, KEY_REQUEST_DRIVER);
            }
        });
        carNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFilterUtils.getInstance().setTimeFilter(800).isInFilterTime()) {
                    return;
                }
                Intent intent = new Intent(OrderDetailUseCarActivity.this, SelectCarActivity.class);
                // The car picker gets the whole order.
                intent.putExtra("code_order", order);
                startActivityForResult(intent, KEY_REQUEST_CAR);
            }
        });

        freeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFree switches between 1 (checked) and 9 (unchecked). It starts at 9 with each
                // dialog, and the value is sent as-is in dispatchOrder.
                if (isFree == 1) {
                    isFree = 9;
                    freeImage.setImageResource(R.drawable.icon_uncheck);
                } else {
                    isFree = 1;
                    freeImage.setImageResource(R.drawable.icon_check);
                }
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFilterUtils.getInstance().setTimeFilter(800).isInFilterTime()) {
                    return;
                }
                String driver = driverNameText.getText().toString();
                String car = carNumberText.getText().toString();
                if (TextUtils.isEmpty(driver) || TextUtils.isEmpty(selectedDriverId)) {
                    ToastUtil.showToast("请选择司机！");
                    return;
                }
                if (TextUtils.isEmpty(car) || TextUtils.isEmpty(selectedCarId)) {
                    ToastUtil.showToast("请选择车辆！");
                    return;
                }
                // The check compares the displayed name and plate, not ids: picking a different
                // driver with the same name and keeping the car is refused too.
                if (driver.equals(order.getDriver().getName()) && car.equals(order.getCar().getNumber())) {
                    ToastUtil.showToast("请修改司机或车辆！");
                    return;
                }
                //调用接口,dialog中消失
                dispatchOrder(order.getOrder_id() + "", selectedDriverId, selectedCarId, car);
            }
        });

        // With back and outside touches disabled below, this button is the only way to close the
        // dialog without dispatching.
        dialog.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchDialog.dismiss();
            }
        });

        // Dialog width is five sixths of the device width, for example 1080 px gives 900 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.deviceWidth(this) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        dispatchDialog.setContentView(dialog, params);
        dispatchDialog.setCanceledOnTouchOutside(false);
        dispatchDialog.setCancelable(false);
        dispatchDialog.show();
    }

    /**
     * Draws the order's own start-to-end route. Resetting the last driver position makes the next
     * successful poll count as a move and skip the old point. The from coordinates must parse as
     * numbers; the destination is optional. Only a true firstRoute draws, and it is cleared first,
     * so repeated fallbacks during polling do not redraw every 12 s.
     */
    private void drawOrderRoute() {
        lastLatitude = 0;
        lastLongitude = 0;
        LatLonPoint fromPoint = new LatLonPoint(Double.valueOf(order.getGps().getFrom_lat()), Double.valueOf(order.getGps().getFrom_lon()));
        LatLonPoint toPoemnt = null;
        if (!TextUtils.isEmpty(order.getGps().getTo_lat()) && !TextUtils.isEmpty(order.getGps().getTo_lon())) {
            toPoemnt = new LatLonPoint(Double.valueOf(order.getGps().getTo_lat()), Double.valueOf(order.getGps().getTo_lon()));
        }

        if (firstRoute) {
            firstRoute = false;
            setFromAndToRoute(fromPoint, toPoemnt);
        }
    }


    public void setFromAndToRoute(LatLonPoint fromPoint, LatLonPoint toPoint) {

        // Every draw starts from an empty map, removing earlier markers, routes and any track.
        aMap.clear();
        BitmapDescriptor fromBitmap;
        BitmapDescriptor toBitmap;
        // True means a driver-led draw: the start shows a car icon and the end shows the pickup
        // icon in state 6 or the destination icon otherwise. False, as from drawOrderRoute, uses
        // the plain start and end icons.
        if (firstRoute) {
            //起点图标
            fromBitmap =
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_car);
            if (orderState == 6) { //出发
                toBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart);
            } else {
                //终点图标
                toBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_addend);
            }
        } else {
            //起点图标
            fromBitmap =
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.icon_addstart);
            //终点图标
            toBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_addend);
        }


        // With two points the move along them is handed to AMapUtil.autoSmooth with 12 and no
        // start marker is added; with fewer, a static marker marks the start.
        if (routePoints != null && routePoints.size() > 1)
            AMapUtil.autoSmooth(aMap, routePoints, 12);
        else {
            aMap.addMarker(new MarkerOptions()
                    .position(AMapUtil.convertToLatLng(fromPoint))
                    .icon(fromBitmap));
        }
        // A null destination leaves only the start marker and starts no route search, so
        // onDriveRouteSearched is not called for this draw.
        if (toPoint != null) {
            aMap.addMarker(new MarkerOptions()
                    .position(AMapUtil.convertToLatLng(toPoint))
                    .icon(toBitmap));

            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    fromPoint, toPoint);
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    fromAndTo, 0, null, null,
                    "");// 第一个参数表示路径规划的起点和终点，第二参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            // The answer arrives in onDriveRouteSearched, which draws the path on top of the
            // markers added here.
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    /**
     * Copies each point's latitude and longitude into a LatLng, keeping order; an empty list gives
     * an empty list.
     */
    public List<LatLng> traceLocationToMap(List<TraceLocation> list) {
        List<LatLng> listResult = new ArrayList<>();
        for (TraceLocation traceLocation : list) {
            listResult.add(new LatLng(traceLocation.getLatitude(), traceLocation.getLongitude()));
        }
        return listResult;
    }


    /**
     * 设置自定义定位蓝点
     */
    private void enableMyLocation() {
// 设置定位监听
        aMap.setLocationSource(this);
// 设置默认定位按钮是否显示，非必需设置。
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setMyLocationEnabled(true);

        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * 定位开始时调用
     *
     * @param listener
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 每10s更新一次定位
            locationOption.setInterval(10000);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            // 开始按固定间隔持续定位，停止时调用stopLocation()和onDestroy()
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位时调用
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * 定位成功后回调函数
     * 定位失败时，通过aMapLocation.getErrorCode()和aMapLocation.getErrorInfo()方法获取错误码。
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (!firstFixDone) {
                    // 第一次定位使用添加图标
                    firstFixDone = true;

                    addDriverMarker(latLng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));

                    // 隐藏默认定位样式
                    MyLocationStyle myLocationStyle = new MyLocationStyle();
                    myLocationStyle.showMyLocation(false);
                    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
                    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                    myLocationStyle.strokeWidth(0);
                    aMap.setMyLocationStyle(myLocationStyle);
                } else {
                    // 非第一次定位仅进行移动
                    if (accuracyCircle != null) {
                        accuracyCircle.setCenter(latLng);
                        accuracyCircle.setRadius(aMapLocation.getAccuracy());
                    }
                    // Safe only because the first-fix branch above created the marker, and onPause
                    // resets the flag so that branch runs again after resuming.
                    locationMarker.setPosition(latLng);
                }
                locationListener.onLocationChanged(aMapLocation);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Draws the first path found, with traffic colours and no node icons. During driver polling
     * firstRoute is true, so the camera follows the driver's start point; otherwise it fits the
     * whole route. Any failed or empty search turns on device location instead.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // 1000 表示路线规划成功
        if (rCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            final DrivePath drivePath = result.getPaths()
                    .get(0);
            DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                    OrderDetailUseCarActivity.this, aMap, drivePath,
                    result.getStartPos(),
                    result.getTargetPos(), null);
            drivingRouteOverlay.setNodeIconVisibility(false);//设置节点marker是否显示
            drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
            drivingRouteOverlay.removeFromMap();
            drivingRouteOverlay.addToMap(false);
            if (firstRoute) {
                LatLng latLng = new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude());
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            } else {
                drivingRouteOverlay.zoomToSpan();
            }

            // Distance and duration are cast to int, dropping fractions, before formatting.
            int dis = (int) drivePath.getDistance();
            int dur = (int) drivePath.getDuration();
            StringBuilder des = new StringBuilder();
            des.append(AMapUtil.getFriendlyTime(dur));
            des.append("(");
            des.append(AMapUtil.getFriendlyLength(dis));
            des.append(")");

            Log.e("OrderDetailUseCarActivity", "onDriveRouteSearched: des================" + des);

            // Distance and time are shown only while the driver is on the way or the trip is under
            // way; every other state hides the row.
            if (orderState == 6 || orderState == 7) {
                disTimeLayout.setVisibility(View.VISIBLE);
                distanceText.setText("预计" + AMapUtil.getFriendlyLength(dis) + "，");
                timeText.setText(AMapUtil.getFriendlyTime(dur));
            } else {
                disTimeLayout.setVisibility(View.GONE);
            }
        } else if (aMap != null) {
            enableMyLocation();
        }
    }

    /**
     * 添加定位图标
     *
     * @param latLng
     */
    private void addDriverMarker(LatLng latLng) {
        if (locationMarker == null) {
            BitmapDescriptor locationDescriptor = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked));

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(locationDescriptor);
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.position(latLng);
            locationMarker = aMap.addMarker(markerOptions);
            locationMarker.setTitle("");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_left1:
                finish();
                break;
            case R.id.linear_cancel:
                showCancelDialog();
                break;
            case R.id.text_cancel_order:
                showCancelDialog();
                break;
            case R.id.tv_viewdetail:
                openFeeDetail();
                break;
            case R.id.linear_order_detail:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, OrderDetailCheckActivity.class);
                bundle.putSerializable("key_object_myorder", order);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.tv_usecar:
                showSelectDriverDialog();
                break;
            // The call flow first checks the phone permission, then shows the driver's number,
            // then places a direct call; if that throws, the dialer opens with the number filled
            // in instead.
            case R.id.linear_call:
                PermissionManger.checkPermission(this, "", new String[]{Manifest.permission.CALL_PHONE}, new PermissionManger.HasPermissionListener() {
                    @Override
                    public void onHasPermission(String permissionName) {
                        DialogUtils.showTipDialog(OrderDetailUseCarActivity.this, "电话", order.getDriver().getPhone(), "取消", "拨打", true, new DialogUtils.TipDialogListener() {
                            @Override
                            public void onLeftOnclick(Dialog dialog) {
                            }

                            @Override
                            @SuppressLint("MissingPermission")            // 已经动态获取权限
                            public void onRightOnclick(Dialog dialog) {

                                try {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + order.getDriver().getPhone()));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + order.getDriver().getPhone()));
                                    startActivity(dialIntent);
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.tv_viewdetail2:
                openFeeDetail();
                break;
            case R.id.text_evaluate:
                // Rating is sent only after a star has been tapped.
                if (starLevel <= 0) {
                    ToastUtil.showToast("请选择星级");
                } else {
                    submitEvaluation();
                }
                break;
            case R.id.text_pay:
                // Pay is confirmed only after a second tap in the tip dialog.
                DialogUtils.showTipDialog(this, "提示", "是否确认订单？", "取消", "确定", true, new DialogUtils.TipDialogListener() {
                    @Override
                    public void onLeftOnclick(Dialog dialog) {
                    }

                    @Override
                    public void onRightOnclick(Dialog dialog) {
                        confirmPay();
                    }
                });
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing. Null checks on the dialog fields cover a result
        // arriving before the dialog has been built.
        if (resultCode == RESULT_OK) {
            if (requestCode == KEY_REQUEST_DRIVER) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    DriverInfo driverInfo = (DriverInfo) extras.getSerializable("key_object");
                    if (driverInfo != null) {
                        selectedDriverId = driverInfo.getDriver_id() + "";
                        if (driverNameText != null) {
                            driverNameText.setText(driverInfo.getName());
                        }

                        // Outside state 5, a picked driver with a car plate also triggers loadCars
                        // for that car, which overwrites the car selection with the first match.
                        if (order.getOrder_state() != 5 && driverInfo.getCar() != null && !TextUtils.isEmpty(driverInfo.getCar().getNumber())) {
                            LogUtil.e("number=====================" + driverInfo.getCar().getNumber() + "      car_id==========" + driverInfo.getCar().getCar_id());
                            loadCars(driverInfo.getCar().getCar_id() + "");
                        }
                    }
                }
            } else if (requestCode == KEY_REQUEST_CAR) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    CarDriverInfo carInfo = (CarDriverInfo) extras.getSerializable("key_object");
                    if (carInfo != null) {
                        selectedCarId = carInfo.getCar_id() + "";
                        if (carNumberText != null) {
                            carNumberText.setText(carInfo.getNumber());
                        }
                    }
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Stops device location while the screen is hidden; AMap calls activate again once
        // location is re-enabled.
        deactivate();
        // 设置 firstFixDone 为 false 使得前台切换时仍然有动画效果
        firstFixDone = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView keeps its own state in the same bundle it later receives in onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("OrderDetailUseCarActivity", "onDestroy-------------------------------------------");
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        // Removing everything ends the 12-second polling loop and the countdown, so neither runs
        // after the activity is gone.
        messageHandler.removeCallbacksAndMessages(null); //页面关闭，移除所有消息防止泄露
        countdownHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 申请权限结果的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 允许结果数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers go to PermissionManger, through which the call button's permission
        // check passes.
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i("log", "onRequestPermissionsResult OrderDetailUseCarActivity================================");
    }
}
