/*
 * Shows a map-based booking form for one of three official car-use platforms, chosen by the
 * useCarType intent extra, and posts the finished request as an order. The start point comes from
 * the first successful location update or from SelectAddressActivity. End points come back through
 * onActivityResult into the RecyclerView adapter, and each complete start/end pair starts an
 * asynchronous drive-route search whose first path supplies the estimated distance and duration.
 * Time, passenger count, car type and approver are gathered into fields through dialogs and child
 * activities. Pressing apply first fetches the company's approvers and sets checkPeople, then
 * validates and submits the order, opening MyOrderActivity on success.
 */
package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.bean.ApplySuccess;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UseCarType;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.AMapUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.MyLinearLayoutManager;
import com.ralnodor.passenger.common.view.dialog.EditNumDialog;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.common.view.dialog.MySelectTimeDialog;
import com.ralnodor.passenger.common.view.dialog.MySelectTimeDialog2;
import com.ralnodor.passenger.common.view.dialog.SelectCheckManDialog;
import com.ralnodor.passenger.common.view.interfaces.ISelectCheckManListener;
import com.ralnodor.passenger.common.view.interfaces.ISelectTimeInterface;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.RvEndAddressAdapter;
import com.ralnodor.passenger.program.order.MyOrderActivity;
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

import overlay.DrivingRouteOverlay;

/**
 * 单位保留车辆
 */
public class DutyUseCarActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource, RouteSearch.OnRouteSearchListener {

    /**
     * Intent extra key read in onCreate, onClick and submitOrder. Its value ("duty",
     * "administrative" or "common_duty") picks the title, the time dialog and the order's source.
     * It must be present, since each read calls equals on it directly.
     */
    public static final String USE_CAR_TYPE = "useCarType";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them to decide which
     * extras to read from the returned Intent.
     */
    public static final int KEY_REQUEST_CODE_ADDRESS_START = 103;
    public static final int KEY_REQUEST_CODE_ADDRESS_END = 104;
    public static final int KEY_REQUEST_CODE_SELECT_PASSENGER = 105;
    public static final int KEY_REQUEST_CODE_USE_CAR_TYPE = 106;
    public static final int KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE = 107;
    private MapView mapView;

    private LinearLayout linearNow;
    private TextView tvNow;
    private View tvNowLine;

    private LinearLayout linearOrder;
    private TextView tvOrder;
    private View tvOrderLine;
    private TextView tvOrderTime;
    private LinearLayout linearOrderTime;

    private LinearLayout linearContract;
    private TextView tvContract;
    private View tvContractLine;

    private TextView tvStartAddress;
    private RecyclerView rvEndAddress;
    private RvEndAddressAdapter endAddressAdapter;
    private LinearLayout linearUseCarInfo;

    private TextView textReplace;

    private TextView textNum;
    private LinearLayout linearNum;

    private TextView textUseCarType;
    private LinearLayout linearUseCarType;

    private TextView textCheck;

    private TextView textApplyForUseCar;

    private AMap aMap;
    private OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    /**
     * Start point of the trip. The first successful location update sets it while it is still
     * null, and a picked address replaces it. submitOrder reads it for the from_* fields and the
     * area code.
     */
    private AddressInfo startAddress;
    /**
     * End points as held by endAddressAdapter after each pick. Route drawing uses the first entry,
     * while submitOrder sends the last one.
     */
    private List<AddressInfo> endAddresses;
    private int blueColor = Color.argb(180, 3, 145, 255);
    private int transparentBlueColor = Color.argb(10, 0, 0, 180);
    private Circle accuracyCircle;
    /**
     * False until the first successful location update, which adds the location marker and centres
     * the map; later updates only move that marker.
     */
    private boolean locationInitialized = false;
    private RouteSearch routeSearch;
    /**
     * Guards preKm and preDuration. The first drive-route result after an address change sets it,
     * and onActivityResult clears it again whenever the start or end changes.
     */
    private boolean routeCalculated;
    private long preDuration;
    /**
     * Time of the last accepted apply click, in milliseconds, used to drop repeat clicks within
     * one second.
     */
    private long lastClickTime = 0;

    /**
     * Distance of the first route path as the route search returns it, sent unchanged as pre_km;
     * it stays 0 if no route result has been recorded.
     */
    private float preKm;
    private Marker locationMarker;
    /**
     * Passenger count as the raw text typed in EditNumDialog; submitOrder only checks that it is
     * non-empty.
     */
    private String passengerNum;
    /**
     * Value from whichever time dialog was used, sent as both ride_time and appointment_time; the
     * label shows the dialog's display string instead.
     */
    private String appointmentTime;
    /**
     * The car type's id, name and explanation are all filled together from the UseCarType returned
     * to onActivityResult.
     */
    private String useCarTypeId;
    private String useCarTypeName;
    private String useExplain;

    /**
     * Approver for the order. It may be chosen through SelectCheckPeopleActivity, but
     * loadApproversAndSubmit replaces it whenever the server returns at least one approver.
     */
    private PassengerInfo checkPeople;
    private AMapLocationClientOption locationOption;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duty_use_car);
        mapView = (MapView) findViewById(R.id.map_view);
        // MapView must receive the activity's lifecycle calls, starting with this one, before
        // getMap is used in initMapAndList.
        mapView.onCreate(savedInstanceState);

        // The extra must be present because equals is called on it directly; any value other than
        // the three leaves the default title.
        String useType = getIntent().getStringExtra(USE_CAR_TYPE);
        //判断初始化标题
        if (useType.equals("duty")) {
            setTitle("单位保留车辆调度平台");
        } else if (useType.equals("administrative")) {
            setTitle("综合执法平台");
        } else if (useType.equals("common_duty")) {
            setTitle("一般公务用车平台");
        }
        // Views must be bound before initMapAndList, which calls setUseCarInfoVisible on
        // linearUseCarInfo.
        initViews();
        initMapAndList();
    }


    /**
     * 点击事件监听
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Handles clicks from the ten views registered in initViews.
        switch (view.getId()) {
            //修改点击订单状态
            case R.id.linear_now:
                // The now tab hides the booking-time label and highlights itself, and the order
                // tab below shows it. Neither tab changes appointmentTime, which submitOrder
                // requires in both cases.
                tvOrderTime.setVisibility(View.GONE);
                tvNowLine.setVisibility(View.VISIBLE);
                tvNow.setTextColor(getResources().getColor(R.color.blue));
                tvNowLine.setBackgroundColor(getResources().getColor(R.color.blue));
                tvOrder.setTextColor(getResources().getColor(R.color.color_tv_normal));
                tvOrderLine.setVisibility(View.INVISIBLE);
                tvContract.setTextColor(getResources().getColor(R.color.color_tv_normal));
                tvContractLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.linear_order:
                tvOrderTime.setVisibility(View.VISIBLE);
                tvOrderLine.setVisibility(View.VISIBLE);
                tvOrder.setTextColor(getResources().getColor(R.color.blue));
                tvOrderLine.setBackgroundColor(getResources().getColor(R.color.blue));
                tvNow.setTextColor(getResources().getColor(R.color.color_tv_normal));
                tvNowLine.setVisibility(View.INVISIBLE);
                tvContract.setTextColor(getResources().getColor(R.color.color_tv_normal));
                tvContractLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.linear_contract:
                // Chartered booking always opens with key_type "duty", whatever platform this
                // screen was opened for.
                Intent chartered = new Intent(this, CharteredActivity.class);
                chartered.putExtra("key_type", "duty");
                startActivity(chartered);
                break;
            //跳转到地址搜索页面
            case R.id.tv_start_address:
                // The picked address comes back under "key_object" and is handled in
                // onActivityResult under KEY_REQUEST_CODE_ADDRESS_START.
                Intent startIntent = new Intent(this, SelectAddressActivity.class);
                startIntent.putExtra(SelectAddressActivity.KEY_TYPE, SelectAddressActivity.KEY_START);
                startActivityForResult(startIntent, KEY_REQUEST_CODE_ADDRESS_START);
                break;
            case R.id.linear_order_time:

                // The duty platform uses the second time dialog, which takes no area code. The
                // others pass the start area code, 0 while startAddress is not set yet.
                if (getIntent().getStringExtra(USE_CAR_TYPE).equals("duty")) {
                    showOrderTimeDialog2();
                } else {
                    showOrderTimeDialog();
                }

                break;
            //输入乘车人数
            case R.id.linear_num:
                // The count is kept as the entered text and shown with a "人" suffix.
                showNumDialog();
                break;
            //跳转到用车类型选择页面
            case R.id.linear_use_car_type:
                // The platform value is forwarded as key_type, and the chosen UseCarType comes
                // back under "use_car_type".
                Intent intent = new Intent(this, UseCarTypeActivity.class);
                intent.putExtra("key_type", getIntent().getStringExtra(DutyUseCarActivity.USE_CAR_TYPE));
                startActivityForResult(intent, KEY_REQUEST_CODE_USE_CAR_TYPE);
                break;
            case R.id.text_check:
                Intent intentCheck = new Intent(this, SelectCheckPeopleActivity.class);
                startActivityForResult(intentCheck, KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE);
                break;
            case R.id.text_replace:
                // A result for this request reaches onActivityResult but is ignored there.
                Intent intentSelectPassenger = new Intent(this, SelectPassengerActivity.class);
                startActivityForResult(intentSelectPassenger, KEY_REQUEST_CODE_SELECT_PASSENGER);
                break;
            case R.id.text_apply_for_use_car:
                // Only accepted clicks update lastClickTime. A tap 600 ms after one accepted at
                // 4400 ms gives 5000 - 4400 = 600 < 1000 and is dropped, so steady tapping still
                // gets through once per second.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    loadApproversAndSubmit();
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are processed only when data is non-null, and the expected object is then
        // assumed to be in the extras.
        if (data != null) {
            Bundle bundle;
            switch (requestCode) {
                case KEY_REQUEST_CODE_ADDRESS_START:
                    bundle = data.getExtras();
                    startAddress = (AddressInfo) bundle.getSerializable("key_object");
                    tvStartAddress.setText(startAddress.getAddress());
                    // The net effect is that the panel stays visible only when both the start and
                    // the first end address have text. With no end yet, the panel is hidden and
                    // the map centres on the new start. A route is drawn only when all four
                    // coordinates are non-zero.
                    if (startAddress != null && startAddress.getAddress() != null && !startAddress.getAddress().equals("")) {
                        setUseCarInfoVisible(true);

                        if (endAddresses != null && endAddresses.size() > 0 && endAddresses.get(0).getAddress() != null && !endAddresses.get(0).getAddress().equals("")) {
                            setUseCarInfoVisible(true);

                            if (startAddress.getLatitude() != 0 && startAddress.getLongitude() != 0 && endAddresses.get(0).getLongitude() != 0 && endAddresses.get(0).getLatitude() != 0) {
                                drawRoute(new LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()), new LatLonPoint(endAddresses.get(0).getLatitude(), endAddresses.get(0).getLongitude()));
                            }
                        } else {
                            setUseCarInfoVisible(false);
                            moveCamera(new LatLng(startAddress.getLatitude(), startAddress.getLongitude()));
                        }
                    } else {
                        setUseCarInfoVisible(false);
                    }
                    // Clearing the flag lets the next drive-route result overwrite preKm and
                    // preDuration for the new address pair.
                    routeCalculated = false;
                    break;
                case KEY_REQUEST_CODE_ADDRESS_END:
                    bundle = data.getExtras();
                    AddressInfo endAddress = (AddressInfo) bundle.getSerializable("key_object");
                    Log.e("DutyUseCarActivity", "onActivityResult: ============" + endAddress.getAddress());
                    // The adapter stores the new end point and endAddresses is re-read from it.
                    // The route below therefore uses the adapter's first entry, which need not be
                    // the address just picked.
                    endAddressAdapter.setItemData(endAddress);
                    endAddresses = endAddressAdapter.getData();
                    // A route also needs the start. Without a start, the panel is hidden and the
                    // camera centres on the picked end point instead.
                    if (startAddress != null && startAddress.getAddress() != null && !startAddress.getAddress().equals("")) {
                        setUseCarInfoVisible(true);
                        if (startAddress.getLatitude() != 0 && startAddress.getLongitude() != 0 && endAddresses.get(0).getLongitude() != 0 && endAddresses.get(0).getLatitude() != 0) {
                            drawRoute(new LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()), new LatLonPoint(endAddresses.get(0).getLatitude(), endAddresses.get(0).getLongitude()));
                        }

                        if (endAddresses != null && endAddresses.size() > 0 && endAddresses.get(0).getAddress() != null && !endAddresses.get(0).getAddress().equals("")) {
                            setUseCarInfoVisible(true);
                        } else {
                            setUseCarInfoVisible(false);
                        }
                    } else {
                        setUseCarInfoVisible(false);
                        moveCamera(new LatLng(endAddress.getLatitude(), endAddress.getLongitude()));
                    }
                    routeCalculated = false;
                    break;
                case KEY_REQUEST_CODE_SELECT_PASSENGER:
                    break;
                case KEY_REQUEST_CODE_USE_CAR_TYPE:
                    // The three car-type fields are replaced together, so submitOrder sends an id
                    // and an explanation from the same choice.
                    UseCarType type = (UseCarType) data.getSerializableExtra("use_car_type");
                    useCarTypeName = type.getUseCarType();
                    useCarTypeId = type.getUseCarTypeId();
                    useExplain = type.getUseExplain();
                    textUseCarType.setText(useCarTypeName);
                    break;
                case KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE:
                    bundle = data.getExtras();
                    // The child screen returns a PassengerInfo under "check_people", and the label
                    // shows its approval name.
                    checkPeople = (PassengerInfo) bundle.getSerializable("check_people");
                    textCheck.setText(checkPeople.getApproval_name());
                    break;
            }
        }
    }

    /**
     * 初始化资源
     */
    private void initViews() {
        //ViewById:立即用车，预约用车，包车时分别为tab选项和线
        linearNow = (LinearLayout) findViewById(R.id.linear_now);
        tvNow = (TextView) findViewById(R.id.tv_now);
        tvNowLine = findViewById(R.id.tv_now_line);

        linearOrder = (LinearLayout) findViewById(R.id.linear_order);
        tvOrder = (TextView) findViewById(R.id.tv_order);
        tvOrderLine = findViewById(R.id.tv_order_line);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        linearOrderTime = (LinearLayout) findViewById(R.id.linear_order_time);

        linearContract = (LinearLayout) findViewById(R.id.linear_contract);
        tvContract = (TextView) findViewById(R.id.tv_contract);
        tvContractLine = findViewById(R.id.tv_contract_line);
        //ViewById：出发地，目的地
        tvStartAddress = (TextView) findViewById(R.id.tv_start_address);
        rvEndAddress = (RecyclerView) findViewById(R.id.rv_end_address);

        textReplace = (TextView) findViewById(R.id.text_replace);

        textNum = (TextView) findViewById(R.id.text_num);
        linearNum = (LinearLayout) findViewById(R.id.linear_num);

        textUseCarType = (TextView) findViewById(R.id.text_use_car_type);
        linearUseCarType = (LinearLayout) findViewById(R.id.linear_use_car_type);

        textCheck = (TextView) findViewById(R.id.text_check);
        linearUseCarInfo = (LinearLayout) findViewById(R.id.linear_use_car_info);

        textApplyForUseCar = (TextView) findViewById(R.id.text_apply_for_use_car);

        // Every clickable view is handled by onClick; the end-address RecyclerView is not
        // registered here.
        linearNow.setOnClickListener(this);
        linearOrder.setOnClickListener(this);
        linearContract.setOnClickListener(this);
        linearOrderTime.setOnClickListener(this);
        tvStartAddress.setOnClickListener(this);
        textReplace.setOnClickListener(this);
        linearNum.setOnClickListener(this);
        linearUseCarType.setOnClickListener(this);
        textCheck.setOnClickListener(this);
        textApplyForUseCar.setOnClickListener(this);
    }

    /**
     * 初始化地图和目的地列表
     */
    private void initMapAndList() {
        // getMap and initMap run only while aMap is still null. Enabling the location layer in
        // initMap makes the map call activate, which starts locating.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

        //初始化预约终点地址右方RecyclerView
        endAddressAdapter = new RvEndAddressAdapter(this, rvEndAddress);
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setMaxItem(3);
        rvEndAddress.setLayoutManager(manager);
        rvEndAddress.setAdapter(endAddressAdapter);
        //初始化目的地地址List
        endAddresses = new ArrayList<>();

        //判断两个list如果为空则隐藏选择地址布局
        if (startAddress != null && startAddress.getAddress() != null && !startAddress.getAddress().equals("")) {
            setUseCarInfoVisible(true);
        } else {
            setUseCarInfoVisible(false);
        }
        // endAddresses was just created empty, so this second check always hides the panel,
        // whatever the first check chose.
        if (endAddresses != null && endAddresses.size() > 0 && endAddresses.get(0).getAddress() != null && !endAddresses.get(0).getAddress().equals("")) {
            setUseCarInfoVisible(true);
        } else {
            setUseCarInfoVisible(false);
        }
    }

    /**
     * 获取审核人，确定后提交订单
     */
    private void loadApproversAndSubmit() {
        // Requests users of the current company, filtered by company_id and is_check "1" and
        // packed into one where_json string.
        Map<String, String> parmMap = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
            json.put("is_check", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        parmMap.put("where_json", json.toString());
        // The response is parsed into PassengerInfo objects, and onSuccess casts the result to a
        // List.
        MyParseRules parser = new MyParseRules<>(PassengerInfo.class);
        IHttpRequest httpRequest = new HttpRequest(this, parser);
        setLoadingVisible(true);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getPassenger", new JSONObject(parmMap), new ResponseCallback() {

            @Override
            public void onStart() {
                setLoadingVisible(false);
            }

            @Override
            public void onSuccess(Object o) {
                handlePassengerList((List<PassengerInfo>) o);
            }

            private void handlePassengerList(List<PassengerInfo> approvers) {
                setLoadingVisible(false);
                // With no approvers, nothing is submitted. With one, it is picked automatically,
                // the label is made unclickable and the order is submitted at once. With more,
                // submission waits for a choice in the dialog.
                if (approvers == null || approvers.size() < 1) {
                    ToastUtil.showToast("暂无审批人，请联系管理员设置审批人！");
                } else if (approvers.size() == 1) {
                    textCheck.setClickable(false);

                    checkPeople = approvers.get(0);
                    textCheck.setText(checkPeople.getName());
                    submitOrder();
                } else {
                    SelectCheckManDialog selectCheckManDialog = new SelectCheckManDialog(DutyUseCarActivity.this);
                    selectCheckManDialog.setCheckManClickListener(new ISelectCheckManListener() {
                        @Override
                        public void getCheckMan(PassengerInfo passengerInfo) {
                            checkPeople = passengerInfo;
                            textCheck.setText(passengerInfo.getName());
                            submitOrder();
                        }
                    });
                    selectCheckManDialog.show();
                    selectCheckManDialog.setTitle("选择审核员");

                    selectCheckManDialog.setData(approvers);
                }
            }

            @Override
            public void onFailure(Result result) {
                // Loading is also hidden on failure, and no order is submitted.
                super.onFailure(result);
                setLoadingVisible(false);
            }
        });
    }

    /**
     * 输入乘车人数弹框
     */
    private void showNumDialog() {
        // The count is taken only through the positive button; submitOrder refuses to send while
        // passengerNum is still empty.
        EditNumDialog editNumDialog = new EditNumDialog(this);
        editNumDialog.setView(new EditText(this));
        editNumDialog.show();
        editNumDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
            @Override
            public void getContent(String val) {
                passengerNum = val;
                textNum.setText(val + "人");
            }
        });
    }

    /**
     * 选择预约时间弹框
     */
    private void showOrderTimeDialog() {
        // The start area code comes from the first location fix or from the address picker;
        // before either, 0 stands for an area other than the user's.
        final MySelectTimeDialog timeDialog = new MySelectTimeDialog(this, startAddress == null ? 0 : startAddress.getArea_code());
        // The start area code is read once when the dialog is built, so picking a new start later
        // does not change an open dialog.
        timeDialog.show();
        timeDialog.setInterface(new ISelectTimeInterface() {
            @Override
            public void callBackTime(String time, String timeValue) {
                // The display text and the value sent to the server are kept apart: time goes to
                // the label and timeValue to appointmentTime.
                tvOrderTime.setText(time);
                appointmentTime = timeValue;
            }
        });
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = timeDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕宽度
        timeDialog.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * Follows the same flow as showOrderTimeDialog but is built without an area code; it is used
     * only for the "duty" platform.
     */
    private void showOrderTimeDialog2() {
        final MySelectTimeDialog2 timeDialog2 = new MySelectTimeDialog2(this);
        timeDialog2.show();
        timeDialog2.setInterface(new ISelectTimeInterface() {
            @Override
            public void callBackTime(String time, String timeValue) {
                tvOrderTime.setText(time);
                appointmentTime = timeValue;
            }
        });
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = timeDialog2.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕宽度
        timeDialog2.getWindow().setAttributes(p);     //设置生效
    }

    /**
     * 选择地址布局的显示和隐藏
     *
     * @param visible
     */
    private void setUseCarInfoVisible(boolean visible) {
        if (visible) {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            linearUseCarInfo.setVisibility(View.VISIBLE);
        } else {
            linearUseCarInfo.setVisibility(View.GONE);
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks run in this order and stop at the first gap, showing one toast: time, count, car
        // type, then approver.
        if (appointmentTime == null || appointmentTime.equals("")) {
            ToastUtil.showToast("请选择预约时间！");
            return;
        }
        if (passengerNum == null || passengerNum.equals("")) {
            ToastUtil.showToast("请选择乘车人数！");
            return;
        }
        if (useCarTypeId == null || useCarTypeId.equals("")) {
            ToastUtil.showToast("请选择用车类型！");
            return;
        }
        if (checkPeople == null || checkPeople.getName() == null || checkPeople.getName().equals("")) {
            ToastUtil.showToast("请选择审核人！");
            return;
        }


        Map<String, String> parmMap = new HashMap<>();
        // place_id/place_name and passenger_id/passenger_name are both taken from the logged-in
        // user.
        parmMap.put("place_id", MyInfoHelper.getInstance().getPassengerId());
        parmMap.put("place_name", MyInfoHelper.getInstance().getUserName());
        parmMap.put("passenger_id", MyInfoHelper.getInstance().getPassengerId());
        parmMap.put("passenger_name", MyInfoHelper.getInstance().getUserName() + "");
        parmMap.put("passenger_phone", MyInfoHelper.getInstance().getTel() + "");
        parmMap.put("approval_id", checkPeople.getPassenger_id() + "");
        parmMap.put("approval_name", checkPeople.getName() + "");
        parmMap.put("ride_time", appointmentTime);
        parmMap.put("appointment_time", appointmentTime);
        // Distance and duration come from the last recorded route, or are 0 if none was recorded.
        parmMap.put("pre_km", preKm + "");
        parmMap.put("pre_duration", preDuration + "");
        parmMap.put("booking_type", "1");
        parmMap.put("use_type", useCarTypeId);
        parmMap.put("use_explain", useExplain);
        parmMap.put("is_hitching", "9");
        parmMap.put("passenger_num", passengerNum);
        // source is 1 for duty, 2 for administrative and 4 for common_duty; any other value sends
        // no source.
        if (getIntent().getStringExtra(USE_CAR_TYPE).equals("duty")) {
            //单位保留车辆
            parmMap.put("source", "1");
        } else if (getIntent().getStringExtra(USE_CAR_TYPE).equals("administrative")) {
            //执法用车
            parmMap.put("source", "2");
        } else if (getIntent().getStringExtra(USE_CAR_TYPE).equals("common_duty")) {
            //一般公务用车平台
            parmMap.put("source", "4");
        }

        // Expects startAddress and at least one end address to be set, since the checks above do
        // not cover them.
        parmMap.put("from_addr", startAddress.getAddress() + "");
        parmMap.put("from_lat", startAddress.getLatitude() + "");
        parmMap.put("from_lon", startAddress.getLongitude() + "");
        String areaCode = startAddress.getArea_code() + "";
        // area_code keeps the first four digits and appends "00", so 123456 becomes "123400". A
        // stored 0 gives "0", which is too short, so area_code is left out of the request.
        if(areaCode.length() >= 4){
            parmMap.put("area_code", areaCode.substring(0,4) + "00");
        }

        // The destination sent is the last entry of endAddresses, while the drawn route used the
        // first.
        parmMap.put("to_addr", endAddresses.get(endAddresses.size() - 1).getAddress() + "");
        parmMap.put("to_lat", endAddresses.get(endAddresses.size() - 1).getLatitude() + "");
        parmMap.put("to_lon", endAddresses.get(endAddresses.size() - 1).getLongitude() + "");

        MyParseRules parser = new MyParseRules<>(ApplySuccess.class);
        IHttpRequest httpRequest = new HttpRequest(this, parser);
        setLoadingVisible(true);
        httpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=addOrder", new JSONObject(parmMap), new ResponseCallback() {

            @Override
            public void onStart() {
                setLoadingVisible(false);
            }

            @Override
            public void onSuccess(Object o) {
                handleOrderSuccess((ApplySuccess) o);
            }

            private void handleOrderSuccess(ApplySuccess o) {
                setLoadingVisible(false);
                // On success the screen opens the order list and calls finish, so Back does not
                // return to this form.
                Intent intent = new Intent(DutyUseCarActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
            }
        });
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // clear removes every overlay, including the markers added in drawRoute and the location
        // marker, before the first path is drawn.
        aMap.clear();// 清理地图上的所有覆盖物
        String dur = "";
        String taxiCost = "";
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final DrivePath drivePath = result.getPaths().get(0);
                    // Only the first path is drawn, with traffic colours and without turn-node
                    // icons, and the camera is fitted to its span.
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                            this, aMap, drivePath,
                            result.getStartPos(),
                            result.getTargetPos(), null);

                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    int dis = (int) drivePath.getDistance();
                    int du = (int) drivePath.getDuration();
                    // Builds a "time(length)" text from the path's whole-number duration and
                    // distance through AMapUtil.
                    dur = AMapUtil.getFriendlyTime(du) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    taxiCost = String.valueOf((int) result.getTaxiCost());
                } else if (result != null && result.getPaths() == null) {
                }
            }
        }

        // This runs whatever errorCode was, as long as paths exist. After the first result for an
        // address pair, later results leave preKm and preDuration unchanged.
        if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            if (!routeCalculated) {
                routeCalculated = true;
                // The values kept come from the first path, the one the drawn overlay uses.
                preKm = result.getPaths().get(0).getDistance();
                preDuration = result.getPaths().get(0).getDuration();

            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * 开始搜索路径规划方案
     */
    private void drawRoute(LatLonPoint startPos, LatLonPoint endPos) {
        // Markers are added before the search starts. onDriveRouteSearched later clears the map,
        // so these markers last only until the result arrives.
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(startPos))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_addstart)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(endPos))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.icon_addend)));

        LatLng startLatLng = new LatLng(startPos.getLatitude(), startPos.getLongitude());

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPos, endPos);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        // A new RouteSearch is made for each call with this activity as listener, so every reply
        // comes to onDriveRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        // The camera jumps to the start at zoom 18 at once; zoomToSpan in the result handler then
        // refits it to the route.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLng, 18));

    }

    //移动到指定位置
    public void moveCamera(LatLng target) {
        Log.e("DutyUseCarActivity", "moveCamera:---------------------------");
        // Uses zoom 15, wider than the 18 used for location and route start. A plain marker is
        // added on each call and is not removed here.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(target, 15);
        aMap.moveCamera(update);
        aMap.addMarker(new MarkerOptions().position(target));
    }


    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Registering this activity as LocationSource makes the map call activate and deactivate,
        // which own the AMapLocationClient.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }


    /**
     * 地图定位监听
     *
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Updates are ignored while the map has no listener, that is before activate or after
        // deactivate.
        if (locationChangedListener != null && aMapLocation != null) {
            // Error code 0 means the location succeeded; other codes are only logged.
            if (aMapLocation.getErrorCode() == 0) {
                // Only the first successful update fills startAddress, so an address picked later
                // is never overwritten. The shown text drops the province and city names:
                // "ProvXCityYZ Road 5" with province "ProvX" and city "CityY" becomes "Z Road 5".
                if (startAddress == null) {
                    String address = aMapLocation.getAddress().replace(aMapLocation.getProvince(), "").replace(aMapLocation.getCity(), "").trim();
                    startAddress = new AddressInfo();
                    startAddress.setCity(aMapLocation.getCity());
                    startAddress.setDistrict(aMapLocation.getDistrict());
                    // The adcode text is parsed as an int; showOrderTimeDialog and submitOrder
                    // read it later.
                    startAddress.setArea_code(Integer.parseInt(aMapLocation.getAdCode()));
                    startAddress.setAddress(address);
                    startAddress.setLatitude(aMapLocation.getLatitude());
                    startAddress.setLongitude(aMapLocation.getLongitude());
                    if (!address.equals("")) {
                        tvStartAddress.setText(address);
                    }
                }
                LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (!locationInitialized) {
                    locationInitialized = true;
                    addLocationMarker(latLng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    // The style hides the map's own location dot and accuracy ring with zero-alpha
                    // colours, leaving the custom marker as the only sign of position.
                    MyLocationStyle locationStyle = new MyLocationStyle();
                    locationStyle.showMyLocation(false);
                    locationStyle.strokeColor(Color.argb(0, 0, 0, 0));
                    locationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                    locationStyle.strokeWidth(0);
                    aMap.setMyLocationStyle(locationStyle);
                    aMap.getUiSettings().setZoomControlsEnabled(false);
                } else {
                    // Later updates move the custom marker; the circle is updated only when one
                    // exists.
                    if (accuracyCircle != null) { accuracyCircle.setCenter(latLng); accuracyCircle.setRadius(aMapLocation.getAccuracy()); }
                    locationMarker.setPosition(latLng);
                }
                // Passing the update on keeps the map's location layer in step with this client.
                locationChangedListener.onLocationChanged(aMapLocation);
            } else {
                Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on each call, but the client is built only once. It uses
        // high-accuracy mode, and startLocation begins delivering updates to onLocationChanged.
        this.locationChangedListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stops, destroys and nulls the client, so the next activate creates a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    private void addLocationMarker(LatLng loc) {
        // Creates the centred GPS marker only once, with a 0.5/0.5 anchor placing the icon's
        // middle on the point; later positions go through setPosition.
        if (locationMarker == null) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked));
            MarkerOptions options = new MarkerOptions();
            options.icon(bitmapDescriptor);
            options.anchor(0.5f, 0.5f);
            options.position(loc);
            locationMarker = aMap.addMarker(options);
            locationMarker.setTitle("");
        }

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        // MapView must mirror each activity lifecycle call, so these overrides pass resume, pause,
        // state saving and destroy on to it.
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The location client is also destroyed here when deactivate has not already released it
        // and set it to null.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
