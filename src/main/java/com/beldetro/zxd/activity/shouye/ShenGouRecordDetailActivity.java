/*
 * Shows one product's detail screen as four swipeable pages: project summary, financier profile,
 * purchase records and comments. Each page fetches its own data when it is selected. A DAO
 * callback wraps the result in a Message with a code in what, and MainHandler handles that code on
 * the UI thread. The summary page is also loaded once from onCreate. The record and comment pages
 * share beginRowNum and reset it to 1 on selection, then advance it by each batch size so later
 * requests continue after the rows already shown.
 */
package com.beldetro.zxd.activity.shouye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.main.loginActivity;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.activity.view.XListView;
import com.beldetro.zxd.activity.view.XListView.IXListViewListener;
import com.beldetro.zxd.bean.Comment;
import com.beldetro.zxd.bean.FinanciersBean;
import com.beldetro.zxd.bean.GetProdutDetailBean;
import com.beldetro.zxd.bean.GetShenGouRecord;
import com.beldetro.zxd.daoimpl.GetComment;
import com.beldetro.zxd.daoimpl.GetFinanciers;
import com.beldetro.zxd.daoimpl.GetProductDetail;
import com.beldetro.zxd.daoimpl.GetShenGouRecordList;
import com.beldetro.zxd.daoimpl.SetComment;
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

/**
 * 首页我要出借
 * 
 */
public class ShenGouRecordDetailActivity extends Activity implements
		OnClickListener, IXListViewListener{
	// TextView
	// 标题
	private TextView productName;
	// 融资金额
	private TextView rongziJiner;
	// 期限
	private TextView qixian;
	// 利率
	private TextView lilv;
	// 还款方式
	private TextView methodName;
	// 剩余可借金额
	private TextView loanAmountRemain;
	// 占位金额
	private TextView blockAmout;
	// 信用分
	private TextView loanFico;
	// 信用等级
	private TextView loanCreditLevel;
	// 项目介绍
	private TextView remark;
	
	// ImageView
	private ImageView img;

	/**
	 * Opens ShenGouActivity only while investStatus is "0". That value arrives with the product
	 * detail, so the button does nothing until the first detail response sets it.
	 */
	private Button ShenGouBtn;

	
	// AsyncImageLoader
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	/**
	 * Used together with bitmapCache: an image URL already in the cache is shown directly, and any
	 * other URL is loaded asynchronously and then cached.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	// ViewPager
	private ViewPager viewPager;
	// List<View>
	private List<View> views;
	// View
	private View view1, view2, view3,view4;

	// ListView
	private XListView ShenGouRecordListView;
	// 评价ListView
	private ListView commentListView;
	
	// ShenGouListViewAdapter
	private ShenGouRecordListViewAdapter ShouGouRecordListViewAdapter;
	// CommentListViewAdapter
	private CommentListViewAdapter commentListViewAdapter;
	
	
	// TextView
	private TextView textView1, textView2, textView3,textView4;
	// 标的评论
	private EditText comment;
	// 评论btn
	private Button commentBtn;
	// ImageView
	private ImageView imageView;
	// LinearLayout
	private LinearLayout ReturnBtn;

	/**
	 * Width of the cursor bitmap. InitImageView must set it before MyOnPageChangeListener is
	 * built, because that listener's field initializers read it.
	 */
	private int bmpW;// 动画图片宽度
	/**
	 * Left margin that centres the cursor under one of the four tab titles, computed as (screen
	 * width / 4 − bmpW) / 2.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Index of the page the cursor currently sits under. It is the start point of the next slide
	 * animation.
	 */
	private int currIndex = 0;// 当前页卡编号
	private LinearLayout company, person;// 公司人员
	private LinearLayout loanFicoLayout;
	/**
	 * Value sent by the animation thread on each step. It is reset to 0 before each new thread
	 * starts so the bar always animates up from empty.
	 */
	private int progress = 0;
	/**
	 * Holds the current progress animation thread so it can be interrupted when a newer detail
	 * response starts a replacement.
	 */
	private Thread progressThread;
	private Message message;
	private MainHandler handlerPtr = new MainHandler();
	/**
	 * Starts as "1", so the purchase button stays inactive until a detail response supplies the
	 * real status.
	 */
	private String investStatus = "1";
	/**
	 * Target percentage parsed from the product detail. The animation loop runs up to and
	 * including one step past it.
	 */
	private int rateOfProgressInt = 0;

	/**
	 * 1-based start row for paged requests. Both the record list and the comment list use it, and
	 * each advances it by the number of rows it receives.
	 */
	private int beginRowNum = 1;
	/**
	 * Page size for record requests. The record handler compares each batch with 10 to decide
	 * whether more pages exist.
	 */
	private String reqCnt = "10";
	/**
	 * Backing list for CommentListViewAdapter. The handler clears it and refills it in place, so
	 * the adapter keeps seeing the same list object.
	 */
	private List<Comment> comments = new ArrayList<Comment>();
	/**
	 * Backing list for ShenGouRecordListViewAdapter, updated in place in the same way as comments.
	 */
	private List<GetShenGouRecord> getShenGouRecord = new ArrayList<GetShenGouRecord>();
	// progressBar
	private SaundProgressBar regularprogressbar;// 进度条

	// getProductCommentList
	public List<Comment> GetCommentEntities(){
		return comments;
	}
	
	/**
	 * Appends rather than replaces. The handler clears the list first when a request started from
	 * row 1.
	 */
	public void setCommentEntities(List<Comment> comments){
		this.comments.addAll(comments);
	}
	
	/**
	 * 购买记录
	 * 
	 * @return
	 */
	public List<GetShenGouRecord> getShenGouRecordEntities() {
		return getShenGouRecord;
	}

	/**
	 * Appends a batch of records. Clearing for a fresh first page happens in the handler before
	 * this call.
	 */
	public void setShenGouRecord(List<GetShenGouRecord> records) {
		getShenGouRecord.addAll(records);
	}
	/**
	 * 处理标的进度条
	 */
	Runnable runnable = new Runnable() {
		// Runs on a worker thread and posts one empty message per step, 10 ms apart, to the
		// handler declared below, which sets the bar to msg.what on the UI thread. With
		// rateOfProgressInt 45 it posts 46 messages carrying 0 through 45, which takes about 460
		// ms. An interrupt during the sleep ends the loop early.
		@Override
		public void run() {
			message = handler.obtainMessage();
			try {
				for (int i = 1; i <= rateOfProgressInt + 1; i++) {
					message.what = progress++;
					handler.sendEmptyMessage(message.what);
					Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 更新标的进度
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 当有消息发送出来的时候就执行Handler的这个方法
		@Override
		public void handleMessage(Message msg) {
			// 处理UI
			super.handleMessage(msg);
			// 更新进度
			regularprogressbar.setProgress(msg.what);
		}
	};

	/**
	 * Wires the two header buttons and builds the cursor, tab titles and pager in that order, then
	 * requests the product detail. The cursor must be measured before the pager exists, because
	 * the page-change listener copies offset and bmpW when it is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_allshengou_detail);
		ExitApplication.getInstance().addActivity(this);
		productName = (TextView) findViewById(R.id.productName);
		// Param.MainprojectName is static state set elsewhere. An empty value leaves the layout's
		// default title.
		if (!Param.MainprojectName.equals(""))
			productName.setText(Param.MainprojectName);
		ShenGouBtn = (Button) findViewById(R.id.ShenGouBtn);
		ShenGouBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(investStatus.equals("0")){
				Intent shenGou = new Intent(ShenGouRecordDetailActivity.this,
						ShenGouActivity.class);
				startActivity(shenGou);
				}
			}
		});
		ReturnBtn = (LinearLayout) findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		InitImageView();
		InitTextView();
		InitViewPager();
		// Needed because setCurrentItem(0) runs before the page listener is attached, so page 0
		// never fires onPageSelected at start-up. This explicit call loads the first page.
		getProductDetail();

	}
	
	/**
	 * 获取标的评论
	 */
	private void getComment() {
		// Requests comments from beginRowNum with a count of 10000, in practice everything after
		// that row. Results come back as code 1 and errors as code -1.
		MessageBox.msgBox(ShenGouRecordDetailActivity.this,"正在加载，请稍等...");
		GetComment getComment = new GetComment(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handlerPtr.sendMessage(msg);
			}
			// Only the two-argument despatch posts a result for this request. The one-argument
			// form is left empty.
			public void despatch(Object returnObj) {}
			@SuppressWarnings("unchecked")
			@Override
			public void despatch(Object returnObj, Object data) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putString("returnMsg", returnObj.toString());
				msg.getData().putSerializable("comment",(Serializable)data);
				handlerPtr.sendMessage(msg);
			}
		});
		// Every request reads ProductId from the launching Intent's extras. The Activity therefore
		// expects to be started with that extra present.
		String productId = getIntent().getExtras().getString("ProductId");
		getComment.getComment(productId, Integer.toString(beginRowNum),"10000");
	}
	
	/**
	 * 标的评论
	 * @param contentStr 评论内容
	 */
	private void sendComment(String contentStr){
		// Posts a comment. Success comes back through the one-argument despatch as code 2, which
		// shows the server's message and reloads comments.
		MessageBox.msgBox(ShenGouRecordDetailActivity.this,"正在提交...");
		String productId = getIntent().getExtras().getString("ProductId");
		SetComment setComment = new SetComment(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handlerPtr.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object returnObj, Object data) {}
			
			public void despatch(Object returnObj) {
				Message msg = new Message();
				msg.what = 2;
				msg.getData().putString("returnMsg", returnObj.toString());
				handlerPtr.sendMessage(msg);
			}

		});
		setComment.sendComent(productId,contentStr);
	}

	/**
	 * 获取标的金融客信息
	 */
	private void getFinanciers() {
		// Loads the borrower profile for the financier page. The result arrives as code 4 carrying
		// a FinanciersBean.
		MessageBox.msgBox(ShenGouRecordDetailActivity.this,"正在加载，请稍等....");
		String productId = getIntent().getExtras().getString("ProductId");
		GetFinanciers getFinanciers = new GetFinanciers(new IHttpURLs() {
			@Override
			public void handleErrorInfo(String err) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", err);
				handlerPtr.sendMessage(msg);
			}

			
			@Override
			public void despatch(Object returnObj, Object data) {
				Message msg = new Message();
				msg.what = 4;
				msg.getData().putString("returnMsg", returnObj.toString());
				msg.getData().putSerializable("financiersBean",(Serializable)data);
				handlerPtr.sendMessage(msg);	
			}

			public void despatch(Object returnObj) {}

		});
		getFinanciers.sendFinanciers(productId);
	}
	/**
	 * 投标记录
	 */
	private void getAllShengouRecordList() {
		// Requests reqCnt records from beginRowNum. The result arrives as code 3, which appends
		// the rows and advances beginRowNum.
		MessageBox.msgBox(ShenGouRecordDetailActivity.this, "正在加载，请稍等...");
		String productId = getIntent().getExtras().getString("ProductId");
		GetShenGouRecordList getShenGouRecordList = new GetShenGouRecordList(
				new IHttpURLs() {

					@Override
					public void handleErrorInfo(String err) {
						Message msg = new Message();
						msg.what = -1;
						msg.getData().putString("err", err);
						handlerPtr.sendMessage(msg);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void despatch(Object returnObj, Object data) {
						Message msg = new Message();
						msg.what = 3;
						msg.getData().putString("returnMsg",returnObj.toString());
						msg.getData().putSerializable("getAllShenGouList",(Serializable) data);
						handlerPtr.sendMessage(msg);
					}

					public void despatch(Object returnObj) {
					}
				});
		// With beginRowNum 1 this asks for rows starting at 1, ten at a time. After a full page of
		// 10 it becomes 11 for the next call.
		getShenGouRecordList.sendAllShengouRecordList(productId,
				Integer.toString(beginRowNum), reqCnt);
	}
	
	/**
	 * 获取标的详情信息
	 *  
	 */
	private void getProductDetail(){
        MessageBox.msgBox(ShenGouRecordDetailActivity.this,"正在加载，请稍等...");
		String  productId =getIntent().getExtras().getString("ProductId");
		// Copies the id into a static field so other screens in the process can read the current
		// product.
		Param.productId = productId;
		GetProductDetail getProductDetail=new GetProductDetail(new IHttpURLs(){
			
			public void handleErrorInfo(String err) {
				Message msg=new Message();
				msg.what=-1;
				msg.getData().putString("err", err);
				handlerPtr.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object returnObj) {
			}
			
			@Override
			public void despatch(Object returnObj, Object data) {
				Message msg = new Message();
				msg.what = 0;
				msg.getData().putString("returnMsg", returnObj.toString());
				// The detail bean is passed through the Message bundle as a Serializable and cast
				// back in MainHandler case 0.
				msg.getData().putSerializable("ProductDetail", (Serializable) data);
				handlerPtr.sendMessage(msg);
			}
		});
		getProductDetail.sendProductDetail(productId);
	}
	/**
	 * ViewPager初始化
	 */
	private void InitViewPager() {
		// Inflates the four page layouts once and keeps them for the Activity's lifetime. Field
		// lookups for the summary, financier and comment pages happen here, and the handler writes
		// into those views later.
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.home_xmjianjie, null);
		view2 = inflater.inflate(R.layout.home_financiers, null);
		view3 = inflater.inflate(R.layout.home_shougou_record, null);
		view4 = inflater.inflate(R.layout.comment, null);

		rongziJiner = (TextView) view1.findViewById(R.id.rongziJiner);
		qixian = (TextView) view1.findViewById(R.id.qixian);
		lilv = (TextView) view1.findViewById(R.id.lilv);
		img = (ImageView) view1.findViewById(R.id.img);
		methodName = (TextView) view1.findViewById(R.id.methodName);
		loanAmountRemain = (TextView) view1
				.findViewById(R.id.loanAmountRemain);
		blockAmout = (TextView) view1.findViewById(R.id.blockAmout);
		loanFico = (TextView) view1.findViewById(R.id.loanFico);
		loanFicoLayout = (LinearLayout) view1.findViewById(R.id.loanFicoLayout);
		loanCreditLevel = (TextView) view1.findViewById(R.id.loanCreditLevel);
		remark = (TextView) view1.findViewById(R.id.remark);
		company = (LinearLayout) view2.findViewById(R.id.company);
		person = (LinearLayout) view2.findViewById(R.id.person);
		comment = (EditText) view4.findViewById(R.id.comment);
		commentBtn = (Button) view4.findViewById(R.id.commentBtn);
		commentBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String commentStr = comment.getText().toString();
				// Only an empty string is rejected here. Any other text, including whitespace, is
				// posted.
				if(commentStr.equals("")){
					ToastHint.show(ShenGouRecordDetailActivity.this,"请填写评论");
				}else{
					sendComment(commentStr);
				}
			}
		});
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// The list order fixes page indexes: 0 summary, 1 financiers, 2 records, 3 comments.
		// MyOnPageChangeListener branches on those same indexes.
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// Attached after setCurrentItem(0), so the initial page does not trigger a reload.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 标题初始化
	 */
	private void InitTextView() {
		// Each title is bound to its page index, so tapping a title switches the pager to that
		// index and runs the normal page-selection logic.
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);
		textView3 = (TextView) findViewById(R.id.text3);
		textView4 = (TextView) findViewById(R.id.text4);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
	}

	/**
	 * 移动条初始化
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);

		// The bitmap is decoded only to read its width. The decoded image itself is not kept.
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.blue_line_four).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Example: a 1080 px wide screen and a 200 px line give (270 − 200) / 2 = 35, so the
		// cursor starts 35 px from the left edge.
		offset = (screenW / 4 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Serves the four pre-built views. Each view is its own key object, so isViewFromObject is an
	 * identity check.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes by position from the same list instantiateItem adds from, so the adapter
			// expects the view list not to change while it is in use.
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inserts at child index 0 and returns the view itself as the page key.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Distance between two adjacent tab slots: two margins plus the line width. With offset 35
		 * and bmpW 200 this is 270. It is fixed when the listener is created.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		/**
		 * Two slots' distance, 540 in the example above. onPageSelected computes positions from
		 * one directly, so this value is not read in the shown code.
		 */
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageScrollStateChanged(int state) {
			System.out.print(state);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			System.out.print(position);
		}

		@Override
		public void onPageSelected(int position) {
			// Slides the cursor from the old slot to the new one. Going from page 0 to page 2 with
			// one = 270 translates from 0 to 540 px.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			// Updated before the animation runs so the next selection starts from this page's
			// slot.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);

			// Highlights the selected title, greys the other three and reloads that page's data.
			// Every selection makes a fresh request, including returning to a page already
			// visited.
			if (viewPager.getCurrentItem() == 0) {
				textView1.setTextColor(getResources().getColor(
						R.color.chengjiaojilu_color));
				textView2.setTextColor(getResources().getColor(R.color.gray));
				textView3.setTextColor(getResources().getColor(R.color.gray));
				textView4.setTextColor(getResources().getColor(R.color.gray));
				 // Reloading the detail restarts the progress animation through handler case 0.
				 getProductDetail();
			} else if (viewPager.getCurrentItem() == 1) {
				textView1.setTextColor(getResources().getColor(R.color.gray));
				textView2.setTextColor(getResources().getColor(
						R.color.chengjiaojilu_color));
				textView3.setTextColor(getResources().getColor(R.color.gray));
				textView4.setTextColor(getResources().getColor(R.color.gray));
				getFinanciers();
			} else if (viewPager.getCurrentItem() == 2) {
				textView1.setTextColor(getResources().getColor(R.color.gray));
				textView2.setTextColor(getResources().getColor(R.color.gray));
				textView3.setTextColor(getResources().getColor(
						R.color.chengjiaojilu_color));
				textView4.setTextColor(getResources().getColor(R.color.gray));
				// The record list and its adapter are recreated on every visit to this page.
				// Loading more is disabled until the first response re-enables it in case 3.
				ShenGouRecordListView = (XListView) view3.findViewById(R.id.shenGouListView);
				ShouGouRecordListViewAdapter = new ShenGouRecordListViewAdapter();
				ShenGouRecordListView.setXListViewListener(ShenGouRecordDetailActivity.this);
				ShenGouRecordListView.setAdapter(ShouGouRecordListViewAdapter);
				ShenGouRecordListView.setPullLoadEnable(false);
				// Resetting to 1 makes case 3 clear the old records before appending the new
				// batch.
				beginRowNum = 1;
				getAllShengouRecordList();
			}  else {
				textView1.setTextColor(getResources().getColor(R.color.gray));
				textView2.setTextColor(getResources().getColor(R.color.gray));
				textView3.setTextColor(getResources().getColor(R.color.gray));
				textView4.setTextColor(getResources().getColor(
						R.color.chengjiaojilu_color));
				commentListView = (ListView) view4.findViewById(R.id.commentListView);
				commentListViewAdapter  = new CommentListViewAdapter();
				commentListView.setAdapter(commentListViewAdapter);
				// The comment page shares beginRowNum with the record page, so it resets to 1 here
				// and case 1 clears existing comments.
				beginRowNum = 1;
				getComment();
			} 
		}

	}

	@Override
	public void onLoadMore() {
		getAllShengouRecordList();
	}

	/**
	 * Ends the record list's pull-to-refresh and load-more indicators. It is guarded because the
	 * list exists only after page 2 has been selected once.
	 */
	private void onLoad() {	
		if (ShenGouRecordListView != null) {
			ShenGouRecordListView.stopRefresh();
			ShenGouRecordListView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		beginRowNum = 1;
		getAllShengouRecordList();
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements OnClickListener {
		/**
		 * Fixed page index this title opens.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}

	}

	// 处理各网络请求的结果
	private class MainHandler extends Handler {

		/**
		 * Runs on the main thread. The codes are -1 error, 0 product detail, 1 comment list, 2
		 * comment posted, 3 purchase records and 4 financier profile. Each branch first closes the
		 * loading box that the matching request opened.
		 */
		@SuppressWarnings({ "unchecked" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On any request failure, hides the loading box and shows the error. If the record
			// list exists, it also stops its indicators and disables further loading.
			case -1:
				MessageBox.closemsgBox();
				String msgs = msg.getData().getString("err");
				// Only this exact error text opens the login screen. Every other error is just
				// shown as a toast.
				if (msgs.equals("登录超时")) {
					Intent intent = new Intent(
							ShenGouRecordDetailActivity.this,
							loginActivity.class);
					startActivity(intent);
					ToastHint.show(ShenGouRecordDetailActivity.this, msgs);
				} else {
					ToastHint.show(ShenGouRecordDetailActivity.this, msgs);
				}
				onLoad();
				if (ShenGouRecordListView != null) {
					ShenGouRecordListView.NoLoadMore();
				}
				break;
			//标的详情
			case 0:
				// Fills the summary page from the detail bean, stores the investment limits in
				// Param and sets the purchase button's state. It then restarts the progress
				// animation and shows the product image.
				MessageBox.closemsgBox();
				GetProdutDetailBean ProductDetail = (GetProdutDetailBean) msg
						.getData().getSerializable("ProductDetail");

				rongziJiner.setText(ProductDetail.getLoanAmount() + "万");
				// A time unit of "m" shows months. Any other unit shows the same number as days.
				if (ProductDetail.getTimeunit().equals("m")) {
					qixian.setText(ProductDetail.getLoanTimeLimit() + "个月");
				} else {
					qixian.setText(ProductDetail.getLoanTimeLimit() + "天");
				}
				lilv.setText(ProductDetail.getLoanRate() + "%");
				methodName.setText(ProductDetail.getMethodName());
				loanAmountRemain.setText(ProductDetail.getLoanAmountRemain());
				blockAmout.setText(ProductDetail.getBlockAmout());
				// The credit score is shown only when the value is not "null", not empty and not
				// "0".
				if (!ProductDetail.getLoanFico().equals("null")) {
					if(!ProductDetail.getLoanFico().equals("")){
						if(!ProductDetail.getLoanFico().equals("0")){
							loanFicoLayout.setVisibility(View.GONE);
							loanFico.setText(ProductDetail.getLoanFico() + "分");	
						}
					}
				}
				
				// Level A is coloured green, B yellow and any other non-empty level gray. For
				// example "C" becomes gray text reading "C级".
				if (!ProductDetail.getLoanCreditLevel().equals("null")) {
					if(!ProductDetail.getLoanCreditLevel().equals("")){
						if(ProductDetail.getLoanCreditLevel().equals("A")){
							loanCreditLevel.setTextColor(getResources().getColor(R.color.green));
						}else if(ProductDetail.getLoanCreditLevel().equals("B")){
							loanCreditLevel.setTextColor(getResources().getColor(R.color.yellow));
						}else{
							loanCreditLevel.setTextColor(getResources().getColor(R.color.gray));
						}
						loanCreditLevel.setText(ProductDetail.getLoanCreditLevel() + "级");
					}
				}
				
				// A count of "0", "" or "null" leaves a plain title. "5" gives "评价(5)".
				if (!ProductDetail.getCommentCount().equals("0")
						&& !ProductDetail.getCommentCount().equals("")
						&& !ProductDetail.getCommentCount().equals("null")) {
					textView4.setText("评价("+ProductDetail.getCommentCount()+")");
				} else {
					textView4.setText("评价");	
				}
				
				// These limits go into static Param fields, so they stay available after this
				// handler returns.
				Param.InvestAmountMin = ProductDetail.getInvestAmountMin();
				Param.InvestAmountMax = ProductDetail.getInvestAmountMax();
				remark.setText("      " + ProductDetail.getRemark());
				// 判断状态
				investStatus = ProductDetail.getInvestStatus();
				if (investStatus.equals("0")) {
					ShenGouBtn.setBackgroundResource(R.color.red);
					ShenGouBtn.setText("立即申购");
				} else {
					ShenGouBtn.setBackgroundResource(R.color.gray);
					ShenGouBtn.setText(ProductDetail.getStatus());
				}
				// 进度条
				regularprogressbar = (SaundProgressBar) view1.findViewById(R.id.regularprogressbar);
				Drawable Indicator = getResources().getDrawable(R.drawable.progress_indicator);
				Rect bounds = new Rect(0, 0, Indicator.getIntrinsicWidth() + 20, Indicator.getIntrinsicHeight() + 10);
				Indicator.setBounds(bounds);
				regularprogressbar.setProgressIndicator(Indicator);
				progress = 0;
				// getRateOfProgress must be an integer string. Anything else makes parseInt throw.
				rateOfProgressInt = Integer.parseInt(ProductDetail.getRateOfProgress());
				regularprogressbar.setProgress(Integer.parseInt(ProductDetail.getRateOfProgress()));
				regularprogressbar.setVisibility(View.VISIBLE);
				if (progressThread != null) {
					progressThread.interrupt();//上一次的进度线程停下，不再和这次抢着加计数
				}
				// Every detail response starts a new thread. The previous one is interrupted above
				// so two threads do not both advance progress.
				progressThread = new Thread(runnable);
				progressThread.start();

				String imgUrls = ProductDetail.getImgUrl();
				
				// The cache is keyed by the image URL, so a detail reload for the same product
				// reuses the decoded bitmap.
				if(bitmapCache.containsKey(imgUrls)){
					img.setImageBitmap(bitmapCache.get(ProductDetail.getImgUrl()));
				}else{
					asyncImageLoader.loadBitmap(imgUrls,new AsyncImageLoader.ImageCallbackByAid() {
						@Override
						public void imageLoaded(Bitmap imageBitmap,String imageUrl, int appAid) {
							// A null bitmap is neither shown nor cached, so the next detail
							// response tries the download again.
							if (imageBitmap != null) {
								img.findViewWithTag(imageUrl);
								if (img != null) {
									img.setImageBitmap(imageBitmap);		
								}
								bitmapCache.put(imageUrl, imageBitmap);
							}
						}
					}, false,1);
				}
				break;
			//获取评论	
			case 1:
				MessageBox.closemsgBox();
				List<Comment> comment = (List<Comment>) msg.getData().getSerializable("comment");
				// A batch requested from row 1 replaces the list. Any later batch is appended.
				if(beginRowNum == 1 && GetCommentEntities().size() >0){
					GetCommentEntities().clear();
				}
				setCommentEntities(comment);
				// Example: 7 comments from row 1 move beginRowNum to 8.
				beginRowNum += comment.size();
				commentListViewAdapter.notifyDataSetChanged();
				break;
			//评论
			case 2:
				MessageBox.closemsgBox();
				String commentreturnMsg = msg.getData().getString("returnMsg");
				ToastHint.show(ShenGouRecordDetailActivity.this,commentreturnMsg);
				// beginRowNum is not reset here, so the reload asks for rows after those already
				// listed and appends only the new ones.
				getComment();
				break;
			//购买记录	
			case 3:
				MessageBox.closemsgBox();
				// Clears before the new batch is read, so a refresh from row 1 replaces the old
				// records.
				if(beginRowNum == 1 && getShenGouRecordEntities().size() >0){
					getShenGouRecordEntities().clear();
				}
				List<GetShenGouRecord> getShenGouRecord = (List<GetShenGouRecord>) msg
						.getData().getSerializable("getAllShenGouList");
				
				// A batch under 10 rows marks the end of the data. A full batch leaves load-more
				// enabled for the next page.
				if (ShenGouRecordListView != null) {
					ShenGouRecordListView.setPullLoadEnable(true);
					if (getShenGouRecord.size() < 10) {
						ShenGouRecordListView.NoLoadMore();
					}			
				}	
				setShenGouRecord(getShenGouRecord);
				// Example: 10 rows from row 1 move the next request to row 11.
				beginRowNum += getShenGouRecord.size();
				ShouGouRecordListViewAdapter.notifyDataSetChanged();
				onLoad();
				break;
			//金融客信息	
			case 4:
				MessageBox.closemsgBox();
				FinanciersBean financiersBean = (FinanciersBean) msg.getData().getSerializable("financiersBean");
				// An authc type of "21" fills and shows the person panel. Any other value fills
				// and shows the company panel. Each response only makes its panel visible and
				// never hides the other one.
				if (financiersBean.getAuthcType().equals("21")) {
					person.setVisibility(View.VISIBLE);

					TextView username = (TextView) view2.findViewById(R.id.username);
					TextView word_country = (TextView) view2.findViewById(R.id.word_country);
					TextView workOrg = (TextView) view2.findViewById(R.id.workOrg);
					TextView marryStatus = (TextView) view2.findViewById(R.id.marryStatus);
					TextView person_totalAssets = (TextView) view2.findViewById(R.id.person_totalAssets);
					TextView person_annualIncome = (TextView) view2.findViewById(R.id.person_annualIncome);

					// Keeps the first character and replaces the rest with "**", e.g. "张三丰"
					// becomes "张**", and so does "张". An empty name makes substring throw.
					String firstChar = financiersBean.getLoannerName().substring(0, 1);
					username.setText("姓名:     " + firstChar + "**");
					word_country.setText("从事行业:   " + financiersBean.getWorkOrg());
					workOrg.setText("工作岗位:   " + financiersBean.getJob());
					marryStatus.setText("婚姻状况:   " + financiersBean.getMarryStatus());
					person_totalAssets.setText("个人总资产(元):  "+ financiersBean.getTotalAssets());
					person_annualIncome.setText("年收入(元):    "+ financiersBean.getAnnualIncome());
				} else {
					company.setVisibility(View.VISIBLE);
					TextView corpName = (TextView) view2.findViewById(R.id.corpName);
					TextView corpNature = (TextView) view2.findViewById(R.id.corpNature);
					TextView registeredCapital = (TextView) view2.findViewById(R.id.registeredCapital);
					TextView location = (TextView) view2.findViewById(R.id.location);
					TextView businessScope = (TextView) view2.findViewById(R.id.businessScope);
					TextView companyScale = (TextView) view2.findViewById(R.id.companyScale);

					TextView totalAssets = (TextView) view2.findViewById(R.id.totalAssets);
					TextView annualIncome = (TextView) view2.findViewById(R.id.annualIncome);

					corpName.setText("公司名称:   " + financiersBean.getLoannerName());
					corpNature.setText("公司性质:   " + financiersBean.getCorpNature());
					registeredCapital.setText("注册资金(元):  "+ financiersBean.getRegisteredCapital());
					location.setText("所在地:    " + financiersBean.getLocation());
					businessScope.setText("经营范围:   " + financiersBean.getBusinessScope());
					companyScale.setText("公司规模:   " + financiersBean.getCompanyScale() + "人");

					totalAssets.setText("总资产(元):    "+ financiersBean.getTotalAssets());
					annualIncome.setText("年收入(元):    "+ financiersBean.getAnnualIncome());
				}
				break;
			}	
		}
	};
	
	//标的评论
	private class CommentListViewAdapter extends BaseAdapter {
		/**
		 * Reads the activity's comments list on each call, so notifyDataSetChanged after an
		 * in-place update is enough to refresh it.
		 */
		@Override
		public int getCount() {
			return GetCommentEntities().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Comment. getView reads the comment directly
			// from the backing list.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Comment getComment = GetCommentEntities().get(position);
			MyListViewUI holder;
			// Row views are inflated once and then recycled. The holder stored in the view's tag
			// saves repeated findViewById lookups.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.comment_listview, null);
				holder = new MyListViewUI();
				holder.loginName = (TextView) convertView
						.findViewById(R.id.loginName);
				holder.commentTime = (TextView) convertView
						.findViewById(R.id.commentTime);
				holder.content= (TextView) convertView
						.findViewById(R.id.content);
				
				convertView.setTag(holder);
			} else {
				holder = (MyListViewUI) convertView.getTag();
			}
			if(holder!=null){
				// Keeps the first and last characters and masks the middle, e.g. "abcdef" becomes
				// "a****f"; a name of one or two characters keeps only its first, e.g. "ab" becomes
				// "a****". An empty name makes substring throw.
				String userNameStr = getComment.getLoginName();
				int maskEnd = userNameStr.length() > 2 ? userNameStr.length() - 1 : userNameStr.length();
				holder.loginName.setText(userNameStr.substring(0, 1) + "****" + userNameStr.substring(maskEnd));
				holder.commentTime.setText(getComment.getCommentTime());
				holder.content.setText(getComment.getContent());
			}
			return convertView;
		}

		public class MyListViewUI {
			private TextView loginName,commentTime,content;
		}
	}
	
	//购买记录
	private class ShenGouRecordListViewAdapter extends BaseAdapter {
		/**
		 * Row count comes straight from the shared record list that case 3 fills.
		 */
		@Override
		public int getCount() {
			return getShenGouRecordEntities().size();
		}

		@Override
		public Object getItem(int position) {
			// As in the comment adapter, the position is returned in place of the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GetShenGouRecord getShenGouRecord = getShenGouRecordEntities().get(
					position);
			MyListViewUI holder;
			// Uses the same recycling pattern as the comment rows, with one holder per inflated
			// row.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.home_shengou_record_listview, null);
				holder = new MyListViewUI();
				holder.investTime = (TextView) convertView
						.findViewById(R.id.investTime);
				holder.investor = (TextView) convertView
						.findViewById(R.id.investor);
				holder.investAmount = (TextView) convertView
						.findViewById(R.id.investAmount);
				holder.planIncomeAmount = (TextView) convertView
						.findViewById(R.id.planIncomeAmount);

				convertView.setTag(holder);
			} else {
				holder = (MyListViewUI) convertView.getTag();
			}

			holder.investTime.setText(getShenGouRecord.getInvestTime());
			holder.investor.setText(getShenGouRecord.getInvestor());
			holder.investAmount.setText(getShenGouRecord.getInvestAmount()+"元");
			holder.planIncomeAmount.setText(getShenGouRecord.getPlanIncomeAmount()+"元");
			return convertView;
		}

		public class MyListViewUI {
			private TextView investTime, investor, investAmount,
					planIncomeAmount;
		}
	}
	
	@Override
	public void onClick(View v) {
		getAllShengouRecordList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the resume to the MobclickAgent analytics agent. It pairs with the matching call
		// in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the pause to MobclickAgent, matching the call in onResume.
		MobclickAgent.onPause(this);
	}
}
