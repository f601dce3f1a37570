/*
 * Tests the account tab and the screens it opens: summary figures, the message list with paging
 * and delete, investment and subscription records with their details, account info with phone
 * rebinding, and the trade and login password screens. Each test registers and logs in a user
 * through Accounts, and most build server-side data with subscribe first. accountTab opens the tab
 * host on the account tab and waits for its summary. The remaining helpers read rows from
 * XListView pages, read and type text, make a wrong code, and assert waits. Every wait goes
 * through await, so a timeout fails at that point, and AppHost.settle runs after each test.
 */
package com.beldetro.zxd.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.main.MyCountActivity;
import com.beldetro.zxd.activity.mycount.ChengjiaoRecordActivity;
import com.beldetro.zxd.activity.mycount.CountMessageActivity;
import com.beldetro.zxd.activity.mycount.GestureEditActivity;
import com.beldetro.zxd.activity.mycount.CountSetActivity;
import com.beldetro.zxd.activity.mycount.Count_Bangding_MobileNumActivity;
import com.beldetro.zxd.activity.mycount.Count_Touzi_DetailActivity;
import com.beldetro.zxd.activity.mycount.MyMessageActivity;
import com.beldetro.zxd.activity.mycount.Set_JY_PswdActivity;
import com.beldetro.zxd.activity.mycount.ShenGouRecordActivity;
import com.beldetro.zxd.activity.mycount.Upt_Bangding_MobileNumActivity;
import com.beldetro.zxd.activity.mycount.Upt_JY_PswdActivity;
import com.beldetro.zxd.activity.mycount.Upt_Login_PwdActivity;
import com.beldetro.zxd.activity.mycount.Upt_Shoushi_PwdActivity;
import com.beldetro.zxd.activity.shouye.ShenGouRecordDetailActivity;
import com.beldetro.zxd.activity.view.XListView;
import com.beldetro.zxd.bean.GetAllListProdut;
import com.beldetro.zxd.bean.MyMessage;
import com.beldetro.zxd.bean.Mycount;
import com.beldetro.zxd.daoimpl.GetAllShenGouList;
import com.beldetro.zxd.daoimpl.Getlogin;
import com.beldetro.zxd.daoimpl.JiaoyiPassword;
import com.beldetro.zxd.daoimpl.SetShengou;
import com.beldetro.zxd.host.Accounts;
import com.beldetro.zxd.host.AppHost;
import com.beldetro.zxd.param.Param;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import win.database.SettingManager;
import win.winutil.BPUtil;

/** The account tab and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MyCountTest {

	@After
	public void settle() {
		AppHost.settle();
	}

	/**
	 * This trade password is set by subscribe and is typed into the password screens. A test that
	 * calls subscribe already has it set.
	 */
	private static final String PAY = "pay12345";

	/** The account tab shows the user, the amounts and the unread count, and opens each screen. */
	@Test
	public void accountTabShowsSummaryAndOpensItsScreens() {
		String name = Accounts.register();
		Accounts.login(name);
		GetAllListProdut p = subscribe(1);
		MyCountActivity count = accountTab();
		// Both investment totals equal one minimum subscription written with two decimals. For
		// example, a minimum of "1000" is shown as "1000.00".
		String amount = p.getInvestAmountMin() + ".00";
		assertEquals("您好,  " + name, text(count, R.id.UserName));
		// Two unread messages: one from registering and one from the subscription. The titles in
		// the message-list test show both kinds.
		assertEquals("我的消息(2)", text(count, R.id.unReadMsgCount));
		assertEquals(amount, text(count, R.id.investAmountTotal));
		assertEquals(amount, text(count, R.id.investAmountOnline));
		assertEquals("0.00", text(count, R.id.incomeAmountTotal));
		// entries and screens are parallel arrays, so the click at index i must start the screen
		// at index i.
		int[] entries = { R.id.MymegId, R.id.ChengjiaoBtn, R.id.ShenGouBtn, R.id.CountMessage, R.id.CountSet };
		Class<?>[] screens = { MyMessageActivity.class, ChengjiaoRecordActivity.class, ShenGouRecordActivity.class,
				CountMessageActivity.class, CountSetActivity.class };
		for (int i = 0; i < entries.length; i++) {
			count.findViewById(entries[i]).performClick();
			// getNextStartedActivity only reads and removes the started intent, without starting
			// the activity. The tab stays in front for the next click.
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Index 4 is the settings entry. It passes PayPwdStatus, and the value is "0" here
			// because subscribe has set the trade password.
			if (i == 4) {
				assertEquals("0", started.getStringExtra("PayPwdStatus"));
			}
		}
		// a gesture set while the tab was away shows when it comes back, and its entry then changes it
		assertEquals("设置手势密码", text(count, R.id.shoushiPawd_statue));
		// The setting is written while the tab is shown, so the label does not change until the
		// tab is shown again.
		SettingManager.getInstance().writeSetting(SettingManager.GESHASH, GestureEditActivity.hash("0,1,2,5"));
		HomeMainTab home = (HomeMainTab) count.getParent();
		// Switching to tab 0 and back makes the account tab read the gesture setting again.
		home.getTabWidget().getChildTabViewAt(0).performClick();
		home.getTabWidget().getChildTabViewAt(1).performClick();
		assertEquals("已设置，点击修改", text(count, R.id.shoushiPawd_statue));
		// With a gesture stored, the entry opens the screen that changes it rather than the one
		// that sets it.
		count.findViewById(R.id.ShoushiPswd).performClick();
		assertEquals(Upt_Shoushi_PwdActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Messages come five a page; a long-pressed row is deleted and the next page still brings every message. */
	@Test
	public void myMessagesPageAndDeleteThroughTheDialog() {
		Accounts.login(Accounts.register());
		// Five subscriptions plus the registration give six messages. That is one more than the
		// five on the first page.
		subscribe(5);
		accountTab().findViewById(R.id.MymegId).performClick();
		Activity messages = AppHost.next();
		XListView list = (XListView) messages.findViewById(R.id.MymsgId);
		// More than two laid-out children are needed, so that rows 1 and 2 exist as views that can
		// be long-pressed.
		await(() -> rows(list) == 5 && list.getChildCount() > 2);
		assertEquals("申购成功", text(row(list, 0), R.id.msgTitle));
		List<String> ids = msgIds((MyMessageActivity) messages);
		// getChildAt counts from the first visible position, so that position is subtracted to
		// reach list position 1. The later check on ids shows this is the first message.
		list.getChildAt(1 - list.getFirstVisiblePosition()).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof win.winwidget.AlertDialog);
		list.getChildAt(2 - list.getFirstVisiblePosition()).performLongClick();   // another row pressed before confirming
		Dialog other = ShadowDialog.getLatestDialog();
		// Confirming the first dialog deletes the row pressed first, not the one pressed while
		// that dialog was open.
		dialog.findViewById(R.id.positiveButton).performClick();
		await(() -> rows(list) == 4);
		// The four messages left keep their order.
		assertEquals(ids.subList(1, 5), msgIds((MyMessageActivity) messages));
		// The second dialog is dismissed with its negative button, so nothing more is deleted.
		other.findViewById(R.id.negativeButton).performClick();
		// Clicking the footer loads the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// The wait also ends on the empty-result toast, so a missing page fails at the row count
		// rather than as a timeout.
		AppHost.waitUntil(() -> rows(list) == 5 || ShadowToast.getTextOfLatestToast().equals("查询数据为空"));
		assertEquals(5, rows(list));
		// The sixth, oldest message, from registration, arrives at the end of the list.
		assertEquals("注册成功", text(row(list, 4), R.id.msgTitle));
	}

	/** The investment pages show their own rows; a row opens its income details. */
	@Test
	public void investmentRecordsPagesAndIncomeDetails() {
		Accounts.login(Accounts.register());
		GetAllListProdut p = subscribe(1);
		accountTab().findViewById(R.id.ChengjiaoBtn).performClick();
		Activity records = AppHost.next();
		XListView[] pages = pages(records);
		await(() -> rows(pages[0]) == 1);
		// A row shows the product name and the project name joined by "-".
		assertEquals(p.getProductName() + "-" + p.getProjectName(), text(row(pages[0], 0), R.id.projectName));
		assertEquals(p.getInvestAmountMin() + ".00", text(row(pages[0], 0), R.id.successAmont));
		// Position 1 is passed because the list's header comes first, so the first data row sits
		// at position 1.
		pages[0].performItemClick(row(pages[0], 0), 1, pages[0].getItemIdAtPosition(1));
		Activity detail = AppHost.next();
		assertTrue(detail instanceof Count_Touzi_DetailActivity);
		ListView income = (ListView) detail.findViewById(R.id.TouziDetailListView);
		await(() -> rows(income) > 0);
		assertEquals(p.getProjectName(), text(detail, R.id.projectName));
		assertEquals(p.getInvestAmountMin() + ".00", text(detail, R.id.realAmountFundTotal));
		assertEquals("未收", text(row(income, 0), R.id.status));
		// text2 switches the record screen to its second page.
		records.findViewById(R.id.text2).performClick();
		// The test waits until the second list's background is a LayerDrawable before counting its
		// rows.
		await(() -> pages[1].getBackground() instanceof LayerDrawable);
		// The second page has no rows, and the first page still has its one row: each page keeps
		// its own data.
		assertEquals(0, rows(pages[1]));
		assertEquals(1, rows(pages[0]));
	}

	/** The subscription pages show their own rows; a row opens that product's detail under its name. */
	@Test
	public void subscriptionRecordsPagesAndProductDetail() {
		Accounts.login(Accounts.register());
		GetAllListProdut p = subscribe(1);
		accountTab().findViewById(R.id.ShenGouBtn).performClick();
		Activity records = AppHost.next();
		XListView[] pages = pages(records);
		await(() -> rows(pages[0]) == 1);
		View row = row(pages[0], 0);
		assertEquals(p.getProductName() + "-" + p.getProjectName(), text(row, R.id.projectName));
		assertEquals(p.getInvestAmountMin() + ".00", text(row, R.id.reqAmount));
		Param.MainprojectName = "车辆抵押--其他借款";   // left by an earlier row clicked on the home tab
		// The row click does not open the detail. It only leaves the intent, which carries the
		// project id as ProductId.
		pages[0].performItemClick(row, 1, pages[0].getItemIdAtPosition(1));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShenGouRecordDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(p.getProjectId(), started.getStringExtra("ProductId"));
		// The intent was taken by getNextStartedActivity, so the detail screen is started from it
		// here.
		Activity detail = AppHost.start(started);
		await(() -> text(detail, R.id.lilv).equals(p.getLoanRate() + "%"));
		// The detail takes its title from the clicked row, not from the Param.MainprojectName
		// value set above.
		assertEquals(text(row, R.id.projectName), text(detail, R.id.productName));
		records.findViewById(R.id.text2).performClick();
		await(() -> pages[1].getBackground() instanceof LayerDrawable);
		assertEquals(0, rows(pages[1]));
		assertEquals(1, rows(pages[0]));
		// answers still on their way when the tabs switch away and back fill the first page once
		records.findViewById(R.id.text1).performClick();
		((XListView.IXListViewListener) records).onRefresh();
		// A refresh is started, then the tabs are switched away and back before the answer
		// arrives. After settle the first page must hold the one row, not a doubled list.
		records.findViewById(R.id.text2).performClick();
		records.findViewById(R.id.text1).performClick();
		AppHost.settle();
		assertEquals(1, rows(pages[0]));
	}

	/** Account info for a fresh user, then the phone is rebound with a code to the old and to the new number. */
	@Test
	public void accountInfoAndPhoneRebinding() throws Exception {
		Accounts.login(Accounts.register());
		accountTab().findViewById(R.id.CountMessage).performClick();
		Activity info = AppHost.next();
		String old = Param.cellphone;
		// The number is masked as its first three characters, four stars, and everything from
		// index 8. For example, 12345678901 becomes 123****901.
		assertEquals(old.substring(0, 3) + "****" + old.substring(8), text(info, R.id.cellphone));
		assertEquals("未认证", text(info, R.id.idcardNo));
		assertEquals("未认证", text(info, R.id.email));
		assertEquals("未绑定", text(info, R.id.bkcardNo));
		info.findViewById(R.id.MobileUpt).performClick();
		Activity oldStep = AppHost.next();
		oldStep.findViewById(R.id.getYZRLayout).performClick();
		// The requested code is written into the code field, and six characters mark its arrival.
		await(() -> text(oldStep, R.id.GetCodeEdit).length() == 6);
		oldStep.findViewById(R.id.NextBtn).performClick();
		Activity newStep = AppHost.next();
		assertTrue(newStep instanceof Upt_Bangding_MobileNumActivity);
		String phone = Accounts.phone();
		type(newStep, R.id.CellphoneNum, phone);
		newStep.findViewById(R.id.getYZRLayout).performClick();
		await(() -> text(newStep, R.id.GetCodeEdit).length() == 6);
		// Clearing the account data lets the wait below tell the reloaded data, with the new
		// phone, from the old.
		Param.mycount = null;
		newStep.findViewById(R.id.SubmitBtn).performClick();
		// Submitting the new number returns to the tab host, and a success toast is shown.
		assertTrue(AppHost.next() instanceof HomeMainTab);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		await(() -> Param.mycount != null && phone.equals(Param.mycount.getCellphone()));
		// a short verified e-mail address keeps its first character and its domain
		Param.mycount = new Mycount(new JSONObject().put("authcStatusIdcard", "00").put("authcStatusCellphone", "00")
				.put("authcStatusBkcard", "00").put("authcStatusEmail", "02").put("email", "ab@qq.com"));
		// The screen is started directly so that it reads the Mycount built just above. Its e-mail
		// is shown in the masked form.
		Activity mail = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CountMessageActivity.class));
		assertEquals("a****@qq.com", text(mail, R.id.email));
	}

	/** Empty fields are refused on both steps; a wrong code to the old or new phone is answered and shown. */
	@Test
	public void phoneRebindingRefusesEmptyFieldsAndWrongCodes() {
		Accounts.login(Accounts.register());
		// The account tab is opened first only so its summary has loaded before the rebinding
		// screen is started directly.
		accountTab();
		Activity oldStep = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
				Count_Bangding_MobileNumActivity.class));
		oldStep.findViewById(R.id.NextBtn).performClick();
		// The old-phone step refuses an empty code in its error view, before any code is asked
		// for.
		assertEquals("请输入验证码", text(oldStep, R.id.error));
		oldStep.findViewById(R.id.getYZRLayout).performClick();
		await(() -> text(oldStep, R.id.GetCodeEdit).length() == 6);
		String code = text(oldStep, R.id.GetCodeEdit);
		// wrong keeps the length but changes the code, so the refusal comes from the server's
		// check rather than from the length.
		type(oldStep, R.id.GetCodeEdit, wrong(code));
		oldStep.findViewById(R.id.NextBtn).performClick();
		await(() -> text(oldStep, R.id.error).equals("验证码错误"));
		type(oldStep, R.id.GetCodeEdit, code);
		oldStep.findViewById(R.id.NextBtn).performClick();
		Activity newStep = AppHost.next();
		// The refusals come in this order: no number, a number too short, and a valid number with
		// no code yet.
		String[][] refused = { { "", "没有填写手机号" }, { "1391234", "手机格式填写错误" },
				{ Accounts.phone(), "请填写验证码" } };
		for (String[] r : refused) {
			type(newStep, R.id.CellphoneNum, r[0]);
			newStep.findViewById(R.id.SubmitBtn).performClick();
			assertEquals(r[1], text(newStep, R.id.error));
		}
		newStep.findViewById(R.id.getYZRLayout).performClick();
		await(() -> text(newStep, R.id.GetCodeEdit).length() == 6);
		// On the new-phone step, the server's refusal of a wrong code is shown as a toast, not in
		// the error view.
		type(newStep, R.id.GetCodeEdit, wrong(text(newStep, R.id.GetCodeEdit)));
		newStep.findViewById(R.id.SubmitBtn).performClick();
		await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The settings screen sets and then changes the trade password, and changes the login password. */
	@Test
	public void accountSettingsTradeAndLoginPasswords() {
		String name = Accounts.register();
		Accounts.login(name);
		accountTab().findViewById(R.id.CountSet).performClick();
		Activity set = AppHost.next();
		// With no trade password set yet, the row offers to set one.
		assertEquals("设置交易密码", text(set, R.id.jiaoyi_pwd_Txt));
		set.findViewById(R.id.SetJiaoyiPwsd).performClick();
		Activity first = AppHost.next();
		assertTrue(first instanceof Set_JY_PswdActivity);
		type(first, R.id.newpasswordEdit, PAY);
		type(first, R.id.newpasswordEdit2, PAY);
		first.findViewById(R.id.UptBtn).performClick();
		await(() -> "交易密码设置成功".equals(ShadowToast.getTextOfLatestToast()) && first.isFinishing());
		// PayPwdStatus "0" makes the same row offer a change and open the change screen.
		Activity change = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CountSetActivity.class)
				.putExtra("PayPwdStatus", "0"));
		assertEquals("修改交易密码", text(change, R.id.jiaoyi_pwd_Txt));
		change.findViewById(R.id.SetJiaoyiPwsd).performClick();
		Activity upt = AppHost.next();
		assertTrue(upt instanceof Upt_JY_PswdActivity);
		type(upt, R.id.passwordEdit, PAY);
		type(upt, R.id.newpasswordEdit, "pay67890");
		type(upt, R.id.newpasswordEdit2, "pay67890");
		upt.findViewById(R.id.UptBtn).performClick();
		await(() -> "交易密码修改成功".equals(ShadowToast.getTextOfLatestToast()) && upt.isFinishing());
		change.findViewById(R.id.UptLoginPwd).performClick();
		Activity login = AppHost.next();
		assertTrue(login instanceof Upt_Login_PwdActivity);
		type(login, R.id.passWdEdit, Accounts.PASSWORD);
		// BPUtil holds the captcha the screen drew, so the test types it back directly.
		type(login, R.id.YZMText, BPUtil.getInstance().getCode());
		login.findViewById(R.id.nextBtn).performClick();
		// The button's text turning to the submit label marks the second step, where the new
		// password is entered.
		await(() -> text(login, R.id.nextBtn).equals("提交"));
		type(login, R.id.newPasswordEdit, "new12345");
		type(login, R.id.newPasswordEdit2, "new12345");
		login.findViewById(R.id.nextBtn).performClick();
		await(() -> "登录密码修改成功".equals(ShadowToast.getTextOfLatestToast()) && login.isFinishing());
		Accounts.Reply relogin = new Accounts.Reply();
		// A direct login with the new password proves the server accepted the change.
		new Getlogin(relogin).sendLogin(name, "new12345");
		assertEquals("登录成功", relogin.await());
	}

	/** Trade password fields are refused before any request; a wrong old one is answered and shown. */
	@Test
	public void tradePasswordRefusesEmptyOrUnequalFieldsAndWrongOldPassword() {
		Accounts.login(Accounts.register());
		Activity unknown = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), CountSetActivity.class)
				.putExtra("from", "count"));   // no PayPwdStatus: the row opens the set screen
		unknown.findViewById(R.id.SetJiaoyiPwsd).performClick();
		Activity set = AppHost.next();
		assertTrue(set instanceof Set_JY_PswdActivity);
		// Each row gives the first field, the second field, and the expected error. All three
		// cases are refused before any request is made.
		String[][] refused = { { "", "", "请输入密码" }, { PAY, "", "请再次输入密码" }, { PAY, "pay00000", "两次密码不一致" } };
		for (String[] r : refused) {
			type(set, R.id.newpasswordEdit, r[0]);
			type(set, R.id.newpasswordEdit2, r[1]);
			set.findViewById(R.id.UptBtn).performClick();
			assertEquals(r[2], text(set, R.id.error));
		}
		// After the last row the first field still holds PAY, so only the second field needs PAY
		// for the two to match.
		type(set, R.id.newpasswordEdit2, PAY);
		set.findViewById(R.id.UptBtn).performClick();
		await(set::isFinishing);
		assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
		Activity upt = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Upt_JY_PswdActivity.class));
		// The last row's third field is one character shorter, so only the mismatch rule applies.
		String[][] rules = { { "", "", "", "请输入原密码" }, { "bad00000", "", "", "请输入新密码" },
				{ "bad00000", "pay67890", "", "请再次输入新密码" }, { "bad00000", "pay67890", "pay6789", "两次密码不一致" } };
		for (String[] r : rules) {
			type(upt, R.id.passwordEdit, r[0]);
			type(upt, R.id.newpasswordEdit, r[1]);
			type(upt, R.id.newpasswordEdit2, r[2]);
			upt.findViewById(R.id.UptBtn).performClick();
			assertEquals(r[3], text(upt, R.id.error));
		}
		// With every field filled and matching, the request is sent. The wrong old password comes
		// back as a server error.
		type(upt, R.id.newpasswordEdit2, "pay67890");
		upt.findViewById(R.id.UptBtn).performClick();
		await(() -> text(upt, R.id.error).equals("原交易密码错误"));
	}

	/** The login password step refuses empty fields and a captcha mismatch before any request; a wrong old password is answered and shown. */
	@Test
	public void loginPasswordRefusesEmptyFieldsCaptchaMismatchAndWrongOldPassword() {
		String name = Accounts.register();
		Accounts.login(name);
		Activity upt = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), Upt_Login_PwdActivity.class));
		// The captcha is read before typing, so a right and a wrong value can both be built from
		// it.
		String captcha = BPUtil.getInstance().getCode();
		String[][] refused = { { "", captcha, "请输入密码" }, { Accounts.PASSWORD, "", "请填写验证码" },
				{ Accounts.PASSWORD, wrong(captcha), "输入验证码错误" } };
		for (String[] r : refused) {
			type(upt, R.id.passWdEdit, r[0]);
			type(upt, R.id.YZMText, r[1]);
			upt.findViewById(R.id.nextBtn).performClick();
			// These refusals come as toasts, not through an error view.
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		type(upt, R.id.passWdEdit, "bad00000");
		type(upt, R.id.YZMText, captcha);
		upt.findViewById(R.id.nextBtn).performClick();
		await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong old password keeps the screen on its first step.
		assertEquals("下一步", text(upt, R.id.nextBtn));
		type(upt, R.id.passWdEdit, Accounts.PASSWORD);
		upt.findViewById(R.id.nextBtn).performClick();
		await(() -> text(upt, R.id.nextBtn).equals("提交"));
		String[][] second = { { "", "", "请输入密码" }, { "new12345", "", "请确认密码" }, { "new12345", "new1234", "密码不一致" } };
		for (String[] r : second) {
			type(upt, R.id.newPasswordEdit, r[0]);
			type(upt, R.id.newPasswordEdit2, r[1]);
			upt.findViewById(R.id.nextBtn).performClick();
			assertEquals(r[2], ShadowToast.getTextOfLatestToast());
		}
		// The second step was never submitted with valid values, so the original password must
		// still log in.
		Accounts.Reply relogin = new Accounts.Reply();
		new Getlogin(relogin).sendLogin(name, Accounts.PASSWORD);
		assertEquals("登录成功", relogin.await());
	}

	/** The account tab of HomeMainTab once logged in, after its summary has loaded. */
	private static MyCountActivity accountTab() {
		// Index 1 opens on the account tab, which holds MyCountActivity only when logged in.
		// Otherwise the cast fails.
		HomeMainTab.mtabIndex = 1;
		HomeMainTab home = (HomeMainTab) AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeMainTab.class));
		MyCountActivity count = (MyCountActivity) home.getLocalActivityManager().getCurrentActivity();
		// The unread-count label is filled only after the summary is answered, so its prefix marks
		// the load.
		await(() -> text(count, R.id.unReadMsgCount).startsWith("我的消息("));
		return count;
	}

	/** Sets the trade password and subscribes the least amount of one open product, as the subscribe screen does. */
	@SuppressWarnings("unchecked")
	private static GetAllListProdut subscribe(int times) {
		// The trade password is set, and its answer awaited, before any subscription uses it.
		Accounts.Reply set = new Accounts.Reply();
		new JiaoyiPassword(set).sendjiaoyiPassword("01", PAY, "");
		set.await();
		// Data keeps the list from the two-value answer: page 1, at most 20 products.
		Data products = new Data();
		new GetAllShenGouList(products).sendGetAllShenGouList("1", "20", "", "", "");
		products.await();
		GetAllListProdut pick = null;
		for (GetAllListProdut p : (List<GetAllListProdut>) products.data) {
			// The product is chosen for status "0", a maximum strictly above the minimum times the
			// number of subscriptions, and the smallest minimum. For example, with 5
			// subscriptions, a minimum of 1000 and a maximum of 10000 pass, since 10000 > 5000. If
			// none qualify, pick stays null and the loop below throws a NullPointerException.
			long min = Long.parseLong(p.getInvestAmountMin());
			if (p.getInvestStatus().equals("0") && Long.parseLong(p.getInvestAmountMax()) > min * times
					&& (pick == null || min < Long.parseLong(pick.getInvestAmountMin()))) {
				pick = p;
			}
		}
		// Each subscription is awaited before the next starts, so all of them reach the server one
		// after another.
		for (int i = 0; i < times; i++) {
			Accounts.Reply done = new Accounts.Reply();
			new SetShengou(done).sendShengou(pick.getProjectId(), pick.getInvestAmountMin(), PAY);
			done.await();
		}
		return pick;
	}

	/** The two page lists of a record screen; the first page's list has its adapter from the start. */
	private static XListView[] pages(Activity records) {
		ViewPager pager = (ViewPager) records.findViewById(R.id.vPager);
		// Both pages must be in the pager before their lists are looked up.
		await(() -> pager.getChildCount() == 2);
		XListView a = (XListView) pager.getChildAt(0).findViewById(R.id.shouyiListView);
		XListView b = (XListView) pager.getChildAt(1).findViewById(R.id.shouyiListView);
		// The pager's child order is not taken as the page order. The list that already has an
		// adapter is taken as the first page.
		return a.getAdapter() != null ? new XListView[] { a, b } : new XListView[] { b, a };
	}

	private static List<String> msgIds(MyMessageActivity messages) {
		List<String> ids = new ArrayList<String>();
		// The ids are listed in the order the screen holds its messages, so a deletion can be
		// checked by position.
		for (MyMessage m : messages.GetMymessageEntities()) {
			ids.add(m.getMsgId());
		}
		return ids;
	}

	private static int rows(ListView list) {
		// The adapter also counts header and footer views, so they are subtracted. For example, 5
		// messages with one header and one footer give 7 - 1 - 1 = 5. A list without an adapter
		// counts as 0.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(ListView list, int i) {
		// getView with a null convertView builds a fresh view for data row i, skipping the
		// headers. It does not need the row to be on screen.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Another code of the same length. */
	private static String wrong(String code) {
		// The first character is dropped and one is appended: '9', or '8' if the code starts with
		// '9'. For example, 123456 becomes 234569 and 912345 becomes 123458. The result can never
		// equal the input. That would need every character to equal the first one and the appended
		// one as well, and the appended one always differs from the first.
		return code.substring(1) + (code.charAt(0) == '9' ? '8' : '9');
	}

	private static void await(BooleanSupplier done) {
		assertTrue(AppHost.waitUntil(done));
	}

	/** A reply that keeps the data of a two-value answer too. */
	private static class Data extends Accounts.Reply {
		/**
		 * volatile lets the test thread read, after await, the value that despatch wrote, even
		 * when the callback runs on another thread.
		 */
		volatile Object data;

		@Override
		public void despatch(Object result, Object value) {
			// data is stored before super.despatch, so it is already in place by the time the
			// parent ends the wait.
			data = value;
			super.despatch(result, value);
		}
	}
}
