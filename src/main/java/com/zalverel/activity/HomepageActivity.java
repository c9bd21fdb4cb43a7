/*
 * The home screen: a navigation drawer, a pager of category tabs, an optional static home web view
 * and banner ads. onCreate builds the views and then takes one of two paths. Either it loads the
 * menu and runs setupContent, or it shows an error layout whose retry button runs LoadHomepage in
 * the background, and that task then calls setupContent. The inherited cat_pages_menu is the
 * shared state here: loadMenuData fills it, and the pager adapter, the page-change listener and
 * loadFromPush read it. Push extras, at creation or through onNewIntent, open a page, article or
 * web screen on top of the home screen.
 */
package com.zalverel.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.datingscammers.android.R;
import com.zalverel.application.BaseApplication;
import com.zalverel.interfaces.HomePageFirstLoad;
import com.zalverel.listener.ShakeSensorListener;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.object.Category;
import com.zalverel.object.Page;
import com.zalverel.object.Post;
import com.zalverel.push.Device;
import com.zalverel.tasks.LoadingSettingData;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.ads.interstitial.InterstitialAdsController;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.utils.ToolbarUtils;
import com.zalverel.utils.Utils;
import com.zalverel.views.HomePageViewPager;
import com.zalverel.views.MLWebView;
import com.zalverel.views.ZalverelChromeClient;

import java.util.ArrayList;
import java.util.List;

public class HomepageActivity extends DrawerFragmentActivity implements HomePageFirstLoad {
	
	/**
	 * Intent extra keys. onNewIntent reads EXTRA_TAB_SELECTED (a slug passed to the adapter's
	 * getPositionBySlug) and EXTRA_HOMEPAGE. loadFromPush reads the other three.
	 */
	public static String EXTRA_TAB_SELECTED="TAB_SELECTED";
	public static String EXTRA_HOMEPAGE="SHOW_HOMEPAGE";
	public static String EXTRA_IS_FROM_PUSH = "EXTRA_IS_FROM_PUSH";
  public static String EXTRA_POST_ID = "EXTRA_POST_ID";
  public static String EXTRA_URL = "EXTRA_URL";
  
	private static final String TAG = "HomepageActivity";
  private final int REQUEST_WRITE_EXTERNAL_STORAGE = 99;

	private ActionBar actionBar;
	private TabLayout tabLayout;
	private HomePageViewPager mViewPager;
	private MyFragmentPagerAdapter pagerAdapter;
	/**
	 * Updated in four places: by loadMenuData when the menu holds a single category, by
	 * onPageSelected, by the push-article callback, and by callers that use this public field.
	 */
	public Category mCurrentCat = new Category();
	/**
	 * Replaced by the result of the push fetch in loadFromPush, which may be null.
	 */
	public Post mCurrentArticle = new Post();
	
	/**
	 * Copied from SplashScreenActivity in onCreate and rewritten by LoadHomepage. When true, the
	 * error layout is shown instead of the content.
	 */
	private boolean nothing_to_display = false;
	
	/**
	 * True only between showStaticHome and hideStaticHome. onBackPressed uses it to send Back to
	 * the web view's history.
	 */
	private boolean homeShowing = false;
	private MLWebView homeWebView;
	private LinearLayout layout_error, layout_content;
	private Button btn_retry_connection;
	
	/**
	 * True when RTL text is on (preference or locale) and the device runs API 16 or lower. The
	 * pager then starts on its last page.
	 */
	private boolean isRtlPre17Api;

	/**
	 * Shared controller instance; its interstitial is destroyed in onDestroy.
	 */
	private InterstitialAdsController interstitialAdsController;

	private ImageView logo;

  /**
   * Used only by the background post fetch in loadFromPush.
   */
  private ZalverelAPI api = new ZalverelAPI();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(0,0);
    interstitialAdsController = InterstitialAdsController.getInstance();
		
		// Read once here. Only LoadHomepage changes it afterwards.
		nothing_to_display = SplashScreenActivity.nothing_to_display;

    // Relaxes the main-thread policy from API 9 on, so the synchronous calls made on this thread
    // (menu loading) are not flagged by StrictMode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
              .permitAll().build();
      StrictMode.setThreadPolicy(policy);
    }

		// initializeView must come first because every later step reads the views it looks up. The
		// bottom ad goes in at once, while the top ad waits for the post-loading broadcast.
		initializeView();
		initializeBottomAd();

		// Only a warning: loading still goes ahead, because loadMenuData can read the menu from
		// the local database without a connection.
		if(!CommonFunctions.hasInternet(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
		}

		// loadMenuData fills cat_pages_menu, which the drawer and the pager read.
		if (!nothing_to_display) {
			loadMenuData();
			setupContent();
		} else {
			layout_error.setVisibility(View.VISIBLE);
			layout_content.setVisibility(View.GONE);
			
			// Retry is only attempted when a connection is present; otherwise the same warning
			// toast is shown again.
			btn_retry_connection.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(CommonFunctions.hasInternet(getApplicationContext())){
						new LoadHomepage().execute();
					}
					else{
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
					}
					
				}
			});
		}
		
		// Runs after the content setup, so a demo dialog opens over a built screen.
		initializeDemoMode(savedInstanceState);

    // Listens for local broadcasts about post downloads. The receiver may unregister itself before
    // onDestroy does.
    LocalBroadcastManager.getInstance(this).registerReceiver(loadingPostsReceiver, new IntentFilter("downloading-posts"));
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, while the activity still exists.
		interstitialAdsController.destroyInterstitial();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(loadingPostsReceiver);
    super.onDestroy();
	}

	/**
	 * Unregisters itself on the first broadcast whose "start" is false (a missing extra also
	 * counts as false), so the top ad is inserted at most once per registration, or else at
	 * onDestroy.
	 */
	private BroadcastReceiver loadingPostsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with no "start" extra is treated as finished loading.
			boolean start = intent.getBooleanExtra("start", false);
			if (!start) {
				// Goes through initializeTopAd, whose visibility check keeps a second insert from
				// stacking ads.
				initializeTopAd();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			}
		}
	};

	/**
	 * Order matters: displayViewPost comes before setupHomePage, which may show the error layout
	 * of an offline static home. setupViewPager must run before setUpActionBar, which uses
	 * mViewPager. loadFromPush runs last so the screen it opens lands on top of a finished homepage.
	 */
	private void setupContent() {
		setupNavigationDrawer();
		displayViewPost();
		setupHomePage();
		setupViewPager();
		setupSettingsWithDelay(2000);
		setUpActionBar();
		loadFromPush();
	}

	/**
	 * The Handler is created on the main thread, so the runnable runs there after delay ms. For
	 * example, 2000 gives a two-second wait. The task itself then runs on the parallel pool rather
	 * than AsyncTask's serial default.
	 */
	private void setupSettingsWithDelay(int delay) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new LoadingSettingData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}, delay);
	}

  /**
   * Starts true and is set false once a push-opened article is loaded. Other code reads and sets
   * it through the public accessors.
   */
  private Boolean firstLoad = true;
  public void setFirstLoad(Boolean firstLoad) {
    this.firstLoad = firstLoad;
  }

  public Boolean getFirstLoad() {
    return firstLoad;
  }

	protected void initializeView() {
		// The layout must be set before any findViewById call, and setSupportActionBar before
		// getSupportActionBar.
		setContentView(R.layout.activity_homepage);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
		boolean isRtlFromConfig = CommonFunctions.getBooleanPreference(getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE), "rtl_text_enable", false);
		// Example: the preference is on and the device runs API 16, so the flag is true. On API 17
		// or higher it is false whatever the preference says.
		isRtlPre17Api = (isRtlFromConfig || Utils.isRTL()) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN);
		navigationView = (NavigationView) findViewById(R.id.navigationView);
		logo = (ImageView) findViewById(R.id.actionbar_logo);
		setSupportActionBar(toolbar);

		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		ToolbarUtils.setupActionBar(this, toolbar);
		ToolbarUtils.setBackgroundColor(this, toolbar);

		int color = ToolbarUtils.getBackgroundColor(this);
		// A zero colour leaves the tab layout's own background in place.
		if (color != 0) {
			tabLayout.setBackgroundColor(color);
		}

		// With dark action-bar text, the tabs, the indicator and a tinted copy of the menu icon
		// are drawn gray. Otherwise the white icon is used as is.
		if (SettingsUtils.isActionBarTextDark()) {
			tabLayout.setTabTextColors(Color.GRAY, Color.GRAY);
			tabLayout.setSelectedTabIndicatorColor(Color.GRAY);
			Drawable menuIcon = getResources().getDrawable(R.drawable.ic_menu_white_24dp);
			Drawable compatMenuIcon = DrawableCompat.wrap(menuIcon);
			DrawableCompat.setTint(compatMenuIcon, Color.GRAY);
			actionBar.setHomeAsUpIndicator(compatMenuIcon);
		} else {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
		}

		homeWebView = (MLWebView) this.findViewById(R.id.home_webview);
		btn_retry_connection = (Button) findViewById(R.id.btn_retry_connection);
		layout_error = (LinearLayout) findViewById(R.id.layout_error);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	}

	protected void initializeBottomAd() {
		// removeAllViews clears any earlier ad first, so the repeated calls from
		// onConfigurationChanged replace the banner instead of adding more.
		if (SettingsUtils.isBottomAds()) {
			RelativeLayout adTarget = (RelativeLayout) findViewById(R.id.bottom_ad);
			adTarget.setVisibility(View.VISIBLE);
			adTarget.removeAllViews();
			CommonFunctions.insertAd(this, this, adTarget, false);
		}
	}

	protected void initializeTopAd() {
		// Used only when bottom ads are off. Once the container is visible, later calls skip it,
		// so the ad is inserted once.
		if (!SettingsUtils.isBottomAds()) {
			RelativeLayout adTarget = (RelativeLayout) findViewById(R.id.top_ad);
			if (adTarget.getVisibility() != View.VISIBLE) {
				adTarget.setVisibility(View.VISIBLE);
				adTarget.removeAllViews();
				CommonFunctions.insertAd(this, this, adTarget, false);
			}
		}
	}

	protected void initializeDemoMode(Bundle savedInstanceState) {
		// Only on a fresh start: a restored instance has a non-null bundle and does not reopen the
		// dialog.
		if (SettingsUtils.isInDemoModeButHasNoUrl() && savedInstanceState == null) {
				ShakeSensorListener.getShakeListener().showDialog(null);
		}
	}

	protected void setAllCategoriesToUnloaded() {
		// Clears the loaded flag of each category so that every tab loads its posts again.
		for (int i=0; i < cat_pages_menu.getList_categories().size(); i++) {
			cat_pages_menu.getList_categories().get(i).loaded = false;
		}
	}
	
	/**
	 * Database first. HTTP is used only when the database gave nothing and a connection exists.
	 * Runs on the main thread from onCreate and on a worker thread from LoadHomepage.
	 */
	protected void loadMenuData() {
		cat_pages_menu = CommonFunctions.getAllForLeftMenuFromDB(this);

		if (CommonFunctions.hasInternet(this)) {
			if (cat_pages_menu == null) {
				cat_pages_menu = CommonFunctions.getAllForLeftMenuViaHttp(this);
			}
		}
		
		if(cat_pages_menu != null && cat_pages_menu.getList_categories() != null){
			// Counts categories and pages together. Two or more entries reset the loaded flags.
			// Exactly one category and no pages makes that category current. A lone page changes
			// nothing.
			if (cat_pages_menu.getList_categories().size() + cat_pages_menu.getList_pages().size() > 1) {
				setAllCategoriesToUnloaded();
			} else if (!cat_pages_menu.getList_categories().isEmpty()) {
				mCurrentCat = cat_pages_menu.getList_categories().get(0);
			}
		}
		
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    // Resumes the web view's paused work; onPause pauses it again.
    if (homeWebView != null) {
      homeWebView.onResume();
    }
    // The drawer is rebuilt only when the application reports it came back from the background.
    if (BaseApplication.wasInBackground) {
      setupNavigationDrawer();
    }
		// Null until setupViewPager has run, for example while the error layout is shown.
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		if (pagerAdapter != null) {
			String selTab = intent.getStringExtra(EXTRA_TAB_SELECTED);
			// A result of -1 leaves the current page selected.
			int posTab = pagerAdapter.getPositionBySlug(selTab);
			if (posTab != -1) mViewPager.setCurrentItem(posTab);
		}
		
		if (homeWebView != null) {
			// A missing EXTRA_HOMEPAGE counts as false and hides the web view.
			if (intent.getBooleanExtra(EXTRA_HOMEPAGE, false)) {
				homeWebView.setVisibility(View.VISIBLE);
			} else {
				homeWebView.setVisibility(View.GONE);
			}
		}
		
		// Must come before loadFromPush, which reads getIntent(). Without it, the old intent's
		// push extras would be handled again.
		this.setIntent(intent);

		loadFromPush();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
    if (homeWebView != null) {
      homeWebView.onPause();
    }
		// Reports the pause to the application object.
		BaseApplication.activityPaused();
	}

	@Override
	public void onBackPressed() {
		// While the static home is shown and has history, Back moves through web pages. Otherwise
		// the default handling runs.
		if (homeShowing && homeWebView != null && homeWebView.canGoBack()) {
			homeWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Also called directly by hideStaticHome. Refreshes the pager and re-runs both ad setups.
        super.onConfigurationChanged(newConfig);
        
        if(pagerAdapter != null){
        	pagerAdapter.notifyDataSetChanged();
        }

		initializeBottomAd();
		initializeTopAd();
    }

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_homepage, menu);
		final MenuItem itemSearch = menu.findItem(R.id.action_search);
		
		// The show_search boolean resource can hide the search item entirely.
		if(!(BaseApplication.getInstance().getResources().getBoolean(R.bool.show_search))){
			itemSearch.setVisible(false);
		} else {
			final SearchView searchView = (SearchView) itemSearch.getActionView();
			// With dark action-bar text, this block and each listener below apply the same gray
			// text, hint and icon colours to the search view's inner views.
			if (SettingsUtils.isActionBarTextDark()) {
				((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(Color.GRAY);
				((EditText)searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.LTGRAY);
				((ImageView)searchView.findViewById(R.id.search_button)).setColorFilter(Color.GRAY);
				((ImageView)searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.GRAY);
			}
			
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				
				@Override
				public boolean onQueryTextSubmit(String query) {
					
					// After the search is launched, the query is cleared and the view is
					// iconified. Returning false leaves the SearchView's default submit handling
					// in place.
					searchFor(query);
					searchView.setQuery("", false);
					searchView.setIconified(true);
						
					return false;
				}
				
				@Override
				public boolean onQueryTextChange(String newText) {
					if (SettingsUtils.isActionBarTextDark()) {
						((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(Color.GRAY);
						((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.LTGRAY);
						((ImageView) searchView.findViewById(R.id.search_button)).setColorFilter(Color.GRAY);
						((ImageView) searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.GRAY);
					}
					return false;
				}
			});
			
			
			searchView.findViewById(R.id.search_close_btn).setOnGenericMotionListener(new View.OnGenericMotionListener() {
				
				@Override
				public boolean onGenericMotion(View arg0, MotionEvent arg1) {
					if (SettingsUtils.isActionBarTextDark()) {
						((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(Color.GRAY);
						((EditText)searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.LTGRAY);
						((ImageView)searchView.findViewById(R.id.search_button)).setColorFilter(Color.GRAY);
						((ImageView)searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.GRAY);
					}
					return false;
				}
			});
			
			ImageView closeButton = (ImageView)searchView.findViewById(R.id.search_close_btn);
			closeButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Found through the activity's view tree, which contains the toolbar's search
					// field.
					EditText et = (EditText) findViewById(R.id.search_src_text);
					if (SettingsUtils.isActionBarTextDark()) {
						((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(Color.GRAY);
						((EditText)searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.LTGRAY);
						((ImageView)searchView.findViewById(R.id.search_button)).setColorFilter(Color.GRAY);
						((ImageView)searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.GRAY);
					}
					
					// Clears the text and the query, collapses the view and the menu item, and
					// brings back the logo that the search click hid.
					et.setText("");
					searchView.setQuery("", false);
					searchView.onActionViewCollapsed();
					itemSearch.collapseActionView();
					logo.setVisibility(View.VISIBLE);
				}
			});
			
			// Opening the search hides the logo. Both the close button and onClose show it again.
			searchView.setOnSearchClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (logo != null) {
						logo.setVisibility(View.GONE);
					}
					
					if (SettingsUtils.isActionBarTextDark()) {
						((EditText)searchView.findViewById(R.id.search_src_text)).setTextColor(Color.GRAY);
						((EditText)searchView.findViewById(R.id.search_src_text)).setHintTextColor(Color.LTGRAY);
						((ImageView)searchView.findViewById(R.id.search_button)).setColorFilter(Color.GRAY);
						((ImageView)searchView.findViewById(R.id.search_close_btn)).setColorFilter(Color.GRAY);
					}
				}
			});
			
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				
				@Override
				public boolean onClose() {
					if (logo != null) {
						logo.setVisibility(View.VISIBLE);
					}
					return false;
				}
			});
			
			searchView.setQueryHint(getResources().getString(R.string.msg_search));
		}
		
        return true;
    }
	
	private void searchFor(String query){
		Log.i("SEARCH", "query: " + query);
		
		// With no connection a toast is shown. With a connection an empty query does nothing, and
		// any other query opens SearchActivity.
		if(CommonFunctions.hasInternet(getApplicationContext())){
			if(!query.equals("")){
				Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
				intent.putExtra(SearchActivity.EXTRA_SEARCH, query);
				startActivity(intent);
				overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
			}
		}
		else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
		}
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores a fixed index of 0 alongside the nothing-to-display flag.
		outState.putInt("catIndex", 0);
		outState.putBoolean("nothingToDisplay", nothing_to_display);
		
		// An exception from the superclass save is logged to Crashlytics and printed, not
		// rethrown.
		try{
			super.onSaveInstanceState(outState);
		}catch(Exception e){
			Crashlytics.log(e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button opens the drawer from the start edge.
                mDrawerLayout.openDrawer(Gravity.START);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

	protected void setupViewPager() {
		// The adapter and the pager are built once. Later calls from LoadHomepage reuse them and
		// only notify the adapter.
		if(pagerAdapter == null){
			pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), cat_pages_menu, isRtlPre17Api, this);
		}
		if (mViewPager == null) {
			mViewPager = (HomePageViewPager) findViewById(R.id.homepage_pager);
			// ViewPager raises any limit below 1 to 1, so one neighbour page on each side is still
			// kept.
			mViewPager.setOffscreenPageLimit(0);
			mViewPager.setAdapter(pagerAdapter);
			if (isRtlPre17Api) {
				// Example: with 5 pages the pager starts on item 4.
				mViewPager.setCurrentItem(pagerAdapter.getCount()-1);
			}
		}

		pagerAdapter.notifyDataSetChanged();

		// Each call adds a listener; nothing here removes one.
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pageSelected) {
				
				// The page position is used directly as an index into the category list.
				mCurrentCat = cat_pages_menu.getList_categories().get(pageSelected);
				Log.e("posts", String.valueOf(mViewPager.getChildCount()));

			}

			@Override
			public void onPageScrollStateChanged(int arg0) { }

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { }
		});
	}
	
	protected void loadFromPush(){
		Log.i(TAG, "loadFromPush(): " + "EXTRA_IS_FROM_PUSH = " + getIntent().hasExtra(EXTRA_IS_FROM_PUSH) + ", post id = " 
				+ getIntent().getIntExtra(EXTRA_POST_ID, -1) + ", url = " + getIntent().getStringExtra(EXTRA_URL));
		// A post id is first looked up among the menu pages. A match opens PageActivity and
		// returns. Otherwise the id is fetched as an article on the thread pool and opened when it
		// arrives. A URL extra is only used when there is no post id. An id of 0 (the read
		// default) opens nothing.
		if(getIntent().hasExtra(EXTRA_IS_FROM_PUSH)){
			
			if(getIntent().hasExtra(EXTRA_POST_ID)){
				
				// The id is read with a default of 0, and 0 is treated as no post below. If the
				// menu is not loaded yet, it is fetched here so menu pages can be matched.
				int postid = getIntent().getIntExtra(EXTRA_POST_ID, 0);
				if(cat_pages_menu == null) cat_pages_menu = CommonFunctions.getAllForLeftMenu(this); 
				
				if(cat_pages_menu != null){
					Page page = PageActivity.getPage(postid, cat_pages_menu.getList_pages());
					
					// Both the id and a matching menu page are needed to open PageActivity.
					// Otherwise the id is fetched as an article.
					if(postid != 0  && page != null){
						Intent i1 = new Intent(this, PageActivity.class);
						i1.putExtra(PageActivity.EXTRA_ID, postid);
						i1.putExtra(PageActivity.EXTRA_URL, page.getMl_link());
						startActivity(i1);
						overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
						return;
					}
				}
				
				if(postid != 0 ){
					new AsyncTask<Void, Void, Post>() {
						@Override
						protected Post doInBackground(Void... params) {
							return api.getPost(postid);
						}

						@Override
						protected void onPostExecute(Post post) {
          // The fetched post is stored in the database before ArticleActivity opens, because only
          // its id is passed on.
          mCurrentArticle = post;
          if (mCurrentArticle != null) {
            List<Post> posts = new ArrayList<Post>();
            posts.add(mCurrentArticle);
            CommonFunctions.storePostInDb(getApplicationContext(), posts, null);

			// Makes the first category current when the menu has any.
			if(cat_pages_menu != null && !cat_pages_menu.getList_categories().isEmpty()){
				mCurrentCat = cat_pages_menu.getList_categories().get(0);
			}

            firstLoad = false;

            if(mCurrentArticle != null){
              Intent i1 = new Intent(HomepageActivity.this, ArticleActivity.class);
              i1.putExtra(ArticleActivity.EXTRA_ARTICLE_ID, postid);
              startActivity(i1);
              overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
            }
          }
						}
					}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else if(getIntent().hasExtra(EXTRA_URL)){
				// The URL goes to WebActivity under PageActivity's URL key.
				Intent i1 = new Intent(this, WebActivity.class);
				i1.putExtra(PageActivity.EXTRA_URL, getIntent().getStringExtra(EXTRA_URL));
				startActivity(i1);
				overridePendingTransition(R.anim.right_to_left, android.R.anim.fade_out);
			}
		}
	}

	public void setUpActionBar() {
		// Tabs appear only when the settings allow Android tabs and no static home is configured.
		// The pager's enabled flag follows the same choice.
		boolean usesTabs = SettingsUtils.willUseAndroidTab(this) && !SettingsUtils.hasStaticHome();

		if (usesTabs) {
      mViewPager.enabled = true;
			if (tabLayout != null) {
				tabLayout.setVisibility(View.VISIBLE);
				// Builds one tab for each page of the pager's adapter and keeps the selection
				// linked in both directions.
				tabLayout.setupWithViewPager(mViewPager);
			}
		} else {
      mViewPager.enabled = false;
			if (tabLayout != null) {
				tabLayout.setVisibility(View.GONE);
			}
		}
	}

	public void displayViewPost() {
		// Shows the content and hides the error layout.
		layout_content.setVisibility(View.VISIBLE);
		layout_error.setVisibility(View.GONE);
	}

	void setupHomePage() {

		SharedPreferences settings = getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
		
		String url = null;
		// home_page_type: 0 keeps the regular pager, 1 loads a page by its id, and 2 loads a
		// stored URL. Any positive type sets up the web view first.
		int type = settings.getInt("home_page_type", 0);
		if (type > 0) {
			homeWebView.setup(this, null);
			homeWebView.setWebChromeClient(new ZalverelChromeClient(this, homeWebView, this));
		}
		
		
		if (type == 0) {
			// regular home
			hideStaticHome();
		} else {
			if (type == 1) {
				// specific page
				int number = settings.getInt("home_page_id", 0);
				// Example: page id 12 gives the page URL prefix followed by 12, and "&full=true"
				// is appended when home_page_full is set.
				url = SettingsUtils.getPageUrl()+number;
				if (CommonFunctions.getBooleanPreference(settings, "home_page_full", false)) {
					url += "&full=true";
				} 
			} else if (type == 2) {
				// url
				homeWebView.setAllowOpenBrowserActivity(false);
				url = settings.getString("home_page_url", null);

        homeWebView.setIgnoreFirstUrl(true);
			}
			showStaticHome();

			// Offline, the error layout is shown and the web view is hidden. The retry button is
			// given a listener that re-runs this method and replaces any earlier one.
			if(CommonFunctions.hasInternet(getApplicationContext())){
				homeWebView.loadHomepage(url);

				layout_error.setVisibility(View.GONE);
				layout_content.setVisibility(View.VISIBLE);
			}
			else{
				layout_error.setVisibility(View.VISIBLE);
				layout_content.setVisibility(View.GONE);
				// INVISIBLE hides the web view but keeps its place in the layout.
				homeWebView.setVisibility(View.INVISIBLE);
				
				btn_retry_connection.setOnClickListener(new View.OnClickListener() {
		
					@Override
					public void onClick(View v) {
						if(CommonFunctions.hasInternet(getApplicationContext())){
							setupHomePage();
						}
						else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
							
						}
					}
				});
			}

		}
	}

	void showStaticHome() {
		// Sets the flag that onBackPressed reads, then switches to standard navigation mode and
		// shows the web view.
		homeShowing = true;
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		homeWebView.setVisibility(View.VISIBLE);
	}

	void hideStaticHome() {
		homeShowing = false;
		// Re-running the configuration handler re-runs both ad setups. With a regular home and
		// bottom ads off, this can insert the top ad before the broadcast arrives.
		onConfigurationChanged(getResources().getConfiguration());
		homeWebView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Retry task: hides both layouts and loads the menu. With a menu, the device is registered and
	 * the home screen is set up as on a normal start; without one, the error layout shows again.
	 */
	private class LoadHomepage extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Builds a retry task. The fields it works on belong to the enclosing activity.
		 */
		public LoadHomepage(){}
		
		 @Override
		 protected void onPreExecute() {
		   super.onPreExecute();

		   // Both layouts stay hidden while the menu loads.
		   layout_error.setVisibility(View.GONE);
		   layout_content.setVisibility(View.GONE);
		 }
		
		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a worker thread. The device is registered only when a menu was found.
			loadMenuData();

			if(cat_pages_menu != null) {
        nothing_to_display = false;

        Device.getInstance().register();
			}
			else{
				Log.e("posts", "nothing in posts");
				nothing_to_display = true;
			}
			
			return null;
		}
		
		 @Override
		 protected void onPostExecute(Void result) {
			 super.onPostExecute(result);
			 // Runs on the main thread after doInBackground. The flag written there decides
			 // between the error layout and a full setupContent.
			 if (nothing_to_display) {
				 layout_error.setVisibility(View.VISIBLE);
			 } else {
				 setupContent();
			 }
		 }
		 
	}
}
