package com.solvitix.GPS;

import unnamed.AbstractMovable;

/**
 * Stand-in for the phone's GPS receiver, which the MIDlet loads by this name
 * (VicinityNews.loadGpsLocation). It has one fixed fix, read at construction from the system
 * properties gps.latitude and gps.longitude (decimal degrees), which the start command sets.
 * visible = has a fix: a missing value, one that is not a number or out of range gives no fix.
 */
public final class GPSLocationPassive extends AbstractMovable {

	public GPSLocationPassive() {
		try {
			latitude = degrees("gps.latitude", Double.NaN);
			longitude = degrees("gps.longitude", Double.NaN);
			visible = Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
		} catch (NumberFormatException e) {
			visible = false;
		}
		if (!visible) {
			latitude = 0;
			longitude = 0;
		}
	}

	private static double degrees(String property, double fallback) {
		String value = System.getProperty(property);
		return value == null ? fallback : Double.parseDouble(value.trim());
	}
}
