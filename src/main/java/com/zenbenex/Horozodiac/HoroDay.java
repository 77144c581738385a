/*
 * Shows the reading for one weekday, chosen by the paramDay extra: 0 for Sunday up to 6 for
 * Saturday. onCreate reads that index and sets the day icon and name from fixed resource tables.
 * When online, it starts GetAsynData, which shows a progress dialog and downloads that day's XML
 * on a worker thread. It then fills the date and text views and wires the Facebook share button.
 * The textDay field is written by SetDetail on the worker thread and read in onPostExecute on the
 * UI thread.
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

public class HoroDay extends Activity {
	/**
	 * A day number from 1 to 7 is appended, with Sunday sent as 7.
	 */
	static final String URL = "http://www.astro-portal.example/horo_dailies/mobile/";
	/**
	 * These static tables are refilled by each SetData call and indexed by the 0 to 6 day number;
	 * onPostExecute reads dayStr again for the share title.
	 */
	static final int[] days = new int[7];
	static final int[] dayStr = new int[7];
	protected AdView adView;
	private TextView textDate;
	private TextView textView;
	/**
	 * Set by SetDetail from the last day element and shown in textDate; it stays empty if the XML
	 * has no day element.
	 */
	private String textDay = "";
	private ProgressDialog dialog;
	private GetAsynData task = null;
	private int mDayNo = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horo_day);

		Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);

		textDate = (TextView) findViewById(R.id.textDate);
		textView = (TextView) findViewById(R.id.textDesc);

		try {
			SetButton();

			// With no extras this throws and the app error is shown; a missing key reads as 0,
			// which is Sunday.
			mDayNo = this.getIntent().getExtras().getInt("paramDay");
			// This runs before the online check, so the icon and day name appear even when
			// offline.
			SetData(mDayNo);
			if (!AppStatus.getInstance(this).isOnline(this)) {
				MessageBox(getString(R.string.internet_error_title), getString(R.string.internet_error));
			} else {
				task = new GetAsynData();
				task.execute(mDayNo);
				
				adView = (AdView) findViewById(R.id.ad);
				adView.loadAd(new AdRequest());
			}
		} catch (Exception ex) {
			MessageBox(getString(R.string.app_error_title), getString(R.string.app_error));
		}
	}

	private void SetData(Integer dayNo) {
		days[0] = R.drawable.day01;
		days[1] = R.drawable.day02;
		days[2] = R.drawable.day03;
		days[3] = R.drawable.day04;
		days[4] = R.drawable.day05;
		days[5] = R.drawable.day06;
		days[6] = R.drawable.day07;
		
		dayStr[0] = R.string.sunday;
		dayStr[1] = R.string.monday;
		dayStr[2] = R.string.tuesday;
		dayStr[3] = R.string.wednesday;
		dayStr[4] = R.string.thursday;
		dayStr[5] = R.string.friday;
		dayStr[6] = R.string.saturday;

		ImageView imageIcon = (ImageView) findViewById(R.id.imageIcon);
		// A dayNo outside 0 to 6 throws ArrayIndexOutOfBoundsException, which onCreate catches and
		// reports as an app error.
		imageIcon.setImageResource(days[dayNo.intValue()]);

		TextView txtDay = (TextView)findViewById(R.id.textDay);
		txtDay.setText(dayStr[dayNo.intValue()]);
	}

	private String SetDetail(int dayNo) {
		String xml = "";
		String body = "";
		try {
			// Maps the grid index to the server's numbering: 0 (Sunday) becomes 7, and 1 to 6 stay
			// unchanged. So Monday requests a URL ending in 1, and Sunday one ending in 7.
			if (dayNo == 0)
				dayNo = 7;
			String url = URL + dayNo;
			String KEY_DAY = "day";
			String KEY_DETAIL = "daydetail";
			String detail = "";
			NodeList nl;
			XMLParser parser = new XMLParser();
			xml = parser.getXmlFromUrl(url);
			if (xml == null) {
				body = getString(R.string.internet_error);
			} else {
				Document doc = parser.getDomElement(xml);
				nl = doc.getElementsByTagName(KEY_DAY);
				if (nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						// Each pass overwrites textDay, so only the last day element is kept.
						textDay = nl.item(i).getFirstChild().getNodeValue();
					}
				}

				nl = doc.getElementsByTagName(KEY_DETAIL);
				if (nl.getLength() > 0) {
					for (int i = 0; i < nl.getLength(); i++) {
						detail = nl.item(i).getFirstChild().getNodeValue().toString();
						// body stays the same interned "" until the first append, so this identity
						// check puts CRLF only between entries. For example, details a, b and c
						// give "a\r\nb\r\nc".
						if (body != "")
							body += "\r\n";
						body += detail;
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including an element without a text child, replaces everything gathered
			// so far with the internet error text.
			body = getString(R.string.internet_error);
		}
		return body;
	}

	private void SetFacebookButton(String type, int no, String name, String caption, String desc) {
		// Uses the same mapping as SetDetail, with Sunday's 0 becoming 7. Numbers below 10 get a
		// leading zero, so 7 gives "07", which FacebookConnector turns into image day01.
		if (no == 0) no = 7;
		
		try {
			String strNo = String.valueOf(no);
			if (no < 10) {
				strNo = "0" + String.valueOf(no);
			}
			
			SharedPreferences pref = getPreferences(MODE_PRIVATE);

			Button imageFacebook = (Button) findViewById(R.id.imageFacebook);
			// The literal "day" passed from onPostExecute makes FacebookConnector choose the daily
			// image and link.
			imageFacebook.setOnClickListener(new FacebookConnector(this, imageFacebook, pref, type, strNo, name,
					caption, desc));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void SetButton() {
		Button btnBack = (Button) findViewById(R.id.imageBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				finish();
			}
		});
	}

	private class GetAsynData extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... dayNos) {
			String response = "";
			try {
				for (Integer dayNo : dayNos) {
					if (isCancelled()) break;
					response += SetDetail(dayNo) ;
				}
			} catch(Exception ex){ }
			return response;
		}

		@Override
		protected void onPreExecute() {
			try {
				showDialog();
			} catch(Exception ex){ }
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				textDate.setText(textDay);
				textView.setText(result);
	
				// mDayNo is still the 0 to 6 index here, so dayStr gives the weekday name. The
				// share name is the daily title followed by that name, and textDay becomes the
				// caption.
				SetFacebookButton("day", mDayNo, getString(R.string.fb_title_day) + " " + getString(dayStr[mDayNo]), textDay, result);
				closeDialog();
			} catch(Exception ex){ }
		}
	}

	private void closeDialog() {
		try {
			// The exception when no dialog exists is ignored, so onDestroy can call this after
			// onPostExecute has already closed it.
			dialog.dismiss();
			dialog = null;
		} catch (Exception ex) {
		}
	}

	public void showDialog() {
		// An existing dialog is reused and only shown again if hidden; it cannot be dismissed with
		// back.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			dialog.show();
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void MessageBox(String title, String msg) {

		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);

		alertDialog.setNegativeButton(getString(R.string.ok), null);
		// The lone button has no listener, so pressing it only dismisses the alert.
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
			// A cancelled task skips onPostExecute, so the destroyed activity's views are not
			// updated.
			task.cancel(true);
		}
		closeDialog();
		super.onDestroy();
	}
}
