/*
 * Robolectric tests that drive the login, registration and gesture-lock screens through their
 * views. They check toasts, error labels, started activities, stored settings and
 * ParamUp.LOGIN_SUCCEED. Fields are filled with type, buttons pressed with performClick, patterns
 * drawn with synthetic touches by draw, and settings read back through setting. Replies that
 * arrive later are awaited with AppHost.waitUntil, and the next activity is taken with
 * AppHost.next. The SettingManager singleton and several static fields carry over between tests,
 * so tests set what they rely on first.
 */
package com.beldetro.zxd.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.GestureVerifyActivity;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.main.ResgisterActivity;
import com.beldetro.zxd.activity.main.Resgister_SucceedActivity;
import com.beldetro.zxd.activity.main.Resgister_WriteUserNameActivity;
import com.beldetro.zxd.activity.main.loginActivity;
import com.beldetro.zxd.activity.mycount.GestureEditActivity;
import com.beldetro.zxd.activity.mycount.Upt_Shoushi_PwdActivity;
import com.beldetro.zxd.activity.view.LockPatternView;
import com.beldetro.zxd.daoimpl.GetMyCount;
import com.beldetro.zxd.host.Accounts;
import com.beldetro.zxd.host.AppHost;
import com.beldetro.zxd.param.Param;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import win.database.SettingManager;
import win.wincomm.http.ParamUp;
import win.winutil.Des3Util;

/** Login, registration and gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@After
	public void settle() {
		AppHost.settle();
	}

	/** The account tab's login page logs in, stores the account, then asks for a gesture. */
	@Test
	public void loginFromAccountTab() throws Exception {
		String name = Accounts.register();
		// An empty gesture hash sends a successful login to gesture setup.
		// loginRefusalsAndGestureBranch stores a hash and gets HomeMainTab instead.
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "");
		Activity login = accountTab();
		type(login, R.id.account, name);
		type(login, R.id.password, Accounts.PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(AppHost.next() instanceof GestureEditActivity);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(name, setting(SettingManager.USERNAME));
		// The stored password is compared with a fresh encode of the plain password, which matches
		// because encode gives the same output for the same input.
		assertEquals(Des3Util.encode(Accounts.PASSWORD), setting(SettingManager.PASSWORD));
		// LOGIN_SUCCEED is static; accountTab sets it back to false before the next login page is
		// opened.
		assertTrue(ParamUp.LOGIN_SUCCEED);
	}

	/** Empty fields are refused before any request; a wrong password is answered and shown; a stored gesture leads home. */
	@Test
	public void loginRefusalsAndGestureBranch() {
		String name = Accounts.register();
		Activity login = accountTab();
		TextView error = (TextView) login.findViewById(R.id.loginError);
		type(login, R.id.account, name);
		// Only the account is filled. The refusal happens on the click itself, so the label can be
		// asserted at once without waiting.
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("账号或密码不能为空", error.getText().toString());
		type(login, R.id.account, "");
		type(login, R.id.password, Accounts.PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		assertEquals("账号或密码不能为空", error.getText().toString());
		// No dialog appeared after either of the two refusals.
		assertNull(ShadowDialog.getLatestDialog());
		type(login, R.id.account, name);
		type(login, R.id.password, "wrong-pass");
		login.findViewById(R.id.loginBtn).performClick();
		// The wrong-password reply comes back later, so the label is polled rather than checked at
		// once.
		assertTrue(AppHost.waitUntil(() -> error.getText().toString().equals("用户名或密码错误")));
		assertFalse(ParamUp.LOGIN_SUCCEED);

		// The stored hash is of "0,1,2,5", the same comma-separated dot list that the gesture
		// tests draw.
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, GestureEditActivity.hash("0,1,2,5"));
		type(login, R.id.password, Accounts.PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		assertTrue(AppHost.next() instanceof HomeMainTab);
		// accountTab set mtabIndex to 1; opening home after login leaves it at 0.
		assertEquals(0, HomeMainTab.mtabIndex);
	}

	/** With no token stored, "token_id不能为空" makes the page fetch one and log in on it. */
	@Test
	public void loginRetriesWithNewToken() {
		String name = Accounts.register();
		// Both keys are written as empty strings instead of null, so the keys stay in the file
		// with empty values.
		SettingManager.getInstance().writeSetting(SettingManager.TOKENID, "");
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "");
		Activity next = Accounts.login(name);
		assertTrue(next instanceof GestureEditActivity);
		assertTrue(ParamUp.LOGIN_SUCCEED);
		// the token kept is the logged-in one: a call that needs the user is answered
		Accounts.Reply count = new Accounts.Reply();
		new GetMyCount(count).sendGetMycount();
		count.await();
	}

	/** Login page → code by SMS → check code → name and password → success → gesture edit. */
	@Test
	public void registerFromLoginPage() {
		// The gesture hash is cleared just after, so the flow ends on gesture setup instead of
		// home.
		Accounts.token();
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, "");
		Activity login = accountTab();
		login.findViewById(R.id.RegisterBtn).performClick();
		Activity reg = AppHost.next();
		assertTrue(reg instanceof ResgisterActivity);
		String phone = Accounts.phone();
		type(reg, R.id.PhoneNum, phone);
		reg.findViewById(R.id.getYZRLayout).performClick();
		EditText code = (EditText) reg.findViewById(R.id.CodeEdit);
		// The test never types a code, so the six characters waited for here have to be filled in
		// by the page after the request.
		assertTrue(AppHost.waitUntil(() -> code.getText().length() == 6));
		assertEquals("验证码发送成功", text(reg, R.id.error));
		reg.findViewById(R.id.nextBtn).performClick();
		Activity write = AppHost.next();
		assertTrue(write instanceof Resgister_WriteUserNameActivity);
		assertEquals("验证码验证通过", ShadowToast.getTextOfLatestToast());
		String member = text(write, R.id.GetUserNum);
		// The member number on the name page must match Param.userNum, the static field that
		// registerNameAndPasswordRules sets directly.
		assertEquals(Param.userNum, member);
		String name = Accounts.name();
		type(write, R.id.UserName, name);
		type(write, R.id.passWd, Accounts.PASSWORD);
		type(write, R.id.passWd2, Accounts.PASSWORD);
		((CheckBox) write.findViewById(R.id.CheckBoxId)).setChecked(true);
		// The agreement box was ticked above; registerNameAndPasswordRules shows that leaving it
		// unticked gives "请同意协议".
		write.findViewById(R.id.Submit).performClick();
		Activity done = AppHost.next();
		assertTrue(done instanceof Resgister_SucceedActivity);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("您的会员账号为:" + member, text(done, R.id.userNum));
		assertEquals(name, setting(SettingManager.USERNAME));
		// Registration also stores the user name and sets the login flag, without a separate
		// login.
		assertTrue(ParamUp.LOGIN_SUCCEED);
		done.findViewById(R.id.GotoMainActivity).performClick();
		assertTrue(AppHost.next() instanceof GestureEditActivity);
	}

	/** The phone-number checks of both code buttons and Next, voice code, a wrong code answered by the server. */
	@Test
	public void registerPhoneChecks() {
		Accounts.token();
		Activity reg = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ResgisterActivity.class));
		// All three buttons go through the same two phone checks: an empty field, then a 10-digit
		// number.
		int[] buttons = { R.id.getYZRLayout, R.id.VoiceYZRLayout, R.id.nextBtn };
		for (int b : buttons) {
			type(reg, R.id.PhoneNum, "");
			reg.findViewById(b).performClick();
			assertEquals("没有填写手机号", text(reg, R.id.error));
			// "1391234567" has 10 digits, one short of the 11-digit number that Accounts.phone()
			// is expected to supply.
			type(reg, R.id.PhoneNum, "1391234567");
			reg.findViewById(b).performClick();
			assertEquals("手机格式填写错误", text(reg, R.id.error));
		}
		type(reg, R.id.PhoneNum, Accounts.phone());
		reg.findViewById(R.id.nextBtn).performClick();
		// A valid phone with an empty code field stops at the code check, and no request is
		// awaited.
		assertEquals("请填写验证码", text(reg, R.id.error));
		reg.findViewById(R.id.VoiceYZRLayout).performClick();
		EditText code = (EditText) reg.findViewById(R.id.CodeEdit);
		assertTrue(AppHost.waitUntil(() -> code.getText().length() == 6));
		assertEquals("验证码发送成功", text(reg, R.id.error));
		// "111111" is used if the received code is "000000", and "000000" otherwise, so the typed
		// code always differs from the received one.
		type(reg, R.id.CodeEdit, code.getText().toString().equals("000000") ? "111111" : "000000");
		reg.findViewById(R.id.nextBtn).performClick();
		assertTrue(AppHost.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// A refused code starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** With no token stored, asking for a code fetches one and the code still arrives. */
	@Test
	public void registerCodeRetriesWithNewToken() {
		// Unlike its neighbours, this test calls initialize directly instead of Accounts.token(),
		// so no token is fetched in this test before the code request.
		SettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		Activity reg = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), ResgisterActivity.class));
		type(reg, R.id.PhoneNum, Accounts.phone());
		reg.findViewById(R.id.getYZRLayout).performClick();
		EditText code = (EditText) reg.findViewById(R.id.CodeEdit);
		assertTrue(AppHost.waitUntil(() -> code.getText().length() == 6));
	}

	/** Each name and password rule of the name page has its own message and sends nothing. */
	@Test
	public void registerNameAndPasswordRules() {
		Accounts.token();
		// The member number is set directly because the page is opened without the earlier
		// registration steps.
		Param.userNum = "80000001";
		Activity write = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Resgister_WriteUserNameActivity.class));
		// Each pair is an input and the toast expected for it. "abc12" has 5 characters and
		// "abcdefghij1234567" has 17, both outside 6 to 16. "1abcdef" passes the length and
		// character checks and fails only on its first character.
		String[][] names = { { "", "用户名不能为空" }, { "abc12", "用户名不能小于6位或者大于16位" },
				{ "abcdefghij1234567", "用户名不能小于6位或者大于16位" }, { "12345678", "用户名不能纯数字" },
				{ "      ", "用户名不能含有空格或者非法字符" }, { "abc def1", "用户名不能含有空格或者非法字符" },
				{ "1abcdef", "用户名首字符必须是字母" }, { "abc中文def", "用户名不能含有中文" } };
		for (String[] n : names) {
			type(write, R.id.UserName, n[0]);
			write.findViewById(R.id.Submit).performClick();
			// The failing input is used as the assertion message, so a failure names the row.
			assertEquals(n[0], n[1], ShadowToast.getTextOfLatestToast());
		}
		// This name passes every name rule, so Submit goes on to the password checks.
		type(write, R.id.UserName, "abcdef1");
		// Each row holds the password, the confirmation and the expected toast. The last row
		// passes every password rule and stops only at the unticked agreement box.
		String[][] passwords = { { "", "", "请输入密码" }, { "12345", "12345", "密码不能小于六位字符" },
				{ "123456", "", "请确认密码" }, { "123456", "1234567", "密码不一致" }, { "123456", "123456", "请同意协议" } };
		for (String[] p : passwords) {
			type(write, R.id.passWd, p[0]);
			type(write, R.id.passWd2, p[1]);
			write.findViewById(R.id.Submit).performClick();
			assertEquals(p[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The gesture is drawn twice on the view; it is stored as its hash and home opens. */
	@Test
	public void gestureEditStoresPattern() {
		Accounts.token();
		Activity edit = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GestureEditActivity.class));
		LockPatternView lock = (LockPatternView) edit.findViewById(R.id.gesture_container);
		// Dots are numbered 0 to 8 row by row, so 0,1,2,5 is the top row followed by the
		// middle-right dot.
		draw(lock, 0, 1, 2, 5);
		assertEquals("请再次绘制手势密码", text(edit, R.id.text_tip));
		draw(lock, 0, 1, 2, 5);
		assertEquals(GestureEditActivity.hash("0,1,2,5"), setting(SettingManager.GESHASH));
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.next() instanceof HomeMainTab);
		// The edit page finishes itself after opening home.
		assertTrue(edit.isFinishing());
	}

	/** Too few dots are refused; a second drawing that differs starts over. */
	@Test
	public void gestureEditMismatchStartsOver() {
		Accounts.token();
		Activity edit = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GestureEditActivity.class));
		LockPatternView lock = (LockPatternView) edit.findViewById(R.id.gesture_container);
		// Three dots are below the four-dot minimum, and nothing is stored.
		draw(lock, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(edit, R.id.text_tip));
		draw(lock, 0, 1, 2, 5);
		// A second drawing that differs discards the first. The next drawing, 0,3,6,7, then counts
		// as a new first drawing.
		draw(lock, 0, 3, 6, 7);
		assertEquals("与上一次绘制不一致，请重新绘制", text(edit, R.id.text_tip));
		draw(lock, 0, 3, 6, 7);
		assertEquals("请再次绘制手势密码", text(edit, R.id.text_tip));
		// setting() also returns "" for an unset key, so this assert covers both an unset and an
		// empty hash.
		assertEquals("", setting(SettingManager.GESHASH));
		draw(lock, 0, 3, 6, 7);
		assertEquals(GestureEditActivity.hash("0,3,6,7"), setting(SettingManager.GESHASH));
	}

	/** At start a stored gesture is asked for; a wrong one is refused, the right one opens home. */
	@Test
	public void gestureVerifyAtStart() {
		Accounts.token();
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, GestureEditActivity.hash("0,4,8,5"));
		// For an 11-digit username the title hides the middle four digits: "13912345678" is shown
		// as "139****5678".
		SettingManager.getInstance().writeSetting(SettingManager.USERNAME, "13912345678");
		Activity verify = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GestureVerifyActivity.class));
		assertEquals("139****5678", text(verify, R.id.text_title));
		LockPatternView lock = (LockPatternView) verify.findViewById(R.id.gesture_container);
		// This differs from the stored 0,4,8,5 only in its last dot.
		draw(lock, 0, 4, 8, 7);
		assertEquals("手势密码错误，请重新绘制", text(verify, R.id.text_tip));
		// A wrong pattern starts no activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		draw(lock, 0, 4, 8, 5);
		assertTrue(AppHost.next() instanceof HomeMainTab);
		assertTrue(verify.isFinishing());
	}

	/** "other account login" clears the stored gesture and password and opens the login page. */
	@Test
	public void gestureVerifyOtherAccount() {
		Accounts.token();
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, GestureEditActivity.hash("0,4,8,5"));
		// The password is written in plain form here, since the test only checks that it gets
		// cleared.
		SettingManager.getInstance().writeSetting(SettingManager.PASSWORD, Accounts.PASSWORD);
		ParamUp.LOGIN_SUCCEED = true;
		Activity verify = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), GestureVerifyActivity.class));
		verify.findViewById(R.id.text_other_account).performClick();
		assertTrue(AppHost.next() instanceof loginActivity);
		assertEquals("", setting(SettingManager.GESHASH));
		// Cleared settings read back as "", either empty or removed.
		assertEquals("", setting(SettingManager.PASSWORD));
		assertFalse(ParamUp.LOGIN_SUCCEED);
	}

	/** Changing the gesture asks for the login password first (empty, wrong, right). */
	@Test
	public void changeGestureAsksLoginPassword() {
		String name = Accounts.register();
		SettingManager.getInstance().writeSetting(SettingManager.USERNAME, name);
		Activity pwd = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Upt_Shoushi_PwdActivity.class));
		// The page shows the stored user name.
		assertEquals(name, text(pwd, R.id.UserName));
		pwd.findViewById(R.id.YanZhenBtn).performClick();
		assertEquals("请输入密码", text(pwd, R.id.error));
		type(pwd, R.id.PassWord, "wrong-pass");
		pwd.findViewById(R.id.YanZhenBtn).performClick();
		// The label is polled because the reply comes back later; the toast checked next carries
		// the same message.
		assertTrue(AppHost.waitUntil(() -> text(pwd, R.id.error).equals("用户名或密码错误")));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.PassWord, Accounts.PASSWORD);
		pwd.findViewById(R.id.YanZhenBtn).performClick();
		assertTrue(AppHost.next() instanceof GestureEditActivity);
		assertEquals("验证成功!", ShadowToast.getTextOfLatestToast());
	}

	/** The login page as HomeMainTab's account tab shows it before login. */
	private static Activity accountTab() {
		// Clearing the login flag and choosing tab 1 makes HomeMainTab show the login page in its
		// account tab.
		ParamUp.LOGIN_SUCCEED = false;
		HomeMainTab.mtabIndex = 1;
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeMainTab.class));
		// The login page runs inside the tab host, so it is taken from the host's local activity
		// manager and not from AppHost.
		Activity login = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(login instanceof loginActivity);
		return login;
	}

	/** Draws the dots in order on the view as one touch gesture. */
	private static void draw(LockPatternView view, int... dots) {
		// Dot n sits at the centre of column n % 3 and row n / 3. The width is used for both axes,
		// so the view has to be square. For example, a width of 300 puts dot 5 at (250, 150).
		float cell = view.getWidth() / 3f;
		// The loop runs one more time than there are dots: DOWN on the first dot, MOVE to each
		// following dot, then UP on the last dot again. For example, 0,1,2 gives DOWN 0, MOVE 1,
		// MOVE 2, UP 2.
		for (int k = 0; k <= dots.length; k++) {
			int dot = dots[Math.min(k, dots.length - 1)];
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Each event's time is its step index in milliseconds after a down time of 0, so the
			// events stay in order.
			view.dispatchTouchEvent(MotionEvent.obtain(0, k, action, cell * (dot % 3 + 0.5f), cell * (dot / 3 + 0.5f), 0));
		}
	}

	/**
	 * setText replaces the whole field, so passing "" clears it.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String setting(String name) {
		// "" is passed as both the current value and the default, so an unset key, an
		// uninitialized manager and an empty value all read as "".
		return SettingManager.getInstance().readSetting(name, "", "").toString();
	}
}
