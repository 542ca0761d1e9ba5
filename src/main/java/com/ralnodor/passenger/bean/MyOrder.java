/*
 * Gathers what is shown about one order: its kind and state codes, addresses and coordinates,
 * timing, driver and vehicle details, rating, approval data and passenger details. Each value sits
 * in a private field with its own getter and setter. Most values, including numeric codes and ids,
 * are Strings stored as given. Only the four coordinates are doubles, and the selection flag is a
 * boolean. No method reads another field or checks a value, so every rule about which codes are
 * valid lives in the callers.
 */
package com.ralnodor.passenger.bean;

import java.io.Serializable;

public class MyOrder implements Serializable {

    /**
     * The code is text, so a check for an ordinary order compares against "4" as a String. An
     * unset value is null, not any of the listed codes.
     */
    private String prop;//自主单标志1:APP预约单;2:城际独享拼车单；3：城际独享实时单；4:普通专车单;5:顺风车发布;6:顺风车预订;7:自主预约单;8:自主实时单;9城际专车单10自主接口单;11:加盟商预约单;12加盟商实时单
    private String user_type;//	0:顺风车发布者，1:顺风车预订者
    private String order_id;	//订单ID
    private String order_no;	//订单号
    private String order_time;	//下单时间
    /**
     * Uses the same codes and String type as GeTuiMessage's order_state, so an incoming state can
     * be compared with this one directly as text.
     */
    private String order_state;	//订单状态 1未接单2已接单3司机接上乘客4进行中5已完成6已取消
    private String from_addr;	//起点地址
    private String to_addr;	//终点地址
    private String evaluate;//乘客评价内容
    private String is_return;//	是否有回店单 1为有回店单
    /**
     * The field itself starts as null. The default of 0 named beside it is not applied by this
     * class, so a caller that wants to treat a missing value as 0 must do so itself.
     */
    private String booking_type;	//是否预约 0.不是预约单 1.是预约单，默认为0
    private String order_type;	//订单类型 0未知 1专车 2拼车
    private String use_type;	//用车类型 0未知 1上班2下班 3实时用车
    private String car_type;
    /**
     * Held as a String here while CarType keeps its id as an int, so matching an order to a
     * vehicle type means converting one side. Integer.parseInt throws NumberFormatException on
     * null or non-numeric text.
     */
    private String car_type_id;	//车型ID
    private String chartered_hour;//1,2表示公里数;0 不是公里
    /**
     * Separate from star below, even though both describe the current star rating. Setting one
     * does not change the other.
     */
    private String order_star;//当前星级

    //城市级
    private double from_lon;
    /**
     * Together with from_lon above, the coordinates are primitive doubles. An order whose
     * coordinates were never set reports 0.0 rather than null, so callers cannot tell a missing
     * point from a real point at 0.0. GeTuiMessage carries the same values as Strings.
     */
    private double from_lat;
    private double to_lon;
    private double to_lat;
    /**
     * Before a setter runs this is null, not the empty String named in its comment, so a check for
     * "no time" should cover both.
     */
    private String go_time;	//约车时间(没有为"")
    private String head_img;	//司机头像
    private String plan_time;	//	预计用时
    private String star;	//	当前星级
    private String score;
    private String rate;	//	当前好评
    private String law_type;
    private String pre_fee;
    private String approval_time;
    private String name;
    private String approval_id;
    private String arrival_time;


    //个人私享端
    private String passenger_name;
    private String passenger_phone;
    private String pay_type;//	订单结算方式
    /**
     * Kept apart from go_time and order_time. Each has its own setter, and none is derived from
     * another.
     */
    private String appointment_time;
    private String approval_phone;
    private String approval_name;
    private String brand_name;//车牌号
    /**
     * phone and number carry the same description but are independent fields with separate
     * accessors.
     */
    private String phone;//身份证号或手机号
    private String number;//身份证号或手机号
    private String colour;//车辆颜色
    /**
     * A count stored as text, so summing or sorting by it needs parsing first.
     */
    private String order_count;//司机版：订单数
    /**
     * Text flag: "1" and "0" are compared as Strings, and null means it was never set.
     */
    private String reorder;//	是否重新下单   1是，0不是，	否 	0
    private String use_explain;//	用车用途
    /**
     * Starts as false and is the only boolean here. It is changed only through setSelect.
     */
    private boolean isSelect;
    private String reject_note;

    public String getLaw_type() {
        return law_type;
    }

    public void setLaw_type(String law_type) {
        this.law_type = law_type;
    }

    public String getPre_fee() {
        return pre_fee;
    }

    public void setPre_fee(String pre_fee) {
        this.pre_fee = pre_fee;
    }

    public String getApproval_time() {
        return approval_time;
    }

    public void setApproval_time(String approval_time) {
        this.approval_time = approval_time;
    }

    public String getUse_explain() {
        return use_explain;
    }

    public void setUse_explain(String use_explain) {
        this.use_explain = use_explain;
    }

    public String getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(String approval_id) {
        this.approval_id = approval_id;
    }

    public String getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(String car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getUser_type() {

        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getReject_note() {
        return reject_note;
    }

    public void setReject_note(String reject_note) {
        this.reject_note = reject_note;
    }

    public String getApproval_phone() {
        return approval_phone;
    }

    public void setApproval_phone(String approval_phone) {
        this.approval_phone = approval_phone;
    }

    public String getApproval_name() {
        return approval_name;
    }

    public void setApproval_name(String approval_name) {
        this.approval_name = approval_name;
    }

    public String getReorder() {
        return reorder;
    }

    public void setReorder(String reorder) {
        this.reorder = reorder;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    /**
     * Returns the primitive value, which is 0.0 when never set. The same holds for the other three
     * coordinate getters.
     */
    public double getFrom_lon() {
        return from_lon;
    }

    public void setFrom_lon(double from_lon) {
        this.from_lon = from_lon;
    }

    public double getFrom_lat() {
        return from_lat;
    }

    public void setFrom_lat(double from_lat) {
        this.from_lat = from_lat;
    }

    public double getTo_lon() {
        return to_lon;
    }

    public void setTo_lon(double to_lon) {
        this.to_lon = to_lon;
    }

    public double getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(double to_lat) {
        this.to_lat = to_lat;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }

    public String getBooking_type() {
        return booking_type;
    }

    public void setBooking_type(String booking_type) {
        this.booking_type = booking_type;
    }


    public String getOrder_star() {
        return order_star;
    }

    public void setOrder_star(String order_star) {
        this.order_star = order_star;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getFrom_addr() {
        return from_addr;
    }

    public void setFrom_addr(String from_addr) {
        this.from_addr = from_addr;
    }

    public String getTo_addr() {
        return to_addr;
    }

    public void setTo_addr(String to_addr) {
        this.to_addr = to_addr;
    }

    public String getGo_time() {
        return go_time;
    }

    public void setGo_time(String go_time) {
        this.go_time = go_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getArrival_time() {
        return arrival_time;
    }

    public void setArrival_time(String arrival_time) {
        this.arrival_time = arrival_time;
    }

    public String getPlan_time() {
        return plan_time;
    }

    public void setPlan_time(String plan_time) {
        this.plan_time = plan_time;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getChartered_hour() {
        return chartered_hour;
    }

    public void setChartered_hour(String chartered_hour) {
        this.chartered_hour = chartered_hour;
    }

    /**
     * Named after the field, so JavaBeans naming derives the property name select from this getter
     * and setSelect, not isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
