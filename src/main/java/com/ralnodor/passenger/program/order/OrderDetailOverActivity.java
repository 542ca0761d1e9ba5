/*
 * Shows a finished ride: it reads the OrderInfo passed in the intent, fills the driver, car, fee
 * and rating views, and draws the trip on an AMap MapView. When a destination is known, it fetches
 * the recorded track for the order, converts it from WGS-84 to GCJ-02 and draws it as a green
 * polyline. When the destination is unknown, it only marks the start point. When the track request
 * fails, returns a non-success code or a drive-route search fails, showMyLocation turns on the
 * map's location layer instead. The map then calls activate, which starts an AMapLocationClient
 * whose fixes come back through onLocationChanged. The map and location client are driven by the
 * activity lifecycle methods.
 */
package com.ralnodor.passenger.program.order;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.utils.AMapUtil;
import com.ralnodor.passenger.common.utils.GpsCoordinateUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.StarView;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IParseRules;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import overlay.DrivingRouteOverlay;

public class OrderDetailOverActivity extends BaseActivity implements AMapLocationListener,
        LocationSource, RouteSearch.OnRouteSearchListener {

    /**
     * View references filled by initViews; they stay null until onCreate has run it.
     */
    private ImageView carImage;
    private TextView nameText;
    private TextView plateNumText;
    private TextView carNameText;
    private TextView scoreText;
    private TextView orderNumText;
    private TextView costText;
    private TextView commentText;
    private StarView starView;
    private TextView viewDetailText;
    /**
     * Order shown by this page, taken from the intent extra "key_object_myorder"; when it is
     * missing, showOrder stops before touching any view or the map.
     */
    private OrderInfo orderInfo;
    private MapView mapView;
    private RelativeLayout feeInfoLayout;
    private RouteSearch routeSearch;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;
    /**
     * Map from mapView, fetched once in showOrder and used by every drawing and location method.
     */
    private AMap aMap;
    /**
     * Callback handed over by the map in activate; onLocationChanged forwards each good fix to it,
     * and it is cleared again in deactivate.
     */
    private OnLocationChangedListener locationListener;

    /**
     * Created lazily in activate and destroyed and nulled in deactivate, so a non-null client
     * means location updates have been started.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    private Circle accuracyCircle;
    private Marker locationMarker;
    /**
     * True after the first good fix has placed the marker and moved the camera; onPause resets it,
     * so the next fix after a resume re-centres the map.
     */
    private boolean located = false;

    private int strokeColor = Color.argb(180, 3, 145, 255);// 定位圆效果
    private int fillColor = Color.argb(10, 0, 0, 180);//定位圆效果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_over);
        setTitle("已完成");
        mapView = findViewById(R.id.map_view);
        // The MapView has to receive onCreate with the saved state before getMap is called in
        // showOrder.
        mapView.onCreate(savedInstanceState);
        // Views are looked up first because showOrder writes into them straight away.
        initViews();
        showOrder();
    }

    private void initViews() {
        carImage = findViewById(R.id.iv_car);
        nameText = findViewById(R.id.tv_name);
        plateNumText = findViewById(R.id.tv_platenum);
        carNameText = findViewById(R.id.tv_carname);
        scoreText = findViewById(R.id.tv_score);
        orderNumText = findViewById(R.id.tv_ordernum);
        costText = findViewById(R.id.tv_cost);
        commentText = findViewById(R.id.tv_comment);
        starView = findViewById(R.id.starview);
        viewDetailText = findViewById(R.id.tv_viewdetail);
        feeInfoLayout = findViewById(R.id.relative_fee_info);
    }

    /**
     * Fills the page from the order and decides what to draw. An order with no car, or an empty
     * car kind id, leaves every view at its layout default and draws nothing. The driver, fee and
     * gps parts are read without null checks, so a non-null car implies the order must carry them
     * too.
     */
    private void showOrder() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderInfo = (OrderInfo) extras.getSerializable("key_object_myorder");
        }
        if (orderInfo == null) return;
        if (orderInfo.getCar() == null) return;
        if (TextUtils.isEmpty(orderInfo.getCar().getCar_kind_id())) return;

        switch (orderInfo.getCar().getCar_kind_id()) {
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
        nameText.setText(orderInfo.getDriver().getName() == null ? "" : orderInfo.getDriver().getName());
        plateNumText.setText(orderInfo.getCar().getNumber() == null ? "" : orderInfo.getCar().getNumber());
        carNameText.setText(orderInfo.getCar().getBrand_name() == null ? "" : orderInfo.getCar().getBrand_name());
        // A missing driver star shows as "5.0"; the stars below are the order's own rating and are
        // made read-only.
        scoreText.setText(orderInfo.getDriver().getStar() == null ? "5.0" : orderInfo.getDriver().getStar());
        orderNumText.setText(orderInfo.getDriver().getOrder_count() + "单");
        costText.setText(orderInfo.getFee().getDriver_money());
        starView.setStarNum(orderInfo.getStar());
        starView.setClickable(false);
        feeInfoLayout.setVisibility(View.GONE);
        // Only an order whose area code is exactly "360000" hides the fee-detail link; a null area
        // code shows it.
        if (orderInfo.getPlace_area_code() != null && orderInfo.getPlace_area_code().equals("360000")) {
            viewDetailText.setVisibility(View.GONE);
        } else {
            viewDetailText.setVisibility(View.VISIBLE);
        }
        viewDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailOverActivity.this, OrderFeeDetailActivity.class);
                intent.putExtra(OrderFeeDetailActivity.KEY_ORDER, orderInfo);
                startActivity(intent);
            }
        });

        // The listener is registered here so onDriveRouteSearched receives any drive-route result
        // searched through this RouteSearch.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        // The start coordinates must be numeric strings, because Double.valueOf throws on null or
        // non-numeric text.
        startPoint = new LatLonPoint(Double.valueOf(orderInfo.getGps().getFrom_lat()), Double.valueOf(orderInfo.getGps().getFrom_lon()));
        //终点纬度为空或为0 目的地未知
        if (TextUtils.isEmpty(orderInfo.getGps().getTo_lat()) || orderInfo.getGps().getTo_lat().equals("0")) {
            // Unknown destination: only the start is marked, and the camera is centred on it at
            // zoom 18.
            aMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(startPoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
            LatLng point = new LatLng(startPoint.getLatitude(), startPoint.getLongitude());
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 18f));
        } else {
            // endPoint is only set when both end latitude and longitude are present. The track is
            // requested either way.
            if (!TextUtils.isEmpty(orderInfo.getGps().getTo_lat()) && !TextUtils.isEmpty(orderInfo.getGps().getTo_lon())) {
                endPoint = new LatLonPoint(Double.valueOf(orderInfo.getGps().getTo_lat()), Double.valueOf(orderInfo.getGps().getTo_lon()));
            }
            loadTrace();
        }
    }

    /**
     * Posts the order id to the track service and draws the answer. Control continues
     * asynchronously in the callback: success with code "1" draws the track, and any other code or
     * a request failure falls back to showMyLocation.
     */
    private void loadTrace() {
        Map<String, Object> map = new HashMap<>();
        // Appending "" sends the id as a string.
        map.put("order_id", orderInfo.getOrder_id() + "");
        IParseRules requestBodyParse = new MyParseRules<>(String.class);
        requestBodyParse.setIsParams(false);
        new HttpRequest(this, requestBodyParse).post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=getDate", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                parseTraceResponse((String) response);
            }

            @Override
            public void onStart() {
            }

            //解析轨迹数据
            public void parseTraceResponse(String response) {
                // Expects {"code": ..., "data": [[lon, lat], ...]}. For example, data [[116.39,
                // 39.90], [116.40, 39.91]] becomes two converted points and one two-point line. A
                // JSON error is only printed, so the map keeps whatever was drawn before.
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getString("code").equals("1")) {
                        JSONArray jsonArrayCar;
                        JSONArray traceList = result.getJSONArray("data");
                        List<TraceLocation> locationlist = new ArrayList<>();

                        for (int i = 0; i < traceList.length(); i++) {
                            //每个jsonArrayCar 代表一个坐标点
                            jsonArrayCar = traceList.getJSONArray(i);
                            //地球坐标系的经纬度
                            if (jsonArrayCar.length() > 1) {
                                // Index 1 (latitude) and index 0 (longitude) are passed in that
                                // order, and the result is read back as [lat, lon]. Entries with
                                // fewer than two values are skipped rather than failing the whole
                                // track.
                                double[] latLon = GpsCoordinateUtils.calWGS84toGCJ02(jsonArrayCar.getDouble(1), jsonArrayCar.getDouble(0));
                                double lat = latLon[0];
                                double lon = latLon[1];
                                TraceLocation traceLocation = new TraceLocation();
                                traceLocation.setLongitude(lon);
                                traceLocation.setLatitude(lat);
                                locationlist.add(traceLocation);
                                LogUtil.e("地球坐标系 WGS-84" + "  longitude =====" + jsonArrayCar.getDouble(0) + "  latitude =====" + jsonArrayCar.getDouble(1));
                                LogUtil.e("火星坐标系 GCJ-02" + "  longitude =====" + lon + "  latitude =====" + lat);
                            }
                        }
                        TraceOverlay mTraceOverlay = new TraceOverlay(aMap);
                        // The camera is framed on the converted points before the polyline is
                        // added.
                        mTraceOverlay.setProperCamera(traceLocationToMap(locationlist));

                        PolylineOptions optionSec = new PolylineOptions();
                        for (int i = 0; i < locationlist.size(); i++) {
                            optionSec.add(new LatLng(locationlist.get(i).getLatitude(), locationlist.get(i).getLongitude()));
                        }
                        optionSec.width(15);
                        optionSec.color(Color.GREEN);
                        // A z-index of 10 keeps the track line drawn above other overlays with a
                        // lower z-index.
                        optionSec.zIndex(10);
                        aMap.addPolyline(optionSec);
                        LogUtil.e("onSuccess: ==============huixian================");

                    } else {
                        // showMyLocation only turns on the map's location layer. The activity stays
                        // open.
                        if (aMap != null) showMyLocation();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                ToastUtil.showToast("获取轨迹数据失败！");
                if (aMap != null) showMyLocation();
            }
        });
    }

    /**
     * Converts each TraceLocation to a LatLng in the same order; an empty list gives an empty
     * list.
     */
    public List<LatLng> traceLocationToMap(List<TraceLocation> traceList) {
        List<LatLng> mapList = new ArrayList<>();
        for (TraceLocation showlocation : traceList) {
            LatLng amaplocation = new LatLng(showlocation.getLatitude(), showlocation.getLongitude());
            mapList.add(amaplocation);
        }
        return mapList;
    }

    /**
     * Fallback view that turns on the map's location layer. Registering this class as location
     * source before enabling the layer lets the map call activate, which starts the location
     * client.
     */
    private void showMyLocation() {
        aMap.setLocationSource(this);//设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//隐藏定位按钮
        aMap.setMyLocationEnabled(true);   //设置为true以显示定位层并可触发定位，false隐藏并不可触发定位
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//设置定位的类型为定位模式
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * 地图定位
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                LatLng latLng;
                latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (!located) {
                    located = true;
                    addLocationMarker(latLng);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));

                    MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
                    myLocationStyle.showMyLocation(false);
                    myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));//设置圆形的边框颜色
                    myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
                    myLocationStyle.strokeWidth(0);
                    aMap.setMyLocationStyle(myLocationStyle);
                    aMap.getUiSettings().setZoomControlsEnabled(false);
                } else {
                    if (accuracyCircle != null) {
                        accuracyCircle.setCenter(latLng);
                        accuracyCircle.setRadius(amapLocation.getAccuracy());
                    }
                    locationMarker.setPosition(latLng);
                }
                locationListener.onLocationChanged(amapLocation);
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Called by the map when its location layer is enabled. A client is created only when none
     * exists, so a repeated call just swaps the listener. Updates keep coming until deactivate or
     * onPause stops them.
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            locationClient.startLocation();
        }
    }

    /**
     * Stops and destroys the client, then nulls it so a later activate builds a fresh one and
     * onResume no longer restarts it.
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
     * 在地图上添加定位Marker，已添加过则不重复添加
     */
    private void addLocationMarker(LatLng latlng) {
        if (locationMarker == null) {
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked));
            MarkerOptions options = new MarkerOptions();
            options.icon(bitmapDescriptor);
            // An anchor of (0.5, 0.5) centres the icon on the fix instead of pinning its bottom
            // edge there.
            options.anchor(0.5f, 0.5f);
            options.position(latlng);
            locationMarker = aMap.addMarker(options);
            locationMarker.setTitle("");
        }
    }

    //*****************************地图管理*****************************//
    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        // Locating, stopped while paused, goes on once the fallback has started it.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
        // Resetting here makes the first fix after resuming re-centre the camera; the marker is
        // kept.
        located = false;
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state so mapView.onCreate can restore it from the same
        // bundle.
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
        // locationClient is only non-null here if deactivate has not already destroyed it.
        if (null != locationClient) {
            locationClient.onDestroy();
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
     * Draws the first path of a drive-route result and frames the camera on it. A failed search or
     * an empty path list falls back to the location layer.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        LogUtil.e("onDriveRouteSearched: errorCode===========================" + errorCode);
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                DrivePath drivePath = driveRouteResult.getPaths()
                        .get(0);

                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        this, aMap, drivePath,
                        driveRouteResult.getStartPos(),
                        driveRouteResult.getTargetPos(), null);
                drivingRouteOverlay.setNodeIconVisibility(false);
                drivingRouteOverlay.setIsColorfulline(false);
                // Clearing the overlay before adding it keeps a repeated draw from leaving a
                // second copy of the route.
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                drivingRouteOverlay.zoomToSpan();
            } else {
                if (aMap != null) showMyLocation();
            }
        }else{
            if (aMap != null) showMyLocation();
        }
    }
}
