/*
 * Keeps string settings in a private SharedPreferences file that survives restarts. The two
 * trade-password keys are kept only in an in-memory map and are removed from the file whenever
 * they are written. There is a single shared instance. Until initialize has run, reads return the
 * caller's value and writes are dropped. initialize also empties the in-memory map.
 */
package win.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存在本机的设置（SharedPreferences），下次启动仍可读到；
 * 只有暂存的交易密码和它的免输标志留在内存里，不写入本机，进程结束即失效。
 * 使用前须先调用 initialize(Context)（ApplicationActivity 启动时调用，内存里暂存的也从此清空）。
 */
public class SettingManager {
	/** 是否已启动过 */
	public static final String FIRST_RUN = "first_run";
	/** 服务端下发的 token_id */
	public static final String TOKENID = "token_id";
	/** 登录用户名 */
	public static final String USERNAME = "username";
	/** 登录密码，存的是 Des3Util.encode 后发给服务端的形式 */
	public static final String PASSWORD = "password";
	/** 手势密码 */
	public static final String GESHASH = "ges_hash";
	/** 暂存的交易密码 */
	public static final String JIAOYI_PASSWORD = "jiaoyi_password";
	/** "0" 暂时免输交易密码，"1" 需输入 */
	public static final String NOENTER_PASSWORD = "noenter_password";

	private static final String PREFS_NAME = "win_settings";
	private static final SettingManager instance = new SettingManager();

	private SharedPreferences prefs;
	/**
	 * Holds only keys for which inSession is true; nothing in this map reaches disk.
	 */
	private final Map<String, Object> session = new HashMap<String, Object>();

	public static SettingManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		// The application context is used, so passing an Activity does not tie the preferences to
		// that Activity's lifetime.
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		session.clear();
	}

	/**
	 * 读取设置 name。未保存过时返回 defValue；尚未 initialize 时原样返回 value（调用方当前的值）。
	 */
	public Object readSetting(String name, Object value, Object defValue) {
		if (prefs == null) {
			return value;
		}
		// Session keys are read only from memory, and all other keys from the file. A value
		// missing from either place falls through to defValue.
		Object stored = inSession(name) ? session.get(name) : prefs.getAll().get(name);
		return stored != null ? stored : defValue;
	}

	/** 保存设置 name（按字符串保存，null 删除）；尚未 initialize 时不保存 */
	public void writeSetting(String name, Object value) {
		if (prefs == null) {
			return;
		}
		if (inSession(name)) {
			session.put(name, value == null ? null : value.toString());
			// Removing the key from the file means a session key never persists, even if an
			// earlier write had put it there.
			prefs.edit().remove(name).commit();
			return;
		}
		// Values are stored through toString(), so an Integer 5 is stored as "5" and reads back as
		// a String. commit() writes synchronously on the calling thread.
		prefs.edit().putString(name, value == null ? null : value.toString()).commit();
	}

	private static boolean inSession(String name) {
		return name.equals(JIAOYI_PASSWORD) || name.equals(NOENTER_PASSWORD);
	}
}
