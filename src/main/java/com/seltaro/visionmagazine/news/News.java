/*
 * Holds one news item as six string fields, filled from JSON by field name and exposed through
 * getters only, and passes it between components as a Parcelable.
 */
package com.seltaro.visionmagazine.news;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯，字段名与服务器JSON一致(Gson按字段名解析)
 */
public class News implements Parcelable {
	private String type; // 类别: 1手工 2创意 3艺术
	private String image; // 图片地址
	private String title; // 标题
	private String content; // 内容
	private String url; // 分享链接
	private String contenturl; // 详情页地址

	public String getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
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
		dest.writeString(type);
		dest.writeString(image);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(contenturl);
	}

	public static final Parcelable.Creator<News> CREATOR = new Parcelable.Creator<News>() {
		@Override
		public News createFromParcel(Parcel source) {
			// Fields are assigned directly as there are no setters; type comes back as the same
			// string that was written.
			News news = new News();
			news.type = source.readString();
			news.image = source.readString();
			news.title = source.readString();
			news.content = source.readString();
			news.url = source.readString();
			news.contenturl = source.readString();
			return news;
		}

		@Override
		public News[] newArray(int size) {
			return new News[size];
		}
	};
}
