/*
 * One read-only row of the letter-indexed city list; only position has a setter, so callers can
 * mark a row with 100 to hide its letter title.
 */
package com.ralnodor.passenger.bean;

/**
 * 城市列表的一项：城市名、拼音首字母（字母索引），position 为 100 时该行不显示字母标题。
 */
public class CityInfo {
    private String name;
    private String firstLetter;
    private int position;

    public String getName() {
        return name;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
