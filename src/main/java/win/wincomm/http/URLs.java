package win.wincomm.http;

/**
 * 标记接口：实现它的类是一个接口请求（daoimpl）。
 */
public interface URLs {
}
