/*
 * Shows a text on the about layout. The constructor only stores the text, and onCreate, which runs
 * when the dialog is first created or shown, puts it into the textDesc view.
 */
package com.zenbenex.Horozodiac;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Dialog that shows the given text on the about layout.
 */
public class MyCustomDialog extends Dialog {

	private String Text;

	public MyCustomDialog(Context context, String text) {
		super(context);
		Text = text;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		TextView textDesc = (TextView) findViewById(R.id.textDesc);
		textDesc.setText(Text);
	}
}
