// Stand-in for the share SDK's UFriend (not served by any registry): a friend on a platform account.
package com.umeng.socialize.bean;

public class UFriend {

	/** The platform account whose friend this is. */
	public final String platformId;

	public final String name;

	private final Pinyin pinyin = new Pinyin();

	public UFriend(String platformId, String name, String initials) {
		this.platformId = platformId;
		this.name = name;
		this.pinyin.initials = initials;
	}

	public Pinyin getPinyin() {
		return pinyin;
	}

	public static class Pinyin {
		public String initials;
	}
}
