/*
 * Supplies one ListPostFragment per menu category to a ViewPager, passing the category and a
 * first-load flag in its arguments. index maps a pager position to a category index and reverses
 * the order when rtl is set. getPageTitle and getPositionBySlug use the same mapping.
 */
package com.zalverel.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalverel.fragment.ListPostFragment;
import com.zalverel.interfaces.HomePageFirstLoad;
import com.zalverel.object.Category;
import com.zalverel.object.CategoryPage;

import java.util.List;

/**
 * A post list per menu category, in the menu's order, or the reverse for right-to-left.
 */
public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private final CategoryPage menu;
	private final boolean rtl;
	private final HomePageFirstLoad firstLoad;

	public MyFragmentPagerAdapter(FragmentManager fragmentManager, CategoryPage menu, boolean rtl, HomePageFirstLoad firstLoad) {
		super(fragmentManager);
		this.menu = menu;
		this.rtl = rtl;
		this.firstLoad = firstLoad;
	}

	private List<Category> categories() {
		return menu.getList_categories();
	}

	private int index(int position) {
		// With 4 categories and rtl, for example, position 0 shows category 3 and position 3 shows
		// category 0.
		return rtl ? getCount() - 1 - position : position;
	}

	@Override
	public int getCount() {
		// A null menu gives an empty pager. The other methods read menu without a check.
		return menu == null ? 0 : categories().size();
	}

	@Override
	public Fragment getItem(int position) {
		int index = index(position);
		ListPostFragment fragment = new ListPostFragment();
		Bundle args = new Bundle();
		args.putSerializable(ListPostFragment.SERIALIZATION, categories().get(index));
		// Only the first category in menu order gets the flag, and only while firstLoad reports
		// true.
		args.putSerializable(ListPostFragment.FIRST_LOAD, index == 0 && firstLoad.getFirstLoad());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return categories().get(index(position)).getName();
	}

	/**
	 * @return the position of the category with that slug, or -1
	 */
	public int getPositionBySlug(String slug) {
		for (int i = 0; i < getCount(); i++) {
			if (categories().get(i).getSlug().equals(slug)) {
				// Maps the category index back to a pager position, so with rtl the slug of
				// category 0 among 4 gives position 3.
				return index(i);
			}
		}
		return -1;
	}
}
