/*
 * Shows a grid backed by DailyAdapter and opens HoroDay for the tapped cell, passing the cell
 * position as paramDay in the intent extras. onCreate loads an ad and wires the grid and the back
 * button. A failure there, or when starting HoroDay, is reported in an alert box. Both the back
 * key and the back button finish the activity.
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

public class HoroDaily extends Activity {
	static final int[] days = new int[7];	
	protected AdView adView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horo_daily);
        
        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
        
        try {
	        adView = (AdView)findViewById(R.id.ad);
	        adView.loadAd(new AdRequest());
	        SetGridview();
	        SetButton();
        } catch(Exception ex) {
        	MessageBox(getString(R.string.app_error_title), getString(R.string.app_error));
        }
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here and true is returned so the event is consumed; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void SetGridview() {
	    GridView gridview = (GridView) findViewById(R.id.gridview);	    
	    gridview.setAdapter(new DailyAdapter(this));
	
	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	        	try {
		        	Bundle bundle = new Bundle();
		        	// HoroDay uses this position directly as an index into its seven-entry tables,
		        	// so positions must run from 0 to 6, with 0 meaning Sunday.
		        	bundle.putInt("paramDay", position);
		        	Intent horoDay = new Intent(HoroDaily.this, HoroDay.class);
		        	horoDay.putExtras(bundle);
		        	startActivity(horoDay);
	        	}catch(Exception ex){
		        	MessageBox(getString(R.string.app_error_title), getString(R.string.app_error));	        		
	        	}
	        }
	    });    
    }
    
    private void SetButton() {
	    Button btnBack = (Button)findViewById(R.id.imageBack);
	    btnBack.setOnClickListener(new View.OnClickListener(){
	       public void onClick(View v) {
	    	   finish();
	       }
	    }); 
    }
    
	private void MessageBox(String title, String msg) {
		
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		
		// The single button has no listener, so pressing it only closes the alert.
		alertDialog.setNegativeButton(getString(R.string.ok), null);
		alertDialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, after Exchanger.start was called in onCreate.
		Exchanger.showPrelude(this, null, null);
	}
}
