/*
 * Shows one sign's monthly reading, choosing it by the zero-based index in the "paramMonth" extra.
 * That index picks an icon, title and period from three parallel arrays, which are shown at once;
 * then, if AppStatus reports a connection, GetAsynData downloads XML for that index in the
 * background. SetDetail runs on the worker thread: it joins the text of every <monthdetail> node
 * into the body and stores the last <month> node in the shared field textDay. onPostExecute then
 * shows both on the UI thread and attaches a FacebookConnector to the share button. The progress
 * dialog opened in onPreExecute is closed in onPostExecute, or in onDestroy, which also cancels
 * the task.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.metaps.Exchanger;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class HoroMonthlyDetail extends Activity {
	
	  /**
	   * SetDetail appends the one-based month number to this base, so index 0 requests
	   * ".../mobile/1" and index 11 requests ".../mobile/12".
	   */
	  static final String URL = "http://www.zodiac-feed.example/horo_monthlies/mobile/";
		
	  private TextView textDate;
	  private TextView textView;
	  private ProgressDialog dialog;
	  protected AdView adView;
	  
	  
	  /**
	   * Entry i of this array and of mTitleIds and mPeriodIds describe the same item, so the three
	   * must keep one order; an index outside 0..11 throws ArrayIndexOutOfBoundsException.
	   */
	  private Integer[] mThumbIds = {
			  R.drawable.month01,R.drawable.month02,
	          R.drawable.month03,R.drawable.month04,
	          R.drawable.month05, R.drawable.month06,
	          R.drawable.month07, R.drawable.month08,
	          R.drawable.month09, R.drawable.month10,
	          R.drawable.month11, R.drawable.month12		
			  };
	  
	  private Integer[] mTitleIds = {
			  R.string.capricon, R.string.aquarius,
	          R.string.pisces, R.string.aries,
	          R.string.taurus, R.string.gemini,
	          R.string.cancer, R.string.leo,
	          R.string.virgo, R.string.libra,
	          R.string.scorpio, R.string.sagittarius
			  };
	  
	  private Integer[] mPeriodIds = {
			  R.string.capricon_period, R.string.aquarius_period,
	          R.string.pisces_period, R.string.aries_period,
	          R.string.taurus_period, R.string.gemini_period,
	          R.string.cancer_period, R.string.leo_period,
	          R.string.virgo_period, R.string.libra_period,
	          R.string.scorpio_period, R.string.sagittarius_period
			  };

	  /**
	   * Kept so onDestroy can cancel a download that is still running.
	   */
	  GetAsynData task = null;
	  private String textDay = "";
	  private int mMonthNo=0;
	  /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.horo_monthly_detail);
	        
	        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
	        textDate = (TextView)this.findViewById(R.id.textDate);
	        textView = (TextView)this.findViewById(R.id.textDesc);
	        
	        try {
	            // getExtras() returns null when the intent carries no extras, and the resulting
	            // NullPointerException lands in the catch below; a bundle without the key gives 0.
	            mMonthNo = getIntent().getExtras().getInt("paramMonth");
	            SetData(mMonthNo);
	            
	            SetButton();
    	
	            // When offline, only the header from SetData is shown: no task, no progress dialog
	            // and no ad request.
	            if (!AppStatus.getInstance(this).isOnline(this)) {
    	        	MessageBox(HoroMonthlyDetail.this.getString(R.string.internet_error_title),
    	    				HoroMonthlyDetail.this.getString(R.string.internet_error));
    	        } else {
    	        	task = new GetAsynData();
        	        task.execute(mMonthNo);                      	        	
        	        
        	        adView = (AdView)this.findViewById(R.id.ad);
                    adView.loadAd(new AdRequest());
            
    	        }
	        } catch (Exception e) {
	            MessageBox(HoroMonthlyDetail.this.getString(R.string.app_error_title),
	    				HoroMonthlyDetail.this.getString(R.string.app_error));
	        }	        
	    }
	    
	    private class GetAsynData extends AsyncTask<Integer, Void, String> {

	        @Override
	        protected String doInBackground(Integer... nos) {
	            String strResult= "";
	            // onCreate passes a single number, so the loop runs once and the result is that
	            // call's text.
	            for (int no : nos) {
	            	strResult = strResult + SetDetail(no);
	            }
	            return strResult;
	        }

	        @Override
	        protected void onPreExecute() {
	            showDialog();
	        }

	        @Override
	        protected void onPostExecute(String result) {
	            textDate.setText(textDay);
		        textView.setText(result);
	            // The share number is one-based: index 2 becomes 3, which SetFacebookButton pads
	            // to "03".
	            SetFacebookButton("month", mMonthNo +1,
	            		getString(R.string.fb_title_month) + " " 
	            		+ getString(mTitleIds[mMonthNo]),
	            		textDay, result);
	            closeDialog();
	        }
	    }
	    
	    private void SetFacebookButton(String type, int no, String name, 
	    		String caption, String desc)
	    {
	    	
	    	try{
		    	String strNo = String.valueOf(no);
		    	// Pads to two digits: 3 becomes "03", while 10 to 12 stay as they are.
		    	if (no<10){
		    		strNo = "0" + String.valueOf(no); 
		    	}
		    	
		    	SharedPreferences pref = getPreferences(MODE_PRIVATE);
		    	Button imageFacebook = (Button)findViewById(R.id.imageFacebook);
		    	imageFacebook.setOnClickListener(
		    		new FacebookConnector(HoroMonthlyDetail.this, 
		    			imageFacebook, pref, type, strNo, name, caption, desc));
	    	} catch (Exception ex){
	    		ex.printStackTrace();
	    	}
	    }
	    
	    private void SetData(int monthNo){
	    	//Image
	    	ImageView imageIcon = (ImageView)findViewById(R.id.imageIcon);
	    	imageIcon.setImageResource(mThumbIds[monthNo]);	    	
	    	
	    	//Title
	    	TextView txtTitle = (TextView)findViewById(R.id.textTitle);
	    	txtTitle.setText(mTitleIds[monthNo]);
	    	
	    	//Period
	    	TextView txtPeriod = (TextView)findViewById(R.id.textPeriod);
	    	txtPeriod.setText("(" + this.getString(mPeriodIds[monthNo]) + ")");
	    	
	    }
	    
	    private String SetDetail(int monthNo){
	    	String strBody = "";
	    	try{
		    	
		    	String strURL = URL + (monthNo + 1);
		    	String KEY_DAY = "month";
		        String KEY_DETAIL = "monthdetail"; 
		    	
		    	XMLParser parser = new XMLParser();    	
				String xml = parser.getXmlFromUrl(strURL); // getting XML
				// A null download is treated like a network failure, and the body becomes the
				// internet error text.
				if(xml == null){
					strBody = this.getString(R.string.internet_error);
				}else{

					Document doc = parser.getDomElement(xml); // getting DOM element
			    	
					NodeList nl = doc.getElementsByTagName(KEY_DAY);
					// looping through all <month> nodes
					if (nl.getLength() > 0){
						// Each pass overwrites textDay, so when several <month> nodes exist the
						// last one wins; with none, it keeps its earlier value.
						for (int i = 0; i < nl.getLength(); i++) {						
							textDay = nl.item(i).getFirstChild().getNodeValue();
						}
					}
					
					nl = doc.getElementsByTagName(KEY_DETAIL);
					// looping through all <monthdetail> nodes
					if (nl.getLength() > 0){
						for (int i = 0; i < nl.getLength(); i++) {
							String strDetail = nl.item(i).getFirstChild().getNodeValue().toString();						
							// strBody starts as the literal "", so this reference test is false
							// only before the first detail is added; afterwards a CRLF precedes
							// each detail, so "A" and "B" give "A\r\nB".
							if (strBody != "")strBody = strBody + "\r\n";	
							
							strBody = strBody + strDetail;							
						}
					}					
				}
	    	}catch (Exception e) {
	    		// Any exception, such as an empty element whose first child is null, replaces the
	    		// whole body with the internet error message, including text already joined.
	    		strBody = this.getString(R.string.internet_error);
	        }		
			
	    	return strBody;

	    }
	   
	    private void SetButton(){
	    	
	    	//Back
	    	Button btnBack = (Button)findViewById(R.id.imageBack);    	
	    	btnBack.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					finish();
				}
			});
	    }
	    private void closeDialog() {
			try {
				// When dialog is already null this throws and the empty catch swallows it, so
				// closeDialog can run from onPostExecute and again from onDestroy.
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}

	   public void showDialog() {
			// Creates the dialog only once and re-shows an existing hidden one;
			// setCancelable(false) keeps the user from dismissing it while loading.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
				dialog.setIndeterminate(true);
				dialog.setMessage("Loading...");
				dialog.setCancelable(false);
				dialog.show();
			} else if (dialog.isShowing() == false) {
				dialog.show();
			}
		}
	   
	    private void MessageBox(String title, String msg){
	    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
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
	        	// cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
	        	// onPostExecute, so its view updates do not run after this.
	        	task.cancel(true);
	        }
	        closeDialog();
	        super.onDestroy();
	    }
	  

}
