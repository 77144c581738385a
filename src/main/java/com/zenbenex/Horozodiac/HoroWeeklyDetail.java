/*
 * Shows one zodiac sign's weekly horoscope: onCreate reads the sign index from the launching
 * intent, fills the icon, title and period from three parallel arrays, and, when online, starts
 * GetAsynData. That task shows a progress dialog, downloads and parses the sign's XML on a
 * background thread through SetDetail, then puts the date line and body text into the views and
 * wires the share button. SetDetail stores the date line in the field textDay, which onPostExecute
 * reads only after the background work has returned.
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

public class HoroWeeklyDetail extends Activity {

	// URL to get XML
	static final String URL = "http://www.zodiac-feed.example/horo_weeklies/mobile/";

	private ProgressDialog dialog;
	private TextView textDate;
	private TextView textView;

	/**
	 * mThumbIds, mTitleIds and mPeriodIds are parallel arrays indexed by mMonthNo, each with 12
	 * entries, so valid indexes are 0 to 11; any other index throws in SetData and onCreate shows
	 * the app error box instead.
	 */
	private Integer[] mThumbIds = { R.drawable.month01, R.drawable.month02,
			R.drawable.month03, R.drawable.month04, R.drawable.month05,
			R.drawable.month06, R.drawable.month07, R.drawable.month08,
			R.drawable.month09, R.drawable.month10, R.drawable.month11,
			R.drawable.month12 };

	private Integer[] mTitleIds = { R.string.capricon, R.string.aquarius,
			R.string.pisces, R.string.aries, R.string.taurus, R.string.gemini,
			R.string.cancer, R.string.leo, R.string.virgo, R.string.libra,
			R.string.scorpio, R.string.sagittarius };

	private Integer[] mPeriodIds = { R.string.capricon_period,
			R.string.aquarius_period, R.string.pisces_period,
			R.string.aries_period, R.string.taurus_period,
			R.string.gemini_period, R.string.cancer_period,
			R.string.leo_period, R.string.virgo_period, R.string.libra_period,
			R.string.scorpio_period, R.string.sagittarius_period };

	protected AdView adView;

	/**
	 * Kept so onDestroy can cancel a download still running when the activity goes away.
	 */
	GetAsynData task = null;
	private String textDay = "";
	private int mMonthNo = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.horo_weekly_detail);

		Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);

		textDate = (TextView) findViewById(R.id.textDate);
		textView = (TextView) findViewById(R.id.textDesc);

		try {

			// getInt returns 0 when the key is absent; a missing extras bundle throws here and
			// lands in the catch below.
			mMonthNo = this.getIntent().getExtras().getInt("paramMonth");
			SetData(mMonthNo);
			SetButton();

			// When offline, only the error box appears: no download starts, no ad is requested,
			// and the date and body views stay unfilled.
			if (!AppStatus.getInstance(this).isOnline(this)) {

				MessageBox(getString(R.string.internet_error_title),
						getString(R.string.internet_error));

			}

			else {

				task = new GetAsynData();
				task.execute(mMonthNo);

				adView = (AdView) this.findViewById(R.id.ad);
				adView.loadAd(new AdRequest());

			}

		} catch (Exception ex) {

			MessageBox(getString(R.string.app_error_title),
					getString(R.string.app_error));

		}
	}

	private void SetFacebookButton(String type, int no, String name,
			String caption, String desc) {

		try {

			// Pads to two digits, e.g. 3 becomes "03" while 12 stays "12".
			String strNo = String.valueOf(no);

			if (no < 10) {
				strNo = "0" + String.valueOf(no);
			}

			SharedPreferences pref = getPreferences(MODE_PRIVATE);

			Button imageFacebook = (Button) findViewById(R.id.imageFacebook);
			imageFacebook.setOnClickListener(new FacebookConnector(this,
					imageFacebook, pref, type, strNo, name, caption, desc));

		} catch (Exception ex) {

			ex.printStackTrace();
		}

	}

	private void SetData(int monthNo) {

		ImageView imageIcon = (ImageView) findViewById(R.id.imageIcon);
		imageIcon.setImageResource(mThumbIds[monthNo]);

		TextView txtTitle = (TextView) findViewById(R.id.textTitle);
		txtTitle.setText(mTitleIds[monthNo]);

		TextView txtPeriod = (TextView) findViewById(R.id.textPeriod);
		txtPeriod.setText("(" + getString(mPeriodIds[monthNo]) + ")");

	}

	/**
	 * Runs on the background thread and returns the text for textView; any download or parse
	 * failure yields the internet error string instead of partial text.
	 */
	private String SetDetail(int monthNo) {

		String body = "";

		try {

			// make a url to connect
			String url = URL + (monthNo + 1);

			// month keys
			String KEY_DAY = "month";
			String KEY_HEAD = "monthhead";
			String KEY_DETAIL = "monthdetail";

			XMLParser parser = new XMLParser();

			String xml = parser.getXmlFromUrl(url);

			if (xml != null) {

				Document doc = parser.getDomElement(xml);
				NodeList nl = doc.getElementsByTagName(KEY_DAY);

				// Assign day
				if (nl.getLength() > 0) {

					// Each pass overwrites textDay, so only the last month element's text is kept.
					for (int i = 0; i < nl.getLength(); i++) {

						// An element with no child makes getFirstChild return null; the exception
						// is caught below and the whole body becomes the error text.
						textDay = nl.item(i).getFirstChild().getNodeValue();

					}
				}

				// Get head message
				String[] head = null;
				nl = doc.getElementsByTagName(KEY_HEAD);

				if (nl.getLength() > 0) {

					head = new String[nl.getLength()];

					// looping through all head nodes
					for (int i = 0; i < nl.getLength(); i++) {

						// storing child nodes values
						head[i] = nl.item(i).getFirstChild().getNodeValue();

					}
				}

				// Get detail message
				String[] detail = new String[0];
				nl = doc.getElementsByTagName(KEY_DETAIL);

				if (nl.getLength() > 0) {

					detail = new String[nl.getLength()];

					// looping through all detail nodes
					for (int i = 0; i < nl.getLength(); i++) {

						// storing child nodes values
						detail[i] = nl.item(i).getFirstChild().getNodeValue();
					}

				}

				// Assign detail message
				for (int i = 0; i < detail.length; i++) {

					if ((detail[i] != null)
							&& (detail[i].trim().length() != 0)) {

						// assign head message
						if (head != null && i < head.length) {
							body = body + head[i] + "\r\n";

						}

						// Assign detail message
						body = body + detail[i] + "\r\n";

					}

				}

			} else {

				body = getString(R.string.internet_error);

			}

		} catch (Exception e) {
			body = getString(R.string.internet_error);

		}

		return body;

	}

	// This method is called at AsyncTask
	private void closeDialog() {

		// Exceptions are swallowed so this can run twice, from onPostExecute and onDestroy, once
		// dialog is null.
		try {

			dialog.dismiss();
			dialog = null;

		} catch (Exception ex) {
		}
	}

	public void showDialog() {

		if (dialog == null) {

			dialog = new ProgressDialog(this);
			dialog.setIndeterminate(true);
			dialog.setMessage("Loading...");
			// Not cancelable, so the user cannot close it while the download runs.
			dialog.setCancelable(false);
			dialog.show();

		} else if (!dialog.isShowing()) {

			dialog.show();

		}

	}

	/**
	 * Each integer passed to execute is fetched in turn and the texts are joined; onCreate passes
	 * only the current sign.
	 */
	private class GetAsynData extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {

			String response = "";

			for (Integer i : params) {

				response += SetDetail(i);

			}

			return response;

		}

		@Override
		protected void onPreExecute() {

			showDialog();

		}

		@Override
		protected void onPostExecute(String result) {

			textDate.setText(textDay);
			// The share button gets the server's sign number, the sign title, the date line and
			// the full text, so it is wired only after a download finishes.
			textView.setText(result);

			// Send data to connect with facebook
			SetFacebookButton("week", mMonthNo + 1, getString(R.string.fb_title_month)
					+ " " + getString(mTitleIds[mMonthNo]), textDay, result);

			closeDialog();

		}

	}

	private void SetButton() {

		// Back to Main
		Button btnBack = (Button) findViewById(R.id.imageBack);
		btnBack.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {

				HoroWeeklyDetail.this.finish();

			}

		});

	}

	private void MessageBox(String title, String msg) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(msg);

		// Setting Negative Button
		alertDialog.setNegativeButton(getString(R.string.ok), null);

		// Showing Alert Message
		alertDialog.show();

	}

	protected void onResume() {
		super.onResume();

		Exchanger.showPrelude(this, null, null);

	}

	@Override
	protected void onDestroy() {
		if (task != null) {
			// After cancel, AsyncTask does not call onPostExecute, so the views are not touched
			// once the activity is destroyed.
			task.cancel(true);
		}
		closeDialog();
		super.onDestroy();
	}

}
