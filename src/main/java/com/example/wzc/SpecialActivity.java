/*
 * Builds the list by cutting the page at {record-begin}/{record-end} marker pairs into four-string
 * rows (idx, namex, sj, jianjie). MHandler appends the rows to noticeList on the main thread, and
 * TongzhiAdapter draws columns 1 to 3 straight from that list. A tapped row's column 0 goes as the
 * "idx" extra to Special_contentActivity. Because the ListView's height is set by hand from the
 * row count, the handler resets it after each append. The remaining *Clk methods only switch
 * screens through Funca.jump.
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

/**
 * Shows a list of records scraped from a server page and opens a detail screen for the tapped row;
 * the list is filled on a background thread and shown through the instance's handler.
 */
public class SpecialActivity extends Activity {

	private ListView tongzhi_listView;
	/**
	 * Only MHandler writes to this list, on the main thread, and only the adapter reads it. The
	 * worker thread builds its own list, so the two threads never touch this one at the same time.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	private TongzhiAdapter tongzhiadapter;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);
		//绑定Listview的onItemClick事件
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	Intent intent=new Intent(SpecialActivity.this,Special_contentActivity.class);  //打开内容界面并传参
        		Bundle mybundle=new Bundle();
        		// arg2 is the tapped position, and it indexes noticeList directly; column 0 of a
        		// row holds idx, the value the detail screen reads back under the same key.
        		mybundle.putString("idx", noticeList.get(arg2)[0]);
        		intent.putExtras(mybundle);
        		// With CLEAR_TOP, if a Special_contentActivity is already in the task, the
        		// activities above it are closed rather than stacking a second copy.
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //防止打开多个
                startActivityForResult(intent, 1);
            }
        }); 
		// The handler has to exist before the thread starts, because updateNoticeList posts
		// through it. It is created here on the main thread, so it delivers its messages to the
		// main looper.
		mHandler = new MHandler(this);
		new Thread(){
			public void run(){
				updateNoticeList();  //抓取网页数据
			}
		}.start();
	}
	
	public void updateNoticeList(){
		//读取html并保存
		String noticeHtml="";
		try {
			// If getHtml throws, noticeHtml keeps its initial "" and the server-error check below
			// fires.
			noticeHtml=Caiji.getHtml(Cons.domain+"admin/info/usr/6596536e-e165-463d-8334-f16a3728d16c/code.jsp");  //抓取服务端网页内容
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Code 1003 only queues a toast. Parsing still goes on with the empty text, and a 1004
		// message is still sent at the end.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		//取begin->end
		noticeHtml=MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		
		//循环取对应的元素
		String noticeHtml_record=MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");   
		List<String[]> rows = new ArrayList<String[]>();
		// The loop ends once getFromTo finds no further record and returns "".
		while(!noticeHtml_record.equals("")){
			// The column order (0 idx, 1 namex, 2 sj, 3 jianjie) is what the click listener and
			// getView index into, so any change here must be matched there.
			rows.add(new String[]{MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
										MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
										MyStr.getFromTo(noticeHtml_record, "{sj-begin}", "{sj-end}"),
										MyStr.getFromTo(noticeHtml_record, "{jianjie-begin}", "{jianjie-end}")									
				});
			
			//截取剩下的
			if(noticeHtml.indexOf("{record-end}")!=-1){  //处理record-end后面的字符串
		    	// Drops the text up to and past the start of the first {record-end}, so that
		    	// marker is not matched again and the next {record-begin} search moves on to the
		    	// following record.
		    	noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);
		    }else{
		    	noticeHtml = "";  
		    }
			noticeHtml_record=MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		}
		
		
		// The rows are parsed off the UI thread, so they and the adapter refresh have to be posted
		// to the main thread through mHandler with message code 1004.
		Message msg=Message.obtain();
		msg.what=1004;
		msg.obj=rows;
		mHandler.sendMessage(msg);
	}


	/**
	 * The handler is static and holds the activity only weakly, so a message still queued after
	 * the screen is gone does not keep the activity alive.
	 */
	static class MHandler extends Handler {       
		 WeakReference<SpecialActivity> mActivity;       
		 
		 MHandler(SpecialActivity activity) {           
			 mActivity = new WeakReference<SpecialActivity>(activity);        
			 }  

		 public void handleMessage(Message msg) {
			 SpecialActivity theActivity = mActivity.get();
			 // If the activity has already been collected, the message is dropped.
			 if (theActivity == null) return;
			 switch(msg.what){
			 	case 1003://服务器异常
					Funca.toast(theActivity, "网络慢,请等待!");
					break;
			 	case 1004:
					// This unchecked cast relies on msg.obj being the List<String[]> that
					// updateNoticeList attaches to code 1004.
					theActivity.noticeList.addAll((List<String[]>) msg.obj);
					theActivity.tongzhiadapter.notifyDataSetChanged();
					// Each row is counted as 350 pixels high.
					theActivity.updateListviewHeight(theActivity.noticeList.size(),350);
					break;
			 	default:
			 		break;
			 }
		 }
	}
	//计算listview高度,因为在Scrollview里面
		//length表示数组个数,everyHeight表示每个item的高度
		public void updateListviewHeight(int length,int everyHeight){
			//修改tongzhi_listView的高度
			LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams(); //取控件tongzhi_listView当前的布局参数
			// For example, 4 rows give 4 × 350 = 1400 pixels, enough to show every row without the
			// list scrolling. The cast above requires the ListView's parent to be a LinearLayout,
			// or it throws ClassCastException.
			linearParams.height=length*everyHeight;// 控件的高设成length*everyHeight
			System.out.print((length*everyHeight)+"-----"+length);
			tongzhi_listView.setLayoutParams(linearParams); //使设置好的布局参数应用到控件tongzhi_listView		        
		}
		
		
		//tongzhi部分//
		
		/* class Tongzhi */          
		public class TongzhiAdapter extends BaseAdapter {  
			
			private LayoutInflater mInflater; //从Context获取的LayoutInflater           
			
			public TongzhiAdapter(Context context) {                 
				this.mInflater = LayoutInflater.from(context);     //将Context的LayoutInflater赋给当前的LayoutInflater        
			}           
			
			public int getCount() {					
				// The count follows noticeList, so rows appear only after the handler calls
				// notifyDataSetChanged.
				return SpecialActivity.this.noticeList.size();       
			}       
			public Object getItem(int position) {                   
				return null;             
			}           
			
			public long getItemId(int position) {                   
				return 0;            
			}    
			
			public View getView(int position, View convertView, ViewGroup parent) { 
				//根据R.layout.special_listitem所指的xml模板,创建一个新的view 
				//避免多次获取资源  然后初始化各个TextView标签				
				TongzhiViewHolder holder = null;                  
				// A null convertView means no recycled row is available. The layout is inflated
				// once, and its TextViews are cached in a holder kept in the view's tag; recycled
				// rows just read the holder back.
				if (convertView == null) {  		                  	    
					holder = new TongzhiViewHolder(); 			                  
					convertView = mInflater.inflate(R.layout.special_listitem, null); 
					holder.namex = (TextView) convertView.findViewById(R.id.namex);     //初始化各个TextView标签                       
					holder.sj = (TextView) convertView.findViewById(R.id.sj);              
					holder.jianjie = (TextView) convertView.findViewById(R.id.jianjie);
					convertView.setTag(holder);    //finViewById完后 set                   
				} 				
				else {                       
					//已经调用过，重新读取holder                 
					holder = (TongzhiViewHolder) convertView.getTag();              
				}           
				
				// Columns 1 to 3 fill the row; column 0 is used only on click.
				holder.namex.setText(SpecialActivity.this.noticeList.get(position)[1]);        
				holder.sj.setText(SpecialActivity.this.noticeList.get(position)[2]);        
				holder.jianjie.setText(SpecialActivity.this.noticeList.get(position)[3]);        
				return convertView;        
			}  
		}//end TongzhiAdapter
	
		
	/**
	 * Caches a row's three TextViews so findViewById runs once per inflated row, not on every
	 * bind.
	 */
	public final class TongzhiViewHolder {     
		 public TextView namex; 
		 public TextView sj;
		 public TextView jianjie;
	}
	//tongzhi部分结束/////
		
		public void secretaryClk(View v){
			// Each *Clk method takes the tapped View, the signature that android:onClick handlers
			// use, and only passes a target activity class to Funca.jump.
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
			// Points at this same activity class.
			Funca.jump(this, SpecialActivity.class);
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
