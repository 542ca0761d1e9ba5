/*
 * Holds one order as a plain mutable record. It has scalar fields for the order itself and six
 * nested static holders: driver, car, fee, GPS trip points, extra notes and car type. Every
 * accessor is a direct get or set with no validation or conversion, so ids, money and times stay
 * exactly as callers store them, mostly as String. The only derived value is getBookingDesc, which
 * is built from booking_time. The class and all its nested holders implement Serializable, so an
 * order is written together with whatever nested objects it holds.
 */
package com.ralnodor.passenger.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息bean
 */

public class OrderInfo implements Serializable {

    /**
     * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing
     * or retyping a field or a non-private method changes it, and data serialized before such a
     * change then fails to read back with InvalidClassException. This CartypeBean field is
     * separate from CarBean.cartype, which holds a CarType, so the two are set and read
     * independently.
     */
    private CartypeBean cartype;
    /**
     * The int ids here (order_id, passenger_id, passenger_company_id, approval_id, car_type_id)
     * read as 0 when never set. The String ids (company_id, driver_id, car_id) read as null, so
     * callers must handle both kinds of "unset".
     */
    private int order_id;
    private String order_sn;
    private String order_time;
    /**
     * order_time and orders_time are two independent fields with their own accessors; nothing here
     * keeps them in step.
     */
    private String orders_time;
    private String ride_time;
    /**
     * car_id and car_number are separate from car.getCar_id() and car.getNumber(), and setting one
     * side never updates the other.
     */
    private String car_id;
    private String car_number;
    private String place_time;
    private String booking_time;
    private String booking_type;
    private String company_id;
    private String source;
    /**
     * Independent of driver.getDriver_id(); an order can hold a driver_id while driver is still
     * null, or the reverse.
     */
    private String driver_id;
    private int passenger_id;
    private String passenger_name;
    private String passenger_phone;
    private int passenger_company_id;
    /**
     * order_state and order_type accept any int with no range check, and read 0 until set.
     */
    private int order_state;
    private int order_type;
    /**
     * Kept as an int here, while CarBean and OwnCarInfo store car_type_id as a String, so
     * comparing them needs a conversion, for example Integer.parseInt, which throws on null or
     * non-numeric text.
     */
    private int car_type_id;
    private String use_type;
    private String use_explain;
    /**
     * is_remote and is_free are ints defaulting to 0, while is_return is a String defaulting to
     * null. UseCarType.isRemote starts at 9, so a value carried between the two classes must be
     * copied explicitly.
     */
    private int is_remote;
    private String pay_type;
    private int is_free;
    private String is_return;
    private String apply_time;
    private int approval_id;
    private String approval_time;
    private String approval_name;
    private String place_area_code;
    private String area_code;
    private String receiving_time;
    private String arrive_time;
    private String payment_time;
    private String complete_time;
    private String appointment_time;
    private String evaluate;
    /**
     * star is an int here, but DriverBean.star is a String, so the two do not share a type.
     */
    private int star;
    private String evaluate_tag;
    /**
     * amount_fee is kept as text; any arithmetic or formatting happens in callers, which must
     * handle null and non-numeric values themselves.
     */
    private String amount_fee;
    private PlusBean plus;
    /**
     * Defaults to false and is not transient, so it is serialized along with the order data. Its
     * accessors are isSelect() and setSelect(boolean).
     */
    private boolean isSelect;
    /**
     * plus, driver, car, fee and gps stay null until their setters run, so chained calls such as
     * getDriver().getName() throw NullPointerException on an order that lacks them.
     */
    private DriverBean driver;
    private CarBean car;
    private FeeBean fee;
    private GpsBean gps;
    private List<String> image;

    /**
     * Only image gets a starting value, an empty ArrayList, so getImage() on a newly constructed
     * order returns an empty list rather than null. Java deserialization does not run this
     * constructor for a Serializable class; a deserialized order gets whatever image value was
     * written, including null.
     */
    public OrderInfo() {
        this.image = new ArrayList<>();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    /**
     * Returns the field itself, not a copy, so adding to or clearing the returned list changes
     * this order's images.
     */
    public List<String> getImage() {
        return image;
    }

    /**
     * Stores the given reference as is; passing null makes later getImage() calls return null
     * despite the constructor's empty list.
     */
    public void setImage(List<String> image) {
        this.image = image;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public int getPassenger_id() {
        return passenger_id;
    }

    public void setPassenger_id(int passenger_id) {
        this.passenger_id = passenger_id;
    }

    public String getPassenger_name() {
        return passenger_name;
    }

    public void setPassenger_name(String passenger_name) {
        this.passenger_name = passenger_name;
    }

    public String getPassenger_phone() {
        return passenger_phone;
    }

    public void setPassenger_phone(String passenger_phone) {
        this.passenger_phone = passenger_phone;
    }

    public int getPassenger_company_id() {
        return passenger_company_id;
    }

    public void setPassenger_company_id(int passenger_company_id) {
        this.passenger_company_id = passenger_company_id;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getPlace_time() {
        return place_time;
    }

    public void setPlace_time(String place_time) {
        this.place_time = place_time;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getPlace_area_code() {
        return place_area_code;
    }

    public void setPlace_area_code(String place_area_code) {
        this.place_area_code = place_area_code;
    }

    public int getApproval_id() {
        return approval_id;
    }

    public void setApproval_id(int approval_id) {
        this.approval_id = approval_id;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getApproval_time() {
        return approval_time;
    }

    public void setApproval_time(String approval_time) {
        this.approval_time = approval_time;
    }

    public String getApproval_name() {
        return approval_name;
    }

    public void setApproval_name(String approval_name) {
        this.approval_name = approval_name;
    }

    public String getReceiving_time() {
        return receiving_time;
    }

    public void setReceiving_time(String receiving_time) {
        this.receiving_time = receiving_time;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getRide_time() {
        return ride_time;
    }

    public void setRide_time(String ride_time) {
        this.ride_time = ride_time;
    }

    public String getPayment_time() {
        return payment_time;
    }

    public void setPayment_time(String payment_time) {
        this.payment_time = payment_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getBooking_time() {
        return booking_time;
    }

    public void setBooking_time(String booking_time) {
        this.booking_time = booking_time;
    }

    public String getBooking_type() {
        return booking_type;
    }

    public void setBooking_type(String booking_type) {
        this.booking_type = booking_type;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, and in that case the result is just
     * "包车". Otherwise booking_time is appended between "包车" and "小时" with no trimming or number
     * formatting. For example, "4" gives "包车4小时" and "4.5" gives "包车4.5小时". booking_type is never
     * consulted.
     */
    public String getBookingDesc() {
        return TextUtils.isEmpty(booking_time) ? "包车" : "包车" + booking_time + "小时";
    }

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }

    public String getUse_explain() {
        return use_explain;
    }

    public void setUse_explain(String use_explain) {
        this.use_explain = use_explain;
    }

    public String getIs_return() {
        return is_return;
    }

    public void setIs_return(String is_return) {
        this.is_return = is_return;
    }

    public int getIs_remote() {
        return is_remote;
    }

    public void setIs_remote(int is_remote) {
        this.is_remote = is_remote;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getOrder_state() {
        return order_state;
    }

    public void setOrder_state(int order_state) {
        this.order_state = order_state;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getEvaluate_tag() {
        return evaluate_tag;
    }

    public void setEvaluate_tag(String evaluate_tag) {
        this.evaluate_tag = evaluate_tag;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrders_time() {
        return orders_time;
    }

    public void setOrders_time(String orders_time) {
        this.orders_time = orders_time;
    }

    public String getAmount_fee() {
        return amount_fee;
    }

    public void setAmount_fee(String amount_fee) {
        this.amount_fee = amount_fee;
    }

    public CarBean getCar() {
        return car;
    }

    public void setCar(CarBean car) {
        this.car = car;
    }

    public DriverBean getDriver() {
        return driver;
    }

    public void setDriver(DriverBean driver) {
        this.driver = driver;
    }

    public FeeBean getFee() {
        return fee;
    }

    public void setFee(FeeBean fee) {
        this.fee = fee;
    }

    public GpsBean getGps() {
        return gps;
    }

    public void setGps(GpsBean gps) {
        this.gps = gps;
    }

    public PlusBean getPlus() {
        return plus;
    }

    public void setPlus(PlusBean plus) {
        this.plus = plus;
    }

    /**
     * Returns the top-level CartypeBean, not the CarType nested inside getCar(); either may be
     * null while the other is set.
     */
    public CartypeBean getCartype() {
        return cartype;
    }

    public void setCartype(CartypeBean cartype) {
        this.cartype = cartype;
    }

    /**
     * Driver details nested in an order. star is a String here, unlike OrderInfo.star, and
     * order_count reads 0 until set.
     */
    public static class DriverBean implements Serializable {

        private String driver_id;
        private String name;
        private String phone;
        private String star;
        private int order_count;

        public String getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(String driver_id) {
            this.driver_id = driver_id;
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

        public String getStar() {
            return star;
        }

        public void setStar(String star) {
            this.star = star;
        }

        public int getOrder_count() {
            return order_count;
        }

        public void setOrder_count(int order_count) {
            this.order_count = order_count;
        }
    }

    /**
     * Car details with all ids as String. Its cartype field holds a CarType, so serializing a
     * CarBean whose cartype is non-null succeeds only if that CarType object is itself
     * serializable. Otherwise ObjectOutputStream throws NotSerializableException.
     */
    public static class CarBean implements Serializable {

        private String car_id;
        private String number;
        private String brand_name;
        private String car_kind_id;
        private String car_type_id;
        private CarType cartype;

        public CarType getCartype() {
            return cartype;
        }

        public void setCartype(CarType cartype) {
            this.cartype = cartype;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getCar_kind_id() {
            return car_kind_id;
        }

        public void setCar_kind_id(String car_kind_id) {
            this.car_kind_id = car_kind_id;
        }

        public String getCar_type_id() {
            return car_type_id;
        }

        public void setCar_type_id(String car_type_id) {
            this.car_type_id = car_type_id;
        }

        public String getCar_id() {
            return car_id;
        }

        public void setCar_id(String car_id) {
            this.car_id = car_id;
        }
    }

    /**
     * Both amounts stay as the stored text; nothing here parses, adds or rounds them.
     */
    public static class FeeBean implements Serializable {

        private String pre_fee;
        private String driver_money;

        public String getPre_fee() {
            return pre_fee;
        }

        public void setPre_fee(String pre_fee) {
            this.pre_fee = pre_fee;
        }

        public String getDriver_money() {
            return driver_money;
        }

        public void setDriver_money(String driver_money) {
            this.driver_money = driver_money;
        }
    }

    /**
     * Start and end points of a trip: coordinates, addresses, mileage readings and times, all as
     * String. No getter converts or checks them, so a missing coordinate reads as null, and
     * Double.parseDouble on it would throw.
     */
    public static class GpsBean implements Serializable {

        private String from_lon;
        private String from_lat;
        private String to_lon;
        private String to_lat;
        private String from_addr;
        /**
         * start_mile and end_mile are kept separately; any distance between them is computed by
         * callers after parsing both.
         */
        private String start_mile;
        private String start_time;
        private String to_addr;
        private String end_time;
        private String end_mile;

        public String getFrom_lon() {
            return from_lon;
        }

        public void setFrom_lon(String from_lon) {
            this.from_lon = from_lon;
        }

        public String getFrom_lat() {
            return from_lat;
        }

        public void setFrom_lat(String from_lat) {
            this.from_lat = from_lat;
        }

        public String getFrom_addr() {
            return from_addr;
        }

        public void setFrom_addr(String from_addr) {
            this.from_addr = from_addr;
        }

        public String getTo_lon() {
            return to_lon;
        }

        public void setTo_lon(String to_lon) {
            this.to_lon = to_lon;
        }

        public String getTo_lat() {
            return to_lat;
        }

        public void setTo_lat(String to_lat) {
            this.to_lat = to_lat;
        }

        public String getTo_addr() {
            return to_addr;
        }

        public void setTo_addr(String to_addr) {
            this.to_addr = to_addr;
        }

        public String getStart_mile() {
            return start_mile;
        }

        public void setStart_mile(String start_mile) {
            this.start_mile = start_mile;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getEnd_mile() {
            return end_mile;
        }

        public void setEnd_mile(String end_mile) {
            this.end_mile = end_mile;
        }
    }

    /**
     * Extra notes attached to an order. passenger_num is the only int and reads 0 until set; the
     * three note fields and car_kind_id are null until set. This car_kind_id is independent of
     * CarBean.car_kind_id.
     */
    public static class PlusBean implements Serializable {

        private String return_note;
        private String close_note;
        private String reject_note;
        private String car_kind_id;
        private int passenger_num;

        public String getCar_kind_id() {
            return car_kind_id;
        }

        public void setCar_kind_id(String car_kind_id) {
            this.car_kind_id = car_kind_id;
        }

        public String getReject_note() {
            return reject_note;
        }

        public void setReject_note(String reject_note) {
            this.reject_note = reject_note;
        }

        public String getClose_note() {
            return close_note;
        }

        public void setClose_note(String close_note) {
            this.close_note = close_note;
        }

        public String getReturn_note() {
            return return_note;
        }

        public void setReturn_note(String return_note) {
            this.return_note = return_note;
        }

        public int getPassenger_num() {
            return passenger_num;
        }

        public void setPassenger_num(int passenger_num) {
            this.passenger_num = passenger_num;
        }
    }

    /**
     * starting_price is kept as a String like the other amounts, and car_type_name is returned
     * exactly as stored.
     */
    public static class CartypeBean implements Serializable {

        private String car_type_name;
        private String starting_price;

        public String getCar_type_name() {
            return car_type_name;
        }

        public void setCar_type_name(String car_type_name) {
            this.car_type_name = car_type_name;
        }

        public String getStarting_price() {
            return starting_price;
        }

        public void setStarting_price(String starting_price) {
            this.starting_price = starting_price;
        }
    }
}
