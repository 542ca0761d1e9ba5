/*
 * Shows the fee breakdown of one order passed in as KEY_ORDER. After the views are found, either
 * the booking layout or the common layout is shown. The fee for the order id is then fetched as an
 * OrderFee, and showOrderFee fills the fields of whichever layout is visible. Extra costs come as
 * two comma-separated strings, which are turned into a list shared with the adapter. An empty or
 * failed fee response shows a toast and closes the page.
 */
package com.ralnodor.passenger.program.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.OrderFee;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.OtherFeeData;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.utils.AMapUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.NoScrollListView;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.WebViewActivity;
import com.ralnodor.passenger.program.main.adapter.LvOtherFeeAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 历史行程费用明细页
 */
public class OrderFeeDetailActivity extends BaseActivity {

    /**
     * Only KEY_ORDER is read here; the other keys are declared for callers.
     */
    public static final String KEY_CAR_TYPE_ID = "key_car_type_id";
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_BOOKING_TYPE = "key_booking_type";
    public static final String KEY_ORDER_ID = "key_order_id";
    //总费用
    TextView totalFeeText;
    //普通订单费用明细
    LinearLayout commonLayout;
    //预约订单费用明细
    LinearLayout bookingLayout;
    //起步价
    TextView startFeeText;
    //起步价公里
    TextView baseMeterText;
    //起步价时长
    TextView baseTimeText;
    //行驶时长
    TextView useTimeText;
    //时长费
    TextView timeFeeText;
    //实际行驶公里
    TextView mileageText;
    //里程费
    TextView mileageFeeText;
    //计费规则
    TextView calculateText;
    //预约起步价
    TextView bookingFeeText;
    //预约起步价时长
    TextView bookingTimeText;
    //预约起步价公里
    TextView bookingMeterText;
    //预约订单总里程
    TextView totalMeterText;
    //预约超时时长
    TextView timeoutTimeText;
    //预约超时费用
    TextView timeoutFeeText;
    //预约超里程
    TextView meteroutText;
    //预约超里程费用
    TextView meteroutFeeText;
    /**
     * Container shown only once at least one extra cost has been parsed.
     */
    View otherFeeView;
    NoScrollListView otherFeeListView;
    private LvOtherFeeAdapter otherFeeAdapter;
    private OrderInfo orderInfo;
    private OrderFee orderFee;
    /**
     * List shared with otherFeeAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<OtherFeeData> otherFeeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderfreedetail);
        setTitle("费用明细");
        // The order extra is required, because initViews reads it without a null check.
        orderInfo = (OrderInfo) getIntent().getSerializableExtra(KEY_ORDER);
        initViews();
        initOtherFeeList();
        loadOrderFee();
    }

    //初始化
    private void initViews() {
        commonLayout = findViewById(R.id.linear_common);
        bookingLayout = findViewById(R.id.linear_booking);
        totalFeeText = findViewById(R.id.tv_fee_all);

        baseMeterText = findViewById(R.id.tv_meter_base);
        baseTimeText = findViewById(R.id.tv_time_base);
        startFeeText = findViewById(R.id.tv_fee_start);
        useTimeText = findViewById(R.id.tv_time_use);
        timeFeeText = findViewById(R.id.tv_fee_time);
        mileageText = findViewById(R.id.tv_meter_mileage);
        mileageFeeText = findViewById(R.id.tv_fee_mileage);
        calculateText = findViewById(R.id.tv_calculate);

        bookingFeeText = findViewById(R.id.tv_fee_booking);
        bookingTimeText = findViewById(R.id.tv_time_booking);
        bookingMeterText = findViewById(R.id.tv_meter_booking);

        totalMeterText = findViewById(R.id.tv_meter_all);
        timeoutTimeText = findViewById(R.id.tv_time_timeout);
        timeoutFeeText = findViewById(R.id.tv_fee_timeout);
        meteroutText = findViewById(R.id.tv_meter_meterout);
        meteroutFeeText = findViewById(R.id.tv_fee_meterout);
        otherFeeView = findViewById(R.id.view_other_fee);
        otherFeeListView = findViewById(R.id.list_other_fee);
        // Booking type "2" on a non-remote order uses the booking layout. The same test in
        // showOrderFee picks the matching fields, so both places must change together.
        if ("2".equals(orderInfo.getBooking_type())&&orderInfo.getIs_remote()!=1) {
            //预约订单
            commonLayout.setVisibility(View.GONE);
            bookingLayout.setVisibility(View.VISIBLE);
        } else {
            //普通订单
            commonLayout.setVisibility(View.VISIBLE);
            bookingLayout.setVisibility(View.GONE);
        }
        // Opens the billing-rules page in WebViewActivity with title and type extras.
        calculateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderFeeDetailActivity.this, WebViewActivity.class);
                intent.putExtra("key_title", "计费规则");
                intent.putExtra("key_type", 3);
                startActivity(intent);
            }
        });
    }

    private void initOtherFeeList() {
        // The adapter shares otherFeeList, which showOrderFee clears and refills.
        otherFeeAdapter = new LvOtherFeeAdapter(this, otherFeeList);
        otherFeeListView.setAdapter(otherFeeAdapter);
    }

    //加载费用明细数据
    private void loadOrderFee() {
        setLoadingVisible(true);
        Map<String, Object> map = new HashMap<>();
        map.put("ptoken", MyInfoHelper.getInstance().getPToken());
        map.put("order_id", orderInfo.getOrder_id());
        MyParseRules requestBodyParse = new MyParseRules<>(OrderFee.class);

        new HttpRequest(this, requestBodyParse).post("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_API_TOKEN&_refuladdress=getOrderFee", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                onFeeLoaded((OrderFee) response);
            }

            @Override
            public void onStart() {

            }

            public void onFeeLoaded(OrderFee fee) {
                setLoadingVisible(false);
                orderFee = fee;
                if (orderFee != null) showOrderFee();
                else {
                    ToastUtil.showToast("暂无费用明细！", Toast.LENGTH_LONG);
                    finish();
                }
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
                ToastUtil.showToast("暂无费用明细！", Toast.LENGTH_LONG);
                finish();
            }
        });
    }

    /**
     * Empty fee strings default to "0" so Double.parseDouble never sees an empty value.
     */
    private void showOrderFee() {
        String driver_money = "0";//司机应收
        if (!TextUtils.isEmpty(orderFee.getDriver_money())) driver_money = orderFee.getDriver_money();

        String meter = "0";//里程(米)
        if (!TextUtils.isEmpty(orderFee.getMeter())) meter = orderFee.getMeter();

        String base_meter = "0";//起步价里程(米)
        if (!TextUtils.isEmpty(orderFee.getBase_meter())) base_meter = orderFee.getBase_meter();

        String start_fee = "0";//起步价(元)
        if (!TextUtils.isEmpty(orderFee.getStart_fee())) start_fee = orderFee.getStart_fee();

        String time_fee = "0";//时长费(元)
        if (!TextUtils.isEmpty(orderFee.getTime_fee())) time_fee = orderFee.getTime_fee();

        String travel_fee = "0";//里程费(元)
        if (!TextUtils.isEmpty(orderFee.getTravel_fee())) travel_fee = orderFee.getTravel_fee();

        // The total is rounded to two decimals, for example "12.5" shows as "12.50元".
        totalFeeText.setText(String.format("%.2f", Double.parseDouble(driver_money)) + "元");
        //预约订单
        if ("2".equals(orderInfo.getBooking_type())&&orderInfo.getIs_remote()!=1) {
            //实际里程
            int totalKm = (int) Double.parseDouble(meter);
            //预约基准里程
            int bsYuyueKm = (int) Double.parseDouble(base_meter);

            bookingFeeText.setText(start_fee);
            bookingTimeText.setText(orderFee.getBase_time() + "小时");
            bookingMeterText.setText(AMapUtil.getFriendlyLength(bsYuyueKm));

            totalMeterText.setText(AMapUtil.getFriendlyLength(totalKm));

            //超时时长
            int overrunSec = 0;
            // base_time counts hours here and use_time counts seconds. For example, base_time 2
            // and use_time 8000 gives 8000 - 7200 = 800 overtime seconds, and a trip within the
            // base time gives 0.
            if (orderFee.getUse_time() > orderFee.getBase_time() * 60 * 60)
                overrunSec = orderFee.getUse_time() - orderFee.getBase_time() * 60 * 60;
            timeoutTimeText.setText(AMapUtil.getFriendlyTime(overrunSec));
            timeoutFeeText.setText(String.format("%.2f", Double.parseDouble(time_fee)));
            //超里程 = 里程 - 预约基准里程
            int kmOverrun = 0;
            // A base distance of 0 means no overrun is counted. Otherwise a distance of 12000
            // against a base of 10000 gives 2000, and anything up to the base gives 0.
            if (bsYuyueKm == 0) {
                kmOverrun = 0;
            } else if (totalKm > bsYuyueKm) {
                kmOverrun = totalKm - bsYuyueKm;
            }
            meteroutText.setText(AMapUtil.getFriendlyLength(kmOverrun));
            meteroutFeeText.setText(String.format("%.2f", Double.parseDouble(travel_fee)));
        } else {
            //普通订单
            startFeeText.setText(start_fee);
            // In the common layout base_time is shown as minutes, and use_time goes through the
            // same seconds formatter as the booking overtime.
            baseMeterText.setText(AMapUtil.getFriendlyLength((int) Double.parseDouble(base_meter)));
            baseTimeText.setText(orderFee.getBase_time() + "分钟");
            useTimeText.setText(AMapUtil.getFriendlyTime(orderFee.getUse_time()));
            timeFeeText.setText(String.format("%.2f", Double.parseDouble(time_fee)));
            mileageText.setText(AMapUtil.getFriendlyLength((int) Double.parseDouble(meter)));
            mileageFeeText.setText(String.format("%.2f", Double.parseDouble(travel_fee)));
        }
        // Keys and values pair by position. For example, keys "wait,toll" with values "3" give
        // wait=3 and toll="0", because a missing value defaults to "0". Once keys are present, the
        // values string is split without a null check.
        if (!TextUtils.isEmpty(orderFee.getOther_cost_key())) {
            String[] other_cost_key = orderFee.getOther_cost_key().split(",");
            String[] other_cost_value = orderFee.getOther_cost_value().split(",");
            if (other_cost_key.length > 0) {
                otherFeeList.clear();
                for (int i = 0; i < other_cost_key.length; i++) {
                    OtherFeeData otherFee = new OtherFeeData();
                    otherFee.setOtherFeeName(other_cost_key[i]);
                    otherFee.setOtherFeeValue(other_cost_value.length > i ? other_cost_value[i] : "0");
                    otherFeeList.add(otherFee);
                }
                if (otherFeeList.size() > 0) otherFeeView.setVisibility(View.VISIBLE);
                otherFeeAdapter.setData(otherFeeList);
            }
        }
    }

}
