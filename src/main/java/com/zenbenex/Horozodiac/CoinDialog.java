/*
 * Shows a themed dialog that reports a coin refill. The constructor only stores the title and two
 * coin strings. onCreate inflates the coin layout, copies the strings into three text views and
 * closes the dialog when OK is pressed.
 */
package com.zenbenex.Horozodiac;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CoinDialog extends Dialog {

	private String RefillCoin;
	private String TotalCoin;
	private String Title;
	
	public CoinDialog(Context context, String title, String refillCoin, String totalCoin) {
		// The strings are only kept here because the text views exist only after onCreate calls
		// setContentView.
		super(context, R.style.dialog_theme);
		Title = title;
		RefillCoin = refillCoin;
		TotalCoin = totalCoin;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coin);

		TextView textTitle = (TextView)findViewById(R.id.textTitle);
		textTitle.setText(Title);
		
		TextView textCoin = (TextView)findViewById(R.id.textCoin);
		textCoin.setText(RefillCoin);
		
		TextView textTotalCoin = (TextView)findViewById(R.id.textTotalCoin);
		textTotalCoin.setText(TotalCoin);
		
		Button buttonOk = (Button)findViewById(R.id.buttonOk);
		buttonOk.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
