/*
 * Shows a screen with an auto-advancing picture carousel above a list of notices, both filled from
 * tagged text fetched over the network. onCreate wires up the list and carousel, creates the
 * weakly-referencing MHandler, then starts two background threads. updateNoticeList parses records
 * into String arrays, and fromHTML pulls four picture addresses and ids. Each thread posts a
 * message that MHandler applies on the UI thread. A second handler moves the carousel on every
 * five seconds until onDestroy clears isrunning. Tapping a row or a carousel page opens
 * Focusnews_contentActivity with an "idx" extra; the other click methods jump to other screens.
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

public class RespondActivity extends Activity {

	 private ViewPager viewPager;
	 private ViewGroup main; 
	 /**
	  * The four guide pages inflated in onCreate; the carousel reuses these same View objects for
	  * every adapter position.
	  */
	 private ArrayList<View> pageViews;
	 /**
	  * Assigned in onCreate before either worker thread starts, since both threads post to it.
	  */
	 private Handler mHandler = null;
	 
	 /**
	  * Presents the four pages as a long strip of positions, so the carousel can be swiped a long
	  * way in either direction before reaching an end.
	  */
	 class GuidePageAdapter extends PagerAdapter {
	        public int getCount() {
		            // Example: 4 pages give 400 positions, numbered 0 to 399.
		            return pageViews.size() * 100;
		        }
	        public boolean isViewFromObject(View arg0, Object arg1) {
		            return arg0 == arg1;
		        }
	        public int getItemPosition(Object object) {
		            return super.getItemPosition(object);
		        }
	        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		        	arg0.removeView((View) arg2);
		        }
	        /**
	         * Maps a position onto one of the four shared views by remainder. For example,
	         * position 201 gives 201 % 4 = 1, the second page. The view itself is the key object,
	         * which isViewFromObject compares by identity.
	         */
	        public Object instantiateItem(View arg0, int arg1){
		        	((ViewPager)arg0).addView(pageViews.get(arg1 % pageViews.size()));
		            return pageViews.get(arg1 % pageViews.size());
		        }
	        public void restoreState(Parcelable arg0, ClassLoader arg1) {
		        }
	        /**
	         * No state is saved, and restoreState ignores whatever it is given.
	         */
	        public Parcelable saveState() {
		            return null;
		        }
	        public void startUpdate(View arg0) {
		        }
	        public void finishUpdate(View arg0) {
		        }
		    }
	 
	 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.respond);
		
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);  
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
            public void onItemClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
                Intent intent1 = new Intent(RespondActivity.this,Focusnews_contentActivity.class);  
                Bundle bundle = new Bundle();
                // Column 0 of each parsed row is the idx handed to the content screen; position
                // indexes noticeList directly because getItem returns null.
                bundle.putString("idx", noticeList.get(position)[0]);
                intent1.putExtras(bundle);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清理顶上，返回至此页
                startActivityForResult(intent1,1);              
            }  
        });
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);
		mHandler = new MHandler(this);
		// The fetch runs off the UI thread, and its results come back only through mHandler, which
		// must already be set above.
		new Thread(){public void run() {updateNoticeList();};}.start();
		
		LayoutInflater inflater = getLayoutInflater();
		// pageViews must hold all four pages before fromHTML starts below, because the Banner
		// message reads indices 0 to 3.
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guideh1_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh2_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh3_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh4_page, null));
		viewPager = (ViewPager) findViewById (R.id.guidePics);    
        viewPager.setAdapter(new GuidePageAdapter());
        // Starting at 4 * 50 = 200, the middle of the 400 positions, leaves 200 pages of swiping
        // to each side; 200 % 4 = 0 shows the first page.
        viewPager.setCurrentItem(pageViews.size() * 50);
        
        // Starts the auto-advance loop; each message moves one page on and posts the next one five
        // seconds later.
        handler.sendEmptyMessageDelayed(0, 5 *1000);
        new Thread(){public void run() {fromHTML();};}.start();
	}
	 /**
	  * Created during construction on the main thread, so its messages run there; it keeps
	  * rescheduling itself while isrunning is true.
	  */
	 private Handler handler = new Handler(){
	        public void handleMessage(android.os.Message msg) {
	        	// Auto-advance stops once position 399 is reached; with 4 pages that is the end of
	        	// the adapter's range (count 400, last index 399).
	        	if(viewPager.getCurrentItem()<399)
	            {
	        	viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
	            // After onDestroy clears isrunning, one message already queued may still run, but
	            // it posts no further one.
	            if(isrunning){  
	                handler.sendEmptyMessageDelayed(0, 5*1000);  
	            } 
	            }
	        }
	    };
	 /**
	  * Holds the activity only weakly, so messages that arrive after it has been collected are
	  * dropped by the null check.
	  */
	 static class MHandler extends Handler {
			WeakReference<RespondActivity> mActivity;

			MHandler(RespondActivity activity) {
				mActivity = new WeakReference<RespondActivity>(activity);
			}

			@Override
			public void handleMessage(Message msg) {
				RespondActivity theActivity = mActivity.get();
				if (theActivity == null) return;

				switch (msg.what) {		
				
				// 1004 is posted by updateNoticeList with the parsed rows, which join the list
				// here; the list view is then sized to 250 px per row so it shows every row with
				// no scrolling of its own.
				case 1003://服务器异常
					Funca.toast(theActivity, "网络慢,请等待!");
					break;
				case 1004:	
					// Rows are appended rather than replacing earlier ones, and the adapter is
					// refreshed on the UI thread, where noticeList is read.
					theActivity.noticeList.addAll((List<String[]>) msg.obj);
					theActivity.tongzhiadapter.notifyDataSetChanged();  
	                theActivity.updateListviewHeight( theActivity.noticeList.size(), 250);
					break;
				
				// Cons.Banner is posted by fromHTML; the four picture URLs fill the guide pages in order,
				// page index 0 to 3 matching picstr1 to picstr4.
				case Cons.Banner:	
					ImageView qht0iv=(ImageView)theActivity.pageViews.get(0).findViewById(R.id.qht); 
					ImageLoader.getInstance().displayImage(
							theActivity.picstr1, qht0iv);
					ImageView qht1iv=(ImageView)theActivity.pageViews.get(1).findViewById(R.id.qht); 
					ImageLoader.getInstance().displayImage(
							theActivity.picstr2, qht1iv);
					ImageView qht2iv=(ImageView)theActivity.pageViews.get(2).findViewById(R.id.qht); 
					ImageLoader.getInstance().displayImage(
							theActivity.picstr3, qht2iv);
					ImageView qht3iv=(ImageView)theActivity.pageViews.get(3).findViewById(R.id.qht); 
					ImageLoader.getInstance().displayImage(
							theActivity.picstr4, qht3iv);
					break;
					
				}
			}
		}

	 
	 
	 // 按条目数与每项高度设置列表高度
	public void updateListviewHeight(int num,int everyHeight){
		// Requires the list's parent to be a LinearLayout, since the params are cast to that type.
		// Example: 6 rows at 250 give a height of 1500 px.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams();  
		linearParams.height=num*everyHeight;
		// Writes the height and row count to standard output, e.g. "1500-----6".
		System.out.print((num*everyHeight)+"-----"+num);
		tongzhi_listView.setLayoutParams(linearParams);
	}
	

	
	/**
	 * Rows of seven strings: idx, namex, pic, sj, biaoqian, liulanliang and laiyuan, in the order
	 * updateNoticeList fills them; only the UI-thread handler adds to it.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;
	
	// 更新通知列表
		public void updateNoticeList() {
			// Runs on a worker thread; a failed fetch leaves this text empty.
			String noticeHtml="";

				try{
					
					noticeHtml = Caiji.getHtml(Cons.domain
							+ "admin/info/usr/eef51323-7e22-48e2-b323-e23adce37f25/code.jsp");	
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The empty case only shows a toast; parsing still goes on, and a 1004 message is
				// still sent with whatever rows were found.
				if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
				
				// Only the text between {begin} and {end} is parsed, and each record sits between
				// {record-begin} and {record-end}.
				noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
				String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}",
						"{record-end}");
				List<String[]> rows = new ArrayList<String[]>();
				// One String array is built per record, and the loop ends once a record extraction
				// yields an empty string.
				while (!noticeHtml_record.equals("")) {
					rows
							.add(new String[] {

							MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),							
							MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
							MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}"),
							MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
							MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}"),
							MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}", "{liulanliang-end}"),
							MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}", "{laiyuan-end}")
							});
					
					
					// Cuts the text past the current record's end marker so the next extraction
					// finds the following record; with no end marker left, the text is emptied.
					if (noticeHtml.indexOf("{record-end}") != -1) {
						noticeHtml = noticeHtml.substring(noticeHtml
								.indexOf("{record-end}")
								+ 10);
					} else {
						noticeHtml = "";
					}
					noticeHtml_record = MyStr.getFromTo(noticeHtml,
							"{record-begin}", "{record-end}");

				}
				
				// The rows go to the UI thread in one message instead of touching noticeList from
				// this thread.
				Message msg = Message.obtain();
				msg.what = 1004;
				msg.obj = rows;
				mHandler.sendMessage(msg);
		}
		
		
		
		
		
		/**
		 * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
		 */
		public final class TongzhiViewHolder {
			public TextView namex,sj,biaoqian,liulanliang;
			public ImageView pic;
		}
		
		public class TongzhiAdapter extends BaseAdapter {

			private LayoutInflater mInflater;

			public TongzhiAdapter(Context context) {
				this.mInflater = LayoutInflater.from(context);

			}

			@Override
			public int getCount() {
				// The row count follows noticeList, so rows appear only after the 1004 message
				// adds them and notifies the adapter.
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

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TongzhiViewHolder holder = null;
				// A null convertView means a fresh row must be inflated; otherwise the recycled
				// row's holder is reused and only its contents are reset.
				if (convertView == null) {
					holder = new TongzhiViewHolder();
					convertView = mInflater.inflate(R.layout.respond_listitem, null);
					holder.namex = (TextView) convertView
							.findViewById(R.id.namex);
					holder.pic = (ImageView) convertView.findViewById(R.id.pic);
					holder.sj = (TextView) convertView.findViewById(R.id.sj);
					holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
					holder.liulanliang = (TextView) convertView.findViewById(R.id.liulanliang);
					convertView.setTag(holder);
				} else {
					holder = (TongzhiViewHolder) convertView.getTag();
				}

				// Columns 1 to 5 fill the row, and column 5 is shown after the 阅读 prefix.
				holder.namex.setText(noticeList.get(position)[1]);
				ImageLoader.getInstance().displayImage(
						noticeList.get(position)[2], holder.pic);				
				holder.sj.setText(noticeList.get(position)[3]);
				holder.biaoqian.setText(noticeList.get(position)[4]);
				holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);
				
				return convertView;
			}

		}
		
		/**
		 * Time of the last back press that showed the exit toast; starting at 0 means the first
		 * press always shows it.
		 */
		private long exitTime = 0;  
	    public boolean dispatchKeyEvent(KeyEvent event){  
	        // 判断是否为实体返回键  
	        boolean result = false ;  
	        // Two back presses within 2000 ms quit. For example, a press at 10000 ms shows the
	        // toast and stores 10000; a press at 11500 ms (a gap of 1500) finishes the activity
	        // and exits the process; a press at 12500 ms or later would show the toast again.
	        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){  
	            if(event.getAction() == KeyEvent.ACTION_DOWN &&  
	                    event.getRepeatCount() == 0){  
	                if((System.currentTimeMillis() - exitTime) > 2000){  
	                    Toast.makeText(getApplicationContext(),   
	                            "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	                    exitTime = System.currentTimeMillis();  
	                    return result ;  
	                }  
	                else{  
	                    this.finish();
	                    System.exit(0);
	                }  
	            }  
	            // 然后返回true即不执行其他操作  
	            result = true ;   
	        }  
	        else{  
	            // 如果不是返回键则正常执行  
	            result = super.dispatchKeyEvent(event) ;  
	        }     
	        return result ;  
	    } 
	

	
	/**
	 * These handlers match the View-parameter signature Android requires for layout onClick
	 * attributes; each opens one screen through Funca.jump, and respondClk reopens this same
	 * class.
	 */
	public void secretaryClk(View view) {
		Funca.jump(this, SecretaryActivity.class);
	}

	public void policyClk(View view) {
		Funca.jump(this, PolicyActivity.class);
	}

	public void serviceClk(View view) {
		Funca.jump(this, ServiceActivity.class);
	}

	public void respondClk(View view) {
		Funca.jump(this, RespondActivity.class);
	}

	public void mailboxClk(View view) {
		Funca.jump(this, MailboxActivity.class);
	}

	public void specialClk(View view) {
		Funca.jump(this, SpecialActivity.class);
	}

	public void focusnews_contentClk(View view) {
		Funca.jump(this, Focusnews_contentActivity.class);
	}

	public void focusnewsClk(View view) {
		Funca.jump(this, FocusnewsActivity.class);
	}

	public void affairsClk(View view) {
		Funca.jump(this, AffairsActivity.class);
	}

	public void myClk(View view) {
		Funca.jump(this, MyActivity.class);
	}
	private boolean isrunning = true;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel handler from posting further advance messages.
		isrunning = false;
	}
	/**
	 * Set by fromHTML on its worker thread before it posts the Banner message. The picstr values
	 * are image addresses passed to ImageLoader, and the idxstr values are the ids the qhw methods
	 * send.
	 */
	public String picstr1 = "",picstr2 = "",picstr3 = "",picstr4 = "",idxstr1 = "",idxstr2 = "",idxstr3 = "",idxstr4 = "";
	/**
	 * Fetches from Cons.domain_root, unlike updateNoticeList, which uses Cons.domain. A failed
	 * fetch leaves the text empty and posts no 1003 toast, but the Banner message is still sent.
	 */
	private void fromHTML() {
		String noticeHtml = "";

		try {

			noticeHtml = Caiji
					.getHtml(Cons.domain_root
							+ "admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");		
		} catch (Exception e) {
			e.printStackTrace();
		}
		 picstr1 = MyStr.getFromTo(noticeHtml , "{pic1-begin}", "{pic1-end}");
		 idxstr1 = MyStr.getFromTo(noticeHtml , "{idx1-begin}", "{idx1-end}");
		 picstr2 = MyStr.getFromTo(noticeHtml , "{pic2-begin}", "{pic2-end}");
		 idxstr2 = MyStr.getFromTo(noticeHtml , "{idx2-begin}", "{idx2-end}");
		 picstr3 = MyStr.getFromTo(noticeHtml , "{pic3-begin}", "{pic3-end}");
		 idxstr3 = MyStr.getFromTo(noticeHtml , "{idx3-begin}", "{idx3-end}");
		 picstr4 = MyStr.getFromTo(noticeHtml , "{pic4-begin}", "{pic4-end}");
		 idxstr4 = MyStr.getFromTo(noticeHtml , "{idx4-begin}", "{idx4-end}");

		
		Message msg = Message.obtain();
		msg.what = Cons.Banner;
		mHandler.sendMessage(msg);
	}
	/**
	 * qhw1 to qhw4 open the content screen for carousel pages 1 to 4 with the matching idxstr,
	 * which stays empty until fromHTML has assigned it.
	 */
	public void qhw1(View view){		
		Intent intent1 = new Intent(RespondActivity.this,Focusnews_contentActivity.class);  
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr1);
        intent1.putExtras(bundle);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清理顶上，返回至此页
        startActivityForResult(intent1,1); 
	}
	public void qhw2(View view){		
		Intent intent1 = new Intent(RespondActivity.this,Focusnews_contentActivity.class);  
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr2);
        intent1.putExtras(bundle);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清理顶上，返回至此页
        startActivityForResult(intent1,1); 
	}
	public void qhw3(View view){		
		Intent intent1 = new Intent(RespondActivity.this,Focusnews_contentActivity.class);  
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr3);
        intent1.putExtras(bundle);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清理顶上，返回至此页
        startActivityForResult(intent1,1); 
	}
	public void qhw4(View view){		
		Intent intent1 = new Intent(RespondActivity.this,Focusnews_contentActivity.class);  
        Bundle bundle = new Bundle();
        bundle.putString("idx", idxstr4);
        intent1.putExtras(bundle);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清理顶上，返回至此页
        startActivityForResult(intent1,1); 
	}
}
