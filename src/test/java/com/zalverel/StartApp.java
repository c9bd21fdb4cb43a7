/*
 * Runs the app once under Robolectric. It fills in the push address and the demo flag, starts the
 * launcher activity, takes the activity the splash screen starts next and builds the home screen
 * from that intent. Once the list shows rows, it prints the tab titles and each visible row's
 * title and date, then renders the window's decor view into a PNG. The test returns early without
 * failing when the splash screen reports nothing to display.
 */
package com.zalverel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.datingscammers.android.R;
import com.zalverel.activity.HomepageActivity;
import com.zalverel.activity.SplashScreenActivity;
import com.zalverel.application.BaseApplication;
import com.zalverel.utils.SettingsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the app as a phone would, against the site its settings name (by default the
 * stand-in server of stubs/, which also takes the push calls), prints the home screen and saves it
 * as target/home.png.
 * Run with: mvn -B test -Dtest=StartApp (add -Ddemo_mode=true for demo mode)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		BaseApplication app = BaseApplication.getInstance();
		SharedPreferences prefs = SettingsUtils.getSettingsPreference(app);
		// An existing push_url is kept; otherwise push calls go to the root URL plus "/push".
		if (!prefs.contains("push_url")) {
			prefs.edit().putString("push_url", SettingsUtils.getRootUrl() + "/push").commit();
		}
		// Boolean.getBoolean reads the system property, so demo mode is on only for
		// -Ddemo_mode=true.
		prefs.edit().putBoolean("demo_mode", Boolean.getBoolean("demo_mode")).commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
		Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent that peekNextStartedActivity above only looked
		// at.
		HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class, shadowOf(splash).getNextStartedActivity())
				.setup().visible().get();
		if (home.getFragmentManager().findFragmentByTag("ShakeSensorDialog") != null) {
			System.out.println("Demo mode: the site address dialog is open");
		}
		if (SplashScreenActivity.nothing_to_display) {
			System.out.println("Nothing to display: the site does not answer (start python3 stubs/site_server.py)");
			return;
		}
		final RecyclerView list = home.findViewById(R.id.gridViewArticles);
		Wait.until(() -> list.getChildCount() > 0);
		TabLayout tabs = home.findViewById(R.id.sliding_tabs);
		StringBuilder screen = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			// The selected tab is bracketed, e.g. "Tabs: [News] Empty".
			screen.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
					.append(i == tabs.getSelectedTabPosition() ? "]" : "");
		}
		// Only the rows currently laid out as children are listed, not every item in the adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			screen.append("\n- ").append(((TextView) row.findViewById(R.id.txt_title_art)).getText())
					.append(" (").append(((TextView) row.findViewById(R.id.txt_date_art)).getText()).append(")");
		}
		System.out.println(screen);

		View root = home.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// try-with-resources closes the file, and the target directory must already exist relative
		// to the working directory.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/home.png");
	}
}
