/*
 * Holds a car assignment record as plain mutable fields: the outer object carries the link ids and
 * flags, and two nested static classes hold the full car and driver details. Every member is a
 * getter or setter that reads or writes one field directly, with no validation, conversion or
 * copying, so references passed in are shared with the caller. Several ids appear in more than one
 * class, such as car_id in all three and car_type_id in the outer and car classes, and nothing
 * here keeps them equal. Fields typed Object accept any value and start as null.
 */
package com.ralnodor.passenger.bean;

/**
 * Top-level record that pairs one car and one driver with the assignment ids; car and driver are
 * null until their setters are called.
 */
public class CarInfo {

    /**
     * Full car details; null until setCar is called, so callers of getCar must handle null.
     */
    private CarBean car;

    /**
     * Int ids and flags default to 0 until set, so a stored 0 cannot be told apart from a value
     * that was never set.
     */
    private int driver_car_use_id;
    private int driver_id;
    private int car_type_id;
    private int car_id;
    /**
     * is_default and weight are plain ints; this class does not limit them to any range.
     */
    private int is_default;
    private int weight;
    /**
     * Typed Object, so it can hold null, a String, a number or anything else; callers must check
     * the type before casting.
     */
    private Object delete_time;
    /**
     * Full driver details; null until setDriver is called.
     */
    private DriverBean driver;

    public int getDriver_car_use_id() {
        return driver_car_use_id;
    }

    public void setDriver_car_use_id(int driver_car_use_id) {
        this.driver_car_use_id = driver_car_use_id;
    }

    public int getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(int driver_id) {
        this.driver_id = driver_id;
    }

    public int getCar_type_id() {
        return car_type_id;
    }

    public void setCar_type_id(int car_type_id) {
        this.car_type_id = car_type_id;
    }

    /**
     * Separate from car.getCar_id() and driver.getCar_id(); setting one of them does not change
     * the others.
     */
    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public Object getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(Object delete_time) {
        this.delete_time = delete_time;
    }

    /**
     * Returns the stored reference, so changes made to the returned CarBean show up in this
     * CarInfo.
     */
    public CarBean getCar() {
        return car;
    }

    /**
     * Stores the given reference without copying and accepts null; later changes the caller makes
     * to that object are visible here.
     */
    public void setCar(CarBean car) {
        this.car = car;
    }

    public DriverBean getDriver() {
        return driver;
    }

    public void setDriver(DriverBean driver) {
        this.driver = driver;
    }

    /**
     * Car details held as independent fields; each getter and setter touches one field and keeps
     * no relations between fields.
     */
    public static class CarBean {

        /**
         * Has the same name as CarInfo.car_id but is a separate field with its own value.
         */
        private int car_id;
        private String number;
        private int area_id;
        /**
         * area_code is Object here but String in DriverBean, so comparing the two needs a type
         * check first.
         */
        private Object area_code;
        /**
         * brand_name is an Object held apart from the car_brand_id, car_model_id and car_series_id
         * ints; nothing links the name to those ids.
         */
        private Object brand_name;
        private int car_brand_id;
        private int car_model_id;
        private int car_series_id;
        private int company_id;
        private int company_strength_id;
        /**
         * strength_type is an Object with no link to company_strength_id.
         */
        private Object strength_type;
        private int entrust_company_id;
        /**
         * Duplicates CarInfo.car_type_id, and the two are not kept in sync.
         */
        private int car_type_id;
        /**
         * Flags such as is_beidou, is_hitching, is_remote, is_duty and is_special are ints, not
         * booleans, and this class does not restrict their values.
         */
        private int is_beidou;
        private String source;
        /**
         * Descriptive values such as structure, colour, gearbox_type, displacement and energy_type
         * are stored as raw strings with no parsing or checks.
         */
        private String structure;
        private String colour;
        private String gearbox_type;
        private String displacement;
        /**
         * car_age, carry and mileage are ints with no range checks; a negative value is stored as
         * given.
         */
        private int car_age;
        private String energy_type;
        private String engine_no;
        private String chassis_no;
        private String vin;
        private int carry;
        /**
         * buy_date and buy_money are strings, so any date or amount arithmetic must parse them
         * first; a malformed value is stored as given.
         */
        private String buy_date;
        private String buy_money;
        private int mileage;
        /**
         * latitude and longitude are Object, unlike DriverBean's String lat and lon, so turning
         * them into numbers needs a type check.
         */
        private Object latitude;
        private Object longitude;
        /**
         * License dates are strings with no format check.
         */
        private String driving_license_issued;
        private String driving_license_effective;
        private int state;
        /**
         * Image fields in this class are strings, stored exactly as given with no format check.
         */
        private String driving_license_img;
        private String driving_license_img2;
        private String front_img;
        private String back_img;
        private String prop;
        private String side_img;
        private String engine_img;
        /**
         * phone is Object here but String in DriverBean.
         */
        private Object phone;
        private Object car_state;
        /**
         * register_time, create_time and update_time are strings, while delete_time and
         * car_audit_id are Object and start as null.
         */
        private String register_time;
        private int is_hitching;
        private int is_remote;
        private String create_time;
        private String update_time;
        private Object delete_time;
        private Object car_audit_id;
        private int is_duty;
        private int is_special;

        public int getCar_id() {
            return car_id;
        }

        public void setCar_id(int car_id) {
            this.car_id = car_id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public int getArea_id() {
            return area_id;
        }

        public void setArea_id(int area_id) {
            this.area_id = area_id;
        }

        public Object getArea_code() {
            return area_code;
        }

        public void setArea_code(Object area_code) {
            this.area_code = area_code;
        }

        public Object getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(Object brand_name) {
            this.brand_name = brand_name;
        }

        public int getCar_brand_id() {
            return car_brand_id;
        }

        public void setCar_brand_id(int car_brand_id) {
            this.car_brand_id = car_brand_id;
        }

        public int getCar_model_id() {
            return car_model_id;
        }

        public void setCar_model_id(int car_model_id) {
            this.car_model_id = car_model_id;
        }

        public int getCar_series_id() {
            return car_series_id;
        }

        public void setCar_series_id(int car_series_id) {
            this.car_series_id = car_series_id;
        }

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public int getCompany_strength_id() {
            return company_strength_id;
        }

        public void setCompany_strength_id(int company_strength_id) {
            this.company_strength_id = company_strength_id;
        }

        public Object getStrength_type() {
            return strength_type;
        }

        public void setStrength_type(Object strength_type) {
            this.strength_type = strength_type;
        }

        public int getEntrust_company_id() {
            return entrust_company_id;
        }

        public void setEntrust_company_id(int entrust_company_id) {
            this.entrust_company_id = entrust_company_id;
        }

        public int getCar_type_id() {
            return car_type_id;
        }

        public void setCar_type_id(int car_type_id) {
            this.car_type_id = car_type_id;
        }

        public int getIs_beidou() {
            return is_beidou;
        }

        public void setIs_beidou(int is_beidou) {
            this.is_beidou = is_beidou;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public String getStructure() {
            return structure;
        }

        public void setStructure(String structure) {
            this.structure = structure;
        }

        public String getColour() {
            return colour;
        }

        public void setColour(String colour) {
            this.colour = colour;
        }

        public String getGearbox_type() {
            return gearbox_type;
        }

        public void setGearbox_type(String gearbox_type) {
            this.gearbox_type = gearbox_type;
        }

        public String getDisplacement() {
            return displacement;
        }

        public void setDisplacement(String displacement) {
            this.displacement = displacement;
        }

        public int getCar_age() {
            return car_age;
        }

        public void setCar_age(int car_age) {
            this.car_age = car_age;
        }

        public String getEnergy_type() {
            return energy_type;
        }

        public void setEnergy_type(String energy_type) {
            this.energy_type = energy_type;
        }

        public String getEngine_no() {
            return engine_no;
        }

        public void setEngine_no(String engine_no) {
            this.engine_no = engine_no;
        }

        public String getChassis_no() {
            return chassis_no;
        }

        public void setChassis_no(String chassis_no) {
            this.chassis_no = chassis_no;
        }

        public String getVin() {
            return vin;
        }

        public void setVin(String vin) {
            this.vin = vin;
        }

        public int getCarry() {
            return carry;
        }

        public void setCarry(int carry) {
            this.carry = carry;
        }

        public String getBuy_date() {
            return buy_date;
        }

        public void setBuy_date(String buy_date) {
            this.buy_date = buy_date;
        }

        public String getBuy_money() {
            return buy_money;
        }

        public void setBuy_money(String buy_money) {
            this.buy_money = buy_money;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        /**
         * Returns the raw Object; callers must check whether it is a Number, a String or null
         * before using it.
         */
        public Object getLatitude() {
            return latitude;
        }

        public void setLatitude(Object latitude) {
            this.latitude = latitude;
        }

        public Object getLongitude() {
            return longitude;
        }

        public void setLongitude(Object longitude) {
            this.longitude = longitude;
        }

        public String getDriving_license_issued() {
            return driving_license_issued;
        }

        public void setDriving_license_issued(String driving_license_issued) {
            this.driving_license_issued = driving_license_issued;
        }

        public String getDriving_license_effective() {
            return driving_license_effective;
        }

        public void setDriving_license_effective(String driving_license_effective) {
            this.driving_license_effective = driving_license_effective;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDriving_license_img() {
            return driving_license_img;
        }

        public void setDriving_license_img(String driving_license_img) {
            this.driving_license_img = driving_license_img;
        }

        public String getDriving_license_img2() {
            return driving_license_img2;
        }

        public void setDriving_license_img2(String driving_license_img2) {
            this.driving_license_img2 = driving_license_img2;
        }

        public String getFront_img() {
            return front_img;
        }

        public void setFront_img(String front_img) {
            this.front_img = front_img;
        }

        public String getBack_img() {
            return back_img;
        }

        public void setBack_img(String back_img) {
            this.back_img = back_img;
        }

        public String getProp() {
            return prop;
        }

        public void setProp(String prop) {
            this.prop = prop;
        }

        public String getSide_img() {
            return side_img;
        }

        public void setSide_img(String side_img) {
            this.side_img = side_img;
        }

        public String getEngine_img() {
            return engine_img;
        }

        public void setEngine_img(String engine_img) {
            this.engine_img = engine_img;
        }

        public Object getPhone() {
            return phone;
        }

        public void setPhone(Object phone) {
            this.phone = phone;
        }

        public Object getCar_state() {
            return car_state;
        }

        public void setCar_state(Object car_state) {
            this.car_state = car_state;
        }

        public String getRegister_time() {
            return register_time;
        }

        public void setRegister_time(String register_time) {
            this.register_time = register_time;
        }

        public int getIs_hitching() {
            return is_hitching;
        }

        public void setIs_hitching(int is_hitching) {
            this.is_hitching = is_hitching;
        }

        public int getIs_remote() {
            return is_remote;
        }

        public void setIs_remote(int is_remote) {
            this.is_remote = is_remote;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public Object getDelete_time() {
            return delete_time;
        }

        public void setDelete_time(Object delete_time) {
            this.delete_time = delete_time;
        }

        public Object getCar_audit_id() {
            return car_audit_id;
        }

        public void setCar_audit_id(Object car_audit_id) {
            this.car_audit_id = car_audit_id;
        }

        public int getIs_duty() {
            return is_duty;
        }

        public void setIs_duty(int is_duty) {
            this.is_duty = is_duty;
        }

        public int getIs_special() {
            return is_special;
        }

        public void setIs_special(int is_special) {
            this.is_special = is_special;
        }
    }

    /**
     * Driver details held as independent fields, with the same direct get and set behaviour as
     * CarBean.
     */
    public static class DriverBean {

        /**
         * Separate from CarInfo.driver_id, so the two can hold different values.
         */
        private int driver_id;
        private int user_id;
        private String area_code;
        private int company_id;
        /**
         * Object fields in this class, such as car_rental_id, age and the image fields, start as
         * null and accept any value.
         */
        private Object car_rental_id;
        private String name;
        private String id_card;
        /**
         * age is an Object while birthday is a String; nothing derives one from the other.
         */
        private Object age;
        private String birthday;
        private String sex;
        private String phone;
        private String add;
        /**
         * driving_age is an int with no range check and is not related to age.
         */
        private int driving_age;
        private Object original_position;
        private String language;
        /**
         * Image fields from head_img to residence_permit_img are Object, unlike CarBean's String
         * image fields.
         */
        private Object head_img;
        private Object half_body_img;
        private Object body_img;
        private Object insurance_img;
        private Object contract_img;
        private Object id_img;
        private Object id_img_back;
        private Object driver_license_img;
        private Object driver_license_img_back;
        private String driver_license_type;
        /**
         * License type and number are strings with no format check.
         */
        private String driver_license_num;
        private Object residence_permit_img;
        /**
         * bank_card, wechat, alipay and bank are plain strings stored as given.
         */
        private String bank_card;
        private String wechat;
        private String alipay;
        /**
         * work_state is an int with no restriction on its values; state below is a separate Object
         * field.
         */
        private int work_state;
        private Object register_time;
        private String driver_no;
        private String bank;
        private Object delete_time;
        private Object state;
        /**
         * star, score and rate are Object, so numeric use needs a type check and a conversion.
         */
        private Object star;
        private Object score;
        private Object rate;
        /**
         * order_count is a stored int that nothing in this class increments or recalculates.
         */
        private int order_count;
        /**
         * lon and lat are strings, so they must be parsed before use as coordinates; for example,
         * Double.parseDouble("115.9") gives 115.9, and a malformed string throws
         * NumberFormatException.
         */
        private String lon;
        private String lat;
        private String update_time;
        /**
         * Separate from CarInfo.car_id and CarBean.car_id.
         */
        private int car_id;
        private Object task_time;
        /**
         * edit_time is an int while update_time is a String and task_time an Object; nothing
         * converts between them.
         */
        private int edit_time;
        /**
         * authorized is an int flag whose values this class does not restrict.
         */
        private int authorized;

        public int getDriver_id() {
            return driver_id;
        }

        public void setDriver_id(int driver_id) {
            this.driver_id = driver_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public int getCompany_id() {
            return company_id;
        }

        public void setCompany_id(int company_id) {
            this.company_id = company_id;
        }

        public Object getCar_rental_id() {
            return car_rental_id;
        }

        public void setCar_rental_id(Object car_rental_id) {
            this.car_rental_id = car_rental_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId_card() {
            return id_card;
        }

        public void setId_card(String id_card) {
            this.id_card = id_card;
        }

        public Object getAge() {
            return age;
        }

        public void setAge(Object age) {
            this.age = age;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getAdd() {
            return add;
        }

        public void setAdd(String add) {
            this.add = add;
        }

        public int getDriving_age() {
            return driving_age;
        }

        public void setDriving_age(int driving_age) {
            this.driving_age = driving_age;
        }

        public Object getOriginal_position() {
            return original_position;
        }

        public void setOriginal_position(Object original_position) {
            this.original_position = original_position;
        }

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public Object getHead_img() {
            return head_img;
        }

        public void setHead_img(Object head_img) {
            this.head_img = head_img;
        }

        public Object getHalf_body_img() {
            return half_body_img;
        }

        public void setHalf_body_img(Object half_body_img) {
            this.half_body_img = half_body_img;
        }

        public Object getBody_img() {
            return body_img;
        }

        public void setBody_img(Object body_img) {
            this.body_img = body_img;
        }

        public Object getInsurance_img() {
            return insurance_img;
        }

        public void setInsurance_img(Object insurance_img) {
            this.insurance_img = insurance_img;
        }

        public Object getContract_img() {
            return contract_img;
        }

        public void setContract_img(Object contract_img) {
            this.contract_img = contract_img;
        }

        public Object getId_img() {
            return id_img;
        }

        public void setId_img(Object id_img) {
            this.id_img = id_img;
        }

        public Object getId_img_back() {
            return id_img_back;
        }

        public void setId_img_back(Object id_img_back) {
            this.id_img_back = id_img_back;
        }

        public Object getDriver_license_img() {
            return driver_license_img;
        }

        public void setDriver_license_img(Object driver_license_img) {
            this.driver_license_img = driver_license_img;
        }

        public Object getDriver_license_img_back() {
            return driver_license_img_back;
        }

        public void setDriver_license_img_back(Object driver_license_img_back) {
            this.driver_license_img_back = driver_license_img_back;
        }

        public String getDriver_license_type() {
            return driver_license_type;
        }

        public void setDriver_license_type(String driver_license_type) {
            this.driver_license_type = driver_license_type;
        }

        public String getDriver_license_num() {
            return driver_license_num;
        }

        public void setDriver_license_num(String driver_license_num) {
            this.driver_license_num = driver_license_num;
        }

        public Object getResidence_permit_img() {
            return residence_permit_img;
        }

        public void setResidence_permit_img(Object residence_permit_img) {
            this.residence_permit_img = residence_permit_img;
        }

        public String getBank_card() {
            return bank_card;
        }

        public void setBank_card(String bank_card) {
            this.bank_card = bank_card;
        }

        public String getWechat() {
            return wechat;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getAlipay() {
            return alipay;
        }

        public void setAlipay(String alipay) {
            this.alipay = alipay;
        }

        public int getWork_state() {
            return work_state;
        }

        public void setWork_state(int work_state) {
            this.work_state = work_state;
        }

        public Object getRegister_time() {
            return register_time;
        }

        public void setRegister_time(Object register_time) {
            this.register_time = register_time;
        }

        public String getDriver_no() {
            return driver_no;
        }

        public void setDriver_no(String driver_no) {
            this.driver_no = driver_no;
        }

        public String getBank() {
            return bank;
        }

        public void setBank(String bank) {
            this.bank = bank;
        }

        public Object getDelete_time() {
            return delete_time;
        }

        public void setDelete_time(Object delete_time) {
            this.delete_time = delete_time;
        }

        public Object getState() {
            return state;
        }

        public void setState(Object state) {
            this.state = state;
        }

        public Object getStar() {
            return star;
        }

        public void setStar(Object star) {
            this.star = star;
        }

        public Object getScore() {
            return score;
        }

        public void setScore(Object score) {
            this.score = score;
        }

        public Object getRate() {
            return rate;
        }

        public void setRate(Object rate) {
            this.rate = rate;
        }

        public int getOrder_count() {
            return order_count;
        }

        public void setOrder_count(int order_count) {
            this.order_count = order_count;
        }

        /**
         * Returns the raw string, possibly null, without parsing it.
         */
        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public int getCar_id() {
            return car_id;
        }

        public void setCar_id(int car_id) {
            this.car_id = car_id;
        }

        public Object getTask_time() {
            return task_time;
        }

        public void setTask_time(Object task_time) {
            this.task_time = task_time;
        }

        public int getEdit_time() {
            return edit_time;
        }

        public void setEdit_time(int edit_time) {
            this.edit_time = edit_time;
        }

        public int getAuthorized() {
            return authorized;
        }

        public void setAuthorized(int authorized) {
            this.authorized = authorized;
        }
    }
}
