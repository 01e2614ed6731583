/*
 * Holds one product as eight strings with getters and setters for filling it field by field, and
 * is Parcelable so it can be passed between components. Image width and height are kept as text,
 * and count starts at "0" for a product built by the constructor until setCount replaces it.
 */
package com.seltaro.visionmagazine.goods;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品(由JsonReader逐个字段填充)
 */
public class Goods implements Parcelable {
	private String goodsid; // 商品ID
	private String goodsname; // 商品名称
	private String width; // 图片宽度
	private String height; // 图片高度
	private String goodsimage; // 商品图片地址
	private String price; // 价格
	private String url; // 商品页面地址
	private String count = "0"; // 该列表的商品总数

	public Goods() {
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getGoodsimage() {
		return goodsimage;
	}

	public void setGoodsimage(String goodsimage) {
		this.goodsimage = goodsimage;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * 实现Parcelable接口
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the contract with createFromParcel; a new field must be added at the
		// same place in both.
		dest.writeString(goodsid);
		dest.writeString(goodsname);
		dest.writeString(width);
		dest.writeString(height);
		dest.writeString(goodsimage);
		dest.writeString(price);
		dest.writeString(url);
		dest.writeString(count);
	}

	public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
		@Override
		public Goods createFromParcel(Parcel source) {
			// The no-argument constructor sets count to "0" first, then the parcel value
			// overwrites it, so a null count that was written comes back null.
			Goods goods = new Goods();
			goods.goodsid = source.readString();
			goods.goodsname = source.readString();
			goods.width = source.readString();
			goods.height = source.readString();
			goods.goodsimage = source.readString();
			goods.price = source.readString();
			goods.url = source.readString();
			goods.count = source.readString();
			return goods;
		}

		@Override
		public Goods[] newArray(int size) {
			return new Goods[size];
		}
	};
}
