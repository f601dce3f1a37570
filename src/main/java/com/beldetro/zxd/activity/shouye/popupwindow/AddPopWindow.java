/*
 * Drop-down popup listing product classes under an extra leading "All" row; picking a row writes
 * its name into the given TextView and asks the hosting MainAllShenGouActivity to reload products
 * for that class. The class list lives in a static field that each constructor call replaces, and
 * both the adapter and the click handler read it with positions shifted by one for the leading
 * row. showPopupWindow toggles between showing and dismissing.
 */
package com.beldetro.zxd.activity.shouye.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.shouye.MainAllShenGouActivity;
import com.beldetro.zxd.bean.ProductClass;

import java.util.ArrayList;
import java.util.List;

public class AddPopWindow extends PopupWindow {
	
	private View conentView;
	Activity Tcontext;
	/**
	 * Static, so every instance shares the list passed to the latest constructor.
	 */
	public static List<ProductClass> TproductClass = new ArrayList<ProductClass>();
	private ListView myListView;
	
	MyListViewAdapter adapter;
	
	public AddPopWindow(final Activity context,final TextView ClassTxt, List<ProductClass> productClass) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		Tcontext = context;
		TproductClass = productClass;
		conentView = inflater.inflate(R.layout.home_class_popup_dialog, null);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的宽和高
		this.setContentView(conentView);
		
		// A third of the screen width plus 20 pixels; e.g. a 1080-pixel-wide display gives 380.
		this.setWidth(w / 3 + 20);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		
		this.setAnimationStyle(R.style.AnimationPreview);

		myListView = (ListView) conentView.findViewById(R.id.home_class_popup_listView);
		
		adapter = new MyListViewAdapter();
		myListView.setAdapter(adapter);
		
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Row 0 is the added "All" row and passes the literal "全部" in place of a product
				// id; row n maps to list index n-1, e.g. row 2 picks the second class. The host
				// must be a MainAllShenGouActivity or the cast fails.
				if(arg2 == 0) {
					ClassTxt.setText("全部");
					((MainAllShenGouActivity) Tcontext).ToClassGetProdt(true,"全部");
				} else {
					ClassTxt.setText(TproductClass.get(arg2-1).getProductName());
					((MainAllShenGouActivity) Tcontext).ToClassGetProdt(true,TproductClass.get(arg2-1).getProductId());
				}
				AddPopWindow.this.dismiss();
			}
		});
	}
	
	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow(View parent) {
		// Calling it while shown closes the popup, so one button can open and close it; when
		// opening, it is shifted right by half the anchor's layout width.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent,parent.getLayoutParams().width / 2, 0);
		} else {
			this.dismiss();
		}
	}
	
	private class MyListViewAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// One extra row for "All", so an empty class list still shows that single row.
			return TproductClass.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyListViewUI holder;
			// Inflates a row only when no recycled view is given, keeping its TextView in the tag
			// holder so reused rows skip findViewById.
			if (convertView == null) {
				holder = new MyListViewUI();
				convertView = Tcontext.getLayoutInflater().inflate(R.layout.home_class_popup_dialog_listview,null);
				
				holder. prodtClassName = (TextView) convertView.findViewById(R.id.prodtClassName);
				convertView.setTag(holder);
			} else {
				holder = (MyListViewUI) convertView.getTag();
			}
			if(position == 0) {
				holder. prodtClassName.setText("全部");
			} else {
				holder. prodtClassName.setText(TproductClass.get(position-1).getProductName());
			}
			return convertView;
		}

		public class MyListViewUI {

			private TextView prodtClassName;
		}
	}
}
