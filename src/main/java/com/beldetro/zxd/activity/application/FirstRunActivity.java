/*
 * Shows a four-page first-run guide. onCreate inflates each layout in PAGES into a view and wires
 * the start button on the last page to open WelcomeActivity and close this screen. It then passes
 * the views to a DotPagerAdapter, which installs itself on the ViewPager and draws the dot
 * indicator. The activity registers with ExitApplication and reports resume and pause to
 * MobclickAgent.
 */
package com.beldetro.zxd.activity.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.DotPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import win.winutil.ExitApplication;

/**
 * 首次运行的引导页：四页介绍，底部圆点指示当前页，最后一页的按钮进入应用。
 */
public class FirstRunActivity extends Activity {
	/**
	 * Order here is swipe order. The last entry must contain startBtn, because onCreate looks for
	 * it in the last inflated page.
	 */
	private static final int[] PAGES = { R.layout.welcome_firstrun_img1, R.layout.welcome_firstrun_img2,
			R.layout.welcome_firstrun_img3, R.layout.welcome_firstrun_img4 };
	private final List<View> views = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_firstrun);
		ExitApplication.getInstance().addActivity(this);
		for (int page : PAGES) {
			// Inflated with no parent; DotPagerAdapter adds and removes each page in the ViewPager
			// container itself.
			views.add(getLayoutInflater().inflate(page, null));
		}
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
		// The constructor sets itself as the pager's adapter and fills dotLayout, so no reference
		// needs to be kept; 10 is the dot size in dp.
		new DotPagerAdapter(viewPager, (LinearLayout) findViewById(R.id.dotLayout), views, 10);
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
