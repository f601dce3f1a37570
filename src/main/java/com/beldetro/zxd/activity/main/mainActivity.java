/*
 * Home screen that lists products fetched from the server and opens detail or purchase pages from
 * them. onCreate builds the layout, the slide show, the list adapter and the view-all button. Each
 * onResume calls getAllShenGouList, whose network callbacks post messages to MainHandler. For a
 * success message, the handler swaps the new products into customerEntities and tells
 * MyListViewAdapter to redraw. Row clicks and each row's purchase button both read
 * customerEntities by row position, and both write static Param fields before starting the next
 * activity.
 */
package com.beldetro.zxd.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.shouye.MainAllShenGouActivity;
import com.beldetro.zxd.activity.shouye.ShenGouActivity;
import com.beldetro.zxd.activity.shouye.ShenGouRecordDetailActivity;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.bean.AdvertisementBean;
import com.beldetro.zxd.bean.GetAllListProdut;
import com.beldetro.zxd.daoimpl.GetAllShenGouList;
import com.beldetro.zxd.param.Param;
import com.beldetro.zxd.progressBar.SaundProgressBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import win.wincomm.http.IHttpURLs;
import win.winutil.AsyncImageLoader;
import win.winutil.ExitApplication;

public class mainActivity extends Activity {
	Intent intent;
	Uri uri;
	public List<String> urls;
	public boolean timeFlag = true;
	private Button CheckId;
	/**
	 * URL-to-bitmap cache filled by the async loader callback, so a row rebound to an already
	 * loaded URL shows its image at once without another request.
	 */
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	Drawable indicator;
	int gallerypisition = 0;
	String gesPwd = "";
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the adapter even though the HTTP callbacks post from elsewhere.
	 */
	private MainHandler handler = new MainHandler();
	private ListView myListView;
	private MyListViewAdapter adapter;
	/**
	 * Single list shared by the adapter, the row click listener and lvButtonListener; all three
	 * index it by row position.
	 */
	private List<GetAllListProdut> customerEntities = new ArrayList<GetAllListProdut>();
	public HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 请求进度条窗口特性
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.home_main_activity);
		//activity添加到堆栈里去
		ExitApplication.getInstance().addActivity(this);
		// 轮播图片显示
		SlideShowView.getInstance(mainActivity.this);
		myListView = (ListView) findViewById(R.id.touziListview);
		adapter = new MyListViewAdapter();
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemId returns the position, so the cast id is the index into
				// customerEntities; the detail page gets the project ID under the "ProductId" key.
				String productId = customerEntities.get((int) id).getProjectId();
				// Static Param field set before the launch so the name is already in place when
				// the detail activity starts.
				Param.MainprojectName = customerEntities.get((int) id).getProductName() + "--" + customerEntities.get((int) id).getProjectName();
				Intent ShenGouRecD = new Intent(mainActivity.this, ShenGouRecordDetailActivity.class);
				ShenGouRecD.putExtra("ProductId", productId);
				startActivityForResult(ShenGouRecD, 0);
			}
		});

		CheckId = (Button) findViewById(R.id.CheckId);
		CheckId.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent CheckAll = new Intent(mainActivity.this, MainAllShenGouActivity.class);
				startActivity(CheckAll);
			}
		});

	}

	// 获取申购产品列表
	private void getAllShenGouList() {
		// Both callbacks forward to MainHandler by message code: -1 carries the error text, 0
		// carries the result string and the product list as a Serializable.
		new GetAllShenGouList(new IHttpURLs() {

			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}

			public void despatch(Object result, Object data) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("returnMsg", result.toString());
				msg.getData().putSerializable("list", (Serializable) data);
				handler.sendMessage(msg);

			}

			public void despatch(Object result) {
			}
		}).sendGetAllShenGouList("1", "5", "", "", "");
	}

	// 主页handler
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Bundle data = null;
			switch (msg.what) {
				// Failures only dismiss the message box; the "err" text is not shown to the user.
				case -1:
				case 1:
					MessageBox.closemsgBox();
					break;
				case 0:
					MessageBox.closemsgBox();
					 data = msg.getData();
					List<GetAllListProdut> getAllListProdut = (List<GetAllListProdut>) data.getSerializable("list");
					// Clearing before setCustomerEntities matters because that setter appends;
					// without it every resume would add the same products again.
					if (getCustomerEntities().size()>0) {
						getCustomerEntities().clear();
					}
					setCustomerEntities(getAllListProdut);
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}

	// adapter
	private class MyListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			Display mDisplay = getWindowManager().getDefaultDisplay();
			int W = mDisplay.getWidth();
			int H = mDisplay.getHeight();
			System.out.print(H);
			
			// Row count is capped by screen width and list size. For example, width 1080 with 6
			// products gives 4. Width 480 with 6 products gives 3. Any width with 2 products gives
			// 2. Width 800 with exactly 3 products fails the first test and gives 3.
			return ((W >= 720) && getCustomerEntities().size()>=4) ? 4:(getCustomerEntities().size()>=3) ? 3:getCustomerEntities().size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GetAllListProdut getAllListProdut = customerEntities.get(position);
			MyListViewUI ui = null;

			// A new row view is inflated only when there is none to recycle; the holder stored in
			// the tag saves repeating findViewById on reuse.
			if (convertView == null) {
				convertView = mainActivity.this.getLayoutInflater().inflate(R.layout.home_touzi_listview, null);
				ui = new MyListViewUI();
				ui.produtName = (TextView) convertView.findViewById(R.id.produtName);
				ui.jiner = (TextView) convertView.findViewById(R.id.jiner);
				ui.date = (TextView) convertView.findViewById(R.id.date);
				ui.rate = (TextView) convertView.findViewById(R.id.rate);
				ui.progressBar = (SaundProgressBar) convertView.findViewById(R.id.regularprogressbar);
				ui.leixingImg = (ImageView) convertView.findViewById(R.id.ImageViewId);
				ui.shenGouBtn = (Button) convertView.findViewById(R.id.shenGouBtn);
				convertView.setTag(ui);
			} else {
				ui = (MyListViewUI) convertView.getTag();
			}
			ui.produtName.setText(getAllListProdut.getProductName() + "-" + getAllListProdut.getProjectName());
			ui.jiner.setText(getAllListProdut.getLoanAmount() + "万");
			// Only the unit "m" gets the month suffix; every other unit value is shown with the
			// day suffix.
			if (getAllListProdut.getTimeunit().equals("m")) {
				ui.date.setText(getAllListProdut.getLoanTimeLimit() + "个月");
			} else {
				ui.date.setText(getAllListProdut.getLoanTimeLimit() + "天");
			}

			ui.rate.setText(getAllListProdut.getLoanRate() + "%");

			//画笔--start
			Drawable indicator = getResources().getDrawable(R.drawable.progress_indicator);

			// The indicator drawable is widened by 20 and heightened by 10 beyond its intrinsic
			// size before it is handed to the progress bar.
			Rect bounds = new Rect(0, 0, indicator.getIntrinsicWidth() + 20, indicator.getIntrinsicHeight() + 10);
			indicator.setBounds(bounds);

			ui.progressBar.setProgressIndicator(indicator);
			//画笔--end
			
			ui.progressBar.setProgress(Integer.parseInt(getAllListProdut.getRateOfProgress()));
			ui.progressBar.setVisibility(View.VISIBLE);
			String imgUrl = getAllListProdut.getImgUrl();
			// The view carries the URL it shows now, so a late image for a recycled row is dropped.
			ui.leixingImg.setTag(imgUrl);
			if (bitmapCache.containsKey(imgUrl)) {
				 ui.leixingImg.setImageBitmap(bitmapCache.get(imgUrl));
			}else{
				final MyListViewUI uii = ui;
				asyncImageLoader.loadBitmap(imgUrl, new AsyncImageLoader.ImageCallbackByAid() {

					public void imageLoaded(Bitmap imageBitmap, String imageUrl, int appAid) {
						if (imageBitmap != null) {
							// findViewWithTag called on the ImageView itself returns that view
							// only while its tag still equals this URL. A recycled row therefore
							// yields null and is left untouched.
							ImageView imageViewByTag = (ImageView) uii.leixingImg.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageBitmap(imageBitmap);
							}

							// The bitmap is cached even when no view took it, so the next bind for
							// this URL is served from bitmapCache.
							bitmapCache.put(imageUrl, imageBitmap);
						}
					}
				}, false, 1);
			}

			// 申购
			ui.shenGouBtn.setTag(position);
			//投资状态为0时可申购
			if (getAllListProdut.getInvestStatus().equals("0")) {
				ui.shenGouBtn.setBackgroundResource(R.drawable.main_shengou_bg);
				ui.shenGouBtn.setText(getAllListProdut.getStatus());
			} else {
				ui.shenGouBtn.setBackgroundResource(R.drawable.main_shengou_bg_hui);
				ui.shenGouBtn.setText(getAllListProdut.getStatus());
			}

			// A fresh listener is attached on every bind so it holds the position this view now
			// shows, not the one it had before recycling.
			ui.shenGouBtn.setOnClickListener(new lvButtonListener(position));

			return convertView;
		}

		public class MyListViewUI {

			private TextView produtName;
			private TextView date;
			private TextView rate;
			private TextView jiner;
			private Button shenGouBtn;
			private SaundProgressBar progressBar;
			private ImageView leixingImg;

		}
	}

	class lvButtonListener implements View.OnClickListener {
		private int Ctposition = 0;

		lvButtonListener(int position) {
			Ctposition = position;

		}

		@Override
		public void onClick(View v) {
			// 投资状态为0时可申购
			GetAllListProdut getAllListProdut = customerEntities.get(Ctposition);
			String value = getAllListProdut.getInvestStatus();
			// These static Param fields are written before the status check, so they change even
			// when status is not "0" and no page opens.
			Param.InvestAmountMin = getAllListProdut.getInvestAmountMin();
			Param.InvestAmountMax = getAllListProdut.getInvestAmountMax();
			Param.productId = getAllListProdut.getProjectId();
			if (value.equals("0")) {
				// 进入申购页面
				Intent shenGou = new Intent(mainActivity.this, ShenGouActivity.class);
				startActivity(shenGou);
			}

		}
	}

	public List<GetAllListProdut> getCustomerEntities() {
		return customerEntities;
	}

	public void setCustomerEntities(List<GetAllListProdut> customerEntities) {
		// Appends rather than replaces; MainHandler clears the list first to get replacement.
		this.customerEntities.addAll(customerEntities);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mainActivity.this);
		// The list is fetched again on every resume, so returning from detail or purchase screens
		// shows fresh data.
		getAllShenGouList();
		timeFlag = false;

	}

	protected void onPause() {
		MobclickAgent.onPause(mainActivity.this);
		super.onPause();

	}

	List<AdvertisementBean> advertisementBeans = new ArrayList<AdvertisementBean>();

}
