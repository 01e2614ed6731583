/*
 * Holds one designer entry as five string fields, read-only through getters and filled by field
 * name from JSON, and lets it travel between components as a Parcelable.
 */
package com.seltaro.visionmagazine.designer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设计师，字段名与服务器JSON一致(Gson按字段名解析)
 */
public class Designer implements Parcelable {
	private String image_url; // 图片地址
	private String title; // 标题
	private String content; // 内容
	private String url; // 分享链接
	private String contenturl; // 详情页地址

	public String getImage_url() {
		return image_url;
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
		// The write order here must match the read order in createFromParcel; swapping two lines
		// would silently move values between fields.
		dest.writeString(image_url);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeString(contenturl);
	}

	public static final Parcelable.Creator<Designer> CREATOR = new Parcelable.Creator<Designer>() {
		@Override
		public Designer createFromParcel(Parcel source) {
			// Fields are assigned directly since there are no setters; a field written as null
			// reads back as null.
			Designer designer = new Designer();
			designer.image_url = source.readString();
			designer.title = source.readString();
			designer.content = source.readString();
			designer.url = source.readString();
			designer.contenturl = source.readString();
			return designer;
		}

		@Override
		public Designer[] newArray(int size) {
			return new Designer[size];
		}
	};
}
