/*
 * Shows deal records in two swipeable tabs, each backed by a paged list fetched with status "01"
 * or "02". Requests go through GetChengjiaoRecord, whose callbacks post Messages to MainHandler.
 * On the UI thread, MainHandler appends the returned beans to that tab's list and refreshes its
 * adapter. The shared fields page and beginRowNum tie the flow together: page names the active
 * tab, and beginRowNum is the next row to ask for; both are reset when a tab is selected or
 * refreshed. A cursor image under the tab titles slides between the two halves of the screen as
 * pages change.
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
import com.beldetro.zxd.activity.view.MessageBox;
import com.beldetro.zxd.activity.view.XListView;
import com.beldetro.zxd.bean.ChengjiaoRecordBean;
import com.beldetro.zxd.daoimpl.GetChengjiaoRecord;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import win.wincomm.http.IHttpURLs;
import win.winutil.ExitApplication;
import win.winwidget.ToastHint;

/**
 * 成交记录
 * 
 */
public class ChengjiaoRecordActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener
{
    private ViewPager viewPager;// 页卡内容
    private List<View> views;// Tab页面列表
    private View view1, view2;// 各个页卡

    private ImageView imageView;// 动画图片
    private TextView textView1, textView2;

    private XListView shouyiListView;
    private XListView shouyiListView2;

    /**
     * Left margin of the cursor inside its half of the screen; set once in InitImageView and read
     * by MyOnPageChangeListener.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Index of the page the cursor currently sits under, used as the start point of the next slide
     * animation.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度

    private ShouyiListViewAdapter shouyiListViewAdapter;
    private ShouyiListViewAdapter2 shouyiListViewAdapter2;
    
    private LinearLayout ReturnBtn;
    /**
     * One-based row the next request starts from, shared by both tabs. It is reset to 1 on refresh
     * or tab switch and advanced by the size of each accepted page.
     */
    private int beginRowNum = 1;
    /**
     * Page size sent with every request; MainHandler also parses it to tell a short, final page.
     */
    private String reqCnt = "10";

    /**
     * Backing list of the first tab's adapter. It is cleared only when a first page arrives and
     * otherwise only grows.
     */
    private List<ChengjiaoRecordBean> chengjiaoRecordEntities = new ArrayList<ChengjiaoRecordBean>();
    private List<ChengjiaoRecordBean> chengjiaoRecordEntities2 = new ArrayList<ChengjiaoRecordBean>();

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there, after the current callback such as onCreate returns.
     */
    private MainHandler handler = new MainHandler();

    /**
     * 1 while the first tab is active, 2 while the second is. MainHandler drops success messages
     * whose tab does not match.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_chengjiao_record);
        ExitApplication.getInstance().addActivity(this);// 加入退出管理
        // The answer is handled later by MainHandler, by which time InitViewPager has assigned
        // shouyiListView and its adapter.
        getChengjiaoRecord("01"); // 默认加载第一个页卡的记录
        
        //返回
        ReturnBtn = (LinearLayout)findViewById(R.id.ReturnBtn);
        ReturnBtn.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                ChengjiaoRecordActivity.this.finish();                
            }
        });

        // InitImageView must run before InitViewPager, because the page listener created there
        // copies offset and bmpW when it is constructed.
        InitImageView();
        InitTextView();
        InitViewPager();
    }

    public List<ChengjiaoRecordBean> getChengjiaoRecordList()
    {
        return chengjiaoRecordEntities;
    }

    /**
     * Appends rather than replaces; MainHandler clears the list beforehand when a first page
     * arrives.
     */
    public void setChengjiaoRecordList(List<ChengjiaoRecordBean> chengjiaoRecordEntities)
    {
        this.chengjiaoRecordEntities.addAll(chengjiaoRecordEntities);
    }

    public List<ChengjiaoRecordBean> getChengjiaoRecordList2()
    {
        return chengjiaoRecordEntities2;
    }

    public void setChengjiaoRecordList2(List<ChengjiaoRecordBean> chengjiaoRecordEntities2)
    {
        this.chengjiaoRecordEntities2.addAll(chengjiaoRecordEntities2);
    }

    /**
     * Requests one page for the first tab from row beginRowNum. The outcome comes back to
     * MainHandler as what 0 on success or -1 on error.
     */
    private void getChengjiaoRecord(String status) // 获取成交记录
    {
        MessageBox.msgBox(this, "正在加载，请稍等...");
        final int requestRow = beginRowNum;// 应答带回请求时的起始行，换页或刷新后迟到的应答据此丢弃
        GetChengjiaoRecord getChengjiaoRecord = new GetChengjiaoRecord(new IHttpURLs()
        {
            @Override
            public void handleErrorInfo(String err)
            {
                // Posting through the handler moves the error onto the UI thread, where the list
                // views may be touched.
                Message msg = new Message();
                msg.what = -1;
                msg.getData().putString("err", err);
                handler.sendMessage(msg);// 消息发送
                
            }

            // Only the two-argument form posts anything; a callback through this one sends no
            // message to the handler.
            @Override
            public void despatch(Object result)
            {
                
            }

            @Override
            public void despatch(Object result, Object data)
            {
                Message msg = new Message();
                msg.what = 0;
                // Tags the answer with its start row so MainHandler can match it against the
                // current beginRowNum.
                msg.arg1 = requestRow;
                msg.getData().putString("returnMsg", result.toString()); // 服务器返回的数据
                // The handler reads this back as a List<ChengjiaoRecordBean>, so data must be such
                // a list.
                msg.getData().putSerializable("list", (Serializable) data); // 接口共享数据
                handler.sendMessage(msg); // 消息发送
                
            }
        });
        getChengjiaoRecord.sendGetChengjiaoRecord(Integer.toString(this.beginRowNum), this.reqCnt, status);
    }

    /**
     * Second-tab twin of getChengjiaoRecord, reporting as what 2 on success or -2 on error, so
     * MainHandler updates shouyiListView2 and its list.
     */
    private void getChengjiaoRecord2(String status)
    {
        MessageBox.msgBox(this, "正在加载，请稍等...");
        final int requestRow = beginRowNum;
        GetChengjiaoRecord getChengjiaoRecord = new GetChengjiaoRecord(new IHttpURLs()
        {
            @Override
            public void handleErrorInfo(String err)
            {
                Message msg = new Message();
                msg.what = -2;
                msg.getData().putString("err", err);
                handler.sendMessage(msg);// 消息发送
                
            }

            @Override
            public void despatch(Object result)
            {
                
            }

            @Override
            public void despatch(Object result, Object data)
            {
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = requestRow;
                msg.getData().putString("returnMsg", result.toString()); // 服务器返回的数据
                msg.getData().putSerializable("list", (Serializable) data); // 接口共享数据
                handler.sendMessage(msg); // 消息发送
                
            }
        });
        getChengjiaoRecord.sendGetChengjiaoRecord(Integer.toString(this.beginRowNum), this.reqCnt, status);
    }

    /**
     * 初始化控件
     */
    private void InitViewPager()
    {
        // Both pages inflate the same layout. Only the first page's list is wired here; the second
        // is set up each time it is selected.
        this.viewPager = (ViewPager) findViewById(R.id.vPager);
        views = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        view1 = inflater.inflate(R.layout.count_chengjiao_record_shouyi, null);
        view2 = inflater.inflate(R.layout.count_chengjiao_record_shouyi, null);
        // 项目实现接口回调
        shouyiListView = (XListView) view1.findViewById(R.id.shouyiListView);
        shouyiListView.setXListViewListener(this);
        // Load-more stays off until a first page of results has arrived and MainHandler turns it
        // on.
        shouyiListView.setPullLoadEnable(false);// 加载更多
        shouyiListViewAdapter = new ShouyiListViewAdapter();
        shouyiListView.setAdapter(shouyiListViewAdapter);

        this.views.add(view1);
        this.views.add(view2);

        this.viewPager.setAdapter(new MyViewPagerAdapter(views));
        this.viewPager.setCurrentItem(0);

        // 项目详情
        shouyiListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                // Positions 0 and 1 both open the first record; any other position p opens record
                // p - 1. For example, position 3 opens index 2.
                String productId = null;
                if (arg2 == 0)
                {
                    ChengjiaoRecordBean bean = getChengjiaoRecordList().get(arg2);
                    productId = bean.getProjectId();
                }
                else
                {
                    ChengjiaoRecordBean bean = getChengjiaoRecordList().get(arg2 - 1);
                    productId = bean.getProjectId();
                }
                Intent ShouyiDetail = new Intent(ChengjiaoRecordActivity.this, Count_Touzi_DetailActivity.class);
                ShouyiDetail.putExtra("ProductId", productId);
                startActivityForResult(ShouyiDetail, 0);
                
            }
        });
        // The listener is attached after setCurrentItem(0), so that initial positioning triggers
        // no reload.
        this.viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化头标
     */
    private void InitTextView()
    {
        // Tapping a title only moves the pager; loading happens in onPageSelected.
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
    }

    /**
     * 初始化动画
     */
    private void InitImageView()
    {
        imageView = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Screens 600 pixels or wider use the wider cursor drawable, so bmpW depends on the
        // device.
        if (screenW >= 600)
        {
            bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.blue_line_400).getWidth();// 获取图片宽度
        }
        else
        {
            bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.blue_line).getWidth();// 获取图片宽度
        }
        // Centres the cursor in the left half. For example, screenW 480 and bmpW 80 give (240 -
        // 80) / 2 = 80.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    // View传值
    private class MyListViewUI // 成交记录
    {
        private TextView projectName;
        private TextView successAmont;
        private TextView planIncomeTotal;
    }

    /**
     * Serves a fixed list of pre-inflated views. Each view is its own page key, which
     * isViewFromObject checks by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter
    {
        private List<View> mListViews;

        public MyViewPagerAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
            
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(mListViews.get(position));// 删除页卡
            
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        { // 这个方法用来实例化页卡
            // Returning the view itself as the key is what lets isViewFromObject match it with ==.
            container.addView(mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        @Override
        public int getCount()
        {
            return mListViews.size();// 返回页卡的数量
            
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
            
        }
    }

    /**
     * Slides the cursor to the chosen tab, recolours the titles and reloads that tab from its
     * first row.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        /**
         * Distance between the two cursor positions, equal to one half of the screen. With offset
         * 80 and bmpW 80, it is 80 * 2 + 80 = 240.
         */
        int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
        int two = one * 2;// 页卡1 -> 页卡3 偏移量

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {

        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {

        }

        @Override
        public void onPageSelected(int arg0)
        {
            // Animates from the old tab's x to the new one; for example, 0 to 1 moves from 0 to
            // 240. currIndex is updated right after, so the next slide starts from here.
            Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
            currIndex = arg0;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);

            imageView.startAnimation(animation);

            // onPageSelected runs after the pager has switched, so getCurrentItem already equals
            // arg0.
            if (viewPager.getCurrentItem() == 0)
            {
                textView1.setTextColor(getResources().getColor(R.color.chengjiaojilu_color));
                textView2.setTextColor(getResources().getColor(R.color.gray));
                // page is set before the request so the answer passes MainHandler's tab check.
                page = 1;
                shouyiListView = (XListView) view1.findViewById(R.id.shouyiListView);
                shouyiListView.setXListViewListener(ChengjiaoRecordActivity.this);
                shouyiListView.setPullLoadEnable(false);// 加载更多
                beginRowNum = 1;
                getChengjiaoRecord("01");
            }
            else
            {
                textView1.setTextColor(getResources().getColor(R.color.gray));
                textView2.setTextColor(getResources().getColor(R.color.chengjiaojilu_color));
                shouyiListView2 = (XListView) view2.findViewById(R.id.shouyiListView);
                // A new adapter is made on every selection of the second tab; it reads the shared
                // chengjiaoRecordEntities2, which the first page's answer clears.
                shouyiListViewAdapter2 = new ShouyiListViewAdapter2();
                shouyiListView2.setXListViewListener(ChengjiaoRecordActivity.this);
                shouyiListView2.setAdapter(shouyiListViewAdapter2);
                shouyiListView2.setPullLoadEnable(false);// 加载更多
                page = 2;
                beginRowNum = 1;
                getChengjiaoRecord2("02");

            }
        }
    }

    /**
     * 头标点击监听
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        private int index = 0;

        public MyOnClickListener(int i)
        {
            index = i;
            
        }

        @Override
        public void onClick(View v)
        {
            // Moving to a different page fires onPageSelected, which reloads that tab.
            viewPager.setCurrentItem(index);
            
        }
    }

    /**
     * Runs on the UI thread and applies request outcomes. Codes 0 and 2 are successes for tabs 1
     * and 2; -1 and -2 are their errors.
     */
    private class MainHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0: // 成交记录
                    // A late answer for the other tab or for a page since replaced is dropped.
                    if (page != 1 || msg.arg1 != beginRowNum)
                        break;
                    MessageBox.closemsgBox();
                    // The bundle returns a copy-free reference or a deserialized copy depending on
                    // the platform; either way it is read once and appended below.
                    List<ChengjiaoRecordBean> list = (List<ChengjiaoRecordBean>) msg.getData().getSerializable("list");
                    // A first-row answer replaces the tab's contents; later rows are appended.
                    if (beginRowNum == 1)
                    {
                        if (getChengjiaoRecordList().size() > 0)
                            getChengjiaoRecordList().clear();
                    }
                    // Advances the cursor for the next load-more. For example, 10 beans at row 1
                    // make the next request start at row 11.
                    beginRowNum += list.size();
                    shouyiListView.setPullLoadEnable(true);// 加载更多

                    // A page shorter than reqCnt marks the end. For example, 4 beans from row 11
                    // leave beginRowNum at 15 and stop load-more.
                    if (list.size() < Integer.parseInt(reqCnt)) // 查询不足10条表示没有数据了
                    {
                        shouyiListView.NoLoadMore();
                    }

                    setChengjiaoRecordList(list);
                    shouyiListViewAdapter.notifyDataSetChanged();
                    // returnMsg was stored with putString; reading it with getSerializable works
                    // because String is Serializable.
                    ToastHint.show(ChengjiaoRecordActivity.this, msg.getData().getSerializable("returnMsg").toString()); // 显示提示信息
                    shouyiListView.stopRefresh();// 停止刷新
                    shouyiListView.stopLoadMore();
                    break;
                case 2:
                    // Same stale-answer check as case 0, for the second tab.
                    if (page != 2 || msg.arg1 != beginRowNum)
                        break;
                    MessageBox.closemsgBox();
                    List<ChengjiaoRecordBean> list2 = (List<ChengjiaoRecordBean>) msg.getData().getSerializable("list");
                    
                    if (beginRowNum == 1)
                    {
                        if (getChengjiaoRecordList2().size() > 0)
                            getChengjiaoRecordList2().clear();
                    }
                    beginRowNum += list2.size();
                    shouyiListView2.setPullLoadEnable(true);// 加载更多

                    if (list2.size() < Integer.parseInt(reqCnt)) // 查询不足10条表示没有数据了
                    {
                        shouyiListView2.NoLoadMore();
                    }
                    setChengjiaoRecordList2(list2);
                    shouyiListViewAdapter2.notifyDataSetChanged();
                    ToastHint.show(ChengjiaoRecordActivity.this, msg.getData().getSerializable("returnMsg").toString()); // 显示提示信息
                    shouyiListView2.stopRefresh();// 停止刷新
                    shouyiListView2.stopLoadMore();
                    break;
                // Error codes carry no tab check or start row, so they act on the list they name
                // whatever tab is showing.
                case -1:

                    MessageBox.closemsgBox();
                    shouyiListView.stopRefresh();// 停止刷新
                    shouyiListView.stopLoadMore();
                    // Any error, including an empty result, turns off load-more for this list
                    // until a later success turns it on again.
                    shouyiListView.NoLoadMore();
                    shouyiListView.setPullLoadEnable(false);
                    String msgs = msg.getData().getString("err");
                    // The empty-result message is not toasted; it switches the list to the
                    // no_record background instead.
                    if (msgs.equals("查询数据为空"))
                    {
                        // As on tab 2, the placeholder is shown only for a first page.
                        if (beginRowNum == 1)
                        {
                            shouyiListView.setBackgroundResource(R.drawable.no_record);
                        }
                    }
                    else
                    {
                        ToastHint.show(ChengjiaoRecordActivity.this, msgs);
                    }
                    break;
                // Second-tab twin of case -1.
                case -2:

                    MessageBox.closemsgBox();
                    String msgs2 = msg.getData().getString("err");
                    shouyiListView2.stopRefresh();// 停止刷新
                    shouyiListView2.stopLoadMore();
                    shouyiListView2.NoLoadMore();
                    shouyiListView2.setPullLoadEnable(false);
                    if (msgs2.equals("查询数据为空"))
                    {
                        if (beginRowNum == 1)
                        {
                            shouyiListView2.setBackgroundResource(R.drawable.no_record);
                        }

                    }
                    else
                    {
                        ToastHint.show(ChengjiaoRecordActivity.this, msgs2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pull-to-refresh restarts the active tab from row 1, so its answer clears and refills the
     * list.
     */
    @Override
    public void onRefresh()
    {
        beginRowNum = 1;
        if (page == 1)
            getChengjiaoRecord("01");
        else
            getChengjiaoRecord2("02");

    }

    /**
     * 加载更多数据
     */
    @Override
    public void onLoadMore()
    {
        // Keeps beginRowNum, which MainHandler has already advanced past the rows shown.
        if (page == 1)
            getChengjiaoRecord("01");
        else
            getChengjiaoRecord2("02");
        
    }

    /**
     * Re-requests the active tab from the current beginRowNum without resetting it, so it loads
     * the next page much as onLoadMore does.
     */
    @Override
    public void onClick(View v)
    {
        if (page == 1)
            getChengjiaoRecord("01");
        else
            getChengjiaoRecord2("02");
        
    }

    /**
     * Renders the first tab's records by index into chengjiaoRecordEntities.
     */
    private class ShouyiListViewAdapter extends BaseAdapter
    {// 成交记录
        @Override
        public int getCount()
        {
            return getChengjiaoRecordList().size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position, not the bean; callers index the record list themselves.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            MyListViewUI holder;
            ChengjiaoRecordBean chengjiaoRecordBean = getChengjiaoRecordList().get(position);
            // Inflates a row only when none is recycled, caching its three text views in the tag
            // for reuse.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.count_chengjiao_record_shouyi_listview, null);
                holder = new MyListViewUI();
                holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
                holder.successAmont = (TextView) convertView.findViewById(R.id.successAmont);
                holder.planIncomeTotal = (TextView) convertView.findViewById(R.id.planIncomeTotal);
                convertView.setTag(holder);
            }
            else
            {
                holder = (MyListViewUI) convertView.getTag();
            }

            holder.projectName.setText(chengjiaoRecordBean.getProjectName());
            holder.successAmont.setText(chengjiaoRecordBean.getSuccessAmont());
            holder.planIncomeTotal.setText(chengjiaoRecordBean.getPlanIncomeTotal());
            return convertView;
        }
    }

    /**
     * Renders the second tab's records from chengjiaoRecordEntities2. It uses its own nested
     * holder class, which shadows the outer MyListViewUI.
     */
    private class ShouyiListViewAdapter2 extends BaseAdapter
    {
        // 成交记录
        @Override
        public int getCount()
        {
            return getChengjiaoRecordList2().size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The holder made here is used only when a new row is inflated; a recycled row
            // replaces it with the one in its tag.
            MyListViewUI holder = new MyListViewUI();
            ChengjiaoRecordBean chengjiaoRecordBean = getChengjiaoRecordList2().get(position);
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.count_chengjiao_record_shouyi_listview, null);

                holder.projectName = (TextView) convertView.findViewById(R.id.projectName);
                holder.successAmont = (TextView) convertView.findViewById(R.id.successAmont);
                holder.planIncomeTotal = (TextView) convertView.findViewById(R.id.planIncomeTotal);
                convertView.setTag(holder);
            }
            else
            {
                holder = (MyListViewUI) convertView.getTag();
            }

            holder.projectName.setText(chengjiaoRecordBean.getProjectName());
            holder.successAmont.setText(chengjiaoRecordBean.getSuccessAmont());
            holder.planIncomeTotal.setText(chengjiaoRecordBean.getPlanIncomeTotal());
            return convertView;
        }

        // View传值
        private class MyListViewUI // 成交记录
        {
            private TextView projectName;
            private TextView successAmont;
            private TextView planIncomeTotal;
        }

    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with the call in onPause so the analytics library can track the time this screen
        // is visible.
        MobclickAgent.onResume(this);

    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
}
