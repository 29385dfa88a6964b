/*
 * Lists the records of one category, whose code arrives in the "zequan" extra, shows their total
 * count, and opens a detail screen when a row is tapped. onCreate maps the code to a header label,
 * wires the list and adapter, then starts two worker threads: updateNoticeList parses idx/namex
 * records into rows and posts 1004, and fromHTML extracts the count and posts 1029. MHandler
 * applies both results on the main thread, appending rows to noticeList, refreshing the adapter
 * and sizing the ListView at 200 pixels per row. The two threads are independent, so the count and
 * the rows can arrive in either order.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Authoritylist1Activity extends Activity {

	public TextView leibie;

	/**
	 * Category code from the intent; it is also appended as idx_canshu to both request URLs.
	 */
	public String zequan;

	private Handler mHandler = null;

	private ListView tongzhi_listView;

	private TongzhiAdapter tongzhiadapter;

	/**
	 * Each entry is {idx, namex}; it is changed only on the main thread, by MHandler case 1004,
	 * and read by the adapter and the click listener.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();

	private long exitTime = 0;

	/**
	 * Assigned by fromHTML on the worker thread and displayed by case 1029.
	 */
	public String count1 ;			// 记录总条数

	public TextView countx;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authoritylist1);
		// Requires the launching intent to carry a "zequan" string; AuthoritylistActivity always
		// supplies one.
		zequan = this.getIntent().getExtras().getString("zequan");
		leibie = (TextView) findViewById(R.id.leibie);
		// Only these six codes set a label; any other code leaves the header with its layout text.
		if(zequan.equals("w50576"))
		leibie.setText("劳动保障");
		if(zequan.equals("w81984"))
		leibie.setText("民政救助");
		if(zequan.equals("w20081"))
		leibie.setText("社会组织");
		if(zequan.equals("w62009"))
		leibie.setText("医疗计生");
		if(zequan.equals("w86936"))
		leibie.setText("土地城建");
		if(zequan.equals("w67130"))
		leibie.setText("党政建设");
		
		countx = (TextView)findViewById(R.id.countx);
		
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
		// The row position indexes noticeList directly, because the adapter shows noticeList in
		// order.
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(Authoritylist1Activity.this,
						Authoritylist1_contentActivity.class);
				Bundle bundle = new Bundle();
				// Only the idx and namex of the tapped row are passed on.
				bundle.putString("idx", noticeList.get(position)[0]);
				bundle.putString("namex", noticeList.get(position)[1]);			
				intent.putExtras(bundle);
				// 清空其他activity
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
			}
		});
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);
		// Assigned before either thread starts, since both threads post to it.
		mHandler = new MHandler(this);
		// 开始获取数据
		new Thread() {
			public void run() {
				updateNoticeList();
			}
		}.start();
		new Thread() {
			public void run() {
				fromHTML();
			}
		}.start();
	}

	private void fromHTML() {
		String noticeHtml = "";
		// 向小区的服务器请求数据
		try {
			// Count request; a failed request leaves noticeHtml empty, so count1 is cut from the
			// empty string.
			noticeHtml = Caiji.getHtml(Cons.domain_root
					+ "admin/info/usr/428f610f-29e7-4de3-bac2-36f8c56545f0/code.jsp?idx_canshu=" + zequan);
			// 返回的字串
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		count1 = MyStr.getFromTo(noticeHtml, "{tiaoshu-begin}", "{tiaoshu-end}");

		Message msg = Message.obtain();
		// Code 1029 is the only one MHandler uses for the count.
		msg.what = 1029;
		mHandler.sendMessage(msg);
	}

	public void updateNoticeList() {
		String noticeHtml = "";

		// 向小区的服务器请求数据
		try {
			noticeHtml = Caiji.getHtml(Cons.domain
					+ "admin/info/usr/3b9e19ba-2f77-458d-b11c-18f23c47a355/code.jsp?idx_canshu=" + zequan);
			// 返回的字串
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only a toast is queued here; parsing still continues and message 1004 follows anyway.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		// Narrows to the text between {begin} and {end} before looking for records.
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		String noticeHtml_record = MyStr.getFromTo(noticeHtml,
				"{record-begin}", "{record-end}");
		// Parses records one at a time, dropping each consumed record from noticeHtml until no
		// record block remains. Message 1004 adds the rows to noticeList on the main thread.
		List<String[]> rows = new ArrayList<String[]>();
		while (!noticeHtml_record.equals("")) {
			String idx = MyStr.getFromTo(noticeHtml_record, "{idx-begin}",
					"{idx-end}");
			String namex = MyStr.getFromTo(noticeHtml_record, "{namex-begin}",
					"{namex-end}");

			// Column 0 is idx and column 1 is namex, the order the adapter and click listener rely
			// on.
			rows.add(new String[] { idx, namex });
			// 分
			if (noticeHtml.indexOf("{record-end}") != -1) {
				// The +10 skips ten of the twelve characters of "{record-end}": if the marker
				// starts at 40, the remainder starts at 50; the next search looks for
				// "{record-begin}" past that point.
				noticeHtml = noticeHtml.substring(noticeHtml
						.indexOf("{record-end}") + 10);
			} else {
				noticeHtml = "";
			}
			noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}",
					"{record-end}");
		}
		Message msg = Message.obtain();
		msg.what = 1004;
		// Rows travel in msg.obj, so the worker thread never touches noticeList.
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}

	static class MHandler extends Handler {

		WeakReference<Authoritylist1Activity> mActivity;

		MHandler(Authoritylist1Activity activity) {
			mActivity = new WeakReference<Authoritylist1Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Authoritylist1Activity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {

				case 1003://服务器异常
					Funca.toast(theActivity, "网络慢,请等待!");
					break;
				case 1004:
					// Appends to the existing list rather than replacing it.
					theActivity.noticeList.addAll((List<String[]>) msg.obj);
					theActivity.tongzhiadapter.notifyDataSetChanged();
					// Fixes the list height from the row count, at 200 per row.
					theActivity.updateListviewHeight(theActivity.noticeList.size(), 200);
					break;
				case 1029:
					theActivity.countx.setText("共" +theActivity.count1+"条记录");
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Example: 7 rows at 200 each give a height of 1400 pixels; the cast requires the ListView's
	 * parent to be a LinearLayout.
	 */
	public void updateListviewHeight(int num,int everyHeight) {

		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams();
		linearParams.height = num*everyHeight;
		System.out.print(num*everyHeight+"-----"+num);
		tongzhi_listView.setLayoutParams(linearParams);

	}
	/**
	 * Caches a row's name view so recycled rows skip findViewById.
	 */
	public final class TongzhiViewHolder {
		public TextView namex;
	}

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
		public Object getItem(int position) {
			// getItem and getItemId return placeholders; the click listener reads noticeList by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TongzhiViewHolder holder = null;
			// A new row view is inflated once and its holder stored in the tag; a recycled view
			// reuses that holder.
			if (convertView == null) {
				holder = new TongzhiViewHolder();
				convertView = mInflater.inflate(
						R.layout.authoritylist1_listitem, null);
				holder.namex = (TextView) convertView.findViewById(R.id.namex);
				convertView.setTag(holder);
			} else {
				holder = (TongzhiViewHolder) convertView.getTag();
			}
			// Shows column 1, the namex value.
			holder.namex.setText(noticeList.get(position)[1]);
			return convertView;
		}
	}

	public void authoritylistClk(View v) {
		Funca.jump(this, AuthoritylistActivity.class);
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

}
