package com.beldetro.zxd.activity.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import win.winutil.ExitApplication;

/**
 * 首次运行的引导页：四页介绍，底部圆点指示当前页，最后一页的按钮进入应用。
 */
public class FirstRunActivity extends Activity {
	private static final int[] PAGES = { R.layout.welcome_firstrun_img1, R.layout.welcome_firstrun_img2,
			R.layout.welcome_firstrun_img3, R.layout.welcome_firstrun_img4 };
	private final List<View> views = new ArrayList<View>();
	private final List<ImageView> dots = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_firstrun);
		ExitApplication.getInstance().addActivity(this);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		for (int page : PAGES) {
			views.add(getLayoutInflater().inflate(page, null));
			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dotLayout.addView(dot, lp);
			dots.add(dot);
		}
		setDot(0);
		// 最后一页：进入应用
		views.get(PAGES.length - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FirstRunActivity.this, WelcomeActivity.class));
				finish();
			}
		});
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		// 四页都留在 ViewPager 中
		viewPager.setOffscreenPageLimit(PAGES.length - 1);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(views.get(position));
			}
		});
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
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
