package com.ralnodor.passenger.program.main.bean;

/**
 * One use-car type option: key is "id-name", val its description; is_select marks the chosen chip.
 */
public class UseCarTypeData {
    private String key;
    private String val;
    private boolean is_select;

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
