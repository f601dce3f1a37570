/*
 * Tests the more page: the update check with its download and install hand-off, feedback and its
 * refusal of blank content, contact us, logout and its confirmation, and whether the logout button
 * shows. It also tests GetUserNum's callback. Each test starts from a reset login flag and tab
 * index and ends with AppHost.settle. Screens are opened directly or through the HomeMainTab tab
 * host. Server answers are polled with AppHost.waitUntil, whose result is asserted.
 */
package com.beldetro.zxd.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.main.loginActivity;
import com.beldetro.zxd.activity.main.moreActivity;
import com.beldetro.zxd.activity.more.ContactUsActivity;
import com.beldetro.zxd.activity.more.FeedbackActivity;
import com.beldetro.zxd.daoimpl.GetUserNum;
import com.beldetro.zxd.host.Accounts;
import com.beldetro.zxd.host.AppHost;
import com.beldetro.zxd.param.Param;

import java.io.File;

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
import win.winwidget.AlertDialog;
import win.winwidget.VersionAlertDialog;

/** The more page: update, feedback, contact, logout; the member number call. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@After
	public void settle() {
		AppHost.settle();
	}

	@Before
	public void setUp() {
		// Shared statics are reset so each test starts logged out, with the tab host opening on
		// its first tab unless a test sets mtabIndex itself.
		ParamUp.LOGIN_SUCCEED = false;
		HomeMainTab.mtabIndex = 0;
	}

	/** Check update offers the newer version; confirming downloads it and hands it to the installer. */
	@Test
	public void checkUpdateDownloadsNewVersion() {
		Accounts.token();
		// Robolectric's package info is lowered to version 0.9, so the server's 1.0 counts as
		// newer.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		Activity more = AppHost.start(new Intent(app(), moreActivity.class));
		more.findViewById(R.id.CheckId).performClick();
		assertTrue(AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionAlertDialog));
		VersionAlertDialog dialog = (VersionAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("版本更新至1.0", dialog.getTextView().getText().toString());
		assertTrue(dialog.getPageTextView().getText().toString().contains("当前版本0.9"));
		// The positive button accepts the update. The dialog closes at once, while the download
		// goes on.
		dialog.findViewById(R.id.positiveButton).performClick();
		assertFalse(dialog.isShowing());
		// A one-element array lets the lambda keep the intent it finds, since a lambda can only
		// capture effectively final locals. getNextStartedActivity removes the intent it returns,
		// so the first non-null read has to be kept.
		Intent[] install = new Intent[1];
		assertTrue(AppHost.waitUntil(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null));
		// ACTION_VIEW with the APK MIME type is how a package is handed to the system installer. A
		// non-empty file at the data path shows the download wrote bytes.
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	/** With the latest version installed, neither the tabs' nor the page's check shows a dialog; logged out, no logout button. */
	@Test
	public void sameVersionShowsNoDialog() {
		Accounts.token();
		// Index 2 opens the tab host on the more tab.
		HomeMainTab.mtabIndex = 2;
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(app(), HomeMainTab.class));
		Activity more = home.getLocalActivityManager().getCurrentActivity();
		// R.id.layout is the logout entry, which logoutClearsLogin clicks. It is hidden while
		// logged out.
		assertEquals(View.GONE, more.findViewById(R.id.layout).getVisibility());
		more.findViewById(R.id.CheckId).performClick();
		TextView version = (TextView) more.findViewById(R.id.getVersion);
		// When no newer version exists, the label gets the "already latest" text, and the wait
		// ends on that.
		assertTrue(AppHost.waitUntil(() -> version.getText().toString().equals("已是最新版本")));
		// Every dialog shown in the test is checked. This covers both the tab host's check at
		// start and the page's own check.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof VersionAlertDialog);
		}
	}

	/** Feedback is sent and its screen closes; contact us opens and returns. */
	@Test
	public void feedbackAndContactUs() {
		Accounts.token();
		Activity more = AppHost.start(new Intent(app(), moreActivity.class));
		more.findViewById(R.id.FeedBackId).performClick();
		Activity feedback = AppHost.next();
		assertTrue(feedback instanceof FeedbackActivity);
		((EditText) feedback.findViewById(R.id.title)).setText("建议");
		((EditText) feedback.findViewById(R.id.content)).setText("希望增加更多产品");
		feedback.findViewById(R.id.submitBtn).performClick();
		// The feedback screen closes only after the server answers, so the test waits for it to
		// finish.
		assertTrue(AppHost.waitUntil(feedback::isFinishing));
		// Only the start of the toast is fixed, so any text after the thanks is allowed.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的反馈"));

		more.findViewById(R.id.contactUsId).performClick();
		Activity contact = AppHost.next();
		assertTrue(contact instanceof ContactUsActivity);
		contact.findViewById(R.id.ReturnBtn).performClick();
		assertTrue(contact.isFinishing());
	}

	/** Feedback with empty content is refused on the spot. */
	@Test
	public void emptyFeedbackRefused() {
		Accounts.token();
		Activity feedback = AppHost.start(new Intent(app(), FeedbackActivity.class));
		((EditText) feedback.findViewById(R.id.title)).setText("建议");
		((EditText) feedback.findViewById(R.id.content)).setText("  ");
		feedback.findViewById(R.id.submitBtn).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The screen stays open, because the refusal happens before anything is sent.
		assertFalse(feedback.isFinishing());
	}

	/** Logout, confirmed in the dialog, clears the login and returns to the account tab's login page. */
	@Test
	public void logoutClearsLogin() {
		Accounts.login(Accounts.register());
		assertTrue(ParamUp.LOGIN_SUCCEED);
		HomeMainTab.mtabIndex = 2;
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(app(), HomeMainTab.class));
		Activity more = home.getLocalActivityManager().getCurrentActivity();
		// Clicking the logout entry opens a confirmation AlertDialog rather than logging out at
		// once.
		more.findViewById(R.id.layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否退出登录？", dialog.getTextView().getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		// Confirming the logout opens a new tab host, taken from AppHost.next.
		HomeMainTab after = (HomeMainTab) AppHost.next();
		assertFalse(ParamUp.LOGIN_SUCCEED);
		assertEquals("", Param.loginName);
		// The logout also writes NOENTER_PASSWORD "1" into the settings.
		assertEquals("1", SettingManager.getInstance().readSetting(SettingManager.NOENTER_PASSWORD, "", ""));
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// The new tab host opens on the account tab, which shows the login page again.
		assertTrue(after.getLocalActivityManager().getCurrentActivity() instanceof loginActivity);
	}

	/** The logout button follows the login each time the more tab shows again. */
	@Test
	public void logoutButtonFollowsLogin() {
		String name = Accounts.register();
		HomeMainTab.mtabIndex = 2;
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(app(), HomeMainTab.class));
		// The view is kept from the first showing. The same view is checked after the login, so
		// the page updates it in place.
		View logout = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.layout);
		assertEquals(View.GONE, logout.getVisibility());
		// The login happens while the more tab is already shown. Switching to tab 0 and back shows
		// the page again, and the button then becomes visible.
		Accounts.login(name);
		home.getTabWidget().getChildTabViewAt(0).performClick();
		home.getTabWidget().getChildTabViewAt(2).performClick();
		assertEquals(View.VISIBLE, logout.getVisibility());
	}

	/** GetUserNum.sendUserNum hands its caller the member number the server gives. */
	@Test
	public void memberNumberReachesListener() {
		// Reply receives GetUserNum's callback, and await returns the value it was given.
		Accounts.Reply reply = new Accounts.Reply();
		new GetUserNum(reply).sendUserNum("01");
		// The member number comes back as exactly eight digits.
		assertTrue(reply.await().matches("\\d{8}"));
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
