/*
 * Base class for the Robolectric tests. A @Before step starts one DealerServer per JVM, reading
 * its data from stubs/server/data. Before every test it publishes the server's base in the
 * cheshangtong.host property, resets the server's data and clears the stored session id. The
 * static helpers poll the main looper, read text from screens and rows, check dialogs, follow
 * started intents and fill Edit dialogs. loggedIn sets the application fields that a successful
 * login would set.
 */
package com.synedex.cheshangtong;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synedex.cheshangtong.net.HttpClientUtil;
import com.synedex.cheshangtong.uplus.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.DealerServer;

/**
 * Starts the stand-in dealer server once, points the app's addresses at it (some are read into
 * statics) and gives each test the seed data afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	/**
	 * Static, so the server outlives the instance JUnit creates for each test and is started only
	 * once.
	 */
	protected static DealerServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = new DealerServer(new File("stubs/server/data"));
			server.start(0);
		}
		// This is set again before every test, because a test may point the property elsewhere, as
		// StartAndSettingsTest does for a failing version check.
		System.setProperty("cheshangtong.host", server.base());
		// reset restores the seed data, so a changed password or offered version does not carry
		// over into the next test.
		server.reset();
		// Clearing JSESSIONID drops any session left over from an earlier test.
		HttpClientUtil.JSESSIONID = null;
	}

	/** Runs the main looper until the condition holds (the app's threads post to it), at most 10 s. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 10000 ms; at 20 ms per pause that allows at most about 500 polls, fewer
		// when idle takes time.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Running the tasks the app's threads have posted before checking lets the condition
			// see their effects.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the waiting and falls through to fail.
				break;
			}
		}
		fail("condition not reached in 10 s");
	}

	/** The text of a TextView of a screen. */
	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of a TextView inside a view, e.g. a list row. */
	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The rows a list's adapter builds for its data (its header and footer left out). */
	protected static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		ListAdapter adapter = list.getAdapter();
		// Positions start after the headers and stop before the footers. For example, 13 items
		// plus one footer give a count of 14, so i runs from 0 to 12. A null adapter gives an
		// empty list.
		for (int i = list.getHeaderViewsCount(); adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Passing a null convertView builds a fresh row from the adapter's current data,
			// without laying out the ListView.
			rows.add(adapter.getView(i, null, list));
		}
		return rows;
	}

	/** Whether the latest alert dialog shows with this message. */
	protected static boolean dialogSays(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// String.valueOf turns a missing message into the text "null", which does not equal a real
		// message.
		return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** Taps a view and returns the intent of the activity that this starts. */
	protected static Intent started(Activity activity, int view) {
		activity.findViewById(view).performClick();
		// Returns null when the tap started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps a form field, types the text into the Edit*Dialog it opens, confirms and hands its result back. */
	protected static void type(Activity form, int field, String text) {
		Intent started = started(form, field);
		try {
			// The dialog activity is loaded by the class name in the intent and built with that
			// same intent, so it receives its extras.
			Activity dialog = Robolectric.buildActivity(
					Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
			((EditText) dialog.findViewById(R.id.Dialog_price_editText)).setText(text);
			dialog.findViewById(R.id.Dialog_price_btnOk).performClick();
			// The dialog's result code and intent are handed to the form as if the dialog had
			// finished and returned them.
			shadowOf(form).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
		} catch (ClassNotFoundException e) {
			// A class that cannot be loaded fails the test.
			throw new AssertionError(e);
		}
	}

	/** What LoginActivity leaves behind after a successful log in of this user at dealer E6. */
	protected MyApplication loggedIn(String user) {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setUsername(user);
		app.setServerName("E6");
		// The server's base is the path the app sends its requests to after login.
		app.setServerPath(server.base());
		return app;
	}
}
