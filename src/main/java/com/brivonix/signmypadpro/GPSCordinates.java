/*
 * Holds one location fix as mutable fields with no validation. Only latitude, longitude and place
 * name can be read back. The place name starts empty, which DocumentSaver treats as unnamed and
 * replaces with the coordinates.
 */
package com.brivonix.signmypadpro;

public class GPSCordinates{
	
	private double latitude = 0, longitude = 0, altitude = 0, accuracy = 0;
	private long timestamp;
	private String placeName = "";
	
	public final void setLatitude(double value) {
		this.latitude = value;
    }

	public final double getLatitude() {
        return latitude;
    }
    
    public final void setLongitude(double value) {
		this.longitude = value;
    }

	public final double getLongitude() {
        return longitude;
    }
    
    public final void setAltitude(double value) {
		this.altitude = value;
    }
    
    public final void setAccuracy(double value) {
		this.accuracy = value;
    }
    
    public final void setTimestamp(long value) {
		this.timestamp = value;
    }
    
    public final void setPlaceName(String value) {
		this.placeName = value;
    }

	public final String getPlaceName() {
        return placeName;
    }
}
