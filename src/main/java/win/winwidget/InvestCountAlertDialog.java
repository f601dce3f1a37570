/*
 * The confirm dialog with the purchase layout, adding getters for the amount, expected-income and
 * trade-password views, each looked up by id at call time. The button listener setters still come
 * from the base class.
 */
package win.winwidget;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;

/**
 * 申购确认对话框（布局 invest_count_customdialog）：申购金额、预计收益、交易密码（passWordLayout 内）。
 */
public class InvestCountAlertDialog extends AlertDialog {

	public InvestCountAlertDialog(Context context) {
		super(context, R.layout.invest_count_customdialog);
	}

	/** 申购金额 */
	public TextView getInvestAmount() {
		return (TextView) findViewById(R.id.investAmount);
	}

	/** 预计收益 */
	public TextView getPlanIncomeAmount() {
		return (TextView) findViewById(R.id.planIncomeAmount);
	}

	/** 交易密码输入框 */
	public EditText getPassWordEdit() {
		return (EditText) findViewById(R.id.passWordEdit);
	}
}
