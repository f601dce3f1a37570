/*
 * A dialog without a title that uses a layout resource as its content, with helpers that find the
 * message view and the two buttons by id at call time. Subclasses pass their own layout through
 * the protected constructor. Because the layout is set in the constructor, the lookups work before
 * show().
 */
package win.winwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;

/**
 * 确认对话框（布局 customdialog）：提示文字 message，确定 positiveButton，取消 negativeButton。
 * 构造时就装好布局，show() 之前即可取控件、设监听。
 */
public class AlertDialog extends Dialog {

	public AlertDialog(Context context) {
		this(context, R.layout.customdialog);
	}

	/** 子类换用自己的布局，布局里要有 positiveButton、negativeButton */
	protected AlertDialog(Context context, int layoutResId) {
		super(context);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutResId);
		// 去掉对话框主题的外框，只显示布局自身的白底
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** 提示文字 */
	public TextView getTextView() {
		return (TextView) findViewById(R.id.message);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		// findViewById returns null when the layout lacks this id, so this line would then throw a
		// NullPointerException.
		findViewById(R.id.positiveButton).setOnClickListener(listener);
	}

	public void setOnNegativeListener(View.OnClickListener listener) {
		findViewById(R.id.negativeButton).setOnClickListener(listener);
	}
}
