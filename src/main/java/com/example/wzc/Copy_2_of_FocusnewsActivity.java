/*
 * Shows a scrolling list of news notices and a four-page picture carousel, both filled from tagged
 * text fetched from the server. onCreate starts two worker threads: updateNoticeList parses notice
 * records into string arrays, and fromHTML parses four picture/idx pairs. Each thread posts its
 * result to MHandler, which updates noticeList, the list adapter and the carousel images on the
 * main thread. Pull-to-refresh reruns updateNoticeList using the page number the last response
 * carried. A second handler advances the carousel every five seconds, BACK must be pressed twice
 * to exit, and the click methods open other screens.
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

public class Copy_2_of_FocusnewsActivity extends Activity {

	private UpdateManager mUpdateManager;
	private ViewGroup main;

	private ViewPager viewPager;
	private ArrayList<View> pageViews;

	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;

	/**
	 * Each entry is a seven-slot array filled by updateNoticeList. It is changed only on the main
	 * thread, in message 1004, where a new batch is inserted ahead of the older entries.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();

	/**
	 * Filled by fromHTML on a worker thread. picstrN is read when the Cons.Banner message arrives,
	 * and idxstrN is read by qhwN.
	 */
	public String picstr1 = "";
	public String picstr2 = "";
	public String picstr3 = "";
	public String picstr4 = "";
	public String idxstr1 = "";
	public String idxstr2 = "";
	public String idxstr3 = "";
	public String idxstr4 = "";

	/** 页数 */
	private int page = -1;
	/** 下拉刷新 */
	RefreshableView refreshableView;
	/** 是否正在加载 */
	public boolean refreshing = false;

	/**
	 * Counts the records parsed by the latest updateNoticeList call; it is reset to 0 at the start
	 * of each call.
	 */
	public int addIndex = 0;

	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.focusnews);

		// Row positions map straight to noticeList indexes, so slot 0 of the tapped row becomes
		// the "idx" extra.
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(Copy_2_of_FocusnewsActivity.this, Focusnews_contentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("idx", noticeList.get(arg2)[0]);
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
			}
		});
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);
		refreshableView = (RefreshableView)findViewById(R.id.refreshable_view);

		// Created on the main thread, so its messages run there, and created before the first
		// worker thread starts because updateNoticeList posts to it.
		mHandler=new MHandler(this);
		new Thread(){
			@Override
			public void run() {
				updateNoticeList();
			}
		}.start();

		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();
		pageViews.add(inflater.inflate(R.layout.guideh1_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh2_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh3_page, null));
		pageViews.add(inflater.inflate(R.layout.guideh4_page, null));

		viewPager = (ViewPager) findViewById(R.id.guidePics);
		viewPager.setAdapter(new GuidePageAdapter());
		// Starts in the middle of the 400 virtual pages so the user can swipe both ways. 4 × 50 =
		// 200, and 200 % 4 = 0, so the first picture is shown.
		viewPager.setCurrentItem(pageViews.size() * 50);
		// Schedules the first auto-advance tick. The handler field is already set because field
		// initializers run before onCreate.
		handler.sendEmptyMessageDelayed(0, 5000);

		// The carousel data is fetched on its own thread, and fromHTML signals completion with
		// message Cons.Banner.
		new Thread(){
			@Override
			public void run() {
				fromHTML();
			}
		}.start();
		
		mUpdateManager = new UpdateManager(this);
		mUpdateManager.checkUpdateInfo();

		// Both calls take the application context rather than the activity.
		PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);     
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

		refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before the fetch starts, so xialatest knows to end the refresh animation
				// when message 1004 arrives.
				refreshing = true;
				new Thread(){
					@Override
					public void run() {
						updateNoticeList();
					}
				}.start();
			}
		}, 0);
	}

	/**
	 * Keeps only a weak reference, so queued messages don't hold a destroyed activity in memory. A
	 * message that arrives after the activity has been collected is dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<Copy_2_of_FocusnewsActivity> mActivity;

		MHandler(Copy_2_of_FocusnewsActivity activity) {
			mActivity = new WeakReference<Copy_2_of_FocusnewsActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			final Copy_2_of_FocusnewsActivity theActivity = mActivity.get();
			if (theActivity == null) return;

			ImageView qht0iv;
			ImageView qht1iv;
			ImageView qht2iv;
			ImageView qht3iv;

			// 1004 is sent when the notice list has been parsed and Cons.Banner when the carousel picture
			// strings have been parsed.
			switch (msg.what) {
			case 1003://服务器异常
				Funca.toast(theActivity, "网络慢,请等待!");
				break;
			case 1004:
				// Inserting at 0 puts the fetched batch ahead of the existing rows, keeping its
				// own order.
				theActivity.noticeList.addAll(0, (List<String[]>) msg.obj);
				theActivity.tongzhiadapter.notifyDataSetChanged();
				// With 250 per row, 12 notices give a list height of 3000.
				theActivity.updateListviewHeight(theActivity.noticeList.size(),250);
				theActivity.xialatest();
				break;
			case Cons.Banner:
				// Page views 0 to 3 each hold an ImageView with id qht, and they receive picstr1
				// to picstr4 in that order.
				qht0iv = (ImageView)theActivity.pageViews.get(0).findViewById(R.id.qht);
				DownImage downImage1 = new DownImage(theActivity.picstr1);  
				downImage1.loadImage(new ImageCallBack() {  
					public void getDrawable(Drawable drawable) {
						qht0iv.setImageDrawable(drawable);
					}  
				});
				qht1iv = (ImageView)theActivity.pageViews.get(1).findViewById(R.id.qht);
				DownImage downImage11 = new DownImage(theActivity.picstr2);  
				downImage11.loadImage(new ImageCallBack() {  
					public void getDrawable(Drawable drawable) {
						qht1iv.setImageDrawable(drawable);
					}  
				});
				qht2iv = (ImageView)theActivity.pageViews.get(2).findViewById(R.id.qht);
				DownImage downImage12 = new DownImage(theActivity.picstr3);  
				downImage12.loadImage(new ImageCallBack() {  
					public void getDrawable(Drawable drawable) {
						qht2iv.setImageDrawable(drawable);
					}  
				});
				qht3iv = (ImageView)theActivity.pageViews.get(3).findViewById(R.id.qht);
				DownImage downImage13 = new DownImage(theActivity.picstr4);  
				downImage13.loadImage(new ImageCallBack() {  
					public void getDrawable(Drawable drawable) {
						qht3iv.setImageDrawable(drawable);
					}  
				});
				break;
			}
		}
	}

	/**
	 * Runs on a worker thread. page starts at -1, so the first request has no page parameter, and
	 * later calls ask for the page number the previous response named.
	 */
	public void updateNoticeList() {
		String miaoshu;
		String noticeHtml = "";
		try {
			noticeHtml = Caiji.getHtml(Cons.domain + "admin/info/usr/2e7a3da4-c2a6-4252-b712-b6d96fcaa2ef/code.jsp" + (page>0?("?page=" + page):""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The method goes on after posting 1003, so message 1004 is still sent and a
		// pull-to-refresh in progress still gets finished.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}",
				"{record-end}");

		String pagenum = MyStr.getFromTo(noticeHtml, "{pagenum-begin}", "{pagenum-end}");
		// A page number below 1, including an unparsable one, turns off further pull-to-refresh.
		// A failed fetch names no page and changes neither.
		if(!pagenum.equals("")){
			page = Func.stringtoint(pagenum);
			if(page<1){
				refreshableView.canRefreash = false;
			}
		}

		int index = 0;
		List<String[]> rows = new ArrayList<String[]>();
		addIndex = 0;
		// 新记录依次插入到列表开头
		while (!noticeHtml_record.equals("")) {
			// Inserting at an increasing index keeps this batch in server order, and message 1004
			// puts it ahead of older entries. For example, [A, B] plus a fetched X, Y becomes
			// [X, Y, A, B]. Slot 0 is idx, 1 the title, 2 the picture, 3 the time, 4 the tag, 5 the
			// view count and 6 the source.
			rows.add(index, new String[] {
					MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
					MyStr.getFromTo(noticeHtml_record, "{namex-begin}","{namex-end}"),
					MyStr.getFromTo(noticeHtml_record, "{pic-begin}","{pic-end}"),
					MyStr.getFromTo(noticeHtml_record, "{sj-begin}","{sj-end}"),
					MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}","{biaoqian-end}"),
					MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}","{liulanliang-end}"),
					MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}","{laiyuan-end}")});
			// Cuts noticeHtml after its first {record-end} marker so the next extraction reaches
			// the following record. The loop runs only while the extracted record text is
			// non-empty.
			if (noticeHtml.indexOf("{record-end}") != -1) {
				miaoshu = noticeHtml.substring(noticeHtml
						.indexOf("{record-end}") + 10);
			} else {
				miaoshu = "";
			}
			noticeHtml = miaoshu;
			noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}",
					"{record-end}");
			index++;
			addIndex++;
		}
		// This runs on a worker thread, so the rows and the adapter refresh are posted to the
		// handler, which runs on the main thread.
		Message msg = Message.obtain();
		msg.what = 1004;
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}

	/**
	 * Gives the list a fixed height of updateNum × height. The cast requires the list's layout
	 * params to be LinearLayout.LayoutParams, which holds when its parent is a LinearLayout.
	 */
	public void updateListviewHeight(int updateNum,int height){
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams();
		linearParams.height = updateNum*height;
		System.out.print((updateNum*height) + "-----" + updateNum);
		tongzhi_listView.setLayoutParams(linearParams);
	}

	/**
	 * Shows a toast with the row count and page number. The refresh animation is ended only for
	 * fetches started by a pull, because the initial load leaves refreshing false.
	 */
	public void xialatest(){
		Funca.toast(this, noticeList.size() + "---" + page);
		if(refreshing){
			refreshing = false;
			refreshableView.finishRefreshing();
		}
	}

	/**
	 * Stored as the row view's tag so a recycled row reuses its looked-up child views instead of
	 * calling findViewById again.
	 */
	public final class TongzhiViewHolder {
		public TextView namex;
		public ImageView pic;
		public TextView sj;
		public TextView biaoqian;
		public TextView liulanliang;
	}

	/**
	 * Reads noticeList directly, so getCount follows the list's size, and each change to the list
	 * must be followed by notifyDataSetChanged on the main thread, as message 1004 does.
	 */
	public class TongzhiAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public TongzhiAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return noticeList.size();
		}
		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId are not used for lookup: the item click indexes noticeList by
			// position.
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			final TongzhiViewHolder holder;
			if (convertView == null) {
				holder = new TongzhiViewHolder();
				convertView = mInflater.inflate(R.layout.focusnews_listitem, null);
				holder.namex = (TextView)convertView.findViewById(R.id.namex);
				holder.pic = (ImageView)convertView.findViewById(R.id.pic);
				holder.sj = (TextView)convertView.findViewById(R.id.sj);
				holder.biaoqian = (TextView)convertView.findViewById(R.id.biaoqian);
				holder.liulanliang = (TextView)convertView.findViewById(R.id.liulanliang);
				convertView.setTag(holder);
			} else {
				holder = (TongzhiViewHolder) convertView.getTag();
			}

			// Slot 1 holds the title, 3 the time, 4 the tag and 5 the view count, which is shown
			// after a fixed label.
			holder.namex.setText(noticeList.get(position)[1]);
			// The image is loaded on every bind, and the callback writes into this holder's
			// ImageView only while its row still shows this picture.
			final String pic = noticeList.get(position)[2];
			holder.pic.setTag(pic);
			DownImage downImage = new DownImage(pic);  
			downImage.loadImage(new ImageCallBack() {  
				public void getDrawable(Drawable drawable) {
					if (pic.equals(holder.pic.getTag()))
						holder.pic.setImageDrawable(drawable);
				}  
			});
			holder.sj.setText(noticeList.get(position)[3]);
			holder.biaoqian.setText(noticeList.get(position)[4]);
			holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);
			return convertView;
		}

	}

	/**
	 * Maps 400 virtual positions onto the four page views by position % 4. For example, position
	 * 205 shows view 1.
	 */
	class GuidePageAdapter extends PagerAdapter {
		// 页数放大100倍，实现循环滑动
		@Override
		public int getCount() {
			return pageViews.size() * 100;
		}

		@Override
		// 用于判断是否由对象生成界面
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		// 销毁一个对象
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the same View object be added again later at another position
			// that maps to it.
			container.removeView((View) object);
		}

		@Override
		// 初始化一个对象
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position
					% pageViews.size()));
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
		public void finishUpdate(View arg0) {

		}

	}

	/**
	 * Built during field initialization on the main thread, so its ticks run there. From the
	 * starting item 200, it takes 199 ticks, about 995 seconds, to reach item 399.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The carousel advances one page every 5000 ms only while the current item is below
			// 399, the last. Each step schedules the next one only while isrunning is true.
			if (viewPager.getCurrentItem() < 399) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				if (isrunning) {
					handler.sendEmptyMessageDelayed(0, 5000);
				}
			}
		};
	};

	/**
	 * Cleared in onDestroy so the next tick is not scheduled. A message that is already queued
	 * still runs once.
	 */
	private boolean isrunning = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isrunning = false;
	}

	/**
	 * Holds the time of the last first BACK press; it starts at 0.
	 */
	private long exitTime = 0;

	/**
	 * Handles only the first BACK key-down: a press within 2000 ms of the last one finishes the
	 * activity and ends the process, and any other press shows the toast and records the time. All
	 * BACK events return without calling super, so the default back handling never runs.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				if ((System.currentTimeMillis() - exitTime) > 2000)
					// System.currentTimeMillis()无论何时调用，肯定大于2000
				{
					Toast toast = Toast.makeText(getApplicationContext(),
							"再按一次退出程序", Toast.LENGTH_SHORT);
					toast.show();
					exitTime = System.currentTimeMillis();
					return false;
				} else {
					finish();
					System.exit(0);
				}
				return true;
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * These handlers take a View, the signature Android needs for a method named in a layout
	 * onClick attribute.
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
	public void focusnews_contentClk(View v) {
		Funca.jump(this, Focusnews_contentActivity.class);
	}
	public void focusnewsClk(View v) {
		Funca.jump(this, Copy_2_of_FocusnewsActivity.class);
	}
	public void affairsClk(View v) {
		Funca.jump(this, AffairsActivity.class);
	}
	public void myClk(View v) {
		Funca.jump(this, MyActivity.class);
	}

	/**
	 * Runs on a worker thread and uses Cons.domain_root instead of Cons.domain. Cons.Banner is
	 * posted even when the fetch throws, in which case all eight fields are parsed from an empty
	 * string.
	 */
	private void fromHTML(){
		String noticeHtml = "";
		try {
			noticeHtml = Caiji.getHtml(Cons.domain_root+"admin/info/usr/6de384c0-3e52-4d73-91cc-1ab217400431/code.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		picstr1 = MyStr.getFromTo(noticeHtml, "{pic1-begin}","{pic1-end}");
		idxstr1 = MyStr.getFromTo(noticeHtml, "{idx1-begin}","{idx1-end}");
		picstr2 = MyStr.getFromTo(noticeHtml, "{pic2-begin}","{pic2-end}");
		idxstr2 = MyStr.getFromTo(noticeHtml, "{idx2-begin}","{idx2-end}");
		picstr3 = MyStr.getFromTo(noticeHtml, "{pic3-begin}","{pic3-end}");
		idxstr3 = MyStr.getFromTo(noticeHtml, "{idx3-begin}","{idx3-end}");
		picstr4 = MyStr.getFromTo(noticeHtml, "{pic4-begin}","{pic4-end}");
		idxstr4 = MyStr.getFromTo(noticeHtml, "{idx4-begin}","{idx4-end}");
		Message msg = Message.obtain();
		msg.what = Cons.Banner;
		mHandler.sendMessage(msg);
	}

	/**
	 * Opens the item whose idx came with the first carousel picture, in the same way as a list
	 * tap. FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing instance of the target
	 * in the task.
	 */
	public void qhw1(View v) {
		Intent intent = new Intent(this, Focusnews_contentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("idx", idxstr1);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	public void qhw2(View v) {
		Intent intent = new Intent(this, Focusnews_contentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("idx", idxstr2);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	public void qhw3(View v) {
		Intent intent = new Intent(this, Focusnews_contentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("idx", idxstr3);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	public void qhw4(View v) {
		Intent intent = new Intent(this, Focusnews_contentActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("idx", idxstr4);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

}
