/*
 * Shows one news article. onCreate reads the article key from the launching intent and starts a
 * four-page image pager that loops and advances itself every five seconds. It also starts two
 * worker threads: one fetches the article fields and picture addresses, and one fetches a list of
 * records. The worker threads never touch views. They post numbered messages to MHandler, which
 * runs on the main thread and copies the shared fields into views or appends rows to noticeList.
 * The favourite and comment handlers follow the same pattern: a login check, then the button is
 * disabled, then a network thread runs, then a message re-enables the button and shows a toast.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.job109.utils.NewsService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Focusnews_contentActivity extends Activity {

	/**
	 * Assigned in onCreate before either fetch thread starts, so the threads can always post to
	 * it.
	 */
	private Handler mHandler = null;

	public String idx;
	/**
	 * Written by fromHTML on a worker thread and read by MHandler only when message 1004 arrives,
	 * which is sent after all of them are set.
	 */
	public String namex, sj, laiyuan, jianjie, picStr, pic1Str, pic2Str, pic3Str;
	public EditText jianjie0;
	public TextView noticenamex, noticesj, noticelaiyuan,noticejianjie;
	public ImageView shoucang,pic;

	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;


	/**
	 * Each row holds four strings in the order idx, namex, sj, jianjie. Only MHandler appends to
	 * it, on the main thread, and TongzhiAdapter reads it there.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();

	private ViewPager viewPager; // 用来放置图片的控件
	private ArrayList<View> pageViews; // 用来存放图片
	private ViewGroup main;

	private ImageView tijiaoImageView1;

	// 自动滚动的Handler
	private boolean isrunning = true;
	/**
	 * Each message moves the pager one page forward and, while isrunning is true, schedules the
	 * next one 5000 ms later. Once item 399, the last of 400, is reached, no further message is
	 * queued. Starting from item 200 without swipes, that is 199 steps, roughly 16 minutes of
	 * scrolling.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (viewPager.getCurrentItem() < 399) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1 );

				if (isrunning) {
					handler.sendEmptyMessageDelayed(0 , 5000);
				}
			} 
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.focusnews_content);

		// The article key used by every request this screen sends.
		idx = this.getIntent().getStringExtra("idx");

		noticenamex = (TextView) this.findViewById(R.id.noticenamex);
		noticesj = (TextView) this.findViewById(R.id.noticesj);
		noticelaiyuan = (TextView) this.findViewById(R.id.noticelaiyuan);
		noticejianjie = (TextView) this.findViewById(R.id.noticejianjie);
		pic = (ImageView) this.findViewById(R.id.pic);

		LayoutInflater inflater = getLayoutInflater();
		pageViews = new ArrayList<View>();

		// Exactly four pages are inflated. MHandler puts one picture into the qht view of each of
		// pages 0 to 3, so the count and that code must match.
		pageViews.add(inflater.inflate(R.layout.guideha1_page, null));
		pageViews.add(inflater.inflate(R.layout.guideha2_page, null));
		pageViews.add(inflater.inflate(R.layout.guideha3_page, null));
		pageViews.add(inflater.inflate(R.layout.guideha4_page, null));

		viewPager = (ViewPager) findViewById(R.id.guidePics);
		viewPager.setAdapter(new GuidePageAdapter());
		// 4 * 50 = 200 is the middle of the 400 virtual positions, so the user can swipe backwards
		// as well as forwards. Since 200 % 4 = 0, the first page shows.
		viewPager.setCurrentItem(pageViews.size() * 50);

		// Queues the first auto-scroll message.
		handler.sendEmptyMessageDelayed(0, 5000);// 启动后开始自动滚动

		mHandler = new MHandler(this);

		new Thread() {
			public void run() {
				fromHTML();
			}
		}.start();

		shoucang = (ImageView) this.findViewById(R.id.shoucang);

		tijiaoImageView1 = (ImageView) this.findViewById(R.id.tijiaoImageView2);

		jianjie0 = (EditText) this.findViewById(R.id.jianjie1);

		tongzhi_listView = (ListView) this.findViewById(R.id.tongzhi_listView_);
		// The list stays empty until message 1029 delivers rows.
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);

		new Thread() {
			public void run() {
				updateNoticeList();
			}
		}.start();

	}



	/**
	 * Presents the four page views as 400 positions by mapping each position to position % 4. For
	 * example, position 201 shows page 1, so the pager appears to loop.
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size()*100;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}


		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Detaches the page view so the same view object can be added again when its page
			// comes back at another position.
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position%pageViews.size()));

			// Returning the view itself lets isViewFromObject match by identity.
			return pageViews.get(position%pageViews.size());
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Runs on a worker thread. It fetches the article reply for idx, cuts out each field between
	 * its begin and end markers with MyStr.getFromTo, stores the results in the activity's fields,
	 * and then posts 1004. An empty reply, including one from a failed fetch, posts 1003 first;
	 * parsing and 1004 still follow.
	 */
	private void fromHTML() {
		String noticeHtml = "";
		try {
			noticeHtml = Caiji.getHtml(Cons.domain_root
					+ "admin/info/usr/a7254f67-b8c5-4dd8-967a-278ed201f350/code.jsp?idx_canshu="
					+ idx);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常

		namex = MyStr.getFromTo(noticeHtml, "{namex-begin}", "{namex-end}");
		sj = MyStr.getFromTo(noticeHtml, "{sj-begin}", "{sj-end}");
		laiyuan = MyStr.getFromTo(noticeHtml, "{laiyuan-begin}","{laiyuan-end}");
		// Two full-width spaces are prepended as a paragraph indent.
		jianjie = "　　"	+ MyStr.getFromTo(noticeHtml, "{jianjie-begin}","{jianjie-end}");
		picStr = MyStr.getFromTo(noticeHtml, "{pic-begin}","{pic-end}");
		pic1Str= MyStr.getFromTo(noticeHtml, "{pic1-begin}","{pic1-end}");
		pic2Str= MyStr.getFromTo(noticeHtml, "{pic2-begin}","{pic2-end}");
		pic3Str= MyStr.getFromTo(noticeHtml, "{pic3-begin}","{pic3-end}");


		Message msg = Message.obtain();

		msg.what = 1004;
		mHandler.sendMessage(msg);

	}

	/**
	 * Static, and holds the activity only through a weak reference, so queued messages do not keep
	 * a closed screen alive; once the activity is collected, messages are ignored. It dispatches
	 * on msg.what: 1004 fills the text views and starts four picture downloads, 1003 warns of a
	 * slow network, 1029 appends list rows, and the Cons codes finish favourite and comment
	 * requests.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static class MHandler extends Handler {

		WeakReference<Focusnews_contentActivity> mActivity;

		MHandler(Focusnews_contentActivity activity) {
			mActivity = new WeakReference<Focusnews_contentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Focusnews_contentActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {
			case 1004: {

				theActivity.noticenamex.setText(theActivity.namex);
				theActivity.noticesj.setText(theActivity.sj);
				theActivity.noticelaiyuan.setText(theActivity.laiyuan);
				theActivity.noticejianjie.setText(theActivity.jianjie);

				// Picture addresses map to pages in order: picStr goes to page 0, and pic1Str to
				// pic3Str go to pages 1 to 3.
				final ImageView qht0iv = (ImageView) theActivity.pageViews.get(0).findViewById(R.id.qht);
				DownImage downImage1 = new DownImage(theActivity.picStr);
				downImage1.loadImage(new ImageCallBack() {

					@Override
					public void getDrawable(Drawable drawable) {
						qht0iv.setImageDrawable(drawable);

					}
				});

				final ImageView qht1iv = (ImageView) theActivity.pageViews.get(1).findViewById(R.id.qht);
				DownImage downImage11 = new DownImage(theActivity.pic1Str);
				downImage11.loadImage(new ImageCallBack() {

					@Override
					public void getDrawable(Drawable drawable) {
						qht1iv.setImageDrawable(drawable);

					}
				});

				final ImageView qht2iv = (ImageView) theActivity.pageViews.get(2).findViewById(R.id.qht);
				DownImage downImage12 = new DownImage(theActivity.pic2Str);
				downImage12.loadImage(new ImageCallBack() {

					@Override
					public void getDrawable(Drawable drawable) {
						qht2iv.setImageDrawable(drawable);

					}
				});

				final ImageView qht3iv = (ImageView) theActivity.pageViews.get(3).findViewById(R.id.qht);
				DownImage downImage13 = new DownImage(theActivity.pic3Str);
				downImage13.loadImage(new ImageCallBack() {

					@Override
					public void getDrawable(Drawable drawable) {
						qht3iv.setImageDrawable(drawable);

					}
				});

				break;
			}
			case 1003://服务器异常
				Funca.toast(theActivity, "网络慢,请等待!");
				break;
			case 1029:
				// msg.obj is the row list built by updateNoticeList. Rows are appended to
				// noticeList rather than replacing it.
				theActivity.noticeList.addAll((List<String[]>) msg.obj);
				theActivity.tongzhiadapter.notifyDataSetChanged();// 更新listview
				// Grows the list to fit every row at 250 each; for example, 3 rows give a height
				// of 750.
				theActivity.updateListviewHeight(theActivity.noticeList.size(),250);

				break;

			case Cons.SC_has:
				theActivity.SC_has();
				break;
			case Cons.SC_success:
				theActivity.SC_success();
				break;
			case Cons.SC_fail:
				theActivity.SC_fail();
				break;

			case Cons.Liuyan_Success:
				theActivity.Liuyan_Success();
				break;
			case Cons.Liuyan_Fail:
				theActivity.Liuyan_Fail();
				break;
			}
		}
	}

	/**
	 * Click handlers bound from the layout. Each opens the named screen through Funca.jump.
	 */
	public void secretaryClk(View arg0) {
		Funca.jump(this, SecretaryActivity.class);

	}

	public void policyClk(View arg0) {
		Funca.jump(this, PolicyActivity.class);

	}

	public void serviceClk(View arg0) {
		Funca.jump(this, ServiceActivity.class);

	}

	public void respondClk(View arg0) {
		Funca.jump(this, RespondActivity.class);

	}

	public void mailboxClk(View arg0) {
		Funca.jump(this, MailboxActivity.class);

	}

	public void specialClk(View arg0) {

		Funca.jump(this, SpecialActivity.class);

	}

	public void focusnews_contentClk(View arg0) {

		Funca.jump(this, Focusnews_contentActivity.class);

	}

	public void focusnewsClk(View arg0) {

		Funca.jump(this, FocusnewsActivity.class);

	}

	public void affairsClk(View arg0) {

		Funca.jump(this, AffairsActivity.class);

	}

	public void myClk(View arg0) {
		Funca.jump(this, MyActivity.class);

	}

	/**
	 * Favourite handler. An empty or missing stored usernamex only shows a login toast. Otherwise
	 * the button stays disabled until MHandler receives one of the SC codes, so it cannot be
	 * pressed again while the request is pending.
	 */
	public void cs(View arg0) {
		SharedPreferences preferences = getSharedPreferences("etown", MODE_PRIVATE);
		if (preferences.getString("usernamex", "").equals(""))
			Funca.toast(this, "收藏文章前请先登录！");
		else {
			shoucang.setEnabled(false);
			// Snapshot of idx for the anonymous thread.
			final String idx1 = idx;
			new Thread() {
				public void run() {
					String noticeHtml = "";
					try {
						noticeHtml = Caiji
								.getHtml(Cons.domain_root
										+ "admin/info/usr/f7010544-3f10-41ed-8fbc-a36ae2cb9cc1/code.jsp?idx="
										+ idx1 + "&usernamex=" + Funcs.getUsr(Focusnews_contentActivity.this));

					} catch (Exception e) {
						e.printStackTrace();
					}

					// "has" is tested before "success", so a reply containing both counts as
					// already favourited. An empty reply from a failed fetch falls through to
					// SC_fail.
					if (noticeHtml.indexOf("has") != -1) {
						Message msg = Message.obtain();

						msg.what = Cons.SC_has;
						mHandler.sendMessage(msg);
					} else if (noticeHtml.indexOf("success") != -1) {// 成功
						Message msg = Message.obtain();

						msg.what = Cons.SC_success;
						mHandler.sendMessage(msg);
					} else {
						Message msg = Message.obtain();

						msg.what = Cons.SC_fail;
						mHandler.sendMessage(msg);
					}

				}
			}.start();
		}

	}

	/**
	 * Each SC handler re-enables the favourite button before its toast.
	 */
	public void SC_has() {
		shoucang.setEnabled(true);
		Funca.toast(this, "您已經收藏過此文章了！");
	}

	public void SC_success() {
		shoucang.setEnabled(true);
		Funca.toast(this, "收藏文章成功！");
	}

	public void SC_fail() {
		shoucang.setEnabled(true);
		Funca.toast(this, "收藏失敗，請檢查網絡！");
	}

	/**
	 * Binds noticeList rows to list items. It reuses recycled item views through a
	 * TongzhiViewHolder stored in the view tag, so findViewById runs only when an item is first
	 * inflated.
	 */
	public class TongzhiAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public TongzhiAdapter(Context context) {

			this.mInflater = LayoutInflater.from(context);

		}

		public int getCount() {

			return noticeList.size();// 返回列表的长度

		}

		public Object getItem(int position) {

			return null;

		}

		public long getItemId(int position) {

			return 0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TongzhiViewHolder dtl_holder;

			if (convertView == null) {

				dtl_holder = new TongzhiViewHolder();

				// 获得容器

				convertView = mInflater.inflate(

				R.layout.focusnews_content_listitem, null);

				dtl_holder.namex = (TextView) convertView.findViewById(R.id.namex);
				dtl_holder.sj = (TextView) convertView.findViewById(R.id.sj);
				dtl_holder.jianjie = (TextView) convertView.findViewById(R.id.jianjie);

				convertView.setTag(dtl_holder);

			} else {

				dtl_holder = (TongzhiViewHolder) convertView.getTag();

			}
			// Column 0, idx, is not shown; columns 1 to 3 fill namex, sj and jianjie.
			dtl_holder.namex.setText(noticeList.get(position)[1]);

			dtl_holder.sj.setText(noticeList.get(position)[2]);

			dtl_holder.jianjie.setText(noticeList.get(position)[3]);

			return convertView;

		}

	}

	public final class TongzhiViewHolder {
		public TextView namex;
		public TextView sj;
		public TextView jianjie;

	}

	/**
	 * Worker-thread fetch of the record list for idx. It narrows the reply to the part between
	 * {begin} and {end}, then repeatedly turns the first record block into a four-string row and
	 * drops the text up to the first {record-end} before looking again. Rows go to the main thread
	 * in message 1029 rather than straight into noticeList, because the adapter reads that list on
	 * the main thread.
	 */
	public void updateNoticeList() {
		String noticeHtml = "";
		try {
			noticeHtml = Caiji
					.getHtml(Cons.domain
							+ "admin/info/usr/f1f54767-8282-4380-9ecc-f23803a8e7d7/code.jsp?idx="
							+ idx);

		} catch (Exception e) {
			e.printStackTrace();
		}
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");

		String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}",
				"{record-end}");
		List<String[]> rows = new ArrayList<String[]>();// 1029在主线程里加入noticeList

		// The loop ends when no record block is left in the remaining text.
		while (!noticeHtml_record.equals("")) {

			rows.add(new String[] {
					MyStr.getFromTo(noticeHtml_record, "{idx-begin}",
							"{idx-end}"),
					MyStr.getFromTo(noticeHtml_record, "{namex-begin}",
							"{namex-end}"),
					MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
					MyStr.getFromTo(noticeHtml_record, "{jianjie-begin}",
							"{jianjie-end}")
			});
			if (noticeHtml.indexOf("{record-end}") != -1) {
				noticeHtml = noticeHtml.substring(noticeHtml
						.indexOf("{record-end}") + 10);
			} else {
				// With no {record-end} left, clearing the text ends the loop.
				noticeHtml = "";
			}
			noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}",
					"{record-end}");
		}
		Message msg = Message.obtain();
		msg.what = 1029;
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}

	/**
	 * Comment submit handler. It needs a stored usernamex, and empty input does nothing. The
	 * button stays disabled until a Liuyan message arrives.
	 */
	public void tijiao(View arg0) {
		SharedPreferences preferences = getSharedPreferences("etown", MODE_PRIVATE);
		if (preferences.getString("usernamex", "").equals(""))
			Funca.toast(this, "评论前请先登录！");
		else {
			if (!jianjie0.getText().toString().equals("")) {
				tijiaoImageView1.setEnabled(false);
				// The text is read here on the main thread so the worker thread never touches the
				// EditText.
				final String jianjie0Str=jianjie0.getText().toString();
				new Thread() {
					public void run() {
						fromHTML1(jianjie0Str);
					}
				}.start();

			}
		}
	}

	/**
	 * Posts the comment in UTF-8 as form fields hy (the stored username), jianjie (the text) and
	 * oattr1 (idx). Any non-empty body counts as success; an empty body or any exception gives
	 * Liuyan_Fail. One message is sent either way.
	 */
	private void fromHTML1(String jianjie0Str) {
		SharedPreferences preferences = getSharedPreferences("etown", MODE_PRIVATE);

		Message msg = Message.obtain();

		String strURL = null;
		Map<String, String> params = new HashMap<String, String>();// 请求参数
		params.put("hy", preferences.getString("usernamex", ""));
		params.put("jianjie", jianjie0Str);
		params.put("oattr1", idx);

		strURL = Cons.domain_root
				+ "admin/info/usr/7ceda99a-cf25-4077-a29b-9addc4e8460e/code.jsp";
		try {
			String body = NewsService.sendPOSTRequest(strURL, params, "utf-8");
			if (!body.equals("")) {
				msg.what = Cons.Liuyan_Success;
			} else {
				msg.what = Cons.Liuyan_Fail;
			}
		} catch (Exception e) {
			msg.what = Cons.Liuyan_Fail;
			e.printStackTrace();
		}
		mHandler.sendMessage(msg);
	}

	public void Liuyan_Success() {
		tijiaoImageView1.setEnabled(true);

		// The input is cleared only on success, so a failed comment keeps its text for another
		// try.
		jianjie0.setText("");
		Funca.toast(this, "评论提交成功！");
	}

	public void Liuyan_Fail() {
		tijiaoImageView1.setEnabled(true);
		Funca.toast(this, "评论失敗，請檢查網絡！");
	}

	/**
	 * Sets the list height in pixels to everyHeight * size; for example, 4 rows at 250 give 1000.
	 * The cast requires the list's parent to be a LinearLayout.
	 */
	public void updateListviewHeight(int size, int everyHeight) {
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) this.tongzhi_listView
				.getLayoutParams(); // 取控件listView当前的布局参数
		linearParams.height = everyHeight * size;
		System.out.print(everyHeight * size + "-----" + size);
		this.tongzhi_listView.setLayoutParams(linearParams); // 使设置好的布局参数生效

	}
	protected void onDestroy() {
		super.onDestroy();
		// A message already queued still runs once, but because isrunning is now false it
		// schedules no further one.
		isrunning = false;
	}
}
