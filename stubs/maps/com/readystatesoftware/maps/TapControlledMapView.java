/*
 * Stand-in for android-mapviewballoons' TapControlledMapView: the stand-in MapView, nothing more.
 */
package com.readystatesoftware.maps;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.MapView;

public class TapControlledMapView extends MapView {
	public TapControlledMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
