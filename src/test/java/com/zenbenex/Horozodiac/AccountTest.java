/*
 * Checks the account features of the start screen against the local feed server. It covers the
 * opening banner dialog, the coin refill dialog that follows it, and the account panel. It also
 * covers banner taps, what happens with no account or no reachable server, a reply without a
 * banner, and the Facebook share from each reading screen. The helpers add a Google account, read
 * a dialog's text and close the banner.
 */
package com.zenbenex.Horozodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends Screens {

	static void addAccount() {
		// Registers one Google account through the shadow AccountManager. Without this call the
		// device has no account, and the tests expect no account panel.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("reader@example.com", "com.google"));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void closeBanner() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the click, so the dialog that follows the banner is shown
		// before the test reads the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void openShowsTheBannerThenTheDailyRefillOnce() {
		addAccount();
		Main main = open(Main.class, null, 0);
		// The open_app request comes first, and only after it is the banner image fetched.
		assertEquals("[https /horo_dailies/open_app.xml, http /banners/banner.png]", feed.requests().toString());
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertEquals("Loading...", shadowOf(loading).getMessage());
		// The loading dialog was shown and already dismissed by the time setup and idling finish,
		// because AsyncTasks run inline.
		assertFalse(loading.isShowing());
		AlertDialog banner = ShadowAlertDialog.getLatestAlertDialog();
		ImageView image = (ImageView) banner.findViewById(R.id.imageBanner);
		assertEquals("http://www.zodiac-feed.example/banners/banner.png", image.getTag());
		// The banner picture was really downloaded and decoded; 320 is the intrinsic width of the
		// picture served.
		assertEquals(320, image.getDrawable().getIntrinsicWidth());
		Button close = banner.getButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Close", close.getText().toString());
		closeBanner();
		CoinDialog coin = (CoinDialog) ShadowDialog.getLatestDialog();
		assertTrue(coin.isShowing());
		assertEquals(main.getString(R.string.coin_tarot), text(coin, R.id.textTitle));
		assertEquals("5", text(coin, R.id.textCoin));
		assertEquals("5", text(coin, R.id.textTotalCoin));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutAccount).getVisibility());
		assertEquals("reader", text(main, R.id.textFname));
		assertEquals("5", text(main, R.id.textCoin));

		// Opening Main again with the same account must not bring the refill dialog back, and the
		// coin count stays 5.
		main = open(Main.class, null, 0);
		closeBanner();
		assertFalse(ShadowDialog.getLatestDialog() instanceof CoinDialog);
		assertEquals("5", text(main, R.id.textCoin));
	}

	@Test
	public void bannerTapCountsAViewAndOpensItsUrl() {
		Main main = open(Main.class, null, 0);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.imageBanner).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The server counted one view of banner 1, and the intent started by the tap opens that
		// banner's link.
		assertEquals(1, feed.views("1"));
		assertTrue(feed.requests().contains("https /banners/view/1"));
		assertEquals("http://www.astro-portal.example/promo/tarot", next(main).getDataString());
	}

	@Test
	public void noAccountOrNoServerShowsNeitherAccountNorCoins() throws Exception {
		Main main = open(Main.class, null, 0);
		closeBanner();
		// No account was added here, so there is no coin dialog and the account panel stays gone.
		assertFalse(ShadowDialog.getLatestDialog() instanceof CoinDialog);
		assertEquals(View.GONE, main.findViewById(R.id.layoutAccount).getVisibility());

		addAccount();
		// Aims the HTTP and HTTPS proxy ports at a local port that was opened and closed again.
		// Nothing listens there, so the app's requests through the proxy fail.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		main = open(Main.class, null, 0);
		// With the requests failing, every dialog that was shown, the loading one included, must
		// already be closed, and the menu must still start its screens.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
		assertEquals(View.GONE, main.findViewById(R.id.layoutAccount).getVisibility());
		main.findViewById(R.id.imageHorodaily).performClick();
		assertEquals(HoroDaily.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void answerWithoutBannerGoesStraightToTheCoins() throws Exception {
		addAccount();
		// This reply has no banner element, so the coin dialog comes up at once with the served
		// refill_coin and total_coin values.
		serve("<open_app><account><refill_coin>3</refill_coin><total_coin>8</total_coin>"
				+ "<fname>reader</fname></account></open_app>");
		open(Main.class, null, 0);
		CoinDialog coin = (CoinDialog) ShadowDialog.getLatestDialog();
		assertTrue(coin.isShowing());
		assertEquals("3", text(coin, R.id.textCoin));
		assertEquals("8", text(coin, R.id.textTotalCoin));
	}

	@Test
	public void shareSignsInStoresTheTokenAndShowsThePost() {
		// Each row holds the screen class, the extra key (null for none) and its value, then the
		// expected post name and the paths of the link and picture. Sunday (position 0) links to
		// view/07. The signs link to their one-based number, so Aries at 3 gives 04 and
		// Sagittarius at 11 gives 12.
		Object[][] shares = {
				{ HoroDay.class, "paramDay", 0, "Horoscope of the day: Sunday", "horo_dailies/view/07", "images/days/day01.jpg" },
				{ HoroWeeklyDetail.class, "paramMonth", 3, "Horoscope of Aries", "horo_weeklies/view/04", "images/months/month04.jpg" },
				{ HoroMonthlyDetail.class, "paramMonth", 0, "Horoscope of Capricorn", "horo_monthlies/view/01", "images/months/month01.jpg" },
				{ HoroOccasionDetail.class, "paramMonth", 11, "Occasions of Sagittarius", "horo_monthlies/view/12", "images/months/month12.jpg" },
				{ HoroBlessing.class, null, 0, "Blessing", "horo_dailies/view/null", "images/logo.png" } };
		for (Object[] share : shares) {
			Activity screen = open(((Class<?>) share[0]).asSubclass(Activity.class), (String) share[1], (Integer) share[2]);
			screen.findViewById(R.id.imageFacebook).performClick();
			SharedPreferences pref = screen.getPreferences(Context.MODE_PRIVATE);
			// The stub Facebook's made-up token and expiry are stored in the activity's private
			// preferences.
			assertNotNull(pref.getString("access_token", null));
			assertTrue(pref.getLong("access_expires", 0) > 0);
			String site = "\nhttp://www.astro-portal.example/";
			// Mirrors the stub's feed dialog: name, caption (the shown date), description (the
			// shown text), link and picture, joined by newlines.
			String post = share[3] + "\n" + text(screen, R.id.textDate) + "\n" + text(screen, R.id.textDesc) + site
					+ share[4] + site + share[5];
			assertEquals(post, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		}
	}
}
