/*
 * Runs the app from WelcomeActivity against a DealerServer over stubs/server/data, whose address
 * goes into the cheshangtong.host property. It follows each started activity until three seconds
 * pass with no new one, then saves that screen as a PNG.
 */
package com.synedex.cheshangtong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.synedex.cheshangtong.activity.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.DealerServer;

/**
 * The host's part of a start (README): the stand-in server, then the launcher activity, its main
 * looper, each activity it starts in turn, and the last screen drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		DealerServer server = new DealerServer(new File("stubs/server/data"));
		System.setProperty("cheshangtong.host", server.start(0));
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Each new start pushes this deadline back, so the loop ends only after three quiet
		// seconds.
		long quietUntil = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < quietUntil) {
			// Delivers the work queued on the main looper before checking for a started intent.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				// The previous activity is not finished; only the newest one is tracked and drawn.
				current = Robolectric.buildActivity(type, next).setup().get();
				quietUntil = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(20);
		}
		View screen = current.getWindow().getDecorView();
		// createBitmap throws if the decor view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + current.getClass().getSimpleName() + " drawn to target/start.png");
		// Reached only when nothing above throws.
		server.stop();
	}
}
