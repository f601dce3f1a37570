/*
 * Returns true only when the first character is an ASCII letter A to Z or a to z, and false for
 * null or empty input.
 */
package win.winutil;

/**
 * 字符串校验
 */
public class StringUtil {

	/** 首字符是英文字母时返回 true（注册用户名的规则） */
	public static boolean check(String str) {
		return str != null && str.length() > 0 && str.substring(0, 1).matches("[A-Za-z]");
	}
}
