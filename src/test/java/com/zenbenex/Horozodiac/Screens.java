/*
 * Base for the Robolectric screen tests. Before each test it starts a fresh feed server and makes
 * AsyncTasks run on the calling thread, and after each test it stops the server. Its helpers open
 * an activity through its whole lifecycle and drain the main looper, read a view's text or icon
 * id, and take the next started intent.
 */
package com.zenbenex.Horozodiac;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import feedserver.FeedServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The tests' base: the feed servers' stand-in on this machine and AsyncTasks run in line. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	FeedServer feed;

	@Before
	public void startFeed() throws Exception {
		feed = FeedServer.start();
		// With inline execution a screen's background loading ends during setup and idling, so
		// tests can assert on its result at once.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	@After
	public void stopFeed() throws Exception {
		feed.stop();
	}

	/** Has the app's servers answer every request with this xml. */
	void serve(String xml) {
		feed.answer(exchange -> {
			// The declared length is the char count, so the xml must be single-byte text for it to
			// match the bytes written.
			exchange.sendResponseHeaders(200, xml.length());
			exchange.getResponseBody().write(xml.getBytes());
			exchange.close();
		});
	}

	static <T extends Activity> T open(Class<T> screen, String key, int value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		if (key != null) {
			// With a null key the intent carries no extra, which the reading screens answer with
			// the app error.
			intent.putExtra(key, value);
		}
		return open(screen, intent);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// setup runs create, start and resume; idling then runs whatever those posted to the main
		// thread.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static int icon(Activity activity, int id) {
		// Returns the resource id the drawable was created from, so tests can compare it with
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static Intent next(Activity activity) {
		// Removes and returns the oldest started intent not yet taken, or null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}
}
