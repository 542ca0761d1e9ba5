/*
 * Shows one order that arrives as a serialized extra, and lets the current user act on it: approve
 * or reject it, cancel it, dispatch a driver and car, hand it to a higher platform, or borrow a
 * car from another unit. showOrder works out which panels and buttons are visible from the order
 * state, the page that opened this screen and the signed-in user's role. Each action sends a POST
 * through HttpRequest; most success paths post an EventBus refresh message and finish the
 * activity. orderInfo, passengerInfo, selectedDriverId, selectedCarId and isFreeFlag are shared
 * between the click handlers, the network callbacks and onActivityResult. initViews must run
 * before initListeners, because initListeners calls showOrder, which writes into the bound views.
 */
package com.ralnodor.passenger.program.order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.bean.BorrowCarInfo;
import com.ralnodor.passenger.bean.CarDriverInfo;
import com.ralnodor.passenger.bean.CheckInfo;
import com.ralnodor.passenger.bean.CompanyInfo;
import com.ralnodor.passenger.bean.DriverInfo;
import com.ralnodor.passenger.bean.OrderInfo;
import com.ralnodor.passenger.bean.PassengerInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.common.MyFieldConstant;
import com.ralnodor.passenger.common.eventbus.EventBusData;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.DensityUtils;
import com.ralnodor.passenger.common.utils.DialogUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.TimeFilterUtils;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.utils.Util;
import com.ralnodor.passenger.common.view.NoScrollGridView;
import com.ralnodor.passenger.common.view.dialog.MyEditDialog;
import com.ralnodor.passenger.program.base.BaseActivity;
import com.ralnodor.passenger.program.main.adapter.GvShowImageAdapter;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.IHttpRequest;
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

/**
 * Description:订单详情（审批）
 */

public class OrderDetailCheckActivity extends BaseActivity {

    /**
     * When the KEY_FROM extra equals FROM_CHECK, showOrder takes its first branch. That branch
     * shows the approve/reject bar for a state-1 order and never shows the dispatch row or the
     * cancel row.
     */
    public static final String KEY_FROM = "key_from";
    public static final String FROM_CHECK = "from_check";

    private TextView textTrack;//实时跟踪
    private LinearLayout linearImg;
    private NoScrollGridView gridviewImg;
    private LinearLayout linearCancelNote;//取消原因
    private TextView tvCancelNote;//取消原因内容
    private LinearLayout linearDriver;//驾驶员信息
    private TextView tvDriver;//驾驶员
    private TextView tvOrderNum;//接单数
    private TextView tvCarNumber;//车牌
    private ImageView ivCallDriver;//联系驾驶员
    private LinearLayout linearUseCar;//派车
    private TextView textUseCar;
    private LinearLayout linearCancelOrder;//取消订单
    private TextView textCancelOrder;
    private TextView textTurnOrder;//转平台派车
    private TextView textBorrow;//提调车辆
    private TextView tvPlanTime;//计划用车时间
    private TextView tvCheckTip;//审批时间/审批状态（待审批）
    private TextView tvCheckTime;//审批时间
    private TextView tvCheckName;
    private ImageView imageCall;//联系审批人
    private ImageView imageCallPassenger;//联系乘客
    private TextView tvPassenger;//乘车人
    private TextView tvCarType;//车型
    private TextView tvUseCompany;//用车单位
    private View viewUseCompany;
    private LinearLayout linearUseCompany;

    private TextView tvUseType;//用车类型
    private TextView tvTime;//用车时间
    private TextView tvAddStart;//出发地
    private TextView tvAddEnd;//目的地
    private TextView tvChartered;//是否包车
    private TextView tvPayType;//支付方式
    private TextView tvPassengerNum;//乘车人数
    private LinearLayout linearPassengerNum;//乘坐人数
    private TextView tvOrderSn;//订单号
    private TextView tvCopy;//复制
    private LinearLayout linearContactUs;
    private TextView tvCostTip;
    private TextView tvCost;//费用
    private LinearLayout linearAddEnd;
    private LinearLayout linearChartered;
    private LinearLayout linearBack;
    private LinearLayout linearBottom;
    private TextView tvBackDesc;//驳回原因
    private TextView tvNo;
    private TextView tvYes;
    private TextView tvTurn;
    private TextView tvUseExplain;//用车说明
    private View viewCarTypeTip;//车型备注信息
    private LinearLayout linearCarTypeTip;
    private TextView tvCarTypeTip;
    private TextView tvCheck;//查看算费详情


    private OrderInfo orderInfo;

    /**
     * Both values are sent as order_state by auditOrder and compared with the order's state in
     * showOrder. They are final ints set from constants, so they are constant variables and can
     * serve as switch case labels.
     */
    private final int stateChecked = 2;
    private final int stateRejected = 3;

    /**
     * Starts empty and is replaced by the KEY_FROM extra, which may be null. showOrder guards with
     * TextUtils.isEmpty, so null and "" both lead to the non-check branch. auditOrder clears it
     * before redrawing the page after a local approval.
     */
    private String fromPage = "";

    /**
     * Holds the first record returned by loadPassenger, which is queried by the order's approval
     * id. It stays null until that response arrives, and the approver call button reloads it while
     * it is still null.
     */
    private PassengerInfo passengerInfo;


    private GvShowImageAdapter gvImageAdapter;
    private ImageView ivPicture;
    private Dialog imageDialog;


    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a driver pick
     * from a car pick.
     */
    public static final int KEY_REQUEST_DRIVER = 230;
    public static final int KEY_REQUEST_CAR = 231;
    public static final String KEY_TYPE_CHECKING = "1";//审批中
    public static final String KEY_TYPE_CHECKED = "2";//已审批
    public static final String KEY_TYPE_CHECKBACK = "3";//已驳回

    private Dialog driverDialog;
    private TextView tvDriverSelect;
    private TextView tvCarSelect;
    /**
     * Filled from onActivityResult, and for the car also from loadCarDrivers. The dispatch confirm
     * button refuses to send while either one is empty.
     */
    private String selectedDriverId = "";
    private String selectedCarId = "";
    /**
     * Toggled between 1 and 9 by the free row in the driver dialog, reset to 9 each time that
     * dialog is built, and sent unchanged as is_free by dispatchOrder.
     */
    private int isFreeFlag = 9;//1为免费 9不免费
    private LinearLayout linearIsFree;
    private ImageView ivIsFree;

    private Dialog useExplainDialog;
    /**
     * Seeded from the order's use explanation when the explanation dialog opens, then replaced by
     * the trimmed text after every edit. The confirm button refuses an empty value before calling
     * transferToPlatform.
     */
    private String useExplainText = "";

    /**
     * Holds the most recent reject dialog so that a successful rejection in auditOrder, and
     * onDestroy, can dismiss it.
     */
    private MyEditDialog editDialog;


    /**
     * Extra key under which the order is both read here and forwarded to OrderDetailOverActivity.
     */
    public static final String KEY_OBJECT_MYORDER = "key_object_myorder";
    public static final String KEY_ACTIVITY_TYPE = "key_acitvity_type";
    public static final String KEY_RESULT = "key_result";//审批结果


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_check);
        setTitle("订单详情");

        // A missing bundle leaves orderInfo null; initListeners then shows an error toast and
        // finishes the activity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderInfo = (OrderInfo) bundle.getSerializable(KEY_OBJECT_MYORDER);
            fromPage = bundle.getString(KEY_FROM);
        }

        // initViews has to come first: initListeners calls showOrder straight away, and showOrder
        // sets text and visibility on every bound view.
        initViews();
        initListeners();
        // Without an order the page is already closing, and there is nothing to look up.
        if (orderInfo == null) {
            return;
        }
        // Both lookups run asynchronously and in parallel. Their responses later overwrite the
        // unit name and the approver name that showOrder set from the order itself.
        loadCompany();
        loadPassenger();


    }


    /**
     * 赋值
     */
    private void initViews() {

        // Each lookup is cast to the widget type the layout is expected to hold. If an id is
        // missing from the layout, findViewById returns null and the first use of that field
        // throws.
        textTrack = (TextView) findViewById(R.id.text_track);
        linearImg = (LinearLayout) findViewById(R.id.linear_img);
        gridviewImg = (NoScrollGridView) findViewById(R.id.gridview_img);
        linearCancelNote = (LinearLayout) findViewById(R.id.linear_cancel_note);
        tvCancelNote = (TextView) findViewById(R.id.tv_cancel_note);
        linearDriver = (LinearLayout) findViewById(R.id.linear_driver);
        tvDriver = (TextView) findViewById(R.id.tv_driver);
        tvOrderNum = (TextView) findViewById(R.id.tv_ordernum);
        tvCarNumber = (TextView) findViewById(R.id.tv_carnumber);
        ivCallDriver = (ImageView) findViewById(R.id.iv_call_driver);
        linearUseCar = (LinearLayout) findViewById(R.id.linear_use_car);
        textUseCar = (TextView) findViewById(R.id.text_use_car);//派车
        linearCancelOrder = (LinearLayout) findViewById(R.id.linear_cancel_order);
        textCancelOrder = (TextView) findViewById(R.id.text_cancel_order);
        textTurnOrder = (TextView) findViewById(R.id.text_turn_order);//转平台派车
        textBorrow = (TextView) findViewById(R.id.text_borrow);
        tvPlanTime = (TextView) findViewById(R.id.text_plan_time);//计划用车申请时间
        tvCheckTip = (TextView) findViewById(R.id.tv_check_tip);
        tvCheckTime = (TextView) findViewById(R.id.text_check_time);
        tvCheckName = (TextView) findViewById(R.id.text_check_name);
        imageCall = (ImageView) findViewById(R.id.image_call);
        imageCallPassenger = (ImageView) findViewById(R.id.image_call_passenger);
        tvCarType = (TextView) findViewById(R.id.text_car_type);
        tvUseCompany = (TextView) findViewById(R.id.tv_use_company);
        viewUseCompany = findViewById(R.id.view_use_company);
        linearUseCompany = (LinearLayout) findViewById(R.id.linear_use_company);

        tvPassenger = (TextView) findViewById(R.id.tv_passenger);
        tvUseType = (TextView) findViewById(R.id.tv_usetype);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvOrderSn = (TextView) findViewById(R.id.tv_order_sn);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        tvCostTip = (TextView) findViewById(R.id.tv_cost_tip);
        tvCost = (TextView) findViewById(R.id.tv_cost);
        tvAddStart = (TextView) findViewById(R.id.tv_addstart);
        tvAddEnd = (TextView) findViewById(R.id.tv_addend);
        tvChartered = (TextView) findViewById(R.id.tv_chartered);
        tvPayType = (TextView) findViewById(R.id.tv_paytype);
        tvPassengerNum = (TextView) findViewById(R.id.tv_passenger_num);
        linearPassengerNum = (LinearLayout) findViewById(R.id.linear_passenger_num);
        linearAddEnd = (LinearLayout) findViewById(R.id.linear_addend);
        linearChartered = (LinearLayout) findViewById(R.id.linear_chartered);
        linearContactUs = (LinearLayout) findViewById(R.id.linear_contactus);
        linearBack = (LinearLayout) findViewById(R.id.linear_back);
        linearBottom = (LinearLayout) findViewById(R.id.linear_bottom);
        tvBackDesc = (TextView) findViewById(R.id.tv_backdesc);
        tvNo = (TextView) findViewById(R.id.tv_no);
        tvYes = (TextView) findViewById(R.id.tv_yes);
        tvTurn = (TextView) findViewById(R.id.tv_turn);
        tvUseExplain = (TextView) findViewById(R.id.tv_useexplain);
        viewCarTypeTip = findViewById(R.id.view_car_type_tip);
        linearCarTypeTip = (LinearLayout) findViewById(R.id.linear_car_type_tip);
        tvCarTypeTip = (TextView) findViewById(R.id.tv_car_type_tip);
        tvCheck = (TextView) findViewById(R.id.tv_check);//查看算费详情
    }

    /**
     * 绑定点击事件
     */
    private void initListeners() {
        // With no order there is nothing to show, so the page closes. Only the non-null branch
        // draws the order and attaches listeners, and every listener reads the orderInfo field
        // when it is clicked, so it sees any change auditOrder made to that field.
        if (orderInfo == null) {
            ToastUtil.showToast("数据出错！");
            finish();
        } else {
            // showOrder runs before the listeners are attached, so every button already has its
            // final visibility when it becomes clickable.
            showOrder();
            gridviewImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list that showOrder handed to
                    // GvShowImageAdapter, so grid cell and image path stay in step as long as that
                    // list is not replaced.
                    showBigImage(orderInfo.getImage().get(position));//展示大图
                }
            });
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the order number as it is displayed, which showOrder filled from
                    // getOrder_sn.
                    CommonUtils.copyText(OrderDetailCheckActivity.this, tvOrderSn.getText().toString());
                }
            });
            textTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the tracking page with the whole order under the same extra key this
                    // activity reads. The button is only visible for state 11.
                    Intent intent = new Intent(OrderDetailCheckActivity.this, OrderDetailOverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(KEY_OBJECT_MYORDER, orderInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new edit dialog is built on every tap, and the field keeps the latest one.
                    // A blank reason shows a toast and leaves the dialog open; a non-blank reason
                    // sends the rejection with stateRejected. The dialog is closed by auditOrder
                    // once the rejection succeeds.
                    editDialog = new MyEditDialog(OrderDetailCheckActivity.this);
                    editDialog.setPositiveOnClickListener(new MyEditDialog.ISureOnCliclListener() {
                        @Override
                        public void getContent(String content) {
                            if (!CommonUtils.isEmpty(content)) {
                                auditOrder(orderInfo.getOrder_id() + "", stateRejected, content);
                            } else {
                                ToastUtil.showToast("请先输入驳回理由！");
                            }

                        }
                    });
                    editDialog.setView(new EditText(OrderDetailCheckActivity.this));
                    editDialog.show();
                    editDialog.setCanceledOnTouchOutside(false);
                    editDialog.setTitle("驳回");
                    editDialog.setEditTitle("请输入驳回理由");

                }
            });
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isEmpty(orderInfo.getOrder_id() + "")) {
                        ToastUtil.showToast("请选择");
                    } else {
                        // Approval needs a second confirmation; the left button does nothing, so
                        // cancelling just closes the tip dialog.
                        DialogUtils.showTipDialog(OrderDetailCheckActivity.this, "提示", "确认审批通过?", "取消", "确定", true, new DialogUtils.TipDialogListener() {
                            @Override
                            public void onLeftOnclick(Dialog dialog) {

                            }

                            @Override
                            public void onRightOnclick(Dialog dialog) {
                                // The audit is sent only when TimeFilterUtils reports that this
                                // tap falls outside its 500 ms window, so rapid repeated confirms
                                // produce one request.
                                if (!TimeFilterUtils.getInstance().isInFilterTime(500L)) {
                                    auditOrder(orderInfo.getOrder_id() + "", stateChecked, "");
                                }
                            }
                        });

                    }

                }
            });
            tvTurn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            textCancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancelling also goes through a confirmation dialog; only the right-hand
                    // button calls cancelOrder.
                    DialogUtils.showTipDialog(OrderDetailCheckActivity.this, "确认取消订单？", getString(R.string.cancel_order_tip), "取消", "确定", true, new DialogUtils.TipDialogListener() {
                        @Override
                        public void onLeftOnclick(Dialog dialog) {

                        }

                        @Override
                        public void onRightOnclick(Dialog dialog) {
                            cancelOrder();
                        }
                    });


                }
            });

            textUseCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the driver and car picker; the actual dispatch request is sent from
                    // that dialog's confirm button.
                    showSelectDriverDialog();
                }
            });

            // Opens the explanation editor; confirming it leads to transferToPlatform.
            textTurnOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //转平台派车
                    showUseExplainDialog();
                }
            });

            textBorrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the use-type "6" and on-duty checks that showOrder uses to show this
                    // button, so a tap does nothing unless both still hold. getUse_type is
                    // dereferenced here, so a null use type would throw.
                    if (orderInfo.getUse_type().equals("6") && MyInfoHelper.getInstance().getUserInfo().getIs_duty() == 1) {
                        //提调车辆
                        loadUsableCars(orderInfo.getOrder_id() + "");
                    }

                }
            });


            imageCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the approver record has not arrived yet, this tap only starts another
                    // lookup, and the user has to tap again once it loads. Once loaded, it dials
                    // the approver's phone from that record.
                    if (passengerInfo == null) {
                        loadPassenger();
                    } else {
                        callPhone("审批人电话", passengerInfo.getPhone());
                    }
                }
            });

            ivCallDriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping does nothing when the order has no driver object; the driver row
                    // itself is only shown when both the driver name and the car number are
                    // present.
                    if (orderInfo.getDriver() != null) {
                        callPhone("驾驶员电话", orderInfo.getDriver().getPhone());
                    }
                }
            });

            imageCallPassenger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dials the passenger phone stored on the order. showOrder hides this button
                    // when the signed-in user is that passenger.
                    callPhone("乘客电话", orderInfo.getPassenger_phone());
                }
            });

            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fee detail page reads the order from the "key_order" extra, which is a
                    // different key from the one this page uses.
                    Intent intent = new Intent(OrderDetailCheckActivity.this, OrderFeeDetailActivity.class);
                    intent.putExtra("key_order", orderInfo);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 电话
     *
     * @param title 弹框标题
     * @param phone 电话号码
     */
    private void callPhone(final String title, final String phone) {
        // The confirm dialog appears only inside the granted-permission callback, so nothing
        // happens on screen while the permission is being requested. onRequestPermissionsResult
        // must forward the result to PermissionManger for this callback to fire after a prompt.
        PermissionManger.checkPermission(this, "", new String[]{Manifest.permission.CALL_PHONE}
                , new PermissionManger.HasPermissionListener() {
                    @Override
                    public void onHasPermission(String permission) {
                        DialogUtils.showTipDialog(OrderDetailCheckActivity.this, title, phone
                                , "取消", "拨打", true, new DialogUtils.TipDialogListener() {
                                    @Override
                                    public void onLeftOnclick(Dialog dialog) {

                                    }

                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onRightOnclick(Dialog dialog) {
                                        try {
                                            // ACTION_CALL places the call directly and needs
                                            // CALL_PHONE. If starting it throws, the catch opens
                                            // ACTION_DIAL instead, which only fills in the number
                                            // in the dialer and needs no permission.
                                            Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                            startActivity(callIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                                            startActivity(callIntent);
                                        }

                                    }
                                });
                    }
                });

    }


    /**
     * Sets every panel and button from orderInfo, fromPage and the user's role. It is called again
     * from auditOrder after the order is changed locally, so any view it does not touch on a given
     * path keeps whatever state the previous pass left.
     */
    private void showOrder() {

        // The image section appears only when the order has at least one image path; null and
        // empty lists both hide it.
        if (orderInfo.getImage() != null && orderInfo.getImage().size() > 0) {
            linearImg.setVisibility(View.VISIBLE);
            gvImageAdapter = new GvShowImageAdapter(this, orderInfo.getImage());
            gridviewImg.setAdapter(gvImageAdapter);
        } else {
            linearImg.setVisibility(View.GONE);
        }

        // The driver row needs all four parts: a driver object with a name and a car object with a
        // plate number. If any one is missing, the whole row is hidden.
        if (orderInfo.getDriver() != null && !TextUtils.isEmpty(orderInfo.getDriver().getName())
                && orderInfo.getCar() != null && !TextUtils.isEmpty(orderInfo.getCar().getNumber())) {
            linearDriver.setVisibility(View.VISIBLE);
            tvDriver.setText(orderInfo.getDriver().getName());
            tvCarNumber.setText(orderInfo.getCar().getNumber());
            tvOrderNum.setText(orderInfo.getDriver().getOrder_count() + "单");
        } else {
            linearDriver.setVisibility(View.GONE);
        }

        tvPlanTime.setText(orderInfo.getPlace_time());
        // State 1 turns the row into a status label with the word for pending approval in amber.
        // Any other state shows the approval time in dark grey, with a null time shown as an empty
        // string.
        if (orderInfo.getOrder_state() == 1) {
            tvCheckTip.setText("审批状态");

            tvCheckTime.setText("待审批");
            tvCheckTime.setTextColor(Color.parseColor("#FFF5A623"));
        } else {
            tvCheckTip.setText("审批时间");

            tvCheckTime.setText(orderInfo.getApproval_time() == null ? "" : orderInfo.getApproval_time());
            tvCheckTime.setTextColor(Color.parseColor("#FF333333"));

        }

        tvCheckName.setText(orderInfo.getApproval_name());
        tvPassenger.setText(orderInfo.getPassenger_name());
        tvUseType.setText(MyFieldConstant.getUseType(orderInfo.getUse_type()));
        // tvCarType is only changed when the order has a car with a kind id; otherwise it keeps
        // the visibility and text the layout or an earlier pass gave it.
        if (orderInfo.getCar() != null && !TextUtils.isEmpty(orderInfo.getCar().getCar_kind_id())) {
            String tipStr = MyFieldConstant.getCarTypeTip(orderInfo.getCar().getCar_kind_id());
            if (!TextUtils.isEmpty(tipStr)) {
                tvCarType.setVisibility(View.VISIBLE);
                tvCarType.setText(tipStr);
            } else {
                tvCarType.setVisibility(View.GONE);
            }
        }
        // The car-type tip row uses the kind id stored in getPlus(), not the assigned car, and
        // hides its divider together with the row when no tip text is found.
        String tipStr = MyFieldConstant.getCarTypeTip(orderInfo.getPlus().getCar_kind_id());
        if (!TextUtils.isEmpty(tipStr)) {
            viewCarTypeTip.setVisibility(View.VISIBLE);
            linearCarTypeTip.setVisibility(View.VISIBLE);
            tvCarTypeTip.setText(tipStr);
        } else {
            viewCarTypeTip.setVisibility(View.GONE);
            linearCarTypeTip.setVisibility(View.GONE);
        }

        // Ids are compared as strings, so the numeric passenger and approval ids are concatenated
        // with "" first. The matching call button is hidden when the signed-in user is that
        // person, so nobody is offered a call to themselves.
        if (MyInfoHelper.getInstance().getPassengerId().equals(orderInfo.getPassenger_id() + "")) {
            imageCallPassenger.setVisibility(View.GONE);
        }
        if (MyInfoHelper.getInstance().getPassengerId().equals(orderInfo.getApproval_id() + "")) {
            imageCall.setVisibility(View.GONE);
        }


        // The use-type line is hidden when MyFieldConstant has no label for the order's use type.
        if (tvUseType.getText().equals("")) {
            tvUseType.setVisibility(View.GONE);
        } else {
            tvUseType.setVisibility(View.VISIBLE);
        }

        tvUseExplain.setText(orderInfo.getUse_explain());
        if (orderInfo.getPlus().getPassenger_num() > 0) {
            linearPassengerNum.setVisibility(View.VISIBLE);
            tvPassengerNum.setText(orderInfo.getPlus().getPassenger_num() + "人");
        } else {
            linearPassengerNum.setVisibility(View.GONE);
        }
        // A trailing ":00" seconds part is cut off for display; for example "08:30:00" ends with
        // ":00", loses its last three characters and becomes "08:30". A null time becomes "".
        String time = orderInfo.getAppointment_time() == null ? "" : orderInfo.getAppointment_time();//预约时间
        if (!TextUtils.isEmpty(time) && time.endsWith(":00")) {
            time = time.substring(0, time.length() - 3);
        }
        tvTime.setText(time);

        tvOrderSn.setText(orderInfo.getOrder_sn());

        // getGps() is dereferenced without a check, so an order without GPS data throws here.
        tvAddStart.setText(orderInfo.getGps().getFrom_addr());
        tvAddEnd.setText(orderInfo.getGps().getTo_addr());
        // Booking type "1" shows the destination row and hides the charter row. Any other value,
        // null included, hides the destination and shows the charter description instead.
        if ("1".equals(orderInfo.getBooking_type())) {
            linearChartered.setVisibility(View.GONE);
            linearAddEnd.setVisibility(View.VISIBLE);
        } else {
            linearChartered.setVisibility(View.VISIBLE);
            linearAddEnd.setVisibility(View.GONE);
            tvChartered.setText(orderInfo.getBookingDesc());
        }
        // From state 9 upward the amount is prefixed with the mark for a total; below 9 it carries
        // the mark for an estimate.
        if (orderInfo.getOrder_state() >= 9) {
            tvCostTip.setText("共：");
        } else {
            tvCostTip.setText("约：");
        }

        // driver_money is text; the cost row appears only when it is non-empty and parses to a
        // value above zero. For example "35.5" shows "35.5元", while "0" hides the row.
        if (!TextUtils.isEmpty(orderInfo.getFee().getDriver_money()) && Double.parseDouble(orderInfo.getFee().getDriver_money()) > 0) {
            linearContactUs.setVisibility(View.VISIBLE);
            tvCost.setText(orderInfo.getFee().getDriver_money() + "元");
        } else {
            linearContactUs.setVisibility(View.GONE);
        }
        // The payment method is fixed text and does not come from the order.
        tvPayType.setText("财政支付");

        //取消原因显示与订单状态有关
        if (orderInfo.getOrder_state() == 12) {
            linearBack.setVisibility(View.GONE);
            linearBottom.setVisibility(View.GONE);

            linearUseCar.setVisibility(View.GONE);

            // State 12 shows the close note, with null turned into "", after hiding the reject
            // panel, the bottom bar and the dispatch row. The note is hidden for every other
            // state.
            linearCancelNote.setVisibility(View.VISIBLE);
            tvCancelNote.setText(orderInfo.getPlus().getClose_note() == null ? "" : orderInfo.getPlus().getClose_note());
        } else {
            linearCancelNote.setVisibility(View.GONE);
        }
        // State 11 hides the same action areas and is the only state that shows the tracking
        // button.
        if (orderInfo.getOrder_state() == 11) {
            linearBack.setVisibility(View.GONE);
            linearBottom.setVisibility(View.GONE);

            linearUseCar.setVisibility(View.GONE);

            linearCancelNote.setVisibility(View.GONE);
            textTrack.setVisibility(View.VISIBLE);
        } else {
            textTrack.setVisibility(View.GONE);
        }


        //驳回的状态显示问题，还是先判断来源的页面，因为要显示驳回理由
        if (!TextUtils.isEmpty(fromPage) && fromPage.equals(FROM_CHECK)) {
            // Any state other than 1, 2 and 3 falls to default and keeps the visibility set by the
            // state-12 and state-11 blocks above, or by an earlier pass.
            switch (orderInfo.getOrder_state()) {

                case 1:

                    linearBack.setVisibility(View.GONE);
                    // Only this path shows the approve/reject bar: the screen was opened from the
                    // check page and the order is still in state 1.
                    linearBottom.setVisibility(View.VISIBLE);
                    linearUseCar.setVisibility(View.GONE);

                    break;

                case stateChecked:

                    //已审批界面，不显示底部的按钮和驳回理由

                    linearBack.setVisibility(View.GONE);
                    linearBottom.setVisibility(View.GONE);

                    linearUseCar.setVisibility(View.GONE);


                    break;

                case stateRejected:
                    //驳回理由显示
                    tvBackDesc.setText((orderInfo.getPlus().getReject_note() == null ? "" : orderInfo.getPlus().getReject_note()));

                    linearBack.setVisibility(View.VISIBLE);
                    linearBottom.setVisibility(View.GONE);

                    linearUseCar.setVisibility(View.GONE);

                    break;

                default:
                    break;

            }
        } else {

            // Outside the check page, a state-1 order shows no actions here, a rejected order
            // shows its reason, and an approved order enters the dispatch rules below when the
            // user's role id is not "2".
            if (orderInfo.getOrder_state() == 1) {
                linearBack.setVisibility(View.GONE);
                linearBottom.setVisibility(View.GONE);

                linearUseCar.setVisibility(View.GONE);
            } else if (orderInfo.getOrder_state() == stateRejected) {
                //驳回理由显示
                tvBackDesc.setText((orderInfo.getPlus().getReject_note() == null ? "" : orderInfo.getPlus().getReject_note()));

                linearBack.setVisibility(View.VISIBLE);
                linearBottom.setVisibility(View.GONE);

                linearUseCar.setVisibility(View.GONE);
            } else if (!MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("2") && orderInfo.getOrder_state() == stateChecked) {//待派车可以走派车流程
                //先默认隐藏驳回
                linearBack.setVisibility(View.GONE);
                linearBottom.setVisibility(View.GONE);
                //先默认显示派车
                linearUseCar.setVisibility(View.VISIBLE);


                // For roles "93", "94" and "95", dispatch is hidden when the order is remote and
                // either its place area code matches the user's area code or the user's company is
                // the passenger's company. The outer parentheses make the remote check apply to
                // both alternatives.
                String role_id = MyInfoHelper.getInstance().getUserInfo().getRole_id();
                if (role_id.equals("93") || role_id.equals("94") || role_id.equals("95")) {
                    if ((orderInfo.getPlace_area_code() != null && orderInfo.getPlace_area_code().equals(MyInfoHelper.getInstance().getUserInfo().getArea_code())
                            ||MyInfoHelper.getInstance().getUserInfo().getCompany_id()==orderInfo.getPassenger_company_id())
                            && orderInfo.getIs_remote() == 1) {

                        //本地区或本单位的异地用车订单，不显示派车操作
                        linearUseCar.setVisibility(View.GONE);
                    }
                    // Roles "94" and "95" also lose the transfer button, and all three roles lose
                    // the borrow button.
                    if (role_id.equals("94") || role_id.equals("95")) {
                        textTurnOrder.setVisibility(View.GONE);
                    }
                    textBorrow.setVisibility(View.GONE);
                } else if ("57".equals(role_id) || "4".equals(role_id) || "1".equals(role_id)) {
                    //用车单位是不是自己单位
                    if (orderInfo.getCompany_id() != null && !orderInfo.getCompany_id().equals("0") && !orderInfo.getCompany_id().equals(MyInfoHelper.getInstance().getUserInfo().getCompany_id() + "")) {
                        linearUseCar.setVisibility(View.GONE);
                    }

                    if ((orderInfo.getPlace_area_code() != null && orderInfo.getPlace_area_code().equals(MyInfoHelper.getInstance().getUserInfo().getArea_code())
                            ||MyInfoHelper.getInstance().getUserInfo().getCompany_id()==orderInfo.getPassenger_company_id())
                            && orderInfo.getIs_remote() == 1) {
                        //本地区或本单位的异地用车订单，不显示派车操作
                        linearUseCar.setVisibility(View.GONE);

                    }
                    // Borrowing needs all three conditions: use type "6", the user on duty, and a
                    // using company that is null, "0" or the passenger's company. The button is
                    // explicitly hidden otherwise, so it never keeps a stale visible state.
                    if (orderInfo.getUse_type().equals("6") && MyInfoHelper.getInstance().getUserInfo().getIs_duty() == 1 && (orderInfo.getCompany_id() == null || orderInfo.getCompany_id().equals("0") || orderInfo.getCompany_id().equals(orderInfo.getPassenger_company_id() + ""))) {
                        //在值班
                        //用车类型为应急类
                        //用车单位是自己单位
                        textBorrow.setVisibility(View.VISIBLE);
                    } else {
                        textBorrow.setVisibility(View.GONE);
                    }
                    // Use types "6", "8" and "10" hide the transfer button. Nothing on this path
                    // sets it back to visible, so its state comes from the layout.
                    if (orderInfo.getUse_type().equals("6") || orderInfo.getUse_type().equals("8") || orderInfo.getUse_type().equals("10")) {
                        //这些用车类型不显示转上级平台
                        textTurnOrder.setVisibility(View.GONE);
                    }
                } else {
                    // Any other role sees no dispatch row for an approved order.
                    linearUseCar.setVisibility(View.GONE);
                }
            } else {
                //不显示底部按钮和驳回理由
                linearBack.setVisibility(View.GONE);
                // Every remaining case, such as states other than 1, 2 and 3, or role "2" on an
                // approved order, shows no bottom bar, reject panel or dispatch row.
                linearBottom.setVisibility(View.GONE);

                linearUseCar.setVisibility(View.GONE);
            }


            //只有审批人可以取消
            if (MyInfoHelper.getInstance().getUserInfo().getRole_id().equals("2") && (orderInfo.getOrder_state() == 1 || orderInfo.getOrder_state() == 2 || orderInfo.getOrder_state() == 4)) {
                linearCancelOrder.setVisibility(View.VISIBLE);
            } else {
                linearCancelOrder.setVisibility(View.GONE);
            }

        }

        // The fee-detail link appears only for state-11 orders whose place area code is not
        // "360000"; a null area code still shows it.
        if (orderInfo.getOrder_state() == 11) {
            if (orderInfo.getPlace_area_code() != null && orderInfo.getPlace_area_code().equals("360000")) {
                tvCheck.setVisibility(View.GONE);
            } else {
                tvCheck.setVisibility(View.VISIBLE);
            }
        } else {
            tvCheck.setVisibility(View.GONE);
        }


    }


    /**
     * 展示大图
     *
     * @param imgPath 图片地址
     */

    private void showBigImage(String imgPath) {
        // The full-screen image dialog is built once and reused; later calls only load a new
        // picture into the same ImageView.
        if (imageDialog == null) {
            imageDialog = new Dialog(this, R.style.image_style);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_image, null);
            ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
            ImageView ivBack = (ImageView) view.findViewById(R.id.iv_back);


            imageDialog.setContentView(view);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The back icon cancels the dialog without destroying it, so the next
                    // showBigImage call can show it again.
                    imageDialog.cancel();
                }
            });
            WindowManager.LayoutParams wl = imageDialog.getWindow().getAttributes();
            // The image fills the window.
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
        }

        // Loads the new path into the shared ImageView before the dialog appears, replacing
        // whatever picture was shown last time.
        Glide.with(this).load(imgPath).into(ivPicture);
        imageDialog.show();
    }


    /**
     * 转平台派车
     */
    private void transferToPlatform(String orderId, String useExplain) {
        // The parse rule asks for String and disables parameter parsing, and onSuccess casts the
        // result to String, so handleResponse parses the raw JSON itself. The loading dialog is
        // closed on both success and failure.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderId);
        map.put("use_explain", useExplain);
        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=turnOrder", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoadingDialog();
            }

            public void handleResponse(String response) {
                dismissLoadingDialog();
                // The explanation dialog is closed as soon as any response arrives, before the
                // code is read, so a failed transfer also closes it and the message appears as a
                // toast.
                if (useExplainDialog != null) {
                    useExplainDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    // Only code "1" counts as success: it sends a refresh for state 2, shows a
                    // toast and closes the page. Any other code shows the server's msg. A missing
                    // field throws JSONException, which is logged and leaves the page open.
                    if (object.getString("code").equals("1")) {

                        EventBusData eventBusData = new EventBusData();
                        eventBusData.setMsgType("msg_refresh_order");
                        List<Integer> list = new ArrayList<>();
                        list.add(2);
                        eventBusData.setOrderState(list);
                        EventBus.getDefault().post(eventBusData);

                        ToastUtil.showToast("转平台派车成功！");
                        finish();
                    } else {
                        ToastUtil.showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 取消订单
     */

    private void cancelOrder() {
        // No loading dialog is shown and handleResponse does not read the response body: whatever
        // reaches onSuccess is treated as a successful cancellation.
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", orderInfo.getOrder_id() + "");
        map.put("close_chcek", "1");//审批退出
        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=closeOrder", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);

            }

            public void handleResponse(String response) {

                ToastUtil.showToast("取消订单成功");

                // The refresh message lists states 2, 5 and 12, so list screens showing any of
                // those states can reload.
                EventBusData eventBusData = new EventBusData();
                eventBusData.setMsgType("msg_refresh_order");
                List<Integer> list = new ArrayList<>();
                list.add(2);
                list.add(5);
                list.add(12);
                eventBusData.setOrderState(list);
                EventBus.getDefault().post(eventBusData);
                finish();
            }
        });
    }

    /**
     * 提调车辆
     */
    private void loadUsableCars(final String orderId) {

        // Only the first four characters of the user's area code are sent; for example "123456"
        // becomes "1234". A code shorter than four characters sends no area filter at all.
        setLoadingNoTextVisible(true);
        Map<String, Object> params = new HashMap<>();
        String area_code = MyInfoHelper.getInstance().getUserInfo().getArea_code() + "";
        if (area_code.length() >= 4) {
            area_code = area_code.substring(0, 4);
            params.put("area_code", area_code);
        }
        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getUsableCar", new JSONObject(params), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingNoTextVisible(false);
            }


            public void handleResponse(String response) {
                setLoadingNoTextVisible(false);
                // The raw response is logged at error level under the endpoint name.
                Log.e("getUsableCar: ", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // When the code is not "1", nothing is shown to the user; only the loading
                    // indicator is turned off.
                    if (object.getString("code").equals("1")) {
                        JSONArray array = object.getJSONArray("data");
                        Gson gson = new GsonBuilder().create();
                        List<BorrowCarInfo> list = gson.fromJson(array.toString(), new TypeToken<List<BorrowCarInfo>>() {
                        }.getType());
                        final List<BorrowCarInfo> showList = new ArrayList<>();
                        List<String> companyNames = new ArrayList<>();
                        // Keeps entries that are non-null, have at least one car and belong to
                        // another unit than the user's. showList and companyNames grow in the same
                        // loop, so picker index options1 points at the matching showList entry.
                        for (BorrowCarInfo data : list) {
                            if (data != null && data.getCar_num() > 0 && data.getCompany_id() != MyInfoHelper.getInstance().getUserInfo().getCompany_id()) {
                                // Names longer than 10 characters are cut to their first 10
                                // characters plus "...", so a 14-character name shows as 10
                                // characters and the ellipsis, followed by the car count.
                                String name = data.getCompany_name().length() > 10 ? data.getCompany_name().substring(0, 10) + "..." : data.getCompany_name();
                                companyNames.add(Util.getMiddleSpaceString(OrderDetailCheckActivity.this, name, data.getCar_num() + "辆"));
                                showList.add(data);
                            }
                        }
                        if (showList.size() > 0) {
                            OptionsPickerView pickerView = new OptionsPickerView.Builder(OrderDetailCheckActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    Log.e("Company_name", showList.get(options1).getCompany_name());
                                    Log.e("Company_id", showList.get(options1).getCompany_id() + "");
                                    // The chosen unit's id is sent with push 1, which borrowCar
                                    // reports as a started borrow request.
                                    borrowCar(showList.get(options1).getCompany_id() + "", orderId, 1);
                                }
                            }).setTitleText("选择单位").setLineSpacingMultiplier(2f).setOutSideCancelable(false).build();
                            pickerView.setPicker(companyNames);
                            pickerView.show();
                        } else {
                            // If the filter leaves no unit, a toast says no other unit has an idle
                            // car, and no picker is shown.
                            ToastUtil.showToast("暂无其他单位空闲车辆！");
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 提调车辆
     */
    private void borrowCar(String companyId, String orderId, final int push) {
        // push selects the success toast: 1 means a borrow request was started, any other value
        // means the order was sent back. Its only caller in this class passes 1. On code "1" a
        // state-2 refresh is posted and the page closes; any other code shows the server message.
        setLoadingNoTextVisible(true);
        Map<String, Object> params = new HashMap<>();
        params.put("company_id", companyId);
        params.put("order_id", orderId);
        params.put("push", push + "");

        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=editOrder", new JSONObject(params), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingNoTextVisible(false);
            }

            public void handleResponse(String response) {
                setLoadingNoTextVisible(false);
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("1")) {
                        ToastUtil.showToast(push == 1 ? "成功发起借车！" : "打回成功！");
                        EventBusData eventBusData = new EventBusData();
                        eventBusData.setMsgType("msg_refresh_order");
                        List<Integer> list = new ArrayList<>();
                        list.add(2);
                        eventBusData.setOrderState(list);
                        EventBus.getDefault().post(eventBusData);
                        finish();
                    } else {
                        ToastUtil.showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 获取车辆信息
     */
    private void loadCarDrivers(String car_id) {
        // Builds a where_json filter that depends on the role: "93" filters by area only, while
        // "94" and "95" add a company_mode list. Every other role filters by its own company, and
        // use types "6" and "8" add a strength_type value. Every filter also excludes states 8 and
        // 9, requires is_free 0 and pins car_id.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        JSONObject json = new JSONObject();
        String roleId = MyInfoHelper.getInstance().getUserInfo().getRole_id();
        String area_code = MyInfoHelper.getInstance().getUserInfo().getArea_code();
        try {
            if (roleId.equals("93")) {
                json.put("area_code", area_code);
            } else if (roleId.equals("94")) {
                json.put("area_code", area_code);
                JSONArray ja = new JSONArray();
                // Chained put builds the two-element array ["in", "2,3,4"]: an operator followed
                // by a comma-joined value list, the same shape the state filter uses with "NOT
                // IN".
                ja.put("in").put("2,3,4");
                json.put("company.company_mode", ja);
            } else if (roleId.equals("95")) {
                json.put("area_code", area_code);
                JSONArray ja = new JSONArray();
                ja.put("in").put("3,4");
                json.put("company.company_mode", ja);
            } else {
                json.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
                if (orderInfo.getUse_type().equals("6")) {
                    json.put("strength_type", "1");
                } else if (orderInfo.getUse_type().equals("8")) {
                    json.put("strength_type", "8");
                }
            }

            JSONArray stateArray = new JSONArray();
            stateArray.put("NOT IN");
            stateArray.put("8,9");
            json.put("state", stateArray);
            json.put("is_free", 0);//车辆是否空闲

            // The car id passed in, taken from the chosen driver's car, narrows the query to that
            // one car, so at most that car is expected back.
            json.put("car_id", car_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // where_json is sent as a JSON string inside the body, while joins is placed as a
        // JSONArray; new JSONObject(map) wraps both into the request body.
        map.put("where_json", json.toString());

        JSONArray joins = new JSONArray();
        joins.put("driver").put("company");
        map.put("joins", joins);

        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getCar", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoadingDialog();
            }

            public void handleResponse(String response) {
                dismissLoadingDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("1")) {
                        // This endpoint returns its rows under "list", unlike the borrow query,
                        // which reads "data".
                        JSONArray array = object.getJSONArray("list");
                        Gson gson = new GsonBuilder().create();
                        List<CarDriverInfo> carInfos = gson.fromJson(array.toString(), new TypeToken<List<CarDriverInfo>>() {
                        }.getType());
                        LogUtil.e("onSuccess: carInfos.size()" + "================" + carInfos.size());
                        // The first returned car becomes the preselected car in the dispatch
                        // dialog. An empty list leaves any earlier car selection unchanged.
                        if (carInfos.size() > 0) {
                            selectedCarId = carInfos.get(0).getCar_id() + "";
                            // The text view is only written if a dispatch dialog has been built;
                            // selectedCarId is updated either way.
                            if (tvCarSelect != null) {
                                tvCarSelect.setText(carInfos.get(0).getNumber());
                            }

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 派车
     */
    private void dispatchOrder(String order_id, String driver_id, String car_id, String car_number) {
        // Sends the chosen driver, car id, displayed plate number and the free flag. The driver
        // dialog is dismissed on any response, success or not, before the code is checked.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("order_id", order_id);
        map.put("driver_id", driver_id);
        map.put("car_id", car_id);
        map.put("car_number", car_number);
        map.put("is_free", isFreeFlag);//1为免费，9为不免费

        IParseRules parseRules = new MyParseRules<>(String.class);
        parseRules.setIsParams(false);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=dispatchOrder", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoadingDialog();
            }

            public void handleResponse(String response) {
                dismissLoadingDialog();
                if (driverDialog != null) {
                    driverDialog.dismiss();
                }
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("code").equals("1")) {

                        EventBusData eventBusData = new EventBusData();
                        eventBusData.setMsgType("msg_refresh_order");
                        List<Integer> list = new ArrayList<>();
                        // A successful dispatch refreshes states 2 and 3, shows a toast and closes
                        // the page.
                        list.add(2);
                        list.add(3);
                        eventBusData.setOrderState(list);
                        EventBus.getDefault().post(eventBusData);

                        ToastUtil.showToast("派车成功！");
                        finish();
                    } else {
                        ToastUtil.showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * @param order_id    订单id
     * @param order_state 审批类型：2-通过  3-驳回
     * @param reject_note 备注：驳回原因
     */
    private void auditOrder(String order_id, final int order_state, String reject_note) {
        // Both approve and reject buttons are disabled from just before the request until a
        // response or failure, so a second audit cannot start meanwhile. This parse rule keeps
        // parameter parsing on and returns a CheckInfo object, not a raw string.
        showLoadingDialog();
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", MyInfoHelper.getInstance().getUserInfo().getUser_id());
        map.put("order_id", order_id + "");
        map.put("order_state", order_state + "");
        if (!CommonUtils.isEmpty(reject_note)) {
            //备注：驳回原因
            map.put("reject_note", reject_note + "");
        }
        IParseRules parseRules = new MyParseRules<>(CheckInfo.class);
        IHttpRequest request = new HttpRequest(this, parseRules);
        tvYes.setEnabled(false);
        tvNo.setEnabled(false);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=auditOrder", new JSONObject(map), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleCheckInfo((CheckInfo) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                dismissLoadingDialog();
                tvYes.setEnabled(true);
                tvNo.setEnabled(true);
            }

            public void handleCheckInfo(CheckInfo checkInfo) {
                // The server's data field is logged; below, the value "2" means the approval went
                // on to a higher level.
                LogUtil.e("checkInfo.getData()" + "==============" + checkInfo.getData());

                dismissLoadingDialog();
                tvYes.setEnabled(true);
                tvNo.setEnabled(true);

                // Every successful audit posts the plain string event "msg_refresh_check" before
                // the outcome-specific handling below.
                EventBus.getDefault().post("msg_refresh_check");
                // A rejection opens the history page with the state, closes the reason dialog and
                // finishes this page.
                if (order_state == stateRejected) {
                    ToastUtil.showToast("驳回成功");
                    Intent intent = new Intent();
                    intent.setClass(OrderDetailCheckActivity.this, CheckOrderHisActivity.class);
                    intent.putExtra("order_state", order_state);
                    startActivity(intent);
                    if (editDialog != null) {
                        editDialog.dismiss();
                    }
                    finish();

                } else if ("2".equals(checkInfo.getData())) {
                    // Data "2" shows a long toast and posts "msg_check_dialog"; the page then
                    // closes without opening the history page.
                    ToastUtil.showToast("审批成功，已提交上级审批！", Toast.LENGTH_LONG);
                    EventBus.getDefault().post("msg_check_dialog");
                    finish();
                } else {
                    ToastUtil.showToast("审批成功");


                    String roleId = MyInfoHelper.getInstance().getRoleId();
                    // The page stays open only for roles "93", "94" or "95", or for role "4" when
                    // the order's company is empty, "0" or the user's own, and only when the order
                    // is not remote. Every other approval opens the history page and finishes.
                    if ("93".equals(roleId) || "94".equals(roleId) || "95".equals(roleId)
                            || ("4".equals(roleId) && (TextUtils.isEmpty(orderInfo.getCompany_id())
                            || "0".equals(orderInfo.getCompany_id())
                            || orderInfo.getCompany_id().equals(MyInfoHelper.getInstance().getUserInfo().getCompany_id() + "")))) {
                        if (orderInfo.getIs_remote() != 1) {//非异地用车
                            // Clearing fromPage sends the redraw into showOrder's non-check
                            // branch, where an approved order gets its dispatch controls; kept as
                            // FROM_CHECK, that branch would hide the dispatch row for state 2.
                            fromPage = "";
                            orderInfo.setOrder_state(stateChecked);//刷新为待派车
                            // The approval time shown is the device's current date, since the
                            // server response gives no approval time here.
                            orderInfo.setApproval_time(CommonUtils.getCurrentDate());//审批时间
                            showOrder();
                            return;
                        }
                    }
                    Intent intent = new Intent(OrderDetailCheckActivity.this, CheckOrderHisActivity.class);
                    intent.putExtra("order_state", order_state);
                    startActivity(intent);
                    finish();
                }


            }

        });
    }


    /**
     * 获取乘客信息(其实是审批人)
     */
    private void loadPassenger() {
        // The query uses the order's approval id as passenger_id, so the record returned is the
        // approver. The loader is turned off in onStart, success and failure alike.
        setLoadingVisible(true);
        Map<String, Object> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("passenger_id", orderInfo.getApproval_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("where_json", json.toString());
        IParseRules parseRules = new MyParseRules<>(PassengerInfo.class);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getPassenger", new JSONObject(params), new ResponseCallback() {
            @Override
            public void onStart() {
                setLoadingVisible(false);
            }

            @Override
            public void onSuccess(Object data) {
                // The parse rule is set for PassengerInfo, but the callback receives and casts the
                // result as a list of them.
                handlePassengers((List<PassengerInfo>) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingVisible(false);
            }

            public void handlePassengers(List<PassengerInfo> passengerInfos) {
                setLoadingVisible(false);
                // Only the first record is kept, and its name replaces the approver name showOrder
                // took from the order; a blank name leaves that text as it was.
                if (passengerInfos != null && passengerInfos.size() >= 1) {
                    passengerInfo = passengerInfos.get(0);
                    if (passengerInfo != null && !TextUtils.isEmpty(passengerInfo.getName())) {
                        tvCheckName.setText(passengerInfo.getName());
                    }

                }

            }

        });
    }

    /**
     * 获取乘客单位
     */
    private void loadCompany() {
        // Looks up the passenger's company by id and shows its name as the using unit.
        setLoadingNoTextVisible(true);
        Map<String, Object> params = new HashMap<>();
        JSONObject json = new JSONObject();
        try {
            json.put("company_id", orderInfo.getPassenger_company_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("where_json", json.toString());
        IParseRules parseRules = new MyParseRules<>(CompanyInfo.class);
        IHttpRequest request = new HttpRequest(this, parseRules);
        request.post_header("https://203.0.113.1:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_TOKEN&_refuladdress=getCompany", new JSONObject(params), new ResponseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object data) {
                handleCompanies((List<CompanyInfo>) data);
            }

            @Override
            public void onFailure(Result result) {
                super.onFailure(result);
                setLoadingNoTextVisible(false);
            }

            public void handleCompanies(List<CompanyInfo> companyInfos) {
                setLoadingNoTextVisible(false);
                // An empty or null list leaves the unit row as the layout shows it. A first entry
                // that is null or has a blank name hides both the row and its divider.
                if (companyInfos != null && companyInfos.size() > 0) {
                    CompanyInfo info = companyInfos.get(0);
                    if (info != null && !TextUtils.isEmpty(info.getCompany_name())) {
                        tvUseCompany.setText(info.getCompany_name());
                    } else {
                        viewUseCompany.setVisibility(View.GONE);
                        linearUseCompany.setVisibility(View.GONE);
                    }

                }

            }

        });
    }

    /**
     * 选择司机和车辆
     */
    private void showSelectDriverDialog() {
        // The dialog object is reused, but its content view is inflated again on every call. The
        // select-text fields then point at the new views, and onActivityResult and loadCarDrivers
        // write into whichever view is current.
        if (driverDialog == null) {
            driverDialog = new Dialog(this, R.style.custom_dialog);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_driver, null);

        tvDriverSelect = (TextView) view.findViewById(R.id.tv_driver);
        tvCarSelect = (TextView) view.findViewById(R.id.tv_car);
        linearIsFree = (LinearLayout) view.findViewById(R.id.linear_is_free);
        ivIsFree = (ImageView) view.findViewById(R.id.iv_is_free);
        // The fresh view shows free unticked, so the flag starts unticked too.
        isFreeFlag = 9;


        tvDriverSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button uses an 800 ms TimeFilterUtils window so that a quick double tap
                // does not open two pickers.
                if (TimeFilterUtils.getInstance().setTimeFilter(800).isInFilterTime()) {
                    return;
                }
                Intent intent = new Intent(OrderDetailCheckActivity.this, SelectDriverActivity.class);
                startActivityForResult(intent, KEY_REQUEST_DRIVER);
            }
        });
        tvCarSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFilterUtils.getInstance().setTimeFilter(800).isInFilterTime()) {
                    return;
                }
                Intent intent = new Intent(OrderDetailCheckActivity.this, SelectCarActivity.class);
                // The car picker gets the whole order under "code_order" and returns a
                // CarDriverInfo under "key_object".
                intent.putExtra("code_order", orderInfo);
                startActivityForResult(intent, KEY_REQUEST_CAR);
            }
        });


        linearIsFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 1 (icon ticked) and 9 (icon unticked). The flag is what
                // dispatchOrder sends; the icon only mirrors it.
                if (isFreeFlag == 1) {
                    isFreeFlag = 9;
                    ivIsFree.setImageResource(R.drawable.icon_uncheck);
                } else {
                    isFreeFlag = 1;
                    ivIsFree.setImageResource(R.drawable.icon_check);
                }
            }
        });


        View tvConfirm = view.findViewById(R.id.text_confirmed);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TimeFilterUtils.getInstance().setTimeFilter(800).isInFilterTime()) {
                    return;
                }
                String driver = tvDriverSelect.getText().toString();
                String carNumber = tvCarSelect.getText().toString();
                // Both the shown text and the stored id have to be non-empty, so a driver or car
                // is only accepted through the pickers or through loadCarDrivers.
                if (TextUtils.isEmpty(driver) || TextUtils.isEmpty(selectedDriverId)) {
                    ToastUtil.showToast("请选择司机！");
                    return;
                }
                if (TextUtils.isEmpty(carNumber) || TextUtils.isEmpty(selectedCarId)) {
                    ToastUtil.showToast("请选择车辆！");
                    return;
                }
                dispatchOrder(orderInfo.getOrder_id() + "", selectedDriverId, selectedCarId, carNumber);
            }
        });

        View tvCancel = view.findViewById(R.id.text_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverDialog.dismiss();
            }
        });

        // The dialog is five sixths of the device width; for example a width of 1080 gives 1080 *
        // 5 / 6 = 900. Its height wraps its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.deviceWidth(this) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        driverDialog.setContentView(view, layoutParams);
        // Outside taps and the back key are both ignored, so the dialog closes only through the
        // cancel button or a dispatch response.
        driverDialog.setCanceledOnTouchOutside(false);
        driverDialog.setCancelable(false);
        driverDialog.show();
    }

    /**
     * 用车说明
     */
    private void showUseExplainDialog() {
        // Like the driver dialog, the dialog object is reused but a fresh content view is inflated
        // on each call, so the text starts again from the order's saved explanation.
        if (useExplainDialog == null) {
            useExplainDialog = new Dialog(this, R.style.custom_dialog);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_use_explain, null);

        final EditText editText = (EditText) view.findViewById(R.id.edit_explain);
        final TextView textNum = (TextView) view.findViewById(R.id.tv_text_num);


        useExplainText = orderInfo.getUse_explain();
        editText.setText(useExplainText);
        // The counter shows the current length over 100; for example 12 characters show "12/100".
        // It counts the untrimmed text, while useExplainText keeps the trimmed value.
        textNum.setText(editText.length() + "/" + "100");


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textNum.setText(s.length() + "/" + "100");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only text that has been edited is trimmed; if the user confirms without editing,
                // the seed from the order is used exactly as stored.
                useExplainText = s.toString().trim();
            }
        });

        view.findViewById(R.id.text_confirmed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty explanation stops here with a toast; otherwise a second confirmation is
                // required before the transfer request is sent.
                if (TextUtils.isEmpty(useExplainText)) {
                    ToastUtil.showToast("请填写用车说明！");
                    return;
                }
                DialogUtils.showTipDialog(OrderDetailCheckActivity.this, "提示", "确认转上级平台派车？", "取消", "确定", true, new DialogUtils.TipDialogListener() {
                    @Override
                    public void onLeftOnclick(Dialog dialog) {

                    }

                    @Override
                    public void onRightOnclick(Dialog dialog) {
                        transferToPlatform(orderInfo.getOrder_id() + "", useExplainText);

                    }
                });


            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DensityUtils.deviceWidth(this) * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Same width rule as the driver dialog, five sixths of the device width. This dialog can
        // still be cancelled by the back key or an outside tap.
        useExplainDialog.setContentView(view, layoutParams);
        useExplainDialog.show();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as the user backing out of a picker, leave the
        // current selection untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == KEY_REQUEST_DRIVER) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The driver picker returns a DriverInfo under "key_object". Its id becomes
                    // selectedDriverId, and its name goes into the dialog if one has been built.
                    DriverInfo info = (DriverInfo) bundle.getSerializable("key_object");
                    if (info != null) {
                        selectedDriverId = info.getDriver_id() + "";
                        if (tvDriverSelect != null) {
                            tvDriverSelect.setText(info.getName());
                        }


                        if (info.getCar() != null && !TextUtils.isEmpty(info.getCar().getNumber())) {
                            LogUtil.e("number" + "=====================" + info.getCar().getNumber()
                                    + "      car_id" + "==========" + info.getCar().getCar_id());
                            // If the driver has a car with a plate number, that car is looked up
                            // through loadCarDrivers so it is preselected. A car picked later
                            // through the car picker replaces it.
                            loadCarDrivers(info.getCar().getCar_id() + "");
                        }

                    }
                }
            } else if (requestCode == KEY_REQUEST_CAR) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    CarDriverInfo info = (CarDriverInfo) bundle.getSerializable("key_object");
                    if (info != null) {
                        // A car picked directly sets both the stored id and the displayed plate.
                        // dispatchOrder sends that displayed plate as car_number.
                        selectedCarId = info.getCar_id() + "";
                        if (tvCarSelect != null) {
                            tvCarSelect.setText(info.getNumber());
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Dismisses each dialog that was created, so none stays attached to the window of an
        // activity that is being destroyed.
        super.onDestroy();
        if (editDialog != null) {
            editDialog.dismiss();
        }
        if (useExplainDialog != null) {
            useExplainDialog.dismiss();
        }
        if (driverDialog != null) {
            driverDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionManger so the permission check started in callPhone can
        // reach its granted callback.
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
