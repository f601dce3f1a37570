package win.wincomm.http;

/**
 * 界面层回调：daoimpl 解析完服务器返回后调用。
 * 回调在网络线程上执行，实现方应把结果通过 Handler 交给主线程。
 */
public interface IHttpURLs {

	/** 出错或服务器返回失败时的提示文字 */
	void handleErrorInfo(String err);

	/** 成功，只有返回信息 */
	void despatch(Object result);

	/** 成功，返回信息和数据 */
	void despatch(Object result, Object data);
}
