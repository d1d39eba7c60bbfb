/*
 * Lists courier choices as an int key with a display name. It maps between the two by scanning
 * values() in declaration order, and getValues returns every name in that order.
 */
package com.pelnevo.common.module.order.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流公司类型（枚举）
 */

public enum ExpressCompany {

    /**
     * Keys start at 1, so index i of getValues() holds key i + 1. For example, index 0 is key 1
     * and index 8 is key 9.
     */
    EXPRESS_SHUN_FENG(1,"顺丰快递"),
    EXPRESS_YUAN_TONG(2,"圆通快递"),
    EXPRESS_SHEN_TONG(3,"申通快递"),
    EXPRESS_ZHONG_TONG(4,"中通快递"),
    EXPRESS_YUN_DA(5,"韵达快递"),
    EXPRESS_YOU_ZHENG(6,"中国邮政"),
    EXPRESS_TIAN_TIAN(7,"天天快递"),
    EXPRESS_QUAN_FENG(8,"全峰快递"),
    EXPRESS_QI_TA(9,"其他快递");


    private int key;
    private String value;

    ExpressCompany(int key, String value) {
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
     * 通过快递公司的key，找到对应的value
     * @param key
     * @return
     */
    public static String getValue(int key){
        // Unlike DeliveryTime.getValue, a key with no match, such as 0 or 10, returns this fixed
        // fallback text instead of null.
        String re = "暂无快递";
        ExpressCompany companys[] = ExpressCompany.values();
        for (int i = 0; i < companys.length; i++) {
            if (companys[i].getKey() == key){
                return companys[i].getValue();
            }
        }
        return re;
    }

    /**
     * 通过快递公司的value，找到对应的key
     * @param value
     * @return
     */
    public static int getKey(String value){
        ExpressCompany companys[] = ExpressCompany.values();
        for (int i = 0; i < companys.length; i++) {
            // Exact, case-sensitive comparison. A null or unknown name gives -1.
            if (companys[i].getValue().equals(value)){
                return companys[i].getKey();
            }
        }
        return -1;
    }

    /**
     * 获得所有快递公司的value
     * @return
     */
    public static List<String> getValues(){
        // A new list on each call, so callers may change it without touching the enum.
        List<String> values = new ArrayList<>();
        ExpressCompany companys[] = ExpressCompany.values();
        for (int i = 0; i < companys.length; i++) {
            values.add(companys[i].getValue());
        }

        return values;
    }
}
