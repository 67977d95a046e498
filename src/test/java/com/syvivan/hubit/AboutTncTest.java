/*
 * Runs the landing, About and Terms screens under Robolectric, turning each started intent into a
 * new activity built from that same intent. The landing page keeps a button lock and a progress
 * dialog in statics, so both are reset before each case and one case's press cannot leave the next
 * locked. The About case checks that a landing-page button sets the lock and shows the dialog, and
 * that About's back button clears both.
 */
package com.syvivan.hubit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The About screen from the landing page, and the Terms from the registration form. */
@RunWith(RobolectricTestRunner.class)
public class AboutTncTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		HubitActivity.bBottonLock = false;	// a fresh process
		HubitActivity.myProgressDialog = null;
	}

	/**
	 * Asserts that the last screen started an activity of class c, then builds it from that intent
	 * so any extras arrive; a null started intent fails here with a NullPointerException.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> c) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/**
	 * Depth-first search for a TextView whose text is exactly equal to the given text; the
	 * instanceof test sits in the loop condition, so a leaf view ends the loop at once.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (shows(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void aboutBackReleasesTheLandingPageAndTncOpensTerms() {
		// A player who chose "register later" on an earlier launch
		app.getSharedPreferences("HUBIT_PREFERENCES", Context.MODE_PRIVATE).edit().putInt("REGISTERED", 1).commit();
		// With REGISTERED at 1, the landing page starts no registration form, so the next started
		// activity is About.
		HubitActivity hub = Robolectric.buildActivity(HubitActivity.class).setup().get();
		hub.findViewById(R.id.about_btn).performClick();
		// The dialog is kept here so the last assertion checks the same dialog object that the
		// click showed.
		ProgressDialog dialog = HubitActivity.myProgressDialog;
		assertTrue(HubitActivity.bBottonLock && dialog.isShowing());
		About about = open(hub, About.class);
		about.findViewById(R.id.tnc_btn).performClick();
		open(about, Tnc.class);
		// Terms were opened on top, yet About's own back button still finishes About and clears
		// the landing page's lock and dialog.
		about.findViewById(R.id.back_btn).performClick();
		assertTrue(about.isFinishing());
		assertFalse(HubitActivity.bBottonLock || dialog.isShowing());
	}

	@Test
	public void registerTncShowsTermsAndBackCloses() {
		HubitActivity hub = Robolectric.buildActivity(HubitActivity.class).setup().get();	// first launch
		Register register = open(hub, Register.class);
		register.findViewById(R.id.tnc_btn).performClick();
		Tnc tnc = open(register, Tnc.class);
		// The string is looked up by name at runtime, and the whole window's view tree is
		// searched, so the test does not depend on which view holds the text.
		String terms = tnc.getString(tnc.getResources().getIdentifier("msg_tnc", "string", tnc.getPackageName()));
		assertTrue(shows(tnc.getWindow().getDecorView(), terms));
		tnc.findViewById(R.id.back_btn).performClick();
		assertTrue(tnc.isFinishing());
	}
}
