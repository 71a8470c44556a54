package com.solvitix.GPS;

import unnamed.AbstractMovable;

/**
 * Stand-in for the phone's GPS receiver, which the MIDlet loads by this name
 * (VicinityNews.loadGpsLocation). It has one fixed fix, read at construction from the system
 * properties gps.latitude and gps.longitude (decimal degrees; default Berlin, 52.5200, 13.4050).
 * visible = has a fix: a value that is not a number or out of range gives no fix.
 */
public final class GPSLocationPassive extends AbstractMovable {

	public GPSLocationPassive() {
		try {
			latitude = degrees("gps.latitude", 52.5200);
			longitude = degrees("gps.longitude", 13.4050);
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
