package win.wincomm.http;

/**
 * 全局登录状态
 */
public class ParamUp {
	/** 本次运行是否已登录 */
	public static boolean LOGIN_SUCCEED = false;
}
