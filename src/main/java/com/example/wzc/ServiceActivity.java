/*
 * Shows a list of records fetched from the server and opens Focusnews_contentActivity for the one
 * tapped. onCreate binds the ListView to TongzhiAdapter and creates MHandler. It then starts a
 * worker thread running updateNoticeList, which downloads the page, splits it into String[] rows
 * and posts them as message 1004. On the main thread the handler appends the rows to noticeList,
 * refreshes the adapter and sizes the ListView to hold every row. noticeList is shared by the
 * adapter, the click listener and the handler, and within this class only the handler adds to it.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ServiceActivity extends Activity {
	/**
	 * Each entry holds eight fields in the order updateNoticeList builds them: idx, namex, pic,
	 * sj, biaoqian, liulanliang, laiyuan, jianjie. The adapter and the click listener read them by
	 * index.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;
	/**
	 * Set in onCreate, one for each instance, so the worker thread posts to the instance that
	 * started it.
	 */
	private Handler mHandler = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);
		
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(ServiceActivity.this,Focusnews_contentActivity.class); 
                Bundle bundle = new Bundle();
				// Fields are looked up by position, not by the id argument, which getItemId always
				// makes 0. Indexes 4 and 5 are not passed on.
				bundle.putString("idx",noticeList.get(position)[0]);
				bundle.putString("namex",noticeList.get(position)[1]);
				bundle.putString("pic",noticeList.get(position)[2]);
				bundle.putString("sj",noticeList.get(position)[3]);
				bundle.putString("laiyuan",noticeList.get(position)[6]);
				bundle.putString("jianjie",noticeList.get(position)[7]);
				intent.putExtras(bundle);
                // With CLEAR_TOP, if a Focusnews_contentActivity is already in the task, the
                // activities above it are closed rather than a second copy being stacked on them.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
			}
		 
		});
		tongzhiadapter = new TongzhiAdapter(ServiceActivity.this);
        tongzhi_listView.setAdapter(tongzhiadapter);
		
		// Created on the main thread, so its messages are handled there, and assigned before the
		// worker that posts through it starts.
		mHandler = new MHandler(this);
		new Thread(){
			public void run() {
				updateNoticeList();
			};
		}.start();
	}
	static class MHandler extends Handler {
		WeakReference<ServiceActivity> mActivity;

		MHandler(ServiceActivity activity) {
			mActivity = new WeakReference<ServiceActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ServiceActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {
			// Message 1004 is sent once the worker has parsed the rows; adding them to noticeList
			// and the refresh run on the main thread.
			case 1003://服务器异常
				Funca.toast(theActivity, "网络慢,请等待!");
				break;
			case 1004:
				theActivity.noticeList.addAll((List<String[]>) msg.obj);
				theActivity.tongzhiadapter.notifyDataSetChanged();
				// Each row is given 250 pixels, so 4 rows make the list 1000 pixels tall.
				theActivity.updateListviewHeight(theActivity.noticeList.size(), 250);
				break;
			default:
			}
		}
	}

	public void updateNoticeList() {
		String noticeHtml = "";
		try {
			noticeHtml = Caiji.getHtml(Cons.domain+"admin/info/usr/13d6a050-ee54-4b19-a066-11b65e8107c4/code.jsp");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The method does not return here: the parse below still runs and a 1004 message is still
		// sent, with whatever rows it finds.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		List<String[]> rows = new ArrayList<String[]>();
		// Each pass builds one row from the current record, then drops the text up to the first
		// {record-end} (or all of it when none is left) and takes the next record from the rest.
		// The loop ends when that next record is empty.
		while (!noticeHtml_record.equals("")) {
			rows.add(new String[] {
					MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
					MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
					MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}"),
					MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
					MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}"),
					MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}", "{liulanliang-end}"),
					MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}", "{laiyuan-end}"),
					MyStr.getFromTo(noticeHtml_record, "{jianjie-begin}", "{jianjie-end}")
				});
			if(noticeHtml.indexOf("{record-end}") != -1)
				noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);
			else
				noticeHtml = "";
			noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}","{record-end}");
		} 
		Message msg = Message.obtain();
		msg.what = 1004;
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}
	
	public void updateListviewHeight(int num, int everyHeight){
		// Sets a fixed height of num times everyHeight pixels, so a list with 0 rows gets height
		// 0. The cast needs the ListView's layout params to be LinearLayout.LayoutParams, which
		// holds only while its parent is a LinearLayout; otherwise it throws ClassCastException.
		android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams(); //取控件当前的布局参数 
		linearParams.height = num * everyHeight; 
		System.out.print(num*everyHeight + "-----" + num);
		tongzhi_listView.setLayoutParams(linearParams); 
	}
	
	public class TongzhiAdapter extends BaseAdapter
	 {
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
    		return null;
    	}

    	@Override
    	public long getItemId(int position) {
    		return 0;
    	}

    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		TongzhiViewHolder holder = null;
			if (convertView == null) {
				holder = new TongzhiViewHolder();
				convertView = mInflater.inflate(R.layout.service_listitem, null);
				holder.namex = (TextView) convertView.findViewById(R.id.namex);
				holder.pic = (ImageView)convertView.findViewById(R.id.pic);
				holder.sj = (TextView) convertView.findViewById(R.id.sj);
				holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
				holder.liulanliang = (TextView) convertView.findViewById(R.id.liulanliang);
				convertView.setTag(holder);
			} else {
				holder = (TongzhiViewHolder) convertView.getTag();
			}
			holder.namex.setText(noticeList.get(position)[1]);
			// Each call starts a new DownImage for the row's pic value, and the callback puts the
			// drawable into this holder's ImageView when it arrives.
			DownImage downImage= new DownImage(noticeList.get(position)[2]);
			final TongzhiViewHolder holder1 = holder;
			downImage.loadImage(new ImageCallBack(){
			@Override
			public void getDrawable(Drawable drawable) {
				holder1.pic.setImageDrawable(drawable);
			}
			});
			holder.sj.setText(noticeList.get(position)[3]);
			holder.biaoqian.setText(noticeList.get(position)[4]);
			holder.liulanliang.setText("阅读" + noticeList.get(position)[5]);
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
	 * Time of the last Back press that showed the exit toast; it is 0 until then, so the first
	 * press always shows the toast.
	 */
	private long exitTime = 0;

	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0){
				// Example: a press at time T shows the toast and stores T. Another press at T+1500
				// ms is within 2000 ms and finishes the activity and the process, while one at
				// T+2500 ms shows the toast again.
				if((System.currentTimeMillis() - exitTime) > 2000)
				{
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
					return false;
				}
				else
				{
						this.finish();
						System.exit(0);
				}
			}
			// Every other Back event, such as key-up or a repeat, is consumed here and never
			// reaches super.
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	/**
	 * The click methods are public and take a View, the signature an android:onClick attribute
	 * calls; each passes one target activity class to Funca.jump.
	 */
	public void secretaryClk(View v){
		Funca.jump(this, SecretaryActivity.class);
	}
	public void policyClk(View v){
		Funca.jump(this, PolicyActivity.class);
	}
	public void serviceClk(View v){
		Funca.jump(this, ServiceActivity.class);
	}
	public void respondClk(View v){
		Funca.jump(this, RespondActivity.class);
	}
	public void mailboxClk(View v){
		Funca.jump(this, MailboxActivity.class);
	}
	public void specialClk(View v){
		Funca.jump(this, SpecialActivity.class);
	}
	public void focusnews_contentClk(View v){
		Funca.jump(this, Focusnews_contentActivity.class);
	}
	public void focusnewsClk(View v){
		Funca.jump(this, FocusnewsActivity.class);
	}
	public void affairsClk(View v){
		Funca.jump(this, AffairsActivity.class);
	}
	public void myClk(View v){
		Funca.jump(this, MyActivity.class);
	}
}
