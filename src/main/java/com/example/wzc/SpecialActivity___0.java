/*
 * Lists server records as five-string rows (idx, namex, pic, biaoqian, jianjie), each row showing
 * a downloaded picture. The page is fetched and cut at marker pairs on a worker thread. The rows
 * reach noticeList through MHandler on the main thread, which then refreshes the adapter and sets
 * the list height at 700 pixels per row. Tapping a row opens Special1Activity with idx, namex, pic
 * and jianjie as extras. Back must be pressed twice within two seconds to end the process.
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

public class SpecialActivity___0 extends Activity {

	private ListView tongzhi_listView;
	/**
	 * Only MHandler writes to this list, on the main thread. The adapter and the click listener
	 * read it there, while the worker thread fills a separate list.
	 */
	public List<String[]> noticeList = new ArrayList<String[]>();
	private TongzhiAdapter tongzhiadapter;
	private Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);
		//绑定Listview的onItemClick事件
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            	Intent intent=new Intent(SpecialActivity___0.this,Special1Activity.class);  //打开专题界面并传参
        		Bundle mybundle=new Bundle();
        		// arg2 indexes noticeList directly. Column 3 (biaoqian) is not passed on, which is
        		// why jianjie is read from index 4.
        		mybundle.putString("idx", noticeList.get(arg2)[0]);
        		mybundle.putString("namex", noticeList.get(arg2)[1]);
        		mybundle.putString("pic", noticeList.get(arg2)[2]);
        		mybundle.putString("jianjie", noticeList.get(arg2)[4]);
        		intent.putExtras(mybundle);
        		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); //防止打开多个
                startActivityForResult(intent, 1);
            }
        }); 
		// The adapter is attached after the listener. This order does not matter, because
		// noticeList stays empty until the handler's first 1004 message.
		tongzhiadapter = new TongzhiAdapter(this);
		tongzhi_listView.setAdapter(tongzhiadapter);
		// The handler must exist before the thread starts, since updateNoticeList posts through
		// it. Created on the main thread, it delivers its messages there.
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
			// If getHtml throws, noticeHtml keeps its initial "" and the 1003 check fires.
			noticeHtml=Caiji.getHtml(Cons.domain+"admin/info/usr/5d54e622-ac04-4ba7-88c8-619c7685db54/code.jsp");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This only queues a toast; parsing and the final 1004 message still follow.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		//取begin->end
		noticeHtml=MyStr.getFromTo(noticeHtml, "{begin}", "{end}");
		
		//循环取对应的元素
		String noticeHtml_record=MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");   
		List<String[]> rows = new ArrayList<String[]>();
		while(!noticeHtml_record.equals("")){
			// The column order here is what the click listener and getView index into (2 pic, 3
			// biaoqian, 4 jianjie).
			rows.add(new String[]{MyStr.getFromTo(noticeHtml_record, "{idx-begin}", "{idx-end}"),
										MyStr.getFromTo(noticeHtml_record, "{namex-begin}", "{namex-end}"),
										MyStr.getFromTo(noticeHtml_record, "{pic-begin}", "{pic-end}"),
										MyStr.getFromTo(noticeHtml_record, "{biaoqian-begin}", "{biaoqian-end}"),
										MyStr.getFromTo(noticeHtml_record, "{jianjie-begin}", "{jianjie-end}")
				});
			
			//截取剩下的
			if(noticeHtml.indexOf("{record-end}")!=-1){  //处理record-end后面的字符串
		    	// Drops the text up to and past the start of the first {record-end}, so the next
		    	// {record-begin} search moves on to the following record.
		    	noticeHtml = noticeHtml.substring(noticeHtml.indexOf("{record-end}")+10);
		    }else{
		    	noticeHtml = "";  
		    }
			noticeHtml_record=MyStr.getFromTo(noticeHtml, "{record-begin}", "{record-end}");
		}
		
		
		// Code 1004 hands the rows to MHandler on the main thread, which adds them and refreshes the
		// adapter and the list height.
		Message msg=Message.obtain();
		msg.what=1004;
		msg.obj=rows;
		mHandler.sendMessage(msg);
	}


	/**
	 * The handler is static and holds the activity only weakly. Messages that arrive after the
	 * activity is collected are ignored.
	 */
	static class MHandler extends Handler {       
		 WeakReference<SpecialActivity___0> mActivity;       
		 
		 MHandler(SpecialActivity___0 activity) {           
			 mActivity = new WeakReference<SpecialActivity___0>(activity);        
			 }  

		 public void handleMessage(Message msg) {
			 SpecialActivity___0 theActivity = mActivity.get();
			 if (theActivity == null) return;
			 switch(msg.what){
			 	case 1003://服务器异常
					Funca.toast(theActivity, "网络慢,请等待!");
					break;
			 	case 1004:
					// This unchecked cast relies on msg.obj being the row list that
					// updateNoticeList attaches to code 1004.
					theActivity.noticeList.addAll((List<String[]>) msg.obj);
					theActivity.tongzhiadapter.notifyDataSetChanged();
					// Rows here are counted at 700 pixels, since each holds a picture. For
					// example, 3 rows give a list height of 2100 pixels.
					theActivity.updateListviewHeight(theActivity.noticeList.size(),700);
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
			// The cast above requires the ListView's parent to be a LinearLayout; otherwise it
			// throws ClassCastException.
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
				// The count follows noticeList, so nothing shows until the handler calls
				// notifyDataSetChanged.
				return SpecialActivity___0.this.noticeList.size();       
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
				// Inflates once per new row and keeps its views in a holder stored in the row's
				// tag. A recycled row reuses that holder.
				if (convertView == null) {  		                  	    
					holder = new TongzhiViewHolder(); 			                  
					convertView = mInflater.inflate(R.layout.special_listitem, null); 
					holder.namex = (TextView) convertView.findViewById(R.id.namex);     //初始化各个TextView标签                       
					holder.pic = (ImageView) convertView.findViewById(R.id.pic);              
					holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
					convertView.setTag(holder);    //finViewById完后 set                  
				} 				
				else {                       
					//已经调用过，重新读取holder                 
					holder = (TongzhiViewHolder) convertView.getTag();              
				}           
				
				holder.namex.setText(SpecialActivity___0.this.noticeList.get(position)[1]);        
				// A new download starts on every bind. The callback writes into the holder only
				// while its row still shows this picture.
				final String pic=SpecialActivity___0.this.noticeList.get(position)[2];
				DownImage d=new DownImage(pic);
				// holder is assigned in two branches, so it is not effectively final. This final
				// copy is what lets the anonymous callback capture it.
				final TongzhiViewHolder holder1=holder;        
				// The picture URL goes in the ImageView's own tag, apart from the row tag that
				// holds the holder. For example, if a row bound to picture A is recycled for
				// picture B before A arrives, the tag becomes B and A's callback leaves the image
				// alone.
				holder.pic.setTag(pic);
				d.loadImage(new ImageCallBack(){                   
					//图片下载完成后显示               
					public void getDrawable(Drawable drawable) {                        
						if (pic.equals(holder1.pic.getTag()))
							holder1.pic.setImageDrawable(drawable);               
						}            
					});                
				// Column 3 is shown here; column 4 is only passed on when a row is tapped.
				holder.biaoqian.setText(SpecialActivity___0.this.noticeList.get(position)[3]);
				return convertView;        
			}  
		}//end TongzhiAdapter
	
		
	/**
	 * Caches the name, picture and tag views of one inflated row.
	 */
	public final class TongzhiViewHolder {     
		 public TextView namex; 
		 public ImageView pic;
		 public TextView biaoqian;
	}
	//tongzhi部分结束/////
	
	
	//按两次返回键才能退出
		private long exitTime = 0;
	   
		/**
		 * Handles only the back key and never passes it to super, so the default back action never
		 * runs. Other keys go through the normal dispatch.
		 */
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
				if(event.getAction() == KeyEvent.ACTION_DOWN 
						&& event.getRepeatCount() == 0 ){
					// exitTime starts at 0, so the first press always shows the toast. For
					// example, a press at t and another at t+1500 ms exits, while a second press
					// at t+2500 ms shows the toast again and restarts the window.
					if((System.currentTimeMillis()-exitTime) > 2000) {
						Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
						exitTime = System.currentTimeMillis();
						return false;
					} else {
						finish();
						System.exit(0);
					}
					return true;
				}
				// The release and auto-repeat events of the back key are consumed without action.
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
		
		/**
		 * Each *Clk method takes the tapped View and only passes a target activity class to
		 * Funca.jump.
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
			// Reopens this same activity class.
			Funca.jump(this, SpecialActivity___0.class);
		}
		/**
		 * Opens Focusnews_contentActivity without any extras.
		 */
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
