/*
 * Checks the start screen and leaving screens. Each of the five menu buttons starts its screen,
 * and the more-apps button opens a store search. No network gives a Connection Failure alert. The
 * About and Exit options and the back key behave as expected, and every other screen's back image
 * finishes it.
 */
package com.zenbenex.Horozodiac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends Screens {

	@Test
	public void menuButtonsOpenTheirScreens() {
		Main main = open(Main.class, null, 0);
		int[] buttons = { R.id.imageHorodaily, R.id.imageHoroweekly, R.id.imageHoromonthly, R.id.imageOccasion,
				R.id.imageBlessing };
		Class<?>[] screens = { HoroDaily.class, HoroWeekly.class, HoroMonthly.class, HoroOccasion.class,
				HoroBlessing.class };
		for (int i = 0; i < buttons.length; i++) {
			Button button = (Button) main.findViewById(buttons[i]);
			assertTrue(button.getText().length() > 0);
			button.performClick();
			// next takes started intents oldest first, so each click's intent is read before the
			// following click.
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
		main.findViewById(R.id.imageMoreApp).performClick();
		Intent store = next(main);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is a plain ACTION_VIEW intent with a data URL rather than an explicit
		// screen.
		assertEquals("https://play.google.com/store/search?q=sample-publisher&c=apps", store.getDataString());
	}

	@Test
	public void offlineShowsConnectionFailure() {
		Context app = RuntimeEnvironment.getApplication();
		// Clears the active network, so a connectivity check finds no connected network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		open(Main.class, null, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Connection Failure", shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.internet_error), shadowOf(dialog).getMessage());
	}

	@Test
	public void aboutExitAndBack() {
		Main main = open(Main.class, null, 0);
		shadowOf(main).clickMenuItem(R.id.menuAbout);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		// The about dialog takes its title from about_title and shows about_detail in its textDesc
		// view.
		assertEquals(main.getString(R.string.about_title), shadowOf(about).getTitle());
		assertEquals(main.getString(R.string.about_detail), ((TextView) about.findViewById(R.id.textDesc)).getText().toString());
		shadowOf(main).clickMenuItem(R.id.menuExit);
		assertTrue(main.isFinishing());

		main = open(Main.class, null, 0);
		// A single key-down of back is enough to finish Main; no key-up is sent.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void eachScreensBackButtonClosesIt() {
		Class<?>[] screens = { HoroDaily.class, HoroWeekly.class, HoroMonthly.class, HoroOccasion.class,
				HoroBlessing.class, HoroDay.class, HoroWeeklyDetail.class, HoroMonthlyDetail.class,
				HoroOccasionDetail.class };
		for (Class<?> screen : screens) {
			// Every screen gets paramMonth 0, and its back image must finish it whatever the
			// screen shows.
			Activity activity = open(screen.asSubclass(Activity.class), "paramMonth", 0);
			activity.findViewById(R.id.imageBack).performClick();
			// The class name labels the failure, so a broken screen is named in the report.
			assertTrue(screen.getName(), activity.isFinishing());
		}
	}
}
