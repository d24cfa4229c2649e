/*
 * Turns a list of string maps into search-result rows for an Android list view. For each position,
 * getView inflates a new row and binds the map's text fields. It shows the category views only
 * when whichSearch is exactly "SearchExits". It then picks an arrow drawable from the direction
 * and either hands the logo URL to ImageDownloader or shows a loading image. Because each required
 * key is read with toString, the keys Name, ExitID, InterstateName, BusinessSpecial, Direction and
 * Logo must all be present, or a NullPointerException is thrown.
 */
package com.meltevel.eexits;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResAdapter extends ArrayAdapter{
	Context context;
	/**
	 * Rows are read from this list by position; it is the same list given to the ArrayAdapter
	 * superclass.
	 */
	ArrayList<HashMap<String , String>> camimg;
	final LayoutInflater inflator;
	private ImageDownloader imageDownloader;
	/**
	 * Only the exact value "SearchExits" keeps the category views visible; a null value throws in
	 * getView.
	 */
	String whichSearch;
	public boolean mBusy = false;
	public SearchResAdapter(Context context, int textViewResourceId,ArrayList<HashMap<String , String>> objects,String whichSearch) {
		super(context,textViewResourceId,objects);
		this.context=context;
		camimg=objects;	
		this.whichSearch = whichSearch;
		inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageDownloader=new ImageDownloader();
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderI holder=new ViewHolderI();	
		// A new row is inflated on every call, so a recycled convertView is replaced rather than
		// reused.
		convertView = inflator.inflate(R.layout.search_result_list, parent,
				false);
		holder.name= (TextView) convertView.findViewById(R.id.searchresult_tv_title);
		holder.exit = (TextView) convertView.findViewById(R.id.searchr_textview_dynamicexit);
		holder.interstate = (TextView) convertView.findViewById(R.id.searchr_textview_dynamicintrstate);
		holder.descriptext = (TextView) convertView.findViewById(R.id.searchr_textview_dynamicdescrip);

		holder.directiontext = (TextView) convertView.findViewById(R.id.searchhr_textview_direction);

		holder.img= (ImageView) convertView.findViewById(R.id.searchresult_imglist_urlimg);

		holder.imgdirection = (ImageView) convertView.findViewById(R.id.searchr_iv_staticdownarrow);

		if(whichSearch.equals("SearchExits")) {
			holder.catName = (TextView) convertView.findViewById(R.id.searchr_textview_dcateValue);
		} else {
			holder.catName = (TextView) convertView.findViewById(R.id.searchr_textview_dcateValue);
			
			holder.tvcat= (TextView) convertView.findViewById(R.id.searchresult_tv_catname);
			holder.tvcat.setVisibility(View.GONE);
			holder.catName.setVisibility(View.GONE);

		}

		convertView.setTag(holder);

		HashMap<String, String> cam=camimg.get(position);
		holder.name.setText(Html.fromHtml(cam.get("Name")).toString());
		holder.exit.setText(cam.get("ExitID").toString());
		holder.interstate.setText(cam.get("InterstateName").toString());
		
		holder.descriptext.setText(cam.get("BusinessSpecial").toString());

		if(whichSearch.equals("SearchExits")) {
			// CategoryName is optional, so when it is absent the view keeps the text from its
			// layout.
			if(cam.get("CategoryName")!=null)
			{
				holder.catName.setText(cam.get("CategoryName").toString());	
			}
		}	

		holder.directiontext.setText(cam.get("Direction").toString());
		// Matching is exact and case-sensitive, so "south" or an unknown value leaves the layout's
		// default arrow.
		if (cam.get("Direction").toString().equals("South")) {
			holder.imgdirection.setImageResource(R.drawable.down_arrow);	
		} else if (cam.get("Direction").toString().equals("East")) {
			holder.imgdirection.setImageResource(R.drawable.right_arrow);
		} else if (cam.get("Direction").toString().equals("North")) {
			holder.imgdirection.setImageResource(R.drawable.up_arrow);
		} else if (cam.get("Direction").toString().equals("West")) {
			holder.imgdirection.setImageResource(R.drawable.left_arrow);
		} 



		String imgPath=cam.get("Logo").toString();

		
		// An empty Logo shows the loading drawable; otherwise "/a.png" becomes "a.png" and is then
		// prefixed.
		if(!imgPath.equals(""))
		{
			// The logo path is relative; drop its leading character and prefix the server address
			imgPath = imgPath.substring(1);
			imgPath = "http://images.example/"+imgPath;
			imageDownloader.download(imgPath,holder.img);
		}	
		else
		{
			holder.img.setImageResource(R.drawable.loading);
		}

		return convertView;

	}



	class ViewHolderI{
		TextView name;	
		TextView exit;
		TextView interstate;		
		ImageView img;
		ImageView imgdirection;
		TextView tvcat;
		TextView catName;
		TextView descriptext;
		TextView directiontext;

	}




}
