/*
 * Shows one category's posts in a RecyclerView, with native ads mixed in by a wrapper adapter
 * chosen from the settings preferences. onCreate reads the category and a first-load flag from the
 * arguments. onCreateView builds the views, sets the column count and the ad wrapper, then either
 * reads stored posts through loadPosts() or starts a LoadMoreListItems download. A local
 * "downloading-posts" broadcast for the same slug reports when a download starts and ends, and its
 * end triggers loadPosts(). Downloaded or searched posts arrive through loadPosts(List, String),
 * which refills list_posts, the list shared with mAdapter. lockUI and unlockUI decide whether a
 * tapped post may open ArticleActivity while a refresh runs.
 */
package com.zalverel.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.clockbyte.admobadapter.expressads.AdmobExpressRecyclerAdapterWrapper;
import com.clockbyte.admobadapter.expressads.ExpressAdPreset;
import com.datingscammers.android.R;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdSize;
import com.zalverel.activity.ArticleActivity;
import com.zalverel.adapter.ListPostsAdapter;
import com.zalverel.application.BaseApplication;
import com.zalverel.config.Config;
import com.zalverel.listener.ListPostRecyclerScrollListener;
import com.zalverel.listener.OnPostSelectedListener;
import com.zalverel.listener.SearchPostRecyclerScrollListener;
import com.zalverel.object.Category;
import com.zalverel.object.PostListItem;
import com.zalverel.tasks.ListPostLoaderTask;
import com.zalverel.tasks.LoadMoreListItems;
import com.zalverel.tools.AdType;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.UiLocker;
import com.zalverel.tools.ads.native_ads_list.AdmobListPostAdapterWrapper;
import com.zalverel.tools.ads.native_ads_list.FacebookListPostAdapterWrapper;
import com.zalverel.tools.ads.native_ads_list.ListPostAdapterWrapper;
import com.zalverel.tools.ads.native_ads_list.MopubListPostAdapterWrapper;
import com.zalverel.tools.ads.native_ads_list.OriginalListPostAdapterWrapper;
import com.zalverel.tools.ads.native_ads_list.facebook.FacebookNativeRecyclerAdapterWrapper;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.views.CustomStaggeredGridLayoutManager;
import com.zalverel.views.ListPostItemTouchListener;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.jetbrains.annotations.NotNull;

public class ListPostFragment extends Fragment implements UiLocker {

    /**
     * Argument key for the Category passed in the fragment's Bundle; onCreate uses a new empty
     * Category when the bundle holds none.
     */
    public static String SERIALIZATION = "CATEGORY";
    /**
     * Argument key for a Boolean handed to the first LoadMoreListItems task only; onCreateView and
     * onRefresh reset it to false after starting a task.
     */
    public static String FIRST_LOAD = "FIRST_LOAD";

    private BroadcastReceiver loadingPostsReceiver;
    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private ListPostsAdapter mAdapter;
    /**
     * Backing list shared with mAdapter, ListPostLoaderTask and the search scroll listener; it is
     * only changed in place and never reassigned, so all of them see the same items.
     */
    private List<PostListItem> list_posts = new ArrayList<>();
    private ListPostItemTouchListener mRecyclerTouchListener;
    private TextView txt_nothing;
    private ProgressBar loading_more;
    private Category clicked_cat;
    private SwipeRefreshLayout swipe_to_refresh;
    private MaterialProgressBar loading_in_background;
    private LoadMoreListItems loadMoreItemsThread;
    private String text_nothing;
    private String searchTerm;
    private LinearLayout layout_loading;
    private ListPostAdapterWrapper listPostAdapterWrapper;
    /**
     * Cap on the number of ads passed to the AdMob and Facebook wrappers.
     */
    private int admobNativeAdsLimit = 100;
    private final int DIVIDER_SIZE_IN_DP = 1;
    private Boolean firstPost = false;
    /**
     * Layout manager state saved when a post is tapped and restored in onResume, so returning from
     * the article keeps the scroll position.
     */
    private Parcelable recyclerViewState;
    /**
     * When given through setExecutor before onCreateView, the first download runs on it instead of
     * the thread pool; onRefresh always uses the thread pool.
     */
    private Executor executor;
    /**
     * False between lockUI and unlockUI; while false, tapped posts do not open.
     */
    private boolean canOpen = true;
    /**
     * Ad settings last applied by refreshAdsSettings. They stay null until its first call, so that
     * call counts every setting as changed and always builds a wrapper.
     */
    private String nativeAdId;
    private String nativeType;
    private Integer adsRepeat;
    private Integer nativeHeight;
    private String platform = null;
    private Boolean is_dual = null;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            ListPostFragment.this.onRefresh();
        }
    };

    /**
     * Starts a new download of the category on pull to refresh. The UI is locked first so a tap
     * cannot open a post from a list about to be replaced, and any running task is cancelled so
     * two tasks do not deliver results at once.
     */
    private void onRefresh(){
        lockUI();

        if(loadMoreItemsThread != null && !loadMoreItemsThread.isCancelled()) {
            Log.d("Load_posts:", "canceled on swipe");
            loadMoreItemsThread.cancel(true);
        }

        loading_in_background.setVisibility(View.VISIBLE);

        loadMoreItemsThread = new LoadMoreListItems(clicked_cat,
                getActivity(),
                null,
                swipe_to_refresh,
                firstPost,
                this);

        loadMoreItemsThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The first-load flag goes only to the first task started, so later refreshes pass false.
        firstPost = false;
    }

    public ListPostFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if(bundle != null) {
            clicked_cat = (Category) bundle.getSerializable(SERIALIZATION);
            firstPost = (Boolean)bundle.getSerializable(FIRST_LOAD);
        }

        // Later code calls getSlug and getName on the category, so a new empty Category is used
        // when none was given.
        if( clicked_cat == null ) {
            clicked_cat = new Category();
        }

        loadingPostsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose "category-slug" extra equals this fragment's slug are
                // handled; downloads for other categories are ignored.
                if (clicked_cat != null && intent.getStringExtra("category-slug") != null && intent.getStringExtra("category-slug")
                        .equals(clicked_cat.getSlug())) {
                    boolean start = intent.getBooleanExtra("start", false);
                    Log.d("Downloading_posts", "Match on category " + clicked_cat.getId());
                    Log.d("Downloading_posts", Boolean.toString(start));
                    // On start, the background bar appears only when nothing is listed yet and
                    // CommonFunctions.downloading is set; on end, the bar hides and stored posts
                    // are read again.
                    if (start) {
                        if (list_posts.isEmpty() && CommonFunctions.downloading && loading_in_background != null) {
                            loading_in_background.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (loading_in_background != null)
                            loading_in_background.setVisibility(View.GONE);
                        loadPosts();
                    }
                }
            }
        };

        // Registered here and unregistered in onDestroy, matching the fragment's own create and
        // destroy calls.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                loadingPostsReceiver, new IntentFilter("downloading-posts"));


        // Created once per fragment, before any view exists, so every ad wrapper built later wraps
        // this same adapter and list.
        mAdapter = new ListPostsAdapter(getContext(), list_posts);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count is updated before the ad settings, since refreshAdsSettings applies the
        // same dual rule when it sizes AdMob ads; the whole list is then rebound.
        refreshDualPaneMode(newConfig);
        refreshAdsSettings();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Two columns when the device is in landscape or the is_dual resource is true, otherwise one;
     * a phone in portrait gets 1 and the same phone rotated gets 2. Nothing changes before
     * onCreateView creates the layout manager.
     */
    private void refreshDualPaneMode(Configuration newConfig) {
        boolean isLandScape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isTabletByResources = getResources().getBoolean(R.bool.is_dual);
        boolean is_dual = isLandScape || isTabletByResources;
        if (mLayoutManager != null)
            mLayoutManager.setSpanCount(is_dual ? 2 : 1);
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        boolean isTablet = getResources().getBoolean(R.bool.is_dual);
        boolean isLandscape = getResources().getBoolean(R.bool.is_landscape);
        // The list format comes from the app's private preferences and counts as "extended" when
        // unset.
        boolean isExtended = getActivity().getSharedPreferences(
                "ZalverelPreferences", Context.MODE_PRIVATE)
                .getString("list_format", "extended")
                .equals("extended");

        // two columns on dual-pane devices, or in landscape with the extended list format
        boolean is_dual = isTablet || (isLandscape && isExtended) ;


        View view = inflater.inflate(R.layout.fragment_grid_posts, container, false);

        txt_nothing = (TextView) view.findViewById(R.id.txt_no_result);
        loading_more = (ProgressBar) view.findViewById(R.id.loading_more);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.gridViewArticles);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));



        layout_loading = (LinearLayout) view.findViewById(R.id.layout_loading);
        swipe_to_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        loading_in_background = (MaterialProgressBar) view.findViewById(R.id.loading_in_background);
        setNothingLabel();

        swipe_to_refresh.setOnRefreshListener(refreshListener);

        mLayoutManager = new CustomStaggeredGridLayoutManager(is_dual ? 2 : 1, StaggeredGridLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Keeps up to five off-screen item views ready to rebind before they go to the shared
        // pool.
        mRecyclerView.setItemViewCacheSize(5);

        // The listener is kept in a field, so it is built once per fragment and added again to
        // each new RecyclerView.
        if( mRecyclerTouchListener == null ) {
            mRecyclerTouchListener = new ListPostItemTouchListener(getActivity());
            mRecyclerTouchListener.setListener(new OnPostSelectedListener() {
                @Override
                public boolean onPostSelected(int position) {
                    boolean handled = false;
                    // Saved before the checks, so onResume restores the position even when the tap
                    // opens nothing.
                    recyclerViewState = mRecyclerView.getLayoutManager().onSaveInstanceState();
                    // Positions here include ad rows; a tap out of range or on an ad is ignored,
                    // and getOriginalContentPosition turns the adapter position into an index into
                    // list_posts.
                    if (listPostAdapterWrapper.getItemCount() > position && !listPostAdapterWrapper.isAdPosition(position)) {
                        if (canOpen) {
                            int originalPosition = listPostAdapterWrapper.getOriginalContentPosition(position);

                            Intent articleActivityIntent = new Intent(getActivity(), ArticleActivity.class);
                            articleActivityIntent.putExtra(ArticleActivity.EXTRA_ARTICLE_ID, list_posts.get(originalPosition).id);
                            if (clicked_cat != null) {
                                articleActivityIntent.putExtra(ArticleActivity.EXTRA_CATEGORY_SLUG, clicked_cat.getSlug());
                            }

                            startActivity(articleActivityIntent);
                            handled = true;
                        }
                    }

                    // True only when an article was started.
                    return handled;
                }
            });
        }


        Log.i("frag", "frag create view");
        // This recomputes the span count from the current configuration. Its rule does not read
        // list_format, so it replaces the count chosen above.
        refreshDualPaneMode(getResources().getConfiguration());
        // Builds the ad wrapper and attaches it to this new RecyclerView; it runs before any
        // loading because loadPosts(List, String) and the tap listener use listPostAdapterWrapper,
        // and the AdMob sizing reads mRecyclerView's padding.
        refreshAdsSettings();
        mRecyclerView.addOnItemTouchListener(mRecyclerTouchListener);
        if(firstPost && loading_in_background!=null) {
            loading_in_background.setVisibility(View.VISIBLE);
        }

        // A task left over from an earlier view is cancelled before a new one starts.
        if(loadMoreItemsThread != null && !loadMoreItemsThread.isCancelled()) {
            Log.d("Load_posts:", "canceled on load");
            loadMoreItemsThread.cancel(true);
        }

        // The all-posts category reads stored posts directly and hides the background bar; every
        // other category starts a download.
        if(clicked_cat!=null && clicked_cat.getSlug() != null && clicked_cat.getSlug().equals(Config.ALL_POSTS)) {
            loadPosts();
            loading_in_background.setVisibility(View.GONE);
        } else {
            loadMoreItemsThread = new LoadMoreListItems(clicked_cat,
                    getActivity(),
                    null,
                    swipe_to_refresh,
                    firstPost,
                    this);

            Log.d("AN536", "Adding category "+clicked_cat.getName()+" to " + ((executor != null) ? "Serial Executor" : "Parallel executor"));
            // With a serial executor, downloads for several categories run one after another
            // instead of together.
            loadMoreItemsThread.executeOnExecutor( (executor != null) ? executor : AsyncTask.THREAD_POOL_EXECUTOR);
        }

        firstPost = false;

        return view;
    }

    /**
     * Reads the ad settings and compares each with its cached copy. A change of platform, unit id,
     * type, interval or height rebuilds the wrapper through setupAdapter. A change of only the
     * dual flag rebuilds the wrapper just for AdMob, whose ad width depends on the column count;
     * other platforms keep theirs. The current wrapper is then attached to the RecyclerView when
     * one exists.
     */
    public void refreshAdsSettings(){

        SharedPreferences settingsPreferences
                = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());

        String lNativeAdId = settingsPreferences.getString("android_native_ad_unit_id", "");
        String lNativeType = settingsPreferences.getString("android_native_ad_type", "");
        // The interval defaults to 5 and the height to 0 when the settings hold no value.
        int lAdsRepeat = settingsPreferences.getInt("android_native_ad_interval", 5);
        int lNativeHeight = settingsPreferences.getInt("android_native_ad_height", 0);
        // The same rule as the span count's, so an ad's width follows the columns.
        boolean lIs_dual = getResources().getBoolean(R.bool.is_dual)
                || getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String lPlatform = settingsPreferences.getString("advertising_platform", "");

        // Each flag is true when the cached value is still null or differs from the one just read.
        boolean is_dual_changed = is_dual == null || !is_dual.equals(lIs_dual);
        boolean platform_changed = platform == null || !platform.equals(lPlatform);
        boolean nativeAdId_changed = nativeAdId == null || !nativeAdId.equals(lNativeAdId);
        boolean nativeType_changed = nativeType == null || !nativeType.equals(lNativeType);
        boolean adsRepeat_changed = adsRepeat == null || !adsRepeat.equals(lAdsRepeat);
        boolean nativeHeight_changed = nativeHeight == null || !nativeHeight.equals(lNativeHeight);


        // The cache is updated before any rebuild because setupAdapter and createFacebookAdapter
        // read platform, nativeType and nativeHeight from these fields.
        platform = lPlatform;
        is_dual = lIs_dual;
        nativeAdId = lNativeAdId;
        nativeType = lNativeType;
        adsRepeat = lAdsRepeat;
        nativeHeight = lNativeHeight;

        if(is_dual_changed && platform_changed ||
                platform_changed ||
                nativeAdId_changed ||
                nativeType_changed ||
                adsRepeat_changed ||
                nativeHeight_changed) {
            //need to do totally new setup
            setupAdapter(nativeAdId, nativeType, adsRepeat, nativeHeight, is_dual);

        } else {
            boolean isAdmobPlatform = lPlatform
                    .equals(AdType.ADMOB.getSharedPreferencesName());
            if (isAdmobPlatform) {
                if (is_dual_changed) {
                    //create admob list post wrapper
                    createAdmobAdapter(nativeAdId, nativeType, adsRepeat, nativeHeight, is_dual);
                }
            }
        }
        // The wrapper's adapter, not mAdapter, is what the view shows, so ad rows can sit among
        // the posts.
        if (mRecyclerView != null)
            mRecyclerView.setAdapter(listPostAdapterWrapper.getmAdapter());
    }

    /**
     * Turns off pull to refresh: with the listener removed onRefresh no longer runs, the gesture
     * is disabled and any spinner stops.
     */
    public void disablePull(){
        swipe_to_refresh.setOnRefreshListener(null);
        swipe_to_refresh.setEnabled(false);
        swipe_to_refresh.setRefreshing(false);
    }

    /**
     * The text is applied only when both the text and the view exist, so text set before
     * onCreateView is applied from there; the label stays hidden until loadPosts finds no posts.
     */
    private void setNothingLabel() {
        if( text_nothing != null && txt_nothing != null ) {
            txt_nothing.setText(text_nothing);
            txt_nothing.setVisibility(View.GONE);
        }
    }

    /**
     * Picks a wrapper from the cached platform. MoPub needs a unit id and an interval above 1;
     * AdMob and Facebook need a unit id, an interval above 0 and a type. Anything else, such as
     * AdMob with interval 0, gets OriginalListPostAdapterWrapper around mAdapter.
     */
    private void setupAdapter(String nativeAdId, String nativeType, int adsRepeat, int nativeHeight, Boolean is_dual) {
        if (platform.equals(AdType.MOPUB.getSharedPreferencesName()) && nativeAdId.length() > 0 && adsRepeat > 1) {
            createMopubAd();
        } else if (platform.equals(AdType.ADMOB.getSharedPreferencesName()) && nativeAdId.length() > 0 &&
                adsRepeat > 0 && nativeType.length() > 0) {
            createAdmobAdapter(nativeAdId,nativeType, adsRepeat,nativeHeight, is_dual);
        } else if(platform.equals(AdType.FB.getSharedPreferencesName())
                && nativeAdId.length() > 0 && adsRepeat > 0
                && nativeType.length() > 0) {
            createFacebookAdapter(nativeAdId, adsRepeat);

        } else {
            listPostAdapterWrapper = new OriginalListPostAdapterWrapper(mAdapter);
        }
    }

    private void createFacebookAdapter(String nativeAdId, int adsRepeat) {
        // The Facebook view type comes from the cached nativeType and nativeHeight fields, not
        // from parameters.
        NativeAdView.Type nativeAdViewType = CommonFunctions.getFacebookNativeHeight(nativeType, nativeHeight);
        FacebookNativeRecyclerAdapterWrapper facebookNativeRecyclerAdapterWrapper =
                new FacebookNativeRecyclerAdapterWrapper(getContext(), nativeAdId, nativeAdViewType);
        facebookNativeRecyclerAdapterWrapper.setAdapter(mAdapter);
        // The interval serves both as the gap between ads and as the index of the first ad.
        facebookNativeRecyclerAdapterWrapper.setLimitOfAds(admobNativeAdsLimit);
        facebookNativeRecyclerAdapterWrapper.setNoOfDataBetweenAds(adsRepeat);
        facebookNativeRecyclerAdapterWrapper.setFirstAdIndex(adsRepeat);
        listPostAdapterWrapper = new FacebookListPostAdapterWrapper(facebookNativeRecyclerAdapterWrapper);
    }

    /**
     * Sizes the AdMob ad to one column in dp. For example, widthPixels 1080 with 24 px padding on
     * each side gives card_width 1032; in two columns that is 516 px, and at density 3.0 the ad is
     * 172 dp wide.
     */
    private void createAdmobAdapter(String nativeAdId, String nativeType, int adsRepeat, int nativeHeight, Boolean is_dual) {
        int WIDTH_DIVIDER = 2;
        int height = CommonFunctions.getAdmobNativeHeight(nativeType, nativeHeight);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        double density = displayMetrics.density;
        int mScreenWidth = displayMetrics.widthPixels;
        int card_width = mScreenWidth - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
        // card_width and the divider are ints, so the division truncates before widening: 1033 px
        // in two columns gives 516, not 516.5.
        double width = card_width / (is_dual ? WIDTH_DIVIDER : 1);
        int widthPx = (int) (width / density);
        AdSize adSize = new AdSize(widthPx, height);
        ExpressAdPreset[] expressAdPresets = {
                new ExpressAdPreset(nativeAdId, adSize)};
        AdmobExpressRecyclerAdapterWrapper admobExpressRecyclerAdapterWrapper =
                new AdmobExpressRecyclerAdapterWrapper(getContext(), Arrays.asList(expressAdPresets)) {
                    @NotNull
                    @Override
                    protected ViewGroup getAdViewWrapper(ViewGroup parent) {
                        //note that we inflate our custom layout instead:
                        return (ViewGroup) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.native_express_ad_container, parent, false);
                    }
                };
        admobExpressRecyclerAdapterWrapper.setAdapter(mAdapter);
        // The same ad cap, interval and first index as the Facebook wrapper.
        admobExpressRecyclerAdapterWrapper.setLimitOfAds(admobNativeAdsLimit);
        admobExpressRecyclerAdapterWrapper.setNoOfDataBetweenAds(adsRepeat);
        admobExpressRecyclerAdapterWrapper.setFirstAdIndex(adsRepeat);
        listPostAdapterWrapper = new AdmobListPostAdapterWrapper(admobExpressRecyclerAdapterWrapper);
    }

    private void createMopubAd() {

        final ViewBinder viewBinder = new ViewBinder.Builder(R.layout.native_ad_layout)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .callToActionId(R.id.native_ad_cta_text)
                .privacyInformationIconImageId(R.id.native_ad_daa_icon_image)
                .build();

        // Ad positions come from MoPub's server positioning, so the interval setting only decides
        // whether MoPub is chosen and is not passed here.
        MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(
                viewBinder);
        MoPubRecyclerAdapter mMopubAdapter = new MoPubRecyclerAdapter(getActivity(), mAdapter, adPositioning);
        mMopubAdapter.registerAdRenderer(adRenderer);

        listPostAdapterWrapper = new MopubListPostAdapterWrapper(mMopubAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Ads are requested with the unit id read fresh from the settings on each resume.
        loadAds();


        // Restores the position saved by the last tap on a post.
        if(recyclerViewState != null) {
            mRecyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        }

        // Image preloading runs only between onResume and onPause.
        if( mAdapter != null ) {
            mAdapter.startImagePreloading();
        }

        // After the app returns from the background the category is downloaded again, with the UI
        // locked.
        if(BaseApplication.wasInBackground ) {
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if( mAdapter != null ) {
            mAdapter.cancelImagePreloading();
        }
    }

    private void loadAds() {

        SharedPreferences settingsPreferences
                = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());
        String nativeAdId = settingsPreferences.getString("android_native_ad_unit_id", "");
        listPostAdapterWrapper.loadAds(nativeAdId);
    }


    @Override
    public void onDestroy() {
        // The wrapper's ads are released first, then the view's adapter is notified and the
        // refresh layout emptied.
        listPostAdapterWrapper.release();
        if(mRecyclerView!=null && mRecyclerView.getAdapter()!=null)
            mRecyclerView.getAdapter().notifyDataSetChanged();
        if(swipe_to_refresh!=null)
            swipe_to_refresh.removeAllViews();

        if(loading_in_background!=null)
            loading_in_background.setVisibility(View.GONE);

        // A running download is cancelled so it delivers nothing to a destroyed fragment.
        if(loadMoreItemsThread != null && !loadMoreItemsThread.isCancelled()) {
            loadMoreItemsThread.cancel(true);
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(loadingPostsReceiver);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // The task was given this view's swipe_to_refresh, so it is cancelled along with the view.
        if(loadMoreItemsThread != null && !loadMoreItemsThread.isCancelled()) {
            Log.d("Load_posts:", "canceled on load");
            loadMoreItemsThread.cancel(true);
        }
        super.onDestroyView();
    }


    /**
     * Stores the text and shows it at once when the view already exists.
     */
    public void setNothingText(String text) {
        text_nothing = text;
        setNothingLabel();
    }


    /**
     * Kept across calls so loadPosts(List, String) can remove the old listener and reuse it for
     * the same search term.
     */
    SearchPostRecyclerScrollListener scrollListener;

    /**
     * Reads stored posts for the category into list_posts through ListPostLoaderTask, with a new
     * ListPostRecyclerScrollListener for it. The serial executor makes such reads from several
     * fragments run one at a time, and the slug is the task's parameter.
     */
    public void loadPosts() {
        ListPostRecyclerScrollListener listPostRecyclerScrollListener =
                new ListPostRecyclerScrollListener(getContext(), mLayoutManager, clicked_cat, loading_more, this);
        ListPostLoaderTask task = new ListPostLoaderTask(getContext(), list_posts, mAdapter, mRecyclerView, txt_nothing, layout_loading,
                listPostRecyclerScrollListener);
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, clicked_cat.getSlug() );
    }

    /**
     * Takes the posts from a download or search and updates the list, the empty label and the
     * loading bars.
     */
    public void loadPosts(List<PostListItem> new_posts, String searchTerm) {

        Log.i("frag", "frag load");

        // A result ends the refresh, so a task still running is cancelled and taps may open posts
        // again.
        if(loadMoreItemsThread != null && !loadMoreItemsThread.isCancelled()) {
            Log.d("Load_posts:", "canceled on load");
            loadMoreItemsThread.cancel(true);
            unlockUI();
        }

        // Only a non-empty result replaces list_posts; an empty or null one hides the list and
        // shows the label but leaves list_posts as it was.
        if (new_posts != null) {
            if (new_posts.size() > 0) {
                list_posts.clear();
                list_posts.addAll(new_posts);
                mRecyclerView.setVisibility(View.VISIBLE);
                txt_nothing.setVisibility(View.GONE);
            } else {
                mRecyclerView.setVisibility(View.GONE);
                txt_nothing.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            txt_nothing.setVisibility(View.VISIBLE);
        }
        // Notified through the wrapper, the adapter the RecyclerView shows.
        listPostAdapterWrapper.notifyDataSetChanged();

        if( searchTerm != null ) {

            // The scroll listener is reused while the search term is unchanged. A new term gets a
            // listener that starts from the current list size. Either way it is registered once.
            mRecyclerView.removeOnScrollListener(scrollListener);
            if( scrollListener == null || !searchTerm.equals(this.searchTerm)) {
                scrollListener =
                        new SearchPostRecyclerScrollListener(getContext(), mLayoutManager, searchTerm, loading_more,
                                list_posts.size(), list_posts, mAdapter);
            }

            mRecyclerView.addOnScrollListener(scrollListener);
        }

        // Stored after the comparison above so the next call compares against this term; a null
        // term clears it, so the next search builds a new listener.
        this.searchTerm = searchTerm;

        // All three loading indicators hide whatever the result was.
        loading_more.setVisibility(View.GONE);
        layout_loading.setVisibility(View.GONE);
        loading_in_background.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the label and shows only the background bar.
     */
    public void displayLoading() {
        mRecyclerView.setVisibility(View.GONE);
        loading_in_background.setVisibility(View.VISIBLE);
        txt_nothing.setVisibility(View.GONE);
    }

    /**
     * Takes effect only if called before onCreateView, which starts the first download.
     */
    public void setExecutor(final Executor executor) {
        this.executor = executor;
    }

    @Override
    public void lockUI() {
        canOpen = false;
    }

    @Override
    public void unlockUI() {
        canOpen = true;
    }
}
