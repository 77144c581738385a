/*
 * Shares an entry to a Facebook feed when its button is clicked. onClick calls login, which asks
 * for authorization only when no valid session exists. On success, LoginDialogListener stores the
 * access token and expiry in the given preferences and then calls postToWall. postToWall builds an
 * image URL and a page link from the type and number, then opens the feed dialog with the stored
 * name, caption and description. FeedDialogListener only logs the result. The context passed in
 * must be an Activity, because login casts it.
 */
package com.zenbenex.Horozodiac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FacebookConnector extends Activity implements View.OnClickListener {

    /**
     * Passed both to the Facebook instance and as the app_id feed parameter.
     */
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID"; // Replace your App ID here

    // Instance of Facebook Class
    private Facebook facebook = new Facebook(APP_ID);
    String FILENAME = "AndroidSSO_data";
    
    /**
     * Supplied by the caller; receives the access token and expiry after a successful login.
     */
    private SharedPreferences mPrefs;

    Button mFacebookButton;
    Context mContext;
    String mType = null;
    /**
     * The entry number used in the image and link URLs; it may be null, and then postToWall keeps
     * its default logo image.
     */
    String mNo = null;
    String mName = null;
    String mCaption = null;
    String mDesc = null;
    
    public FacebookConnector(Context context, Button facebookButton, SharedPreferences pref, String type, String no, String name, String caption, String desc) {
    	mFacebookButton = facebookButton;
    	mPrefs = pref;
    	mContext = context;
    	mType = type;
    	mNo = no;
    	mName = name;
    	mCaption = caption;
    	mDesc = desc;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Passes the result of the authorization activity back to the Facebook object so it can
        // finish the login.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }
    
    public void onClick(View v) {
    		login();
    }

    /**
     * Function to login into facebook
     * */
    public void login() {
        try {
            // Authorization runs only when there is no valid session. Otherwise a click does
            // nothing further, because postToWall is called from LoginDialogListener.onComplete.
            if (!facebook.isSessionValid()) {
            	final String[] permissions = new String[] {
                    "email", "publish_stream"
                };
                // FORCE_DIALOG_AUTH requests dialog-based authorization. If mContext is not an
                // Activity, the cast throws and the catch below prints the exception.
                facebook.authorize((Activity)mContext, permissions,Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
            }
 
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Function to post to facebook Wall
     * */
   	public void postToWall() {
        try {

        	// These defaults are used unchanged when mNo is null.
        	String imagePath = "http://www.astro-portal.example/images/logo.png";
            String link = "http://www.astro-portal.example/horo_dailies/view/" + mNo;
            if (mNo != null) {
	            // The type is compared with ==, so it matches only when the caller passed the
	            // literal "day" or "week" itself (literals are interned). Any other type,
	            // including null, takes the monthly branch.
	            if (mType == "day") {
	            	// The image number is the day number plus one, wrapping 7 and above to 1. For
	            	// example, mNo "07" gives day01 and "03" gives day04, while the link keeps the
	            	// original mNo. A non-numeric mNo throws here and is caught below.
	            	int imgNo = Integer.valueOf(mNo);
	            	if (imgNo >= 7)
	            		imgNo = 1;
	            	else
	            		imgNo += 1;
	            	// imgNo is at most 7 here, so one leading zero gives the two-digit file name.
	            	String strNo = "0" + String.valueOf(imgNo);
	            	
	            	imagePath = "http://www.astro-portal.example/images/days/day" + strNo + ".jpg";
	            	link = "http://www.astro-portal.example/horo_dailies/view/" + mNo;
	            }else 	if (mType == "week") {
	    	           // Weekly entries reuse the monthly image set; only the link path differs
	    	           // from the monthly branch.
	    	           imagePath = "http://www.astro-portal.example/images/months/month" + mNo +  ".jpg";
	    	           link = "http://www.astro-portal.example/horo_weeklies/view/" + mNo;
	            }else {   	           
	    	           imagePath = "http://www.astro-portal.example/images/months/month" + mNo +  ".jpg";
	    	           link = "http://www.astro-portal.example/horo_monthlies/view/" + mNo;
	            }
            }
            
            Bundle parameters = new Bundle();
           
            parameters.putString("app_id", APP_ID);
            parameters.putString("link", link);
            parameters.putString("name", mName);
            parameters.putString("caption", mCaption);
            parameters.putString("description", mDesc);
            parameters.putString("picture", imagePath);
 
            // Any exception while building or opening the feed dialog is printed and the post is
            // dropped.
            facebook.dialog(mContext, "feed", parameters,
                    new FeedDialogListener());
       } catch (Exception ex) {
           ex.printStackTrace();
       }
    }

    /**
     * Handles the result of the login dialog
     * 
     * */
   final private class LoginDialogListener implements
            Facebook.DialogListener {
        /**
         * The token and expiry are saved under access_token and access_expires before posting, and
         * commit writes them synchronously. Posting then follows automatically after every
         * successful login.
         */
        public void onComplete(Bundle values) {
            // get reference to Editor object which can be used to store key-value pair data
            SharedPreferences.Editor editor = mPrefs.edit();

            // Storing the Facebook Access Token and expiration time in the Shared Prefernces
            editor.putString("access_token",
                    facebook.getAccessToken());
            editor.putLong("access_expires",
                    facebook.getAccessExpires());

            // Commit the changes
            editor.commit();
            // post to wall
            postToWall();

	   	}
	   	
       /**
        * Errors and cancellation are only logged, and no post is made.
        */
       final public void onError(DialogError error) {
            Log.d("facebook", "onError");
       }

        public void onFacebookError(FacebookError fberror) {
            Log.d("facebook", "onFacebookError");
        }

        public void onCancel() {
            Log.d("facebook", "user cancel");
        }

    }

    /**
     * Handles the result of the feed dialog
     */
    final private class FeedDialogListener implements Facebook.DialogListener {

        /**
         * The feed dialog's outcome is only logged; nothing is retried or shown to the user.
         */
        public void onComplete(Bundle values) {
            Log.d("facebook", "onComplete");
        }

        public void onFacebookError(FacebookError e) {
            Log.d("facebook", "onFacebookError");
        }

        public void onError(DialogError e) {
            Log.d("facebook", "onerror");
        }

        public void onCancel() {
            Log.d("facebook", "onCancel");
        }
    }
}
