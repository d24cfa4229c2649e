/*
 * Builds one list row per exit id, showing the id and filling icon slots with images chosen by the
 * CategoryID strings stored for that exit. Rows are paired with category maps by position, so the
 * map list must be in the same order and at least as long as the exit list. Each getView call
 * inflates a fresh row and rebinds the shared exitName and imgView fields to it before filling
 * them.
 */
package com.meltevel.eexits;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class NearestInterstateAdapter extends ArrayAdapter<String> {
	private ArrayList<String> mArray;
	public Context myCtx;
	private int mViewResourceId;
	double currentValues;
	private LayoutInflater mInflater;
	TextView interstateName = null, exitName;
	private ImageView imgView[];
	private ArrayList<HashMap<String, ArrayList<String>>> categoriesOnExits;
	/**
	 * Indexed directly by a CategoryID: id 0 picks red_dot and id n picks imgN, for ids 0 to 17.
	 */
	private int[] img = new int[]{R.drawable.red_dot, R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11, R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15, R.drawable.img16, R.drawable.img17};

    public NearestInterstateAdapter(Context ctx, int viewResourceId,
			ArrayList<String> distinctExit, ArrayList<HashMap<String, ArrayList<String>>> categoriesOnExit) {
		super(ctx, viewResourceId, distinctExit);
		myCtx = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mArray = distinctExit;
		mViewResourceId = viewResourceId;
		categoriesOnExits = categoriesOnExit;

	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public String getItem(int position) {
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every call inflates a new row.
		View v = mInflater.inflate(mViewResourceId, null);
		initializeImageViews(v);
		try {
			if (mArray.size() > 0) {
				exitName.setText(mArray.get(position));
				// categoriesOnExits.get(position) must exist, since rows and category maps are
				// paired by position.
				for (int i = 0; i < categoriesOnExits.get(position).size(); i++) {
					String exitId= mArray.get(position);
					// Null when the map at this position has no entry for this exit, and the row
					// then shows no icons.
					ArrayList<String> catarr = categoriesOnExits.get(position).get(exitId);
					if (catarr!= null) {
						for (int j = 0; j < catarr.size(); j++) {
							// The j-th category of the exit fills the j-th of 17 slots; e.g.
							// categories ["3","7"] put img3 in slot 0 and img7 in slot 1.
							imgView[j].setBackgroundResource(img[Integer.valueOf(catarr.get(j))]);
							}
					}
					
				}
			} else {
				Toast.makeText(myCtx, "No data", 2000).show();
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return v;
	}

	public void setCategoryIcon(int i) {
		switch (i) {
		}
	}

	/**
	 * getView must call this before writing to exitName or imgView, since those fields are bound
	 * to the newly inflated row.
	 */
	public void initializeImageViews(View v) {
		exitName = (TextView) v.findViewById(R.id.txt_exit_name);
		imgView = new ImageView[17];
		imgView[0] = (ImageView) v.findViewById(R.id.img1);
		imgView[1] = (ImageView) v.findViewById(R.id.img2);
		imgView[2] = (ImageView) v.findViewById(R.id.img3);
		imgView[3] = (ImageView) v.findViewById(R.id.img4);
		imgView[4] = (ImageView) v.findViewById(R.id.img5);
		imgView[5] = (ImageView) v.findViewById(R.id.img6);
		imgView[6] = (ImageView) v.findViewById(R.id.img7);
		imgView[7] = (ImageView) v.findViewById(R.id.img8);
		imgView[8] = (ImageView) v.findViewById(R.id.img9);
		imgView[9] = (ImageView) v.findViewById(R.id.img10);
		imgView[10] = (ImageView) v.findViewById(R.id.img11);
		imgView[11] = (ImageView) v.findViewById(R.id.img12);
		imgView[12] = (ImageView) v.findViewById(R.id.img13);
		imgView[13] = (ImageView) v.findViewById(R.id.img14);
		imgView[14] = (ImageView) v.findViewById(R.id.img15);
		imgView[15] = (ImageView) v.findViewById(R.id.img16);
		imgView[16] = (ImageView) v.findViewById(R.id.img17);

	}

}
