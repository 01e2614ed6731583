// Stand-in for the share SDK's ULocationCreator (not served by any registry): reads a ULocation back from a Parcel.
package com.umeng.socialize.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ULocationCreator implements Parcelable.Creator<ULocation> {

	@Override
	public ULocation createFromParcel(Parcel source) {
		return new ULocation(source);
	}

	@Override
	public ULocation[] newArray(int size) {
		return new ULocation[size];
	}
}
