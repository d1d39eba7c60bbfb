/*
 * Lists the delivery time choices, each pairing an int key with a display string. It offers
 * lookups in both directions plus the full list of strings. Each lookup scans values() in
 * declaration order.
 */
package com.pelnevo.common.module.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 送货时间（枚举类）
 */

public enum DeliveryTime {

    /**
     * Keys run 0, 1, 2 in declaration order, so an index into getValues() equals that entry's key.
     * Keep that if entries are added.
     */
    WORKDAY_WEEKEND_HOLIDAY(0,"工作日，双休日，节假日"),
    WORKDAY_HOLIDAY(1,"双休日，节假日"),
    WORKDAY(2,"工作日");

    private int key;
    private String value;

    DeliveryTime(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * 通过送货时间的key，找到对应的value
     * @param key
     * @return
     */
    public static String getValue(int key){
        // Returns null when no key matches, for example key 5.
        DeliveryTime times[] = DeliveryTime.values();
        for (int i = 0; i < times.length; i++) {
            if (times[i].getKey() == key){
                return times[i].getValue();
            }
        }

        return null;
    }

    /**
     * 通过送货时间的value，找到对应的key
     * @param value
     * @return
     */
    public static int getKey(String value){
        DeliveryTime times[] = DeliveryTime.values();
        for (int i = 0; i < times.length; i++) {
            // Uses equals on the stored text, so a null or unknown argument matches nothing and
            // gives -1.
            if (times[i].getValue().equals(value)){
                return times[i].getKey();
            }
        }

        return -1;
    }

    /**
     * 获得所有送货时间的value
     * @return
     */
    public static List<String> getValues(){
        // Builds a fresh list on each call, in declaration order.
        List<String> values = new ArrayList<>();
        DeliveryTime times[] = DeliveryTime.values();
        for (int i = 0; i < times.length; i++) {
            values.add(times[i].getValue());
        }

        return values;
    }
}
