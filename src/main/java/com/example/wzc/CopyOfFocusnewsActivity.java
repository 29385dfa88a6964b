/*
 * Shows a news list fetched from a server page, a four-page image banner that pages itself, and
 * buttons that open the app's other screens. Two worker threads started in onCreate fetch text and
 * cut it apart at brace markers: updateNoticeList builds the list rows and fromHTML fills the
 * banner fields. Both hand their results to MHandler, which applies them on the main thread.
 * Pull-to-refresh runs updateNoticeList again and prepends the next page's rows. The fields page,
 * refreshing, noticeList and the picstr/idxstr fields are shared between those threads and the UI
 * callbacks.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

import com.example.pulltorefreshtest.RefreshableView;
import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CopyOfFocusnewsActivity extends Activity {

	/**
	 * Created in onCreate, which calls checkUpdateInfo on it at once.
	 */
	private UpdateManager mUpdateManager;
	private Handler mHandler = null;
	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;
	/**
	 * Each row has seven strings in parse order: idx, namex, pic, sj, biaoqian, liulanliang,
	 * laiyuan. Index 0 is sent on click and the adapter shows indices 1 to 5. The list is changed
	 * only inside MHandler's 1004 case, on the main thread.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	/**
	 * These eight fields are written by fromHTML on a worker thread. The Banner message reads the
	 * picstr fields and qhw1 to qhw4 read the idxstr fields; until fromHTML has run, all of them
	 * are empty.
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
     * Any value of 0 or below, including this starting -1, sends the request with no page
     * parameter.
     */
    private int page = -1;
	public boolean refreshing = false;
	public int addIndex = 0;
	/**
	 * Time of the last back press that showed the exit toast; 0 makes the first press always show
	 * it.
	 */
	private long exitTime = 0;
	
	private boolean isrunning = true;
	
	RefreshableView refreshableView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		
	    setContentView(R.layout.focusnews);
	    tongzhi_listView =  (ListView)findViewById(R.id.tongzhi_listView_);
		// The click position indexes noticeList directly, so the adapter must show rows in list
		// order for the right idx to be sent.
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				Intent intent = new Intent(CopyOfFocusnewsActivity.this,Focusnews_contentActivity.class);  
			    Bundle bundle = new Bundle();  
			    bundle.putString("idx", noticeList.get(position)[0]);
			    intent.putExtras(bundle);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    startActivityForResult(intent,1);  
			}
		});
		tongzhiadapter = new TongzhiAdapter(this); 
		tongzhi_listView.setAdapter(tongzhiadapter);
		refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
		// This must be set before the threads below start, because both post their results through
		// mHandler.
		mHandler = new MHandler(this);
		// First load, made with page still -1, so it asks for the unnumbered page.
		new Thread(){
			public void run(){
				 updateNoticeList();
			}
		}.start();
		
		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>(); 
		 
			// Four pages; GuidePageAdapter maps every pager position onto one of these views by
			// position % 4.
			pageViews.add(inflater.inflate(R.layout.guideh1_page, null));
			pageViews.add(inflater.inflate(R.layout.guideh2_page, null));
			pageViews.add(inflater.inflate(R.layout.guideh3_page, null));
			pageViews.add(inflater.inflate(R.layout.guideh4_page, null));
      
        viewPager = (ViewPager) findViewById(R.id.guidePics);
        viewPager.setAdapter(new GuidePageAdapter());
        // Item 4*50 = 200 sits in the middle of the 400 items, so the user can swipe back about
        // 200 pages; 200 % 4 = 0 shows the first page.
        viewPager.setCurrentItem(pageViews.size()*50);
        // Starts the auto-advance loop; each tick of handler queues the next one.
        handler.sendEmptyMessageDelayed(0, 5000);
        new Thread(){
			public void run(){
				 fromHTML();
			}
		}.start();
        
        
        mUpdateManager = new UpdateManager(this);
        mUpdateManager.checkUpdateInfo(); 
        // Starts the push SDK with the application context, so the push service does not hold this
        // activity.
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
         //注册 DemoIntentService 的引用
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        
		

        refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
        	@Override
        	public void onRefresh() {
        		// Set before the thread starts so that xialatest, run after message 1004, knows to
        		// close the pull-to-refresh header.
        		refreshing = true;
        		new Thread(){
        			public void run(){
        				 updateNoticeList();
        			}
        		}.start();
        	}
        }, 0);
		
		
	}
	
	/**
	 * Runs on a worker thread from onCreate and from the refresh listener. It collects the page's
	 * records, and message 1004 puts them into noticeList and tells the adapter on the main
	 * thread.
	 */
	public void updateNoticeList(){
		String noticeHtml = "";
		try{
			// When page is above 0 it is appended as a query, e.g. page 3 gives "code.jsp?page=3";
			// otherwise the bare page is fetched.
			noticeHtml =Caiji.getHtml(Cons.domain + "admin/info/usr/" + "2e7a3da4-c2a6-4252-b712-b6d96fcaa2ef" + "/code.jsp" + ((page > 0) ? ("?page=" + page) : ""));
		}catch(Exception e){
			e.printStackTrace();
		}
		// After 1003 is posted, parsing still goes on and 1004 is still sent, so a refresh in
		// progress is finished even on failure.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		// Every later marker search runs only on the text taken between {begin} and {end}.
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		// The page value read from the response replaces the one used for the request, so the next
		// pull-to-refresh asks for whatever page the server named. A value below 1 turns
		// pull-to-refresh off below. A failed fetch names no page and changes neither.
		String pagenum = MyStr.getFromTo(noticeHtml, "{pagenum-begin}", "{pagenum-end}");
		if(!pagenum.equals("")){
			page = Func.stringtoint(pagenum);
			if(page<1){
				refreshableView.canRefreash = false;
			}
		}
		addIndex=0;
		List<String[]> rows = new ArrayList<String[]>();
		// addIndex counts the page's records and restarts at 0 on every call. Message 1004 puts
		// the page in front of the ones already listed, in the order the server sent them. The
		// loop ends once no "{record-begin}"/"{record-end}" pair is left in the remaining text.
		while(!noticeHtml_record.equals("")){
			// The order of these entries fixes the array indices that the adapter and the click
			// listener read.
			rows.add(new String[]{
					MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
					MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
					MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}"),
					MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
					MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}"),
					MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}", "{liulanliang-end}"),
					MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}", "{laiyuan-end}"),
				});
			// Drops the text up to the first "{record-end}" so that the next search finds the
			// following record; with no end marker left, the text is emptied and the loop ends.
			if(noticeHtml.indexOf("{record-end}") != -1){
				noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}") + 12 - 2);
			}else{
				noticeHtml = "";
			}
		noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		addIndex++;
		}
		// obtain() takes a message from the shared pool instead of allocating one per page.
		Message msg =Message.obtain();		
		msg.what=1004;
		msg.obj = rows;
		mHandler.sendMessage(msg);	
	}
	
	/**
	 * Forces the ListView height to num*everyHeight, e.g. 12 rows at 250 give 2500. The cast
	 * assumes the list's parent is a LinearLayout; other layout params throw ClassCastException.
	 */
	public void updateListviewHeight(int num,int everyHeight){
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)tongzhi_listView.getLayoutParams();
		linearParams.height = num*everyHeight;//控件的高强制设成num*everyHeight高
		System.out.print((num*everyHeight) + "-----"+num);
		tongzhi_listView.setLayoutParams(linearParams);
	}
	
	/**
	 * Runs after each 1004 message. It shows the row count and current page as a toast, and closes
	 * the refresh header only when a pull started this load, not on the first load.
	 */
	public void xialatest(){
		Funca.toast(this, noticeList.size() + "---" + page);
		if(refreshing){
			refreshing = false;
			refreshableView.finishRefreshing();
		}
	}
	
	
	
	 /**
	  * Back handling: a fresh ACTION_DOWN more than 2000 ms after the last toast shows the toast
	  * again and returns false. A second press within 2000 ms ends the activity and the process.
	  * For example, presses at 0 ms and 1500 ms exit, while a second press at 2500 ms only toasts
	  * again. Back key-ups and repeats are consumed with true. Other keys go to the default
	  * dispatch.
	  */
	 public boolean dispatchKeyEvent(KeyEvent event) {  
		 boolean ret=false;  
		    switch (event.getKeyCode()) {  
		    case KeyEvent.KEYCODE_BACK:  
						if (event.getAction() == KeyEvent.ACTION_DOWN&& event.getRepeatCount() == 0) { 
								 if ((System.currentTimeMillis() - exitTime) > 2000) {  
								        Toast.makeText(getApplicationContext(), "再按一次退出程序",Toast.LENGTH_SHORT).show();                                
								        exitTime = System.currentTimeMillis();   
								        return ret;
								    }else{
								         finish();
								         System.exit(0);
								    }
						}  
						ret=true;         
						break;  
		    default:  
		      ret = super.dispatchKeyEvent(event);           
		    }         
		    return ret;         
		}
	
	
	
	
	/**
	 * The View parameter gives these methods the signature that layout onClick handlers need; each
	 * opens one screen through Funca.jump.
	 */
	public void secretaryClk(View v) {
		Funca.jump(this,SecretaryActivity.class);
    }
	public void policyClk(View v) {
		Funca.jump(this,PolicyActivity.class);
    }
	public void serviceClk(View v) {
		Funca.jump(this,ServiceActivity.class);
    }
	public void respondClk(View v) {
		Funca.jump(this,RespondActivity.class);
    }
	public void mailboxClk(View v) {
		Funca.jump(this,MailboxActivity.class);
    }
	public void specialClk(View v) {
		Funca.jump(this,SpecialActivity.class);
    }
	public void focusnews_contentClk(View v) {
		Funca.jump(this,Focusnews_contentActivity.class);
    }
	/**
	 * Opens this same activity class again.
	 */
	public void focusnewsClk(View v) {
		Funca.jump(this,CopyOfFocusnewsActivity.class);
    }
	public void affairsClk(View v) {
		Funca.jump(this,AffairsActivity.class);
    }
	public void myClk(View v) {
		Funca.jump(this,MyActivity.class);
    }
	
	 //定义一个Handler，使图片能够动态更换  
    private Handler handler = new Handler() {  
        public void handleMessage(Message msg) {  
           // Auto-advance goes one page every 5 s and stops at item 399, the last of the pager's
           // 400 for four pages, so from item 200 it runs about 200 steps (roughly 17 minutes).
           // Rescheduling also stops once onDestroy clears isrunning.
           if (viewPager.getCurrentItem()<399) {  
        	   viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        	   if(isrunning)
        	   handler.sendEmptyMessageDelayed(0, 5000);  
           }  
        }  
    }; 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A tick already queued still runs once and advances the page, but it no longer queues
		// another one.
		isrunning = false;
	}
	/**
	 * Reports 100 times the page count (400) so the banner seems to loop; each position reuses
	 * pageViews.get(position % 4), e.g. position 201 shows the second page.
	 */
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size()*100;
		}
  
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
		 return arg0 ==arg1;
		}
  
		@Override
		public int getItemPosition(Object object) {
		 return super.getItemPosition(object);
		}
  
		@Override
		public void destroyItem(ViewGroup container, int position,
		  Object object) {
		 // The four views are shared across all 400 positions, so each must leave the container
		 // here before the pager can add it again at another position.
		 container.removeView((View) object);
		}
		  
		@Override
		public Object instantiateItem(View container, int position) {
		 ((ViewPager) container).addView(pageViews.get(position%pageViews.size()));
		 return pageViews.get(position%pageViews.size());
		}
  
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
  
		}
  
		@Override
		public Parcelable saveState() {
		 // No pager state is saved, so after recreation the position comes only from the
		 // setCurrentItem call in onCreate.
		 return null;
		}
  
		@Override
		public void startUpdate(View arg0) {
  
		}
  
		@Override
		public void finishUpdate(View arg0) {
  
		}
  
	}
	
	/**
	 * Caches one row's child views so findViewById runs only when a row is first inflated.
	 */
	public final class TongzhiViewHolder{
		public TextView namex;
		public ImageView pic;
		public TextView sj;
		public TextView biaoqian;
		public TextView liulanliang;
	}
		public class TongzhiAdapter extends BaseAdapter{
	 		private LayoutInflater mInflater;	 		 
	 		public TongzhiAdapter(Context context){  
	 	            this.mInflater = LayoutInflater.from(context);  
	 	       }
			@Override
			public int getCount() {
				// Row count comes straight from noticeList; that list is changed only on the main
				// thread, just before notifyDataSetChanged.
				return noticeList.size();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TongzhiViewHolder holder = null;
				// A new row is inflated and given a holder tag only when there is no recycled
				// view; recycled rows get their holder back from the tag.
				if (convertView==null) {  
					holder=new TongzhiViewHolder();
	                convertView = mInflater.inflate(R.layout.focusnews_listitem, null);
	                holder.namex = (TextView)convertView.findViewById(R.id.namex);
	                holder.sj = (TextView)convertView.findViewById(R.id.sj);
	                holder.biaoqian = (TextView)convertView.findViewById(R.id.biaoqian);
	                holder.liulanliang = (TextView)convertView.findViewById(R.id.liulanliang);

	                holder.pic=(ImageView)convertView.findViewById(R.id.pic);


	                convertView.setTag(holder);

	            }else {
	                holder = (TongzhiViewHolder)convertView.getTag();
	            }
	            holder.namex.setText(noticeList.get(position)[1]);

	            // A new download starts on every bind; the callback sets the image only while the
	            // recycled holder still shows this picture's row.
	            final String pic = noticeList.get(position)[2];
	            DownImage downImage=new DownImage(pic);
	            final TongzhiViewHolder holder1=holder;
	            // The tag is set before the download starts, so the callback compares against this
	            // row's URL even if the download finishes at once.
	            holder.pic.setTag(pic);
	            downImage.loadImage(new ImageCallBack() {

					@Override
					public void getDrawable(Drawable drawable) {
						if (pic.equals(holder1.pic.getTag()))
							holder1.pic.setImageDrawable(drawable);
						
					}
				});
		    	
	            holder.sj.setText(noticeList.get(position)[3]);
	            holder.biaoqian.setText(noticeList.get(position)[4]);
	            // The view count from index 5 is shown with a fixed text prefix.
	            holder.liulanliang.setText("阅读" + noticeList.get(position)[5]);

				return convertView;
			} 
	 	}  
		
	   /**
	    * Holds the activity only weakly so that queued messages do not keep it alive. Each
	    * instance has its own mHandler.
	    */
	   static class MHandler extends Handler {  
	        WeakReference<CopyOfFocusnewsActivity> mActivity;  
	  
	        MHandler(CopyOfFocusnewsActivity activity) {  
	            mActivity = new WeakReference<CopyOfFocusnewsActivity>(activity);  
	        }  
	  
	        @Override
			public void handleMessage(Message msg) {
	            // get() returns null after the activity has been collected.
	            CopyOfFocusnewsActivity theActivity = mActivity.get();  
	            // Messages that arrive after the activity is gone are dropped.
	            if (theActivity == null) return;
				switch(msg.what){
				
				// Posted when the fetch returned an empty response; shows a wait message.
				case 1003://服务器异常
					Funca.toast(theActivity, "网络慢,请等待!");
					break;
				case 1004:
					// Runs on the main thread, so this is where the rows the worker thread parsed
					// join the list and the ListView learns about them.
					theActivity.noticeList.addAll(0, (List<String[]>) msg.obj);
					theActivity.tongzhiadapter.notifyDataSetChanged();
					// Resizes the list to 250 pixels per row so that every row fits in the fixed
					// height.
					theActivity.updateListviewHeight(theActivity.noticeList.size(),250);
					theActivity.xialatest();
					break;
				// Loads banner images picstr1 to picstr4 into the qht ImageView of pages 0 to 3 in
				// order. Each page keeps the same view, so the callbacks set the image without a
				// tag check.
				case Cons.Banner:
					final ImageView qht0iv = (ImageView)theActivity.pageViews.get(0).findViewById(R.id.qht);
		            DownImage downImage=new DownImage(theActivity.picstr1);
		            downImage.loadImage(new ImageCallBack() {
						public void getDrawable(Drawable drawable) {
							qht0iv.setImageDrawable(drawable);
						}
					});
		            
		            final ImageView qht1iv = (ImageView)theActivity.pageViews.get(1).findViewById(R.id.qht);
		            DownImage downImage1=new DownImage(theActivity.picstr2);
		            downImage1.loadImage(new ImageCallBack() {
						public void getDrawable(Drawable drawable) {
							qht1iv.setImageDrawable(drawable);
						}
					});
		            
		            final ImageView qht2iv = (ImageView)theActivity.pageViews.get(2).findViewById(R.id.qht);
		            DownImage downImage2=new DownImage(theActivity.picstr3);
		            downImage2.loadImage(new ImageCallBack() {
						public void getDrawable(Drawable drawable) {
							qht2iv.setImageDrawable(drawable);
						}
					});
		            
		            final ImageView qht3iv = (ImageView)theActivity.pageViews.get(3).findViewById(R.id.qht);
		            DownImage downImage3=new DownImage(theActivity.picstr4);
		            downImage3.loadImage(new ImageCallBack() {
						public void getDrawable(Drawable drawable) {
							qht3iv.setImageDrawable(drawable);
						}
					});
					break;
				}
			}  
		}
		
		/**
		 * Runs on a worker thread. It reads four picture/idx pairs from a second server page, then
		 * hands off to the main thread through message Cons.Banner so the pager images are set on the UI
		 * thread.
		 */
		private void fromHTML(){
			String noticeHtml = "";
				try{
					// Uses Cons.domain_root, while the list page uses Cons.domain. If the fetch
					// fails, noticeHtml stays empty, all eight fields are set from empty text, and
					// the Banner message is still sent.
					noticeHtml = Caiji.getHtml(Cons.domain_root + "admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");
				}catch(Exception e){
					e.printStackTrace();
				}
				
				
				// Pair n gives the image URL and the target idx for banner page n.
				picstr1 =MyStr.getFromTo(noticeHtml, "{pic1-begin}", "{pic1-end}");
				idxstr1 =MyStr.getFromTo(noticeHtml, "{idx1-begin}", "{idx1-end}");
				
				picstr2 =MyStr.getFromTo(noticeHtml, "{pic2-begin}", "{pic2-end}");
				idxstr2 =MyStr.getFromTo(noticeHtml, "{idx2-begin}", "{idx2-end}");
				
				picstr3 =MyStr.getFromTo(noticeHtml, "{pic3-begin}", "{pic3-end}");
				idxstr3 =MyStr.getFromTo(noticeHtml, "{idx3-begin}", "{idx3-end}");

				
				picstr4 =MyStr.getFromTo(noticeHtml, "{pic4-begin}", "{pic4-end}");
				idxstr4 =MyStr.getFromTo(noticeHtml, "{idx4-begin}", "{idx4-end}");

				Message msg =Message.obtain();		
				msg.what=Cons.Banner;
				mHandler.sendMessage(msg);
	
	    }
		
		/**
		 * Each of qhw1 to qhw4 opens the content screen for the idx of banner page 1 to 4, the
		 * same way a list row click does. Before fromHTML has run, the idx sent is empty.
		 */
		public void qhw1(View v) {
			Intent intent = new Intent(this,Focusnews_contentActivity.class);  
		    Bundle bundle = new Bundle();  
		    bundle.putString("idx", idxstr1);
		    intent.putExtras(bundle);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivityForResult(intent,1);  
		}
		public void qhw2(View v) {
			Intent intent = new Intent(this,Focusnews_contentActivity.class);  
		    Bundle bundle = new Bundle();  
		    bundle.putString("idx", idxstr2);
		    intent.putExtras(bundle);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivityForResult(intent,1);  
		}
		public void qhw3(View v) {
			Intent intent = new Intent(this,Focusnews_contentActivity.class);  
		    Bundle bundle = new Bundle();  
		    bundle.putString("idx", idxstr3);
		    intent.putExtras(bundle);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivityForResult(intent,1);  
		}
		public void qhw4(View v) {
			Intent intent = new Intent(this,Focusnews_contentActivity.class);  
		    Bundle bundle = new Bundle();  
		    bundle.putString("idx", idxstr4);
		    intent.putExtras(bundle);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivityForResult(intent,1);  
		}

}
