// Stand-in for Baidu location's LocationClientOption: plain stand-in; mode and coordinate type are only kept.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Baidu also defines Battery_Saving and Device_Sensors modes.
	 */
	public enum LocationMode { Hight_Accuracy }

	LocationMode mode = LocationMode.Hight_Accuracy;
	String coorType;
	int scanSpan;

	public void setLocationMode(LocationMode mode) { this.mode = mode; }

	public void setCoorType(String coorType) { this.coorType = coorType; }

	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
}
