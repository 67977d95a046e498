/*
 * Starts the manifest's launcher activity and then follows each screen's next started activity,
 * printing its visible texts and named views and saving a 480x800 PNG of it. The chain ends when a
 * screen starts nothing; with no saved preferences the landing page goes on to the registration
 * form. Native graphics mode makes drawing produce real pixels for the pictures.
 */
package com.syvivan.hubit;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The start command (see README): launches the manifest's launcher activity as a device would and prints
 * what the screen shows, then the screen it opens on a first launch. Pictures go to target/screen-*.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The package manager builds this intent from the manifest's launcher entry, so no
		// activity class is named in the code.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// n numbers both the printed heading and the picture file.
		for (int n = 1; screen != null; n++) {
			show(screen, n);
			// Takes only the first activity a screen started; any others it started are not
			// followed.
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private static void show(Activity activity, int n) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== Screen " + n + ": " + activity.getClass().getSimpleName());
		print(root, "  ");
		// No real window lays out the decor view, so it is measured and laid out by hand at
		// 480x800 before drawing.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder is missing.
		File file = new File("target/screen-" + n + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("  (picture: " + file + ")");
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) return;
		// Ids of zero or less, including NO_ID, get no name; the rest resolve to their resource
		// entry names.
		String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
		// A TextView or subclass with text prints that text; an empty one, or an ImageView, prints
		// only its name, and unnamed ones print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + view.getClass().getSimpleName() + " " + name + ": \"" + ((TextView) view).getText() + "\"");
		else if (name != null && (view instanceof ImageView || view instanceof TextView))
			System.out.println(indent + view.getClass().getSimpleName() + " " + name);
		// The indent is passed through unchanged, so the output is one flat list.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
	}
}
