package com.beldetro.zxd.host;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.loginActivity;
import com.beldetro.zxd.daoimpl.GetCode;
import com.beldetro.zxd.daoimpl.GetRegister;
import com.beldetro.zxd.daoimpl.GetTokenId;

import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.RuntimeEnvironment;

import win.database.SettingManager;
import win.wincomm.http.IHttpURLs;

/** Test accounts, registered on the stand-in server through the app's own daoimpl calls. */
public final class Accounts {

	public static final String PASSWORD = "abc12345";
	private static final AtomicInteger COUNT = new AtomicInteger();

	private Accounts() {
	}

	/** A fresh 11-digit phone number. */
	public static String phone() {
		return "139" + String.format("%08d", (System.nanoTime() / 1000 + COUNT.incrementAndGet()) % 100000000);
	}

	/** A fresh login name that keeps the app's name rules. */
	public static String name() {
		String stamp = Long.toString(System.currentTimeMillis(), 36);
		return "t" + stamp.substring(stamp.length() - 6) + COUNT.incrementAndGet();
	}

	/** Initialises the stored settings and asks the server for a token, as the launcher does. */
	public static void token() {
		SettingManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		Reply reply = new Reply();
		new GetTokenId(reply).sendGetTokenId();
		AppHost.waitUntil(() -> !SettingManager.getInstance()
				.readSetting(SettingManager.TOKENID, "", "").toString().equals(""));
	}

	/** Registers a new user (code, member number, register) on a new token; returns its name. */
	public static String register() {
		token();
		String phone = phone();
		String name = name();
		Reply code = new Reply();
		new GetCode(code).sendCode("1", phone, "1", "", "");
		Reply member = new Reply();
		new GetCode(member).sendCode("1", phone, "1", code.await(), "01");
		Reply done = new Reply();
		new GetRegister(done).sendRegister(member.await(), phone, name, PASSWORD, "01", "");
		done.await();
		return name;
	}

	/** Logs in on the login page as a user does; returns the screen the app opens next. */
	public static Activity login(String name) {
		Activity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), loginActivity.class));
		((EditText) login.findViewById(R.id.account)).setText(name);
		((EditText) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.loginBtn).performClick();
		return AppHost.next();
	}

	/** Waits for one answer of a daoimpl call; its first value, or an error. */
	public static class Reply implements IHttpURLs {
		private volatile Object value;
		private volatile String error;

		public String await() {
			AppHost.waitUntil(() -> value != null || error != null);
			if (value == null) {
				throw new IllegalStateException("server answered: " + error);
			}
			return value.toString();
		}

		@Override
		public void handleErrorInfo(String err) {
			error = err;
		}

		@Override
		public void despatch(Object result) {
			value = result;
		}

		@Override
		public void despatch(Object result, Object data) {
			value = result;
		}
	}
}
