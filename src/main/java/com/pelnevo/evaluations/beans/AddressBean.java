/*
 * Carries one delivery address between screens as a Serializable value with a getter and setter
 * for each field. It holds only ints and Strings, so it serializes without extra handling.
 */
package com.pelnevo.evaluations.beans;

import java.io.Serializable;

/**
 * 收货地址，作为 Intent 附加数据在地址页面之间传递；IsDefault 为 1 表示默认地址
 */
public class AddressBean implements Serializable {
    /**
     * A fixed version id lets instances serialized before a compatible field change still be read
     * back.
     */
    private static final long serialVersionUID = 1L;

    private int Id;
    /**收货人*/
    private String Deliver;
    /**
     * Mobile and PostCode are kept as strings, so leading zeros and any formatting survive.
     */
    private String Mobile;
    private String PostCode;
    private String Province;
    private String City;
    /**区县*/
    private String StateArea;
    private String Street;
    /**详细地址*/
    private String Address;
    /**
     * Left unset, IsDefault is 0, so a new address is not the default.
     */
    private int IsDefault;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDeliver() {
        return Deliver;
    }

    public void setDeliver(String deliver) {
        Deliver = deliver;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getPostCode() {
        return PostCode;
    }

    public void setPostCode(String postCode) {
        PostCode = postCode;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getStateArea() {
        return StateArea;
    }

    public void setStateArea(String stateArea) {
        StateArea = stateArea;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }
}
