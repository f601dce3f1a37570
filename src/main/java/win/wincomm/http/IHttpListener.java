package win.wincomm.http;

import java.io.IOException;

/**
 * HttpConnectPost 的回调：在网络线程上收到服务器的应答或出错提示。
 */
public interface IHttpListener {

	/** 连不上服务器或服务器返回错误状态时，传入可读的提示文字 */
	void handleError(String err) throws IOException;

	/** 服务器返回的正文 */
	void decode(String in) throws IOException;
}
