/*
 * Runs the app's home screen: a banner ad, buttons that open the other horoscope screens, and a
 * start-up exchange with the server. On a fresh, online start, OpenAppTask posts the OS, app
 * version, account and device model, then its result XML is read on the UI thread: account coin
 * values into mRefillCoin, mTotalCoin and mFname, then an optional promotional banner dialog, then
 * the coin dialog and the account panel. The class also acts as the ExchangerListener, keeping its
 * own progressDialog for Exchanger waits, separate from mDialog used by OpenAppTask.
 */
package com.zenbenex.Horozodiac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Main extends Activity implements ExchangerListener {

	/**
	 * Kept so onDestroy can cancel it.
	 */
	OpenAppTask openappTask = null;
	
	/**
	 * app_version and context must be set before execute, as OpenApp does; any failure leaves the
	 * result null, and the parsers that receive it catch their own exceptions.
	 */
	public class OpenAppTask extends AsyncTask<Void, Void, String> {

		public String app_version = null;
		public Context context = null;
		String URL = "https://www.zodiac-feed.example/horo_dailies/open_app.xml";
		String os_name = "android";

		@Override
		protected String doInBackground(Void... params) {
			String s = null;
			try {

				s = ActivateApp();
			} catch (Exception ex) {
			}

			return s;
		}

		@Override
		protected void onPreExecute() {

			try {

				showDialog();

			} catch (Exception ex) {

				closeDialog();

			}

		}

		@Override
		protected void onPostExecute(String result) {

			try {

				closeDialog();
				// GetCoinPoint must run first because DisplayAds (through DisplayPoint) and
				// DisplayAccount read the fields it fills.
				GetCoinPoint(result);
				DisplayAds(result);
				DisplayAccount();

			} catch (Exception ex) {

				closeDialog();

			}

		}

		private String ActivateApp() {
			String s = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("value[os]", os_name));
				nameValuePairs.add(new BasicNameValuePair("value[app_version]",
						app_version));
				// context is the Main activity that OpenApp stores before execution.
				nameValuePairs.add(new BasicNameValuePair("value[account]",
						Utils.getEmail(context)));
				nameValuePairs.add(new BasicNameValuePair("value[ua]",
						 android.os.Build.MODEL));
				s = Utils.PostData(URL, nameValuePairs);
			} catch (Exception ex) {

			}

			return s;
		}
	}

	/**
	 * Expects values[0] as the banner id, which is appended to the path, and values[1] as the
	 * account; the server's reply is ignored, and a missing value throws inside the catch, so
	 * nothing is posted.
	 */
	public class OpenBannerTask extends AsyncTask<String, Void, Void> {

		public String app_version = null;
		String URL = "https://www.zodiac-feed.example/banners/view";
		String os_name = "android";
		String account = null;

		@Override
		protected Void doInBackground(String... values) {

			try {

				// Appending to the field is done once, because an AsyncTask instance can be
				// executed only once.
				URL = URL + "/" + values[0];
				account = values[1];
				OpenBanner();

			} catch (Exception ex) {

			}

			return null;
		}

		private void OpenBanner() {

			try {

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("account", account));
				nameValuePairs.add(new BasicNameValuePair("ua",
						android.os.Build.MODEL));
				Utils.PostData(URL, nameValuePairs);

			} catch (Exception ex) {

			}

		}

	}

	protected AdView adView;

	/**
	 * mDialog belongs to OpenAppTask through showDialog and closeDialog; progressDialog belongs to
	 * the Exchanger listener callbacks.
	 */
	private ProgressDialog mDialog, progressDialog;

	/**
	 * Filled from the account XML as strings; a value of "0" counts as nothing to show.
	 */
	private String mFname = null, mRefillCoin = null, mTotalCoin = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		Exchanger.start(this, "YOUR_METAPS_APP_ID", ShareValues.ORIENTATION, ShareValues.TEST_MODE);

		try {

			adView = (AdView) this.findViewById(R.id.ad);
			adView.loadAd(new AdRequest());

			SetButton();

			if (!AppStatus.getInstance(this).isOnline(this)) {

				MessageBox("Connection Failure",
						getString(R.string.internet_error));

			} else {

				// savedInstanceState is non-null when the activity is recreated, e.g. after
				// rotation, so the server call and its dialogs happen only on a first start.
				if (savedInstanceState == null) {

					OpenApp();

				}

			}

		} catch (Exception ex) {

			MessageBox(getString(R.string.app_error_title),
					getString(R.string.app_error));

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		try {

			// Back is consumed here and handed to Exchanger's finish screen with this activity as
			// listener, so the key does not finish the activity directly.
			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// This method for show ad list when user want to exit
				Exchanger.showFinishScreen(this, Main.this, true);

				return true;
			}

			return super.onKeyDown(keyCode, event);

		} catch (Exception ex) {

			throw new EmptyStackException();

		}

	}

	// Creating Menu
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;

	}

	// When item menu is Selected.
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean bProcess = false;

		switch (item.getItemId()) {
		case R.id.menuAbout:
			SetAboutDialog();
			bProcess = true;
			break;
		case R.id.menuExit:
			Main.this.finish();
			bProcess = true;
			break;

		}

		if (bProcess == true) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}

	}

	@SuppressLint("NewApi")
	private void MessageBox(String title, String msg) {

		// The two-argument Builder constructor needs API level 11, which the lint suppression
		// above covers.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.dialog_theme);

		// Setting Dialog Title
		alertDialog.setTitle(title);
		// Setting Dialog Message
		alertDialog.setMessage(msg);

		// Setting Negative Button
		alertDialog.setNegativeButton(getString(R.string.ok), null);

		// Showing Alert Message
		alertDialog.show();

	}

	private void CoinBox(String title, String refillCoin, String totalCoin) {

		CoinDialog myDialog = new CoinDialog(this, title, refillCoin, totalCoin);
		// The no-title feature is requested before show, while the window content is not yet set.
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.show();

	}

	private void ExitBox(String title, String msg) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(msg);

		// Setting Positive "Yes" Button
		alertDialog.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// Finishes only on the positive button; the negative button just closes
						// the box.
						Main.this.finish();

					}
				});

		// Setting Negative "NO" Button
		alertDialog.setNegativeButton(getString(R.string.cancel), null);

		// Showing Alert Message
		alertDialog.show();

	}

	private void SetAboutDialog() {

		try {

			// Create custom dialog object
			MyCustomDialog myDialog = new MyCustomDialog(Main.this,
					getString(R.string.about_detail));
			// Set dialog title
			myDialog.setTitle(getString(R.string.about_title));

			myDialog.show();

		} catch (Exception ex) {

			throw new EmptyStackException();

		}

	}

	/**
	 * Every button starts its screen inside its own try, so a failed launch shows the app error
	 * box and leaves the home screen open.
	 */
	private void SetButton() {

		try {

			Button btnHorodaily = (Button) findViewById(R.id.imageHorodaily);
			btnHorodaily.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					try {

						Intent horoDaily = new Intent(Main.this,
								HoroDaily.class);
						startActivity(horoDaily);

					} catch (Exception ex) {

						MessageBox(getString(R.string.app_error_title),
								getString(R.string.app_error));

					}

				}

			});

			Button btnHoroweekly = (Button) findViewById(R.id.imageHoroweekly);
			btnHoroweekly.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					try {

						Intent horoWeekly = new Intent(Main.this,
								HoroWeekly.class);
						startActivity(horoWeekly);

					} catch (Exception ex) {

						MessageBox(getString(R.string.app_error_title),
								getString(R.string.app_error));

					}

				}

			});

			Button btnHoromonthly = (Button) findViewById(R.id.imageHoromonthly);
			btnHoromonthly.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					try {

						Intent horoMonthly = new Intent(Main.this,
								HoroMonthly.class);
						startActivity(horoMonthly);

					} catch (Exception ex) {

						MessageBox(getString(R.string.app_error_title),
								getString(R.string.app_error));

					}

				}

			});

			Button imageMoreApp = (Button) findViewById(R.id.imageMoreApp);
			imageMoreApp.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					String Url = "https://play.google.com/store/search?q=sample-publisher&c=apps";

					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(Url)));
					} catch (Exception ex) {

						MessageBox(getString(R.string.app_error_title),
								getString(R.string.app_error));

					}

				}

			});

			Button imageBlessing = (Button) findViewById(R.id.imageBlessing);
			imageBlessing.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					try {

						Intent horoBlessing = new Intent(Main.this,
								HoroBlessing.class);
						startActivity(horoBlessing);

					} catch (Exception ex) {

						MessageBox(getString(R.string.app_error_title),
								getString(R.string.app_error));

					}

				}

			});

			Button imageOccasion = (Button) findViewById(R.id.imageOccasion);
			imageOccasion.setOnClickListener(new Button.OnClickListener() {

				public void onClick(View v) {

					try {

						Intent horoOccasion = new Intent(Main.this,
								HoroOccasion.class);
						startActivity(horoOccasion);

					} catch (Exception ex) {

						MessageBox(getString(R.string.app_error_title),
								getString(R.string.app_error));

					}

				}

			});

		} catch (Exception ex) {

			throw new EmptyStackException();

		}

	}

	private void OpenApp() {

		try {

			openappTask = new OpenAppTask();

			// A package lookup failure is swallowed here, so the task is never executed and no
			// dialogs follow.
			openappTask.app_version = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			openappTask.context = this;
			openappTask.execute();

		} catch (Exception ex) {

		}

	}

	// This method is called at AsyncTask
	private void closeDialog() {

		try {

			// A null mDialog throws here and is ignored, so a second call does nothing.
			mDialog.dismiss();
			mDialog = null;

		} catch (Exception ex) {
		}
	}

	public void showDialog() {

		if (mDialog == null) {

			mDialog = new ProgressDialog(this);
			mDialog.setIndeterminate(true);
			mDialog.setMessage("Loading...");
			mDialog.setCancelable(false);
			mDialog.show();

		} else if (!mDialog.isShowing()) {

			mDialog.show();

		}

	}

	/**
	 * Uses the last banner element only. With an image it shows the banner in a dialog whose close
	 * button then calls DisplayPoint, so the coin dialog follows the banner; with no banner,
	 * DisplayPoint runs at once; a banner without an image shows neither dialog.
	 */
	private void DisplayAds(String xml) {

		try {

			XMLParser parser = new XMLParser();

			Document doc = parser.getDomElement(xml);

			if (doc != null) {

				Node banner = null;
				NodeList nl = doc.getElementsByTagName("banner");
				if (nl.getLength() > 0) {

					for (int i = 0; i < nl.getLength(); i++) {

						banner = nl.item(i);

					}
				}

				if (banner != null) {

					String ID = parser.getChildValue(banner, "id");
					final String Url = parser.getChildValue(banner, "url");
					String imageUrl = parser.getChildValue(banner, "image");

					View view = View.inflate(this, R.layout.banner, null);

					if (imageUrl != null) {

						ImageView imageBanner = (ImageView) view
								.findViewById(R.id.imageBanner);
						// The image URL travels as the view's tag for the image loader started
						// below.
						imageBanner.setTag(imageUrl);

						if (Url != null) {

							imageBanner
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {

											try {

												// Clicking records the view with the server on a
												// background task, then opens the banner's link.
												new OpenBannerTask().execute(
														ID,
														Utils.getEmail(Main.this));

												Intent intent = new Intent(
														Intent.ACTION_VIEW, Uri
																.parse(Url));
												startActivity(intent);

											} catch (Exception ex) {

												ex.printStackTrace();

											}

										}
									});

						}

						new AlertDialog.Builder(Main.this)
								.setView(view)
								.setPositiveButton(R.string.close,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {

												dialog.dismiss();

												DisplayPoint();

											}
										}).show();

						// Started after the dialog is shown, receiving the view that carries the
						// image URL as its tag.
						new DownloadImageTask().execute(imageBanner);

					}

				} else {

					DisplayPoint();

				}

			}

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}

	private void DisplayPoint() {

		// compareTo tests exact text, so "0" hides the dialog while "00" or "5" shows it.
		if (mRefillCoin != null && mRefillCoin.compareTo("0") != 0) {

			CoinBox(getString(R.string.coin_tarot), mRefillCoin, mTotalCoin);

		}

	}

	private void DisplayAccount() {

		try {

			// When the total is null or exactly "0", the panel keeps the visibility set in the
			// layout.
			if (mTotalCoin != null && mTotalCoin.compareTo("0") != 0) {

				RelativeLayout lv = (RelativeLayout) findViewById(R.id.layoutAccount);
				TextView textFname = (TextView) findViewById(R.id.textFname);
				TextView textCoin = (TextView) findViewById(R.id.textCoin);

				textFname.setText(mFname);
				textCoin.setText(mTotalCoin);

				lv.setVisibility(View.VISIBLE);

			}

		} catch (Exception ex) {
			ex.printStackTrace();

		}

	}

	/**
	 * Like DisplayAds it takes the last account element; with none, or a null document, the three
	 * fields keep their earlier values.
	 */
	private void GetCoinPoint(String xml) {

		try {

			XMLParser parser = new XMLParser();

			Document doc = parser.getDomElement(xml);

			if (doc != null) {

				Node account = null;
				NodeList nl = doc.getElementsByTagName("account");
				if (nl.getLength() > 0) {

					for (int i = 0; i < nl.getLength(); i++) {

						account = nl.item(i);

					}
				}

				if (account != null) {

					mRefillCoin = parser.getChildValue(account, "refill_coin");
					mTotalCoin = parser.getChildValue(account, "total_coin");
					mFname = parser.getChildValue(account, "fname");

				}

			}

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}

	protected void onResume() {
		super.onResume();

		Exchanger.showPrelude(this, null, null);

	}

	@Override
	protected void onDestroy() {
		if (openappTask != null) {
			openappTask.cancel(true);
		}
		closeDialog();
		super.onDestroy();
	}

	public void onDismiss(Activity activity, int reason) {

	}

	/**
	 * Closes the spinner opened in onStartWaiting once Exchanger shows its screen.
	 */
	public void onShow(Activity activity) {

		if (progressDialog != null)
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				
			}

	}

	public boolean onShowNotPossible(Activity activity, int reason) {

		if (progressDialog != null)
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

		// Both checks above only dismiss the spinner; nothing else happens when showing fails.
		return false;

	}

	/**
	 * A new spinner, bound to the activity Exchanger passes in, is made only when none is showing,
	 * so repeated waits do not stack spinners.
	 */
	public void onStartWaiting(Activity activity) {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

	}

}
