/*
 * Runs the passenger home screen: an AMap view that follows the device location, a car-booking
 * form, and entry points to the trip, approval and dispatch screens, shown or hidden by the user's
 * role id. onCreate wires the views and then starts permission requests, push registration and
 * background requests that load the company's area code, version information and an update flag.
 * The form lives in fields that dialogs and onActivityResult fill in. Picking a start and a
 * destination starts an asynchronous drive-route search whose callback draws the route and records
 * its distance and duration. Applying validates the form, looks up approvers, then submitOrder
 * posts the order and resetOrder clears the form.
 */
package com.ralnodor.passenger.program.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bigkoo.pickerview.OptionsPickerView;
import com.igexin.sdk.PushManager;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.bean.ApplySuccess;
import com.ralnodor.passenger.bean.CheckVersionInfo;
import com.ralnodor.passenger.bean.CompanyInfo;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UseCarType;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.bean.VersionInfo;
import com.ralnodor.passenger.common.eventbus.EventBusUpdateData;
import com.ralnodor.passenger.common.helper.ActivityManager;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.common.helper.UpdateManager;
import com.ralnodor.passenger.common.utils.AMapUtil;
import com.ralnodor.passenger.common.utils.Base64Utils;
import com.ralnodor.passenger.common.utils.ImageUtil;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.MyLinearLayoutManager;
import com.ralnodor.passenger.common.view.RoundAngleImageView;
import com.ralnodor.passenger.common.view.dialog.EditNumDialog;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.common.view.dialog.MySelectTimeDialog2;
import com.ralnodor.passenger.common.view.dialog.SelectCheckManDialog;
import com.ralnodor.passenger.common.view.interfaces.ISelectCheckManListener;
import com.ralnodor.passenger.common.view.interfaces.ISelectTimeInterface;
import com.ralnodor.passenger.program.base.BottomActivity;
import com.ralnodor.passenger.program.main.adapter.LvSlideItemAdapter;
import com.ralnodor.passenger.program.main.adapter.RvEndAddressAdapter;
import com.ralnodor.passenger.program.order.CheckOrderActivity;
import com.ralnodor.passenger.program.order.MyOrderActivity;
import com.ralnodor.passenger.program.user.SettingActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;
import com.luck.picture.lib.entity.LocalMedia;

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
 * The activity is its own click handler for every form row, the map's LocationSource, the listener
 * for the location client's fixes, and the listener for route-search results, so all of these
 * callbacks share the fields below.
 */
public class MainActivity extends BottomActivity implements View.OnClickListener, AMapLocationListener,
        LocationSource, RouteSearch.OnRouteSearchListener {

    // 用车类型传参数
    public static final String USE_CAR_TYPE = "useCarType";
    /**
     * Request codes for the picker screens started with startActivityForResult. onActivityResult
     * switches on them, so each value must stay distinct.
     */
    public static final int KEY_REQUEST_CODE_ADDRESS_START = 103,
            KEY_REQUEST_CODE_ADDRESS_END = 104, KEY_REQUEST_CODE_SELECT_PASSENGER = 105,
            KEY_REQUEST_CODE_USE_CAR_TYPE = 106, KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE = 107;
    /**
     * Stays false until the first successful fix. That fix adds the marker, zooms to level 18 and
     * restyles the map. Later fixes only move the marker.
     */
    private boolean hasLocated = false;
    private AMap aMap;
    private MapView mapView;
    /**
     * Set in activate and cleared in deactivate. onLocationChanged does nothing with a fix while
     * this is null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private Circle accuracyCircle;
    /**
     * Null until the first fix and again after each clearMap. addLocationMarker creates it only
     * when it is null.
     */
    private Marker locationMarker;
    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so at most one client
     * runs at a time.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Overwritten on every callback, failed fixes included.
     */
    private AMapLocation lastLocation;
    private int routeColor = Color.argb(180, 3, 145, 255),
            circleColor = Color.argb(10, 0, 0, 180);
    /**
     * A new instance is made for each drawRoute call, with this activity as its listener.
     */
    private RouteSearch routeSearch;
    // 侧边栏Drawer,侧边栏的listview,滑动侧边栏的按钮
    private DrawerLayout drawerLayout;
    /**
     * The header view added in initSlideMenu takes list position 0, so the menu entries start at
     * position 1.
     */
    private ListView slideListView;
    private LvSlideItemAdapter slideAdapter;
    // 侧边栏按钮，消息按钮
    private ImageView slideButton, messageButton;
    // 下单部分
    private LinearLayout typeTab,// 类型切换tab栏
            nowLayout, contractLayout, // 即时/预约布局
            useCarTypeLayout, // 用车类型布局
            bookTypeLayout, // 包车套餐布局
            numLayout, isReturnLayout, // 是否往返
            orderTimeLayout, // 预约时间布局
            useCarInfoLayout, // 用车信息（行程）布局
            checkOrderLayout, // 审批订单布局
            rideOrderLayout, // 乘车信息布局
            useCarLayout, // 用车模块布局
            dispatchOrderLayout; // 调度订单布局
    private TextView nowText, contractText,
            orderTimeText, // 预约时间
            rideOrderText, replaceText,
            useCarTypeText, // 用车类型
            passengerText, // 乘车人
            startAddressText, // 出发地
            bookTypeText, numText, // 乘车人员数量
            checkText, applyText;
    private View nowLine, contractLine;
    private ImageView isReturnImage;
    // 目的地列表
    private RecyclerView endAddressList;
    private RvEndAddressAdapter endAddressAdapter;
    /**
     * Seeded from the first successful fix while still null, and replaced by the start-address
     * picker result. applyForUseCar requires it. submitOrder reads its address, coordinates, area
     * code and district.
     */
    private AddressInfo startAddress;
    // 目的地列表数据
    private List<AddressInfo> endAddresses;
    // 用车类型bean
    UseCarType useCarType;
    // 预约时间、包车时长
    private String rideTime, bookingTime;
    // 选择的乘车人，默认为当前登录人
    private PassengerInfo selectedPassenger;
    // 审批人
    private PassengerInfo approver;
    // 预计公里数和时间
    private float preKm;
    /**
     * Holds path 0's duration from the first recorded route result, or the hour count of a picked
     * charter package, whichever was set last. submitOrder sends it as pre_duration.
     */
    private long preDuration;
    // 乘车人数
    private String passengerNum;
    // 是否已记录预计公里数和时间
    private boolean routeSearched;
    // 两次返回退出应用
    private long lastBackPressTime;
    /**
     * Shown and hidden by setLoadingVisible around network requests.
     */
    private LinearLayout loadingLayout;
    // 用车状态
    private int orderState;
    /**
     * Hour counts returned by the charter-package request. Index i here matches entry i of the
     * picker labels built in showCharterPicker.
     */
    private List<Integer> charterMeals = new ArrayList<>();
    // 预约类型 1-即时用车 2-日单包车
    private String bookingType = "1";
    // 是否往返
    private String isReturn = "1";
    /**
     * Created only when the version check answers with code 1. Until then onEventMainThread drops
     * every event.
     */
    private UpdateManager updateManager;
    // 用车照片
    private ArrayList<LocalMedia> images = new ArrayList<>();
    /**
     * Time of the last accepted tap on the apply button, used to ignore taps that come within one
     * second of it.
     */
    private long lastApplyClickTime = 0;

    /**
     * The map view must receive the activity's lifecycle calls. The in-progress order row is
     * refreshed on every resume, but only for role id "2", the only role that loadOrderCount ever
     * shows it for.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // 请求订单数据,如果有正在进行的订单需要在页面上显示出来
        if ("2".equals(MyInfoHelper.getInstance().getRoleId())) {
            loadOrderCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * The order matters here. mapView.onCreate must run before initAddressList calls getMap, and
     * user info must be restored before initViews reads the role id and before bindPushDevice and
     * loadCompanyInfo dereference getUserInfo().
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set back to KEY_RESTART_TRUE in onDestroy.
        KEY_RESTART = KEY_RESTART_FALSE;
        mapView = (MapView) findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);
        // Restores the user info saved under "person_info" in onSaveInstanceState when the
        // activity is recreated and the helper no longer holds it. A null saved value leaves the
        // helper unchanged.
        if (savedInstanceState != null && MyInfoHelper.getInstance() != null
                && MyInfoHelper.getInstance().getUserInfo() == null) {
            UserInfo userInfo = (UserInfo) savedInstanceState
                    .getSerializable("person_info");
            LogUtil.e("onCreate: userInfoNew==========================" + userInfo);
            if (null != userInfo) {
                MyInfoHelper.getInstance().setUserInfo(userInfo);
            }
        }
        // This only asks for permissions and does not wait. The remaining setup runs whether or
        // not they are granted.
        requestPermissions();

        initViews();
        initSlideMenu();
        initAddressList();
        enablePush();
        bindPushDevice();
        loadCompanyInfo();
        checkAppVersion();
        loadUpdateFlag();
    }

    /**
     * Binds every form view and sets this activity as click listener for the rows handled in
     * onClick. It then decides from the role id which of the use-car, approval and dispatch
     * modules are visible.
     */
    private void initViews() {
        // 类型切换栏
        typeTab = (LinearLayout) findViewById(R.id.linear_type_tab);
        nowLayout = (LinearLayout) findViewById(R.id.linear_now);
        nowText = (TextView) findViewById(R.id.tv_now);
        nowLine = findViewById(R.id.tv_now_line);
        orderTimeText = (TextView) findViewById(R.id.tv_order_time);
        orderTimeLayout = (LinearLayout) findViewById(R.id.linear_order_time);

        contractLayout = (LinearLayout) findViewById(R.id.linear_contract);
        contractText = (TextView) findViewById(R.id.tv_contract);
        contractLine = findViewById(R.id.tv_contract_line);

        isReturnLayout = (LinearLayout) findViewById(R.id.linear_is_return);
        isReturnImage = (ImageView) findViewById(R.id.iv_is_return);
        startAddressText = (TextView) findViewById(R.id.tv_start_address);

        passengerText = (TextView) findViewById(R.id.tv_passenger);
        endAddressList = (RecyclerView) findViewById(R.id.rv_end_address);
        replaceText = (TextView) findViewById(R.id.text_replace);
        numText = (TextView) findViewById(R.id.text_num);

        numLayout = (LinearLayout) findViewById(R.id.linear_num);

        // 用车类型
        useCarTypeText = (TextView) findViewById(R.id.text_use_car_type);
        // 审批人
        checkText = (TextView) findViewById(R.id.text_check);

        // 用车类型布局
        useCarTypeLayout = (LinearLayout) findViewById(R.id.linear_use_car_type);

        bookTypeLayout = (LinearLayout) findViewById(R.id.linear_book_type);
        bookTypeText = (TextView) findViewById(R.id.tv_book_type);
        // 用车模块布局
        useCarLayout = (LinearLayout) findViewById(R.id.linear_use_car);
        // 审批订单模块
        checkOrderLayout = (LinearLayout) findViewById(R.id.linear_check_order);
        // 调度订单模块
        dispatchOrderLayout = (LinearLayout) findViewById(R.id.linear_dispatch_order);
        // 乘坐订单模块
        rideOrderLayout = (LinearLayout) findViewById(R.id.linear_ride_order);
        // 用车信息布局（起始地，目的地，乘车人，预计公里。预计时间）
        useCarInfoLayout = (LinearLayout) findViewById(R.id.linear_use_car_info);
        // 乘车订单信息
        rideOrderText = (TextView) findViewById(R.id.tv_ride_order);
        applyText = (TextView) findViewById(R.id.text_apply_for_use_car);
        loadingLayout = (LinearLayout) findViewById(R.id.linear_load_newmain);

        // 左侧列表布局
        slideListView = (ListView) findViewById(R.id.v4_listview);
        drawerLayout = (DrawerLayout) findViewById(R.id.v4_drawerlayout);
        slideButton = (ImageView) findViewById(R.id.image_slide_btn);
        messageButton = (ImageView) findViewById(R.id.image_message);
        // 设置监听
        isReturnLayout.setOnClickListener(this);
        nowLayout.setOnClickListener(this);
        contractLayout.setOnClickListener(this);
        bookTypeLayout.setOnClickListener(this);
        orderTimeLayout.setOnClickListener(this);
        startAddressText.setOnClickListener(this);
        passengerText.setOnClickListener(this);
        replaceText.setOnClickListener(this);
        numLayout.setOnClickListener(this);
        useCarTypeLayout.setOnClickListener(this);
        checkText.setOnClickListener(this);
        applyText.setOnClickListener(this);
        checkOrderLayout.setOnClickListener(this);
        dispatchOrderLayout.setOnClickListener(this);
        rideOrderLayout.setOnClickListener(this);

        // Guarded because EventBus throws when the same subscriber registers twice. onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Visibility by role id: "1" shows all three modules. "2" shows only use-car. "3" shows
        // only approval. "57" shows only dispatch. "4", "93", "94" and "95" show approval and
        // dispatch. Any other id, null included, hides all three.
        String roleId = MyInfoHelper.getInstance().getRoleId();
        if ("1".equals(roleId)) {
            useCarLayout.setVisibility(View.VISIBLE);
            checkOrderLayout.setVisibility(View.VISIBLE);
            dispatchOrderLayout.setVisibility(View.VISIBLE);
        } else if ("2".equals(roleId)) {
            useCarLayout.setVisibility(View.VISIBLE);
            checkOrderLayout.setVisibility(View.GONE);
            dispatchOrderLayout.setVisibility(View.GONE);
        } else if ("3".equals(roleId)) {
            useCarLayout.setVisibility(View.GONE);
            checkOrderLayout.setVisibility(View.VISIBLE);
            dispatchOrderLayout.setVisibility(View.GONE);
        } else if ("57".equals(roleId)) {
            useCarLayout.setVisibility(View.GONE);
            checkOrderLayout.setVisibility(View.GONE);
            dispatchOrderLayout.setVisibility(View.VISIBLE);
        } else if ("4".equals(roleId)) {
            useCarLayout.setVisibility(View.GONE);
            checkOrderLayout.setVisibility(View.VISIBLE);
            dispatchOrderLayout.setVisibility(View.VISIBLE);
        } else if ("93".equals(roleId) ||
                "94".equals(roleId) ||
                "95".equals(roleId)) {
            useCarLayout.setVisibility(View.GONE);
            checkOrderLayout.setVisibility(View.VISIBLE);
            dispatchOrderLayout.setVisibility(View.VISIBLE);
        } else {
            useCarLayout.setVisibility(View.GONE);
            checkOrderLayout.setVisibility(View.GONE);
            dispatchOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the drawer menu from two labels with matching icon lists, adds a header showing the
     * user's name, phone and unit, and wires the drawer and message buttons.
     */
    private void initSlideMenu() {
        List<String> menuText = new ArrayList<>();
        menuText.add("行程");
        menuText.add("设置");
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.icon_my_order);
        icons.add(R.drawable.icon_slide_set);
        List<Integer> icons2 = new ArrayList<>();
        icons2.add(R.drawable.icon_my_order);
        icons2.add(R.drawable.icon_slide_set);
        slideAdapter = new LvSlideItemAdapter(this, menuText, icons, icons2);
        slideListView.setAdapter(slideAdapter);
        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter receives the raw list position, which counts the header row.
                slideAdapter.setCurrentPosition(position);
                // Position 0 is the header, so the first label is position 1 and opens the trip
                // list, while position 2 opens settings. A tap on the header matches neither
                // branch.
                if (position == 1) {
                    Intent intent = new Intent(MainActivity.this, MyOrderActivity.class);
                    String roleId = MyInfoHelper.getInstance().getRoleId();
                    // For these role ids the trip list opens with code_default_num 1. Other roles
                    // get no extra, so MyOrderActivity uses its own default.
                    if ("57".equals(roleId)
                            || "4".equals(roleId)
                            || "1".equals(roleId)
                            || "93".equals(roleId)
                            || "94".equals(roleId)
                            || "95".equals(roleId)) {
                        intent.putExtra("code_default_num", 1);
                    }
                    startActivity(intent);
                } else if (position == 2) {
                    Intent intent = new Intent(MainActivity.this,
                            SettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });
        // The header is inflated without a parent and added to the list as a header row, which
        // shifts the item positions by one.
        View headView = getLayoutInflater().inflate(R.layout.item_slide_headview,
                null);
        slideListView.addHeaderView(headView);
        headImage = (RoundAngleImageView) headView.findViewById(R.id.image_head);
        TextView nameText = (TextView) headView.findViewById(R.id.tv_name);
        TextView telText = (TextView) headView.findViewById(R.id.tv_tel);
        TextView companyText = (TextView) headView.findViewById(R.id.tv_company);
        // The header labels are filled once here and do not change if the user info changes later.
        nameText.setText(MyInfoHelper.getInstance().getUserName());
        telText.setText(MyInfoHelper.getInstance().getTel());
        companyText.setText(MyInfoHelper.getInstance().getUnit());

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Assigned from the header view in initSlideMenu.
     */
    private RoundAngleImageView headImage;

    /**
     * Fetches the map once and makes this activity its location source, which in turn leads the
     * map to call activate. It then sets up the destination list with a vertical layout capped at
     * three items.
     */
    private void initAddressList() {
        if (aMap == null) {
            aMap = mapView.getMap();
            if (aMap != null) {
                setupMyLocation();
            }
        }
        endAddressAdapter = new RvEndAddressAdapter(this, endAddressList);
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        layoutManager.setMaxItem(3);
        endAddressList.setLayoutManager(layoutManager);
        endAddressList.setAdapter(endAddressAdapter);
        // endAddresses starts as a new empty list, so the check below always ends by hiding the
        // trip-info layout, whatever the start-address check decided.
        endAddresses = new ArrayList<>();
        if (startAddress != null && startAddress.getAddress() != null && !startAddress.getAddress().equals("")) {
            setUseCarInfoVisible(true);
        } else {
            setUseCarInfoVisible(false);
        }
        if (endAddresses != null && endAddresses.size() > 0 && endAddresses.get(0).getAddress() != null
                && !endAddresses.get(0).getAddress().equals("")) {
            setUseCarInfoVisible(true);
        } else {
            setUseCarInfoVisible(false);
        }
    }

    /**
     * 开启个推推送
     */
    private void enablePush() {
        PushManager.getInstance().turnOnPush(getApplicationContext());
    }

    private void toggleDrawer() {
        // Opens the left drawer when it is closed and closes it when it is open.
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            // 打开
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            // 关闭
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * setLocationSource must come before setMyLocationEnabled(true), because enabling my-location
     * is what makes the map call activate on this source. The built-in locate button is hidden.
     */
    private void setupMyLocation() {
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Checks, in this order, the start address, ride time, passenger count and use-car type, and
     * shows a toast only for the first one missing. When all are set it queries the company's
     * approvers and lets handlePassengers decide whether to submit.
     */
    private void applyForUseCar() {
        // 出发地没有选择
        if (startAddress == null) {
            ToastUtil.showToast("请选择出发地！");
        } else if (rideTime == null || rideTime.equals("")) {
            // 时间没有选择
            ToastUtil.showToast("请选择预约时间！");
        } else if (passengerNum == null || passengerNum.equals("")) {
            // 乘车人数没有选择
            ToastUtil.showToast("请选择乘车人数！");
        } else if (useCarType == null || TextUtils.isEmpty(useCarType.getUseCarTypeId())) {
            // 用车类型没有选择
            ToastUtil.showToast("请选择用车类型！");
        } else {
            Map<String, String> map = new HashMap<>();
            JSONObject jsonWhereJson = new JSONObject();
            try {
                // getUserInfo() must be non-null here. The company id limits the approver query to
                // the user's company.
                jsonWhereJson.put("company_id", MyInfoHelper.getInstance()
                        .getUserInfo().getCompany_id());
                // 筛选审核人和审核人+调度人
                JSONArray isCheck = new JSONArray();
                // The JSON array form ["in", "1,4"] is the filter syntax this query sends for
                // is_check. Up to 100 matches are requested in one page.
                isCheck.put("in");
                isCheck.put("1,4");
                jsonWhereJson.put("is_check", isCheck);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put("where_json", jsonWhereJson.toString());
            map.put("pagenum", "100");
            MyParseRules<PassengerInfo> parseRules = new MyParseRules<>(
                    PassengerInfo.class);
            IHttpRequest request = new HttpRequest(this,
                    parseRules);
            setLoadingVisible(true);
            request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=getPassenger", new JSONObject(
                    map), new ResponseCallback<List<PassengerInfo>>() {
                @Override
                public void onStart() {
                    setLoadingVisible(false);
                }

                @Override
                public void onSuccess(List<PassengerInfo> passengers) {
                    handlePassengers(passengers);
                }

                @Override
                public void onFailure(Result result) {
                    super.onFailure(result);
                    setLoadingVisible(false);
                }

                // 只有一个审核人时直接下单，多个时弹框选择
                protected void handlePassengers(List<PassengerInfo> passengers) {
                    setLoadingVisible(false);
                    if (passengers != null && passengers.size() >= 1) {
                        if (passengers.size() == 1) {
                            // With a single approver the approver row is made unclickable, so
                            // SelectCheckPeopleActivity can no longer replace the choice.
                            checkText.setClickable(false);
                            approver = passengers.get(0);
                            checkText.setText(approver.getName());
                            submitOrder();
                        } else {
                            SelectCheckManDialog dialog = new SelectCheckManDialog(MainActivity.this);
                            dialog.setCheckManClickListener(new ISelectCheckManListener() {
                                @Override
                                public void getCheckMan(PassengerInfo info) {
                                    approver = info;
                                    checkText.setText(info.getName());
                                    submitOrder();
                                }
                            });
                            dialog.show();
                            dialog.setTitle("选择审核员");
                            dialog.setData(passengers);
                        }
                    } else if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals("360000")) {
                        ToastUtil.showToast("暂无审批人，请联系管理员设置审批人！");
                    } else {
                        submitOrder();
                    }
                }
            });
        }
    }

    /**
     * Asks for version information, sending area_code as a number. An update dialog appears only
     * when the reply's code is 1 and UpdateManager.isUpdate() agrees.
     */
    private void checkAppVersion() {
        Map<String, Object> map = new HashMap<>();
        map.put("area_code", 360000);
        MyParseRules<VersionInfo> parseRules = new MyParseRules<>(
                VersionInfo.class);
        HttpRequest request = new HttpRequest(this,
                parseRules);
        request.postAll("https://app.example/api/passenger/getVersion", new JSONObject(map),
                new ResponseCallback<VersionInfo>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(VersionInfo response) {
                        handleVersion(response);
                    }

                    @Override
                    public void onFailure(Result result) {
                        super.onFailure(result);
                    }

                    protected void handleVersion(VersionInfo versionInfo) {
                        // code为1时提示更新
                        if (versionInfo != null && versionInfo.getCode() == 1) {
                            updateManager = new UpdateManager(
                                    MainActivity.this, versionInfo);
                            if (updateManager.isUpdate()) {
                                updateManager.showNoticeDialog(MainActivity.this);
                            }
                        }
                    }
                });
    }


    /**
     * Fetches the update flag for type 2 and stores is_update in shared preferences. A failed or
     * null reply leaves the stored value unchanged.
     */
    private void loadUpdateFlag() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", 2);
        MyParseRules<CheckVersionInfo> parseRules = new MyParseRules<>(CheckVersionInfo.class);
        HttpRequest request = new HttpRequest(this, parseRules);
        request.postAll("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=checkVersion", new JSONObject(map), new ResponseCallback<CheckVersionInfo>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CheckVersionInfo response) {
                handleCheckVersion(response);
            }

            protected void handleCheckVersion(CheckVersionInfo checkVersionInfo) {
                if (checkVersionInfo != null) {
                    LogUtil.e("checkVersionInfo.getIs_update()========" + checkVersionInfo.getIs_update());
                    SharedPreferencesHelper.getInstance().putInt("is_update", checkVersionInfo.getIs_update());
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
            }
        });
    }

    /**
     * 请求订单数量
     */
    private void loadOrderCount() {
        Map<String, Object> map = new HashMap<>();
        map.put("passenger_id", MyInfoHelper.getInstance().getUserInfo()
                .getPassenger_id());
        IParseRules<String> parseRules = new MyParseRules<>(
                String.class);
        parseRules.setIsParams(false);

        HttpRequest request = new HttpRequest(this,
                parseRules);
        request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=passengerOrderCount", new JSONObject(map),
                new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        handleOrderCount(response);
                    }

                    @Override
                    public void onFailure(Result result) {
                        super.onFailure(result);
                    }

                    // A reply is used only when code is the string "1". A missing code, count or
                    // order_state makes the JSON getters throw, and the catch then leaves the row
                    // as it was.
                    protected void handleOrderCount(String jsonStr) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            if (jsonObject.getString("code").equals("1")) {
                                int count = jsonObject.getInt("count");
                                // orderState is stored even when count is 0. onClick later maps it
                                // to the trip-list tab to open.
                                orderState = jsonObject.getInt("order_state");
                                // Example: count 3 for role "2" shows the row with the text built
                                // from 3. Count 0 or any other role hides it.
                                if (count > 0 && "2".equals(MyInfoHelper.getInstance().getRoleId())) {
                                    rideOrderLayout.setVisibility(View.VISIBLE);
                                    rideOrderText.setText("您有" + count + "个订单正在进行中...");
                                } else {
                                    // 没有正在进行中的订单，隐藏该条目
                                    rideOrderLayout.setVisibility(View.GONE);
                                }
                            } else {
                                rideOrderLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Registers this device for push messages by sending the push client id, the login name as
     * device token, and the manufacturer, model and OS release. The reply is not used.
     */
    private void bindPushDevice() {
        String deviceId = MyInfoHelper.getInstance().getUserInfo().getLoginName();
        String clientId = PushManager.getInstance().getClientid(getApplication());
        LogUtil.e("deviceId===============================" + deviceId);
        LogUtil.e("clientId===============================" + clientId);
        String phoneOSVersion = android.os.Build.VERSION.RELEASE;
        String deviceBrand = android.os.Build.MANUFACTURER;
        String deviceModel = android.os.Build.MODEL;

        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns a null token into the text "null" rather than leaving the
        // value out.
        map.put("ptoken", MyInfoHelper.getInstance().getPToken() + "");
        map.put("passenger_id", MyInfoHelper.getInstance().getUserInfo().getPassenger_id() + "");
        map.put("push_user_id", clientId);
        map.put("device_token", deviceId);
        map.put("pkg_name", "com.ralnodor.passenger");
        map.put("device_brand", deviceBrand);
        map.put("device_model", deviceModel);
        map.put("device_version", phoneOSVersion);
        map.put("device_type", "1");
        IParseRules<String> parseRules = new MyParseRules<String>(
                String.class);
        parseRules.setIsParams(false);
        HttpRequest request = new HttpRequest(this,
                parseRules);
        request.post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_BIND_TOKEN&_refuladdress=addBind", new JSONObject(map),
                new ResponseCallback<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        handleBindResult(response);
                    }

                    @Override
                    public void onFailure(Result result) {
                        super.onFailure(result);
                    }

                    protected void handleBindResult(String result) {
                    }
                });
    }

    /**
     * Looks up the user's company and copies the first company's area code into the in-memory user
     * info. That area code later decides whether an approver is required and whether a start
     * address counts as remote.
     */
    private void loadCompanyInfo() {
        setLoadingVisible(true);
        Map<String, String> map = new HashMap<>();
        JSONObject jsonWhereJson = new JSONObject();
        try {
            jsonWhereJson.put("company_id", MyInfoHelper.getInstance()
                    .getUserInfo().getCompany_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("where_json", jsonWhereJson.toString());
        MyParseRules<CompanyInfo> parseRules = new MyParseRules<>(
                CompanyInfo.class);
        IHttpRequest request = new HttpRequest(this,
                parseRules);
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=getCompany", new JSONObject(map),
                new ResponseCallback<List<CompanyInfo>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<CompanyInfo> response) {
                        handleCompanies(response);
                    }

                    @Override
                    public void onFailure(Result result) {
                        setLoadingVisible(false);
                    }

                    protected void handleCompanies(List<CompanyInfo> companies) {
                        setLoadingVisible(false);
                        // An empty list, or user info that has gone null, leaves the area code
                        // unchanged.
                        if (companies != null && companies.size() > 0
                                && MyInfoHelper.getInstance().getUserInfo() != null) {
                            MyInfoHelper.getInstance().getUserInfo()
                                    .setArea_code(companies.get(0).getArea_code());
                        }
                    }
                });
    }

    // 请求包车套餐
    private void loadCharterMeals() {
        setLoadingVisible(true);
        MyParseRules<Integer> parseRules = new MyParseRules<>(Integer.class);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=charteredCarType", new JSONObject(), new ResponseCallback<List<Integer>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<Integer> response) {
                handleCharterMeals(response);
            }

            @Override
            public void onFailure(Result result) {
                setLoadingVisible(false);
            }

            protected void handleCharterMeals(List<Integer> meals) {
                setLoadingVisible(false);
                charterMeals = meals;
                if (charterMeals != null && charterMeals.size() > 0) {
                    showCharterPicker();
                } else {
                    ToastUtil.showToast("暂无包车套餐！");
                }
            }
        });
    }

    // 提交订单
    private void submitOrder() {
        // 是否选择审批人
        if (MyInfoHelper.getInstance().getUserInfo().getArea_code().equals("360000")
                && (approver == null || TextUtils.isEmpty(approver.getName()))) {
            ToastUtil.showToast("请选择审核人！");
        } else {
            Map<String, String> map = new HashMap<>();
            // place:代叫人信息
            map.put("place_id", MyInfoHelper.getInstance().getPassengerId());
            map.put("place_name", MyInfoHelper.getInstance().getUserName());
            // passenger:实际乘车人信息
            String passengerId = MyInfoHelper.getInstance().getPassengerId();
            String passengerName = MyInfoHelper.getInstance().getUserName();
            // The ride is placed for the picked passenger only if one was chosen with an id above
            // 0. The phone number is always the logged-in user's.
            if (selectedPassenger != null && selectedPassenger.getPassenger_id() > 0) {
                passengerId = selectedPassenger.getPassenger_id() + "";
                passengerName = selectedPassenger.getName();
            }
            map.put("passenger_id", passengerId);
            map.put("passenger_name", passengerName);
            map.put("passenger_phone", MyInfoHelper.getInstance().getTel());
            // Approval fields are sent only when an approver with a name exists, which is the case
            // whenever the area code is "360000".
            if (approver != null && !TextUtils.isEmpty(approver.getName())) {
                map.put("approval_id", approver.getPassenger_id() + "");
                map.put("approval_name", approver.getName());
            }
            // The same picked time is sent both as ride_time and appointment_time.
            map.put("ride_time", rideTime);
            map.put("appointment_time", rideTime);
            map.put("pre_km", preKm + "");
            map.put("pre_duration", preDuration + "");
            // booking_type:预约类型：1：即时用车;2：日单包车
            map.put("booking_type", bookingType);
            // booking_time, the package's hour count, is sent only for charter orders, so a value
            // left over from the charter tab is ignored for booking type "1".
            if ("2".equals(bookingType)) {
                map.put("booking_time", bookingTime);
            }
            map.put("use_type", useCarType.getUseCarTypeId());
            if (!TextUtils.isEmpty(useCarType.getCarTypeId())) {
                map.put("car_kind_id", useCarType.getCarTypeId());
            }
            // 用车类型说明
            map.put("use_explain", useCarType.getUseExplain());
            map.put("is_hitching", "9");
            map.put("is_return", isReturn);
            // 乘车人数
            map.put("passenger_num", passengerNum);
            // 业务来源
            if (useCarType.getUseType().equals("duty")) {
                map.put("source", "1");
            } else if (useCarType.getUseType().equals("administrative")) {
                map.put("source", "2");
            } else if (useCarType.getUseType().equals("common_duty")) {
                map.put("source", "4");
            } else if (useCarType.getUseType().equals("zhifazhiqin")) {
                map.put("source", "5");
            }
            map.put("from_addr", startAddress.getAddress());
            map.put("from_lat", startAddress.getLatitude() + "");
            map.put("from_lon", startAddress.getLongitude() + "");

            // The destination sent is the last entry of endAddresses, while the route on the map
            // runs to entry 0. With a single destination they are the same.
            if (endAddresses != null && endAddresses.size() > 0) {
                map.put("to_addr", endAddresses.get(endAddresses.size() - 1).getAddress());
                map.put("to_lat", endAddresses.get(endAddresses.size() - 1).getLatitude() + "");
                map.put("to_lon", endAddresses.get(endAddresses.size() - 1).getLongitude() + "");
            }
            // 出发地在区内时使用市级区划代码
            String fromAddressAreaCode = startAddress.getArea_code() + "";
            if (!TextUtils.isEmpty(startAddress.getDistrict()) && startAddress.getDistrict().contains("区") && fromAddressAreaCode.length() >= 4) {
                fromAddressAreaCode = fromAddressAreaCode.substring(0, 4) + "00";
            }
            map.put("area_code", fromAddressAreaCode);
            // 是否异地
            if (isRemoteAddress(startAddress)) {
                map.put("is_remote", useCarType.getIsRemote() + "");
            }
            // 照片转base64
            JSONArray base64Array = new JSONArray();
            for (LocalMedia localMedia : images) {
                String base64 = Base64Utils.imagePathToBase64(localMedia.getCompressPath());
                base64Array.put(base64);
            }
            map.put("image", base64Array.toString());
            MyParseRules<ApplySuccess> parseRules = new MyParseRules<>(
                    ApplySuccess.class);
            IHttpRequest request = new HttpRequest(
                    MainActivity.this, parseRules);
            setLoadingVisible(true);
            request.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=addOrder",
                    new JSONObject(map), new ResponseCallback<ApplySuccess>() {
                        @Override
                        public void onStart() {
                            setLoadingVisible(false);
                        }

                        @Override
                        public void onSuccess(ApplySuccess response) {
                            handleSuccess(response);
                        }

                        @Override
                        public void onFailure(Result result) {
                            super.onFailure(result);
                            setLoadingVisible(false);
                        }

                        // On success the trip list opens, the compressed-image cache is deleted,
                        // and the form is reset for the next order.
                        protected void handleSuccess(ApplySuccess success) {
                            setLoadingVisible(false);
                            ToastUtil.showToast("下单成功，等待审核！", Toast.LENGTH_LONG);
                            Intent intent = new Intent(MainActivity.this, MyOrderActivity.class);
                            startActivity(intent);
                            //删除缓存
                            ImageUtil.deleteCacheDirFile();
                            resetOrder();
                        }
                    });
        }
    }

    /**
     * 判断出发地是否为异地
     */
    private boolean isRemoteAddress(AddressInfo addressInfo) {
        boolean isRemote = false;
        String areaCode = MyInfoHelper.getInstance().getUserInfo().getArea_code();
        String areaCodeStr = areaCode + "";
        String fromAddressAreaCode = addressInfo.getArea_code() + "";
        if ((areaCode.equals("360000")) || (areaCodeStr.substring(0, 4).equals(fromAddressAreaCode.substring(0, 4)))) {
            if ((!areaCode.equals("360000") && !areaCode.equals(addressInfo.getArea_code() + ""))) {
                isRemote = true;
            } else if ((areaCode.equals("360000") && fromAddressAreaCode.substring(0, 4).equals("3601")) && addressInfo.getDistrict().contains("区")) {
                isRemote = false;
            } else if (areaCode.equals("360000") && fromAddressAreaCode.substring(0, 4).equals("3601") && !addressInfo.getDistrict().contains("区")) {
                isRemote = true;
            }
        }
        return isRemote;
    }

    /**
     * Opens a number dialog prefilled with the current count. The text entered is stored as is and
     * shown with "人" appended, and is only checked for being non-empty in applyForUseCar.
     */
    private void showPassengerCountDialog() {
        EditNumDialog editDialog = new EditNumDialog(this);
        final EditText editText = new EditText(this);
        editDialog.setView(editText);
        if (!TextUtils.isEmpty(passengerNum)) {
            editDialog.setDefaultEditText(passengerNum);
        }
        editDialog.show();
        editDialog
                .setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {

                    @Override
                    public void getContent(String content) {
                        passengerNum = content;
                        numText.setText(content + "人");
                    }
                });
    }

    // 显示时间选择器
    private void showTimePicker() {
        MySelectTimeDialog2 dialog = new MySelectTimeDialog2(MainActivity.this);
        dialog.show();
        dialog.setInterface(new ISelectTimeInterface() {

            @Override
            public void callBackTime(String showTime, String sqlTime) {
                orderTimeText.setText(showTime);
                rideTime = sqlTime;
            }
        });
        // The width is set after show() and stretches the dialog's window to the full display
        // width.
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        dialog.getWindow().setAttributes(p);
    }

    private void setUseCarInfoVisible(boolean isVisible) {
        if (isVisible) {
            useCarInfoLayout.setVisibility(View.VISIBLE);
        } else {
            useCarInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the time, count, use-car type, photos and destinations, and redraws the map with a
     * marker at the start address. The start address, passenger, approver, booking type and return
     * flag are kept. routeSearched is left alone, and the next address pick resets it.
     */
    private void resetOrder() {
        orderTimeText.setText("");
        rideTime = "";
        numText.setText("");
        passengerNum = "";
        useCarType = null;
        images.clear();//清空图片
        useCarTypeText.setText("");
        endAddresses.clear();
        endAddressAdapter.clearData(endAddresses);
        setUseCarInfoVisible(false);
        clearMap();
        if (startAddress != null) {
            moveCamera(new LatLng(startAddress.getLatitude(), startAddress.getLongitude()));
        }
    }

    //线路
    private void drawRoute(LatLonPoint from, LatLonPoint to) {
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(from)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
        aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(to)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend)));
        LatLng startLatLn = new LatLng(from.getLatitude(), from.getLongitude());
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from, to);
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, RouteSearch.DrivingDefault, null, null, "");
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        routeSearch.calculateDriveRouteAsyn(query);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startLatLn, 18));
    }

    /**
     * Centres the camera on the point at zoom 15 and drops a default marker there. Callers clear
     * the map first, so earlier markers do not pile up.
     */
    public void moveCamera(LatLng latlng) {
        Log.e("MainActivity", "moveCamera:---------------------------");
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, 15);
        aMap.moveCamera(update);    //直接移动
        aMap.addMarker(new MarkerOptions().position(latlng));
    }

    /**
     * Clears the map; the location marker goes with it, and the next fix adds it again.
     */
    private void clearMap() {
        aMap.clear();
        locationMarker = null;
    }

    /**
     * Only creates the marker. The icon is anchored at its centre so it sits on the fix. Moving it
     * on later fixes is up to the caller.
     */
    private void addLocationMarker(LatLng location) {
        // The marker is created on the first fix and again after the map was cleared; later fixes move it.
        if (locationMarker == null) {
            Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.navi_map_gps_locked);
            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
            MarkerOptions options = new MarkerOptions();
            options.icon(des);
            options.anchor(0.5f, 0.5f);
            options.position(location);
            locationMarker = aMap.addMarker(options);
            locationMarker.setTitle("");
        }
    }

    /**
     * Called by the map once my-location is enabled. The client is created only once, in
     * high-accuracy mode with a 10000 ms interval. A repeat call only swaps the listener.
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationListener = listener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setInterval(10000);  //设置发起定位请求的时间间隔，单位毫秒
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client and nulls it, so the next activate builds a fresh one.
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
     * Handles each fix. A success stores the city in preferences, seeds startAddress if it is
     * empty, and places or moves the location marker. The fix is then passed on to the map's
     * listener. Failures are only logged, and nothing happens while the source is deactivated.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        lastLocation = aMapLocation;
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) { //ErrorCode 0 success
                LogUtil.e("location success!!!");
                SharedPreferencesHelper.getInstance().put("location_city", aMapLocation.getCity());
                if (startAddress == null) {
                    // String.replace removes every occurrence of the province and city names.
                    // Example: "ProvCityMain St 5" becomes "Main St 5" after the trim.
                    String address = aMapLocation.getAddress().replace(aMapLocation.getProvince(), "").replace(aMapLocation.getCity(), "");//移除省市
                    address = address.trim();
                    startAddress = new AddressInfo();
                    startAddress.setCity(aMapLocation.getCity());
                    startAddress.setDistrict(aMapLocation.getDistrict());
                    // The ad code is parsed as an integer, so it must be numeric. submitOrder and
                    // isRemoteAddress later read it as digits.
                    startAddress.setArea_code(Integer.parseInt(aMapLocation.getAdCode()));
                    startAddress.setAddress(address);
                    startAddress.setLatitude(aMapLocation.getLatitude());
                    startAddress.setLongitude(aMapLocation.getLongitude());
                    // An empty address after stripping still seeds startAddress, but leaves the
                    // label unchanged.
                    if (!address.equals("")) {
                        startAddressText.setText(address);
                    }
                }
                LatLng location = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (!hasLocated) {
                    hasLocated = true;
                    addLocationMarker(location);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 18));
                    // The style hides the built-in location dot and makes its accuracy ring fully
                    // transparent, so only the custom marker shows the position.
                    MyLocationStyle myLocationStyle = new MyLocationStyle();
                    myLocationStyle.showMyLocation(false);
                    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
                    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                    myLocationStyle.strokeWidth(0.0f);
                    aMap.setMyLocationStyle(myLocationStyle);
                    aMap.getUiSettings().setZoomControlsEnabled(false);
                } else {
                    if (accuracyCircle != null) {
                        accuracyCircle.setCenter(location);
                        accuracyCircle.setRadius(aMapLocation.getAccuracy());
                    }
                    // A cleared map lost the location marker: it is added again here.
                    addLocationMarker(location);
                    // addLocationMarker leaves an existing marker where it was, so this call moves
                    // it to the new fix.
                    locationMarker.setPosition(location);
                }
                // The map expects each fix to be forwarded to the listener it registered in
                // activate.
                locationListener.onLocationChanged(aMapLocation);
            } else {
                String errorText = "定位失败," + aMapLocation.getErrorCode()
                        + ": " + aMapLocation.getErrorInfo();
                LogUtil.e("AmapErr" + errorText);
            }
        }
    }

    /**
     * Required by RouteSearch.OnRouteSearchListener. drawRoute only issues drive queries, so this
     * method and the next two are left empty.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        // Every drive-route result clears the whole map first, including the start/end markers
        // drawn in drawRoute and the location marker, which the next fix adds again; the route
        // overlay then redraws start and end itself.
        clearMap();
        // Only path 0 is drawn, with node icons hidden and a multicoloured line, and zoomToSpan
        // fits the camera to the route.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    final DrivePath drivePath = result.getPaths().get(0);
                    DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(MainActivity.this, aMap, drivePath, result.getStartPos(), result.getTargetPos(), null);
                    drivingRouteOverlay.setNodeIconVisibility(false);
                    drivingRouteOverlay.setIsColorfulline(true);
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay.addToMap();
                    drivingRouteOverlay.zoomToSpan();
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = AMapUtil.getFriendlyTime(dur) + "(" + AMapUtil.getFriendlyLength(dis) + ")";
                    int taxiCost = (int) result.getTaxiCost();
                } else if (result != null && result.getPaths() == null) {
                }
            }
        }
        // 记录预计公里数和时间
        if (result != null && result.getPaths() != null && result.getPaths().size() > 0 && !routeSearched) {
            routeSearched = true;
            // The values stored are those of path 0, the one drawn on the map.
            // getDistance is in metres as returned by the route search, so preKm holds metres
            // despite its name; 12.5 km is stored and sent as 12500.0.
            preKm = result.getPaths().get(0).getDistance();
            preDuration = result.getPaths().get(0).getDuration();
        }
    }

    /**
     * Turns each hour count into a label such as "8小时包车套餐". options1 indexes both lists: with
     * charterMeals [4, 8], picking the second label sets bookingTime "8" and preDuration 8.
     * Tapping outside does not dismiss the picker.
     */
    private void showCharterPicker() {
        final List<String> list = new ArrayList<>();
        for (Integer entry : charterMeals) {
            list.add(entry + "小时包车套餐");
        }
        OptionsPickerView<String> pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                bookTypeText.setText(list.get(options1));
                bookingTime = String.valueOf(charterMeals.get(options1));
                preDuration = charterMeals.get(options1);

                setUseCarInfoVisible(true);
            }
        }).setTitleText("选择包车套餐").setContentTextSize(18).setTitleSize(16).setSubCalSize(14).setLineSpacingMultiplier(2.0f)
                .setOutSideCancelable(false).build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * Dispatches clicks from every form row wired in initViews. Each case either opens a picker
     * screen or dialog, or toggles form state in place.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.text_check:
                // 选择审批人
                intent = new Intent(MainActivity.this, SelectCheckPeopleActivity.class);
                startActivityForResult(intent, KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE);
                break;
            // Switching to instant booking only acts when the type changes. It restores the
            // destination list, clears the package label and hides the trip info. bookingTime is
            // kept but not sent for type "1".
            case R.id.linear_now:
                if (!"1".equals(bookingType)) {
                    bookingType = "1";
                    // 即时
                    nowLine.setVisibility(View.VISIBLE);
                    nowText.setTextColor(getResources().getColor(R.color.blue));
                    nowLine.setBackgroundColor(getResources().getColor(R.color.blue));
                    contractText.setTextColor(getResources().getColor(R.color.color_tv_normal));
                    contractLine.setVisibility(View.INVISIBLE);
                    bookTypeLayout.setVisibility(View.GONE);
                    endAddressList.setVisibility(View.VISIBLE);
                    bookTypeText.setText("");
                    setUseCarInfoVisible(false);
                }
                break;
            // Switching to charter hides the destination list and resets the whole form if
            // destinations were chosen. This keeps destinations out of charter orders.
            case R.id.linear_contract:
                if (!"2".equals(bookingType)) {
                    bookingType = "2";
                    contractText.setTextColor(getResources().getColor(R.color.blue));
                    contractLine.setVisibility(View.VISIBLE);
                    nowText.setTextColor(getResources().getColor(R.color.color_tv_normal));
                    nowLine.setVisibility(View.INVISIBLE);
                    bookTypeLayout.setVisibility(View.VISIBLE);
                    endAddressList.setVisibility(View.GONE);
                    if (endAddresses != null && endAddresses.size() > 0) {
                        resetOrder();
                    }
                    setUseCarInfoVisible(false);
                }
                break;
            case R.id.tv_start_address:
                // 选择出发地点
                intent = new Intent(MainActivity.this, SelectAddressActivity.class);
                intent.putExtra(SelectAddressActivity.KEY_TYPE, SelectAddressActivity.KEY_START);
                startActivityForResult(intent, KEY_REQUEST_CODE_ADDRESS_START);
                break;
            case R.id.linear_order_time:
                // 预约时间
                showTimePicker();
                break;
            case R.id.linear_num:
                showPassengerCountDialog();
                break;
            // Passes the current type and photos so the type screen can show them again.
            // key_show_remote is sent only once a start address exists.
            case R.id.linear_use_car_type:
                // 跳转到选择用车类型界面
                intent = new Intent(MainActivity.this, UseCarTypeActivity.class);
                intent.putExtra("key_use_type", useCarType);
                intent.putParcelableArrayListExtra("key_image", images);
                if (startAddress != null) {
                    intent.putExtra("key_show_remote", isRemoteAddress(startAddress));
                }
                startActivityForResult(intent, KEY_REQUEST_CODE_USE_CAR_TYPE);
                break;
            case R.id.text_apply_for_use_car:
                // 判断是否1秒内快速点击后台
                if (System.currentTimeMillis() - lastApplyClickTime >= 1000) {
                    lastApplyClickTime = System.currentTimeMillis();
                    applyForUseCar();
                }
                break;
            case R.id.linear_ride_order:
                // 跳转到我的订单
                intent = new Intent();
                // Picks the trip-list tab from the last order state: 2 or 4 open tab 1, 5 to 8
                // open tab 2, 9 or 10 open tab 3, and 11 opens tab 4. Any other state adds no
                // extra.
                if (orderState == 2 || orderState == 4) {
                    intent.putExtra("code_default_num", 1);
                } else if (orderState == 5 || orderState == 6
                        || orderState == 7 || orderState == 8) {
                    intent.putExtra("code_default_num", 2);
                } else if (orderState == 9 || orderState == 10) {
                    intent.putExtra("code_default_num", 3);
                } else if (orderState == 11) {
                    intent.putExtra("code_default_num", 4);
                }
                intent.setClass(MainActivity.this, MyOrderActivity.class);
                startActivity(intent);
                break;
            case R.id.linear_check_order:
                String roleId = MyInfoHelper.getInstance().getRoleId();
                // Only these role ids may open the approval list. The approval row is hidden in
                // initViews for role ids that fail this check.
                if ("3".equals(roleId)
                        || "4".equals(roleId)
                        || "1".equals(roleId)
                        || "93".equals(roleId)
                        || "94".equals(roleId)
                        || "95".equals(roleId)) {
                    // 审批订单
                    intent = new Intent();
                    intent.setClass(MainActivity.this, CheckOrderActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("暂无审批权限！");
                }
                break;
            case R.id.linear_dispatch_order:  // 调度订单
                roleId = MyInfoHelper.getInstance().getRoleId();
                // Same role list as the drawer's trip entry. The dispatch view is the trip list
                // opened on tab 1.
                if ("57".equals(roleId)
                        || "4".equals(roleId)
                        || "1".equals(roleId)
                        || "93".equals(roleId)
                        || "94".equals(roleId)
                        || "95".equals(roleId)) {
                    intent = new Intent();
                    intent.setClass(MainActivity.this, MyOrderActivity.class);
                    intent.putExtra("code_default_num", 1);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("暂无调度权限！");
                }
                break;
            case R.id.linear_is_return:
                // 是否需要往返
                LogUtil.e("ivIsReturn.isSelected()=============" + isReturnImage.isSelected());
                // isReturn starts as "1" and each tap flips it between "1" and "0". "0" shows the
                // checked icon and "1" the unchecked one. The value is sent as is_return.
                if ("1".equals(isReturn)) {
                    isReturn = "0";
                    isReturnImage.setImageResource(R.drawable.icon_check);
                } else {
                    isReturn = "1";
                    isReturnImage.setImageResource(R.drawable.icon_uncheck);
                }
                break;
            case R.id.linear_book_type:
                // 显示包车套餐
                loadCharterMeals();
                break;
            case R.id.tv_passenger:
                // 跳转选择乘车人
                intent = new Intent(MainActivity.this, SelectPassengerActivity.class);
                startActivityForResult(intent, KEY_REQUEST_CODE_SELECT_PASSENGER);
                break;
        }
    }

    /**
     * Acts on any result that carries data, whatever the resultCode. Each request code writes the
     * matching form field and, for addresses, redraws the map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle b = data.getExtras();// 得到传过来的bundle
            switch (requestCode) {
                case KEY_REQUEST_CODE_ADDRESS_START:
                    startAddress = (AddressInfo) b.getSerializable("key_object");
                    startAddressText.setText((startAddress).getAddress());
                    // A route is drawn only when a destination exists and all four coordinates are
                    // non-zero. Without a destination the map is cleared and centred on the new
                    // start.
                    if (startAddress != null && !TextUtils.isEmpty(startAddress.getAddress())) {
                        if (endAddresses != null && endAddresses.size() > 0 && !TextUtils.isEmpty(endAddresses.get(0).getAddress())) {
                            setUseCarInfoVisible(true);
                            if (startAddress.getLatitude() != 0d && startAddress.getLongitude() != 0d && endAddresses.get(0).getLongitude() != 0d && endAddresses.get(0).getLatitude() != 0d) {
                                drawRoute(new LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()), new LatLonPoint(endAddresses.get(0).getLatitude(), endAddresses.get(0).getLongitude()));
                            }
                        } else {
                            setUseCarInfoVisible(false);
                            clearMap();
                            moveCamera(new LatLng(startAddress.getLatitude(), startAddress.getLongitude()));
                        }
                    } else {
                        setUseCarInfoVisible(false);
                    }
                    // Reset so the next route result records fresh distance and duration.
                    routeSearched = false;
                    break;
                case KEY_REQUEST_CODE_ADDRESS_END:
                    AddressInfo endAddress = (AddressInfo) b.getSerializable("key_object");
                    Log.e("MainActivity", "onActivityResult: ============" + endAddress.getAddress());
                    // The adapter owns the destination list, and endAddresses is re-read from it.
                    // The route always runs from the start to entry 0.
                    endAddressAdapter.setItemData(endAddress);
                    endAddresses = endAddressAdapter.getData();
                    if (startAddress != null && !TextUtils.isEmpty(startAddress.getAddress())) {
                        if (startAddress.getLatitude() != 0d && startAddress.getLongitude() != 0d && endAddresses.get(0).getLongitude() != 0d && endAddresses.get(0).getLatitude() != 0d) {
                            drawRoute(new LatLonPoint(startAddress.getLatitude(), startAddress.getLongitude()), new LatLonPoint(endAddresses.get(0).getLatitude(), endAddresses.get(0).getLongitude()));
                        }
                        if (endAddresses != null && endAddresses.size() > 0 && !TextUtils.isEmpty(endAddresses.get(0).getAddress())) {
                            setUseCarInfoVisible(true);
                        } else {
                            setUseCarInfoVisible(false);
                        }
                    } else {
                        // With no start address yet, the map is centred on the picked destination
                        // instead.
                        setUseCarInfoVisible(false);
                        clearMap();
                        moveCamera(new LatLng(endAddress.getLatitude(), endAddress.getLongitude()));
                    }
                    routeSearched = false;
                    break;
                case KEY_REQUEST_CODE_SELECT_PASSENGER:
                    // 选择的乘车人（页面显示）
                    selectedPassenger = (PassengerInfo) data.getExtras().getSerializable("key_object");
                    if (selectedPassenger != null) {
                        passengerText.setText(selectedPassenger.getName());
                    }
                    break;
                case KEY_REQUEST_CODE_USE_CAR_TYPE:
                    // 选择用车类型页面返回的用车信息
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The photos list is replaced by the one the type screen returns, so
                        // photos added or removed there become the ones submitted.
                        useCarType = (UseCarType) extras.getSerializable("use_car_type");
                        images = extras.getParcelableArrayList("image");
                        if (useCarType != null) {
                            Log.e("MainActivity", "onActivityResult: useType======================" + useCarType.getUseType());
                            useCarTypeText.setText(useCarType.getUseCarType());
                        }
                    }
                    break;
                case KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE:
                    // 选择审批人
                    approver = (PassengerInfo) data.getExtras().getSerializable("check_people");
                    checkText.setText(approver.getApproval_name());
                    break;
            }
        }
    }

    /**
     * Under greenrobot EventBus's naming convention this method receives EventBusUpdateData on the
     * main thread. It is forwarded only once an UpdateManager exists.
     */
    public void onEventMainThread(EventBusUpdateData eventData) {
        if (eventData != null && updateManager != null) {
            updateManager.sendHandler(eventData);
        }
    }

    // 申请定位、电话、相机和存储权限
    @TargetApi(23)
    private void requestPermissions() {
        LogUtil.e("Build.VERSION.SDK_INT: -----------------------------" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<>();
            if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (this.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (this.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            LogUtil.e("getPersimmions  permissions.size()=========================" + permissions.size());
            if (permissions.size() > 0) {
                PermissionManger.checkPermission(this, "", permissions.toArray(new String[permissions.size()]), new PermissionManger.HasPermissionListener() {
                    @Override
                    public void onHasPermission(String permission) {
                        LogUtil.e("onHasPermission  permissionType=========================" + permission);
                    }
                });
            }
        }
    }

    /**
     * Results must be passed on to PermissionManger, which issued the request in
     * requestPermissions.
     */
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 监听返回--是否退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().finishAllActivity();
                this.finish();
                System.exit(0);
            }
            isKeyDown = (keyCode == KeyEvent.KEYCODE_BACK);// 将按键事件拦截
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * Saves the user info under "person_info", which onCreate restores when the helper has lost
     * it. The map view saves its own state as well.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.e("onSaveInstanceState: --------------------------------------------");
        if (null != MyInfoHelper.getInstance()) {
            outState.putSerializable("person_info", MyInfoHelper.getInstance().getUserInfo());
        }
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Unregisters from EventBus and destroys the map view and any live location client, mirroring
     * what onCreate and activate set up.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KEY_RESTART = KEY_RESTART_TRUE;
        EventBus.getDefault().unregister(this);
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    // 显示或隐藏加载布局
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

}
