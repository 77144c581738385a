/*
 * Shows one sign's occasion readings. The zero-based "paramMonth" index selects an icon, title and
 * period from parallel arrays, and, when AppStatus reports a connection, GetAsynData fetches XML
 * for that index off the UI thread. SetDetail turns every <item> node into a block made of a
 * month-and-year header followed by its detail text, naming months through mMonthIds and shifting
 * years below 2500 by 543. onPostExecute puts the text on screen and attaches a FacebookConnector
 * to the share button. The progress dialog opened in onPreExecute is closed there, or in
 * onDestroy, which also cancels a running task.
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

public class HoroOccasionDetail extends Activity {
	
	  /**
	   * SetDetail adds the one-based index, so index 4 fetches ".../mobile/5".
	   */
	  static final String URL = "http://www.zodiac-feed.example/horo_occasions/mobile/";
		
	  private TextView textDate;
	  private TextView textView;
	  private ProgressDialog dialog;
	  protected AdView adView;
	  
	  /**
	   * Entry i here and in mTitleIds and mPeriodIds refers to the same item; valid indexes are 0
	   * to 11.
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
	   * Indexed by the feed's horo_month value minus one, so 1 maps to the january string; a value
	   * outside 1..12 throws, and the catch in SetDetail replaces the whole text with the internet
	   * error message.
	   */
	  private Integer[] mMonthIds = {
			  R.string.january, R.string.february,
	          R.string.march, R.string.april,
	          R.string.may, R.string.june,
	          R.string.july, R.string.august,
	          R.string.september, R.string.october,
	          R.string.november, R.string.december
			  };
	  
	  GetAsynData task = null;
	  private String textDay = "";
	  private int mMonthNo=0;
	  
	  /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.horo_occasion_detail);
	        
	        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
	        
	        textDate = (TextView)this.findViewById(R.id.textDate);
	        textView = (TextView)this.findViewById(R.id.textDesc);
	        
	        try {
	            // With no extras, getExtras() is null and the NullPointerException reaches the app
	            // error dialog; an absent key reads as 0.
	            mMonthNo = getIntent().getExtras().getInt("paramMonth");
	            SetData(mMonthNo);
	            
	            SetButton();
    	
	            // When offline, the static header from SetData stays and nothing is fetched, so
	            // neither the progress dialog nor the ad appears.
	            if (!AppStatus.getInstance(this).isOnline(this)) {
    	        	MessageBox(HoroOccasionDetail.this.getString(R.string.internet_error_title),
    	    				HoroOccasionDetail.this.getString(R.string.internet_error));
    	        } else {
    	        	task = new GetAsynData();
        	        task.execute(mMonthNo);                      	        	
        	        
        	        adView = (AdView)this.findViewById(R.id.ad);
                    adView.loadAd(new AdRequest());
            
    	        }
	        } catch (Exception e) {
	            MessageBox(HoroOccasionDetail.this.getString(R.string.app_error_title),
	    				HoroOccasionDetail.this.getString(R.string.app_error));
	        }	        
	    }
	    
	    private class GetAsynData extends AsyncTask<Integer, Void, String> {

	        @Override
	        protected String doInBackground(Integer... nos) {
	            String strResult= "";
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
		        
	            // The share number is one-based and padded to two digits in SetFacebookButton, so
	            // index 0 becomes "01".
	            SetFacebookButton("month", mMonthNo +1,
	            		getString(R.string.fb_title_occasion) + " " 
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
		    	if (no<10){
		    		strNo = "0" + String.valueOf(no); 
		    	}
		    	
		    	SharedPreferences pref = getPreferences(MODE_PRIVATE);
		    	Button imageFacebook = (Button)findViewById(R.id.imageFacebook);
		    	imageFacebook.setOnClickListener(
		    		new FacebookConnector(HoroOccasionDetail.this, 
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
	    	StringBuilder strBuilder = new StringBuilder();
	    	String result ="";
	    	try{
		    	
		    	// Index 11 produces a URL ending in "12".
		    	String strURL = URL + (monthNo + 1);
		    	
		    	XMLParser parser = new XMLParser();    	
				String xml = parser.getXmlFromUrl(strURL); // getting XML
				if(xml == null){
					result = this.getString(R.string.internet_error);
				}else{

					Document doc = parser.getDomElement(xml); // getting DOM element
			    	
					// Each <item> becomes one block of text, in document order.
					NodeList nl = doc.getElementsByTagName("item");
					
					// looping through all item nodes <item>
					if (nl.getLength() > 0){
						for (int i = 0; i < nl.getLength(); i++) {
							NodeList child = nl.item(i).getChildNodes();
							// Children are matched by lowercased name, so tag case does not
							// matter; whitespace text nodes are named "#text" and match no branch,
							// so they add nothing.
							if (child.getLength() > 0){
								for(int j=0; j<child.getLength(); j++){
									String nodeName = child.item(j).getNodeName().toLowerCase();
									
									if (nodeName.compareTo("horo_month")==0){
										strBuilder.append("---");
										strBuilder.append(getString(R.string.month));										
										// Non-numeric text makes Integer.valueOf throw
										// NumberFormatException, which sends the whole result to
										// the internet error text.
										int m = Integer.valueOf(child.item(j).getFirstChild().getNodeValue());										
										strBuilder.append(" ").append(getString(mMonthIds[m-1]));
									}
									else if (nodeName.compareTo("horo_year")==0){
										int y = Integer.valueOf(child.item(j).getFirstChild().getNodeValue());
										// convert to the Buddhist era
										if (y<2500){
											y = y + 543;
										}
										// With children in the order month 4, year 2013, detail
										// "X", the block reads "---", the month label, a space and
										// the april name, then " 2556---\r\nX". A different child
										// order changes the layout, because text is appended as
										// each node is met.
										strBuilder.append(" ").append(y).append("---").append("\r\n");
									}
									else if (nodeName.compareTo("detail")==0){										
										strBuilder.append(child.item(j).getFirstChild().getNodeValue().toString());
									}									
								}
								
								// Every item with at least one child gets a blank line after it,
								// even if no child name matched.
								strBuilder.append("\r\n\r\n");
								
							}
						}
					}
					
					// Reached only without an exception; on failure, the partly built text is
					// discarded.
					result = strBuilder.toString();
				}
	    	}catch (Exception e) {
	    		result = this.getString(R.string.internet_error);
	        }		
			
	    	return result;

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
				// Throws when dialog is null and the empty catch absorbs it, which lets
				// onPostExecute and onDestroy both call this.
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}

	   public void showDialog() {
			// A dialog is built once and reused; an existing hidden one is shown again, and the
			// user cannot cancel it.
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
	        	// Interrupts a running download; a cancelled AsyncTask does not call
	        	// onPostExecute, so the views are not updated afterwards.
	        	task.cancel(true);
	        }
	        closeDialog();
	        super.onDestroy();
	    }
	  

}
