/*
 * Shows one product's investment details. onCreate starts a detail request for the "ProductId"
 * extra, and the request's callbacks post messages to MainHandler, which runs them on the main
 * thread. A success message appends the returned income rows to incomeDetailsBeans, which
 * TouziDetailListViewAdapter reads for its rows. It then fills the header text views from static
 * Param fields and loads the image at Param.imgUrl. A failure message only shows a toast, and the
 * row list only ever grows.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.bean.IncomeDetailsBean;
import com.beldetro.zxd.daoimpl.GetInvestmentDetail;
import com.beldetro.zxd.param.Param;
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

public class Count_Touzi_DetailActivity extends Activity {
	private TextView projectCode;
	private TextView projectName;
	private TextView realAmountAccrTotal;
	private TextView realAmountFundTotal;
	private TextView receAccrDate;
	private ListView myListView;
	private LinearLayout ReturnBtn;
	
	Intent intent;
	Uri uri;
	public List<String> urls;
	
	int gallerypisition = 0;
	
	private TouziDetailListViewAdapter adapter;
	/**
	 * Created with the activity on the main thread, so its messages are handled there; the network
	 * callbacks reach the views only through it.
	 */
	private MainHandler handler = new MainHandler();
	/**
	 * One list object kept for the activity's life; the adapter reads it on every call, so filling
	 * it and calling notifyDataSetChanged is enough to redraw.
	 */
	private List<IncomeDetailsBean> incomeDetailsBeans = new ArrayList<IncomeDetailsBean>();
	
	private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();  
	private ImageView imageView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
 		setContentView(R.layout.count_touzi_detail);
 		
 		// Called before the views are looked up; this works because the reply reaches the views
 		// only through handler, whose messages run after onCreate has returned.
 		GetInvestMentDetail();
  
 		
 		ExitApplication.getInstance().addActivity(this);
 		projectCode=(TextView)findViewById(R.id.projectCode);
 		projectName=(TextView)findViewById(R.id.projectName);
 		realAmountAccrTotal=(TextView)findViewById(R.id.realAmountAccrTotal);
 		realAmountFundTotal=(TextView)findViewById(R.id.realAmountFundTotal);
 		receAccrDate=(TextView)findViewById(R.id.receAccrDate);
 		ReturnBtn=(LinearLayout)findViewById(R.id.ReturnBtn);
 		
 		imageView = (ImageView) findViewById(R.id.imgView);
 		
 		
 		ReturnBtn.setOnClickListener(new View.OnClickListener() {			
 			@Override
 			public void onClick(View v) {
 				Count_Touzi_DetailActivity.this.finish();
 			}
 		});
  		
 		myListView=(ListView)findViewById(R.id.TouziDetailListView);
		
		adapter=new TouziDetailListViewAdapter();
		myListView.setAdapter(adapter);
			
	}
	
	
	private void  GetInvestMentDetail() {
		// The starting Intent must carry a "ProductId" string extra.
		String productId = getIntent().getExtras().getString("ProductId");
		// Error replies post what -1 with the text under "err"; the two-argument despatch posts
		// what 0 with the result text and the income list, which must be Serializable to go in the
		// Bundle; the one-argument despatch does nothing.
		GetInvestmentDetail detail = new GetInvestmentDetail(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String info) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", info);
				handler.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object obj) {
				
			}
			
			@Override
			public void despatch(Object result, Object data) {
				Message msg = new Message();
  				msg.what = 0;
  				msg.getData().putString("returnMsg", result.toString());
  				msg.getData().putSerializable("list", (Serializable) data);
  				handler.sendMessage(msg);
			}
		});
		detail.sendInvestmentDetail(productId);
	}
	
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			case -1:
				
				String msgs=msg.getData().getString("err");
				ToastHint.show(Count_Touzi_DetailActivity.this, msgs);
				break;
			case 0:
				// Appends rather than replaces, so rows from this reply follow any already held;
				// notifyDataSetChanged then makes the ListView call getCount and getView again.
				List<IncomeDetailsBean> incomeDetailsBean=(List<IncomeDetailsBean>)msg.getData().getSerializable("list");
				setIncomeDetailsEntities(incomeDetailsBean);
				adapter.notifyDataSetChanged();
				
				// Header values come from static Param fields, not from the message; two are
				// joined, the product type and project code with "-" (e.g. "A" and "001" show as
				// "A-001") and the start and expiration dates with "--".
				projectCode.setText(Param.productType+"-"+Param.projectCode);
				projectName.setText(Param.projectName);
				realAmountAccrTotal.setText(Param.realAmountAccrTotal);
				realAmountFundTotal.setText(Param.realAmountFundTotal);
				receAccrDate.setText(Param.receAccrDate+"--"+Param.expirationDate);
				
				// The image result is kept in bitmapCache, keyed by its URL.
				asyncImageLoader.loadBitmap(Param.imgUrl, new AsyncImageLoader.ImageCallbackByAid(){
					
							@Override

							public void imageLoaded(Bitmap imageBitmap, String imageUrl,int appAid) {

								// A null bitmap is skipped, so the image view keeps what it showed
								// and bitmapCache gets no entry.
								if (imageBitmap != null) {
									
									imageView.findViewWithTag(imageUrl);
									
									if (imageView != null) { 

										imageView.setImageBitmap(imageBitmap);	
									}
										
									bitmapCache.put(imageUrl, imageBitmap);
									}
								}

						},false ,1);
				
				break;
				 
			}
		}
	}
	
	/**
	 * Row count follows incomeDetailsBeans; getItem and getItemId both return the position itself.
	 */
	private class TouziDetailListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return getIncomeDetailsEntities().size();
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
			// This fresh holder is kept only when a row is inflated; a recycled convertView
			// already carries its holder in its tag, which replaces this one.
			MyListViewUI holder=new MyListViewUI();
			IncomeDetailsBean  incomeDetailsBean=getIncomeDetailsEntities().get(position);
			
			if (convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.count_touzi_detail_listview, null);
				holder.timeNum=(TextView)convertView.findViewById(R.id.timeNum);
				holder.receAmountTotal=(TextView)convertView.findViewById(R.id.receAmountTotal);
				holder.receivableDate=(TextView)convertView.findViewById(R.id.receivableDate);
				holder.status=(TextView)convertView.findViewById(R.id.status);
				
				convertView.setTag(holder);
			}
			else 
			{
				holder=(MyListViewUI)convertView.getTag();
			}
			
			if (incomeDetailsBean!=null&&holder!=null){
				holder.timeNum.setText(incomeDetailsBean.getTimeNum());
				holder.receAmountTotal.setText(incomeDetailsBean.getReceAmountTotal());
				holder.receivableDate.setText(incomeDetailsBean.getReceivableDate());
				// Status codes map to labels: "01" shows as not yet received, "02" as received,
				// and any other value as collected early.
				if (incomeDetailsBean.getStatus().equals("01")){
					holder.status.setText("未收");
				}
				else if (incomeDetailsBean.getStatus().equals("02")){
					holder.status.setText("已收");
				}
				else{
					holder.status.setText("提前收款");
				}
				
			}
			
			return convertView;
		}
		
		public  class MyListViewUI
        {
            private TextView timeNum;
            private  TextView receAmountTotal;
            private TextView receivableDate;
            private TextView status;
        }
	}
	
	public List<IncomeDetailsBean> getIncomeDetailsEntities()
	{
		return incomeDetailsBeans;
	}
	public void setIncomeDetailsEntities(List<IncomeDetailsBean> incomeDetailsEntities)
	{
		// Adds the given rows after the existing ones instead of swapping the list, so the adapter
		// keeps reading the same object.
		incomeDetailsBeans.addAll(incomeDetailsEntities);
	}

	@Override
	  protected void onResume() {  
	       super.onResume();  
	       MobclickAgent.onResume(this);  
	  }  
	  @Override
	   protected void onPause() {  
	       super.onPause();  
	       MobclickAgent.onPause(this);  
	  }  
}
