/*
 * Binds a list of post items to RecyclerView cards in a compact or an extended layout, chosen once
 * from the stored "list_format" preference. The constructor reads display preferences and
 * screen-class resources into fields. onCreateViewHolder inflates the layout, and onBindViewHolder
 * works out the image width from the screen width, halved in dual mode. It then loads the image
 * with Glide and fills in the date, comment count, custom field and excerpt. startImagePreloading
 * must run before cancelImagePreloading, because only the former creates the task that the latter
 * cancels.
 */
package com.zalverel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.datingscammers.android.R;
import com.zalverel.object.Post;
import com.zalverel.object.PostListItem;
import com.zalverel.object.WordpressDate;
import com.zalverel.tools.CommonFunctions;
import com.zalverel.tools.CropTransformation;
import com.zalverel.tools.MySharedPreferences;
import com.zalverel.utils.SettingsUtils;
import com.zalverel.utils.Utils;

import java.util.List;

public class ListPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final String DATETIME = "datetime";
	/**
	 * Held by reference, not copied, so getItemCount and binding always see the list's current
	 * contents and size.
	 */
	private List<PostListItem> mDataset;
	private Context mContext;
	
	/**
	 * Read once in the constructor, so preference changes made later only take effect in a new
	 * adapter.
	 */
	boolean showDates;
	boolean showComments;
	boolean showCustom;
	boolean showExcerpt;
	boolean showExtended;
	
	/**
	 * Set when the screen is dual-pane, or forced on in landscape with the extended layout;
	 * binding then gives each image half the screen width.
	 */
	boolean isDual;
	boolean isLandscape;
	/**
	 * Reset on every bind from the screen width, and may also be set by the layout listener added
	 * in onCreateViewHolder.
	 */
	private int imageWidth;
	private final boolean cropFromTheTop;
    /**
     * Stays null until startImagePreloading assigns it.
     */
    private AsyncTask<Void,Void,Void> imagePreloaderTask;
    private int cropHeight = 0;
    /**
     * SOURCE when original-size images are enabled, otherwise ALL; every Glide load in binding
     * uses it.
     */
    private DiskCacheStrategy strategy;
    private boolean originalSize = false;

	public ListPostsAdapter(Context c, List<PostListItem> myDataset) {
		mDataset = myDataset;
		mContext = c;
		
		SharedPreferences settings = c.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE);
		showDates = CommonFunctions.getBooleanPreference(settings, "enable_dates", true);
		showComments = CommonFunctions.getBooleanPreference(settings, "show_comments_count", false);
		showCustom = CommonFunctions.getBooleanPreference(settings, "show_custom_field", false);
		showExcerpt = CommonFunctions.getBooleanPreference(settings, "show_excerpts", false);
		
		// Extended when the preference is "extended" or unset; any other stored value selects the
		// compact layout.
		showExtended = settings.getString("list_format", "extended").equals("extended");
        originalSize = settings.getBoolean("original_size_image_list",false);
        cropFromTheTop = settings.getBoolean("AlignCompactImageTop", false);
        if(originalSize){
            strategy = DiskCacheStrategy.SOURCE;
        } else {
            strategy = DiskCacheStrategy.ALL;
        }


		isDual = c.getResources().getBoolean(R.bool.is_dual);
		isLandscape = c.getResources().getBoolean(R.bool.is_landscape);
		
		// Example: a phone in landscape with the extended list has is_dual false and is_landscape
		// true, so isDual becomes true and each bind uses half the screen width.
		if(!isDual) {
			isDual = isLandscape && showExtended;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(final ViewGroup parent,
			int viewType) {
		
		View v = null;
		// All view types get the same layout, since the choice depends only on showExtended.
		if(!showExtended) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_item_compact, parent, false);
		} else {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_list_item_extended, parent, false);
			final View finalV = v;
			// The listener stays registered until a layout pass where the item has a nonzero width
			// and the parent width differs from imageWidth. It then stores the item's own width
			// and removes itself.
			v.getViewTreeObserver().addOnGlobalLayoutListener(
				    new ViewTreeObserver.OnGlobalLayoutListener() {
				        @Override
				        public void onGlobalLayout() {
				        	if(finalV.getWidth() > 0) {
				        		if(parent.getWidth() != imageWidth) {
					        		imageWidth = finalV.getWidth();
					        		// Before API 16 only the older removeGlobalOnLayoutListener
					        		// name exists.
					        		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					        			finalV.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					        		} else {
					        			finalV.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					        		}
					        	}
				        	}
				        }
				    });
		}
		
		// The RTL preference is read again for every holder created, so a change reaches holders
		// inflated afterwards.
		boolean isRtlFromConfig = CommonFunctions.getBooleanPreference(mContext.getSharedPreferences("ZalverelPreferences", Context.MODE_PRIVATE),
                "rtl_text_enable", false);

		return new ViewHolder(v, isRtlFromConfig);
	}

	@Override
	public void onDetachedFromRecyclerView(RecyclerView view) {
		super.onDetachedFromRecyclerView(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder mHolder, int index) {
		final ViewHolder holder = (ViewHolder)mHolder;
		// Drives the pressed state and, on Lollipop and later, the ripple hotspot. Returning false
		// leaves the event for click listeners set elsewhere.
		holder.itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float evX = event.getX();
				float evY = event.getY();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					holder.itemView.drawableHotspotChanged(evX, evY);
				}
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						holder.itemView.setPressed(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						holder.itemView.setPressed(false);
						break;
				}
				return false;
			}
		});

		// Casts the context to Activity, so the adapter must be constructed with an Activity
		// context.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;

		if(isDual) {
			imageWidth = screenWidth / 2;
		} else {
			imageWidth = screenWidth;
		}
		// An index past the end falls back to the first item instead of reading out of range.
		if (index >= mDataset.size()) {
			index = 0;
		}
		PostListItem post = mDataset.get(index);
		holder.mTitle.setText(post.title);
        Log.d("AN535",post.title);
		// Compact cards get a taller minimum height with left padding only in dual mode, and a
		// half-height card with top and left padding otherwise.
		if(!showExtended) {
			if(isDual) {
				holder.mContainer.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.compact_card_height) + Utils.dpToPx(mContext, 3 * 5));
				holder.mContainer.setPadding(Utils.dpToPx(mContext, 5), 0, 0, 0);
			} else {
				holder.mContainer.setMinimumHeight((int) mContext.getResources().getDimension(R.dimen.compact_card_height_half));
				holder.mContainer.setPadding(Utils.dpToPx(mContext, 5), Utils.dpToPx(mContext, 5), 0, 0);
			}
		}
		
		if (!TextUtils.isEmpty(post.image_url)) {
			holder.mImageArt.setVisibility(View.VISIBLE);
			if(Utils.isTablet(mContext)) {
				// Example: with imageWidth 800 and a divider string of "2.0", cropHeight is 400;
				// on phones a fixed integer resource is used instead.
				cropHeight = (int) (imageWidth / Double.parseDouble(mContext.getResources().getString(R.string.tabletImageRatioDivider)) );
			} else {
				cropHeight = mContext.getResources().getInteger(R.integer.imageMaxHeightPhone);
			}
			// A relative path gets the site root prepended and is written back into the item, so
			// later binds of the same item skip this step.
			if(post.image_url.startsWith("/")) {
				post.image_url = SettingsUtils.getRootUrl() + post.image_url;
			}
			DrawableRequestBuilder<String> imageProc = null;
			System.out.println("Prepare to load: " + post.image_url);
			if(showExtended && imageWidth > 0) {
				//just big images
				if(post.image_width == 0)
					post.image_width = imageWidth;
				if(post.image_height == 0)
					post.image_height = mContext.getResources().getInteger(R.integer.header_img_height);
				if(originalSize) {
					// Example: a 600×400 image in a 1080 px slot gives a ratio of 0.667 and a view
					// height of 720, keeping the source proportions without cropping.
					double aspectRatio = (double) post.image_height / post.image_width;
					int imageHeight = (int) (imageWidth * aspectRatio);
					imageProc = Glide.with(mContext).load(post.image_url).dontAnimate().diskCacheStrategy(strategy);
					holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
				} else {
					// Without original size, the image is center-cropped into a fixed
					// standard-height slot as wide as imageWidth.
					imageProc = Glide.with(mContext).load(post.image_url).dontAnimate().diskCacheStrategy(strategy).centerCrop();
					holder.mImageArt.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, mContext.getResources().getInteger(R.integer.imageStandardHeightPhone)));
				}
				imageProc.into(holder.mImageArt);
			} else {
				// Compact cards, and extended ones before imageWidth is known, crop the bitmap to
				// the card's image size, anchored at the top or the center depending on
				// preference.
				int compactImgCropWidth  = mContext.getResources().getDimensionPixelSize(R.dimen.compact_card_image_width);
                int compactImgCropHeight = mContext.getResources().getDimensionPixelSize(R.dimen.compact_card_height);
                CropTransformation.CropType type = cropFromTheTop ? CropTransformation.CropType.TOP : CropTransformation.CropType.CENTER;
                imageProc = Glide.with(mContext).load(post.image_url).dontAnimate().diskCacheStrategy(strategy)
                        .bitmapTransform(new CropTransformation(mContext, compactImgCropWidth, compactImgCropHeight, type));
				imageProc.into(holder.mImageArt);
			}
		} else {
			// Clearing the drawable keeps a recycled holder from showing the previous post's
			// image.
			holder.mImageArt.setVisibility(View.GONE);
			holder.mImageArt.setImageDrawable(null);
		}
		
		if (showDates && post.date != null) {
    		// The "datetime" type formats through WordpressDate; any other type uses Post's own
    		// date string.
    		if(SettingsUtils.getDateType().equals(DATETIME)) {
            	holder.mDate.setText(WordpressDate.getInstance().parse(post.date));
            } else {
            	holder.mDate.setText(Post.setDateString(post.date));
            }
		} else {
			holder.mDate.setText(" ");
		}
		
		int comments = post.comments_count;

		// The count shows only when it is positive and MySharedPreferences allows it; the
		// showComments field is not consulted here.
		if(comments > 0 && MySharedPreferences.willShowCommentsCount(mContext)) {
			holder.mCommentsText.setText(Integer.toString(comments));
			holder.mCommentsImage.setVisibility(View.VISIBLE);
			holder.mCommentsText.setVisibility(View.VISIBLE);
		} else {
			holder.mCommentsImage.setVisibility(View.GONE);
			holder.mCommentsText.setVisibility(View.GONE);
		}
		
		// The shared line is hidden only when dates are off and no comment count is shown;
		// otherwise it stays visible, even if its date text is just a space.
		if(!showDates && !(comments > 0 && MySharedPreferences.willShowCommentsCount(mContext)) ) {
			holder.mCommentsAndDateLine.setVisibility(View.GONE);
		} else {
			holder.mCommentsAndDateLine.setVisibility(View.VISIBLE);
		}
		
		// mCustom1 and excerpt are null in layouts that lack those views, so each branch checks
		// for null before touching them.
		if(post.custom1 != null && showCustom && !TextUtils.isEmpty(post.custom1) && holder.mCustom1 != null) {
            Log.d("AN535",post.custom1);
			holder.mCustom1.setVisibility(View.VISIBLE);
			holder.mCustom1.setText(post.custom1);
		} else {
			if(holder.mCustom1 != null) {
				holder.mCustom1.setVisibility(View.GONE);
			}
		}
		
		if(showExcerpt && !TextUtils.isEmpty(post.excerpt) && holder.excerpt != null) {
			holder.excerpt.setText(post.excerpt);
			holder.excerpt.setVisibility(View.VISIBLE);
		} else {
			if(holder.excerpt != null) {
				holder.excerpt.setVisibility(View.GONE);
			}
		}

	}

    /**
     * Passing true interrupts a running download thread as well as flagging the task cancelled.
     */
    public void cancelImagePreloading() {
        imagePreloaderTask.cancel(true);
    }

    /**
     * Each call creates a new task and replaces the field without cancelling the earlier one.
     * Using the thread pool lets it run alongside other AsyncTasks instead of queuing on the
     * serial executor.
     */
    public void startImagePreloading() {
        imagePreloaderTask = new ImageDownloaderTask(mContext, mDataset);
        imagePreloaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

	@Override
	public int getItemCount() {
		return mDataset.size();
	}
	
	/**
	 * Looks up every view by id once. Ids absent from the inflated layout give null, which is why
	 * the container, text container, excerpt and custom views are marked nullable.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView mImageArt;
		public TextView mTitle;
	    public TextView mDate;
	    public TextView mCommentsText;
	    public ImageView mCommentsImage;
	    public ViewGroup mCommentsAndDateLine;
		@Nullable private View mContainer;
		@Nullable private View mArticleTextContainer;
		@Nullable public TextView excerpt;
		@Nullable public TextView mCustom1;
		
		public ViewHolder(View v, boolean forceRtl) {
			super(v);
			mContainer = v.findViewById(R.id.article_list_item_compact_container);
			mImageArt = (ImageView) v.findViewById(R.id.img_art);
			
			mArticleTextContainer = v.findViewById(R.id.article_compact_text_container);
			mTitle = (TextView) v.findViewById(R.id.txt_title_art);
			excerpt = (TextView) v.findViewById(R.id.txt_excerpt);
			mCustom1 = (TextView) v.findViewById(R.id.txt_custom1);
			mDate = (TextView) v.findViewById(R.id.txt_date_art);
			mCommentsText = (TextView) v.findViewById(R.id.text_comments);
			mCommentsImage = (ImageView) v.findViewById(R.id.image_comments);
			mCommentsAndDateLine = (ViewGroup) v.findViewById(R.id.commentsLine);
			
			// Forced right-to-left text direction is applied only on API 17 and later, where the
			// text direction attribute exists.
			if(forceRtl){
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					v.setTextDirection(View.TEXT_DIRECTION_RTL);
		        }
			}
		}
	}
}
