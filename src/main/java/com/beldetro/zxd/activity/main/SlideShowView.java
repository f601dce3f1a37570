/*
 * Builds the ad carousel inside the host activity's slideshowView container. The constructor
 * inflates the slideshow layout only if the container lacks it, hooks playback to window attach
 * and detach, and requests ads through GetAdvertiseMent. The ad list from the HTTP callback is
 * passed through MainHandler, so showAds runs on the thread that created this object. showAds
 * makes one ImageView per ad, starts async image loads matched back by URL tag, installs a
 * DotPagerAdapter and starts playback. playRunnable advances one page every INTERVAL ms, wrapping
 * to the first, and reposts itself until the activity finishes or the pager leaves the window.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.DotPagerAdapter;
import com.beldetro.zxd.bean.AdvertisementBean;
import com.beldetro.zxd.daoimpl.GetAdvertiseMent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import win.wincomm.http.IHttpURLs;
import win.winutil.AsyncImageLoader;

/**
 * 首页顶部的广告轮播。getInstance 把 layout_slideshow 放进活动的 slideshowView 容器，
 * 取广告(M0004)，逐张加载图片，每 INTERVAL 毫秒翻到下一张；视图离开窗口或活动结束时停止。
 */
public class SlideShowView {
	/**
	 * Delay in milliseconds between automatic page flips.
	 */
	private static final int INTERVAL = 4000;

	private final Activity activity;
	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Bound to the looper of the constructing thread, so ads are shown there whichever thread
	 * delivers the HTTP result.
	 */
	private final MainHandler handler = new MainHandler();

	/**
	 * Must be called after the activity's setContentView, because the constructor looks up
	 * slideshowView in the activity.
	 */
	public static SlideShowView getInstance(Activity activity) {
		return new SlideShowView(activity);
	}

	private SlideShowView(Activity activity) {
		this.activity = activity;
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.slideshowView);
		// 容器里还没有轮播布局时才加进去
		if (container.findViewById(R.id.viewPager) == null) {
			activity.getLayoutInflater().inflate(R.layout.layout_slideshow, container, true);
		}
		viewPager = (ViewPager) container.findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) container.findViewById(R.id.dotLayout);
		// Attaching starts or restarts the timer; detaching removes the pending flip so the
		// runnable stops reposting.
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			public void onViewAttachedToWindow(View v) {
				startPlay();
			}

			public void onViewDetachedFromWindow(View v) {
				handler.removeCallbacks(playRunnable);
			}
		});
		// Requested last, so every final field is set before any result can arrive.
		getAdvertiseMent();
	}

	// 获取广告
	private void getAdvertiseMent() {
		new GetAdvertiseMent(new IHttpURLs() {
			public void handleErrorInfo(String err) {
				// 没有广告时保留占位底色
			}

			public void despatch(Object result, Object data) {
				Message msg = new Message();
				msg.what = 0;
				// The data object is cast to Serializable to fit into the message Bundle;
				// MainHandler casts it back to a list of AdvertisementBean.
				msg.getData().putSerializable("list", (Serializable) data);
				handler.sendMessage(msg);
			}

			public void despatch(Object result) {
			}
		}).getAdvertiseMent();
	}

	private void showAds(List<AdvertisementBean> ads) {
		for (final AdvertisementBean ad : ads) {
			ImageView imageView = new ImageView(activity);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The image URL tag links a loaded bitmap to its view; two ads with the same URL both
			// get the bitmap.
			imageView.setTag(ad.getImgUrl());
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 点击广告打开链接
					if (!ad.getLinkUrl().equals("")) {
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getLinkUrl())));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
			});
			imageViews.add(imageView);
			asyncImageLoader.loadBitmap(ad.getImgUrl(), new AsyncImageLoader.ImageCallbackByAid() {
				public void imageLoaded(Bitmap imageBitmap, String imageUrl, int appAid) {
					if (imageBitmap != null) {
						for (ImageView iv : imageViews) {
							if (imageUrl.equals(iv.getTag())) {
								iv.setImageBitmap(imageBitmap);
							}
						}
					}
				}
			}, false, 1);
		}
		// Dots are 8 dp; the adapter must exist before startPlay, so that setCurrentItem has pages
		// to move to.
		new DotPagerAdapter(viewPager, dotLayout, imageViews, 8);
		startPlay();
	}

	/** 在窗口中且多于一张时开始轮播 */
	private void startPlay() {
		// Removing first means repeated calls, from attach and from showAds, never stack two
		// timers.
		handler.removeCallbacks(playRunnable);
		// A single image has nothing to rotate to; a null window token means the pager is not
		// attached, and the attach listener will start it later.
		if (imageViews.size() > 1 && viewPager.getWindowToken() != null) {
			handler.postDelayed(playRunnable, INTERVAL);
		}
	}

	private final Runnable playRunnable = new Runnable() {
		public void run() {
			if (activity.isFinishing() || viewPager.getWindowToken() == null) {
				return;
			}
			// Wraps around: with 3 images on page 2, (2 + 1) % 3 = 0 returns to the first.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			handler.postDelayed(this, INTERVAL);
		}
	};

	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// Message 0 is the only one sent, from the despatch callback carrying the ad list.
				showAds((List<AdvertisementBean>) msg.getData().getSerializable("list"));
			}
		}
	}
}
