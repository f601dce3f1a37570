/*
 * PagerAdapter over a fixed list of views that also drives a dot indicator. The constructor adds
 * one dot per page to dotLayout, highlights dot 0, installs itself as the pager's adapter and
 * registers a page-change listener that moves the highlight. Pages are added to and removed from
 * the pager container directly, and each page's key object is the view itself.
 */
package com.beldetro.zxd.activity.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager 的页卡适配器：页卡是给定的视图，dotLayout 里每页一个圆点，当前页的圆点高亮。
 */
public class DotPagerAdapter extends PagerAdapter {
	/**
	 * Used as given; getCount reads its size on each call.
	 */
	private final List<? extends View> pages;
	private final List<ImageView> dots = new ArrayList<ImageView>();

	/** 装到 viewPager 上，dotDp 为圆点大小(dp) */
	public DotPagerAdapter(ViewPager viewPager, LinearLayout dotLayout, List<? extends View> pages, int dotDp) {
		this.pages = pages;
		// Converts dp to pixels: 10 dp at density 2.0 gives 20 px dots with 10 px margins on each
		// side.
		int size = (int) (dotDp * viewPager.getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.size(); i++) {
			ImageView dot = new ImageView(viewPager.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		setDot(0);
		viewPager.setAdapter(this);
		// setOnPageChangeListener replaces any listener set on the pager before.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}
		});
	}

	private void setDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setImageResource(i == position ? R.drawable.feature_point_cur : R.drawable.feature_point);
		}
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the page view as its key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes by position; the object passed in is that same view.
		container.removeView(pages.get(position));
	}
}
