/*
 * Shows one post in a web view inside a parallax scroll view, with an optional header image and ad
 * slots around it. setPostId should run before onCreateView, since the view setup reads mPost to
 * tag the web view, hand images to the script bridge and load the HTML. setPostId reads the post
 * from the local posts table first and falls back to the network, caching what it fetched.
 * onCreateView sets up the web view, then reads the ad settings and places the banner and the top
 * native ad; the bottom native ad waits for a caller to run setupNativeAds(true). The scroll
 * offset saved in onPause is restored by focusFix in onResume, and returning from background
 * refetches the post.
 */
package com.zalverel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.crashlytics.android.Crashlytics;
import com.datingscammers.android.R;
import com.facebook.ads.AdView;
import com.zalverel.activity.FullScreenChromeClient;
import com.zalverel.application.BaseApplication;
import com.zalverel.listener.ImageClickListener;
import com.zalverel.listener.ImageSaveListener;
import com.zalverel.network.ZalverelAPI;
import com.zalverel.object.Image;
import com.zalverel.object.Post;
import com.zalverel.sqlite.PostsTable;
import com.zalverel.tools.AdType;
import com.zalverel.tools.ArticleJavascriptInterface;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.CropTransformation;
import com.zalverel.tools.EventsTracker;
import com.zalverel.tools.ZalverelWebViewClient;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.utils.Utils;
import com.zalverel.views.MLWebViewWithLoading;
import com.zalverel.views.ZalverelChromeClient;
import com.nirhart.parallaxscroll.views.ParallaxScrollView;

import java.util.List;

public class ArticleFragment extends Fragment {
	private ParallaxScrollView scroll;
	
	@Nullable
	private MLWebViewWithLoading webView;
	private Post mPost;
	private SharedPreferences settings;
	@Nullable
	private String platform;
	@Nullable
	private String nativeAdId;
	@Nullable
	private String bannerId;
	@Nullable
	private String bannerTabletId;
	private boolean originalSize = false;
	private int maxHeight = 0;

	/**
	 * Scroll offset applied by focusFix; 200 is used on the first resume, before any onPause has
	 * stored the real position.
	 */
	private int scrollY = 200;

	private ImageView headerImage;
	@Nullable
	private View layout = null;

	/**
	 * Read once in onCreate from "enable_featured_images" (default false); when false no header
	 * image is ever loaded.
	 */
	private boolean showImages;

	private FullScreenChromeClient mWebChromeClient;
	
	/**
	 * Must be set before onCreateView, because loadDataToTheWebview passes its current value to
	 * the chrome client when it builds it.
	 */
	private ZalverelChromeClient.ValueCallbackSettable valueCallbackSettable;

	private AdView adView;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		// These private preferences hold ad and image options; banner ids and root URL come from
		// the SettingsUtils preferences instead.
		settings = getActivity().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
		showImages = CommonFunctions.getBooleanPreference(settings, "enable_featured_images", false);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Header size depends on screen width, so it is recomputed when the configuration changes.
		refreshHeaderImage();
	}

	public Post getPost() {
		return this.mPost;
	}
	
	/**
	 * Looks the post up locally first; only a miss goes to the network, and a failed fetch leaves
	 * mPost null.
	 */
	public void setPostId(int id) {
		PostsTable postsTable = new PostsTable(BaseApplication.getInstance());
		postsTable.open();
		mPost = postsTable.getPostsById(id);
		postsTable.close();
		if (mPost == null){
			// The progress indicator only shows if the view already exists; before onCreateView
			// webView is still null.
			if (webView != null) webView.enableProgress(true);
			ZalverelAPI api = new ZalverelAPI();
			mPost = api.getPost(id);
			if (webView != null) webView.enableProgress(false);
			// Only a fetched post is cached; the table is reopened because it was closed right
			// after the lookup.
			if (mPost != null){
				postsTable.open();
				postsTable.insertItemWithCheck(mPost, null);
				postsTable.close();
			}
		}
	}

	public void setValueCallbackSettable(ZalverelChromeClient.ValueCallbackSettable valueCallbackSettable) {
		this.valueCallbackSettable = valueCallbackSettable;
	}

	/**
	 * Works only after onCreateView, since mWebChromeClient is created in loadDataToTheWebview.
	 */
	public void onHideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	/**
	 * Inflates the layout, wires the retry button, loads the post into the web view and then
	 * places the ads. Ads come after the web view because setupBanner and setupNativeAds read
	 * platform and ad ids set here.
	 */
	@Override
    	@Nullable
    	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {		
		layout = inflater.inflate(R.layout.layout_web, container, false);
		scroll = (ParallaxScrollView) layout.findViewById(R.id.scroll_view);
		
		headerImage= (ImageView) layout.findViewById(R.id.article_img);

		webView = (MLWebViewWithLoading) layout.findViewById(R.id.txt_descr_art);

		final RelativeLayout layout_error = (RelativeLayout) layout.findViewById(R.id.layout_error);
		Button btn_retry_connection = (Button) layout.findViewById(R.id.btn_retry_connection);
		btn_retry_connection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Retry hides the error panel and reloads only when a connection exists; otherwise
				// it just shows a toast.
				if (CommonFunctions.hasInternet(getActivity()))
				{
					layout_error.setVisibility(View.GONE);
					webView.reloadArticle(getActivity(), mPost, layout_error);
				}
				else
					Toast.makeText(getActivity(),getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
			}
		});

		loadDataToTheWebview();
			
		platform = settings.getString("advertising_platform", "");
		nativeAdId = settings.getString("android_native_ad_article_unit_id", "");
        SharedPreferences prefs = SettingsUtils.getSettingsPreference(BaseApplication.getInstance());
        bannerId = prefs.getString("android_phone_banner_unit_id", "");
        bannerTabletId = prefs.getString("android_tablet_banner_unit_id", "");
        // On tablets the tablet id replaces the phone id even if empty, and an empty id means no
        // banner.
        boolean tablet = Utils.isTablet(getActivity());
        if (tablet)
        {
        	bannerId = bannerTabletId;
        }
        setupBanner();
        // false places only the top native ad; the bottom one is left for a later
        // setupNativeAds(true) call.
        setupNativeAds(false);
		
		return layout;
	}

	/**
	 * Inserts a native ad only for the AdMob or Facebook platforms with a non-empty unit id.
	 * Position "top" fills the top slot on a false call, "bottom" fills the bottom slot on a true
	 * call, and "both" fills whichever slot the call names. Any other position inserts nothing.
	 */
	public void setupNativeAds(boolean isBottom){
		if( (platform.equals(AdType.ADMOB.getSharedPreferencesName()) || platform.equals(AdType.FB.getSharedPreferencesName())) && nativeAdId.length() > 0)
		{
			String nativeAdScreenPosition = settings.getString("android_native_ad_article_position", "");
			if (nativeAdScreenPosition.equals("top")){
				if (!isBottom) {
					RelativeLayout adTarget = (RelativeLayout) layout.findViewById(R.id.top_ad);
					CommonFunctions.insertAd(getActivity(), getContext(), adTarget, true);
				}
			}
			else if(nativeAdScreenPosition.equals("bottom")){
				if (isBottom) {
	        		RelativeLayout adTarget = (RelativeLayout) layout.findViewById(R.id.bottom_ad);
					CommonFunctions.insertAd(getActivity(), getContext(), adTarget, true);
				}
			}
			else if (nativeAdScreenPosition.equals("both")){
				if (isBottom) {
					RelativeLayout adTarget = (RelativeLayout) layout.findViewById(R.id.bottom_ad);
					CommonFunctions.insertAd(getActivity(), getContext(), adTarget, true);
				} else {
					RelativeLayout adTarget = (RelativeLayout) layout.findViewById(R.id.top_ad);
					CommonFunctions.insertAd(getActivity(), getContext(), adTarget, true);
				}
			}
		}		
	}

	/**
	 * Picks the top or bottom banner container from SettingsUtils.isBottomAds, then loads an AdMob
	 * or Facebook banner. An empty id or any other platform leaves the container empty.
	 */
	public void setupBanner(){
		ViewGroup adTarget = null;
		boolean isBottomAd = SettingsUtils.isBottomAds();
		if(isBottomAd)
			adTarget = (ViewGroup) layout.findViewById(R.id.bottom_ad_banner);
		else
			adTarget = (ViewGroup) layout.findViewById(R.id.top_ad_banner);
		if(bannerId.length() > 0){
			if (platform.equals(AdType.ADMOB.getSharedPreferencesName()))
				CommonFunctions.loadAdMobBanner(bannerId, adTarget);
			else if (platform.equals(AdType.FB.getSharedPreferencesName())){
				CommonFunctions.loadFbBanner(bannerId, adTarget);
			}
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadDataToTheWebview() {
		// Built with the callback holder as it stands now; a later setValueCallbackSettable does
		// not reach this client.
		mWebChromeClient = new FullScreenChromeClient(getActivity(), webView.getWebView(), valueCallbackSettable);
			
		webView.setWebChromeClient(mWebChromeClient);
		
		webView.setParent(this);

		// Set tag to posts' ids
		if (mPost != null) {
			// Tags the view with the post id only when a post is loaded.
			webView.setTag(mPost.getId());
		}

		webView.setup(getActivity(), new ZalverelWebViewClient(getActivity(), webView.getWebView()));
		// Pages reach this bridge as "jsInterface"; it gets the post's image list, or null when
		// there is no post.
		webView.addJavascriptInterface(new ArticleJavascriptInterface(getActivity(), mPost != null ? mPost.getList_images() : null, webView.getWebView()), "jsInterface");

        	webView.setImageTouchListener(new ImageSaveListener(getActivity(), webView.getWebView()));
        	
		webView.setDrawingCacheEnabled(true);
		webView.setHorizontalScrollBarEnabled(false);
        	webView.getWebView().setHorizontalScrollBarEnabled(false);
		// Settings are applied through the wrapper here and again directly on the inner WebView
		// below.
		webView.getSettings().setSupportMultipleWindows(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowContentAccess(true);
        // Mixed content mode exists only from API 21, so older devices skip it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadsImagesAutomatically(true);

		webView.getWebView().getSettings().setJavaScriptEnabled(true);
		webView.getWebView().getSettings().setSupportMultipleWindows(false);
		webView.getWebView().getSettings().setLoadWithOverviewMode(true);
		webView.getWebView().getSettings().setUseWideViewPort(true);
		webView.getWebView().getSettings().setAllowContentAccess(true);
        webView.getWebView().getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getWebView().getSettings().setDomStorageEnabled(true);
        webView.getWebView().getSettings().setBlockNetworkImage(false);
        webView.getWebView().getSettings().setBlockNetworkLoads(false);
        webView.getWebView().getSettings().setLoadsImagesAutomatically(true);

		// Loads the post last, after the clients, bridge and settings are in place.
		refreshPost();
	}

	/**
	 * Loads the post's first image into the header, sized to the screen width and capped at the
	 * header_img_height resource. It needs a view, a post with an image list and showImages on.
	 */
	private void refreshHeaderImage() {

		List<Image> images = null;

		if (mPost != null){
			images = mPost.getList_images();
		}
		if (webView != null && images != null) {
			if (showImages && !images.isEmpty()){
				Image.ImageStructure imgStr = null;
				Image img = images.get(0);

				SharedPreferences settings = BaseApplication.getInstance().getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
				// The big thumbnail is preferred and shown unscaled; a site-relative path like
				// "/img/a.jpg" is prefixed with the root URL in place.
				if (img.getBig_thumb() != null && img.getBig_thumb().url!=null && img.getBig_thumb().url.length() > 0){
					headerImage.setScaleType(ImageView.ScaleType.CENTER);
					imgStr = img.getBig_thumb();
					if (imgStr.url.startsWith("/")){
						imgStr.url = SettingsUtils.getRootUrl() + imgStr.url;
					}
				} else if (showImages){
					// Either list format takes the medium size; an exception there is logged and
					// leaves no header image.
					boolean extended = settings.getString("list_format", "extended").equals("extended");
					try
					{
						if (extended)
						{
							imgStr = img.getMedium();
						}
						else
						{
							imgStr = img.getMedium();
						}
					}
					catch(Exception e)
					{
						Crashlytics.logException(e);
					}

				}

				if(imgStr != null)
				{
					originalSize = settings.getBoolean("original_size_featured_image", false);
					final int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

					maxHeight = getResources().getInteger(R.integer.header_img_height);

					// Known size: height is scaled to the screen width, e.g. 800x600 on a 1080
					// wide screen gives 600*1080/800 = 810. If that exceeds maxHeight, the top
					// part is cropped to maxHeight.
					if (imgStr.height > 0 && imgStr.width > 0) {
						final DrawableRequestBuilder<String> imageProc = Glide.with(getActivity())
								.load(imgStr.url)
								.dontAnimate()
								.diskCacheStrategy(DiskCacheStrategy.ALL);
						final int height = imgStr.height*width/imgStr.width;
						headerImage.setMaxHeight(height);
						imageProc.override(width, height);
						if (height > maxHeight) {
							imageProc.bitmapTransform(new CropTransformation(getActivity(), width, maxHeight, CropTransformation.CropType.TOP));
							headerImage.setMaxHeight(maxHeight);
						}
						else {
							imageProc.bitmapTransform(new CropTransformation(getActivity(), width, height, CropTransformation.CropType.TOP));
						}
						imageProc.into(headerImage);
					} else {
						// Unknown size: the bitmap is fetched first, and the real load is started
						// from its callback with the computed size.
						final DrawableRequestBuilder<String> imageProcFinal = Glide.with(getActivity())
								.load(imgStr.url);
						headerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Image size unknown: load the bitmap first to compute the header height
						Glide.with(getActivity())
								.load(imgStr.url)
								.asBitmap()
								.into(new SimpleTarget<Bitmap>() {

									@Override
									public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
										if (resource != null) {
											final int imgWidth = resource.getWidth();
											final int imgHeight = resource.getHeight();
											// A bitmap with a zero dimension is still shown, only
											// without override or height limits.
											if (imgWidth > 0 && imgHeight > 0) {
												final int height = width * imgHeight / imgWidth;
												imageProcFinal.override(width, height);
												if (height > maxHeight) {
													imageProcFinal.bitmapTransform(new CropTransformation(getActivity(), width, maxHeight, CropTransformation.CropType.TOP));
													headerImage.setMaxHeight(maxHeight);
												}
												else {
													headerImage.setMaxHeight(height);
												}
												headerImage.setMaxWidth(width);
											}
											imageProcFinal.into(headerImage);
										}
									}
								});
					}
					// Reached only when an image structure was found; tapping the header opens
					// that image through ImageSaveListener.
					headerImage.setVisibility(View.VISIBLE);
					headerImage.setBaselineAlignBottom(false);
					final Image.ImageStructure finalImgStr = imgStr;
					headerImage.setOnClickListener(new View.OnClickListener(){
						ImageClickListener imageSaveListener = new ImageSaveListener(getActivity(), webView.getWebView());
						@Override
						public void onClick(View v) {
							imageSaveListener.launchImages(finalImgStr.url);
						}
					});
				}
			}
		}
	}

	/**
	 * Does nothing without a post. Otherwise it refreshes the header, loads the content as HTML
	 * with the post URL as base so relative links resolve, and records a post-open event.
	 */
	private void refreshPost(){
		if (mPost != null){
			
			refreshHeaderImage();

			// Add post content to the webview
			String data = mPost.getContent();

			webView.loadDataWithBaseURL(mPost.getURL(), data, "text/html", "UTF-8", null);
			System.out.println(mPost.getId());
			System.out.println(data);
			EventsTracker.getTracker().trackPostOpen(mPost, " ", null);
		}
	}

	public void focusFix(){
		// Restores the scroll offset saved in onPause, or the initial 200.
		scroll.scrollTo(0, scrollY);
	}


	@Override
	public void onResume() {
		super.onResume();

        // The inner WebView is resumed and paused with the fragment.
        webView.getWebView().onResume();
        focusFix();

        // After the app returns from background, the post is refetched from the network and the
        // view is reloaded.
        if (BaseApplication.wasInBackground && mPost != null) {
			ZalverelAPI api = new ZalverelAPI();
			// A failed fetch keeps the post shown.
			Post post = api.getPost(mPost.getId());
			if (post != null) mPost = post;

			// Reloads even when the fetch failed, showing the post already held.
			refreshPost();
        }
	}

	@Override
	public void onPause() {
		super.onPause();
        webView.getWebView().onPause();
        // Saved here so onResume can put the reader back at the same place.
        scrollY = scroll.getScrollY();
	}

	/**
	 * Navigating to about:blank replaces the page and its scripts. The view is then set up again
	 * and reloads the current post with a new chrome client and bridge.
	 */
	public void stopJS() {
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().loadUrl("about:blank");
            loadDataToTheWebview();
        }
	}


}
