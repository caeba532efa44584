// Stand-in for Baidu location's BDLocation: plain stand-in wrapping an android.location.Location (coordinates as the platform gives them).
package com.baidu.location;

import android.location.Location;

/**
 * Raw platform coordinates, without Baidu's coordinate-type conversion.
 */
public class BDLocation {
	private final double latitude, longitude;

	public BDLocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}

	public double getLatitude() { return latitude; }

	public double getLongitude() { return longitude; }
}
