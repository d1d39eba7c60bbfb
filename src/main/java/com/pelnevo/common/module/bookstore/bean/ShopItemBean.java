/*
 * Describes one shopping-cart entry: the book's id, name, cover and three prices, its stock and
 * quantity, the owning user, and two independent selection flags. Serializable lets the whole
 * bean, flags included, go through Java serialization.
 */
package com.pelnevo.common.module.bookstore.bean;

import java.io.Serializable;

/**
 * 购物车商品信息类
 */
public class ShopItemBean implements Serializable{
	//购物车中商品的ID
	private int Id;
	//book id
	private int BookId;
	//book name
	private String BookName;
	//book image url
	private String ImageUrl;
	//如果价格为0,就是免费
	private double Price;
	//原价
	private double DiscountPrice;
	//VIP价格
	private double VipPrice;
	//书籍库存
	private int Stock;
	//书架上书籍的数量
	private int Number;
	
	/**
	 * Stored as given; nothing here ties it to the cart entry Id or to BookId.
	 */
	private int UserId;
	
	//false: 未被选中
	private boolean Checked;
	//false: 未被选中
	private boolean EditChecked;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}
	
	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getBookId() {
		return BookId;
	}

	public void setBookId(int bookId) {
		BookId = bookId;
	}

	public int getNumber() {
		return Number;
	}

	/**
	 * Stored without comparison to Stock, so a count above stock or below 1 is accepted as is.
	 */
	public void setNumber(int number) {
		Number = number;
	}
	

	public String getBookName() {
		return BookName;
	}

	public void setBookName(String bookName) {
		BookName = bookName;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		Price = price;
	}
	
	public double getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		DiscountPrice = discountPrice;
	}

	public double getVipPrice() {
		return VipPrice;
	}

	public void setVipPrice(double vipPrice) {
		VipPrice = vipPrice;
	}

	public int getStock() {
		return Stock;
	}

	public void setStock(int stock) {
		Stock = stock;
	}

	/**
	 * Checked and EditChecked are separate fields, so ticking an item in one mode leaves the other
	 * flag unchanged; both start false.
	 */
	public boolean isChecked() {
		return Checked;
	}

	public void setChecked(boolean check) {
		this.Checked = check;
	}
	
	public boolean isEditChecked() {
		return EditChecked;
	}

	public void setEditChecked(boolean editCheck) {
		this.EditChecked = editCheck;
	}
	
}
