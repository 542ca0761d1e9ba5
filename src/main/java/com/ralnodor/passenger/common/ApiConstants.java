/*
 * Builds the full request URLs the passenger app calls. Each one adds a method name to one of two
 * gateway prefixes. The prefixes share base_url but carry different service codes and tokens.
 * Static fields are set in textual order when the class loads, so a prefix must be declared above
 * any constant built from it. picName is the only value computed at call time: it derives an
 * avatar file path from the current login name.
 */
package com.ralnodor.passenger.common;

import com.ralnodor.passenger.common.helper.MyInfoHelper;

/**
 * 网快链接的定义类
 */
public class ApiConstants {

    //api接口地址
    public static final String base_url = "https://203.0.113.10:443/baseifsys/thirdparty/restful/";
    /**
     * The prefix ends in "_refuladdress=", so a method name appended to it becomes that
     * parameter's value. For example, "login" gives "...&_refuladdress=login". The method name is
     * therefore the last query value, and whatever follows it in the string becomes part of the
     * route.
     */
    public static final String passenger_url = base_url+"send?_servicecode=20190201154417&_token=YOUR_PASSENGER_TOKEN&_refuladdress=";
    /**
     * Same layout as passenger_url but with its own service code and token. Constants built on
     * open_url reach the second gateway even when the route matches a passenger one, as with
     * getCarType and getOrderFee.
     */
    public static final String open_url = base_url+"send?_servicecode=20190129174650&_token=YOUR_OPEN_TOKEN&_refuladdress=";

    //修改密码
    public static final String METHO_modifyPassword = passenger_url + "modifyPassword";
    /**
     * Every METHO_ value joins final String literals, so it is a compile-time constant that Java
     * copies into the classes that use it. Editing a route here only takes effect in callers once
     * they are recompiled.
     */
    public static final String METHO_getUnitDriverCar = passenger_url + "getUnitDriverCar";

    public static final String METHO_isAreaCode = passenger_url + "isAreaCode";
    public static final String METHO_listOrder = passenger_url + "listOrder";
    public static final String METHO_getMessage = passenger_url + "getMessage";
    public static final String METHO_getBanner = passenger_url + "getBanner";
    /**
     * The request target comes only from the route string after the prefix. The constant's name
     * plays no part in it.
     */
    public static final String METHO_orderApply = passenger_url + "orderApply";
    public static final String METHO_getCarType = passenger_url + "getCarType";

    public static final String METHO_approval_order_number = passenger_url + "approval_order_number";

    public static final String METHO_cancel_order = passenger_url + "cancel_order";
    public static final String METHO_wallet_recharge = passenger_url + "wallet_recharge";
    public static final String METHO_passenger_wallet = passenger_url + "passenger_wallet";
    public static final String METHO_trading_detail = passenger_url + "trading_detail";
    public static final String METHO_use_car_daily = passenger_url + "use_car_daily ";
    public static final String METHO_use_car_type = passenger_url + "use_car_type";
    public static final String METHO_unitUseCar = passenger_url + "unitUseCar ";
    public static final String METHO_wait_send_car = passenger_url + "wait_send_car";

    /**
     * The field name and the route differ. The request uses the route "evaluation_star", whatever
     * the field is called.
     */
    public static final String METHO_oevaluation_star = passenger_url + "evaluation_star";

    public static final String METHO_feedback = passenger_url + "feedback";
    public static final String METHO_getWebPage = passenger_url + "getWebPage";

    public static final String METHO_selectDriverCar = passenger_url + "selectDriverCar ";
    public static final String METHO_upload_head_img = passenger_url + "upload_head_img";
    public static final String METHO_approval_auth_person = passenger_url + "approval_auth_person";
    /**
     * The route string stays spelled exactly as written here, because the request sends that text
     * as-is.
     */
    public static final String METHO_approval_opration = passenger_url + "approval_opration";
    public static final String METHO_order_pay = passenger_url + "order_pay";

    /**
     * Login uses the passenger prefix, so it carries that prefix's service code and token like the
     * other passenger routes.
     */
    public static final String METHO_login = passenger_url + "login";
    public static final String METHO_getHidePhone = passenger_url + "getHidePhone";
    public static final String METHO_getLeaderDrivers = passenger_url + "getLeaderDrivers";
    public static final String METHO_changeApproval = passenger_url + "changeApproval";
    public static final String METHO_change_part_approval = passenger_url + "change_part_approval";
    public static final String METHO_getOrderTrack = passenger_url + "getOrderTrack";
    /**
     * Driver positions come from this passenger route. The open gateway uses a route with a path
     * segment instead ("Order/getGps").
     */
    public static final String METHO_getDriverGps = passenger_url + "getDriverGps";
    /**
     * The passenger and open gateways both define this fee query, and each constant sends it
     * through its own prefix.
     */
    public static final String METHO_getOrderFee = passenger_url + "getOrderFee";


    //获取版本
    public static final String GET_VERSION = "http://version-host.example/api/passenger/getVersion";

    //手机设备人脸认证连接
    public static final String FACE_ID_CONFIRM = base_url
            + "send?_servicecode=20190423161628&_token=YOUR_FACE_TOKEN"
            + "&_refuladdress=checkFace.do";


    //查询用车公司
    public static final String METHO_new_getCompany = open_url + "getCompany";

    //查询乘客
    public static final String METHO_new_getPassenger = open_url + "getPassenger";

    //获取设置
    public static final String METHO_new_getSetting = open_url + "getSetting";

    //获取司机工号
    public static final String METHO_new_getDriver = open_url + "getDriver";

    //校验版本
    public static final String METHO_new_checkVersion = open_url + "checkVersion";

    //查询派单规则类型
    public static final String METHO_new_getSettingApp = open_url + "getSettingApp";

    //查询订单列表
    public static final String METHO_new_getOrder = open_url + "getOrder";

    //查询司机实时点
    public static final String METHO_new_getGps = open_url + "Order/getGps";

    //关闭订单
    public static final String METHO_new_closeOrder = open_url + "closeOrder";

    //查询车型
    public static final String METHO_new_getCarType = open_url + "getCarType";

    //下单
    public static final String METHO_new_addOrder = open_url + "addOrder";

    //车辆绑定
    public static final String METHO_addBind = passenger_url + "addBind";

    //获取车辆绑定列表
    public static final String METHO_new_getBind = open_url + "Car/getBind";

    //主动接单
    public static final String METHO_new_turnOrder = open_url + "turnOrder";

    //订单拒绝、改派上报
    public static final String METHO_new_dispatchOrder = open_url + "dispatchOrder";

    //查询订单费用
    public static final String METHO_new_getOrderFee = open_url + "getOrderFee";
    //查询实时可用车辆列表
    public static final String METHO_new_getCar = open_url + "getCar";
    //查询可用车辆
    public static final String METHO_new_getUsableCar = open_url + "getUsableCar";
    //包车
    public static final String METHO_new_charteredCarType = open_url + "charteredCarType";

    //乘客取消订单
    public static final String METHO_new_auditOrder = open_url + "auditOrder";

    //查询乘客订单数量
    public static final String METHO_new_passengerOrderCount = open_url + "passengerOrderCount";

    //自动派单
    public static final String METHO_new_autoDispatch = open_url + "Order/autoDispatch";

    //预估费用
    public static final String METHO_new_getEstimatedCost = open_url + "Order/getEstimatedCost";

    //修改订单
    public static final String METHO_new_editOrder = open_url + "editOrder";


    /**
     * The trailing slash lets picName append a file name directly, with no separator added.
     */
    public static final String fileDir = "sdcard/carapp/myImage/";

    //以登录名命名的头像图片路径（取当前登录名）
    public static String picName() {
        // This is evaluated on every call, so the path follows the current login. For example,
        // login "abc" gives "sdcard/carapp/myImage/abc.jpg". If getLoginName returns null, Java
        // string concatenation yields ".../null.jpg".
        return fileDir + MyInfoHelper.getInstance().getLoginName() + ".jpg";
    }

    //Key加密的方式
    public static final String KEY_BASE64 = "where_json,whereOr,joins";
}
