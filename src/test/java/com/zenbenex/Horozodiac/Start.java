/*
 * Runs the app from Main on a device with one Google account and the local feed server, then
 * prints the visible texts and saves pictures of the final screen and its dialogs. Each
 * comma-separated tap is either a grid position or a view id name. After each tap the main looper
 * is idled, and if an activity was started, that screen is built from its intent and becomes the
 * current one. Dialogs shown before the last screen change are left out of the output.
 */
package com.zenbenex.Horozodiac;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import feedserver.FeedServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start: Main on a device with one Google account and the feed servers' stand-in. Prints
 * what the screen and its dialogs show and saves target/start.png (and start-dialog.png).
 * -Dtap=imageHorodaily,0 taps the named views (of the dialog first; button1 is a dialog's positive
 * button) and grid cells in turn first, following the screens they open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		FeedServer.start();
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("reader@example.com", "com.google"));
		Activity screen = Robolectric.buildActivity(Main.class).setup().get();
		// Index into the shown dialogs where the final printout starts. It is reset each time a
		// new screen opens, so dialogs of earlier screens are skipped.
		int dialogsBefore = 0;
		// An unset property splits into one empty string, which taps nothing.
		for (String tap : System.getProperty("tap", "").split(",")) {
			if (tap.matches("[0-9]+")) {
				GridView grid = (GridView) screen.findViewById(R.id.gridview);
				// The cell view is built fresh from the adapter and the id passed is 0, so only
				// the position carries the choice.
				grid.performItemClick(grid.getAdapter().getView(Integer.parseInt(tap), null, grid), Integer.parseInt(tap), 0);
			} else if (!tap.isEmpty()) {
				// Names starting with button are looked up in android.R.id, where button1 is a
				// dialog's positive button; other names are looked up in the app's R.id. An
				// unknown name throws NoSuchFieldException.
				Class<?> ids = tap.startsWith("button") ? android.R.id.class : R.id.class;
				int id = ids.getField(tap).getInt(null);
				Dialog dialog = ShadowDialog.getLatestDialog();
				// A matching view in a showing dialog wins. Otherwise the screen's view is
				// clicked, which throws NullPointerException when neither has the id.
				View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
				(view != null ? view : screen.findViewById(id)).performClick();
			}
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// Intents without a component, such as an ACTION_VIEW link, are not followed.
			if (next != null && next.getComponent() != null) {
				// Set before the new screen is built, so dialogs it shows while starting are kept
				// in the printout.
				dialogsBefore = ShadowDialog.getShownDialogs().size();
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class), next).setup().get();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(root);
		save(root, "target/start.png");
		// Each showing dialog overwrites start-dialog.png, so the picture of the last one remains.
		for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogsBefore, ShadowDialog.getShownDialogs().size())) {
			if (dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView());
				save(dialog.getWindow().getDecorView(), "target/start-dialog.png");
			}
		}
	}

	private static void save(View root, String file) throws Exception {
		// The view must already be laid out, since createBitmap rejects a zero width or height.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
	}

	private static void print(View view) {
		// A hidden or gone view is skipped along with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		// The loop condition doubles as the ViewGroup check, so recursion stops at plain views.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
