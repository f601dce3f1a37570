/*
 * Shows a paged, sortable list of investable products and lets the user filter it by category,
 * open a product's record details or start a subscription. Every list fetch goes through
 * getAllShenGouList. It sends start, page size, category, sort field and sort direction, and its
 * callbacks post a Message to MainHandler on the main thread. The handler discards replies whose
 * starting row no longer matches start, clears the list for a new first page or category, appends
 * the page and advances start by the rows received. Sort headers, category selection and
 * pull-to-refresh all reset start to 1 before fetching; load-more keeps it.
 */
package com.beldetro.zxd.activity.shouye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.shouye.popupwindow.AddPopWindow;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.activity.view.XListView;
import com.beldetro.zxd.bean.GetAllListProdut;
import com.beldetro.zxd.bean.ProductClass;
import com.beldetro.zxd.daoimpl.GetAllShenGouList;
import com.beldetro.zxd.daoimpl.GetProductClass;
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
import win.winwidget.ToastHint;

public class MainAllShenGouActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener{
	
	/**头部信息  */
	private LinearLayout ReturnBtn;
	Intent intent;
	/** 菜单图标  */
	private RelativeLayout MenuImg;
	/** 分类名称  */
	private TextView ClassTxt;
	private TextView jinerTxt,qinxianTxt,lilvTxt;
	Uri uri;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.home_allshengou);
		// productType is static and outlives instances, so it is reset here to drop a category
		// filter left by an earlier instance.
		productType="";
		ExitApplication.getInstance().addActivity(MainAllShenGouActivity.this);
		// The request goes out before myListView and adapter are assigned below; this works
		// because replies reach MainHandler through the main message queue, which runs only after
		// onCreate has returned.
		getAllShenGouList();
		//分类列表
		if(Param.productClass.size()>0){
			// Copies the shared category list into this class's static list by appending to it.
			setproductClass(Param.productClass);
		}else{
			GetProcuctClass();
		}
		//头部信息
		jinerTxt=(TextView) findViewById(R.id.jinerTxt);
		jinerTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sort by amount ("1"). Each header keeps its own toggle flag: true means the next
				// click sorts descending, so the first click shows 金额↓, the second 金额↑, and the
				// other two headers lose their arrows.
				orderBy="1";
				start = 1;
				ifOnclik=true;//排序时数据清空，不装入其它数据
				if(ifjinerTxtBoolean){
					orderType="1";//降序
					jinerTxt.setText("金额↓");
					qinxianTxt.setText("期限");
					lilvTxt.setText("利率");
					ifjinerTxtBoolean=false;
					// Load-more stays off until a successful reply re-enables it, so no later page
					// is requested against the old ordering.
					myListView.setPullLoadEnable(false);
				}else{
					orderType="0";//升序
					jinerTxt.setText("金额↑");
					qinxianTxt.setText("期限");
					lilvTxt.setText("利率");
					ifjinerTxtBoolean=true;
					myListView.setPullLoadEnable(false);
				}
				// Rows are cleared now, not on reply, so the list empties at once; start is
				// already 1, so the reply is handled as a fresh first page.
				getCustomerEntities().clear();
				adapter.notifyDataSetChanged();
				getAllShenGouList();
				
			}
		});
		qinxianTxt=(TextView) findViewById(R.id.qixianTxt);
		qinxianTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same toggle scheme as the amount header, with sort field "2" and a flag
				// independent of the other headers' flags.
				orderBy="2";
				start = 1;
				ifOnclik=true;//排序时数据清空，不装入其它数据
				if(ifqinxianTxttBoolean){
					orderType="1";
					qinxianTxt.setText("期限↓");
					jinerTxt.setText("金额");
					lilvTxt.setText("利率");
					ifqinxianTxttBoolean=false;
					myListView.setPullLoadEnable(false);
				}else{
					orderType="0";
					qinxianTxt.setText("期限↑");
					jinerTxt.setText("金额");
					lilvTxt.setText("利率");
					ifqinxianTxttBoolean=true;
					myListView.setPullLoadEnable(false);
				}
				getCustomerEntities().clear();
				adapter.notifyDataSetChanged();
				getAllShenGouList();
			}
		});
		lilvTxt=(TextView) findViewById(R.id.lilvTxt);
		lilvTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sort field "3"; the toggle works as for the other two headers.
				orderBy="3";
				start = 1;
				ifOnclik=true;//排序时数据清空，不装入其它数据
				if(iflilvTxtBoolean){
					orderType="1";
					lilvTxt.setText("利率↓");
					qinxianTxt.setText("期限");
					jinerTxt.setText("金额");
					iflilvTxtBoolean=false;
					myListView.setPullLoadEnable(false);
				}else{
					orderType="0";
					lilvTxt.setText("利率↑");
					jinerTxt.setText("金额");
					qinxianTxt.setText("期限");
					iflilvTxtBoolean=true;
					myListView.setPullLoadEnable(false);
				}
				getCustomerEntities().clear();
				adapter.notifyDataSetChanged();
				getAllShenGouList();
			}
		});
		/** 二级菜单的点击事件 */
		ClassTxt=(TextView) findViewById(R.id.ClassTxt);
		MenuImg=(RelativeLayout) findViewById(R.id.MenuImg);
		MenuImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Builds the category popup from the shared Param.productClass list and anchors it
				// to the menu icon.
				AddPopWindow addPopWindow = new AddPopWindow(MainAllShenGouActivity.this, ClassTxt, Param.productClass);
				addPopWindow.showPopupWindow(MenuImg);
			}
		});	
		myListView=(XListView) findViewById(R.id.AllShenGouListView);
		myListView.setXListViewListener(this);
		adapter=new MyListViewAdapter();
		myListView.setPullLoadEnable(false);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg3 is the id from getItemId, which the adapter sets to the data index, so it
				// indexes customerEntities directly.
				String productId=getCustomerEntities().get((int) arg3).getProjectId();
				// Stores "product--project" in the shared Param before opening the detail screen,
				// which receives only the project id as ProductId.
				Param.MainprojectName=getCustomerEntities().get((int) arg3).getProductName()+"--"+getCustomerEntities().get((int) arg3).getProjectName();
				Intent ShenGouRecD=new Intent(MainAllShenGouActivity.this, ShenGouRecordDetailActivity.class);
				ShenGouRecD.putExtra("ProductId", productId);
				startActivityForResult(ShenGouRecD, 0);
			}
		});

		ReturnBtn=(LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
	
	}
	
	/**
	 * Static, so this category list is shared by all instances and survives this activity.
	 */
	private static List<ProductClass> productClass=new ArrayList<ProductClass>();

	public List<ProductClass> getproductClass() {
		return productClass;
	}
	public void setproductClass(List<ProductClass> productClass) {
		MainAllShenGouActivity.productClass.addAll(productClass);
	}

	public List<String> urls;
	private XListView myListView;	
	public boolean timeFlag = true;
	int gallerypisition=0;
	private MyListViewAdapter adapter;
	/**
	 * Rows currently shown; replaced when a first page arrives and appended to on later pages.
	 */
	private List<GetAllListProdut> customerEntities= new ArrayList<GetAllListProdut>();
	//消息处理handler
	private MainHandler handler = new MainHandler();
	/**
	 * 起始位置
	 */
	private int start = 1;		
	/**
	 * 每页请求的数量
	 */
	private int reqCnt = 5;	
	/**
	 * Category filter sent with each request; an empty string means no category filter.
	 */
	private static String productType="";
	/****排序功能  */
	private String orderBy="";//排序类型
	private String orderType="";//升序和降序
	private boolean ifjinerTxtBoolean=true;//点击两次类型改变
	private boolean ifqinxianTxttBoolean=true;
	private boolean iflilvTxtBoolean=true;
	private boolean ifOnclik=false;//排序时数据清空，不装入其它数据
	//所有数据
	private void getAllShenGouList(){
		// This loading box is closed by the error path or by the reply that matches the current
		// start.
		MessageBox.msgBox(MainAllShenGouActivity.this, "正在加载，请稍等...");
		final int requestStart = start;//应答带回请求时的起始行，刷新或排序后迟到的应答据此丢弃
		GetAllShenGouList allShenGouList=new GetAllShenGouList(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
				ifOnclik=false;//排序时数据清空，不装入其它数据
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object returnMsg, Object list) {
				ifOnclik=false;//排序时数据清空，不装入其它数据
				Message msg = new Message();
				msg.what = 0;
				// arg1 carries the starting row this request used; MainHandler compares it with
				// start when the message is handled.
				msg.arg1 = requestStart;
				msg.getData().putString("returnMsg", returnMsg.toString());
				// The list travels as a Serializable in the Message bundle; the handler casts it
				// back to List<GetAllListProdut>.
				msg.getData().putSerializable("list", (Serializable)list);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object returnMsg) {
			}
		});
		// Every parameter goes as a string: for example, the second page after a full first page
		// is requested with start "6" and count "5".
		allShenGouList.sendGetAllShenGouList(String.valueOf(start), String.valueOf(reqCnt),productType,orderBy,orderType);
	}
	

	/**
	 * 获取所有数据
	 */
	public List<GetAllListProdut> getCustomerEntities() {
		return customerEntities;
	}
	public void setCustomerEntities(List<GetAllListProdut> customerEntities) {
		// Appends rather than replaces; a new first page is cleared by the handler before this
		// runs.
		this.customerEntities.addAll(customerEntities);
	}
	
	/**
	 * 停止
	 */
	private void onLoad() {
		// Ends both the pull-to-refresh and load-more indicators, whichever is active.
		myListView.stopRefresh();
		myListView.stopLoadMore();

	}
	
	@Override
	public void onClick(View v) {	
		// Requests from the current start, like load-more, but leaves isClass unchanged.
		getAllShenGouList();
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onRefresh() {
		// Only start is reset; old rows stay visible until the reply arrives and the start==1
		// branch clears them.
		start = 1;
		myListView.setPullLoadEnable(false);
		getAllShenGouList();
	}
	/**
	 * 判断是分类进入
	 */
	private static boolean isClass=false;
	/**
	 * 通过分类的名称得到该分类产品的信息
	 * @param CtisClass
	 * @param ProductType
	 */
	public void ToClassGetProdt(boolean CtisClass,String ProductType){
		// "全部" (all) maps to an empty productType, so the request carries no category filter.
		if(ProductType.equals("全部")){
			start = 1;
			productType="";		
			getAllShenGouList();
			myListView.setPullLoadEnable(false);
			
		}else{
			start=1;
			productType=ProductType;
			myListView.setPullLoadEnable(false);
			getAllShenGouList();
		}
		// isClass makes the next reply or error clear the list, so rows of the previous category
		// are neither mixed in nor left showing; the sort field and direction are kept.
		isClass=true;
	}

	@Override
	public void onLoadMore() {
		// Cleared so the appended page is not wiped by the isClass branch in MainHandler.
		isClass=false;
		
		getAllShenGouList();
		adapter.notifyDataSetChanged();
	}
	/**
	 * 主Handler
	 */
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 错误
			case -1:
				// The error path has no start comparison; it closes the loading box and stops the
				// indicators.
				MessageBox.closemsgBox();
				// After a category change, a failed fetch empties the list rather than keep
				// showing the old category's rows.
				if(isClass){
					getCustomerEntities().clear();
					adapter.notifyDataSetChanged();
				}
				onLoad();
				String msgs=msg.getData().getString("err");
				ToastHint.show(MainAllShenGouActivity.this, msgs);			
				break;

			// 成功
			case 0:
				// For example, a load-more sent with start 6 whose reply arrives after a refresh
				// reset start to 1 has arg1 6, so it is dropped and the loading box stays up for
				// the refresh reply.
				if (msg.arg1 != start) {
					break;//刷新或排序前发出的旧请求的应答
				}
				MessageBox.closemsgBox();
				// start==1 marks a first page (initial load, refresh, sort or category), so it
				// replaces the rows.
				if(start==1){
					getCustomerEntities().clear();
				}
				if(isClass){
					getCustomerEntities().clear();
				}
				if(ifOnclik){
					getCustomerEntities().clear();
				}
				List<GetAllListProdut> customers = (List<GetAllListProdut>)msg.getData().getSerializable("list");
				// Re-enabled after every accepted page; a short page then switches the list to its
				// no-more state below.
				myListView.setPullLoadEnable(true);
				// A page shorter than reqCnt means no further rows, e.g. 3 rows for a page size of
				// 5.
				if (customers.size() < reqCnt || customers.size()==0) {
					myListView.NoLoadMore();
				}
				setCustomerEntities(customers);
				
				// start becomes the next row to request: 1 plus 5 rows gives 6; a 3-row page
				// fetched from 6 gives 9.
				start = start + customers.size();
				adapter.notifyDataSetChanged();
				onLoad();
				break;
			default:
				break;
			}
		}

	}
	/**
	 *  适配器
	 *
	 */
	private class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return getCustomerEntities().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row object; other code reads rows through
			// getCustomerEntities.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyListViewUI holder = null;
			//获取所有数据
			final GetAllListProdut getAllListProdut = getCustomerEntities().get(position);
			// Inflates only when there is no recycled row view; the holder stored in the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.home_touzi_listview, null);
				//实例化控件
				holder = new MyListViewUI();
				holder.produtName=(TextView) convertView.findViewById(R.id.produtName);
				holder.jiner=	(TextView) convertView.findViewById(R.id.jiner);
				holder.date=(TextView) convertView.findViewById(R.id.date);
				holder.rate=(TextView) convertView.findViewById(R.id.rate);
				holder.progressBar=(SaundProgressBar) convertView.findViewById(R.id.regularprogressbar);
				holder.leixingImg=(ImageView) convertView.findViewById(R.id.ImageViewId);
				holder.shenGouBtn=(Button) convertView.findViewById(R.id.shenGouBtn);
				
				convertView.setTag(holder);
			} else {
				holder = (MyListViewUI) convertView.getTag();
			}
			//显示所有数据
			//投资名称
			holder.produtName.setText(getAllListProdut.getProductName()+"-"+getAllListProdut.getProjectName());
			//投资 金额
			holder.jiner.setText(getAllListProdut.getLoanAmount()+"万");
			String timeunit=getAllListProdut.getTimeunit();
			// timeunit "m" means months; any other value is shown as days.
			if(timeunit.equals("m")){
				holder.date.setText(getAllListProdut.getLoanTimeLimit()+"个月");
			}else{
				holder.date.setText(getAllListProdut.getLoanTimeLimit()+"天");
			}
			//利率
			holder.rate.setText(getAllListProdut.getLoanRate()+"%");
			//进度条
			Drawable indicator = getResources().getDrawable(
					R.drawable.progress_indicator);
			// The indicator's bounds are its intrinsic size plus 20 pixels in width and 10 in
			// height, e.g. 30x20 becomes 50x30.
			Rect bounds = new Rect(0, 0, indicator
					.getIntrinsicWidth() + 20, indicator
					.getIntrinsicHeight() + 10);
			indicator.setBounds(bounds);
			holder.progressBar.setProgressIndicator(indicator);
			
			// getRateOfProgress must be an integer string; Integer.parseInt throws otherwise.
			holder.progressBar.setProgress(Integer.parseInt(getAllListProdut.getRateOfProgress()));
			holder.progressBar.setVisibility(View.VISIBLE);
	       /*显示图片   */
			final String imgUrl=getAllListProdut.getImgUrl();
			holder.leixingImg.setTag(imgUrl);//行被复用后，迟到的图片凭此认出不是本行的
			// A cache hit shows the bitmap at once; a miss starts an async load whose result is
			// cached even if the row has since been reused.
			if (bitmapCache.containsKey(imgUrl)) {//判断是否含有图片地址
				holder.leixingImg.setImageBitmap(bitmapCache.get(getAllListProdut.getImgUrl()));
			} else {
				final MyListViewUI ui = holder;
				asyncImageLoader.loadBitmap(imgUrl, new AsyncImageLoader.ImageCallbackByAid() {
					@Override
					public void imageLoaded(Bitmap imageBitmap, String imageUrl, int appAid) {
						if (imageBitmap != null) {
							// 通过tag找到相应的item
							ImageView imageView = (ImageView) ui.leixingImg.findViewWithTag(imageUrl);
							if (imageView != null) {
								// 显示图片
								imageView.setImageBitmap(imageBitmap);
							}
							// 加入Map
							bitmapCache.put(imageUrl, imageBitmap);
						}
					}
				}, false, 1);

			}		
			// The position is captured in the tag and in a new listener on every bind, so a
			// recycled button acts on its current row.
			holder.shenGouBtn.setTag(position);
			String state=getAllListProdut.getInvestStatus();
			if(state.equals("0")){//可以申购
			// Status "0" gets the active background and other states get the grey one; both show
			// the text from getStatus.
			holder.shenGouBtn.setBackgroundResource(R.drawable.main_shengou_bg);
			holder.shenGouBtn.setText(getAllListProdut.getStatus());
			}else{
				holder.shenGouBtn.setBackgroundResource(R.drawable.main_shengou_bg_hui);
				holder.shenGouBtn.setText(getAllListProdut.getStatus());
			}
			holder.shenGouBtn.setOnClickListener(new lvButtonListener(position));
			return convertView;
		}

		/** 投资详情 UI  */
		public class MyListViewUI{
			private TextView produtName,jiner,date,rate;
			private SaundProgressBar progressBar;
			private ImageView leixingImg;
			private Button shenGouBtn;
		}
	}
	/** listview 里button 的点击事件 */
	class lvButtonListener implements View.OnClickListener {
		/**
		 * Index into customerEntities, captured when the row was bound.
		 */
		private int Ctposition = 0;

		lvButtonListener(int pos) {
			Ctposition = pos;
		}

		@Override
		public void onClick(View v) {
			GetAllListProdut getAllListProdut = getCustomerEntities().get(Ctposition);
			String state=getAllListProdut.getInvestStatus();
			// The limits and the project id are written into Param before the state check, so they
			// change even when no screen opens.
			Param.InvestAmountMin=getAllListProdut.getInvestAmountMin();
			Param.InvestAmountMax=getAllListProdut.getInvestAmountMax();
			Param.productId=getAllListProdut.getProjectId();
			if(state.equals("0")){//申购		
				Intent shenGou=new Intent(MainAllShenGouActivity.this, ShenGouActivity.class);
				startActivity(shenGou);
			}
		}
	}
	//分类列表
	private void GetProcuctClass() {
		GetProductClass getProductCla=new GetProductClass(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String err) {
			}
			
			@Override
			public void despatch(Object returnMsg, Object returnMsg2) {
			}
			
			@Override
			public void despatch(Object returnMsg) {
			}
		});
		getProductCla.sendProductClass();
	}

	
	/**
	 * 图片列表缓存
	 */
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * 异步图片加载
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	@Override
	protected void onResume() {	
		super.onResume();	
		// Reports the page's resume to Umeng analytics; it stays paired with the onPause call
		// below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
