/*
 * Shows two tabs of records in a two-page ViewPager: the first tab lists status "01" and the
 * second lists status "02", and the header texts and a sliding cursor image follow the selected
 * tab. Each tab's XListView fetches rows in chunks of reqCnt, starting at beginRowNum, through
 * GetMyShenGouList. The network callbacks only post Messages, and MainHandler applies them by
 * appending to that tab's list and advancing beginRowNum. Both tabs share page and beginRowNum, so
 * every tab switch, pull-to-refresh or load-more goes through those two fields, and a switch
 * restarts the selected tab at row 1.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.shouye.ShenGouRecordDetailActivity;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.activity.view.XListView;
import com.beldetro.zxd.bean.MyShengouRecordBean;
import com.beldetro.zxd.daoimpl.GetMyShenGouList;
import com.beldetro.zxd.param.Param;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

public class ShenGouRecordActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private LinearLayout ReturnBtn;
	
	private TextView textView1,textView2;
	
	/**
	 * ShenGouListView belongs to view1, and ShenGouListView2 to view2. ShenGouListView2 stays null
	 * until the second tab is first selected.
	 */
	private XListView ShenGouListView,ShenGouListView2;
	/**
	 * Left margin in pixels that centres the cursor bitmap inside half the screen width. It is set
	 * by InitImageView.
	 */
	private int offset = 0;
	/**
	 * Index of the page the cursor last moved to, used as the starting point of the next slide
	 * animation.
	 */
	private int currIndex = 0;
	private int bmpW;
	private ImageView imageView;
	private ViewPager viewPager;
	/**
	 * The two page views in pager order, so index 0 is the "01" tab and index 1 is the "02" tab.
	 */
	private List<View> views;
	private View view1, view2;
	
	private ShenGouListViewAdapter shenGouListViewAdapter;
	/**
	 * A new instance is made each time the second tab is selected, and it always reads
	 * MyShengouRecordEntities2.
	 */
	private ShenGouListViewAdapter2 shenGouListViewAdapter2;
	
	/**
	 * 1-based start row of the next request, shared by both tabs. It is reset to 1 on refresh or
	 * tab switch and grows by the row count of each accepted reply.
	 */
	private int beginRowNum = 1;
	/**
	 * Kept as a string because it is sent as a request parameter, and parsed back to int to detect
	 * the last chunk.
	 */
	private String reqCnt = "10";
	
	/**
	 * Backing list for the first tab's adapter. Replies append to it, and a reply for row 1 clears
	 * it first.
	 */
	private List<MyShengouRecordBean> MyShengouRecordEntities = new ArrayList<MyShengouRecordBean>();
    private List<MyShengouRecordBean> MyShengouRecordEntities2 = new ArrayList<MyShengouRecordBean>();
    
    /**
     * Created in a field initializer, so the Handler binds to the Looper of the thread that
     * constructs the activity, the main thread.
     */
    private MainHandler handler = new MainHandler();
    // 当前页卡：1 为第一页，2 为第二页
    private int page = 1;
    
    /**
     * Returns the live list, not a copy; the adapter reads it and the handler clears it through
     * this getter.
     */
    public List<MyShengouRecordBean> getMyShenGouRecordList(){
        return MyShengouRecordEntities;
    }
    
    /**
     * Appends rather than replaces, which is why the handler clears the list itself before a row-1
     * reply is added.
     */
    public void setMyShenGouRecordList(List<MyShengouRecordBean> MyShengouRecordEntities){
        this.MyShengouRecordEntities.addAll(MyShengouRecordEntities);
    }
    
    public List<MyShengouRecordBean> getMyShenGouRecordList2(){
        return MyShengouRecordEntities2;
    }
    
    public void setMyShenGouRecordList2(List<MyShengouRecordBean> MyShengouRecordEntities){
        this.MyShengouRecordEntities2.addAll(MyShengouRecordEntities);
    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_shengou_record);
		ExitApplication.getInstance().addActivity(this);
		// The first tab is loaded here because the page listener is attached after the pager is
		// already on page 0, so onPageSelected never fires for it. ShenGouListView is still
		// unassigned at this point, but the reply reaches it only through handler.sendMessage,
		// which queues the Message and handles it after onCreate returns.
		getMyShenGouRecord("01");
		ReturnBtn = (LinearLayout)findViewById(R.id.ReturnBtn);
		
		//点击返回键，关闭认购记录页面
		ReturnBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		// InitImageView must run before InitViewPager: the MyOnPageChangeListener created there
		// computes its step from offset and bmpW in field initializers, which would read 0
		// otherwise.
		InitImageView();
		InitTextView();
		InitViewPager();
	}
	
	//根据状态来查询认购记录
    private void getMyShenGouRecord(String status){
    	 // Opens the loading box, then requests reqCnt rows of the given status from beginRowNum.
    	 // A failure posts what=-1 with the error text; a reply posts what=0 with the message, the
    	 // row list and the start row in arg1.
    	 MessageBox.msgBox(this, "正在加载，请稍等...");
    	 final int requestRow = beginRowNum;//应答带回请求时的起始行，换页或刷新后迟到的应答据此丢弃
    	 GetMyShenGouList getMyShenGouList = new GetMyShenGouList(new IHttpURLs() {
             @Override
             public void handleErrorInfo(String err) {
                 Message msg = new Message();
                 msg.what = -1;
                 msg.getData().putString("err", err);
 				handler.sendMessage(msg);
             }

             @Override
             public void despatch(Object result, Object data) {
                 Message msg = new Message();
                 msg.what = 0;
                 msg.arg1 = requestRow;
                 msg.getData().putString("returnMsg", result.toString());
                 msg.getData().putSerializable("list", (Serializable) data);
                 handler.sendMessage(msg);
             }

             // The one-argument result callback is left empty, so only the two-argument form
             // delivers rows.
             @Override
             public void despatch(Object result) {

             }
         });
         getMyShenGouList.sendGetMyShenGouList(Integer.toString(beginRowNum), reqCnt, status);
    	
    }
    
    /**
     * Same request as getMyShenGouRecord but for the second tab. Its Messages use what=-2 and 2 so
     * MainHandler updates ShenGouListView2 and the second list.
     */
    private void getMyShenGouRecord2(String status){
   	 	MessageBox.msgBox(this, "正在加载，请稍等...");
   	 	// Plays the same role as requestRow in getMyShenGouRecord: the success Message carries it
   	 	// so MainHandler can drop outdated replies.
   	 	final int requestRow = beginRowNum;
	   	 GetMyShenGouList getMyShenGouList = new GetMyShenGouList(new IHttpURLs() {
	            @Override
	            public void handleErrorInfo(String err) {
	                Message msg = new Message();
	                msg.what = -2;
	                msg.getData().putString("err", err);
					handler.sendMessage(msg);
	            }
	
	            @Override
	            public void despatch(Object result, Object data) {
	                Message msg = new Message();
	                msg.what = 2;
	                msg.arg1 = requestRow;
	                msg.getData().putString("returnMsg", result.toString());
	                msg.getData().putSerializable("list", (Serializable) data);
	                handler.sendMessage(msg);
	            }
	
	            @Override
	            public void despatch(Object result) {
	
	            }
	        });
	        getMyShenGouList.sendGetMyShenGouList(Integer.toString(beginRowNum), reqCnt, status);
  }
	
	private void InitViewPager(){
		viewPager = (ViewPager)findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = this.getLayoutInflater();
		// Both pages come from the same layout, inflated without a parent; MyViewPagerAdapter adds
		// them to the pager later.
		view1 = inflater.inflate(R.layout.count_shengou_record_shengou, null);
		view2 = inflater.inflate(R.layout.count_shengou_record_shengou, null);
		
		// Only view1's list view is wired here. view2's list view is looked up and given its
		// adapter when the second tab is selected.
		ShenGouListView = (XListView)view1.findViewById(R.id.shouyiListView);
		
        ShenGouListView.setXListViewListener(this);
        // Load-more stays off until the first accepted reply turns it on in MainHandler.
        ShenGouListView.setPullLoadEnable(false);
        
        shenGouListViewAdapter = new ShenGouListViewAdapter();
        ShenGouListView.setAdapter(shenGouListViewAdapter);
		
		views.add(view1);
		views.add(view2);
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		
		ShenGouListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg3 is the row id, which this adapter's getItemId sets to the list index, so it
				// indexes the backing list directly.
				MyShengouRecordBean myShengouRecordBean = getMyShenGouRecordList().get((int)arg3);
                String productId = myShengouRecordBean.getProjectId();
                // The project name goes through the static Param.MainprojectName and the project
                // id as the ProductId extra.
                Param.MainprojectName = myShengouRecordBean.getProjectName();
                Intent shenGouDetail = new Intent(ShenGouRecordActivity.this, ShenGouRecordDetailActivity.class);
                shenGouDetail.putExtra("ProductId", productId);
                startActivityForResult(shenGouDetail, 0);
			}
			
		});
		
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	private void InitTextView() {
		textView1 = (TextView) findViewById(R.id.text1);
		textView2 = (TextView) findViewById(R.id.text2);

		// The indices 0 and 1 match the page order in views.
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
	}

	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// Screens at least 600 pixels wide use the blue_line_400 bitmap, and narrower ones use
		// blue_line.
		if (screenW >= 600) {
			bmpW = BitmapFactory.decodeResource(getResources(),
					R.drawable.blue_line_400).getWidth();// 获取图片宽度
		} else {
			bmpW = BitmapFactory.decodeResource(getResources(),
					R.drawable.blue_line).getWidth();// 获取图片宽度
		}

		// Centres the cursor in the first half of the screen, e.g. screenW 720 and bmpW 200 give
		// (360 - 200) / 2 = 80.
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Pager page that this header text selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Changing the page fires MyOnPageChangeListener, which moves the cursor and reloads
			// that tab.
			viewPager.setCurrentItem(index);
		}
	};

    @Override
    public void onRefresh() {
    	//下拉刷新
    	beginRowNum = 1;
    	// Because beginRowNum is reset to 1, MainHandler clears the tab's list before adding the
    	// reply, so the refresh replaces the rows instead of appending.
    	if(page == 1){
    		getMyShenGouRecord("01");
    	}else{
    		getMyShenGouRecord2("02");
    	}
    }

    @Override
    public void onLoadMore() {
    	//点击加载更多
        if(page == 1){
    		getMyShenGouRecord("01");
    	}else{
    		getMyShenGouRecord2("02");
    	}
    }

    @Override
    public void onClick(View v) {
        // Reloads the current tab from the current beginRowNum, the same way onLoadMore does.
        if(page == 1){
    		getMyShenGouRecord("01");
    	}else{
    		getMyShenGouRecord2("02");
    	}
    }

    /**
     * Applies every network result to the views on the main thread. It is the only code that fills
     * the record lists or advances beginRowNum.
     */
    private class MainHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes -1 and 0 belong to the first tab and -2 and 2 to the second tab. Every case
			// closes the loading box, except a stale 0 or 2 reply, which is dropped first.
			switch (msg.what) {

	             case -1: {
					    MessageBox.closemsgBox();
					    ShenGouListView.stopRefresh();
					    ShenGouListView.stopLoadMore();
					    ShenGouListView.setPullLoadEnable(false);
					    String msgs = msg.getData().getString("err");
					    
					    // When the error equals this fixed empty-result text, the list shows the
					    // no_record background and stops load-more instead of showing a toast.
					    if (msgs.equals("查询数据为空")) {
					    	ShenGouListView.setBackgroundResource(R.drawable.no_record);
					    	ShenGouListView.NoLoadMore();
					    }else{
					    	ToastHint.show(ShenGouRecordActivity.this, msgs);
					    }
	                break;
	             }
	            // ShenGouListView2 is assigned when page 2 is selected, and only page 2 calls
	            // getMyShenGouRecord2, so these cases never run before it exists.
	            case -2:{
				    MessageBox.closemsgBox();
				    ShenGouListView2.stopRefresh();
				    ShenGouListView2.stopLoadMore();
				    ShenGouListView2.setPullLoadEnable(false);
				    String msgs2 = msg.getData().getString("err");
				    
				    if (msgs2.equals("查询数据为空")) {
				    	ShenGouListView2.setBackgroundResource(R.drawable.no_record);
				    	ShenGouListView2.NoLoadMore();
				    }else{
				    	ToastHint.show(ShenGouRecordActivity.this, msgs2);
				    }
	                break;
	            }
	            case 0: {
	                // A late answer for the other tab or for a page since replaced is dropped, so it
	                // neither fills this list nor moves the shared cursor.
	                if (page != 1 || msg.arg1 != beginRowNum) {
	                    break;
	                }
	                MessageBox.closemsgBox();
	                List<MyShengouRecordBean> myShengouRecordBeans = (List<MyShengouRecordBean>) msg.getData().getSerializable("list");
	                // Only a reply for row 1, such as after a refresh or tab switch, clears rows
	                // left from earlier loads.
	                if (beginRowNum == 1 && getMyShenGouRecordList().size() > 0) {
	                	getMyShenGouRecordList().clear();
	                }
	                // A reply for row 1 with 10 rows moves beginRowNum to 11. A second reply also
	                // tagged 1 then fails the check above and is dropped.
	                beginRowNum += myShengouRecordBeans.size();
	                // Load-more is switched on before the check below, so a short chunk still ends
	                // with NoLoadMore.
	                ShenGouListView.setPullLoadEnable(true);
	                // A chunk shorter than reqCnt is the last one, e.g. 4 rows against 10 stops
	                // further load-more.
	                if (myShengouRecordBeans.size() < Integer.parseInt(reqCnt)) {
	                	ShenGouListView.NoLoadMore();
	                }
	                setMyShenGouRecordList(myShengouRecordBeans);
	                shenGouListViewAdapter.notifyDataSetChanged();
	                
	                // returnMsg was stored with putString; reading it as a Serializable returns
	                // the same String.
	                ToastHint.show(ShenGouRecordActivity.this, msg.getData().getSerializable("returnMsg").toString());
	                ShenGouListView.stopRefresh();
	                ShenGouListView.stopLoadMore();
	                break;
	            }
	            case 2:{
		                // Same check for the second tab: a reply that arrives after a switch away
		                // or after a newer request for the same rows is ignored.
		                if (page != 2 || msg.arg1 != beginRowNum) {
		                    break;
		                }
		                MessageBox.closemsgBox();
		                List<MyShengouRecordBean> myShengouRecordBeans2 = (List<MyShengouRecordBean>) msg.getData().getSerializable("list");
		                if (beginRowNum == 1 && getMyShenGouRecordList2().size() > 0) {
		                    getMyShenGouRecordList2().clear();
		                }
		                beginRowNum += myShengouRecordBeans2.size();
		                ShenGouListView2.setPullLoadEnable(true);
		                if (myShengouRecordBeans2.size() < Integer.parseInt(reqCnt)) {
		                    ShenGouListView2.NoLoadMore();
		                }
		                setMyShenGouRecordList2(myShengouRecordBeans2);
		                shenGouListViewAdapter2.notifyDataSetChanged();
		                
		                ToastHint.show(ShenGouRecordActivity.this, msg.getData().getSerializable("returnMsg").toString());
		                ShenGouListView2.stopRefresh();
		                ShenGouListView2.stopLoadMore();
		                break;
	            }
            }
        }
    }

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * The distance between the cursor's slots in the two halves of the screen. With offset 80
		 * and bmpW 200 it is 360, half of a 720-pixel screen. It is read once, when InitViewPager
		 * creates this listener.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Slides from the previous page's slot to the new one, e.g. from 0 to 360 pixels when
			// moving from page 0 to page 1.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);// 设置动画时间
			imageView.startAnimation(animation);
			// Here getCurrentItem() equals arg0, the page just selected.
			if (viewPager.getCurrentItem() == 0) {
				textView1.setTextColor(getResources().getColor(R.color.chengjiaojilu_color));
				textView2.setTextColor(getResources().getColor(R.color.gray));
				
				// page changes before the request, so a late success reply for the other tab fails
				// MainHandler's page check.
				page = 1;
				ShenGouListView = (XListView)view1.findViewById(R.id.shouyiListView);
				
				ShenGouListView.setXListViewListener(ShenGouRecordActivity.this);
		        ShenGouListView.setPullLoadEnable(false);
		        
		        // Resetting before the call makes the request capture row 1, so its reply replaces
		        // the list instead of appending to it.
		        beginRowNum = 1;
		        
		        getMyShenGouRecord("01");
		        
			} else {
				textView1.setTextColor(getResources().getColor(R.color.gray));
				textView2.setTextColor(getResources().getColor(R.color.chengjiaojilu_color));
				
				ShenGouListView2 = (XListView)view2.findViewById(R.id.shouyiListView);
				// The new adapter still reads MyShengouRecordEntities2. Rows from an earlier visit
				// to this tab stay in it until the row-1 reply clears them.
				shenGouListViewAdapter2 = new ShenGouListViewAdapter2();
				ShenGouListView2.setXListViewListener(ShenGouRecordActivity.this);
		        ShenGouListView2.setPullLoadEnable(false);
		        ShenGouListView2.setAdapter(shenGouListViewAdapter2);
		        
		        page = 2;
		        beginRowNum = 1;
		        
				getMyShenGouRecord2("02");
				
			}

		}

	}
                
    /**
     * Adapter for the first tab. It reads the live list on each call, so notifyDataSetChanged
     * after a list change is enough to redraw.
     */
    private class ShenGouListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return getMyShenGouRecordList().size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, which the item click handler uses as the list
            // index.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	
        	MyShengouRecordBean myShengouRecordBean = getMyShenGouRecordList().get(position);
            MyListViewUI holder;
            // A new row inflates the layout and stores its TextViews in a holder tag; a recycled
            // row reuses the holder from its tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.count_shengou_record_listview, null);
                holder = new MyListViewUI();
               
                holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
                holder.reqAmount = (TextView) convertView.findViewById(R.id.reqAmount);
                holder.realAmont = (TextView)convertView.findViewById(R.id.realAmont);
                holder.requestTime = (TextView)convertView.findViewById(R.id.requestTime);
                convertView.setTag(holder);
            } else {
                holder = (MyListViewUI) convertView.getTag();
            }
            holder.projectName.setText(myShengouRecordBean.getProjectName());
            holder.reqAmount.setText(myShengouRecordBean.getReqAmount());
            holder.realAmont.setText(myShengouRecordBean.getRealAmont());
            holder.requestTime.setText(myShengouRecordBean.getRequestTime());
            
            return convertView;
        }
        
        /**
         * Holds a row's TextViews so recycled rows skip repeated findViewById calls.
         */
        public class MyListViewUI {
        	private TextView projectName;
            private TextView reqAmount;
            private TextView realAmont;
            private TextView requestTime;                
        }
    }
    
    /**
     * Adapter for the second tab, reading MyShengouRecordEntities2 with the same row layout as the
     * first adapter.
     */
    private class ShenGouListViewAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return getMyShenGouRecordList2().size();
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
        	
        	MyShengouRecordBean myShengouRecordBean = getMyShenGouRecordList2().get(position);
            MyListViewUI holder = new MyListViewUI();
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.count_shengou_record_listview, null);
               
                holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
                holder.reqAmount = (TextView) convertView.findViewById(R.id.reqAmount);
                holder.realAmont = (TextView)convertView.findViewById(R.id.realAmont);
                holder.requestTime = (TextView)convertView.findViewById(R.id.requestTime);
                convertView.setTag(holder);
            } else {
                holder = (MyListViewUI) convertView.getTag();
            }
            holder.projectName.setText(myShengouRecordBean.getProjectName());
            holder.reqAmount.setText(myShengouRecordBean.getReqAmount());
            holder.realAmont.setText(myShengouRecordBean.getRealAmont());
            holder.requestTime.setText(myShengouRecordBean.getRequestTime());
            
            return convertView;
        }
        
        public class MyListViewUI {
        	private TextView projectName;
		    private TextView reqAmount;
		    private TextView realAmont;
		    private TextView requestTime;                
        }
    }   
	  
  /**
   * Pages are fixed views held in mListViews, and each page's key object is the view itself.
   */
  public class MyViewPagerAdapter extends PagerAdapter{  
	  private List<View> mListViews;  
	  
	  public MyViewPagerAdapter(List<View> mListViews) {  
	      this.mListViews = mListViews;//构造方法，参数是我们的页卡，这样比较方便。  
	  }    

	  @Override  

	  public void destroyItem(ViewGroup container, int position, Object object)   {             
		  container.removeView(mListViews.get(position));//删除页卡  
	  } 
	  
	  @Override  
	  public Object instantiateItem(ViewGroup container, int position) {               
		  // Inserts the page view at index 0 of the container and returns that view, which makes
		  // isViewFromObject a plain identity check.
		  container.addView(mListViews.get(position), 0);//添加页卡  
		  return mListViews.get(position);  
	  }          

	  @Override  
	  public int getCount() {             
		  return mListViews.size();//返回页卡的数量  
	  } 
	   
	  @Override  
	  public boolean isViewFromObject(View arg0, Object arg1) {                
		  return arg0==arg1;
	  }
	  
  }

  @Override
  protected void onResume() {
      super.onResume();
      // Reports the activity's resume to the Umeng analytics agent, paired with the onPause call
      // below.
      MobclickAgent.onResume(this);
  }
  
  @Override
  protected void onPause() {
      super.onPause();
      MobclickAgent.onPause(this);
  }
}
