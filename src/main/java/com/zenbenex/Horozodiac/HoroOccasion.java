/*
 * Lists cells from MonthlyAdapter in a grid and opens HoroOccasionDetail for the tapped cell,
 * passing its position in the "paramMonth" extra. onCreate sets up the back button, the grid and
 * the ad banner in that order inside one try block. The first failure stops the remaining steps
 * and shows the generic error dialog. Exchanger starts in onCreate and shows its prelude on each
 * onResume, including when the user returns from the detail screen.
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

public class HoroOccasion extends Activity {
	
	protected AdView adView;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horo_occasion);
        
        // Runs outside the try block, so its exceptions are not turned into the error dialog.
        Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);
        
        try {
        	SetButton();
        	SetGridview();              
            
            adView = (AdView)this.findViewById(R.id.ad);
            adView.loadAd(new AdRequest());
            
        } catch (Exception e) {
            MessageBox(HoroOccasion.this.getString(R.string.app_error_title),
    				HoroOccasion.this.getString(R.string.app_error));
        }
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        boolean b = true;
        // Back finishes the activity and reports the key as consumed; other keys fall through to
        // Activity's default handling.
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
	            	// The position is zero-based and passed unchanged; HoroOccasionDetail indexes
	            	// its arrays with it, so the first cell sends 0.
	            	bundle.putInt("paramMonth", position);
	            	
	            	Intent occasion = 
	                    new Intent(HoroOccasion.this, HoroOccasionDetail.class);
	            	occasion.putExtras(bundle);
	            	HoroOccasion.this.startActivity(occasion);
            	}catch (Exception e) {
        	            MessageBox(HoroOccasion.this.getString(R.string.app_error_title),
        	    				HoroOccasion.this.getString(R.string.app_error));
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
    	// A null listener means the button just closes the dialog.
    	alertDialog.setNegativeButton(getString(R.string.ok), null);
    	alertDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
        Exchanger.showPrelude(this, null, null);
        
    }
  

}
