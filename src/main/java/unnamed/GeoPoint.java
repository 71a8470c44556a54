/*
 * Mutable latitude/longitude pair whose coordinates default to 0, 0.
 */
package unnamed;

//---
public class GeoPoint 
{         
	protected double latitude  = 0 ; //Y
	protected double longitude = 0 ; //X


	//---
	public GeoPoint() {}
	
	
	//---
	public GeoPoint(double latitude, double longitude) 
	{
		this.latitude  = latitude;
		this.longitude = longitude;
	}


	//---
	public final double getLatitude() 
	{
		return this.latitude;
	}


	//---
	public final double getLongitude() 
	{
		return this.longitude;
	}
	
	
	//---
	public void setLatLon(double lat, double lon)
	{
		this.latitude = lat;
		this.longitude = lon;
	}


	//---
	public String toString() 
	{
		// Longitude comes first, as x then y: latitude 51.5 and longitude -0.1 print as "(-0.1,
		// 51.5)".
		return "(" + this.longitude + ", " + this.latitude + ")";
	}
}
