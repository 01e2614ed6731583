/*
 * Wraps a latitude/longitude pair that round-trips through a "(longitude,latitude)" string and an
 * Android Parcel; both factories return null instead of throwing on bad input.
 */
package com.umeng.socialize.bean;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class ULocation implements Parcelable{
	
	private double latitude;
	
	private double longitude;
	
	public ULocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public static ULocation build(String locationString) {		
		
		ULocation ulocation = null;
		try {
			// Strips the first and last characters and splits on the comma, so "(10.5,20.25)"
			// gives longitude 10.5 and latitude 20.25.
			String coordinates = locationString.substring(1, locationString.length() - 1);
			String parts[] = coordinates.split(",");
			ulocation = new ULocation(Double.parseDouble(parts[1]), Double.parseDouble(parts[0]));
		} catch (Exception e) {
			// A null string, a missing comma or a non-numeric part yields null.
			ulocation = null;
		}
		
		return ulocation;
	}
	
	public static ULocation build(Location location) {
		
		ULocation ulocation = null;
		try {
			// Exactly 0 on either axis gives null, as does a null Location, whose exception is
			// caught.
			if(location.getLatitude() != 0 && location.getLongitude() != 0) {
				ulocation = new ULocation(location.getLatitude(), location.getLongitude());
			}
		}catch(Exception e) {
			
		}
		
		return ulocation;
	}
	
	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	@Override
	public String toString() {
		StringBuilder value = new StringBuilder();
		value.append("(");
		value.append(this.longitude);
		value.append(",");
		value.append(this.latitude);
		value.append(")");
		return value.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Latitude goes first; the Parcel constructor reads in the same order.
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}
	
	public static final Parcelable.Creator<ULocation> CREATOR = new ULocationCreator();
	
	ULocation(Parcel source) {
		this.latitude = source.readDouble();
		this.longitude = source.readDouble();
	}
}
