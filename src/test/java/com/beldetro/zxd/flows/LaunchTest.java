/*
 * Drives the app's start-up path under Robolectric: a first launch, the intro pager, the splash
 * screen with its silent login and gesture check, the three-tab home screen with double-Back exit,
 * and the version check. Each test begins from the static login state that setUp resets and ends
 * with AppHost.settle. Screens are opened through AppHost.launch or AppHost.start, and each screen
 * that follows is taken from AppHost.next and checked by its type. Results that arrive later are
 * polled with AppHost.waitUntil, whose boolean is asserted so a timeout fails the test. The
 * private helpers read settings, read the intro dots' drawables, find the activity inside a tab,
 * and press Back.
 */
package com.beldetro.zxd.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.application.FirstRunActivity;
import com.beldetro.zxd.activity.application.WelcomeActivity;
import com.beldetro.zxd.activity.main.GestureVerifyActivity;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.main.MyCountActivity;
import com.beldetro.zxd.activity.main.loginActivity;
import com.beldetro.zxd.activity.main.mainActivity;
import com.beldetro.zxd.activity.main.moreActivity;
import com.beldetro.zxd.bean.ProductClass;
import com.beldetro.zxd.host.Accounts;
import com.beldetro.zxd.host.AppHost;
import com.beldetro.zxd.param.Param;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import win.database.SettingManager;
import win.wincomm.http.ParamUp;
import win.winwidget.VersionAlertDialog;

/** Launch, first-run intro, splash with silent login, home tabs and exit. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@After
	public void settle() {
		// Runs after every test, so its teardown comes before the next test's setUp resets the
		// statics.
		AppHost.settle();
	}

	@Before
	public void setUp() {
		// These statics outlive a single test, so each test starts logged out with the home screen
		// set to open its first tab.
		ParamUp.LOGIN_SUCCEED = false;
		Param.loginName = "";
		HomeMainTab.mtabIndex = 0;
	}

	/** The first launch gets a token and the product classes and opens the intro. */
	@Test
	public void firstLaunchOpensIntro() {
		// A fresh empty list means the wait below can only pass once the launch has filled it, not
		// from a list an earlier test left behind.
		Param.productClass = new ArrayList<ProductClass>();
		AppHost.launch();
		// Both a token in the settings and at least one product class are needed before the wait
		// ends.
		assertTrue(AppHost.waitUntil(() -> !setting(SettingManager.TOKENID).isEmpty()
				&& !Param.productClass.isEmpty()));
		assertFalse(Param.productClass.get(0).getProductName().isEmpty());
		// No FIRST_RUN setting has been written in this test, so the launch goes to the intro.
		assertTrue(AppHost.next() instanceof FirstRunActivity);
	}

	/** Four intro pages, one dot each following the page; the last page's button goes on into the app. */
	@Test
	public void introPagesDotsThenApp() {
		Accounts.token();
		Activity intro = AppHost.start(new Intent(app(), FirstRunActivity.class));
		ViewPager pager = (ViewPager) intro.findViewById(R.id.viewPager);
		LinearLayout dots = (LinearLayout) intro.findViewById(R.id.dotLayout);
		// The pager and the dot row must agree: four pages and four dots.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, dots.getChildCount());
		// dot returns the resource id the dot's drawable was built from, so it can be compared
		// with R.drawable ids. The first page starts as the current dot.
		assertEquals(R.drawable.feature_point_cur, dot(dots, 0));
		// Moving to the last page swaps the marks: dot 0 goes back to plain and dot 3 becomes
		// current.
		pager.setCurrentItem(3);
		assertEquals(R.drawable.feature_point, dot(dots, 0));
		assertEquals(R.drawable.feature_point_cur, dot(dots, 3));
		// The start button closes the intro, and the splash and then the home tabs open in that
		// order.
		intro.findViewById(R.id.startBtn).performClick();
		assertTrue(intro.isFinishing());
		assertTrue(AppHost.next() instanceof WelcomeActivity);
		assertTrue(AppHost.next() instanceof HomeMainTab);
	}

	/** Once the splash has run, the next launch goes to WelcomeActivity, not the intro. */
	@Test
	public void laterLaunchSkipsIntro() {
		Accounts.token();
		// Running the splash once here comes before the launch on the next line, which must then
		// skip the intro.
		AppHost.start(new Intent(app(), WelcomeActivity.class));
		AppHost.launch();
		assertTrue(AppHost.next() instanceof WelcomeActivity);
	}

	/** The splash logs the account the login stored in silently, then opens the home tabs. */
	@Test
	public void splashLogsInStoredAccount() {
		String name = Accounts.register();
		Accounts.login(name);
		// Accounts.login has already set the flag and the name, so they are cleared here. The
		// checks at the end can then only pass if the splash logs in by itself. FIRST_RUN "false"
		// keeps the launch away from the intro.
		ParamUp.LOGIN_SUCCEED = false;
		Param.loginName = "";
		SettingManager.getInstance().writeSetting(SettingManager.FIRST_RUN, "false");
		AppHost.launch();
		assertTrue(AppHost.next() instanceof WelcomeActivity);
		assertTrue(AppHost.next() instanceof HomeMainTab);
		assertTrue(ParamUp.LOGIN_SUCCEED);
		assertEquals(name, Param.loginName);
	}

	/** A stored gesture sends the splash to GestureVerifyActivity; a failed silent login still moves on and shows its error. */
	@Test
	public void splashGestureAndFailedLogin() {
		Accounts.token();
		// Any non-empty gesture hash is enough to send the splash to gesture verification.
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "hash");
		AppHost.start(new Intent(app(), WelcomeActivity.class));
		assertTrue(AppHost.next() instanceof GestureVerifyActivity);

		// The gesture is cleared, and a real user name is stored with a wrong password, so the
		// splash's silent login is answered with a failure.
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "");
		SettingManager.getInstance().writeSetting(SettingManager.USERNAME, Accounts.name());
		SettingManager.getInstance().writeSetting(SettingManager.PASSWORD, "wrong123");
		AppHost.start(new Intent(app(), WelcomeActivity.class));
		assertTrue(AppHost.next() instanceof HomeMainTab);
		// The toast carries the server's error text, and the login flag stays false.
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ParamUp.LOGIN_SUCCEED);
	}

	/** Three tabs (home, login page as account while logged out, more); Back hints, a second Back within 2 s exits. */
	@Test
	public void tabsAndDoubleBackExit() {
		Accounts.token();
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(app(), HomeMainTab.class));
		assertEquals(3, home.getTabWidget().getTabCount());
		assertTrue(current(home) instanceof mainActivity);
		// Tab 1 is the account tab. Logged out, it holds the login page.
		home.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(current(home) instanceof loginActivity);
		home.getTabWidget().getChildTabViewAt(2).performClick();
		Activity more = current(home);
		assertTrue(more instanceof moreActivity);

		// A first Back only shows the hint toast.
		back(home);
		assertEquals("双击返回键退出软件", ShadowToast.getTextOfLatestToast());
		// Idling the main looper for 2100 ms passes the 2 s window. The next Back therefore counts
		// as a first press again and does not exit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(home);
		assertFalse(home.isFinishing());
		// This press comes right after the previous one, inside the window. It finishes the tab
		// host and the activity embedded in it.
		back(home);
		assertTrue(home.isFinishing());
		assertTrue(more.isFinishing());
	}

	/** The account tab is the login page until the user logs in there, the account page after. */
	@Test
	public void accountTabAfterLogin() {
		String name = Accounts.register();
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "hash");
		// The home screen opens straight on the account tab.
		HomeMainTab.mtabIndex = 1;
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(app(), HomeMainTab.class));
		Activity login = current(home);
		assertTrue(login instanceof loginActivity);
		((EditText) login.findViewById(R.id.account)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(Accounts.PASSWORD);
		// After the login button is pressed, the next screen is a new HomeMainTab, and its account
		// tab now holds MyCountActivity.
		login.findViewById(R.id.loginBtn).performClick();
		HomeMainTab after = (HomeMainTab) AppHost.next();
		after.getTabWidget().getChildTabViewAt(1).performClick();
		assertTrue(current(after) instanceof MyCountActivity);
	}

	/** The version check at start opens VersionAlertDialog with the newer version and its notes. */
	@Test
	public void newerVersionOffersUpdate() {
		Accounts.token();
		// The version name reported by Robolectric's package manager is lowered to 0.9. The
		// start-up version check then finds 1.0 newer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		AppHost.start(new Intent(app(), HomeMainTab.class));
		// The dialog appears only after the check has been answered, so the test polls for it.
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionAlertDialog));
		VersionAlertDialog dialog = (VersionAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("版本更新至1.0", dialog.getTextView().getText().toString());
		assertTrue(dialog.getPageTextView().getText().toString().contains("当前版本0.9"));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String setting(String name) {
		return SettingManager.getInstance().readSetting(name, "", "").toString();
	}

	private static int dot(LinearLayout dots, int i) {
		// The shadow records which resource the drawable was loaded from. This lets a dot be
		// identified without comparing bitmaps.
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	private static Activity current(HomeMainTab home) {
		// The tab host embeds each tab's activity through its LocalActivityManager. The current
		// one is the activity of the tab that is shown.
		return home.getLocalActivityManager().getCurrentActivity();
	}

	private static void back(Activity activity) {
		// A full press is sent, key down and then key up, through dispatchKeyEvent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
