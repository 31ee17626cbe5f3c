package com.callenor.tweemee;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The app's start for `bash stubs/start` (not a test: `mvn test` leaves it out; the script runs it
 * with -Dtest=AppStart after starting the backend stand-in, which this class does not start). The
 * host's part only: it opens SplashActivity, runs the main looper, opens each activity the app
 * starts, prints its name and saves a picture of its screen under target/screens/.
 */
@RunWith(TMTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends JobTest {
	private int changes;
	private int shots;

	@Override
	public void startBackend() {
		device();
	}

	@Test
	public void start() {
		launch();
		do {
			changes = 0;
			settle();
			pass(3000);
		} while (changes > 0);
		settle();
		save(current());
	}

	@Override
	protected void topChanged(Activity from, Activity to) {
		changes++;
		if (from != null) {
			save(from);
		}
		if (to != null) {
			System.out.println("Activity: " + to.getClass().getName());
		}
	}

	private void save(Activity activity) {
		if (activity == null) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		if (decor.getWidth() == 0) {
			DisplayMetrics dm = activity.getResources().getDisplayMetrics();
			decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
		}
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.out.println("  screen: " + file.getPath());
	}
}
