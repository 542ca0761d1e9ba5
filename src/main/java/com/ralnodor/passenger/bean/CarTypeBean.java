package com.ralnodor.passenger.bean;

import java.util.List;

/**
 * 系统设置（getSetting）：设置项列表，每项一对 key/val；车型标签的 val 是一段 CarTypeInfo 的 JSON 数组。
 */
public class CarTypeBean {
    private List<CarTypeInfo> list;

    public List<CarTypeInfo> getList() {
        return list;
    }
}
