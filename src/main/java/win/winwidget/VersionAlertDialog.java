/*
 * The confirm dialog with the version-update layout, adding a getter for the view with id page.
 * The button setters come from the base class.
 */
package win.winwidget;

import android.content.Context;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;

/**
 * 版本更新对话框（布局 upt_version_customdialog）：标题 message，更新内容 page。
 */
public class VersionAlertDialog extends AlertDialog {

	public VersionAlertDialog(Context context) {
		super(context, R.layout.upt_version_customdialog);
	}

	/** 更新内容 */
	public TextView getPageTextView() {
		return (TextView) findViewById(R.id.page);
	}
}
