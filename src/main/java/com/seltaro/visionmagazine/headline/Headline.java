/*
 * Holds one headline item as six string fields, filled from JSON by field name and exposed through
 * getters only, and passes it between components as a Parcelable.
 */
package com.seltaro.visionmagazine.headline;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视觉精选(头条)，字段名与服务器JSON一致(Gson按字段名解析)
 */
public class Headline implements Parcelable {
	private String title; // 标题
	private String content; // 内容
	private String url; // 分享链接
	private String image; // 图片地址
	private String date; // 日期
	private String contenturl; // 详情页地址

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public String getDate() {
		return date;
	}

	public String getContenturl() {
		return contenturl;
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
		// Write order must match createFromParcel's reads one for one; a mismatch shifts values
		// into the wrong fields with no error.
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(image);
		dest.writeString(date);
		dest.writeString(contenturl);
	}

	public static final Parcelable.Creator<Headline> CREATOR = new Parcelable.Creator<Headline>() {
		@Override
		public Headline createFromParcel(Parcel source) {
			// Builds the object through the default constructor and assigns fields directly, since
			// the class has no setters.
			Headline headline = new Headline();
			headline.title = source.readString();
			headline.content = source.readString();
			headline.url = source.readString();
			headline.image = source.readString();
			headline.date = source.readString();
			headline.contenturl = source.readString();
			return headline;
		}

		@Override
		public Headline[] newArray(int size) {
			return new Headline[size];
		}
	};
}
