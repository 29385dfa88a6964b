/*
 * Lists the user's comments using the same load path: a worker thread fetches the reply and parses
 * records of four fields each. MHandler then appends them to noticeList on the UI thread,
 * refreshes the adapter and sets the list height to 250 per row. Rows are display-only, since no
 * item click listener is set.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论
 * */
public class MycommentsActivity extends Activity {
	
	private Handler mHandler = null;
	
	//通知listview相关
	public List<String []> noticeList = new ArrayList<String []>();
	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.mycomments);
        
        tongzhi_listView  = (ListView)findViewById(R.id.tongzhi_listView_);
     
        tongzhiadapter = new TongzhiAdapter(MycommentsActivity.this);
        tongzhi_listView.setAdapter(tongzhiadapter);

        // mHandler must be set before the thread starts, because updateNoticeList posts to it.
        mHandler = new MHandler(this);
        new Thread(){
    		public void run() {
    			updateNoticeList();
    		};
    	}.start();
    }
    
    public void updateNoticeList(){
    	String noticeHtml = "";  
        try {
        	// The query carries the current username from Funcs.getUsr.
        	noticeHtml = Caiji.getHtml(Cons.domain+"admin/info/usr/cf75bd1c-f554-488a-a56c-6a0bfbe28348/code.jsp?usernamex="+Funcs.getUsr(MycommentsActivity.this));
		} catch (Exception e) { 
			e.printStackTrace();
		}
	    // An empty reply posts 1003; parsing continues anyway, and a 1004 with an empty list
	    // follows.
	    if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
	    
	    noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
	    
	    String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
	    List<String[]> rows = new ArrayList<String[]>();
	    
	    // Each record becomes an array in the order idx, namex, sj, jianjie; a missing field
	    // becomes an empty string.
	    while(!noticeHtml_record.equals("")){	    	
	    	rows.add(new String[]{
	    		MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{jianjie-begin}", "{jianjie-end}"),
	    	});
	    	
	    	if(noticeHtml.indexOf("{record-end}")!=-1){
	    		noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);
	    	}else{
	    		// With no record end left, the text is emptied so the loop ends.
	    		noticeHtml = "";
	    	}
	    	
	    	noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
	    }
	    
	    // Sent even when the list is empty; MHandler adds the rows on the main thread.
	    Message msg = Message.obtain(); 
	    msg.what = 1004; 
	    msg.obj = rows;
	    mHandler.sendMessage(msg);
    }
    
    static class MHandler extends Handler{
		WeakReference<MycommentsActivity> mActivity; 
		MHandler(MycommentsActivity activity){
			mActivity = new WeakReference<MycommentsActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) { 
		// The message is dropped if the activity has been collected.
		if (mActivity.get() == null) return;
		switch(msg.what){
			case 1003://服务器异常
				Funca.toast(mActivity.get(), "网络慢,请等待!");
				break;
			case 1004:
				// Rows are appended to what is already shown, and only on the UI thread.
				mActivity.get().noticeList.addAll((List<String[]>) msg.obj);
				mActivity.get().tongzhiadapter.notifyDataSetChanged();
				// For example, 3 rows give a height of 3 * 250 = 750.
				mActivity.get().updateListviewHeight(mActivity.get().noticeList.size(), 250);
				break;
		}
		}  
	}
    
    /**
	 * 按条目数和每条高度设置列表高度
	 * **/
	public void updateListviewHeight(int size,int needSize){
		// The cast requires the ListView's parent to be a LinearLayout.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams();
		linearParams.height = size*needSize;
		System.out.print(size*needSize+"-----"+size);
		tongzhi_listView.setLayoutParams(linearParams);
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
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TongzhiViewHolder holder;
				// Child views are inflated only for a new row view; recycled views reuse the
				// holder kept in their tag.
				if (convertView == null) {
					holder = new TongzhiViewHolder();
					convertView = mInflater.inflate(
							R.layout.mycomments_listitem, null);
					
					holder.namex = (TextView) convertView.findViewById(R.id.namex);
					holder.sj = (TextView) convertView.findViewById(R.id.sj);
					holder.jianjie = (TextView) convertView.findViewById(R.id.jianjie);
					
					convertView.setTag(holder);
					
				} else {
					holder = (TongzhiViewHolder) convertView.getTag();
				}

				// Index 0 is kept in each row but not displayed.
				holder.namex.setText(noticeList.get(position)[1]);
				
				holder.sj.setText(noticeList.get(position)[2]);
				holder.jianjie.setText(noticeList.get(position)[3]);
				
			return convertView;
		}

	}
	
	/**
	 * Caches one row's three text views for reuse across recycled rows.
	 */
	public final class TongzhiViewHolder {
		public TextView namex;
		public TextView sj;
		public TextView jianjie;
	}
	
	/**
	 * Navigation handlers that open the named screens through Funca.jump.
	 */
	public void focusnewsClk(View position){
		Funca.jump(this, FocusnewsActivity.class);
	}
	
	public void affairsClk(View position){
		Funca.jump(this, AffairsActivity.class);
	}
	
	public void myClk(View position){
		Funca.jump(this, MyActivity.class);
	}
}
