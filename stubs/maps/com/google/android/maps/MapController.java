/*
 * Stand-in for the Google Maps v1 add-on's MapController: it keeps the zoom and centre it is given
 * and moves nothing.
 */
package com.google.android.maps;

public class MapController {
	int zoom;
	GeoPoint center;

	public int setZoom(int zoomLevel) {
		zoom = zoomLevel;
		return zoom;
	}

	public void animateTo(GeoPoint point) {
		center = point;
	}
}
