package com.ralnodor.passenger.program.main.bean;

import java.util.List;

/**
 * One group of getSettingApp: the group name (for example "单位保留用车") and its use-car types.
 */
public class UseCarTypeBean {
    private String key;
    private List<UseCarTypeData> use_car_type;

    public String getKey() {
        return key;
    }

    public List<UseCarTypeData> getUse_car_type() {
        return use_car_type;
    }
}
