/*
 * Android screen that shows a news list under a looping four-page banner. onCreate wires both
 * views and then starts two worker threads: updateNoticeList fetches marker-delimited text and
 * parses it into rows, and fromHTML fetches the banner image URLs and idx values. Each thread
 * reports back through MHandler, so views change only on the main thread (message 1003 for an
 * empty fetch, 1004 for rows, Cons.Banner for images). A second handler advances the banner every
 * 5 seconds while isrunning is true. A back press needs a second press within 2 seconds to exit.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FocusnewsActivity extends Activity {
	private ListView tongzhi_listView;
	/**
	 * Each row holds seven strings in this order: idx, namex, pic, sj, biaoqian, liulanliang,
	 * laiyuan. The adapter reads indexes 0 to 5. Rows are added only in MHandler's 1004 case, on
	 * the main thread.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	private TongzhiAdapter tongzhiadapter;
	
	private Handler mHandler = null;
	
	/**
	 * These eight fields are written by fromHTML on a worker thread and read by MHandler and qhw1
	 * to qhw4. Until that fetch finishes they are empty, so a banner click before then passes an
	 * empty idx.
	 */
	public String picstr1 = "";
	public String picstr2 = "";
	public String picstr3 = "";
	public String picstr4 = "";
	public String idxstr1 = "";
	public String idxstr2 = "";
	public String idxstr3 = "";
	public String idxstr4 = "";
	
	private ViewGroup main;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	
	 /**
	  * Starts at 0, so the first back press always gives a gap far above 2000 ms and shows the
	  * toast instead of exiting.
	  */
	 private long exitTime = 0;//定义一个变量，来标识是否退出
	 
	 /**
	  * Cleared in onDestroy so the banner handler stops posting its next tick.
	  */
	 private boolean isrunning = true;
		/**
		 * Each tick moves one page forward and posts the next tick 5 s later. When the current
		 * item is 399, the last of the 400 virtual pages, no new tick is posted. Starting from
		 * page 200, that happens after 199 ticks.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				//轮播图每5秒翻到下一页
				if (viewPager.getCurrentItem() < 399) {

					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

					if(isrunning){
						handler.sendEmptyMessageDelayed(0, 5 * 1000);
					}
					
				}
				
			}
	 };
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.focusnews);
        
        tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
        
        // position indexes noticeList directly, because the adapter's getItem returns null. Only
        // column 0, the idx, is passed on to the detail screen.
        tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Intent intent = new Intent(FocusnewsActivity.this, Focusnews_contentActivity.class);
		        
		        Bundle bundle = new Bundle();
				bundle.putString("idx", noticeList.get(position)[0]);
				intent.putExtras(bundle);

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
								
			}        	
        });
        
        tongzhiadapter = new TongzhiAdapter(this);
    	tongzhi_listView.setAdapter(tongzhiadapter);
    	
    	//设置消息事件处理主Handler
		mHandler = new MHandler(this);
    	
    	// mHandler is created just above, before either thread starts, because both worker methods
    	// post to it.
    	Thread thread0= new Thread()
		{
			public void run()
			{
				updateNoticeList();
			}
		};
		thread0.start();
		
		// Page order matters: MHandler puts picstr1 into page 0, picstr2 into page 1, and so on.
		LayoutInflater inflater = getLayoutInflater();
        pageViews = new ArrayList<View>();
        
        pageViews.add(inflater.inflate(R.layout.guideh1_page
                , null));
        pageViews.add(inflater.inflate(R.layout.guideh2_page
                , null));
        pageViews.add(inflater.inflate(R.layout.guideh3_page
                , null));
        pageViews.add(inflater.inflate(R.layout.guideh4_page
                , null));
        
        viewPager = (ViewPager) findViewById(R.id.guidePics);
        viewPager.setAdapter(new GuidePageAdapter());
        // 4 * 50 = 200, the middle of the adapter's 400 positions, so the user can swipe about 200
        // pages either way. 200 % 4 = 0, so the first page shows first.
        viewPager.setCurrentItem(pageViews.size()*50);
        
        handler.sendEmptyMessageDelayed(0, 5 * 1000);
        
        Thread thread1= new Thread()
		{
			public void run()
			{
				fromHTML();
			}
		};
		thread1.start();
		
		mUpdateManager = new UpdateManager(this);
		//检查软件更新
		mUpdateManager.checkUpdateInfo();
		
		//【1】推送
	     // 注册第三方推送SDK初始化方法
	     PushManager.getInstance().initialize(FocusnewsActivity.this.getApplicationContext(), DemoPushService.class);
	     PushManager.getInstance().registerPushIntentService(FocusnewsActivity.this.getApplicationContext(), DemoIntentService.class);
	     //【1】结束
	     
	     //【2】图片缓存
	     DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

			// Memory cache gets 25% of the heap, and the disk cache holds at most 200 files or 10
			// MiB. The second defaultDisplayImageOptions call replaces the first, so memory and
			// disk caching apply. The worker results arrive as main-thread messages, which run
			// only after onCreate returns, so the loader is initialised before any displayImage
			// call.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.memoryCacheSizePercentage(25)
				.diskCacheFileCount(200)  //文件数量
				.diskCacheSize(10*1024*1024) // 10 MiB
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.defaultDisplayImageOptions(options) //上面创建的options
				.build();
			ImageLoader.getInstance().init(config);
			//【2】结束
	     
    }
    
    //更新列表
    public void updateNoticeList()
	{
    	
    	String noticeHtml = ""; //xml内容	
		// If the fetch throws, noticeHtml stays empty. Message 1003 is sent, but parsing still
		// runs, finds no record, and posts 1004 with an empty list, which leaves the list
		// unchanged.
		try {
			noticeHtml = Caiji.getHtml(Cons.domain + "admin/info/usr/cf17c5fe-3b4b-4081-a0d9-59efe1360402/code.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常

		// Only the text between {begin} and {end} is parsed for records.
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}","{end}");
		String noticeHtml_record = "";
		List<String[]> rows = new ArrayList<String[]>();
		
		noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}","{record-end}");
		// Each pass reads the first record block still left, splits it into its seven marked
		// fields, then trims the text. The loop ends once getFromTo finds no further record and
		// returns an empty string.
		while (noticeHtml_record.equals("") == false){					
			
			String[] oneStr = new String[]{MyStr.getFromTo(noticeHtml_record, "{idx-begin}","{idx-end}"), MyStr.getFromTo(noticeHtml_record, "{namex-begin}","{namex-end}"),
					MyStr.getFromTo(noticeHtml_record, "{pic-begin}","{pic-end}"), MyStr.getFromTo(noticeHtml_record, "{sj-begin}","{sj-end}"),
					MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}","{biaoqian-end}"), MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}","{liulanliang-end}"),
					MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}","{laiyuan-end}")};			
			// Collected on the worker thread; message 1004 adds them to noticeList on the main
			// thread and tells the adapter.
			rows.add(oneStr);
			if (noticeHtml.indexOf("{record-end}") != -1){ //判断是否中间
				// Cuts the text at the first {record-end} so the next getFromTo call reaches the
				// following record. When no marker is left, the text is emptied, which ends the
				// loop.
				noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}") + 10);  //将已经抓取的内容覆盖
			}else{
				noticeHtml = "";
			}		
			noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}","{record-end}");			
		}
		// The whole batch goes in one message, so the adapter is notified once rather than once
		// per row.
		Message msg = Message.obtain(); 
		msg.what = 1004;		
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}
        
    
    /**
     * Gives the list a fixed pixel height of rows times row height. For example, 12 rows at 250
     * gives 3000 px. The cast requires the list's parent to be a LinearLayout.
     */
    public void updateListviewHeight(int num,int everyHeight)
	{
		LinearLayout.LayoutParams linearParams =  (LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams(); 
        linearParams.height = num*everyHeight;  
        System.out.print(""+num*everyHeight+"-----"+num);
        tongzhi_listView.setLayoutParams(linearParams);
	}
    
    /**
     * For a first back press (key down, no repeat, more than 2 s since exitTime), shows a toast,
     * stores the time and returns false. A second press within 2 s, say 1.5 s later, finishes and
     * ends the process. A press after 3 s just shows the toast again. Other back events (key up,
     * repeats) return true without reaching super; all other keys go to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
     boolean flag = false;
     if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      if(event.getAction() == KeyEvent.ACTION_DOWN
        && event.getRepeatCount() == 0) {
       //处理按下返回键的方法
       
       if(System.currentTimeMillis()-exitTime>2000){//如果两次按下的时间差大于2秒，则不退出
    	    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
    	    exitTime = System.currentTimeMillis();//更新exitTime
    	    return flag;
    	}else{
    	    finish();
    	    System.exit(0);		
    	}
      }
       flag = true;
     }
     else
      return super.dispatchKeyEvent(event);
      return flag;
     }
    
    /**
     * Each of these click handlers opens one screen through Funca.jump; the View argument is not
     * used.
     */
    public void secretaryClk(View b)
	{
		Funca.jump(this,SecretaryActivity.class);
		
	}
    
    public void policyClk(View b)
	{		
		Funca.jump(this,PolicyActivity.class);		
	}
    
    public void serviceClk(View b)
	{		
		Funca.jump(this,ServiceActivity.class);		
	}
    
    public void respondClk(View b)
	{		
		Funca.jump(this,RespondActivity.class);		
	}
    
    public void mailboxClk(View b)
	{		
		Funca.jump(this,MailboxActivity.class);		
	}
    public void specialClk(View b)
	{		
    	Funca.jump(this,SpecialActivity.class);		
	}
    
    public void focusnews_contentClk(View b)
	{		
    	Funca.jump(this,Focusnews_contentActivity.class);		
	}
    
    public void focusnewsClk(View b)
	{		
    	Funca.jump(this,FocusnewsActivity.class);		
	}
    
    public void affairsClk(View b)
	{		
    	Funca.jump(this,AffairsActivity.class);		
	}
    
    public void myClk(View b)
	{		
    	Funca.jump(this,MyActivity.class);		
	}
    
    

/**
 * The row count comes straight from noticeList. getItem returns null and getItemId returns 0, so
 * callers must read rows from noticeList by position.
 */
public class TongzhiAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;

		public TongzhiAdapter(Context ctx) {
			mInflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			
			return noticeList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled convertView keeps its holder in the tag, so findViewById runs only when a row
		 * view is first inflated. Every field is then reset for the new position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			TongzhiViewHolder holder;
			if (convertView == null) {
				
				holder = new TongzhiViewHolder();
				convertView = mInflater.inflate(R.layout.focusnews_listitem, null);
				holder.namex = (TextView ) convertView.findViewById(R.id.namex);
				holder.pic = (ImageView ) convertView.findViewById(R.id.pic);
				holder.sj = (TextView ) convertView.findViewById(R.id.sj);
				holder.biaoqian = (TextView ) convertView.findViewById(R.id.biaoqian);
				holder.liulanliang = (TextView ) convertView.findViewById(R.id.liulanliang);
				
				convertView.setTag(holder);
			} else {
				holder = (TongzhiViewHolder) convertView.getTag();
			}
			
			holder.namex.setText(noticeList.get(position)[1]);	
			// The URL in column 2 is loaded through the cached ImageLoader set up in onCreate. A
			// recycled row simply receives the new row's URL.
			ImageLoader.getInstance().displayImage(noticeList.get(position)[2],holder.pic);  //ImageLoader 加载图片
			holder.sj.setText(noticeList.get(position)[3]);
			holder.biaoqian.setText(noticeList.get(position)[4]);
			holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);
			
			return convertView;
		}

	}
	public final class TongzhiViewHolder {		
		public TextView namex;
		public ImageView pic;
		public TextView sj;
		public TextView biaoqian;
		public TextView liulanliang;
	}

			
	/**
	 * Shows 400 virtual positions over the four inflated pages by taking position % 4. For
	 * example, position 203 gives 203 % 4 = 3, the fourth page.
	 */
	class GuidePageAdapter extends PagerAdapter {

		// 获得size
		public int getCount() {
			return pageViews.size() * 100;
		}

		// 销毁position位置的界面
		public void destroyItem(ViewGroup v, int position, Object arg2) {
			// Removing the view lets the same View object be added again later for another
			// position with the same remainder.
			v.removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		/**
		 * The page View itself is the key object, which is why isViewFromObject compares by
		 * identity.
		 */
		public Object instantiateItem(View v, int position) {
			((ViewPager) v).addView(pageViews.get(position % pageViews.size()));
			return pageViews.get(position % pageViews.size());
		}

		

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		
		}

		@Override
		public boolean isViewFromObject(View v, Object arg1) {
			return v == arg1;
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

	}
	  /**
	   * A tick that is already queued still runs once, but it then sees isrunning false and posts
	   * no further tick.
	   */
	  @Override
	protected void onDestroy() {
		super.onDestroy();
		isrunning = false;
	}
	  
	  /**
	   * Runs on thread1 and fills the picstr and idxstr fields from one fetch. Cons.Banner is
	   * posted only after all eight fields are set, so the handler sees the full set.
	   */
	  private void fromHTML()
		{	
			String noticeHtml = "";
			
			try {
				noticeHtml = Caiji.getHtml(Cons.domain_root + "admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");				
			} catch (Exception e) {
				e.printStackTrace();
			}

		

			picstr1=MyStr.getFromTo(noticeHtml, "{pic1-begin}","{pic1-end}");
			idxstr1=MyStr.getFromTo(noticeHtml, "{idx1-begin}","{idx1-end}");
			picstr2=MyStr.getFromTo(noticeHtml, "{pic2-begin}","{pic2-end}");
			idxstr2=MyStr.getFromTo(noticeHtml, "{idx2-begin}","{idx2-end}");
			picstr3=MyStr.getFromTo(noticeHtml, "{pic3-begin}","{pic3-end}");
			idxstr3=MyStr.getFromTo(noticeHtml, "{idx3-begin}","{idx3-end}");
			picstr4=MyStr.getFromTo(noticeHtml, "{pic4-begin}","{pic4-end}");
			idxstr4=MyStr.getFromTo(noticeHtml, "{idx4-begin}","{idx4-end}");
			
			
			
			// Message Cons.Banner loads the four banner images on the main thread once the fields above
			// are set.
			Message msg = Message.obtain(); 
			msg.what = Cons.Banner;		
			mHandler.sendMessage(msg);
		}
	  /**
	   * qhw1 to qhw4 work the same way: each opens the detail screen with its banner's idx, like a
	   * list row click.
	   */
	  public void qhw1(View b)
	  {		
			Intent intent = new Intent(this, Focusnews_contentActivity.class);
			
		    Bundle bundle = new Bundle();
			bundle.putString("idx", idxstr1);
			intent.putExtras(bundle);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
	  }
	  public void qhw2(View b)
	  {		
			Intent intent = new Intent(this, Focusnews_contentActivity.class);
			
		    Bundle bundle = new Bundle();
			bundle.putString("idx", idxstr2);
			intent.putExtras(bundle);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
	  }
	  public void qhw3(View b)
	  {		
			Intent intent = new Intent(this, Focusnews_contentActivity.class);
			
		    Bundle bundle = new Bundle();
			bundle.putString("idx", idxstr3);
			intent.putExtras(bundle);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
	  }
	  public void qhw4(View b)
	  {		
			Intent intent = new Intent(this, Focusnews_contentActivity.class);
			
		    Bundle bundle = new Bundle();
			bundle.putString("idx", idxstr4);
			intent.putExtras(bundle);

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 1);
	  }
	  
	   //检查更新类
	      private UpdateManager mUpdateManager;

		      //Handler
		      static class MHandler extends Handler {
		      /**
		       * Holds the activity weakly, so the handler does not keep a finished activity
		       * alive.
		       */
		      WeakReference <FocusnewsActivity> mActivity; 
		   
		      MHandler(FocusnewsActivity activity) { 
		       mActivity = new WeakReference <FocusnewsActivity>(activity); 
		      } 
		       
		      /**
		       * Drops the message when the activity has already been collected. Case 1004 appends
		       * rather than replaces, so running updateNoticeList again would add every row a
		       * second time. Case 1004 then sizes the list at 250 px per row. Case Cons.Banner
		       * loads picstr1 to picstr4 into the R.id.qht image of pages 0 to 3.
		       */
		      @Override 
		      public void handleMessage(Message msg) { 

		       FocusnewsActivity theActivity = mActivity.get(); 
		       if (theActivity == null) return;
		       switch(msg.what) {			       
			       case 1003://服务器异常
			    	   Funca.toast(theActivity, "网络慢,请等待!");
			    	   break;
			       case 1004:			    	   
			    	   // Runs on the main thread, after updateNoticeList has parsed every row.
			    	   theActivity.noticeList.addAll((List<String[]>) msg.obj);
			    	   theActivity.tongzhiadapter.notifyDataSetChanged();						
			    	   theActivity.updateListviewHeight(theActivity.noticeList.size(),250);
			    	   break;
			       case Cons.Banner:
							ImageView qht0iv=(ImageView) theActivity.pageViews.get(0).findViewById(R.id.qht);
							ImageLoader.getInstance().displayImage(theActivity.picstr1,qht0iv);  //ImageLoader 加载图片
							ImageView qhtiv1=(ImageView) theActivity.pageViews.get(1).findViewById(R.id.qht);
							ImageLoader.getInstance().displayImage(theActivity.picstr2,qhtiv1);  //ImageLoader 加载图片
							ImageView qhtiv2=(ImageView) theActivity.pageViews.get(2).findViewById(R.id.qht);
							ImageLoader.getInstance().displayImage(theActivity.picstr3,qhtiv2);  //ImageLoader 加载图片
							ImageView  qhtiv3=(ImageView) theActivity.pageViews.get(3).findViewById(R.id.qht);
							ImageLoader.getInstance().displayImage(theActivity.picstr4,qhtiv3);  //ImageLoader 加载图片
							
							break;
			       
		       }
		      } 
		      }
	
}
