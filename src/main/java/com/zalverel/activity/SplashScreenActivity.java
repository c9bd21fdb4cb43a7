package com.zalverel.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.zalverel.object.CategoryPage;
import com.zalverel.push.Device;
import com.zalverel.tools.CommonFunctions;

/**
 * The launcher: loads the menu, registers the device for pushes, then opens the home screen
 * with the push extras it was started with.
 */
public class SplashScreenActivity extends AppCompatActivity {

	/**
	 * Set when no menu could be had: the home screen then shows its error layout.
	 */
	public static boolean nothing_to_display = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		new AsyncTask<Void, Void, CategoryPage>() {
			@Override
			protected CategoryPage doInBackground(Void... params) {
				return CommonFunctions.getAllForLeftMenu(SplashScreenActivity.this);
			}

			@Override
			protected void onPostExecute(CategoryPage menu) {
				nothing_to_display = menu == null;
				if (!nothing_to_display) {
					Device.getInstance().register();
				}
				Intent home = new Intent(SplashScreenActivity.this, HomepageActivity.class);
				if (getIntent().getExtras() != null) {
					home.putExtras(getIntent().getExtras());
				}
				startActivity(home);
				finish();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
