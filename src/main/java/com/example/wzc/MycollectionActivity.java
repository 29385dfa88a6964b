/*
 * Loads the user's saved items from the server on a worker thread, cuts the reply into records
 * using brace markers, and posts the parsed rows to MHandler on the UI thread. MHandler appends
 * them to noticeList, refreshes TongzhiAdapter and sets the ListView height to 250 per row.
 * noticeList, which the adapter reads, is changed only on the UI thread. Tapping a row opens the
 * detail screen with that row's fields in a Bundle.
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

public class MycollectionActivity extends Activity {
	
	private Handler mHandler = null;
	
	//通知listview相关
	public List<String []> noticeList = new ArrayList<String []>();
	private ListView tongzhi_listView;
	private TongzhiAdapter tongzhiadapter;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.mycollection);
        
        tongzhi_listView  = (ListView)findViewById(R.id.tongzhi_listView_);
        
        tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int left,
					long arg3) {
            	// left is the tapped position; the row array uses the index order built in
            	// updateNoticeList, and indices 4 and 5 are not passed on.
            	Intent intent = new Intent(MycollectionActivity.this,Focusnews_contentActivity.class);
            	
            	Bundle bundle = new Bundle();
            	bundle.putString("idx", noticeList.get(left)[0]);					
            	bundle.putString("namex", noticeList.get(left)[1]);
            	bundle.putString("pic", noticeList.get(left)[2]);
            	bundle.putString("sj", noticeList.get(left)[3]);
            	bundle.putString("laiyuan", noticeList.get(left)[6]);
            	bundle.putString("jianjie", noticeList.get(left)[7]);
            	
            	intent.putExtras(bundle);
            	// If a detail screen is already in this task, FLAG_ACTIVITY_CLEAR_TOP clears the
            	// screens above it instead of stacking another one.
            	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	MycollectionActivity.this.startActivityForResult(intent, 1);
			}
        });
     
        tongzhiadapter = new TongzhiAdapter(MycollectionActivity.this);
        tongzhi_listView.setAdapter(tongzhiadapter);

        // mHandler must exist before the thread starts, because updateNoticeList posts to it.
        mHandler = new MHandler(this);
        new Thread(){
    		public void run() {
    			updateNoticeList();
    		};
    	}.start();
    }
    
    /**
     * Runs on the worker thread and touches no views or noticeList; it builds a separate rows list
     * and posts it to mHandler.
     */
    public void updateNoticeList(){
    	String noticeHtml = "";  
        try {
        	// The query carries the current username from Funcs.getUsr.
        	noticeHtml = Caiji.getHtml(Cons.domain+"admin/info/usr/b2a09795-b34a-4f53-97ff-776007b0a56b/code.jsp?usernamex="+Funcs.getUsr(MycollectionActivity.this));
		} catch (Exception e) { 
			e.printStackTrace();
		}
	    // An empty reply, including one left by an exception, posts 1003; parsing still goes on,
	    // and a 1004 with no rows follows.
	    if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
	    
	    // Only the text between {begin} and {end} is kept; if either marker is missing, getFromTo
	    // returns empty and no records are parsed.
	    noticeHtml = MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
	    
	    String noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
	    List<String[]> rows = new ArrayList<String[]>();
	    
	    // Each pass reads the first remaining record block into eight fields by their own markers,
	    // and a missing field becomes an empty string. The text is then cut past that record end
	    // to reach the next block, so two record blocks yield two rows.
	    while(!noticeHtml_record.equals("")){	    	
	    	rows.add(new String[]{
	    		MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{liulanliang-begin}", "{liulanliang-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{laiyuan-begin}", "{laiyuan-end}"),
	    		MyStr.getFromTo(noticeHtml_record, "{jianjie-begin}", "{jianjie-end}"),
	    	});
	    	
	    	if(noticeHtml.indexOf("{record-end}")!=-1){
	    		noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);
	    	}else{
	    		// With no record end left, the text is emptied so the next lookup returns empty
	    		// and the loop stops.
	    		noticeHtml = "";
	    	}
	    	
	    	noticeHtml_record = MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
	    }
	    
	    // Sent even when nothing was parsed, so the list height is still reset. MHandler adds
	    // the rows on the main thread.
	    Message msg = Message.obtain(); 
	    msg.what = 1004; 
	    msg.obj = rows;
	    mHandler.sendMessage(msg);
    }
    
    static class MHandler extends Handler{
		WeakReference<MycollectionActivity> mActivity; 
		MHandler(MycollectionActivity activity){
			mActivity = new WeakReference<MycollectionActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) { 
		// The message is dropped if the activity has already been collected.
		if (mActivity.get() == null) return;
		switch(msg.what){
			case 1003://服务器异常
				Funca.toast(mActivity.get(), "网络慢,请等待!");
				break;
			case 1004:
				// Rows are appended rather than replacing the list, then the adapter is told to
				// redraw from noticeList.
				mActivity.get().noticeList.addAll((List<String[]>) msg.obj);
				mActivity.get().tongzhiadapter.notifyDataSetChanged();
				// The height is the total count times 250; for example, 4 rows give 1000.
				mActivity.get().updateListviewHeight(mActivity.get().noticeList.size(), 250);
				break;
		}
		}  
	}
    
    /**
	 * 按条目数和每条高度设置列表高度
	 * **/
	public void updateListviewHeight(int size,int needSize){
		// The cast requires the ListView's parent to be a LinearLayout; with any other parent it
		// throws ClassCastException.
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
				// Child views are inflated and looked up only for a new row view; a recycled
				// convertView reuses the holder stored in its tag.
				if (convertView == null) {
					holder = new TongzhiViewHolder();
					convertView = mInflater.inflate(
							R.layout.mycollection_listitem, null);
					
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
				
				final TongzhiViewHolder holder1 = holder;
				// An image download is requested on every bind from the URL at index 2, and the
				// callback sets the drawable on this holder's ImageView.
				DownImage downImage = new DownImage(noticeList.get(position)[2]);
				downImage.loadImage(new ImageCallBack() {  
		            @Override
		            public void getDrawable(Drawable drawable){
		            	holder1.pic.setImageDrawable(drawable);
		            }  

				});  
				
				holder.sj.setText(noticeList.get(position)[3]);
				holder.biaoqian.setText(noticeList.get(position)[4]);
				// Index 5 is shown after a fixed prefix string.
				holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);
				
			return convertView;
		}

	}
	
	/**
	 * Caches one row's child views so that recycled rows skip findViewById.
	 */
	public final class TongzhiViewHolder {
		public TextView namex;
		public ImageView pic;
		public TextView sj;
		public TextView biaoqian;
		public TextView liulanliang;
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
