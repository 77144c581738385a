/*
 * Shows a grid whose cells come from MonthlyAdapter and, when a cell is tapped, starts
 * HoroMonthlyDetail with the cell's position in the "paramMonth" extra. onCreate sets up the back
 * button, then the grid, then the ad banner inside one try block. A failure in any of them ends
 * setup at that point and shows a generic error dialog instead. Exchanger is started once in
 * onCreate, and its prelude is requested on every onResume.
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

public class HoroMonthly extends Activity {
	
	protected AdView adView;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horo_monthly);
        
        // Called before the try block, so an exception thrown here leaves onCreate without showing
        // the error dialog.
        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
        
        try {
        	// Order matters: if SetButton throws, the grid gets no adapter and no ad is requested.
        	SetButton();
        	SetGridview();  
            
            adView = (AdView)this.findViewById(R.id.ad);
            adView.loadAd(new AdRequest());
            
        } catch (Exception e) {
            MessageBox(HoroMonthly.this.getString(R.string.app_error_title),
    				HoroMonthly.this.getString(R.string.app_error));
        }
        
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean b = true;
        // Back finishes the activity and returns true so the event counts as handled; every other
        // key goes to the default handling.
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
	            	// The zero-based grid position is passed unchanged, so the third cell sends 2,
	            	// which the detail screen uses as an array index.
	            	bundle.putInt("paramMonth", position);
	            	
	            	Intent monthly = 
	                    new Intent(HoroMonthly.this, HoroMonthlyDetail.class);
	            	monthly.putExtras(bundle);
	            	HoroMonthly.this.startActivity(monthly);
            	}catch (Exception e) {
        	            MessageBox(HoroMonthly.this.getString(R.string.app_error_title),
        	    				HoroMonthly.this.getString(R.string.app_error));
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
    	// The negative button has a null listener, so tapping it only dismisses the dialog.
    	alertDialog.setNegativeButton(getString(R.string.ok), null);
    	alertDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including each return from the detail screen.
        Exchanger.showPrelude(this, null, null);
        
    }
  

}
