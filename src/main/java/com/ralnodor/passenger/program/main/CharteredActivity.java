/*
 * Builds the chartered-car form. It binds the form's text fields and two lists, fetches the
 * available car types from the server into a horizontal list, and fills each field from a dialog
 * or from a picker screen. onCreate runs view binding, then list setup, then the car-type request.
 * That order matters because the request's callback writes into the adapter that list setup
 * creates. Pickers open with startActivityForResult under request codes 103, 105, 106 and 107, and
 * onActivityResult maps each code back to the one field it fills, while the type key read from the
 * launching intent is kept and handed on to the use-car-type picker.
 */
package com.ralnodor.passenger.program.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.AddressInfo;
import com.ralnodor.passenger.bean.CarType;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UseCarType;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.view.dialog.EditNumDialog;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.common.view.dialog.MySelectTimeDialog;
import com.ralnodor.passenger.common.view.interfaces.ISelectTimeInterface;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.RvCharteredAdapter;
import com.ralnodor.passenger.program.main.adapter.RvEndAddressAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 包车
 */
public class CharteredActivity extends BaseActivity implements View.OnClickListener {
    //设置包车类型
    private TextView charteredTypeView;
    //添加起点(出发地点)
    private TextView addStartView;
    //车辆类型列表,结束地址列表
    private RecyclerView vehicleTypeList,endAddressList;
    //乘车时间,人数与使用车辆类型
    private TextView timeView,numView,useCarTypeView;
    //乘车人，审批人，支付方式，备注
    private TextView replaceView,checkView,payTypeView,remarkView;
    //车辆适配器,终点地址适配器
    private RvCharteredAdapter charteredAdapter;
    /**
     * Unlike the car-type adapter, which receives the shared carTypes list, this adapter is given
     * the end-address RecyclerView itself along with the context.
     */
    private RvEndAddressAdapter endAddressAdapter;
    //审核人
    private TextView approveView;
    //车辆类型数据
    private List<CarType> carTypes = new ArrayList<>();
    //页面传入的类型
    private String typeKey;

    /**
     * The layout must be set before initViews, since every findViewById there looks up ids in
     * activity_chartered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartered);
        this.setTvRightBtnVisible(true);
        setTitle("包车");
        //初始化布局资源
        initViews();
        //初始化列表
        initLists();
        //读取传入类型并查询车辆类型
        readType();
    }

    /**
     * 初始化布局资源
     */
    private void initViews(){
        // A lookup returns null if its id is missing from the layout, and the setOnClickListener
        // calls below would then throw. The time, start, passenger, count, use-type and approver
        // fields all route their taps to this activity's onClick.
        this.charteredTypeView = findViewById(R.id.text_chartered_type);
        this.addStartView = findViewById(R.id.text_add_start);
        this.timeView = findViewById(R.id.text_time);
        this.replaceView = findViewById(R.id.text_replace);
        this.numView = findViewById(R.id.text_num);
        this.useCarTypeView = findViewById(R.id.text_use_car_type);
        this.checkView = findViewById(R.id.text_check);
        this.payTypeView = findViewById(R.id.text_pay_type);
        this.remarkView = findViewById(R.id.text_remark);
        this.approveView = findViewById(R.id.text_approve);
        this.vehicleTypeList = findViewById(R.id.rv_vehicle_type);
        this.endAddressList = findViewById(R.id.rv_end_address);
        //设置监听
        charteredTypeView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        addStartView.setOnClickListener(this);
        replaceView.setOnClickListener(this);
        numView.setOnClickListener(this);
        useCarTypeView.setOnClickListener(this);
        checkView.setOnClickListener(this);
    }

    /**
     * 初始化车辆类型列表与终点地址列表
     */
    private void initLists(){
        // The car-type adapter starts with the empty carTypes list and is filled later by
        // loadCarTypes. Car types scroll horizontally, while end addresses are laid out
        // vertically.
        this.charteredAdapter = new RvCharteredAdapter(this,carTypes);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        this.vehicleTypeList.setLayoutManager(manager);
        this.vehicleTypeList.setAdapter(charteredAdapter);
        this.endAddressAdapter = new RvEndAddressAdapter(this,this.endAddressList);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(RecyclerView.VERTICAL);
        this.endAddressList.setLayoutManager(manager1);
        this.endAddressList.setAdapter(endAddressAdapter);
    }

    /**
     * 读取传入类型
     */
    private void  readType(){
        // getStringExtra yields null when the extra is absent. That null is stored as is and later
        // passed unchanged to UseCarTypeActivity.
        typeKey = getIntent().getStringExtra("key_type");
        //查询车辆类型
        loadCarTypes();
    }

    /**
     * 查询车辆类型
     */
    private void loadCarTypes(){
        // The request body is a flat string map turned into JSON, and go_type and use_type are
        // sent as fixed values. The token is concatenated with an empty string, so a null token is
        // sent as the text "null".
        Map<String, String> map = new HashMap<>();
        map.put("ptoken", "" + MyInfoHelper.getInstance().getPToken());
        map.put("go_type", "2");
        map.put("use_type", "1");
        MyParseRules<CarType> myParseRules = new MyParseRules<>(CarType.class);
        new HttpRequest(this, myParseRules).post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190201154417&_token=YOUR_SERVICE_TOKEN&_refuladdress=getCarType",
                new JSONObject(map), new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        // The cast relies on the CarType parse rules handing back a list, which
                        // then replaces the adapter's data.
                        applyCarTypes((List<CarType>) object);
                    }

                    @Override
                    public void onFailure(Result result) {
                        // Failure only defers to the default handler, so the car-type list stays
                        // as it was, which is empty on first load.
                        super.onFailure(result);
                    }

                    private void applyCarTypes(List<CarType> list) {
                        charteredAdapter.setData(list);
                    }
                });
    }


    /**
     * 显示人数输入框
     */
    private void showNumDialog() {
        // The listener is attached after show(). The entered text is used without any check, so
        // input 3 is displayed as "3人".
        EditNumDialog addDialog = new EditNumDialog(this);
        EditText editText = new EditText(this);
        addDialog.setView(editText);
        addDialog.show();
        addDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
            @Override
            public void getContent(String content) {
                numView.setText(content+"人");
            }
        });
    }

    /**
     * 显示时间日期选择器
     */
    private void showTimeDialog() {
        //获取时间
        MySelectTimeDialog selectDialog = new MySelectTimeDialog(this, 0);
        // Once the dialog is shown, its window width is stretched to the display's width.
        // callBackTime's second argument is ignored, and only the time string reaches the field.
        selectDialog.show();
        selectDialog.setInterface(new ISelectTimeInterface() {
            @Override
            public void callBackTime(String time, String x) {
                timeView.setText(time);
            }
        });
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = selectDialog.getWindow().getAttributes();
        p.width = d.getWidth();
        selectDialog.getWindow().setAttributes(p);
    }

    /**
     * Only the presence of extras is checked, not the result code. Each request code reads its own
     * extras key: "key_object" for 103 and 105, "use_car_type" for 106 and "check_people" for 107.
     * A null object leaves the field unchanged, as does any other request code. Codes 105 and 107
     * both carry PassengerInfo but show different properties: the name for the passenger, and the
     * approval name for the approver.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data and leaves the field as it was.
        if (data != null && data.getExtras() != null) {
            Bundle b = data.getExtras();
            switch (requestCode) {
                case 103:
                    AddressInfo startAddress = (AddressInfo) b.getSerializable("key_object");
                    if (startAddress != null) {
                        addStartView.setText(startAddress.getAddress());
                    }
                    break;
                case 105:
                    PassengerInfo passenger = (PassengerInfo) b.getSerializable("key_object");
                    if (passenger != null) {
                        replaceView.setText(passenger.getName());
                    }
                    break;
                case 106:
                    UseCarType useCarType = (UseCarType) b.getSerializable("use_car_type");
                    if (useCarType != null) {
                        useCarTypeView.setText(useCarType.getUseCarType());
                    }
                    break;
                case 107:
                    PassengerInfo approver = (PassengerInfo) b.getSerializable("check_people");
                    if (approver != null) {
                        checkView.setText(approver.getApproval_name());
                    }
                    break;
            }
        }
    }

    /**
     * View点击监听函数
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Request codes 103, 105, 106 and 107 identify which picker returned; onActivityResult
        // shows each pick in its field.
        switch (v.getId()){
            case R.id.text_time:{
                //显示时间选择框
                showTimeDialog();
                break;
            }
            case R.id.text_add_start:{
                Intent intent = new Intent(this,SelectAddressActivity.class);
                // Tells the picker it is choosing a start address; its answer returns under code
                // 103.
                intent.putExtra(SelectAddressActivity.KEY_TYPE,SelectAddressActivity.KEY_START);
                startActivityForResult(intent,103);
                break;
            }
            case R.id.text_replace:{
                Intent intent = new Intent(this,SelectPassengerActivity.class);
                startActivityForResult(intent,105);
                break;
            }
            case R.id.text_num:{
                //显示人数输入框
                showNumDialog();
                break;
            }
            case R.id.text_use_car_type:{
                Intent intent = new Intent(this,UseCarTypeActivity.class);
                // Forwards the type key received at launch, which may be null.
                intent.putExtra("key_type",typeKey);
                startActivityForResult(intent,106);
                break;
            }
            case R.id.text_check:{
                Intent intent = new Intent(this,SelectCheckPeopleActivity.class);
                startActivityForResult(intent,107);
                break;
            }
        }
    }
}
