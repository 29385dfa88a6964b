/*
 * Shows one topic, chosen by the idx in the starting intent, with a list of records under it, and
 * opens Special1_contentActivity for a tapped record. onCreate reads idx, namex, pic and jianjie
 * from the extras, binds the list to TongzhiAdapter and starts two workers. fromHTML fetches the
 * topic's picture and jianjie, and updateNoticeList fetches the rows. Each posts message 1004 to
 * MHandler, which on the main thread appends any rows, shows jianjie, loads the picture only for
 * the topic's message and resizes the list.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Special1Activity extends Activity {
	/**
	 * Each entry has five fields, idx, namex, pic, biaoqian and jianjie, at indexes 0 to 4.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;
	/**
	 * Set in onCreate, one for each instance. Both worker threads post through it, so it is set
	 * before they start.
	 */
	private Handler mHandler = null;
	public TextView noticejianjie;
	public String idx;
	public String namex;
	public String pic;
	/**
	 * Starts as the jianjie extra; fromHTML overwrites it, and each 1004 message shows whatever
	 * value it holds then.
	 */
	public String jianjie;
	/**
	 * Picture address fetched by fromHTML; the pic extra goes into pic, but the header picture is
	 * loaded from this field.
	 */
	public String picStr;
	public ImageView noticepic;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special1);
		// getExtras returns null for an intent started without extras, and the getString calls
		// below would then throw NullPointerException.
		Bundle bundle = getIntent().getExtras();
		idx = bundle.getString("idx");
		namex = bundle.getString("namex");
		pic = bundle.getString("pic");
		jianjie = bundle.getString("jianjie");
		noticepic = (ImageView) findViewById(R.id.noticepic);
		noticejianjie = (TextView) findViewById(R.id.noticejianjie);
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent intent=new Intent(Special1Activity.this,Special1_contentActivity.class); 
                Bundle bundle = new Bundle();
				// Indexes 0, 1, 2 and 4 are passed; biaoqian at index 3 is only shown in the row.
				bundle.putString("idx",noticeList.get(position)[0]);
				bundle.putString("namex",noticeList.get(position)[1]);
				bundle.putString("pic",noticeList.get(position)[2]);
				bundle.putString("jianjie",noticeList.get(position)[4]);
				intent.putExtras(bundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1);
			}
		 
		});
		tongzhiadapter = new TongzhiAdapter(Special1Activity.this);
        tongzhi_listView.setAdapter(tongzhiadapter);
		
		mHandler = new MHandler(this);
		// Both loads run at the same time, and each sends its own 1004 message, so the handler
		// runs twice in an unspecified order: the list's carries its rows, the topic's none.
		new Thread(){
			public void run() {
				fromHTML();
			};
		}.start();
		new Thread(){
			public void run() {
				updateNoticeList();
			};
		}.start();
	}
	/**
	 * Each 1004 message redraws the header text and the list; only the topic's, sent once picStr
	 * is set, loads the picture.
	 */
	static class MHandler extends Handler {
		WeakReference<Special1Activity> mActivity;

		MHandler(Special1Activity activity) {
			mActivity = new WeakReference<Special1Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final Special1Activity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {
			case 1003://服务器异常
				Funca.toast(theActivity, "网络慢,请等待!");
				break;
			case 1004:
				// jianjie and picStr are written on a worker thread. The list's message can arrive
				// before fromHTML has set picStr.
				if (msg.obj != null) theActivity.noticeList.addAll((List<String[]>) msg.obj);
				theActivity.noticejianjie.setText(theActivity.jianjie);
				final DownImage downImage= new DownImage(theActivity.picStr);
				// The DownImage above is built for both messages, but loadImage runs only when obj
				// is null.
				if (msg.obj == null) downImage.loadImage(new ImageCallBack(){
				@Override
				public void getDrawable(Drawable drawable) {
					theActivity.noticepic.setImageDrawable(drawable);
				}
				});
				theActivity.tongzhiadapter.notifyDataSetChanged();
				// Each row is given 700 pixels, so 3 rows make the list 2100 pixels tall. The
				// topic's message also calls this, with the row count unchanged.
				theActivity.updateListviewHeight(theActivity.noticeList.size(), 700);
				break;
			default:
			}
		}
	}

	private void fromHTML() {
		String noticeHtml = "";
		try {
			// Uses Cons.domain_root, whereas updateNoticeList uses Cons.domain; both pass idx as
			// idx_canshu.
			noticeHtml = Caiji.getHtml(Cons.domain_root+"admin/info/usr/a515b40b-2a57-4b3b-93c7-57d896580190/code.jsp?"
					+"idx_canshu="+idx);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// No 1003 is sent here, so an empty or failed reply still goes on to set the fields and
		// send the 1004 message.
		namex = MyStr.getFromTo(noticeHtml, "{namex-begin}", "{namex-end}");
		picStr = MyStr.getFromTo(noticeHtml, "{pic-begin}", "{pic-end}");
		// Two full-width spaces are put before the text, so jianjie is never empty, even when the
		// markers are missing.
		jianjie = "　　"+MyStr.getFromTo(noticeHtml, "{jianjie-begin}", "{jianjie-end}");
		// No obj is set, which is how MHandler tells this message from the list's.
		Message msg = Message.obtain();
		msg.what = 1004;
		mHandler.sendMessage(msg);
	}
	
	public void updateNoticeList() {
		String noticeHtml = "";
		try {
			noticeHtml = Caiji.getHtml(Cons.domain+"admin/info/usr/c217f39b-86ac-484c-ab3e-a5e5400aa32c/code.jsp?idx_canshu="+idx);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Shows the 1003 toast on an empty reply but carries on, so a 1004 with whatever rows were
		// found still follows.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		List<String[]> rows = new ArrayList<String[]>();
		// Each pass builds one five-field row from the current record, drops the text up to the
		// first {record-end} (or all of it when none is left) and takes the next record from the
		// rest, stopping when that record is empty.
		while (!noticeHtml_record.equals("")) {
			rows.add(new String[] {
					MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
					MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
					MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}"),
					MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}"),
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
		// Always a non-null list, even with no rows, which MHandler takes as the list's message.
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}
	
	public void updateListviewHeight(int num, int everyHeight){
		android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams(); //取控件当前的布局参数 
		// num rows times everyHeight pixels. The cast needs the ListView's parent to be a
		// LinearLayout.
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
				convertView = mInflater.inflate(R.layout.special1_listitem, null);
				holder.namex = (TextView) convertView.findViewById(R.id.namex);
				holder.pic = (ImageView)convertView.findViewById(R.id.pic);
				holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
				convertView.setTag(holder);
			} else {
				holder = (TongzhiViewHolder) convertView.getTag();
			}
			holder.namex.setText(noticeList.get(position)[1]);
			// Kept final so the callback can compare it with the ImageView's tag when the download
			// finishes.
			final String pic = noticeList.get(position)[2];
			DownImage downImage= new DownImage(pic);
			final TongzhiViewHolder holder1 = holder;
			// The picture is set only while the recycled row still shows this record.
			holder.pic.setTag(pic);
			downImage.loadImage(new ImageCallBack(){
			@Override
			public void getDrawable(Drawable drawable) {
				// If the row was rebound to another record first, its tag holds that record's pic,
				// and this drawable is dropped.
				if (pic.equals(holder1.pic.getTag()))
					holder1.pic.setImageDrawable(drawable);
			}
			});
        	holder.biaoqian.setText(noticeList.get(position)[3]);
    		return convertView;
    	}
	 }	
	
	public final class TongzhiViewHolder {
		public TextView namex;
		public ImageView pic;
		public TextView biaoqian;
	}
	
	/**
	 * Each click method passes one activity class to Funca.jump.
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
