/*
 * Shows one business's contact details from the intent extras and turns each into an action:
 * tapping the phone number places a call, the email opens a mail chooser, the website opens a
 * browser and the cell number opens an SMS composer. A call-state listener registered in onCreate
 * and removed in onDestroy watches for a call this screen started; when that call returns to idle
 * it relaunches the app's launch screen. The callStarted field is the flag shared between the
 * phone tap and the listener.
 */
package com.meltevel.eexits;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class MakeReservation extends Activity {
	TextView tvphone,tvEmail,tvWebsite,tvMessage,tvtitle;
     Button backButton;
     ImageView img;
     private ImageDownloader imageDownloader;
     String phonenumber,website,email,title,url,CellNo,message;
     PhoneCallListener phoneListener;
     /**
      * Set only by the phone tap and cleared by the listener after the relaunch, so calls placed
      * elsewhere do not trigger it.
      */
     boolean callStarted = false;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_reservation);
        
        tvphone=(TextView) findViewById(R.id.reservation_tv_PhoneNumberDetail);
        tvEmail=(TextView) findViewById(R.id.reservation_tv_EmailDetail);
        tvWebsite=(TextView) findViewById(R.id.reservation_tv_WebsiteDetail);
        tvMessage=(TextView) findViewById(R.id.reservation_tv_TextMessageDetail);
        tvtitle=(TextView) findViewById(R.id.reservation_textview_title);
        backButton=(Button) findViewById(R.id.makereservation_bback_back);
        img=(ImageView) findViewById(R.id.reservation_imglist_urlimg);
        imageDownloader = new ImageDownloader();
      
        phoneListener = new PhoneCallListener();
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

  		// When extras exist, all six keys must be present, since toString is called on each value.
  		Bundle extras=MakeReservation.this.getIntent().getExtras();
  		if (extras!=null) {
  			phonenumber=extras.getString("PhoneNumber").toString();
  			website=extras.getString("WebSite").toString();
  			email=extras.getString("Email").toString();
  			title=extras.getString("title").toString();
  			url=extras.getString("url").toString();
  			CellNo=extras.getString("CellNo").toString();
  			tvphone.setText(phonenumber);
  			tvEmail.setText(email);
  			tvWebsite.setText(website);
  			tvMessage.setText(CellNo);
  			// An empty cell number hides the message row, so its SMS tap cannot be reached.
  			if (CellNo.length()<1) {
				tvMessage.setVisibility(View.GONE);
			}
  			tvtitle.setText(title);
  			// Order matters: ~\images\a.jpg first becomes /images\a.jpg, then /images/a.jpg,
  			// before the host is prefixed; swapping the two replaces would leave ~/images/a.jpg.
  			url=url.replace("~\\", "/");
  	    	url=url.replace("\\", "/");
  	    	url="http://directory.example"+url;
  	    	imageDownloader.download(url,img);

  		}
  		
  		
  		tvMessage.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					 // Setting SMS body and number
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					// Prefills the message body with fixed text.
					sendIntent.putExtra("sms_body", "default content");
					sendIntent.setData(Uri.parse("smsto:" + tvMessage.getText()));
					sendIntent.setType("vnd.android-dir/mms-sms");
					// setType clears the smsto: data, so the number also goes in the address extra.
					sendIntent.putExtra("address", tvMessage.getText().toString());
					sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					sendIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(sendIntent);
				} catch (Exception e) {
					Toast.makeText(getApplicationContext(), "SMS faild, please try again later!", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});
  		
  		
    	tvphone.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
		        TelephonyManager TM = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				// Without a phone radio the tap only makes the number unclickable; no call is
				// attempted.
				if(TM.getPhoneType()==TelephonyManager.PHONE_TYPE_NONE) {
					tvphone.setClickable(false);
				}else{
					// ACTION_CALL dials at once without a confirm step and needs the CALL_PHONE
					// permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + tvphone.getText()));
					// Set before startActivity so the flag is already true when the listener sees
					// OFFHOOK.
					callStarted = true;
					startActivity(callIntent);
				}
			}
		});
        tvEmail.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				Intent email = new Intent(Intent.ACTION_SEND);
				// EXTRA_EMAIL expects an array of addresses, here the single displayed one.
				email.putExtra(Intent.EXTRA_EMAIL, new String[] { tvEmail.getText().toString() });		
				email.putExtra(Intent.EXTRA_SUBJECT, "E-Exit");
				email.putExtra(Intent.EXTRA_TEXT, "message");
				// The rfc822 type narrows the chooser to apps that handle mail.
				email.setType("message/rfc822");
				email.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
				
			}
		});
        
        tvWebsite.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse("http://"+tvWebsite.getText().toString()));
				startActivity(viewIntent);
			}
		});
        backButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				MakeReservation.this.finish();
			}
		});

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call listener registered in onCreate ends with the screen.
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

	 private class PhoneCallListener extends PhoneStateListener 
	    {
	        private boolean isPhoneCalling = false;
	        
	        String LOG_TAG = "LOGGING 123";

	 
	        @Override
	        public void onCallStateChanged(int state, String incomingNumber)
	         {
	            if (TelephonyManager.CALL_STATE_RINGING == state) 
	            {
	                // phone ringing
	                Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
	            
	            }
	            
	            if (TelephonyManager.CALL_STATE_OFFHOOK == state) 
	            {
	                // active
	                Log.i(LOG_TAG, "OFFHOOK");

	                // OFFHOOK also follows an answered incoming call; copying callStarted means
	                // only a call started from this screen leads to the relaunch.
	                isPhoneCalling = callStarted;
	            }
	         
	            if (state == TelephonyManager.CALL_STATE_IDLE) 
	            {
	                // run when class initial and phone call ended, 
	                // need detect flag from CALL_STATE_OFFHOOK
	                Log.i(LOG_TAG, "IDLE");
	                
	                if (isPhoneCalling) 
	                {

	                    Log.i(LOG_TAG, "restart app");

	                    // restart app
	                    Intent i = getBaseContext().getPackageManager()
	                            .getLaunchIntentForPackage(
	                                    getBaseContext().getPackageName());
	                    // CLEAR_TOP brings back an existing launch screen and removes the screens
	                    // above it in the task.
	                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(i);

	                    // Both flags are cleared so a later idle state does not relaunch again.
	                    isPhoneCalling = false;
	                    callStarted = false;
	                }

	            }
	        }
	    }
}
