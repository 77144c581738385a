/*
 * Fills a grid from MonthlyAdapter and opens HoroWeeklyDetail for the tapped cell, carrying its
 * zero-based position in the "paramMonth" extra. onCreate wires the grid, then the back button,
 * then requests a banner ad, all in one try block, so any failure skips the rest and shows the
 * generic error dialog. Exchanger is started before that block, and its prelude is requested on
 * each onResume.
 */
package com.zenbenex.Horozodiac;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.metaps.Exchanger;

public class HoroWeekly extends Activity {
	
	protected AdView adView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horo_weekly);
        
        // Outside the try block, so an exception here is not reported through MessageBox.
        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
        
        try {
        	// The grid comes first: if it throws, the back button gets no listener and the ad is
        	// not requested.
        	SetGridview();  
            SetButton();
            
         // Look up the AdView as a resource and load a request.
            adView = (AdView)this.findViewById(R.id.ad);
            adView.loadAd(new AdRequest());
            
        } catch (Exception e) {
            MessageBox(HoroWeekly.this.getString(R.string.app_error_title),
    				HoroWeekly.this.getString(R.string.app_error));
        }
        
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean b = true;
        // Back finishes the activity and returns true so the key counts as handled; other keys get
        // Activity's default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
            b = true;
        } else {
        	b = super.onKeyDown(keyCode, event);
        }
        return (b);
    }
    private void SetGridview(){
    	GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setAdapter(new MonthlyAdapter(this));

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	try{
	            	Bundle bundle = new Bundle();
	            	// The zero-based position goes through unchanged, so the fifth cell sends 4.
	            	bundle.putInt("paramMonth", position);
	            	
	            	Intent weekly = 
	                    new Intent(HoroWeekly.this, HoroWeeklyDetail.class);
	            	weekly.putExtras(bundle);
	            	HoroWeekly.this.startActivity(weekly);
            	}catch (Exception e) {
        	            MessageBox(HoroWeekly.this.getString(R.string.app_error_title),
        	    				HoroWeekly.this.getString(R.string.app_error));
        	        }
            }
        });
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
    
    private void MessageBox(String title, String msg){
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
    	alertDialog.setTitle(title);
    	alertDialog.setMessage(msg);    	
    	// The button's null listener means a tap only closes the dialog.
    	alertDialog.setNegativeButton(getString(R.string.ok), null);
    	alertDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, such as coming back from HoroWeeklyDetail.
        Exchanger.showPrelude(this, null, null);
        
    }
  

}
