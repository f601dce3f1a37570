/*
 * Lists the user's messages a page at a time in an XListView and lets a long press delete one.
 * GetMyMessage requests reqCnt rows starting at beginRowNum, and the reply goes through
 * MainHandler. The handler clears the list for a first page, appends the rows, advances
 * beginRowNum, and turns load-more off once a page comes back short. Pull-to-refresh resets
 * beginRowNum to 1 and load-more keeps it, so one request serves both. A confirmed deletion sends
 * a status update, and its reply removes the matching row by message id.
 */
package com.beldetro.zxd.activity.mycount;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldetro.zxd.activity.R;
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.activity.view.XListView;
import com.beldetro.zxd.bean.MyMessage;
import com.beldetro.zxd.daoimpl.GetMyMessageList;
import com.beldetro.zxd.daoimpl.UpdateMyMessageStatus;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.AlertDialog;
import win.winwidget.ToastHint;

public class MyMessageActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private LinearLayout ReturnBtn;
	
	Intent intent;
	Uri uri;
	public List<String> urls;
	public boolean timeFlag = true;
	int gallerypisition = 0;
	private MyListViewAdapter adapter;
	/**
	 * 1-based start row of the next page. It returns to 1 on refresh, advances by the number of
	 * rows received and steps back by one for each deleted row.
	 */
	private int beginRowNum = 1;
	/**
	 * Page size; the handler's last-page check reads it too.
	 */
	private String reqCnt = "5";
	private List<MyMessage> messages=new ArrayList<MyMessage>();
	private XListView myListView;
	private MainHandler handlerPtr = new MainHandler();
	/**
	 * Cancelled in onDestroy, which ends the thread a java.util.Timer starts when it is created.
	 */
	Timer autoGallery = new Timer();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.count_mymessage);
		
		ExitApplication.getInstance().addActivity(this);
		
		// Opens the progress box and requests the first page before the list view exists; the
		// reply is handled through handlerPtr after onCreate returns, when myListView and adapter
		// are set.
		GetMyMessage();
		
		ReturnBtn=(LinearLayout)findViewById(R.id.ReturnBtn);
		ReturnBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				MyMessageActivity.this.finish();
			}
		});
		
		myListView=(XListView)findViewById(R.id.MymsgId);
		myListView.setXListViewListener(this);
		// Load-more stays off until the first page arrives; the success case turns it on.
		myListView.setPullLoadEnable(false);
		
		adapter=new MyListViewAdapter();
		myListView.setAdapter(adapter);
		
		myListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// id is what getItemId returns, which this adapter makes the row's index in
				// messages, so it picks the pressed message.
				String MymsgId= GetMymessageEntities().get((int)id).getMsgId();
				GetAlertDialog(MymsgId);
				return false;
			}
		});
		
	}
	
	/**
	 * Deletion runs only from the positive button; either button dismisses the dialog.
	 */
	private void GetAlertDialog(final String MymsgId) {
		final AlertDialog dialog=new AlertDialog(MyMessageActivity.this);
		dialog.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeleteMyMessage(MymsgId);
				dialog.dismiss();
			}
		});
		
		dialog.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
	}
	
	/**
	 * The message id is captured for the success callback so the handler can find the row to drop;
	 * here the one-argument despatch signals success and the two-argument one does nothing.
	 */
	private void DeleteMyMessage(final String MymsgId) {
		UpdateMyMessageStatus detele=new UpdateMyMessageStatus(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String info) {
				Message msg = new Message();
  				msg.what = -1;
  				msg.getData().putString("err", info);
  				handlerPtr.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object obj) {
				Message msg = new Message();
  				msg.what = 2;
  				msg.getData().putString("msgId", MymsgId);
  				handlerPtr.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object result, Object data) {
				
			}
		});
		detele.sendUpdateMyMessageStatus(MymsgId, "99");	
	}
	

	private void GetMyMessage(){
		// Every request, including refresh and load-more, opens this box; the handler's load-error
		// and success cases close it.
		MessageBox.msgBox(this, "正在加载，请稍等...");
		GetMyMessageList myMessage=new GetMyMessageList(new IHttpURLs() {
			
			@Override
			public void handleErrorInfo(String info) {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("err", info);
				handlerPtr.sendMessage(msg);
			}
			
			@Override
			public void despatch(Object obj) {
				
			}
			
			@Override
			public void despatch(Object result, Object data) {
				Message msg = new Message();
				msg.what = 1;
				msg.getData().putString("returnMsg", result.toString());
				msg.getData().putSerializable("myMessage", (Serializable) data);
				handlerPtr.sendMessage(msg);
			}
		});
		// Paging values go out as strings, e.g. "1","5" for the first page and, after five rows,
		// "6","5".
		myMessage.sendGetMyMessage(Integer.toString(beginRowNum), reqCnt);
		
	}
	
	public List<MyMessage> GetMymessageEntities()
	{
		return messages;
	}
	public void setMymessageEntities(List<MyMessage> messages)
	{
		// Appends only; clearing for a fresh first page is done by the handler before this is
		// called.
		this.messages.addAll(messages);
	}
	
	@Override
	public void onRefresh() {
	    // Resetting to 1 makes the success case clear the old rows before adding the new first
	    // page.
	    beginRowNum = 1;
		GetMyMessage();
	}
	
	@Override
	public void onLoadMore() {
		// Keeps beginRowNum, so the reply is the page after the rows already shown and is
		// appended.
		GetMyMessage();
	}
	
	@Override
	public void onClick(View v) {	
		GetMyMessage();
	}
	
	/**
	 * Stops both the refresh and the load-more indicator, since the same reply ends whichever
	 * gesture started the request.
	 */
	private void onLoad() {
		if (myListView!=null){
			myListView.stopRefresh();
			myListView.stopLoadMore();
		}
	}
	
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A failed load or delete closes the progress box, shows the error text, ends any pull
			// gesture and turns load-more off.
			case -1:
				MessageBox.closemsgBox();
				String hint = msg.getData().getString("err");
				ToastHint.show(MyMessageActivity.this, hint);
				onLoad();
				myListView.NoLoadMore();
				break;
			case 1:
				MessageBox.closemsgBox();
				List<MyMessage> myMessage=(List<MyMessage>)msg.getData().getSerializable("myMessage");
				// Only a request started at row 1 replaces the list: after a refresh with 10 rows
				// shown, those are cleared, 5 new rows are added and beginRowNum becomes 6.
				if (beginRowNum == 1&& GetMymessageEntities().size() >0){
					GetMymessageEntities().clear();
				}
				myListView.setPullLoadEnable(true);
				setMymessageEntities(myMessage);
				beginRowNum += myMessage.size();
				adapter.notifyDataSetChanged();
				onLoad();
				// A page shorter than reqCnt means no rows remain: with reqCnt "5", a reply of 3
				// rows turns load-more off, while a reply of exactly 5 leaves it on.
				if (myMessage.size() < Integer.parseInt(reqCnt))
				{
					myListView.NoLoadMore();
				}
				break;
			case 2://删除
				MessageBox.closemsgBox();
				// Removes the row of the message whose deletion just completed, wherever it is now;
				// a list refreshed meanwhile may no longer hold it.
				for (int i = 0; i < GetMymessageEntities().size(); i++) {
					if (GetMymessageEntities().get(i).getMsgId().equals(msg.getData().getString("msgId"))) {
						GetMymessageEntities().remove(i);
						beginRowNum--;
						break;
					}
				}
				// Runs whether or not a row matched; with no match the list and beginRowNum stay
				// as they were.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Row count follows messages; getItem and getItemId return the position, which the long-press
	 * listener uses as a list index.
	 */
	private class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return GetMymessageEntities().size();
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
			MyMessage myMessage=GetMymessageEntities().get(position);
			MyListViewUI holder;
			
			// Only inflated rows get a new holder stored in their tag; recycled rows reuse theirs,
			// so the setText calls below must set every field.
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.count_mymessage_listview, null);
				holder=new MyListViewUI();
				holder.msgTitle=(TextView)convertView.findViewById(R.id.msgTitle);
				holder.sendTime=(TextView)convertView.findViewById(R.id.sendTime);
				holder.msgContent=(TextView)convertView.findViewById(R.id.msgContent);
				
				convertView.setTag(holder);
			}
			else{
				holder=(MyListViewUI)convertView.getTag();
			}			
			
			holder.msgTitle.setText(myMessage.getMsgTitle());
			holder.sendTime.setText(myMessage.getSendTime());
			holder.msgContent.setText(myMessage.getMsgContent());
			
			return convertView;
		}
		
		public  class MyListViewUI
        {
            private TextView msgTitle;
            private TextView sendTime;
            private TextView msgContent;
        }
		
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
	  @Override
	  protected void onDestroy() {
	       super.onDestroy();
	       autoGallery.cancel();
	  }
}
