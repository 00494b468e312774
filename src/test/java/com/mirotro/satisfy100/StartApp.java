package com.mirotro.satisfy100;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

/**
 * The start: does the host's part (Host: the server stand-in, the phone's providers, the SD card),
 * starts MainActivity as a launcher would, starts the current tab's activity from its content
 * intent as the TabHost would, and prints what the screen shows. Run by the README's start command.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		// setup() runs the activity through create, start and resume, as a launcher start would.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String tab = main.getTabHost().getCurrentTabTag();
		// The current tab's content intent, which is built here by hand the way the TabHost would
		// start it.
		Intent content = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tab)).getContentAsIntent();
		Activity tabActivity = Robolectric.buildActivity(Class.forName(classOf(content)).asSubclass(Activity.class), content).setup().get();
		// waitFor is used here only for its delay: the condition turns true after 1.5 seconds.
		long until = System.currentTimeMillis() + 1500;
		Host.waitFor(() -> System.currentTimeMillis() > until); // lets the banner ads arrive
		System.out.println("== " + main.getString(R.string.app_name) + ": current tab " + tab);
		print(main.getWindow().getDecorView(), "");
		System.out.println("== " + tab);
		print(tabActivity.getWindow().getDecorView(), "");
	}

	static String picture(Drawable drawable) {
		// A resource id of 0 means the drawable was not loaded from a resource, so it is printed
		// as "downloaded". A null drawable is printed as "none".
		int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return resId > 0 ? RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId)
				: drawable == null ? "none" : "downloaded";
	}

	static void print(View view, String indent) {
		// Views that are not visible are skipped together with all of their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only a positive id is looked up; View.NO_ID is -1 and has no resource entry name.
		String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		// Layouts without an id are not printed, but their children are still walked.
		if (!id.isEmpty() || view instanceof TextView || view instanceof ImageView) {
			System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
					+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "")
					+ (view instanceof ImageView ? " [" + picture(((ImageView) view).getDrawable()) + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
