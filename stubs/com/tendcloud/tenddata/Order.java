/*
 * Stand-in for the analytics SDK's order record (order tracking), a service that can't be had
 * here. It keeps the order and the items it is given; amounts are in the currency's smallest
 * unit.
 */
package com.tendcloud.tenddata;

import java.util.ArrayList;

public class Order {

    private final String mOrderId;

    private final int mTotal;

    private final String mCurrencyType;

    private final ArrayList<Item> mItems = new ArrayList<Item>();

    private static class Item {
        String id;
        String category;
        String name;
        int unitPrice;
        int amount;
    }

    private Order(String orderId, int total, String currencyType) {
        mOrderId = orderId;
        mTotal = total;
        mCurrencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    public void addItem(String id, String category, String name, int unitPrice, int amount) {
        Item item = new Item();
        item.id = id;
        item.category = category;
        item.name = name;
        item.unitPrice = unitPrice;
        item.amount = amount;
        mItems.add(item);
    }
}
