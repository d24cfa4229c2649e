/*
 * Keeps the pins in a list that the ItemizedOverlay base reads through size and createItem,
 * drawing each with the marker given to the constructor.
 */
package com.meltevel.eexits;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The pins that BusinessDetail puts on its map, all drawn with one marker.
 */
public class MItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();

	public MItemizedOverlay(Drawable defaultMarker, Context context) {
		super(defaultMarker);
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate has to follow each add; without it the base keeps its old item count and the
		// new pin is not drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}
}
