/*
 * Shows a blessing text fetched from a fixed URL. onCreate wires the back button; when online it
 * starts GetAsynData and loads an ad, and when offline it shows an error box. GetAsynData shows a
 * progress dialog and runs SetDetail on a worker thread to download the XML and join its detail
 * elements. Back on the UI thread, it shows the text, binds the Facebook button to share it and
 * closes the dialog. onDestroy cancels the task and closes the dialog so neither outlives the
 * activity.
 */
package com.zenbenex.Horozodiac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.metaps.Exchanger;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HoroBlessing extends Activity  {
	static final String URL = "http://www.astro-portal.example/horo_blessings/mobile"; 
	protected AdView adView;
	private TextView textDate;
	private TextView textView;
	private String textDay = "";
	/**
	 * Shared by showDialog and closeDialog; null means no dialog has been created yet, or the last
	 * one was closed.
	 */
	private ProgressDialog dialog;
	GetAsynData task = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horo_blessing);
        
        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
        
        textDate = (TextView)findViewById(R.id.textDate);
        textView = (TextView)findViewById(R.id.textDesc);

		try {
			SetButton();

			if (!AppStatus.getInstance(this).isOnline(this)) {
				MessageBox(getString(R.string.internet_error_title), getString(R.string.internet_error));
			} else {
				task = new GetAsynData();
				task.execute();
				adView = (AdView)findViewById(R.id.ad);
				adView.loadAd(new AdRequest());
			}
		} catch(Exception ex) {
			// Any exception during setup, including one from the online check, is reported as the
			// generic app error.
			MessageBox(getString(R.string.app_error_title), getString(R.string.app_error));
		}
    }
    
    private void SetFacebookButton(String type, String name, String caption, String desc) {
	    try {
			SharedPreferences pref = getPreferences(MODE_PRIVATE);

	        Button imageFacebook = (Button)findViewById(R.id.imageFacebook);
	        // With a null entry number, FacebookConnector keeps its default logo image.
	        imageFacebook.setOnClickListener(new FacebookConnector(this, imageFacebook, pref, type, null,name, caption, desc));
	    }catch(Exception ex) {
	  	   	ex.printStackTrace();
	    }
    }
    
    /**
     * Runs on the worker thread. It concatenates the first text child of every detail element with
     * no separator. A null download or any parse error yields the internet error string instead,
     * so the result is never null.
     */
    private String SetDetail() {
    	String xml = "";
    	String body = "";
    	try {
	        String KEY_DETAIL = "detail";
	        String detail = "";
	        NodeList nl;
	        XMLParser parser = new XMLParser();
	        xml = parser.getXmlFromUrl(URL); 
	        if (xml == null) {
	        	body = getString(R.string.internet_error);
	        } else {	        	
		        Document doc = parser.getDomElement(xml);
		        nl = doc.getElementsByTagName(KEY_DETAIL);
		        if (nl.getLength() > 0) {
		        	for (int i = 0; i < nl.getLength(); i++) {
		        		// An element with no child, or with a null value, throws here, and the
		        		// catch replaces the whole body with the error text.
		        		detail = nl.item(i).getFirstChild().getNodeValue().toString();
		        		body += detail;
		        	}
		        }        
	        }
    	}catch(Exception ex) {
    		body = getString(R.string.internet_error);
    	}
        return body;
    }
    
    private void SetButton() {
	    Button btnBack = (Button)findViewById(R.id.imageBack);
	    btnBack.setOnClickListener(new View.OnClickListener(){
	       public void onClick(View v) {
	    	   finish();
	       }
	    }); 
    }
    
	private class GetAsynData extends AsyncTask<Void, Void, String>  {

		@Override
		protected String doInBackground(Void... params) {
			return SetDetail();
		}
		
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is showing
			// before the download starts.
			showDialog();
		}

		@Override
		protected void onPostExecute(String result) {
			textView.setText(result);
			// The share button is wired only here, after the text has arrived, and it shares that
			// same text as the description.
			SetFacebookButton("bless", getString(R.string.fb_title_blessing), "", result);
			closeDialog();
	   }
	 }
    
	private void closeDialog(){
		try {
			// Exceptions are ignored, for example when dialog is already null, so this can be
			// called from onPostExecute and again from onDestroy.
			dialog.dismiss();
			dialog = null;
		}catch(Exception ex) {}
	}

	public void showDialog() {
		// An existing dialog is reused and only shown again if hidden. setCancelable(false) stops
		// the user from dismissing it with back.
		if(dialog == null){
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			dialog.show();
		}else if(!dialog.isShowing()){
			dialog.show();
		}
	}
	
	private void MessageBox(String title, String msg) {
		
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		
		alertDialog.setNegativeButton(getString(R.string.ok), null);
		alertDialog.show();
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Exchanger.showPrelude(this, null, null);
	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			// cancel(true) interrupts the download. A cancelled task skips onPostExecute, so it
			// cannot update views of the destroyed activity.
			task.cancel(true);
		}
		closeDialog();
		super.onDestroy();
	}
}
