package com.meltevel.eexits;

import android.text.Html;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

public class CustomOverlayItem extends OverlayItem {

	/** The color given for this item. */
	protected String mcolor;
	/**
	 * Static, so every instance shares the title and snippet of the most recently constructed
	 * item; the superclass keeps its own per-item copies.
	 */
	protected static String mtitle;
	protected static String msnippet;
	/**
	 * Creates the item and stores its color, plain-text title and cleaned snippet.
	 * 
	 * @param point
	 *            location of the item.
	 * @param title
	 *            title, may contain HTML.
	 * @param snippet
	 *            snippet text; quotes and brackets are removed.
	 * @param color
	 *            color of the item.
	 */
	public CustomOverlayItem(GeoPoint point, String title, String snippet, String color) {
		super(point, title, snippet);
		mcolor = color;
		
		
		mtitle = Html.fromHtml(title).toString();
		// A null snippet leaves msnippet as the previous item set it. For example, ["Exit 4"]
		// becomes Exit 4.
		if(snippet != null){
		msnippet = snippet.replace("\"", "");
		msnippet=msnippet.replace("[", "").replace("]", "");
		}
	}
	
	

}
