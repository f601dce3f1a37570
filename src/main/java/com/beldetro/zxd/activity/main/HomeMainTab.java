/*
 * Hosts the three-tab main screen and checks for app updates. onCreate builds the tabs, opening at
 * the static mtabIndex that setTab writes before it restarts this activity. The second tab is
 * loginActivity or MyCountActivity, chosen from ParamUp.LOGIN_SUCCEED. GetCheek sends the
 * installed versionName to GetVersion. A reply reaches MainHandler as what 0 carrying a Version,
 * and MainHandler opens a dialog that offers a download through UpdateManager.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.bean.Version;
import com.beldetro.zxd.daoimpl.GetVersion;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import win.wincomm.http.IHttpURLs;
import win.wincomm.http.ParamUp;
import win.winutil.ExitApplication;
import win.winwidget.UpdateManager;
import win.winwidget.VersionAlertDialog;

public class HomeMainTab extends TabActivity implements
		TabHost.OnTabChangeListener {

	public static final int TAB_INDEX = 0;
	public static final int TAB_CLASS = 1;
	public static final int TAB_SPACE = 2;
	public static final int TAB_SHOPPING = 3;
	public static final int TAB_MORE = 4;
	public static final String EXTRA_INDEX = "trend_main_tab_index";

	/**
	 * Static so that setTab can choose the tab before the next instance runs initViews; it keeps
	 * its value until setTab changes it.
	 */
	public static int mtabIndex = 0;

	private TabHost tabHost;

	private int backCount = 0;
	private final int EXIT_HINT_INTERVAL = 2000;

	/* ============== tab begin =============== */
	private Map<Integer, Bitmap> tabMap = new HashMap<Integer, Bitmap>();
	private Map<Integer, Bitmap> tabFouseMap = new HashMap<Integer, Bitmap>();

	private ImageView tabButton1 = null;
	private ImageView tabButton2 = null;
	private ImageView tabButton3 = null;

	int index = 0;

	/* ============== tab end =============== */

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or the platform throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.home_main_tab);
		initViews();
		GetCheek();
	}

	private void initViews() {
		tabHost = getTabHost();
		// All three indicator ImageViews come from one inflated layout. Each is detached from that
		// parent because a view that already has a parent cannot be added to the tab widget.
		final View tabs = LayoutInflater.from(this).inflate(
				R.layout.home_main_tabwidget, null, false);
		/* 主页 */
		tabButton1 = (ImageView) tabs.findViewById(R.id.trend_main_widgit_tab1);
		((ViewGroup) tabButton1.getParent()).removeView(tabButton1);

		/* 我的账户 */
		tabButton2 = (ImageView) tabs.findViewById(R.id.trend_main_widgit_tab2);
		((ViewGroup) tabButton2.getParent()).removeView(tabButton2);

		/* 更多 */
		tabButton3 = (ImageView) tabs.findViewById(R.id.trend_main_widgit_tab3);
		((ViewGroup) tabButton3.getParent()).removeView(tabButton3);

		
		Intent intent = null;
		TabHost.TabSpec spec = null;
		// onTabChanged parses these ids back into integers, so they must stay numeric strings.
		String localIds[] = { "0", "1", "2", };
		

		// 主页
		intent = new Intent().setClass(this, mainActivity.class);
		spec = tabHost.newTabSpec(localIds[0]).setIndicator(tabButton1)
				.setContent(intent);
		tabHost.addTab(spec);

		// 我的账户：未登录时显示登录页
		if(!ParamUp.LOGIN_SUCCEED)
		{
			// LOGIN_SUCCEED is checked once while the tabs are built in onCreate, so the second
			// tab keeps this content for the life of the instance.
			intent = new Intent().setClass(this, loginActivity.class);
			spec = tabHost.newTabSpec(localIds[1]).setIndicator(tabButton2)
					.setContent(intent);
		}else{
			intent = new Intent().setClass(this, MyCountActivity.class);
			spec = tabHost.newTabSpec(localIds[1]).setIndicator(tabButton2)
					.setContent(intent);
		}
		
		tabHost.addTab(spec);
	
		// 更多
		intent = new Intent().setClass(this, moreActivity.class);
		spec = tabHost.newTabSpec(localIds[2]).setIndicator(tabButton3)
				.setContent(intent);
		tabHost.addTab(spec);
	

		tabHost.setCurrentTab(mtabIndex);
	}
	
	/**
	 * Whatever the index, it is stored in mtabIndex and HomeMainTab is started; the instance that
	 * runs initViews then opens that tab. For example, setTab(act, TAB_SPACE) stores 2.
	 */
	public static void setTab(Activity act, int tabIndex) {
		if (tabIndex != TAB_INDEX) {
			mtabIndex = tabIndex;
			Intent i = new Intent(act, HomeMainTab.class);
			act.startActivity(i);
		} else {
			mtabIndex = tabIndex;
			Intent i = new Intent(act, HomeMainTab.class);
			act.startActivity(i);
		}
	}
	
	// 统计模块
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 统计模块
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		// Follows the same double-press rule as the splash screen. The first release shows a long
		// toast and schedules a reset of backCount after 2000 ms. A second release before then
		// exits. A handled release returns false without reaching super.
		boolean ret = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_UP) {
			++backCount;
			if (backCount == 1) {
				ToastHintshow(this, "双击返回键退出软件");
				exitHintHandler.postDelayed(exitHintRunnable, EXIT_HINT_INTERVAL);
			} else {
				backCount = 0;
				ExitApplication.getInstance().exit(this);
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	Handler exitHintHandler = new Handler();
	Runnable exitHintRunnable = new Runnable() {
		public void run() {
			backCount = 0;
		}
	};

	private MainHandler handler = new  MainHandler(); // 主线程消息监控器

	/**
	 * The error callback posts what -2, which MainHandler does not act on; success posts what 0
	 * with the Version under "list".
	 */
	private void GetCheek() {
		GetVersion getVersion = new GetVersion(new IHttpURLs() {

			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -2;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object calllist,
					Object list) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("msgs", calllist.toString());
				msg.getData().putSerializable("list", (Serializable) list);
				handler.sendMessage(msg);
			}

			@Override
			public void despatch(Object calllist) {

			}
		});

		// 获得当前应用版本信息并传递给服务端
		try {
			// Exceptions from reading the package info or sending the request are caught and
			// printed here, so they do not stop onCreate.
			getVersion.getVersion(getVersionName());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0表示不带额外标志
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		// getPackageInfo can throw NameNotFoundException, which the throws clause passes up to
		// GetCheek.
		return packInfo.versionName;
	}
	
	/**
	 * Fills the dialog with the server version and the update text. The positive button starts
	 * UpdateManager's download dialog with the APK URL and version, then dismisses; the negative
	 * button only dismisses.
	 */
	private void GetVersionDialog(final Version version) {
		final VersionAlertDialog versionAlertDialog = new VersionAlertDialog(this);

		TextView message = null;
		message = versionAlertDialog.getTextView();
		message.setText("版本更新至" + version.getServerVersion());


		TextView getPageTextView = null;
		getPageTextView = versionAlertDialog.getPageTextView();
		getPageTextView.setText(version.getUpdateContent());

		versionAlertDialog.setOnPositiveListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateManager updateManager = new UpdateManager(
						HomeMainTab.this);
				updateManager.showDownloadDialog(version.getApkUrl(), version.getServerVersion());
				versionAlertDialog.dismiss();
			}
		});

		versionAlertDialog.setOnNegativeListener(new View.OnClickListener() {
			public void onClick(View v) {
				versionAlertDialog.dismiss();
			}
		});
		versionAlertDialog.show();
	}



	public void ToastHintshow(Context context, String string) {
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	/**
	 * 主线程消息监控器
	 * 
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				MessageBox.closemsgBox();
				
				Version version = (Version) msg.getData().getSerializable("list");
				GetVersionDialog(version);
				break;

			}
		}

	}

	@Override
	public void onTabChanged(String tabId) {
		// Turns the numeric tab id into an index and walks indices 0 to 4. The selected index gets
		// its bitmap from tabFouseMap and every other index gets one from tabMap; absent or null
		// bitmaps are skipped. Example: tabId "1" gives index 1 its focus bitmap, while 0, 2, 3
		// and 4 get normal ones.
		try {
			index = Integer.parseInt(tabId);
			for (int i = 0; i < 5; i++) {
				if (index != i) {
					if (tabMap.containsKey(i)) {
						Bitmap bitmap = tabMap.get(i);
						if (bitmap != null) {
							setBtnBg(bitmap, i);
						}
					}
				} else {
					if (tabFouseMap.containsKey(index)) {
						Bitmap bitmap = tabFouseMap.get(index);
						if (bitmap != null) {
							System.out.println(index);
							setBtnBg(bitmap, index);
						}
					}
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	private void setBtnBg(Bitmap imageBitmap, int index) {

	}

}
