package com.meltevel.eexits;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row per interstate name, shown in the row layout's tv_interstate_name.
 */
public class AllInterStateAdapter extends ArrayAdapter<String> {

	public AllInterStateAdapter(Context ctx, int viewResourceId, ArrayList<String> interstateNames) {
		super(ctx, viewResourceId, R.id.tv_interstate_name, interstateNames);
	}
}
