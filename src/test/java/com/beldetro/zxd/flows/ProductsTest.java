/*
 * Robolectric tests that drive the product screens through the app's own activities and compare
 * what they show with what the server returns, read through the app's own GetAllShenGouList.
 * Screens pass the chosen product to each other through static Param fields, so tests that open a
 * screen directly set those fields first, as a row or its button would. AppHost starts activities
 * and polls with waitUntil, because lists, images, dialogs and toasts arrive asynchronously.
 * Toasts are checked through click, which waits for a new toast after the click, and confirm waits
 * for a new InvestCountAlertDialog after the subscribe button.
 */
package com.beldetro.zxd.flows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.HomeMainTab;
import com.beldetro.zxd.activity.main.loginActivity;
import com.beldetro.zxd.activity.main.mainActivity;
import com.beldetro.zxd.activity.shouye.MainAllShenGouActivity;
import com.beldetro.zxd.activity.shouye.ShenGouActivity;
import com.beldetro.zxd.activity.shouye.ShenGouRecordDetailActivity;
import com.beldetro.zxd.bean.Comment;
import com.beldetro.zxd.bean.GetAllListProdut;
import com.beldetro.zxd.daoimpl.GetAllShenGouList;
import com.beldetro.zxd.daoimpl.JiaoyiPassword;
import com.beldetro.zxd.host.Accounts;
import com.beldetro.zxd.host.AppHost;
import com.beldetro.zxd.param.Param;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;
import win.wincomm.http.ParamUp;
import win.winutil.AsyncImageLoader;
import win.winwidget.InvestCountAlertDialog;

/** Home products, all products, product detail, subscribe. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

	/**
	 * Runs after every test, before the next test starts, so that AppHost can settle whatever that
	 * test left running.
	 */
	@After
	public void settle() {
		AppHost.settle();
	}

	/**
	 * The trade password set by setPayPassword and typed into the confirm dialog; subscribe checks
	 * that it is kept under JIAOYI_PASSWORD but appears as no plain value in the win_settings
	 * preferences.
	 */
	private static final String PAY = "pay12345";

	/** The home tab shows the server's first products and plays the ads; a row opens its detail, its button the subscribe screen. */
	@Test
	public void homeTab() {
		Accounts.token();
		HomeMainTab tabs = (HomeMainTab) AppHost.start(new Intent(app(), HomeMainTab.class));
		// HomeMainTab hosts its tabs as child activities, so the home screen's views belong to the
		// LocalActivityManager's current activity, not to tabs itself.
		Activity home = tabs.getLocalActivityManager().getCurrentActivity();
		// list only waits for at least three rows; the next assertion then requires exactly three.
		ListView list = list(home, R.id.touziListview, 3);
		// Fetched separately through the same daoimpl, so each row is compared with the server's
		// answer at the same moment.
		List<GetAllListProdut> server = products();
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			View row = list.getAdapter().getView(i, null, list);
			GetAllListProdut p = server.get(i);
			assertEquals(p.getProductName() + "-" + p.getProjectName(), text(row, R.id.produtName));
			assertEquals(p.getLoanAmount() + "万", text(row, R.id.jiner));
			// Unit "m" shows months and any other unit shows days; for example, limit 3 with unit
			// m gives "3个月".
			assertEquals(p.getLoanTimeLimit() + (p.getTimeunit().equals("m") ? "个月" : "天"), text(row, R.id.date));
			assertEquals(p.getLoanRate() + "%", text(row, R.id.rate));
			assertEquals(p.getStatus(), text(row, R.id.shenGouBtn));
			// rateOfProgress is a numeric string, and the progress bar holds its integer value.
			assertEquals(Integer.parseInt(p.getRateOfProgress()),
					((ProgressBar) row.findViewById(R.id.regularprogressbar)).getProgress());
		}
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		// Ad images load asynchronously, so the test waits until the pager's first child actually
		// has a drawable.
		assertTrue(AppHost.waitUntil(() -> pager.getChildCount() > 0
				&& ((ImageView) pager.getChildAt(0)).getDrawable() != null));
		assertEquals(3, pager.getAdapter().getCount());
		// One dot is expected for each of the three ad pages.
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.dotLayout)).getChildCount());
		// The pager starts at item 0, so reaching item 1 without any touch shows that the ads play
		// by themselves.
		assertTrue(AppHost.waitUntil(() -> pager.getCurrentItem() == 1));

		GetAllListProdut first = server.get(0);
		// The home list is clicked at position 0 with no header count added, unlike the
		// all-products list below.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = started();
		assertEquals(ShenGouRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(first.getProjectId(), detail.getStringExtra("ProductId"));
		// The row click also sets the static Param.MainprojectName, which joins the names with two
		// dashes where the row title uses one.
		assertEquals(first.getProductName() + "--" + first.getProjectName(), Param.MainprojectName);

		// The button path below is only meaningful for an open product, so the test guards that
		// precondition here.
		assertEquals("0", first.getInvestStatus());
		list.getAdapter().getView(0, null, list).findViewById(R.id.shenGouBtn).performClick();
		assertEquals(ShenGouActivity.class.getName(), started().getComponent().getClassName());
		// The button writes the product's id and amount bounds into Param, where ShenGouActivity
		// reads them.
		assertEquals(first.getProjectId(), Param.productId);
		assertEquals(first.getInvestAmountMin(), Param.InvestAmountMin);
		assertEquals(first.getInvestAmountMax(), Param.InvestAmountMax);
	}

	/** The home screen's CheckId button opens all products on the first five; a row opens its detail. */
	@Test
	public void allProducts() {
		Accounts.token();
		Activity home = AppHost.start(new Intent(app(), mainActivity.class));
		home.findViewById(R.id.CheckId).performClick();
		// AppHost.next returns the activity that the click started, which must be the all-products
		// screen.
		Activity all = AppHost.next();
		assertTrue(all instanceof MainAllShenGouActivity);
		ListView list = list(all, R.id.AllShenGouListView, 5);
		List<String> names = new ArrayList<String>();
		for (GetAllListProdut p : products().subList(0, 5)) {
			names.add(p.getProductName() + "-" + p.getProjectName());
		}
		assertEquals(names, column(list, R.id.produtName));
		// While more pages may remain, the footer offers to load more.
		assertEquals("查看更多", text(list, R.id.xlistview_footer_hint_textview));
		// The position passed counts header views while the id is the adapter index 2; the row
		// view comes from the unwrapped adapter.
		list.performItemClick(rows(list).getView(2, null, list), 2 + list.getHeaderViewsCount(), 2);
		Intent detail = started();
		assertEquals(ShenGouRecordDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(products().get(2).getProjectId(), detail.getStringExtra("ProductId"));

		// a row view reused for another product keeps that product's image when the old one arrives late
		List<GetAllListProdut> shown = ((MainAllShenGouActivity) all).getCustomerEntities();
		// The suffixes give two URLs the list has not loaded before; only ready is fetched ahead,
		// so late is still pending when the row is rebound.
		String late = shown.get(0).getImgUrl() + "?late";
		String ready = shown.get(1).getImgUrl() + "?ready";
		// A one-element array lets the callback lambda hand the bitmap back to the test.
		Bitmap[] cached = new Bitmap[1];
		new AsyncImageLoader().loadBitmap(ready, (bitmap, url, aid) -> cached[0] = bitmap, false, 1);
		assertTrue(AppHost.waitUntil(() -> cached[0] != null));
		shown.get(0).setImgUrl(late);
		shown.get(1).setImgUrl(ready);
		// The row is first bound to item 0, which requests the late image, and is then reused as
		// convertView for item 1.
		View row = rows(list).getView(0, null, list);
		rows(list).getView(1, row, list);
		AppHost.settle();
		// After settling, the row must hold item 1's preloaded bitmap, so item 0's late answer
		// must not have replaced it.
		assertSame(cached[0], ((BitmapDrawable) ((ImageView) row.findViewById(R.id.ImageViewId)).getDrawable()).getBitmap());
	}

	/** Paging: load more appends the next page, the last page ends the list, pulling down reloads the first page. */
	@Test
	public void allProductsPaging() {
		Activity all = allProductsScreen();
		ListView list = list(all, R.id.AllShenGouListView, 5);
		List<String> first = column(list, R.id.produtName);
		// The first tap on the footer brings the second page of five, so 10 rows in all.
		loadMore(list, 10);
		assertEquals(first, column(list, R.id.produtName).subList(0, 5));
		// The third page carries only two products, giving 12; the HashSet shows that no name
		// repeats across pages.
		loadMore(list, 12);
		assertEquals(12, new HashSet<String>(column(list, R.id.produtName)).size());
		assertEquals("没有更多了", text(list, R.id.xlistview_footer_hint_textview));

		// A synthetic drag that shares downTime t, pressing at y 20 and releasing at y 420, is a
		// 400-pixel pull down on the list.
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 420, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 420, 0));
		// The refresh replaces all 12 rows with the first page of five again.
		assertTrue(AppHost.waitUntil(() -> rows(list).getCount() == 5));
		assertEquals(first, column(list, R.id.produtName));
	}

	/** Sorting: each column header orders by amount, term and rate, descending then ascending, and the next page keeps the order. */
	@Test
	public void allProductsSorting() {
		Activity all = allProductsScreen();
		ListView list = list(all, R.id.AllShenGouListView, 5);
		// Three parallel arrays indexed by c: the header to click, the row column it sorts, and
		// the header's label.
		int[] headers = { R.id.jinerTxt, R.id.qixianTxt, R.id.lilvTxt };
		int[] columns = { R.id.jiner, R.id.date, R.id.rate };
		String[] labels = { "金额", "期限", "利率" };
		for (int c = 0; c < 3; c++) {
			// The first click on a header sorts descending and the second ascending, as the arrow
			// in the label shows.
			for (boolean down : new boolean[] { true, false }) {
				TextView header = (TextView) all.findViewById(headers[c]);
				header.performClick();
				assertEquals(labels[c] + (down ? "↓" : "↑"), header.getText().toString());
				// Each click reloads the list, so the test waits for a full first page before
				// checking the order.
				assertTrue(AppHost.waitUntil(() -> rows(list).getCount() == 5));
				assertOrdered(column(list, columns[c]), down);
			}
		}
		// The last click left rate ascending, and the appended page must continue that order
		// across all 10 rows.
		loadMore(list, 10);
		assertOrdered(column(list, R.id.rate), false);
	}

	/** Class filter: the popup lists 全部 and the classes; a class shows only its products, 全部 all of them again. */
	@Test
	public void allProductsClassFilter() {
		Activity all = allProductsScreen();
		ListView list = list(all, R.id.AllShenGouListView, 5);
		// The classes arrive asynchronously into the static Param.productClass; the popup adds 全部
		// in front, giving five entries.
		assertTrue(AppHost.waitUntil(() -> Param.productClass.size() == 4));
		ListView classes = classPopup(all);
		assertEquals(5, classes.getAdapter().getCount());
		assertEquals("全部", text(classes.getAdapter().getView(0, null, classes), R.id.prodtClassName));
		String name = text(classes.getAdapter().getView(2, null, classes), R.id.prodtClassName);
		// A null view is enough here; position 2 is the second class after 全部.
		classes.performItemClick(null, 2, 2);
		assertEquals(name, text(all, R.id.ClassTxt));
		// That class has three products, each named with the class name and "-" in front, so one
		// page holds them all and the footer shows there are no more.
		assertTrue(AppHost.waitUntil(() -> rows(list).getCount() == 3
				&& column(list, R.id.produtName).stream().allMatch(n -> n.startsWith(name + "-"))));
		assertEquals("没有更多了", text(list, R.id.xlistview_footer_hint_textview));

		// classPopup opens the popup again each time it is called.
		classPopup(all).performItemClick(null, 0, 0);
		assertEquals("全部", text(all, R.id.ClassTxt));
		// Back to a full page, with at least one product from another class.
		assertTrue(AppHost.waitUntil(() -> rows(list).getCount() == 5
				&& column(list, R.id.produtName).stream().anyMatch(n -> !n.startsWith(name + "-"))));
	}

	/** The detail, opened as a row opens it, shows the intro, the financier (name masked) and the subscription records. */
	@Test
	public void productDetail() {
		Accounts.token();
		// detail sets Param.MainprojectName and the ProductId extra, the same two values a row
		// click sets.
		Activity detail = detail("1001", "车辆抵押--购车周转借款");
		assertEquals("车辆抵押--购车周转借款", text(detail, R.id.productName));
		// The intro fields load asynchronously, so the first of them is awaited before all of them
		// are compared.
		assertTrue(AppHost.waitUntil(() -> !text(detail, R.id.rongziJiner).isEmpty()));
		assertEquals("20万", text(detail, R.id.rongziJiner));
		assertEquals("3个月", text(detail, R.id.qixian));
		assertEquals("10.8%", text(detail, R.id.lilv));
		assertEquals("按月付息，到期还本", text(detail, R.id.methodName));
		assertEquals("680分", text(detail, R.id.loanFico));
		assertEquals("A级", text(detail, R.id.loanCreditLevel));

		// text2 switches to the financier tab, whose name loads separately.
		detail.findViewById(R.id.text2).performClick();
		assertTrue(AppHost.waitUntil(() -> !text(detail, R.id.username).isEmpty()));
		assertEquals("姓名:     陈**", text(detail, R.id.username));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.person).getVisibility());

		// The records tab's list may appear only after the switch, so find polls for it.
		detail.findViewById(R.id.text3).performClick();
		ListView records = (ListView) find(detail, R.id.shenGouListView);
		assertTrue(AppHost.waitUntil(() -> rows(records).getCount() > 0));
		View row = rows(records).getView(0, null, records);
		assertTrue(text(row, R.id.investor).contains("*"));
		// Planned income is shown with exactly two decimals and 元.
		assertTrue(text(row, R.id.planIncomeAmount).matches("\\d+\\.\\d\\d元"));
	}

	/** Comments: an empty comment is refused on the spot; a posted one shows once, at the end, under the masked name. */
	@Test
	public void productComments() throws Exception {
		// register returns the new login name; using it in the content makes each run's comment
		// distinct.
		String name = Accounts.register();
		Activity detail = detail("1010", "房产抵押--按揭赎楼借款");
		detail.findViewById(R.id.text4).performClick();
		ListView comments = (ListView) find(detail, R.id.commentListView);
		// The product may have no comments yet, in which case the server's empty-result toast ends
		// the wait instead.
		assertTrue(AppHost.waitUntil(() -> comments.getAdapter().getCount() > 0
				|| "查询数据为空".equals(ShadowToast.getTextOfLatestToast())));
		// The new comment is expected at index before, at the end of the list.
		int before = comments.getAdapter().getCount();
		View post = detail.findViewById(R.id.commentBtn);
		click(post, "请填写评论");
		String content = "期限合适，已出借 " + name;
		((EditText) detail.findViewById(R.id.comment)).setText(content);
		click(post, "评论成功");
		assertTrue(AppHost.waitUntil(() -> comments.getAdapter().getCount() == before + 1));
		View last = comments.getAdapter().getView(before, null, comments);
		assertEquals(content, text(last, R.id.content));
		// The name is masked as its first character, four stars and its last character; for
		// example "user01" becomes "u****1".
		assertEquals(name.charAt(0) + "****" + name.charAt(name.length() - 1), text(last, R.id.loginName));
		// names of one or two characters keep only their first
		((ShenGouRecordDetailActivity) detail).GetCommentEntities().add(new Comment(new JSONObject().put("loginName", "a")));
		((ShenGouRecordDetailActivity) detail).GetCommentEntities().add(new Comment(new JSONObject().put("loginName", "ab")));
		assertEquals("a****", text(comments.getAdapter().getView(before + 1, null, comments), R.id.loginName));
		assertEquals("a****", text(comments.getAdapter().getView(before + 2, null, comments), R.id.loginName));
	}

	/** A user with a trade password subscribes from a home row's button; within five minutes the next one asks no password. */
	@Test
	public void subscribe() {
		// A fresh user is registered and then given a trade password, so the first confirm asks
		// for it.
		Accounts.register();
		setPayPassword();
		Activity home = AppHost.start(new Intent(app(), mainActivity.class));
		ListView list = list(home, R.id.touziListview, 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.shenGouBtn).performClick();
		Activity buy = AppHost.next();
		assertTrue(buy instanceof ShenGouActivity);
		// The row's button stored this product's minimum in Param; it is the smallest amount the
		// product accepts.
		String min = Param.InvestAmountMin;
		Dialog dialog = confirm(buy, min);
		assertEquals(min + "元", text(dialog, R.id.investAmount));
		assertTrue(text(dialog, R.id.planIncomeAmount).matches("\\d+\\.\\d\\d元"));
		((EditText) dialog.findViewById(R.id.passWordEdit)).setText(PAY);
		click(dialog.findViewById(R.id.positiveButton), "申购成功");
		assertFalse(dialog.isShowing());
		// After the success, the password is read back through SettingManager and NOENTER_PASSWORD
		// is "0".
		assertEquals(PAY, setting(SettingManager.JIAOYI_PASSWORD));
		assertEquals("0", setting(SettingManager.NOENTER_PASSWORD));
		assertFalse(app().getSharedPreferences("win_settings", Context.MODE_PRIVATE).getAll().containsValue(PAY));

		// A second confirm on the same screen, right after the first success.
		Dialog again = confirm(buy, min);
		assertEquals(View.GONE, again.findViewById(R.id.passWordLayout).getVisibility());
		click(again.findViewById(R.id.positiveButton), "申购成功");
	}

	/** Amount rules: empty, leading 0, not digits, below the minimum, above the maximum are refused; both bounds get the planned income. */
	@Test
	public void subscribeAmountRules() {
		Accounts.token();
		// Param is set directly, as a row's button would set it, before the screen starts.
		Param.productId = "1001";
		Param.InvestAmountMin = "1000";
		Param.InvestAmountMax = "50000";
		Activity buy = AppHost.start(new Intent(app(), ShenGouActivity.class));
		// Each pair holds a typed amount and the toast it must raise, checked in order on the same
		// screen.
		String[][] refused = { { "", "请输入金额" }, { "0100", "第一位不能为0" }, { "12a", "输入必须为数字" },
				{ "999", "金额不能小于1000" }, { "50001", "金额不能大于50000" } };
		for (String[] r : refused) {
			((EditText) buy.findViewById(R.id.Amount)).setText(r[0]);
			click(buy.findViewById(R.id.QuerenShenGou), r[1]);
		}
		// None of the refused amounts may have opened the planned-income dialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof InvestCountAlertDialog);
		Dialog low = confirm(buy, "1000");
		// 27.00 equals 1000 × 10.8% × 3 / 12, the rate and term that productDetail shows for
		// product 1001.
		assertEquals("27.00元", text(low, R.id.planIncomeAmount));
		// Cancelling closes the dialog without subscribing.
		low.findViewById(R.id.negativeButton).performClick();
		assertFalse(low.isShowing());
		assertEquals("50000元", text(confirm(buy, "50000"), R.id.investAmount));
		Param.InvestAmountMax = "";   // a product with no maximum takes any amount above its minimum
		// A new screen is started after Param changes, so it begins with the empty maximum.
		Activity open = AppHost.start(new Intent(app(), ShenGouActivity.class));
		assertEquals("60000元", text(confirm(open, "60000"), R.id.investAmount));
	}

	/** Trade password: an empty one is asked for; a wrong one is answered by the server, shown, and not stored. */
	@Test
	public void subscribeWrongTradePassword() {
		Accounts.register();
		setPayPassword();
		Activity buy = subscribeScreen();
		Dialog dialog = confirm(buy, Param.InvestAmountMin);
		// With the password field empty, the dialog stays open and asks for it.
		click(dialog.findViewById(R.id.positiveButton), "请输入交易密码");
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.passWordEdit)).setText("wrong999");
		click(dialog.findViewById(R.id.positiveButton), "交易密码错误");
		// setting returns "" when nothing is stored, so the wrong password was not saved.
		assertEquals("", setting(SettingManager.JIAOYI_PASSWORD));
	}

	/** "登录超时": subscribing with no user logged in opens the home tabs on the account tab, the login page. */
	@Test
	public void subscribeLoginTimeout() {
		Accounts.token();
		// LOGIN_SUCCEED false marks that no user is logged in; mtabIndex is reset to 0 so that
		// landing on tab 1 must come from the timeout.
		ParamUp.LOGIN_SUCCEED = false;
		HomeMainTab.mtabIndex = 0;
		Activity buy = subscribeScreen();
		Dialog dialog = confirm(buy, Param.InvestAmountMin);
		((EditText) dialog.findViewById(R.id.passWordEdit)).setText(PAY);
		click(dialog.findViewById(R.id.positiveButton), "登录超时");
		Activity tabs = AppHost.next();
		assertTrue(tabs instanceof HomeMainTab);
		// Tab 1 is the account tab, whose child activity is the login page.
		assertEquals(1, ((HomeMainTab) tabs).getTabHost().getCurrentTab());
		assertTrue(((HomeMainTab) tabs).getLocalActivityManager().getCurrentActivity() instanceof loginActivity);
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The server's first products in the home order, read by the app's own daoimpl. */
	@SuppressWarnings("unchecked")
	private static List<GetAllListProdut> products() {
		// Holds either the error text or the product list, whichever callback answers.
		Object[] got = new Object[1];
		new GetAllShenGouList(new IHttpURLs() {
			public void handleErrorInfo(String err) {
				got[0] = err;
			}

			public void despatch(Object result) {
			}

			public void despatch(Object result, Object data) {
				got[0] = data;
			}
		}).sendGetAllShenGouList("1", "5", "", "", "");
		// The wait's result is ignored; the next assertion reports the error text, or null if
		// nothing arrived.
		AppHost.waitUntil(() -> got[0] != null);
		assertTrue("server answered: " + got[0], got[0] instanceof List);
		return (List<GetAllListProdut>) got[0];
	}

	/** ShenGouActivity with the Param values a row's button sets for the first open product. */
	private static Activity subscribeScreen() {
		// Only an open product, with investStatus "0", is used for subscribing.
		GetAllListProdut p = products().get(0);
		assertEquals("0", p.getInvestStatus());
		Param.InvestAmountMin = p.getInvestAmountMin();
		Param.InvestAmountMax = p.getInvestAmountMax();
		Param.productId = p.getProjectId();
		return AppHost.start(new Intent(app(), ShenGouActivity.class));
	}

	private static Activity allProductsScreen() {
		Accounts.token();
		return AppHost.start(new Intent(app(), MainAllShenGouActivity.class));
	}

	private static Activity detail(String id, String title) {
		Param.MainprojectName = title;
		return AppHost.start(new Intent(app(), ShenGouRecordDetailActivity.class).putExtra("ProductId", id));
	}

	/** Sets the trade password as Set_JY_PswdActivity does. */
	private static void setPayPassword() {
		// Reply collects the server's answer, and await returns its text.
		Accounts.Reply reply = new Accounts.Reply();
		new JiaoyiPassword(reply).sendjiaoyiPassword("01", PAY, "");
		assertEquals("交易密码设置成功", reply.await());
	}

	/** Types the amount, confirms, and returns the new planned-income dialog. */
	private static Dialog confirm(Activity buy, String amount) {
		// The current latest dialog is remembered so that one from an earlier confirm is not taken
		// for the new one.
		Dialog old = ShadowDialog.getLatestDialog();
		((EditText) buy.findViewById(R.id.Amount)).setText(amount);
		buy.findViewById(R.id.QuerenShenGou).performClick();
		// Refused amounts only raise toasts, so this waits specifically for a new
		// InvestCountAlertDialog.
		AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != old
				&& ShadowDialog.getLatestDialog() instanceof InvestCountAlertDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof InvestCountAlertDialog && dialog.isShowing());
		return dialog;
	}

	private static ListView classPopup(Activity all) {
		all.findViewById(R.id.MenuImg).performClick();
		// The popup is taken as the latest popup window recorded by the shadow application.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.home_class_popup_listView);
	}

	/** Taps the list's footer and waits for the rows. */
	private static void loadMore(ListView list, int count) {
		// The footer content view is the tap target that loads the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(AppHost.waitUntil(() -> rows(list).getCount() == count));
	}

	private static void assertOrdered(List<String> shown, boolean down) {
		// Compares each neighbouring pair; equal values pass in either direction, and the whole
		// column is shown on failure.
		for (int i = 1; i < shown.size(); i++) {
			double a = number(shown.get(i - 1)), b = number(shown.get(i));
			assertTrue(shown.toString(), down ? a >= b : a <= b);
		}
	}

	/** 20万 → 20, 3个月 → 90 (days), 9.6% → 9.6. */
	private static double number(String shown) {
		// Strips everything except digits and dots, so "20万" gives 20 and "10.8%" gives 10.8.
		double n = Double.parseDouble(shown.replaceAll("[^0-9.]", ""));
		// Months count as 30 days so terms in months and days compare; "3个月" gives 90 and "60天"
		// gives 60.
		return shown.endsWith("个月") ? n * 30 : n;
	}

	private static void click(View view, String toast) {
		// Toasts are counted before the click so that a toast from an earlier step is not taken as
		// this click's answer.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		AppHost.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static Intent started() {
		Intent[] got = new Intent[1];
		// Polling dequeues each started intent and stops at the first non-null one, so every call
		// consumes one started activity.
		AppHost.waitUntil(() -> (got[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertNotNull(got[0]);
		return got[0];
	}

	private static ListView list(Activity activity, int id, int rows) {
		ListView list = (ListView) activity.findViewById(id);
		// Waits for at least rows rows, not an exact count.
		assertTrue(AppHost.waitUntil(() -> rows(list).getCount() >= rows));
		return list;
	}

	/** The screen's own adapter, without the list's header and footer. */
	private static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Lists with header or footer views wrap the adapter; counts and indices taken from rows
		// exclude the header and footer.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static List<String> column(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < rows(list).getCount(); i++) {
			// Each row is bound fresh with a null convertView, so the text comes from the
			// adapter's data rather than from on-screen children.
			out.add(text(rows(list).getView(i, null, list), id));
		}
		return out;
	}

	private static View find(Activity activity, int id) {
		View[] view = new View[1];
		// The view may be inflated only after a tab switch, so the lookup is repeated until it is
		// found.
		AppHost.waitUntil(() -> (view[0] = activity.findViewById(id)) != null);
		assertNotNull(view[0]);
		return view[0];
	}

	private static String text(Object in, int id) {
		// Accepts an Activity, a Dialog or a View; any other argument fails the cast to View.
		View view = in instanceof Activity ? ((Activity) in).findViewById(id)
				: in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	private static String setting(String name) {
		// Unset settings read as "".
		return SettingManager.getInstance().readSetting(name, "", "").toString();
	}
}
