/*
 * Shows one business's details and a map marker for it. onCreate reads the intent extras. When a
 * BusinessID is given, an AsyncTask fetches the business record as a JSON array and fills the text
 * views and reservation controls on the UI thread, while ImageDownloader loads the logo. Otherwise
 * the title, address and city come straight from the extras and DownloadImageTask loads the image
 * through loadImageFromNetwork. The lat and long extras place one marker and center the map. The
 * back button and the hardware Back key both finish, and they also end the process when the
 * isCalledBack preference is "true".
 */
package com.meltevel.eexits;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.readystatesoftware.maps.TapControlledMapView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessDetail extends MapActivity {
	
	TapControlledMapView mapview;
	ProgressBar WaitLoad;
	String city ="";
	String title="";
	/**
	 * Filled from the fetched record. These contact values are what the reservation listeners pass
	 * on to MakeReservation.
	 */
	String PhoneNumber;
	String Email;
	String Website;
	String CellNo;
	String adress ="";
	/**
	 * First holds the "url" extra. In the BusinessID branch it is normalized and prefixed before
	 * onPostExecute runs, and onPostExecute later overwrites it with the raw "Logo" field, which
	 * is the value MakeReservation receives.
	 */
	String url ="";
	String Businessid;
	String CreditLimit;
	TextView tvAdres;
	TextView tvCity;
	public ScrollView sv;
	
	ImageDownloader imageDownloader ;
	TextView tvTitle;
	/**
	 * Decimal-degree strings from the extras. They are used both for the map marker, converted to
	 * microdegrees, and for the directions URL.
	 */
	String latTo;
	String longTo;
	String BusinessInfo;
	String Street;
	String Zip;
	String BusinessSpecial;
	TextView tvZip;
	TextView tvBspecial;
	TextView tvBusinesinfo;
	TextView tvContact;
	Button backButton;
	Button getDirection;
	Button btnMakeReservation;
	/**
	 * A value of "1" together with CreditLimit above 5 makes the reservation button and contact
	 * link visible.
	 */
	String isMakeReservation ="";
	String businessDirection;
	RelativeLayout relativeLayout;
	String map;
	TextView tvBusinessDirection;
	
	/**
	 * Set by loadImageFromNetwork on a background thread. It keeps its previous value, null at
	 * first, when a download fails.
	 */
	public Bitmap bitmap;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_detail);
		
		
		tvAdres=(TextView)findViewById(R.id.businesd_tv_adresset);
		tvCity=(TextView)findViewById(R.id.businesd_tv_cityset);
		tvZip=(TextView)findViewById(R.id.businesd_tv_zipset);
		tvBusinesinfo=(TextView)findViewById(R.id.businesd_tv_businesinfoset);
		tvBspecial=(TextView)findViewById(R.id.businesd_tv_bspecialset);
		tvTitle=(TextView)findViewById(R.id.businesd_tv_title);
		tvBusinessDirection=(TextView)findViewById(R.id.businesd_businessdirectionset);
		
		// The img field is declared further down but is assigned here, before either image
		// download can use it.
		img=(ImageView)findViewById(R.id.businesd_iv_img);
		
		btnMakeReservation=(Button)findViewById(R.id.basicsearch_bMakeReservation_Reservation);
		
		tvContact=(TextView)findViewById(R.id.businessdetail_tv_ContactBusiness);
		
		backButton=(Button)findViewById(R.id.businessDetail_bback_back);
		relativeLayout=(RelativeLayout)findViewById(R.id.Rl_NewRecordbusinessDirection);
		WaitLoad =(ProgressBar)findViewById(R.id.businessdetail_progressbar);
		
		// The reservation controls stay hidden unless the fetched record enables them in
		// onPostExecute.
		btnMakeReservation.setVisibility(View.INVISIBLE);
		tvContact.setVisibility(View.INVISIBLE);
		
		getDirection=(Button)findViewById(R.id.btnGetDirection);
		mapview = (TapControlledMapView)findViewById(R.id.mapview_business);
		sv=(ScrollView)findViewById(R.id.sv1);
        
        
		imageDownloader = new ImageDownloader();
		Bundle bConn = this.getIntent().getExtras();
    	if(bConn != null)
    	{
    		url= bConn.getString("url").toString(); 
    		Businessid= bConn.getString("BusinessID"); 
    		businessDirection =bConn.getString("businessDirection");
    		String WhichSearch = bConn.getString("WhichSearch");
    		
    		// A "nearby" search hides the layout that holds the business direction text.
    		if(WhichSearch != null){
    			if(WhichSearch.equals("nearby")){
    				relativeLayout.setVisibility(View.GONE);
    			}
    			
    		}
    		
    		latTo=bConn.getString("lat");
    		longTo=bConn.getString("long");
    		

    		// With a BusinessID the details come from the backend; without one they come only from
    		// the extras.
    		if(Businessid != null){
    			WaitLoad.setVisibility(View.VISIBLE);
            	// The request runs off the UI thread. onPostExecute fills the views on the UI thread,
            	// after onCreate has returned, so the layout and progress bar show first.
            	new AsyncTask<Void, Void, JSONArray>() {
                    @Override
                    protected JSONArray doInBackground(Void... params) {
                    	// The id is appended as is to the query string.
                    	String path="http://app-backend.example/BusinessDetailsHandler.ashx?action=Details&BusinessID="+Businessid;
            			
                    		return JSONFunction.getJSONResponce(path);
                    }

                    @Override
                    protected void onPostExecute(JSONArray jarray) {
                    		try
                    		{
                    			// Each array element overwrites the same fields, so the last
                    			// element wins. An empty array leaves the fields as they were, and
                    			// a null array throws here and lands in the catch.
                    			for(int i=0;i<jarray.length();i++)
                    			{
                    					JSONObject json1 = jarray.getJSONObject(i);
                    					BusinessSpecial=json1.getString("BusinessSpecial");
                    					Street=json1.getString("Street");
                    					Zip=json1.getString("ZIP");
                    					
                    					BusinessInfo=json1.getString("BusinessPoints");
                    					city=json1.getString("City");
                    					title=json1.getString("Name");
                    					isMakeReservation=json1.getString("IsClickThru");
                    					
                    					PhoneNumber=json1.getString("PhoneNo");
                    					Email=json1.getString("Email");
                    					Website=json1.getString("Website");
                    					url=json1.getString("Logo");
                    					CellNo=json1.getString("CellNo");
                    					CreditLimit=json1.getString("CreditLimit");
                    			}
                    		}
                    		catch(Exception e)
                    		{
                    			// After any failure the fields keep their earlier values, and the
                    			// views below are still filled and the progress bar hidden.
                    			e.printStackTrace();
                    		}
                    		// The name may contain HTML markup, so it is rendered rather than
                    		// shown as raw text.
                    		tvTitle.setText(Html.fromHtml(title));
                    		tvAdres.setText(Street);
        					tvCity.setText(city);
        					tvZip.setText(Zip);
        					tvBspecial.setText(BusinessSpecial);
        					tvBusinesinfo.setText(BusinessInfo);
        					tvBusinessDirection.setText(businessDirection);
        					
        					if(isMakeReservation!= null){
        						// For example, IsClickThru " 1 " trims to "1", and a CreditLimit
        						// of "10" parses to 10.0, which is above 5, so both controls show.
        						// A CreditLimit of "5" keeps them hidden.
        						if(isMakeReservation.trim().equals("1") && Double.parseDouble(CreditLimit)>5){
        							btnMakeReservation.setVisibility(View.VISIBLE);
            						tvContact.setVisibility(View.VISIBLE);
        						}
        						
        						
        						
            					btnMakeReservation.setOnClickListener(new View.OnClickListener() {
        			   	            public void onClick(View v) {
        			   	            	
        			   	            	// Both listeners send the same extras. The bundle keys,
        			   	            	// including "WebSite", are what MakeReservation looks up.
        			   	            	Intent i =new Intent(BusinessDetail.this,MakeReservation.class);
        								Bundle b = new Bundle();
        							    	b.putString("title",title);
        							    	b.putString("PhoneNumber",PhoneNumber);
        							    	b.putString("Email",Email);
        							    	b.putString("WebSite",Website);
        							    	b.putString("url",url);
        							    	b.putString("CellNo",CellNo);
        							    	i.putExtras(b);
        							startActivity(i);
        			   	            	}   });
            					
            					tvContact.setOnClickListener(new View.OnClickListener() {
        			   	            public void onClick(View v) {
        			   	            	
        			   	            	Intent i =new Intent(BusinessDetail.this,MakeReservation.class);
        								Bundle b = new Bundle();
        							    	b.putString("title",title);
        							    	b.putString("PhoneNumber",PhoneNumber);
        							    	b.putString("Email",Email);
        							    	b.putString("WebSite",Website);
        							    	b.putString("url",url);
        							    	b.putString("CellNo",CellNo);
        							    	i.putExtras(b);
        							startActivity(i);
        			   	            	}   });
            					
            					
        					}
        					
        				
        					
        					// Reached on success and after a caught exception alike, so the
        					// spinner always goes away once the response is handled.
        					WaitLoad.setVisibility(View.GONE);
        			}
        			}.execute();

    			url=url.replace("~\\", "/");
            	url=url.replace("\\", "/");
            	url=url.replace("./", "/");
            	url="http://app-backend.example"+url;
            	Log.e("url",url);
            	imageDownloader.download(url, img);
    		
    		}
    		else
    		{
    			// With no BusinessID, the direction section is hidden, the text comes from the
    			// extras and the fields that only the backend supplies are cleared.
    			relativeLayout.setVisibility(View.GONE);
    			title =bConn.getString("title").toString();
        		url=bConn.getString("url").toString();
        		city =bConn.getString("city").toString();
        		adress=bConn.getString("streetAddress").toString();
				tvTitle.setText(Html.fromHtml(title));
    			tvAdres.setText(adress);
				tvCity.setText(city);
				tvZip.setText("");
				tvBspecial.setText("");
				tvBusinesinfo.setText("");
				// This branch passes the url extra to DownloadImageTask without the path
				// normalization applied above.
				new DownloadImageTask().execute(url);
    		}
    		
		}

    	backButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) { 
	            	// The default "" means a missing preference counts as not "true". killProcess
	            	// after finish ends the whole app process, not just this screen.
	            	if((PreferenceManager.getDefaultSharedPreferences(BusinessDetail.this).getString("isCalledBack", "")).equals("true"))
		    		{
		    			finish();
		    			android.os.Process.killProcess(android.os.Process.myPid());
		    		}
		    		finish();
	        	  
	            }});
    	
    	
    	getDirection.setOnClickListener(new View.OnClickListener() {
 	            public void onClick(View v) {  
 	            	
 	            // The start point is Main's current position and the destination is this
 	            // business's extras. The intent is aimed directly at the Maps app activity.
 	            String uri = "http://maps.google.com/maps?saddr="+Main.currentLat+","+Main.currentLong+"&daddr="+latTo+","+longTo;
 	            	
 	            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
 					              Uri.parse(uri));
 					              intent.setClassName("com.google.android.apps.maps",
 					              "com.google.android.maps.MapsActivity");
 					              startActivity(intent);
 	            }
    	});    
    	
    	// GeoPoint takes integer microdegrees. For example, "40.7128" becomes 40712800, and the
    	// cast truncates any further decimals.
    	GeoPoint point = new GeoPoint((int) (Double.parseDouble(latTo) * 1000000), (int) (Double.parseDouble(longTo) * 1000000));
   	 	OverlayItem overlayitem = new OverlayItem(point, title, city);
		List<Overlay> mapOverlays = mapview.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.location_indicator_blue);
		// The overlay holds the single marker item, drawn with the blue location icon.
		MItemizedOverlay itemizedoverlay = new MItemizedOverlay(drawable,this);	
		itemizedoverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedoverlay);
		MapController mc = mapview.getController();
   	 	
   		
   		// The zoom is set first, then the view pans to the marker.
   		mc.setZoom(10); // Fixed Zoom Level
   		// Gradually moves the map center to the business location
   		mc.animateTo(point);
				    	
    	}
	
	ImageView img;
	@Override
    protected boolean isRouteDisplayed() {
    // Required by MapActivity. No route is drawn on this map.
    return false;
    }
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		  int action = ev.getAction();
		  switch (action) {
		    case MotionEvent.ACTION_DOWN:
		    	mapview.requestDisallowInterceptTouchEvent(true);
		    	mapview.requestFocus();
		    	
		    	
		      break;

		    case MotionEvent.ACTION_UP:
		    	mapview.requestDisallowInterceptTouchEvent(true);
		    	mapview.requestFocus();
		    	
		      break;
		  }
		  super.onTouchEvent(ev);

		  return true;
		}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Back finishes the screen, but the key is still passed to the superclass afterwards.
    	if (keyCode == KeyEvent.KEYCODE_BACK) 
    	{
            
    		if((PreferenceManager.getDefaultSharedPreferences(this).getString("isCalledBack", "")).equals("true"))
    		{
    			Log.e("in caal", "errorrr");
    			finish();
    			android.os.Process.killProcess(android.os.Process.myPid());
    		}
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);

    }
	
	 /**
	  * The URL content is read as a stream and decoded into the bitmap field. On a malformed URL
	  * or an I/O error the exception is printed and the field's previous value is returned.
	  */
	 private Bitmap loadImageFromNetwork(String url)
	    {
	    
	        try {
				InputStream is = (InputStream) new URL(url).getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        return bitmap;
	    }
	 
	 /**
	  * The download runs off the UI thread, and onPostExecute sets the result on img on the UI
	  * thread, even when the result is null.
	  */
	 class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		    protected Bitmap doInBackground(String... urls) {
			
				return loadImageFromNetwork(urls[0]);
		    }

		    protected void onPostExecute(Bitmap result) {
		    	img.setImageBitmap(result);

				
		    }
		}
	}
