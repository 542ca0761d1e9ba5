/*
 * Lets a passenger pick a start or end address on a map screen. The role comes from the KEY_TYPE
 * extra. The city comes from the first location fix or from SelectCityActivity. Each keystroke in
 * the keyword box runs a city-limited POI search whose hits replace the history panel. History is
 * stored per phone number and role, filtered by the current city for display, and reordered
 * move-to-front when an entry is tapped. The tapped AddressInfo goes back to the caller under
 * KEY_OBJECT with RESULT_OK.
 */
package com.ralnodor.passenger.program.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.SharedPreferencesHelper;
import com.ralnodor.passenger.common.utils.AMapUtil;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.map.base.BaseMap3DLocationActivity;
import com.ralnodor.passenger.program.main.adapter.LvAddressAdapter;
import com.ralnodor.passenger.program.main.adapter.RvHistoryAddressAdapter;

import java.util.ArrayList;
import java.util.List;

import overlay.PoiOverlay;

/**
 * Implements the map, text-watcher, input-tips and POI-search listener interfaces itself, so the
 * keyword box, the map, Inputtips and PoiSearch all call back into this one object.
 */
public class SelectAddressActivity extends BaseMap3DLocationActivity implements  TextWatcher,
        View.OnClickListener,AMap.InfoWindowAdapter, AMap.OnMarkerClickListener,
        Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    /**
     * Trimmed text last read by searchButton; doSearchQuery builds its query from this value, so
     * it must be set first.
     */
    private String keyword = "";
    private PoiResult poiResult; // poi返回的结果

    private ProgressDialog progressDialog = null;

    /**
     * Replaced on every search; onPoiSearched compares each result's query against it, so replies
     * to earlier keystrokes are dropped.
     */
    private PoiSearch.Query poiQuery;// Poi查询条件类
    private PoiSearch poiSearch;
    /**
     * Reset to 0 by each search, so only the first page of up to 20 results is requested.
     */
    private int pageNum = 0;

    private EditText keywordEdit;
    private TextView cityText;
    private ListView addressListView;
    private LvAddressAdapter addressAdapter;
    private RelativeLayout cityLayout;
    /**
     * Set on the first successful fix; later fixes leave the city, camera and location style
     * alone.
     */
    private boolean  locationFetched;
    private ProgressBar progressBar;
    private MapView mapView;
    private AMap aMap;
    /**
     * Reused across searches: cleared and refilled before being handed to addressAdapter.
     */
    private List<AddressInfo> poiAddresses=new ArrayList<>();
    private LinearLayout historyLayout,homeLayout,companyLayout;
    private RecyclerView historyRecycler;
    private RvHistoryAddressAdapter historyAdapter;
    /**
     * KEY_START or KEY_END from the intent; it chooses the title, hint and history key, and
     * whether the located city goes through applyLocatedCity.
     */
    private int type = KEY_START;
    /**
     * Callers pass the role under KEY_TYPE, and the chosen AddressInfo comes back serialized under
     * KEY_OBJECT.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_OBJECT = "key_object";
    /**
     * Appended to the user's phone number to form the history keys, so each user and each role
     * keeps a separate list.
     */
    public static final String KEY_START_CACHE = "start_cache";
    public static final String KEY_END_CACHE = "end_cache";
    public static final String JSON_NAME_CITY_JX = "city_jiangxi.json";
    public static final int KEY_START = 1;
    public static final int KEY_END = 2;
    /**
     * Saved history for the current role; the item click handler keeps it at no more than 10
     * entries, newest first.
     */
    private List<AddressInfo> cacheList=new ArrayList<>();
    /**
     * Located city, or the cached one set in initData; it is handed to SelectCityActivity as its
     * starting value.
     */
    private String city="";
    /**
     * Used for both ways of opening SelectCityActivity, so onActivityResult treats a manual pick
     * and a forced pick the same way.
     */
    public static final int KEY_REQUEST_CODE = 250;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView needs its own onCreate before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);
        setTvRightBtnVisible(true);
        setTvRightText("取消");
        initMap();
        // The list views, adapters, progress bar and city layout are looked up here;
        // onLocationChanged and initData use them afterwards.
        initViews();
        initData();
    }
    @Override
    public void onTvRightClick() {
        super.onTvRightClick();
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the city picker are handled. The picked city is kept under
        // "select_city" so applyLocatedCity can prefer it later.
        if (requestCode == KEY_REQUEST_CODE){
            // A null Intent means the picker closed without a choice, so the label, history and
            // spinner stay as they were.
            if (data != null) {
                String cityName = data.getStringExtra("key_city_name");
                SharedPreferencesHelper.getInstance().put("select_city",cityName);
                cityText.setText(cityName);
                filterHistory(cityName);
                // The spinner is hidden here as well, since a city can be picked before any
                // location fix arrives.
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(){
        addressListView = (ListView) findViewById(R.id.lv_address);
        addressAdapter= new LvAddressAdapter(this);
        addressListView.setAdapter(addressAdapter);
        cityLayout = (RelativeLayout) findViewById(R.id.relative_city);
        progressBar =(ProgressBar) findViewById(R.id.progress);
        historyLayout = (LinearLayout) findViewById(R.id.linear_history_address);
        homeLayout = (LinearLayout) findViewById(R.id.linear_home);
        companyLayout = (LinearLayout) findViewById(R.id.linear_company);
        historyRecycler = (RecyclerView) findViewById(R.id.rv_history_address);
        historyAdapter = new RvHistoryAddressAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecycler.setLayoutManager(layoutManager);
        historyRecycler.setAdapter(historyAdapter);
    }
    /**
     * Loads the cached city and the role's history, then wires the list-item and city-row clicks.
     * The cached city is shown first, and onLocationChanged replaces it once a fix arrives.
     */
    private void initData(){

        city = SharedPreferencesHelper.getInstance().get("location_city", "").toString();
        if (!TextUtils.isEmpty(city)) {
            cityText.setText(city);
        }
        Intent intent = getIntent();
        // Defaults to KEY_START when the caller gives no type.
        type = intent.getIntExtra(KEY_TYPE, KEY_START);
        if (type == KEY_START) {
            setTitle("出发地");
            keywordEdit.setHint("您要从哪出发...");
            cacheList = MyInfoHelper.getAddressInfoEntity(MyInfoHelper.getInstance().getTel()+KEY_START_CACHE);
        } else if (type == KEY_END) {
            setTitle("目的地");
            keywordEdit.setHint("您要去哪里...");
            cacheList = MyInfoHelper.getAddressInfoEntity(MyInfoHelper.getInstance().getTel()+KEY_END_CACHE);
        }
        // Shows only history entries whose city equals the cached city exactly.
        filterHistory(city);
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The saved history is read again, as entries may have been deleted since the
                // screen opened; it can come back null, so an empty list is made to hold the first
                // pick.
                cacheList = MyInfoHelper.getAddressInfoEntity(MyInfoHelper.getInstance().getTel() + (type == KEY_START ? KEY_START_CACHE : KEY_END_CACHE));
                if (cacheList == null) {
                    cacheList=new ArrayList<AddressInfo>();
                }
                // Move-to-front update: an entry with the same address text is removed first. If
                // 10 still remain, the last (oldest) is dropped, and the tap is put at index 0.
                // E.g. with 10 entries and no match, the tenth goes and the list stays at 10; with
                // a match among 10, removing it leaves 9, nothing else drops, and it returns at
                // the front.
                if(cacheList!=null && cacheList.size()>0) {
                    for (int i = 0; i < cacheList.size(); i++) {
                        if(cacheList.get(i).getAddress().equals(addressAdapter.getData().get(position).getAddress())){
                            cacheList.remove(i);
                            break;
                        }
                    }
                    if (cacheList.size() >= 10) {
                        cacheList.remove(cacheList.size() - 1);
                    }
                    cacheList.add(0, addressAdapter.getData().get(position));
                }else {
                    // With an empty history, the tap becomes the only entry.
                    cacheList.add(addressAdapter.getData().get(position));
                }
                // Written back under the same key it was read from, so the next read of this
                // role's history sees the new order.
                if (type==KEY_START) {
                    MyInfoHelper.saveAddressInfoEntity(cacheList,MyInfoHelper.getInstance().getTel()+KEY_START_CACHE);
                } else if (type==KEY_END) {
                    MyInfoHelper.saveAddressInfoEntity(cacheList,MyInfoHelper.getInstance().getTel()+KEY_END_CACHE);
                }
                // The history is already saved when the result is set, so the caller gets the
                // tapped AddressInfo only after the list has been updated.
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_OBJECT, addressAdapter.getData().get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city and role to the picker; the answer comes back in
                // onActivityResult under KEY_REQUEST_CODE.
                Intent cityIntent = new Intent(SelectAddressActivity.this, SelectCityActivity.class);
                cityIntent.putExtra("location_city", city);
                cityIntent.putExtra(KEY_TYPE, type);
                startActivityForResult(cityIntent,KEY_REQUEST_CODE);
            }
        });
    }
    /**
     * Must run before initData, because this is where keywordEdit and cityText are looked
     * up; initData calls setHint and setText on them.
     */
    private void initMap(){
        // aMap is fetched once and is needed by initSearchAndLocation, which sets the location
        // source and location layer on it.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initSearchAndLocation();
    }
    private void initSearchAndLocation(){
        keywordEdit= (EditText) findViewById(R.id.edit_keyword);
        keywordEdit.addTextChangedListener(this);
        cityText = (TextView) findViewById(R.id.tv_city);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位图层的类型
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored. Error code 0 is success; any other code is only logged, so
        // the spinner stays until a fix or a city pick.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                if (!locationFetched) {
                    progressBar.setVisibility(View.GONE);
                    city =amapLocation.getCity();
                    // Only the start screen runs the city checks in applyLocatedCity; the end
                    // screen just shows the located city.
                    if (type == KEY_START) {
                        applyLocatedCity(city);
                    }else {
                        cityText.setText(city);
                    }
                    locationFetched = true;
                    // The camera moves to the fix at zoom 18. The style then hides the location
                    // marker and makes its circle fully transparent with a zero-width border.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                    MyLocationStyle myLocationStyle = new MyLocationStyle();
                    myLocationStyle.showMyLocation(false);
                    myLocationStyle.strokeColor(Color.argb(0,0,0,0));
                    myLocationStyle.radiusFillColor(Color.argb(0,0,0,0));// 设置圆形的填充颜色
                    myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
                    aMap.setMyLocationStyle(myLocationStyle);
                    aMap.getUiSettings().setZoomControlsEnabled(false);
                }
            }
            else{
                Log.e("AmapErr","定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo());
            }
        }
    }
    /**
     * Decides which city to show from the fresh fix and two cached values: select_city (the last
     * pick) and location_city (the last fix stored here). An empty fix falls back to
     * location_city. If the fix matches location_city and a pick exists, the pick wins, with a
     * toast when it differs. Otherwise an empty city forces the picker, and a non-empty one is
     * stored as location_city and shown.
     */
    private void applyLocatedCity(String city) {
        String cacheCity = SharedPreferencesHelper.getInstance().get("select_city", "").toString();
        String cacheLocationCity = SharedPreferencesHelper.getInstance().get("location_city", "").toString();
        if (TextUtils.isEmpty(city)) {
            city = cacheLocationCity;
        }
        // E.g. with location_city X and select_city Y, a fix in X shows Y with a toast. A fix in Z
        // takes the else branch, shows Z and stores it; Y wins again only on a later fix in Z.
        if (city.equals(cacheLocationCity) && !TextUtils.isEmpty(cacheCity)) {
            if (!cacheCity.equals(city)) ToastUtil.showToast("城市已自动切换为"+cacheCity);
            cityText.setText(cacheCity);
            filterHistory(cacheCity);
        } else {
            if (TextUtils.isEmpty(city)) {
                ToastUtil.showToast("定位失败，请手动选择城市！",Toast.LENGTH_LONG);
                Intent intent = new Intent(SelectAddressActivity.this, SelectCityActivity.class);
                intent.putExtra("location_city", city);
                startActivityForResult(intent,KEY_REQUEST_CODE);
            } else {
                // The located city is looked for as a substring of the bundled JSON text; if it is
                // absent, a dialog offers a fixed city. The dialog does not block: the located
                // city is stored and shown straight away below. Only the right button then
                // replaces the label and records the fixed city as select_city.
                String json = SelectCityActivity.getJson(JSON_NAME_CITY_JX, this);
                if (!json.contains(city)) {
                    DialogUtils.showTipDialog(this, "提示", "当前定位城市：" + city + "，是否切换到南昌市？", "忽略", "切换", true, new DialogUtils.TipDialogListener() {
                        @Override
                        public void onLeftOnclick(Dialog dialog) {
                        }

                        @Override
                        public void onRightOnclick(Dialog dialog) {
                            SharedPreferencesHelper.getInstance().put("select_city","南昌市");
                            cityText.setText("南昌市");
                            filterHistory("南昌市");
                        }
                    });
                }
                SharedPreferencesHelper.getInstance().put("location_city",city);
                cityText.setText(city);
                filterHistory(city);
            }
        }
    }
    /**
     * Rebuilds the history list from cacheList, keeping exact city matches only. When cacheList is
     * null or empty, the adapter is left with whatever it showed before.
     */
    private void filterHistory(String city){
        if(cacheList!=null && cacheList.size()>0) {
            List<AddressInfo> historyAddresses = new ArrayList<>();
            for (AddressInfo addressInfo : cacheList) {
                if (addressInfo.getCity().equals(city)){
                    historyAddresses.add(addressInfo);
                }
            }
            historyAdapter.setData(historyAddresses,type);
        }
    }
    /**
     * 读取输入的关键字并开始搜索
     */
    public void searchButton() {
        // The result is compared with "", so an empty result skips the search.
        keyword = AMapUtil.checkEditText(keywordEdit);
        if (!"".equals(keyword)) {
            doSearchQuery();
        }
    }

    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery() {
        pageNum = 0;// 第一页从0开始，默认显示20条
        // The query's city is the label's current text, and setCityLimit(true) keeps hits inside
        // it; the category argument is empty.
        poiQuery = new PoiSearch.Query(keyword, "", cityText.getText().toString());
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查询页码
        poiQuery.setCityLimit(true);// 设置是否只返回当前城市
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        // Results arrive later in onPoiSearched; a newer keystroke may replace poiQuery and
        // poiSearch before they do.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every edit starts an input-tips request for non-blank text and also calls searchButton,
     * which applies its own empty check before searching.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String newText = s.toString().trim();
        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            InputtipsQuery inputquery = new InputtipsQuery(newText, cityText.getText().toString());
            Inputtips inputTips = new Inputtips(SelectAddressActivity.this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
        searchButton();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker-click handling to run after the info
        // window is shown.
        marker.showInfoWindow();// 设置默认显示一个infowinfow
        return false;
    }
    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Only a successful reply for the current poiQuery changes the screen. A reply for a
        // superseded query falls through without a message, while a null result or query gets the
        // no-data toast.
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {
                        // Old markers are cleared before the new ones are added, and the camera
                        // zooms to fit them.
                        AMap aMap = getAMap();
                        aMap.clear();// 清理之前的图标
                        PoiOverlay poiOverlay = new PoiOverlay(getAMap(), poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();

                        // Each hit becomes an AddressInfo holding the city, the district, the
                        // title as its address, its coordinates, and its adcode parsed to an int
                        // as the area code.
                        if (poiAddresses != null) poiAddresses.clear();
                        for (PoiItem item : poiItems) {
                            AddressInfo info = new AddressInfo();
                            info.setCity(item.getCityName());
                            info.setDistrict(item.getAdName());
                            info.setAddress(item.getTitle());
                            info.setLatitude(item.getLatLonPoint().getLatitude());
                            info.setLongitude(item.getLatLonPoint().getLongitude());
                            info.setArea_code(Integer.parseInt(item.getAdCode()));
                            poiAddresses.add(info);
                        }
                        // The search results take the place of the history panel: the list is
                        // shown and historyLayout is hidden.
                        addressAdapter.setData(poiAddresses);
                        addressListView.setVisibility(View.VISIBLE);
                        historyLayout.setVisibility(View.GONE);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        // With no hits but some suggested cities, their names and codes are listed
                        // in a single toast.
                        showSuggestCities(suggestionCities);
                    } else {
                        ToastUtil.showToast("对不起，没有搜索到相关数据！");
                    }

                }
            } else {
                ToastUtil.showToast("对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showToast( "error");
        }
    }


    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 展示建议城市信息
     */
    private void showSuggestCities(List<SuggestionCity> cities) {
        // Builds one line per suggested city with its name, city code and adcode.
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.showToast( "" + infomation);
    }
}
