/*
 * Downloads an update apk while a progress dialog is shown, then hands the file to the system
 * installer. showDownloadDialog shows the dialog on the caller's thread, chooses the file path and
 * starts a worker thread. The worker copies the stream to the file and posts progress, then either
 * dismiss-and-install or a failure toast, back to the main thread through the handler. The Cancel
 * button only sets a flag; the worker reads it between chunks and then deletes the partial file.
 */
package win.winwidget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.beldetro.zxd.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：对话框（布局 softupdate_progress）显示下载进度，新线程下载 apk 到本应用的文件目录，
 * 下载完交给系统安装程序。可取消。
 */
public class UpdateManager {
	private static final String APK_TYPE = "application/vnd.android.package-archive";
	private static final int TIMEOUT = 15000;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private android.app.AlertDialog dialog;
	private ProgressBar progressBar;
	/**
	 * Volatile because the main thread writes the flag and the worker reads it. Nothing here
	 * clears it, so once set it stays set for this instance.
	 */
	private volatile boolean cancelled;

	public UpdateManager(Context context) {
		this.context = context;
	}

	/** 显示下载对话框并开始下载 apkUrl（版本 version） */
	public void showDownloadDialog(final String apkUrl, String version) {
		View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		// The dialog is not cancelable, so the back key and outside touches leave it open; only
		// the Cancel button stops the download.
		dialog = new android.app.AlertDialog.Builder(context)
				.setTitle("正在下载新版本 " + version)
				.setView(view)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cancelled = true;
					}
				})
				.create();
		dialog.show();

		// getExternalFilesDir can return null, and then the internal files directory is used. The
		// name carries the version, so for example version "2.1" gives update_2.1.apk, and
		// downloading the same version again overwrites the file.
		File dir = context.getExternalFilesDir(null);
		final File apk = new File(dir != null ? dir : context.getFilesDir(), "update_" + version + ".apk");
		new Thread(new Runnable() {
			public void run() {
				download(apkUrl, apk);
			}
		}).start();
	}

	private void download(String apkUrl, final File apk) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apkUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-2xx status is thrown as an IOException so that it takes the same cleanup and
			// toast path as any other failure.
			if (conn.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length; the percent then stays at 0 for the
			// whole download.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				// The flag is checked before every read, so a cancel stops the copy after at most
				// one more 8 KB chunk.
				while (!cancelled && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					// done is a long, so done * 100 cannot overflow for large files. For example,
					// 3,000,000 of 12,000,000 bytes gives 25.
					final int percent = length > 0 ? (int) (done * 100 / length) : 0;
					// A post is made only when the percent changes, so there are at most about 101
					// UI posts instead of one per chunk.
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.post(new Runnable() {
							public void run() {
								progressBar.setProgress(percent);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// After a cancel the partial file is removed and nothing is posted, because the Cancel
			// button already closed the dialog.
			if (cancelled) {
				apk.delete();
				return;
			}
			handler.post(new Runnable() {
				public void run() {
					dialog.dismiss();
					install(apk);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			// Any failure deletes the file. The toast is shown only if the user had not already
			// cancelled.
			apk.delete();
			if (!cancelled) {
				handler.post(new Runnable() {
					public void run() {
						dialog.dismiss();
						ToastHint.show(context, "下载失败，请稍后再试");
					}
				});
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 交给系统安装程序 */
	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), APK_TYPE);
		// NEW_TASK is needed when the context is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A RuntimeException from startActivity, such as an ActivityNotFoundException when nothing
		// handles the apk type, is shown as a toast.
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ToastHint.show(context, "无法打开安装程序");
		}
	}
}
