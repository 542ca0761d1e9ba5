/*
 * Lets a user fill in and submit an official car-use request while a map shows their position and
 * the planned driving route. The map drives location through the LocationSource and
 * AMapLocationListener callbacks: the first fix fills startInfo, unless a start was already
 * chosen, and centres the camera. Address, car-type and approver pickers return through
 * onActivityResult, and a start address plus a first destination with non-zero coordinates trigger
 * drawRoute. Its asynchronous result lands in onDriveRouteSearched, which stores preKm and
 * preDuration. Tapping apply first fetches approvers, then submitOrder validates the shared fields
 * and posts the order.
 */
package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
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
import com.amap.api.maps.UiSettings;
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
 * <p>
 * 描述 公务用车
 * </p>
 */
public class OfficialUseCarActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, LocationSource
        , RouteSearch.OnRouteSearchListener {
    /**
     * Must receive onCreate, onResume, onPause, onSaveInstanceState and onDestroy in step with the
     * activity; the lifecycle overrides at the end forward each one.
     */
    private MapView mapView;
    private RouteSearch routeSearch;
    /**
     * Callback the map hands over in activate. It is non-null only between activate and
     * deactivate, and onLocationChanged ignores fixes while it is null.
     */
    private OnLocationChangedListener locationListener;
    /**
     * Created lazily in activate and torn down in deactivate or onDestroy; null means no location
     * updates are running.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private AMap aMap;
    /**
     * Custom position marker, added once on the first fix by addLocationMarker and moved on each
     * later fix.
     */
    private Marker locationMarker;
    private Circle accuracyCircle;
    /**
     * Set on the first successful fix, so the camera jump and style setup in onLocationChanged run
     * only once.
     */
    private boolean located = false;
    //布局
    private LinearLayout linearNow, linearOrder, linearContract;
    private TextView tvNow, tvOrder, tvContract;
    private View nowLine, orderLine, contractLine;
    private TextView orderTime;
    private LinearLayout orderTimeLayout;
    private TextView startAddress;
    private RecyclerView endAddressList;
    private RvEndAddressAdapter endAddressAdapter;
    private TextView replaceText, checkText;
    private TextView numText;
    private LinearLayout numLayout;
    private TextView useCarTypeText;
    private LinearLayout useCarTypeLayout, useCarInfoLayout;
    private TextView applyText;
    //参数
    private AddressInfo startInfo;//起点信息
    /**
     * Holds the same list object the destination adapter returns from getData. The route uses
     * element 0, while submitOrder sends the last element.
     */
    private List<AddressInfo> endInfos;//目的地信息
    private PassengerInfo checkPerson;//审核人信息
    /**
     * Filled by the number dialog, the time dialog and the car-type picker. submitOrder refuses to
     * send while any of passengerNum, appointmentTime or useCarTypeId is null or empty.
     */
    private String passengerNum, appointmentTime, useCarType,useCarTypeId,useExplain;//乘车人数,预约时间,用车类型
    /**
     * Cleared whenever a start or destination is picked, so the next route result overwrites preKm
     * and preDuration. Later results for the same selection leave them alone.
     */
    private boolean routeRequested;
    private int routeColor = Color.argb(180, 3, 145, 255);
    private int fillColor = Color.argb(10, 0, 0, 180);
    /**
     * Sent as pre_km. It stays at -1 if no route result has arrived, so the server then receives
     * "-1.0".
     */
    private float preKm = -1;
    /**
     * Duration of the first drive path of the latest route, sent as pre_duration; 0 until a route
     * arrives.
     */
    private long preDuration;
    /**
     * Time of the last accepted apply tap, used to drop taps less than 1000 ms apart.
     */
    private long lastClickTime = 0;
    //请求码
    public static final int KEY_REQUEST_CODE_ADDRESS_START = 103;
    public static final int KEY_REQUEST_CODE_ADDRESS_END = 104;
    public static final int KEY_REQUEST_CODE_SELECT_PASSENGER = 105;
    public static final int KEY_REQUEST_CODE_USE_CAR_TYPE = 106;
    public static final int KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE = 107;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_official_use_car);
        mapView = findViewById(R.id.map_view);
        // MapView needs its own onCreate with the saved bundle before initMapAndList calls getMap.
        mapView.onCreate(bundle);
        setTitle("应急调研接待平台");
        // initViews must run first: initMapAndList and the click handling use the views it looks
        // up.
        initViews();
        initMapAndList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "now" tab only hides the time text and moves the underline. appointmentTime is
            // not cleared, and submitOrder still requires it in either mode.
            case R.id.linear_now:
                orderTime.setVisibility(View.GONE);
                nowLine.setVisibility(View.VISIBLE);
                tvNow.setTextColor(getResources().getColor(R.color.color_submit));
                nowLine.setBackgroundColor(getResources().getColor(R.color.color_submit));
                tvOrder.setTextColor(getResources().getColor(R.color.color_tv_normal));
                orderLine.setVisibility(View.INVISIBLE);
                tvContract.setTextColor(getResources().getColor(R.color.color_tv_normal));
                contractLine.setVisibility(View.INVISIBLE);
                break;
            case R.id.linear_order:
                orderTime.setVisibility(View.VISIBLE);
                orderLine.setVisibility(View.VISIBLE);
                tvOrder.setTextColor(getResources().getColor(R.color.color_submit));
                orderLine.setBackgroundColor(getResources().getColor(R.color.color_submit));
                tvNow.setTextColor(getResources().getColor(R.color.color_tv_normal));
                nowLine.setVisibility(View.INVISIBLE);
                tvContract.setTextColor(getResources().getColor(R.color.color_tv_normal));
                contractLine.setVisibility(View.INVISIBLE);
                break;
            // Opens chartered booking as a plain start with "official" as key_type; no result
            // comes back to this screen.
            case R.id.linear_contract:
                Intent intent0 = new Intent(this, CharteredActivity.class);
                intent0.putExtra("key_type", "official");
                startActivity(intent0);
                break;
            // The picked start comes back under KEY_REQUEST_CODE_ADDRESS_START and is handled in
            // onActivityResult.
            case R.id.tv_start_address:
                Intent intent = new Intent(this, SelectAddressActivity.class);
                intent.putExtra(SelectAddressActivity.KEY_TYPE, SelectAddressActivity.KEY_START);
                startActivityForResult(intent, KEY_REQUEST_CODE_ADDRESS_START);
                break;
            case R.id.linear_order_time:
                showTimeDialog();
                break;
            case R.id.text_replace:
                Intent intent3 = new Intent(this, SelectPassengerActivity.class);
                startActivityForResult(intent3, KEY_REQUEST_CODE_SELECT_PASSENGER);
                break;
            case R.id.linear_num:
                showNumDialog();
                break;
            case R.id.linear_use_car_type:
                Intent intent1 = new Intent(this, UseCarTypeActivity.class);
                intent1.putExtra("key_type", "official");
                startActivityForResult(intent1, KEY_REQUEST_CODE_USE_CAR_TYPE);
                break;
            case R.id.text_check:
                Intent intent2 = new Intent(this, SelectCheckPeopleActivity.class);
                startActivityForResult(intent2, KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE);
                break;
            case R.id.text_apply_for_use_car:
                // Debounce: with taps at 5000 ms and 5600 ms, the second is dropped because 600 <
                // 1000. A tap at 6100 ms is accepted and becomes the new reference.
                if (System.currentTimeMillis() - lastClickTime >= 1000) {
                    lastClickTime = System.currentTimeMillis();
                    loadApproversAndSubmit();
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with no Intent, such as a picker closed without choosing, leave all state
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case KEY_REQUEST_CODE_ADDRESS_START:
                    //出发地
                    Bundle d = data.getExtras();
                    // The picker returns a serialized AddressInfo under "key_object". It replaces
                    // any start built from the location fix, and onLocationChanged will not
                    // overwrite it because startInfo is now non-null.
                    startInfo = (AddressInfo) d.getSerializable("key_object");
                    startAddress.setText(startInfo.getAddress());
                    if (startInfo != null && startInfo.getAddress() != null && !startInfo.getAddress().equals("")) {
                        setUseCarInfoVisible(true);
                        // A route is drawn only when the first destination has a non-empty
                        // address. Otherwise the info panel is hidden and the camera centres on
                        // the start with a plain marker.
                        if (endInfos != null && endInfos.size() > 0 && endInfos.get(0).getAddress()!=null && !endInfos.get(0).getAddress().equals("")) {
                            setUseCarInfoVisible(true);//绘制路线
                            // Zero latitude or longitude is treated as "no coordinates", so no
                            // route search is made for such an address.
                            if(startInfo.getLatitude()!=0.0 && startInfo.getLongitude()!=0.0 && (endInfos.get(0).getLongitude()!=0.0 && endInfos.get(0).getLatitude()!=0.0)){
                                drawRoute(new LatLonPoint(startInfo.getLatitude(),startInfo.getLongitude()),new LatLonPoint
                                        (endInfos.get(0).getLatitude(),endInfos.get(0).getLongitude()));
                            }
                        }else{
                            setUseCarInfoVisible(false);
                            moveCamera(new LatLng(startInfo.getLatitude(),startInfo.getLongitude()));
                        }
                    }else{
                        setUseCarInfoVisible(false);
                    }
                    // Reset so the route result for this new pair updates preKm and preDuration.
                    routeRequested = false;
                    break;
                case KEY_REQUEST_CODE_ADDRESS_END:
                    //目的地
                    Bundle b = data.getExtras();
                    AddressInfo addressInfo = (AddressInfo) b.getSerializable("key_object");
                    Log.e("OfficialUseCarActivity", "onActivityResult: ============" + addressInfo.getAddress());
                    // The adapter stores the new destination, and endInfos is then re-read from it
                    // rather than appended to here.
                    endAddressAdapter.setItemData(addressInfo);
                    endInfos = endAddressAdapter.getData();
                    if (startInfo != null && startInfo.getAddress() != null && !startInfo.getAddress().equals("")) {
                        setUseCarInfoVisible(true);
                        // The route always targets endInfos element 0, whichever destination slot
                        // was just filled.
                        if(startInfo.getLatitude()!=0.0 && startInfo.getLongitude()!=0.0 && (endInfos.get(0).getLongitude()!=0.0 && endInfos.get(0).getLatitude()!=0.0)){
                            drawRoute(new LatLonPoint(startInfo.getLatitude(),startInfo.getLongitude()),new LatLonPoint
                                    (endInfos.get(0).getLatitude(),endInfos.get(0).getLongitude()));
                        }
                        if (endInfos != null && endInfos.size() > 0 && endInfos.get(0).getAddress()!=null && !endInfos.get(0).getAddress().equals("")) {
                            setUseCarInfoVisible(true);
                        }else{
                            setUseCarInfoVisible(false);
                        }
                    }else{
                        // With no start address yet, only the camera moves to the picked
                        // destination and the info panel stays hidden.
                        setUseCarInfoVisible(false);
                        moveCamera(new LatLng(addressInfo.getLatitude(),addressInfo.getLongitude()));
                    }
                    routeRequested = false;
                    break;
                case KEY_REQUEST_CODE_USE_CAR_TYPE:
                    //用车类型
                    UseCarType type = (UseCarType) data.getSerializableExtra("use_car_type");
                    // Name, id and explanation come from one UseCarType. The id is what
                    // submitOrder checks and sends as use_type; the explanation goes out as
                    // use_explain.
                    useCarType = type.getUseCarType();
                    useCarTypeId = type.getUseCarTypeId();
                    useExplain = type.getUseExplain();
                    useCarTypeText.setText(useCarType);
                    break;
                case KEY_REQUEST_CODE_SELECT_CHECK_PEOPLE:
                    //审核人
                    checkPerson = (PassengerInfo) data.getExtras().getSerializable("check_people");
                    // This approver pick only sets checkPerson and the label. Tapping apply
                    // replaces it with the server's approver list in loadApproversAndSubmit.
                    checkText.setText(checkPerson.getApproval_name());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 初始化
     */
    private void initViews() {
        linearNow = findViewById(R.id.linear_now);
        tvNow = findViewById(R.id.tv_now);
        nowLine = findViewById(R.id.tv_now_line);
        linearOrder = findViewById(R.id.linear_order);
        tvOrder = findViewById(R.id.tv_order);
        orderLine = findViewById(R.id.tv_order_line);
        orderTime = findViewById(R.id.tv_order_time);
        orderTimeLayout = findViewById(R.id.linear_order_time);
        linearContract = findViewById(R.id.linear_contract);
        tvContract = findViewById(R.id.tv_contract);
        contractLine = findViewById(R.id.tv_contract_line);
        startAddress = findViewById(R.id.tv_start_address);
        endAddressList = findViewById(R.id.rv_end_address);
        replaceText = findViewById(R.id.text_replace);
        numText = findViewById(R.id.text_num);
        numLayout = findViewById(R.id.linear_num);
        useCarTypeText = findViewById(R.id.text_use_car_type);
        useCarTypeLayout = findViewById(R.id.linear_use_car_type);
        checkText = findViewById(R.id.text_check);
        useCarInfoLayout = findViewById(R.id.linear_use_car_info);
        applyText = findViewById(R.id.text_apply_for_use_car);

        // Each clickable view routes to onClick, which switches on the view id.
        linearNow.setOnClickListener(this);
        linearOrder.setOnClickListener(this);
        linearContract.setOnClickListener(this);
        orderTimeLayout.setOnClickListener(this);
        startAddress.setOnClickListener(this);
        replaceText.setOnClickListener(this);
        numLayout.setOnClickListener(this);
        useCarTypeLayout.setOnClickListener(this);
        checkText.setOnClickListener(this);
        applyText.setOnClickListener(this);
    }

    private void initMapAndList() {
        // getMap and the settings run only once per activity instance, even if this method is
        // called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapSettings();
        }
        endAddressAdapter = new RvEndAddressAdapter(this, endAddressList);
        MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // The project's layout manager receives 3 through setMaxItem and is used vertically for
        // the destination list.
        linearLayoutManager.setMaxItem(3);
        endAddressList.setLayoutManager(linearLayoutManager);
        endAddressList.setAdapter(endAddressAdapter);
        // Starts empty; it is later replaced by the adapter's list in onActivityResult.
        endInfos = new ArrayList<>();
        // Here startInfo is normally still null and endInfos is empty. The second check decides
        // the final state, so the use-car info panel starts hidden.
        if (startInfo != null && startInfo.getAddress() != null && !startInfo.getAddress().equals("")) {
            setUseCarInfoVisible(true);
        } else {
            setUseCarInfoVisible(false);
        }
        if (endInfos != null && endInfos.size() > 0 && endInfos.get(0).getAddress()!=null && !endInfos.get(0).getAddress().equals("")) {
            setUseCarInfoVisible(true);
        } else {
            setUseCarInfoVisible(false);
        }
    }

    /**
     * 申请用车：先获取审核人，再提交订单
     */
    private void loadApproversAndSubmit() {
        // Builds the approver query: the user's company_id plus is_check "1", serialized to a JSON
        // string under where_json.
        Map<String, Object> whereParams = new HashMap<>();
        JSONObject jsonWhere = new JSONObject();
        try {
            jsonWhere.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
            jsonWhere.put("is_check", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        whereParams.put("where_json", jsonWhere.toString());
        setLoadingVisible(true);
        IHttpRequest iHttpRequest = new HttpRequest(this, new MyParseRules<>(PassengerInfo.class));
        // Posts to the approver endpoint and parses the reply as a list of PassengerInfo;
        // handlePassengers picks the next step.
        iHttpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getPassenger", new JSONObject(whereParams), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handlePassengers((List<PassengerInfo>) o);
            }

            private void handlePassengers(List<PassengerInfo> list) {
                setLoadingVisible(false);
                // One approver is chosen automatically and the label locked. Several open a dialog
                // whose pick submits. An empty or null list only shows a toast and submits
                // nothing.
                if (list != null && list.size() >= 1) {
                    if (list.size() == 1) {
                        checkText.setClickable(false);
                        //自动填充
                        checkPerson = list.get(0);
                        checkText.setText(checkPerson.getName());
                        //直接发起申请,不用去下单界面
                        submitOrder();
                    } else {
                        // The approver chosen in this dialog becomes checkPerson, and the order is
                        // submitted at once from the dialog callback.
                        SelectCheckManDialog selectPassengerDialog = new SelectCheckManDialog(OfficialUseCarActivity.this);
                        selectPassengerDialog.setCheckManClickListener(new ISelectCheckManListener() {
                            @Override
                            public void getCheckMan(PassengerInfo checkMan) {
                                checkPerson = checkMan;
                                checkText.setText(checkMan.getName());
                                //直接发起申请,不用去下单界面
                                submitOrder();
                            }

                        });
                        // Title and data are set after show().
                        selectPassengerDialog.show();
                        selectPassengerDialog.setTitle("选择审核员");
                        selectPassengerDialog.setData(list);
                    }
                } else {
                    ToastUtil.showToast("暂无审批人，请联系管理员设置审批人！");
                }
            }

            @Override
            public void onStart() {
                // The spinner turned on before the request is hidden again as soon as the request
                // starts.
                setLoadingVisible(false);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
            }
        });
    }

    /**
     * 乘车人数dialog
     */
    private void showNumDialog() {
        // The dialog receives a new EditText as its view; the entered text comes back through the
        // positive-button callback.
        EditNumDialog editDialog = new EditNumDialog(OfficialUseCarActivity.this);
        editDialog.setView(new EditText(OfficialUseCarActivity.this));
        editDialog.show();
        editDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
            @Override
            public void getContent(String content) {
                // Stored as typed and sent unchanged as passenger_num. The label appends "人", so
                // "3" is shown as "3人".
                passengerNum = content;
                numText.setText(content + "人");
            }
        });
    }

    /**
     * 选择时间
     */
    private void showTimeDialog() {
        // Takes startInfo's area code. Before a location fix or a chosen start address, startInfo
        // is null and 0 stands for an area other than the user's.
        MySelectTimeDialog selectTimeDialog = new MySelectTimeDialog(this,startInfo == null ? 0 : startInfo.getArea_code());
        selectTimeDialog.show();
        selectTimeDialog.setInterface(new ISelectTimeInterface() {
            @Override
            public void callBackTime(String data, String pikeTime) {
                orderTime.setText(data);//展示的时间
                // The dialog returns two strings: the first is only displayed, the second is what
                // submitOrder sends as both ride_time and appointment_time.
                appointmentTime = pikeTime;//真实的时间
            }
        });
        // Run after show() so the dialog window exists. The width is set to the full display
        // width.
        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = selectTimeDialog.getWindow().getAttributes();
        attributes.width = defaultDisplay.getWidth();
        selectTimeDialog.getWindow().setAttributes(attributes);
    }

    /**
     * 设置用车信息是否可见
     */
    private void setUseCarInfoVisible(boolean visible) {
        // The same panel is shown or hidden from onActivityResult and initMapAndList whenever the
        // start or destination changes.
        if (visible) {
            useCarInfoLayout.setVisibility(View.VISIBLE);
        } else {
            useCarInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Checks run in order (time, passenger count, car type, approver), and the first missing
        // one shows its toast and stops. Because loadApproversAndSubmit calls this directly, the
        // user must tap apply again after fixing a field.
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
        if (checkPerson == null || checkPerson.getName() == null || checkPerson.getName().equals("")) {
            ToastUtil.showToast("请选择审核人！");
            return;
        }
        // Place and passenger fields both come from the logged-in user's MyInfoHelper data.
        Map<String, Object> params = new HashMap<>();
        params.put("place_id", MyInfoHelper.getInstance().getPassengerId());
        params.put("place_name", MyInfoHelper.getInstance().getUserName());
        params.put("passenger_id", MyInfoHelper.getInstance().getPassengerId());
        params.put("passenger_name", "" + MyInfoHelper.getInstance().getUserName());
        params.put("passenger_phone", "" + MyInfoHelper.getInstance().getTel());
        // Approver id and name come from checkPerson as set by loadApproversAndSubmit.
        params.put("approval_id", "" + checkPerson.getPassenger_id());
        params.put("approval_name", "" + checkPerson.getName());
        params.put("ride_time", appointmentTime);
        params.put("appointment_time", appointmentTime);//约车时间
        // Route estimates saved from the first path of the most recent route search, or -1 and 0
        // if none arrived.
        params.put("pre_km", "" + preKm);
        params.put("pre_duration", "" + preDuration);
        params.put("booking_type", "1");
        params.put("use_type", useCarTypeId);
        params.put("use_explain", useExplain);
        params.put("is_hitching", "9");
        params.put("passenger_num", passengerNum);
        params.put("source", "3");
        params.put("from_addr", "" + startInfo.getAddress());
        params.put("from_lat", "" + startInfo.getLatitude());
        params.put("from_lon", "" + startInfo.getLongitude());
        // The int area code becomes a string, and its first four digits plus "00" are sent. For
        // example, 110105 becomes "110100". A code shorter than four digits leaves area_code out.
        String areaCode = "" + startInfo.getArea_code();
        if(areaCode.length()>=4){
            params.put("area_code", areaCode.substring(0,4) + "00");
        }
        // The destination is the last entry in endInfos, while the drawn route ends at entry 0.
        params.put("to_addr", "" + endInfos.get(endInfos.size()-1).getAddress());
        params.put("to_lat", "" + endInfos.get(endInfos.size()-1).getLatitude());
        params.put("to_lon", "" + endInfos.get(endInfos.size()-1).getLongitude());
        IHttpRequest iHttpRequest = new HttpRequest(this, new MyParseRules<>(ApplySuccess.class));
        setLoadingVisible(true);
        // Posts the order and parses the reply as ApplySuccess. On success the order list opens
        // and this screen finishes.
        iHttpRequest.post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=addOrder", new JSONObject(params), new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                handleOrderSuccess((ApplySuccess) o);
            }

            private void handleOrderSuccess(ApplySuccess o) {
                setLoadingVisible(false);
                Intent intent = new Intent(OfficialUseCarActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onStart() {
                setLoadingVisible(false);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
            }
        });
    }

    //计算两点间路线  规划路线回调
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // Removes every overlay, including the start and end markers drawRoute added before the
        // search and any camera markers from moveCamera.
        aMap.clear();// 清理地图上的所有覆盖物
        // Only a successful result with at least one path is drawn, and only the first path is
        // used.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPaths() != null) {
            if (result.getPaths().size() > 0) {
                DrivePath drivePath = result.getPaths().get(0);
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath,
                        result.getStartPos(), result.getTargetPos(), null);
                drivingRouteOverlay.setNodeIconVisibility(false);//是否显示节点图标
                drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                // The overlay is removed and then re-added, zoomed to fit the route.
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
        // Distance and duration are taken at most once per address change, gated by
        // routeRequested.
        if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            if (!routeRequested) {
                routeRequested = true;

                // The values of the first path, the one drawn above, are kept.
                preKm = result.getPaths().get(0).getDistance(); preDuration = result.getPaths().get(0).getDuration();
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
    //绘制起终点与拼车路线
    private void drawRoute(LatLonPoint start, LatLonPoint end) {
        // Adds start and end markers before the asynchronous search; onDriveRouteSearched's
        // aMap.clear later removes them.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(AMapUtil.convertToLatLng(start));
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart));
        aMap.addMarker(markerOptions);
        MarkerOptions endOptions = new MarkerOptions();
        endOptions.position(AMapUtil.convertToLatLng(end));
        endOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend));
        aMap.addMarker(endOptions);
        // Copies the start point so the camera can centre on it once the search is queued.
        final LatLng latLng = new LatLng(start.getLatitude(), start.getLongitude());
        RouteSearch.FromAndTo routeNav = new RouteSearch.FromAndTo(
                start,
                end);
        //调用路线查询方法
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(routeNav, RouteSearch.DrivingDefault, null, null, "");
        // A new RouteSearch is built on each call, with this activity as listener, so the result
        // arrives in onDriveRouteSearched. The query uses the default driving strategy with no
        // waypoints or avoid areas.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        routeSearch.calculateDriveRouteAsyn(query);
        // Moves to the start at zoom 18 right away; zoomToSpan in the route callback later
        // reframes to the whole route.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
    }

    public void moveCamera(LatLng latLng){
        Log.e("OfficialUseCarActivity", "moveCamera:---------------------------" );
        // Zoom 15, wider than the 18 used for the location fix and drawRoute.
        CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 15);
        aMap.moveCamera(mCameraUpdate);
        // Adds a default marker each call, so repeated picks stack markers until the next
        // aMap.clear.
        aMap.addMarker(new MarkerOptions()
                .position(latLng));
    }

    //地图设置
    private void initMapSettings() {
        // This activity becomes the location source, so the map calls activate and deactivate to
        // start and stop the client.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Enabling the location layer leads the map to request updates through activate.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);// 不显示zoomtroller
    }

    //location相关
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Fixes are processed only while the map has an active listener; the error branch logs
        // failures.
        if (locationListener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                // Only the first fix, with no start chosen, builds startInfo. A later pick in
                // onActivityResult replaces it, and later fixes do not change it.
                if (startInfo == null) {
                    // Province and city names are removed from the full address and the rest is
                    // trimmed. For example, "P C Road 1" with province "P" and city "C" gives
                    // "Road 1".
                    String addrStr = aMapLocation.getAddress().replace(aMapLocation.getProvince(), "").replace(aMapLocation.getCity(), "").trim();
                    startInfo = new AddressInfo();
                    startInfo.setCity(aMapLocation.getCity());
                    startInfo.setDistrict(aMapLocation.getDistrict());
                    // The adcode string is parsed to an int and later used by showTimeDialog and
                    // submitOrder's area_code.
                    startInfo.setArea_code(Integer.parseInt(aMapLocation.getAdCode()));
                    startInfo.setAddress(addrStr);
                    startInfo.setLatitude(aMapLocation.getLatitude());
                    startInfo.setLongitude(aMapLocation.getLongitude());
                    // An empty remaining address leaves the start label untouched, though
                    // startInfo is still created.
                    if (!addrStr.equals("")) {
                        startAddress.setText("" + addrStr);
                    }
                }
                LatLng centerPosition = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                // On the first fix, the custom marker is placed, the camera jumps to zoom 18, and
                // the default location icon, stroke and fill are made invisible.
                if (!located) {
                    located = true;
                    addLocationMarker(centerPosition);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPosition, 18));
                    MyLocationStyle style = new MyLocationStyle();
                    style.showMyLocation(false);//关闭自己的浮标显示
                    style.strokeColor(Color.argb(0, 0, 0, 0));
                    style.radiusFillColor(Color.argb(0, 0, 0, 0));
                    style.strokeWidth(0.0F);
                    aMap.setMyLocationStyle(style);
                    aMap.getUiSettings().setZoomControlsEnabled(false);// 不显示zoomtroller
                } else {
                    // 精度圈从未创建，为空时跳过
                    if (accuracyCircle != null) {
                        accuracyCircle.setCenter(centerPosition);
                        accuracyCircle.setRadius(aMapLocation.getAccuracy());
                    }
                    // On later fixes, the custom marker follows the new position.
                    locationMarker.setPosition(centerPosition);
                }
                // The fix is still passed on to the map's listener.
                locationListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
            } else {
                // The text holds the error code and message; it is only logged.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Kept so onLocationChanged can forward fixes to the map.
        locationListener = onLocationChangedListener;
        // The client is created once, in high-accuracy mode, with this activity as its listener,
        // and started immediately.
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
        // Clearing the listener makes onLocationChanged ignore late fixes.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client lets a later activate build and start a fresh one.
        locationClient = null;
    }

    private void addLocationMarker(LatLng position) {
        // Only the first call creates the marker; later calls leave the position to
        // onLocationChanged.
        if (locationMarker == null) {
            Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.navi_map_gps_locked);
            BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
            MarkerOptions options = new MarkerOptions();
            options.icon(des);
            // Centres the icon on the position instead of the default bottom-centre anchor.
            options.anchor(0.5f, 0.5f);
            options.position(position);
            locationMarker = aMap.addMarker(options);
            locationMarker.setTitle("");
        }
    }

    //生命周期相关
    @Override
    public void onResume() {
        super.onResume();
        // Forwards resume and pause to MapView so map rendering follows the activity.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView saves its own state into the same bundle that onCreate passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Destroys the location client if deactivate did not already release it.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
