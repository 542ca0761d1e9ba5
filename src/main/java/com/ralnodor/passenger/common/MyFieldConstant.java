/*
 * Holds the string and int codes that the passenger app compares against for car, driver, order,
 * role, use-type and related states, and turns several of those codes into Chinese display labels.
 * Each getter is a static chain of comparisons against the constants above it, with no shared
 * state, so a new code needs both a constant and a branch before it shows a label. Codes are
 * compared by value, so the same string such as "1" means different things depending on which
 * getter receives it. Most string getters return an empty label for codes they have no branch for;
 * the two work-state getters fall back to a fixed label, and getAction falls back to 3.
 */
package com.ralnodor.passenger.common;

import android.text.TextUtils;

/**
 * Has only static constants and static methods, so every getter can be called without an instance,
 * and none of them depends on earlier calls.
 */
public class MyFieldConstant {

    /**
     * 车辆状态
     */
    public final static String KEY_CAR_STATES_1 = "1";//执行任务中
    public final static String KEY_CAR_STATES_6 = "6";//进厂维修
    public final static String KEY_CAR_STATES_7 = "7";
    public final static String KEY_CAR_STATES_8 = "8";
    public final static String KEY_CAR_STATES_9 = "9";//轮值

    /**
     * 用车类型
     */
    public final static String KEY_USE_TYPE_1 = "1";//1,2。机要通信，应急保障
    public final static String KEY_USE_TYPE_2 = "2";//应急保障
    public final static String KEY_USE_TYPE_3 = "3";//业务用车
    /**
     * getUseType has no branch for "5", so this code comes back as an empty label, the same as an
     * unknown code.
     */
    public final static String KEY_USE_TYPE_5 = "5";
    public final static String KEY_USE_TYPE_6 = "6";
    public final static String KEY_USE_TYPE_95 = "95";
    public final static String KEY_USE_TYPE_96 = "96";
    public final static String KEY_USE_TYPE_97 = "97";
    public final static String KEY_USE_TYPE_99 = "99";
    public final static String KEY_USE_TYPE_4 = "4";//离退休干部保障
    public final static String KEY_USE_TYPE_7 = "7";//7,8,9特殊专业技术、综合执法、重大会议
    public final static String KEY_USE_TYPE_8 = "8";
    public final static String KEY_USE_TYPE_9 = "9";
    public final static String KEY_USE_TYPE_10 = "10";//一般公务用车
    /**
     * 省级行政区划代码
     */
    public final static int AREA_CODE_PROVINCE = 360000;//省
    /**
     * 车型
     */
    public final static String KEY_CAR_TYPE_1 = "1";
    public final static String KEY_CAR_TYPE_2 = "2";//优选型
    public final static String KEY_CAR_TYPE_3 = "3";//舒适型
    public final static String KEY_CAR_TYPE_4 = "4";//豪华型
    public final static String KEY_CAR_TYPE_5 = "5";//小巴
    public final static String KEY_CAR_TYPE_6 = "6";//中巴
    public final static String KEY_CAR_TYPE_7 = "7";//大巴
    public final static String KEY_CAR_TYPE_8 = "8";//执法车
    /**
     * The 160-series codes sit beside 1 to 8 in getCarType, and their labels overlap: "165" shows
     * the same 中巴 as "6", and "166" the same 大巴 as "7", so a label alone does not identify which
     * code produced it.
     */
    public final static String KEY_CAR_TYPE_160 = "160";//小轿车
    public final static String KEY_CAR_TYPE_161 = "161";//越野车
    public final static String KEY_CAR_TYPE_162 = "162";//商务车
    public final static String KEY_CAR_TYPE_163 = "163";//全顺
    public final static String KEY_CAR_TYPE_164 = "164";//海狮
    public final static String KEY_CAR_TYPE_165 = "165";//中巴
    public final static String KEY_CAR_TYPE_166 = "166";//大巴
    public final static String KEY_CAR_TYPE_180 = "180";//丰田
    /**
     * 车型的备注(显示用)
     */
    public final static String KEY_CAR_TYPE_TIP_1 = "1";
    /**
     * These tip codes share the values "1" to "5" with KEY_CAR_TYPE_1 to 5, but only getCarTypeTip
     * reads them. For example "1" gives an empty label from getCarType but 轿车 from getCarTypeTip,
     * so callers must pick the getter that matches the field they hold.
     */
    public final static String KEY_CAR_TYPE_TIP_2 = "2";
    public final static String KEY_CAR_TYPE_TIP_3 = "3";
    public final static String KEY_CAR_TYPE_TIP_4 = "4";
    public final static String KEY_CAR_TYPE_TIP_5 = "5";
    /**
     * 角色
     */
    public final static String KEY_ROLE_1 = "1";//司机
    public final static String KEY_ROLE_2 = "2";//用车人
    public final static String KEY_ROLE_3 = "3";//调度员
    public final static String KEY_ROLE_4 = "4";//车队队长
    public final static String KEY_ROLE_5 = "5";//公司领导
    public final static String KEY_ROLE_57 = "57";//调度人员
    public final static String KEY_ROLE_93 = "93";//公司经理
    public final static String KEY_ROLE_94 = "94";//公司主任
    public final static String KEY_ROLE_95 = "95";//公司副主任
    /**
     * 车辆工作状态
     */
    public final static int KEY_CAR_WORK_STATES_0 = 0;//空闲
    public final static int KEY_CAR_WORK_STATES_1 = 1;//有预约
    public final static int KEY_CAR_WORK_STATES_2 = 2;//执行任务中
    /**
     * 司机的工作状态
     */
    public final static int KEY_DRIVER_WORK_STATES_1 = 1;//执行任务中
    public final static int KEY_DRIVER_WORK_STATES_2 = 2;//有预约
    public final static int KEY_DRIVER_WORK_STATES_3 = 3;//听单中
    public final static int KEY_DRIVER_WORK_STATES_4 = 4;//下班
    /**
     * 最终类型
     */
    public final static String KEY_COMPILEMODE_1 = "1";//手机
    public final static String KEY_COMPILEMODE_2 = "2";//测试
    public final static String KEY_COMPILEMODE_3 = "3";//警务
    public final static String KEY_COMPILEMODE_4 = "4";//共享
    public final static String KEY_COMPILEMODE_5 = "5";//联勤
    public final static String KEY_COMPILEMODE_6 = "6";//景区
    public final static String KEY_COMPILEMODE_7 = "7";//后台
    public final static String KEY_COMPILEMODE_8 = "8";//网页
    public final static String KEY_COMPILEMODE_9 = "9";//政法
    /**
     * 是否拼车
     */
    public final static String KEY_IS_HITCHING_1 = "1";
    public final static String KEY_IS_HITCHING_9 = "9";

    /**
     * 公司状态
     */
    public final static String KEY_COMPANY_MODES_1 = "1";
    public final static String KEY_COMPANY_MODES_2 = "2";
    public final static String KEY_COMPANY_MODES_3 = "3";
    public final static String KEY_COMPANY_MODES_4 = "4";
    /**
     * 支付类型
     */
    public final static int  KEY_PAY_TYPE_2 = 2;
    public final static int  KEY_PAY_TYPE_3 = 3;
    public final static int  KEY_PAY_TYPE_4 = 4;
    /**
     * 日常，包车(1:日常用车,2:包车)
     */
    public final static String KEY_BOOKINGSTATE_1 = "1";//日常
    public final static String KEY_BOOKINGSTATE_2 = "2";//包车
    public final static String KEY_BOOKINGSTATE_3 = "3";

    /**
     * 数据来源
     */
    public final static String KEY_SOURCE_1 = "1";
    public final static String KEY_SOURCE_2 = "2";
    public final static String KEY_SOURCE_3 = "3";
    public final static String KEY_SOURCE_4 = "4";
    public final static String KEY_SOURCE_5 = "5";

    /**
     * 订单处理
     */
    public final static int KEY_ACTION_1 = 1;
    public final static int KEY_ACTION_2 = 2;
    public final static int KEY_ACTION_3 = 3;
    public final static int KEY_ACTION_4 = 4;
    public final static int KEY_ACTION_5 = 5;
    public final static int KEY_ACTION_6 = 6;
    public final static int KEY_ACTION_7 = 7;
    public final static int KEY_ACTION_8 = 8;
    public final static int KEY_ACTION_9 = 9;
    public final static int KEY_ACTION_10 = 10;
    public final static int KEY_ACTION_11 = 11;
    public final static int KEY_ACTION_12 = 12;
    public final static int KEY_ACTION_13 = 13;
    public final static int KEY_ACTION_14 = 14;
    public final static int KEY_ACTION_15 = 15;
    public final static int KEY_ACTION_16 = 16;

    /**
     * 订单状态
     */
    public final static int KEY_ORDER_STATE_1= 1;//待审核
    public final static int KEY_ORDER_STATE_2 = 2;//已审批
    public final static int KEY_ORDER_STATE_3 = 3;//被驳回
    public final static int KEY_ORDER_STATE_4 = 4;//待派车
    public final static int KEY_ORDER_STATE_5 = 5;//司机已接单
    public final static int KEY_ORDER_STATE_6 = 6;//司机已出发
    public final static int KEY_ORDER_STATE_7 = 7;//已到达
    public final static int KEY_ORDER_STATE_8 = 8;//已到达目的地
    /**
     * getOrderState has no branch for 21, 22 or 23, nor for 13 or 14 below, so all of these show
     * an empty label.
     */
    public final static int KEY_ORDER_STATE_21 = 21;
    public final static int KEY_ORDER_STATE_22 = 22;
    public final static int KEY_ORDER_STATE_23 = 23;
    public final static int KEY_ORDER_STATE_9 = 9;//待确认
    public final static int KEY_ORDER_STATE_10 = 10;//待评价
    public final static int KEY_ORDER_STATE_11 = 11;//已完成
    public final static int KEY_ORDER_STATE_12 = 12;//已取消
    public final static int KEY_ORDER_STATE_13 = 13;
    public final static int KEY_ORDER_STATE_14 = 14;
    /**
     * 订单类型
     */
    public final static String KEY_ORDER_TYPE_1 = "1";
    public final static String KEY_ORDER_TYPE_2 = "2";
    public final static String KEY_ORDER_TYPE_3 = "3";

    /**
     * 日常用车或包车
     */
    public static String getBookingState(String bookingState) {
        // bookingState must be non-null, because equals is called on it directly with no isEmpty
        // guard, so null throws a NullPointerException. "3" (KEY_BOOKINGSTATE_3) and every other
        // unmatched value return the initial empty string.
        String temp = "";
        if (bookingState.equals(KEY_BOOKINGSTATE_1)) {
            temp = "日常用车";
        } else if (bookingState.equals(KEY_BOOKINGSTATE_2)) {
            temp = "包车";
        }
        return temp;
    }
    /**
     * 司机工作状态
     */
    public static String getDriverWorkState(int workState) {
        String temp = "";
        // Any value other than 1 to 3 reaches the else branch and reads 下班, including 4 but also
        // 0, negatives and out-of-range numbers such as 99.
        if (workState == KEY_DRIVER_WORK_STATES_1) {
            temp = "执行任务中";
        }else if (workState == KEY_DRIVER_WORK_STATES_2) {
            temp = "有预约";
        }else if (workState == KEY_DRIVER_WORK_STATES_3){
            temp = "听单中";
        }else {
            temp = "下班";
        }
        return temp;
    }
    /**
     * 车辆工作状态
     */
    public static String getCarWorkState(int workState) {
        String temp = "";
        // Both 0 and every unrecognized value read 空闲, so the label cannot tell an unknown state
        // from an idle car. For example 5 returns 空闲 just like 0.
        if (workState == KEY_CAR_WORK_STATES_0) {
            temp = "空闲";
        }else if (workState == KEY_CAR_WORK_STATES_1) {
            temp = "有预约";
        }else if (workState == KEY_CAR_WORK_STATES_2){
            temp = "执行任务中";
        }else {
            temp = "空闲";
        }
        return temp;
    }
    /**
     * 订单状态
     */
    public static String getOrderState(int orderState,String driveName) {
        String temp = "";
        if (orderState == KEY_ORDER_STATE_1) {
            temp = "待审核";
        }else if (orderState == KEY_ORDER_STATE_2) {
            temp = "已审批";
        }else if (orderState == KEY_ORDER_STATE_3){
            temp = "被驳回";
        }else if (orderState == KEY_ORDER_STATE_4){
            temp = "待派车";
        }else if (orderState == KEY_ORDER_STATE_5){
            // Only state 5 looks at driveName, and other states ignore it. With a non-empty name
            // it reads 司机已接单; with null or "" (TextUtils.isEmpty is true for both) it reads 已派车,
            // so a null driveName is accepted.
            if(!TextUtils.isEmpty(driveName)){
                temp = "司机已接单";
            }else {
                temp = "已派车";
            }
        }else if (orderState == KEY_ORDER_STATE_6){
            temp = "司机已出发";
        }else if (orderState == KEY_ORDER_STATE_7){
            // State 7 shows 车辆已到达 and state 8 shows 已到达目的地, so the two arrival steps stay distinct
            // in the label.
            temp = "车辆已到达";
        }else if (orderState == KEY_ORDER_STATE_8){
            temp = "已到达目的地";
        }else if (orderState == KEY_ORDER_STATE_9){
            temp = "待确认";
        }else if (orderState == KEY_ORDER_STATE_10){
            temp = "待评价";
        }else if (orderState == KEY_ORDER_STATE_11){
            temp = "已完成";
        }else if (orderState == KEY_ORDER_STATE_12){
            temp = "已取消";
        }else{
            temp = "";
        }
        return temp;
    }
    /**
     * 用车类型
     * 1 机要通信 2 应急保障 3 业务用车 4 离退休干部保障 6 执法执勤 7 特种专业技术 8 综合执法，9 重大会议
     */
    public static String getUseType(String useType) {
        String temp = "";
        // The isEmpty check comes first so that a null or empty code returns "" before any equals
        // call can throw. Without it, getUseType(null) would fail the way getBookingState does.
        if (TextUtils.isEmpty(useType)) {
            temp = "";
        } else if (useType.equals(KEY_USE_TYPE_1)) {
            temp = "机要通信";
        } else if (useType.equals(KEY_USE_TYPE_2)) {
            temp = "应急保障";
        } else if (useType.equals(KEY_USE_TYPE_3)) {
            temp = "业务用车";
        } else if (useType.equals(KEY_USE_TYPE_4)) {
            temp = "离退休干部保障";
        } else if (useType.equals(KEY_USE_TYPE_6)) {
            temp = "执法执勤";
        } else if (useType.equals(KEY_USE_TYPE_7)) {
            temp = "特种专业技术";
        } else if (useType.equals(KEY_USE_TYPE_8)) {
            temp = "综合执法";
        } else if (useType.equals(KEY_USE_TYPE_9)) {
            temp = "重大会议";
        } else if (useType.equals(KEY_USE_TYPE_10)) {
            // Codes 10, 99, 97, 96 and 95 are tested after the low codes. Each is an exact string
            // match, so the order of the branches does not change the result; "10" never matches
            // "1".
            temp = "一般公务";
        } else if (useType.equals(KEY_USE_TYPE_99)) {
            temp = "其他公务";
        } else if (useType.equals(KEY_USE_TYPE_97)) {
            temp = "视察调研";
        } else if (useType.equals(KEY_USE_TYPE_96)) {
            temp = "重大活动";
        } else if (useType.equals(KEY_USE_TYPE_95)) {
            temp = "应急公务";
        } else {
            temp = "";
        }
        return temp;
    }

    /**
     * 车型标示符
     */
    public static String getCarType(String carType) {
        String temp = "";
        if (TextUtils.isEmpty(carType)) {
            temp = "";
        } else if (carType.equals(KEY_CAR_TYPE_1)) {
            temp = "";
        } else if (carType.equals(KEY_CAR_TYPE_2)) {
            temp = "优选型";
        } else if (carType.equals(KEY_CAR_TYPE_3)) {
            temp = "舒适型";
        }  else if (carType.equals(KEY_CAR_TYPE_4)) {
            temp = "豪华型";
        } else if (carType.equals(KEY_CAR_TYPE_5)) {
            temp = "小巴";
        } else if (carType.equals(KEY_CAR_TYPE_6)) {
            temp = "中巴";
        } else if (carType.equals(KEY_CAR_TYPE_7)) {
            temp = "大巴";
        } else if (carType.equals(KEY_CAR_TYPE_8)) {
            temp = "执法车";
        } else if (carType.equals(KEY_CAR_TYPE_160)) {
            temp = "小轿车";
        } else if (carType.equals(KEY_CAR_TYPE_161)) {
            temp = "越野车";
        } else if (carType.equals(KEY_CAR_TYPE_162)) {
            temp = "商务车";
        } else if (carType.equals(KEY_CAR_TYPE_163)) {
            temp = "全顺";
        } else if (carType.equals(KEY_CAR_TYPE_164)) {
            temp = "海狮";
        } else if (carType.equals(KEY_CAR_TYPE_165)) {
            temp = "中巴";
        } else if (carType.equals(KEY_CAR_TYPE_166)) {
            temp = "大巴";
        } else if(carType.equals(KEY_CAR_TYPE_180)){
            temp = "丰田";
        }else {
            temp = "";
        }
        return temp;
    }
    /**
     * 车型标示符Tip
     */
    public static String getCarTypeTip(String carType) {
        String temp = "";
        // The same isEmpty guard makes null safe here. Values outside "1" to "5", such as "160",
        // give an empty tip even though getCarType has a label for them.
        if (TextUtils.isEmpty(carType)) {
            temp = "";
        } else if (carType.equals(KEY_CAR_TYPE_TIP_1)) {
            temp = "轿车";
        } else if (carType.equals(KEY_CAR_TYPE_TIP_2)) {
            temp = "大型客车";
        } else if (carType.equals(KEY_CAR_TYPE_TIP_3)) {
            temp = "其他小型客车";
        }  else if (carType.equals(KEY_CAR_TYPE_TIP_4)) {
            temp = "中型客车";
        }  else if (carType.equals(KEY_CAR_TYPE_TIP_5)) {
            temp = "其他车型";
        }else {
            temp = "";
        }
        return temp;
    }
    /**
     * 操作类型的转换，未知类型按3处理
     */
    public static int getAction(int actionType){
        // action starts at 3, and the early return for 5 hands back that initial 3, the same value
        // the else branch assigns to unknown codes. Codes 6 and 7 shift down to 5 and 6, 8 and 9
        // map to themselves, and 10 and 11 shift up to 11 and 12. For example getAction(10)
        // returns 11, getAction(8) returns 8, and getAction(2) or getAction(16) returns 3.
        int action = 3;
        if (KEY_ACTION_5 == actionType){
            return action;
        }else if (KEY_ACTION_6 == actionType){
            action = 5;
        }else if (KEY_ACTION_7 == actionType){
            action = 6;
        }else if (KEY_ACTION_8 == actionType){
            action = 8;
        }else if (KEY_ACTION_9 == actionType){
            action = 9;
        }else if (KEY_ACTION_10 == actionType){
            action = 11;
        }else if (KEY_ACTION_11 == actionType){
            action = 12;
        }else {
            action = 3;
        }
        return action;
    }
}
