package com.melvenix.fishingpoints.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import com.google.gson.annotations.SerializedName;

/**
 * A location with float coordinates, an accuracy, a label and an optional value. hasCoordinates
 * separates a real (0,0) from "not set".
 */
public class FP_Location_Legacy extends Locations_Legacy {

	@SerializedName("fpl_lt") private float latitude;
	@SerializedName("fpl_ln") private float longitude;
	@SerializedName("fpl_a") private float accuracy;
	/**
	 * Carries no SerializedName key, unlike the other fields.
	 */
	private boolean hasCoordinates;
	@SerializedName("fpl_o1") private String label = "";
	@SerializedName("fpl_o2") private float optionalValue = 0;

	public FP_Location_Legacy() {
		latitude = 0;
		longitude = 0;
		accuracy = 0;
		hasCoordinates = false;

		label = "";
		optionalValue = 0;

		int iconID = icons.IdGenerator.nextIconId();
		setIcon(iconID);
	}
	/**
	 * The base class reads its fields first. The rest must follow writeToParcel's order: label,
	 * optionalValue, lat, lon, accuracy, flag.
	 */
	protected FP_Location_Legacy(Parcel in) {
		super(in);
		latitude = 0;
		longitude = 0;
		accuracy = 0;
		hasCoordinates = false;
		label = in.readString();
		optionalValue = in.readFloat();
		latitude = in.readFloat();
		longitude = in.readFloat();
		accuracy = in.readFloat();
		hasCoordinates = in.readInt() == 1;
	}
	/**
	 * Coordinates are floats. Near latitude 45 a float step is 2^-18 ≈ 3.8e-6 degrees, about 0.4
	 * m.
	 */
	public FP_Location_Legacy(float latitude, float longitude) {

		super();

		this.latitude = 0;
		this.longitude = 0;
		this.accuracy = 0;
		hasCoordinates = false;

		this.latitude = latitude;
		this.longitude = longitude;
		hasCoordinates = true;

		setCreatedDate(System.currentTimeMillis());

		int iconID = icons.IdGenerator.nextIconId();
		setIcon(iconID);
	}

	public FP_Location_Legacy(String snippet, int type, long millis, float lat, float lon) {
		super(snippet, type, millis, 0);
		this.accuracy = 0;
		this.latitude = lat;
		this.longitude = lon;
		this.hasCoordinates = true;
	}

	public boolean hasCoordinates() { return hasCoordinates; }
	/**
	 * Zeroing alone would look like a real point at (0,0), so the flag is cleared too.
	 */
	public void clearCoordinates() { this.latitude = 0; this.longitude = 0; hasCoordinates = false; }
	public void setAccuracy(float acc) { this.accuracy = acc; }
	public void setCoordinates(float lat, float lon) { this.latitude = lat; this.longitude = lon; this.hasCoordinates = true; }
	public void setLabel(String label) { this.label = label; }
	public void setCoordinateOptional1(String coordinateOptional1) { setLabel(coordinateOptional1); }
	public void setOptionalValue(float optionalValue) { this.optionalValue = optionalValue; }
	public void setCoordinateOptional2(float coordinateOptional2) { setOptionalValue(coordinateOptional2); }
	public float getAccuracy() { return accuracy; }
	public float[] getCoordinatesArray() { return new float[]{latitude, longitude}; }
	public LatLng getLatLng() { return new LatLng(latitude, longitude); }
	public float getLatitude() { return latitude; }
	public float getLongitude() { return longitude; }
	public String getLabel() { return label; }
	public String getCoordinateOptional1() { return label; }
	public float getOptionalValue() { return optionalValue; }
	public float getCoordinateOptional2() { return optionalValue; }
	/**
	 * An accuracy of zero or below counts as no accuracy.
	 */
	public boolean hasAccuracy() { return this.accuracy > 0; }
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(label);
		dest.writeFloat(optionalValue);
		dest.writeFloat(latitude);
		dest.writeFloat(longitude);
		dest.writeFloat(accuracy);
		dest.writeInt(hasCoordinates ? 1 : 0);
	}

	public static final Parcelable.Creator<FP_Location_Legacy> CREATOR = new Parcelable.Creator<FP_Location_Legacy>() {
		@Override
		public FP_Location_Legacy createFromParcel(Parcel in) {
			return new FP_Location_Legacy(in);
		}

		@Override
		public FP_Location_Legacy[] newArray(int size) {
			return new FP_Location_Legacy[size];
		}
	};


}
