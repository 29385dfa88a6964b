/*
 * Shows a list of notices under an auto-advancing four-page image carousel, with click handlers
 * that open the app's other screens. onCreate wires the list and its adapter, then starts two
 * worker threads: one fetches and parses notice records, the other fetches the carousel image
 * links and target idx values. Both hand their results to the main thread through MHandler, which
 * either fills noticeList and redraws the list or loads the four images into the pre-inflated
 * pages. A separate handler steps the ViewPager every five seconds, and tapping a notice or a
 * carousel page opens Focusnews_contentActivity with that item's idx.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PolicyActivity extends Activity {
	
    /**
     * Set in onCreate, one for each instance, so the worker threads post to the instance that
     * started them.
     */
    private Handler mHandler = null;
    private TongzhiAdapter tongzhiadapter;
	/**
	 * Rows as parsed by updateNoticeList: [0] idx, [1] namex, [2] pic link, [3] sj, [4] biaoqian,
	 * [5] liulanliang, [6] laiyuan. Only message 1004 appends to it, on the main thread.
	 */
	public List<String[]> noticeList =new ArrayList<String[]>();
	private ListView tongzhi_listView;
	private ViewPager viewPager; // 引导页
	/**
	 * Carousel image links for pages 0 to 3, written by fromHTML on its worker thread before it
	 * posts Cons.Banner; they stay empty until then.
	 */
	public String picstr1="";
	public String picstr2="";
	public String picstr3="";
	public String picstr4="";
	/**
	 * Target idx for each carousel page, passed on by qhw1 to qhw4; empty until fromHTML has run.
	 */
	public String idxstr1="";
	public String idxstr2="";
	public String idxstr3="";
	public String idxstr4="";
	/**
	 * The four inflated carousel pages; GuidePageAdapter maps its 400 positions onto these by
	 * modulo.
	 */
	private ArrayList<View> pageViews; // 引导页集合
	private ViewGroup main; // 启动页
	/**
	 * Time of the last first Back press, so dispatchKeyEvent can require a second press within
	 * 2000 ms.
	 */
	private long exitTime = 0;
	/**
	 * Cleared in onDestroy so the carousel handler stops rescheduling itself.
	 */
	private boolean isrunning=true;
	/**
	 * Advances the carousel one page every 5000 ms, stopping once the current item reaches 399 or
	 * isrunning is cleared.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The adapter reports 400 positions and the pager starts at 200, so at 5 s per page
			// the carousel takes 199 steps, about 16.6 minutes, and then stops at 399.
			if(viewPager.getCurrentItem()<399){
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				// A message already queued when onDestroy runs still fires once and advances the
				// page, but it posts no further one.
				if(isrunning==true){
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
		
		tongzhi_listView = (ListView) findViewById (R.id.tongzhi_listView_);
		
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	    		// The position indexes noticeList directly because getCount is its size; getItem
	    		// returns null, so the row data is read here rather than through the parent.
	    		Intent aboutIntent = new Intent(PolicyActivity.this,Focusnews_contentActivity.class);  
	    		Bundle bundle = new Bundle();  
	    		bundle.putString("idx", noticeList.get(position)[0]);
	    		aboutIntent.putExtras(bundle);	   
				aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(aboutIntent, 1);
			}
		});
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);
	
		
		
        // Created before either worker thread starts, since both post their results through
        // mHandler.
        mHandler = new MHandler(this);
		new Thread() {
			public void run() {
				
				updateNoticeList();				
				
			}
		}.start();		
		
		
		// 初始化引导页视图列表
		LayoutInflater inflater = getLayoutInflater();		
		pageViews = new ArrayList<View>();
		
		pageViews.add(inflater.inflate(R.layout.guideh1_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh2_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh3_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh4_page, null));
		// 绑定适配器
		viewPager = (ViewPager) findViewById(R.id.guidePics);		
		viewPager.setAdapter(new GuidePageAdapter());
		// Starting at 4*50 = 200, the middle of the 400 positions, leaves room to swipe back; 200
		// % 4 = 0 shows the first page.
		viewPager.setCurrentItem(pageViews.size()*50);
		handler.sendEmptyMessageDelayed(0, 5000); // 开启循环播放图片任务
		
		
		new Thread() {
			public void run() {

				// Runs independently of the notice thread, so the two results can arrive in either
				// order; they touch different views.
				fromHTML();				
			}
		}.start();
				

	}
	/**
	 * Runs on a worker thread and collects the rows; message 1004 adds them to noticeList, which
	 * the adapter reads, on the main thread.
	 */
	public void updateNoticeList(){
		// Starts empty so that a failed fetch still leaves a string the parsing below can run on.
		String noticeHtml ="";
        try {
    		noticeHtml =Caiji.getHtml(Cons.domain+"admin/info/usr/eaf5a04b-becc-4bc6-86ac-e495fe75dad5/code.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posting 1003 does not return: parsing goes on, and message 1004 is still sent
		// afterwards.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
				
		// Narrows the reply to the part between {begin} and {end} before records are searched.
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		String noticeHtml_record =MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		List<String[]> rows = new ArrayList<String[]>();
		// Each pass reads one {record-begin}…{record-end} block into a seven-field row; the loop
		// ends when getFromTo finds no further block and yields an empty string.
		while(!noticeHtml_record.equals("")){
			String[] record = {
					MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}")
					,MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}")
					,MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}")
					,MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}")
					,MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}")
					,MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}", "{liulanliang-end}")
					,MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}", "{laiyuan-end}")
			};
			rows.add(record);
			// Trims the remaining text so the next getFromTo starts after the record just read;
			// with no marker left, emptying the text ends the loop.
			if(noticeHtml.indexOf("{record-end}")!=-1){
				noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);				
			}else{
				noticeHtml = "";
			}
			noticeHtml_record =MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		}	
			
		// Rows are built in a local list and handed over whole, so noticeList is only changed on
		// the main thread, where the adapter reads it.
		Message msg = Message.obtain();
		msg.what = 1004;
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}
	/**
	 * Holds the activity weakly so queued messages do not keep a finished screen alive; a
	 * message that finds it collected is dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<PolicyActivity> mActivity;
		MHandler(PolicyActivity activity) {
			mActivity = new WeakReference<PolicyActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			PolicyActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch(msg.what){
			case 1003://服务器异常
				Funca.toast(theActivity, "网络慢,请等待!");
				break;
			case 1004:
				// Appends rather than replaces, so each delivered batch adds to the list. The
				// height is then recomputed, because updateListviewHeight fixes it to the row
				// count times 250.
				theActivity.noticeList.addAll((List<String[]>) msg.obj);
				theActivity.tongzhiadapter.notifyDataSetChanged();
				theActivity.updateListviewHeight(theActivity.noticeList.size(),250);			
				break;
			// Arrives after fromHTML has written the four picstr fields; page i (0 to 3) gets
			// picstr i+1 in its qht image view.
			case Cons.Banner:
				ImageView qht0iv = ((ImageView)(theActivity.pageViews.get(0).findViewById(R.id.qht)));
				ImageLoader.getInstance().displayImage(theActivity.picstr1, qht0iv);
				ImageView qht1iv = ((ImageView)(theActivity.pageViews.get(1).findViewById(R.id.qht)));
				ImageLoader.getInstance().displayImage(theActivity.picstr2, qht1iv);
				ImageView qht2iv = ((ImageView)(theActivity.pageViews.get(2).findViewById(R.id.qht)));
				ImageLoader.getInstance().displayImage(theActivity.picstr3, qht2iv);
				ImageView qht3iv = ((ImageView)(theActivity.pageViews.get(3).findViewById(R.id.qht)));
				ImageLoader.getInstance().displayImage(theActivity.picstr4, qht3iv);
				break;
			default:
				break;
			}
			
		}	
		
	}
	
	
	/**
	 * Caches a row's views in that row's tag so recycled rows skip findViewById.
	 */
	public final class TongzhiViewHolder {
	    public TextView namex;
	    public ImageView pic;   
	    public TextView sj;  
	    public TextView biaoqian;	
	    public TextView liulanliang;	
	}
	
	/**
	 * Backs tongzhi_listView directly with noticeList; getCount follows the list's size, so
	 * notifyDataSetChanged after an append shows the new rows.
	 */
	public class TongzhiAdapter extends BaseAdapter {
		 
		 private LayoutInflater mInflater;
		 public TongzhiAdapter(Context context) {
		  this.mInflater = LayoutInflater.from(context);
		 }
		
		 public int getCount() {
		  return noticeList.size();
		 }
		 public Object getItem(int arg0) {
		  return null;
		 }
		
		 public long getItemId(int arg0) {
		  return 0;
		 }
		
		 /**
		  * ListView Item设置
		  */
		 public View getView(int position, View convertView, ViewGroup parent) {
			 // 自定义视图
			 TongzhiViewHolder holder = null;
			 // A null convertView means no recycled row is available, so one is inflated and its
			 // holder stored as the tag; otherwise the holder in the tag is reused.
			 if (convertView == null) {
			
			  holder = new TongzhiViewHolder();  
			  
			  convertView = mInflater.inflate(R.layout.policy_listitem, null);
			  holder.namex = (TextView)convertView.findViewById(R.id.namex);
			  holder.pic = (ImageView)convertView.findViewById(R.id.pic);
			  holder.sj = (TextView)convertView.findViewById(R.id.sj);
			  holder.biaoqian = (TextView)convertView.findViewById(R.id.biaoqian);
			  holder.liulanliang = (TextView)convertView.findViewById(R.id.liulanliang);
			  
			 
			  convertView.setTag(holder);
			  
			 }else {
			
			  holder = (TongzhiViewHolder)convertView.getTag();
			 }
			
			 // 设置文字和图片
			 holder.namex.setText(noticeList.get(position)[1]);
			 // Loads the row's pic link (field 2) through the shared ImageLoader.
			 ImageLoader.getInstance().displayImage(noticeList.get(position)[2], holder.pic);
			 
			 holder.sj.setText(noticeList.get(position)[3]);
			 holder.biaoqian.setText(noticeList.get(position)[4]);
			 holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);
			
			 return convertView;
		 }
	}
	
	/**
	 * Sets the list's height to num*everyHeight pixels; for example, 8 rows at 250 gives 2000. The
	 * cast requires the list's parent to be a LinearLayout.
	 */
	public void updateListviewHeight(int num,int everyHeight){

		  LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams(); 
		  linearParams.height = everyHeight*num;
		  System.out.print(everyHeight*num+"-----"+num);
		  tongzhi_listView.setLayoutParams(linearParams); 
	}
	
    /**
     * Back needs two presses within 2000 ms: the first shows a hint and records exitTime, and the
     * second finishes and ends the process. All other keys go to the default dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean dispatch = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Only the initial down event counts, so a held Back or its up event does not act as a
			// second press.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(getApplicationContext(), "再按一次退出程序", 0)
							.show();
					exitTime = System.currentTimeMillis();
					return false;
				} else {					
					finish();
			         System.exit(0);
				}
				dispatch = true;
			}

		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;

	}
    
    
    /**
     * Presents the four pages as 400 positions so the carousel can keep stepping forward; position
     * p shows page p % 4, so 201 shows page 1.
     */
    class GuidePageAdapter extends PagerAdapter {

		public int getCount() {
			return pageViews.size()*100;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		public int getItemPosition(Object object)   
		{     
			return super.getItemPosition(object);
		}

		/**
		 * Removes the view that instantiateItem added for this position.
		 */
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
	
		/**
		 * Returns the page view itself as the key, which isViewFromObject matches by identity.
		 */
		public Object instantiateItem(View arg0, int arg1){
			((ViewPager) arg0).addView(pageViews.get(arg1 % pageViews.size()));
			return pageViews.get(arg1 % pageViews.size());
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

		public void finishUpdate(View arg0) {
		}

	}
    
	/**
	 * Click handlers that take a View and each open another screen through Funca.jump; policyClk
	 * opens this same activity.
	 */
	public void secretaryClk(View v) {
        Funca.jump(this, SecretaryActivity.class);
	}	
	public void policyClk(View v) {
        Funca.jump(this, PolicyActivity.class);
	}
	public void serviceClk(View v) {
        Funca.jump(this, ServiceActivity.class);
	}	
	public void respondClk(View v) {
        Funca.jump(this, RespondActivity.class);
	}		
	public void mailboxClk(View v) {
        Funca.jump(this, MailboxActivity.class);
	}	
	public void specialClk(View v) {
        Funca.jump(this, SpecialActivity.class);
	}	
	public void focusnewsClk(View v) {
        Funca.jump(this, FocusnewsActivity.class);
	}
	public void affairsClk(View v) {
        Funca.jump(this, AffairsActivity.class);
	}
	public void myClk(View v) {
        Funca.jump(this, MyActivity.class);
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel handler from posting again. The worker threads keep running, but
		// their results go through MHandler's weak reference.
		isrunning=false;
	}

    /**
     * Worker-thread fetch of carousel image links and target idx values, delivered to the UI as
     * message Cons.Banner.
     */
    private void fromHTML() {
		String noticeHtml = "";
		try {
			// Uses Cons.domain_root, while the notice fetch uses Cons.domain.
			noticeHtml =Caiji.getHtml(Cons.domain_root+"admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Written here on the worker thread and read on the main thread only after Cons.Banner
		// arrives; a failed fetch leaves noticeHtml empty for these lookups.
		picstr1 = MyStr.getFromTo(noticeHtml, "{pic1-begin}", "{pic1-end}");
		idxstr1 = MyStr.getFromTo(noticeHtml, "{idx1-begin}", "{idx1-end}");
		picstr2 = MyStr.getFromTo(noticeHtml, "{pic2-begin}", "{pic2-end}");
		idxstr2 = MyStr.getFromTo(noticeHtml, "{idx2-begin}", "{idx2-end}");
		picstr3 = MyStr.getFromTo(noticeHtml, "{pic3-begin}", "{pic3-end}");
		idxstr3 = MyStr.getFromTo(noticeHtml, "{idx3-begin}", "{idx3-end}");
		picstr4 = MyStr.getFromTo(noticeHtml, "{pic4-begin}", "{pic4-end}");
		idxstr4 = MyStr.getFromTo(noticeHtml, "{idx4-begin}", "{idx4-end}");
		
		Message msg = Message.obtain();
		msg.what = Cons.Banner;
		mHandler.sendMessage(msg);		
	}
	
	
	/**
	 * Carousel page taps: qhwN opens Focusnews_contentActivity with idxstrN, the same way a notice
	 * row does, so it passes an empty idx if fromHTML has not finished.
	 */
	public void qhw1(View v) {
		Intent aboutIntent = new Intent(this,Focusnews_contentActivity.class);  
		Bundle bundle = new Bundle();  
		bundle.putString("idx", idxstr1);
		aboutIntent.putExtras(bundle);	   
		aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(aboutIntent, 1);
	}
	public void qhw2(View v) {
		Intent aboutIntent = new Intent(this,Focusnews_contentActivity.class);  
		Bundle bundle = new Bundle();  
		bundle.putString("idx", idxstr2);
		aboutIntent.putExtras(bundle);	   
		aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(aboutIntent, 1);
	}
	public void qhw3(View v) {
		Intent aboutIntent = new Intent(this,Focusnews_contentActivity.class);  
		Bundle bundle = new Bundle();  
		bundle.putString("idx", idxstr3);
		aboutIntent.putExtras(bundle);	   
		aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(aboutIntent, 1);
	}
	public void qhw4(View v) {
		Intent aboutIntent = new Intent(this,Focusnews_contentActivity.class);  
		Bundle bundle = new Bundle();  
		bundle.putString("idx", idxstr4);
		aboutIntent.putExtras(bundle);	   
		aboutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(aboutIntent, 1);
	}	
}
