package com.zalverel.object;

import java.util.ArrayList;
import java.util.List;

/**
 * The site's menu: its categories and its pages, in the site's order.
 */
public class CategoryPage {

	private final List<Category> list_categories = new ArrayList<Category>();
	private final List<Page> list_pages = new ArrayList<Page>();

	public List<Category> getList_categories() {
		return list_categories;
	}

	public List<Page> getList_pages() {
		return list_pages;
	}

	/**
	 * @return the category whose id is the given text, or null
	 */
	public Category filterById(String id) {
		for (Category category : list_categories) {
			if (String.valueOf(category.getId()).equals(id)) {
				return category;
			}
		}
		return null;
	}
}
