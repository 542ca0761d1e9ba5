/*
 * Serves as the home screen for a signed-in passenger, with entry tiles for order approval and
 * several kinds of car requests, plus a side drawer holding the user's profile and menu. onCreate
 * first restores saved user info into the MyInfoHelper singleton, because initViews and
 * loadCompanyInfo read that user info and its role id to decide what to show. Startup then
 * requests runtime permissions, builds the views and drawer, starts push, checks for an app update
 * and loads the company record, whose area code may reveal the hidden duty tile. The same role-id
 * rules appear twice: in initViews to style and hide tiles, and in onClick to allow or refuse each
 * tile's action. Two back presses within two seconds end the app.
 */
package com.ralnodor.passenger.program.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.ralnodor.passenger.R;
import com.ralnodor.passenger.application.MyApplication;
import com.ralnodor.passenger.bean.CompanyInfo;
import com.ralnodor.passenger.bean.Result;
import com.ralnodor.passenger.bean.UserInfo;
import com.ralnodor.passenger.bean.VersionInfo;
import com.ralnodor.passenger.common.helper.ActivityManager;
import com.ralnodor.passenger.common.helper.MyInfoHelper;
import com.ralnodor.passenger.common.helper.PermissionManger;
import com.ralnodor.passenger.common.helper.UpdateManager;
import com.ralnodor.passenger.common.utils.CommonUtils;
import com.ralnodor.passenger.common.utils.LogUtil;
import com.ralnodor.passenger.common.utils.ToastUtil;
import com.ralnodor.passenger.common.view.RoundAngleImageView;
import com.ralnodor.passenger.program.base.BottomActivity;
import com.ralnodor.passenger.program.main.adapter.LvSlideItemAdapter;
import com.ralnodor.passenger.program.order.CheckOrderActivity;
import com.ralnodor.passenger.program.order.MyOrderActivity;
import com.ralnodor.passenger.program.user.SettingActivity;
import com.ralnodor.passenger.service.DemoIntentService;
import com.ralnodor.passenger.service.DemoPushService;
import com.ralnodor.passenger.volley.HttpRequest;
import com.ralnodor.passenger.volley.MyParseRules;
import com.ralnodor.passenger.volley.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KEY_RESTART, inherited from BottomActivity, is set to KEY_RESTART_FALSE when this screen is
 * created and back to KEY_RESTART_TRUE when it is destroyed.
 */
public class MainActivityOld extends BottomActivity implements View.OnClickListener {
    //侧滑栏的ListView子控件
    private ListView slideListView;
    private DrawerLayout drawerLayout;
    private LvSlideItemAdapter slideAdapter;
    //打开侧滑按钮
    private ImageView slideButton;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * exit prompt.
     */
    private long lastBackPressTime; //上一次点击回退键的时间
    //消息按钮(去消息中心)
    private ImageView messageButton;
    //头像
    private RoundAngleImageView headImage;
    //审批、行政、职务、个人布局
    private LinearLayout checkOrderLayout, commonDutyLayout, officialUseCarLayout, dutyUseCarLayout, personageUseCarLayout;

    //向右箭头
    private ImageView arrowCheckOrder, arrowOfficialUse, arrowDutyUse, arrowPersonageUse;

    //加载等待布局
    private LinearLayout loadingLayout;
    //个推服务
    private Class pushServiceClass = DemoPushService.class;

    /**
     * MyApplication.mIsBound is cleared before super.onCreate runs. Saved state fills in user info
     * only when the helper has none, so user info already held by the helper is not replaced by
     * the saved copy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.mIsBound = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        KEY_RESTART = KEY_RESTART_FALSE;

        if (savedInstanceState != null) {//如果bundle此时不为空，则取出user的信息
            if (MyInfoHelper.getInstance() != null && MyInfoHelper.getInstance().getUserInfo() == null) {
                // Reads the same "person_info" key that onSaveInstanceState writes.
                UserInfo userInfoNew = (UserInfo) savedInstanceState.getSerializable("person_info");
                LogUtil.e("onCreate: userInfoNew==========================" + userInfoNew);
                if (userInfoNew != null) {
                    MyInfoHelper.getInstance().setUserInfo(userInfoNew);
                }
            }
        }
        requestPermissions();
        //初始化资源
        initViews();
        //加载侧滑数据
        initSlideMenu();
        //初始化推送
        initPush();
        //检查版本更新
        checkVersion();
        //加载公司信息
        loadCompanyInfo();

        try {
            // On API 21 and above, the status bar is made translucent and the padding image is
            // sized by CommonUtils.getPaddingHeight to keep the layout clear of the bar. Any
            // exception here is only printed, leaving the default look.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                //状态栏透明
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                ImageView imgPadding = (ImageView) findViewById(R.id.image_padding);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.getPaddingHeight(this));
                imgPadding.setLayoutParams(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 销毁的时候保存自己的信息
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the current user info so onCreate can restore it when the activity is recreated
        // from saved state.
        LogUtil.e("onSaveInstanceState: --------------------------------------------");
        if (MyInfoHelper.getInstance() != null) {
            outState.putSerializable("person_info", MyInfoHelper.getInstance().getUserInfo());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each tile repeats the role test that initViews uses to style it, and a refused tap only
        // shows a toast. Role ids 1, 3 and 4 may open approvals, and ids 1 and 2 may use the car
        // tiles. The personal tile also needs is_special equal to "1", and the common-duty tile
        // opens nothing even when allowed.
        switch (v.getId()) {
            case R.id.linear_check_order:       //审批
                if ("3".equals(MyInfoHelper.getInstance().getRoleId())
                        || "4".equals(MyInfoHelper.getInstance().getRoleId())
                        || "1".equals(MyInfoHelper.getInstance().getRoleId())) {
                    intent.setClass(MainActivityOld.this, CheckOrderActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("暂无审批权限！");
                    return;
                }
                break;
            case R.id.linear_common_duty_use_car:      //职务
                if ("2".equals(MyInfoHelper.getInstance().getRoleId())
                        || "1".equals(MyInfoHelper.getInstance().getRoleId())) {
                    ToastUtil.showToast("功能暂未开发，因为需求未明确！");
                } else {
                    ToastUtil.showToast("暂无申请用车权限！");
                    return;
                }
                break;
            case R.id.linear_official_use_car:      //公务 行政
                if ("2".equals(MyInfoHelper.getInstance().getRoleId())
                        || "1".equals(MyInfoHelper.getInstance().getRoleId())) {
                    intent.setClass(MainActivityOld.this, OfficialUseCarActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("暂无申请用车权限！");
                    return;
                }
                break;
            case R.id.linear_duty_use_car:      //职务用车
                if ("2".equals(MyInfoHelper.getInstance().getRoleId())
                        || "1".equals(MyInfoHelper.getInstance().getRoleId())) {
                    intent.setClass(MainActivityOld.this, DutyUseCarActivity.class);
                    // DutyUseCarActivity is opened by both the duty tile and the personal tile;
                    // the only difference between the two launches is the useCarType extra, "duty"
                    // here and "administrative" below.
                    intent.putExtra("useCarType","duty");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("暂无申请用车权限！");
                    return;
                }
                break;
            case R.id.linear_personage_use_car:     //个人用车
                if (("2".equals(MyInfoHelper.getInstance().getRoleId())
                        || "1".equals(MyInfoHelper.getInstance().getRoleId()))
                        && "1".equals(MyInfoHelper.getInstance().getUserInfo().getIs_special())) {
                    intent.setClass(MainActivityOld.this, DutyUseCarActivity.class);
                    intent.putExtra("useCarType","administrative");
                    startActivity(intent);
                } else {
                    ToastUtil.showToast("暂无申请用车权限！");
                    return;
                }
                break;
        }
    }

    /**
     * 初始化视图资源
     */
    private void initViews() {
        // The casts and lookups expect these ids to exist in activity_new_main.
        slideListView = (ListView) findViewById(R.id.v4_listview);
        drawerLayout = (DrawerLayout) findViewById(R.id.v4_drawerlayout);
        //侧滑按钮
        slideButton = (ImageView) findViewById(R.id.image_slide_btn);
        //消息按钮
        messageButton = (ImageView) findViewById(R.id.image_message);
        checkOrderLayout = (LinearLayout) findViewById(R.id.linear_check_order);
        commonDutyLayout = (LinearLayout) findViewById(R.id.linear_common_duty_use_car);
        officialUseCarLayout = (LinearLayout) findViewById(R.id.linear_official_use_car);
        dutyUseCarLayout = (LinearLayout) findViewById(R.id.linear_duty_use_car);
        personageUseCarLayout = (LinearLayout) findViewById(R.id.linear_personage_use_car);
        arrowCheckOrder = (ImageView) findViewById(R.id.iv_next0);
        arrowOfficialUse = (ImageView) findViewById(R.id.iv_next1);
        arrowDutyUse = (ImageView) findViewById(R.id.iv_next2);
        arrowPersonageUse = (ImageView) findViewById(R.id.iv_next3);

        checkOrderLayout.setOnClickListener(this);
        commonDutyLayout.setOnClickListener(this);
        officialUseCarLayout.setOnClickListener(this);
        dutyUseCarLayout.setOnClickListener(this);
        personageUseCarLayout.setOnClickListener(this);
        loadingLayout = findViewById(R.id.linear_load_newmain);

        //审批入口只对角色1、3、4显示
        if ("3".equals(MyInfoHelper.getInstance().getRoleId()) || "4".equals(MyInfoHelper.getInstance().getRoleId()) || "1".equals(MyInfoHelper.getInstance().getRoleId())) {
            checkOrderLayout.setVisibility(View.VISIBLE);
        } else {
            checkOrderLayout.setVisibility(View.GONE);
        }

        //设置用车四个块的状态。
        if (!("2".equals(MyInfoHelper.getInstance().getRoleId()) || "1".equals(MyInfoHelper.getInstance().getRoleId()))) {
            commonDutyLayout.setBackgroundResource(R.drawable.item_bg_box_gray_gray_side);
            officialUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_gray_gray_side);
            dutyUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_gray_gray_side);
            personageUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_gray_gray_side);
            arrowCheckOrder.setVisibility(View.GONE);
            arrowOfficialUse.setVisibility(View.GONE);
            arrowPersonageUse.setVisibility(View.GONE);
            arrowDutyUse.setVisibility(View.GONE);
        } else {
            commonDutyLayout.setBackgroundResource(R.drawable.item_bg_box_white_blue_side);
            officialUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_white_blue_side);
            dutyUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_white_blue_side);
            personageUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_white_blue_side);
            arrowCheckOrder.setVisibility(View.VISIBLE);
            arrowOfficialUse.setVisibility(View.VISIBLE);
            arrowDutyUse.setVisibility(View.VISIBLE);
            arrowPersonageUse.setVisibility(View.VISIBLE);
        }

        //特殊标记为9时，个人用车块置灰
        if ("9".equals(MyInfoHelper.getInstance().getUserInfo().getIs_special())) {
            personageUseCarLayout.setBackgroundResource(R.drawable.item_bg_box_gray_gray_side);
            arrowPersonageUse.setVisibility(View.GONE);
        }

        //默认隐藏职务用车块
        commonDutyLayout.setVisibility(View.GONE);
    }

    /**
     * 侧滑数据
     */
    private void initSlideMenu() {
        //准备数据
        List<String> names = new ArrayList<>();
        // The names and both icon lists are matched by index, so all three must keep the same
        // length and order.
        names.add("行程");
        names.add("客服中心");
        names.add("设置");

        List<Integer> normalImgs = new ArrayList<>();
        normalImgs.add(R.drawable.icon_my_order);
        normalImgs.add(R.drawable.icon_customer_services);
        normalImgs.add(R.drawable.icon_slide_set);

        List<Integer> selectedImgs = new ArrayList<>();
        selectedImgs.add(R.drawable.icon_my_order);
        selectedImgs.add(R.drawable.icon_customer_services);
        selectedImgs.add(R.drawable.icon_slide_set);

        //绑定适配器
        slideAdapter = new LvSlideItemAdapter(this, names, normalImgs, selectedImgs);
        slideListView.setAdapter(slideAdapter);


        //绑定子条目的监听事件
        slideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions count the header view added below as row 0. Row 0 is the profile header
            // and returns without navigating, 1 is the trips entry, 2 is customer service with no
            // action, and 3 is settings. The adapter's selected position receives this raw,
            // header-inclusive value.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //设置当前条目被选中的状态
                slideAdapter.setCurrentPosition(position);

                //跳转进入各个子页面
                if (position == 0) {
                    return;
                } else if (position == 1) {
                    Intent intent = new Intent(MainActivityOld.this, MyOrderActivity.class);
                    startActivity(intent);
                } else if (position == 2) {

                } else if (position == 3) {
                    Intent intent = new Intent(MainActivityOld.this, SettingActivity.class);
                    startActivity(intent);

                }
            }
        });

        //侧滑按钮  打开
        slideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDrawer();
            }
        });

        //初始化HeadView
        View headView = getLayoutInflater().inflate(R.layout.item_slide_headview, null);
        // The header shifts every item's click position by one, which the listener above takes
        // into account.
        slideListView.addHeaderView(headView);
        //头像
        headImage = (RoundAngleImageView) headView.findViewById(R.id.image_head);

        TextView tvName = (TextView) headView.findViewById(R.id.tv_name);
        TextView tvTel = (TextView) headView.findViewById(R.id.tv_tel);
        TextView tvCompany = (TextView) headView.findViewById(R.id.tv_company);
        // Prefixing with an empty string turns a null value into the text "null" instead of
        // failing.
        tvName.setText("" + MyInfoHelper.getInstance().getUserName());
        tvTel.setText("" + MyInfoHelper.getInstance().getTel());
        tvCompany.setText("" + MyInfoHelper.getInstance().getUnit());

        //消息按钮
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivityOld.this, MessageActivity.class);
                startActivity(intent);
            }
        });
    }

    //开关左侧抽屉
    private void toggleDrawer() {
        // Opens the left drawer when it is closed and closes it otherwise.
        if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.openDrawer(Gravity.LEFT);
        } else {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * 初始化个推
     */
    private void initPush() {
        PackageManager pkgManager = getPackageManager();

        // 读写 sd card 权限
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // read phone state 权限
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // Because && binds tighter than ||, the toast appears when storage write is missing on API
        // 23 or above, or when phone state is missing on any version; push is initialized only in
        // the other case. Registering the intent service and turning push on below run in either
        // case.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            ToastUtil.showToast("个推有误");
        } else {
            //初始化个推
            PushManager.getInstance().initialize(this.getApplicationContext(), pushServiceClass);
        }

        // 注册 intentService, sdk会使用 DemoIntentService 传递数据
        PushManager.getInstance().registerPushIntentService(getApplicationContext(),
                DemoIntentService.class);
        //开启推送
        PushManager.getInstance().turnOnPush(getApplicationContext());
    }

    //检查版本更新
    private void checkVersion() {
        // The version-check body carries only the area code.
        Map<String, Object> versionParams = new HashMap<>();
        // Sent as a number, whereas showCommonDutyForArea compares the area code as a String.
        versionParams.put("area_code", 360000);
        //解析json
        MyParseRules<VersionInfo> myParseRules = new MyParseRules<>(VersionInfo.class);
        new HttpRequest(MainActivityOld.this, myParseRules).postAll("https://passenger.example/api/passenger/getVersion",
                new JSONObject(versionParams), new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        applyVersionInfo((VersionInfo) object);
                    }

                    @Override
                    public void onFailure(Result result) {
                        super.onFailure(result);
                    }

                    /**
                     * 获取版本信息
                     */
                    private void applyVersionInfo(VersionInfo versionInfo) {
                        // Only a response whose code is 1 is used. UpdateManager's isUpdate then
                        // decides whether its notice dialog is shown.
                        if (versionInfo == null || versionInfo.getCode() != 1) {
                            return;
                        }

                        UpdateManager updateManager = new UpdateManager(MainActivityOld.this, versionInfo);
                        if (updateManager.isUpdate()) {
                            updateManager.showNoticeDialog(MainActivityOld.this);
                        }
                    }
                });
    }

    /**
     * 加载公司信息
     */
    private void loadCompanyInfo() {
        // The loading overlay shown here is hidden again on both success and failure.
        setLoadingVisible(true);
        Map<String, Object> companyParams = new HashMap<>();
        //解析where_json
        JSONObject jsonObject = new JSONObject();
        try {
            // company_id comes from user info, so user info must be set. The filter object is
            // placed under where_json as a JSON string, nested as text inside the outer body
            // rather than as an object.
            jsonObject.put("company_id", MyInfoHelper.getInstance().getUserInfo().getCompany_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        companyParams.put("where_json", jsonObject.toString());
        //解析json
        MyParseRules<CompanyInfo> myParseRules = new MyParseRules<>(CompanyInfo.class);
        new HttpRequest(MainActivityOld.this, myParseRules).post_header("https://203.0.113.10:443/baseifsys/thirdparty/restful/send?_servicecode=20190129174650&_token=YOUR_SERVICE_TOKEN&_refuladdress=getCompany",
                new JSONObject(companyParams), new ResponseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object object) {
                        applyCompanyInfo((List<CompanyInfo>) object);
                    }

                    @Override
                    public void onFailure(Result result) {
                        setLoadingVisible(false);
                    }

                    /**
                     * 获取公司信息
                     */
                    private void applyCompanyInfo(List<CompanyInfo> companyInfoList) {
                        // Loading is hidden before the empty check, so an empty or null list does
                        // not leave the overlay showing. Only the first company is used: its area
                        // code is stored on the user info when present and then decides the duty
                        // tile.
                        setLoadingVisible(false);
                        if (companyInfoList == null || companyInfoList.size() <= 0) {
                            return;
                        }
                        //保存公司区域信息到全局变量
                        if (MyInfoHelper.getInstance().getUserInfo() != null) {
                            MyInfoHelper.getInstance().getUserInfo().setArea_code(companyInfoList.get(0).getArea_code());
                        }
                        showCommonDutyForArea(companyInfoList.get(0).getArea_code());
                    }
                });
    }

    /**
     * 区域不是360000时显示职务用车块
     *
     * @param areaCode
     */
    private void showCommonDutyForArea(String areaCode) {
        // Only reveals the tile and never hides it. An area code of "360000" leaves it hidden, and
        // any other string shows it.
        if (!areaCode.equals("360000")) {
            commonDutyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置显示/隐藏加载窗口
     */
    public void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            loadingLayout.setVisibility(View.VISIBLE);
        } else {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    // Android6.0动态申请权限
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Below API 23 nothing is requested. Each of the five permissions is added only if not yet
        // granted, and PermissionManger is called only when at least one is missing; its grant
        // callback only logs.
        LogUtil.e("Build.VERSION.SDK_INT: -----------------------------" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            LogUtil.e("getPersimmions  permissions.size()=========================" + permissions.size());
            if (permissions.size() > 0) {
                PermissionManger.checkPermission(MainActivityOld.this, "", permissions.toArray(new String[permissions.size()]), new PermissionManger.HasPermissionListener() {
                    @Override
                    public void onHasPermission(String permissionType) {
                        LogUtil.e("onHasPermission  permissionType=========================" + permissionType);
                    }
                });
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the outcome on to PermissionManger, which issued the request in
        // requestPermissions.
        PermissionManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Consider a case where lastBackPressTime is 10000. A press at 11500 gives 1500, which is
        // not over 2000, so all activities finish and the process exits. A press at 12500 gives
        // 2500, shows the prompt and moves lastBackPressTime to 12500. Other keys and actions go
        // to the superclass, and its result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //比较当前的时间与上一次的时间差值
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                //大于两秒，表示不是连续点击
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().finishAllActivity();
                finish();
                System.exit(0);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the KEY_RESTART_FALSE set in onCreate.
        KEY_RESTART = KEY_RESTART_TRUE;
    }
}
