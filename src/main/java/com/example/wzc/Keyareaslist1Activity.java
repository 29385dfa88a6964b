/*
 * Shows one category list. The "zhongdian" code from the launching intent sets the heading and is
 * sent as a query parameter to a server page. updateNoticeList runs on a worker thread and cuts
 * each record of the marked-up response into a seven-string row. It posts the rows to MHandler,
 * which on the main thread appends them to noticeList, refreshes the adapter, resizes the ListView
 * and shows the count. TongzhiAdapter renders noticeList, and tapping a row opens the detail
 * screen with that row's id.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Keyareaslist1Activity extends Activity {
	private Handler mHandler = null;
	private TongzhiAdapter tongzhiadapter; 
	public List<String[]> noticeList=new ArrayList<String[]>(); 
	private ListView tongzhi_listView;
	private long exitTime = 0;
	public String count1;
	public String zhongdian;
	public TextView countx;
	public TextView leibie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyareaslist1);

		// The launching intent must carry extras with "zhongdian"; without them the lines below
		// throw.
		zhongdian=getIntent().getExtras().getString("zhongdian");
		
		leibie=(TextView)findViewById(R.id.leibie);
		// Only these six codes set a heading; any other code leaves whatever text the layout gives
		// the view.
		if(zhongdian.equals("w36374")){  //美食/外卖
			leibie.setText("美食外卖");
		}
		if(zhongdian.equals("w90105")){  //酒店住宿
			leibie.setText("酒店住宿");
		}
		if(zhongdian.equals("w91581")){  //丽人美发
			leibie.setText("丽人美发");
		}
		if(zhongdian.equals("w78956")){ //出行服务
			leibie.setText("出行服务");
		}
		if(zhongdian.equals("w71719")){ //家政服务
			leibie.setText("家政服务");
		}
		if(zhongdian.equals("w34178")){  //果蔬价格
			leibie.setText("果蔬价格");
		}
		
		
		countx=(TextView)findViewById(R.id.countx);

		
		//结果列表
		tongzhi_listView = (ListView) findViewById(R.id.tongzhi_listView_);  
		tongzhi_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it=new Intent(Keyareaslist1Activity.this, Keyareaslist1_contentActivity.class);
				Bundle bundle=new Bundle();  
		        // Column 0 of the tapped row is its id, which the detail screen appends to the
		        // site root to build its page address.
		        bundle.putString("idx",noticeList.get(position)[0]);
		        it.putExtras(bundle); 
		        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
				startActivityForResult(it, 1);
			}
		});
	    tongzhiadapter = new TongzhiAdapter(this);
	    tongzhi_listView.setAdapter(tongzhiadapter); 
	    
	    //从网上抓取数据
	    mHandler = new MHandler(this);
		new Thread() {
			@Override
			public void run() {
				updateNoticeList();
			}
		}.start();
	}
	

	//从网上抓取数据
	private void fromHTML(){
		String noticeHtml="";
		
		try {
			noticeHtml = Caiji.getHtml(Cons.domain_root  +"admin/info/usr/428f610f-29e7-4de3-bac2-36f8c56545f0/code.jsp?idx_canshu="+zhongdian);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//固定字段值的抽取
		count1 = MyStr.getFromTo(noticeHtml,"{tiaoshu-begin}","{tiaoshu-end}");
		
		Message msg = Message.obtain();
		msg.what = 1029;
		mHandler.sendMessage(msg);
	}
	public void updateNoticeList(){
		String noticeHtml="";
		String resultHtml="";
		
		try {
			noticeHtml = Caiji.getHtml(Cons.domain  +"admin/info/usr/704ded0a-8ac1-42ce-ad7f-720a7029b965/code.jsp?idx_canshu="+zhongdian);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The toast is only queued; parsing still continues afterwards and a 1004 message is still
		// sent.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		
		//抽取resultlist
		resultHtml = MyStr.getFromTo(noticeHtml,"{begin}","{end}");
		String record = MyStr.getFromTo(resultHtml,"{record-begin}","{record-end}");
		List<String[]> rows = new ArrayList<String[]>();  //1004在主线程里加入noticeList
		
		// Each pass reads the first remaining record block, then trims resultHtml at the first end
		// marker so the next pass finds the following record; the loop ends once extraction
		// returns an empty string.
		while(!record.equals("")){
			// Column order matters: the click handler reads 0, the adapter reads 1 to 5 and loads
			// 2 as an image address, and column 6 is stored but never shown.
			rows.add(new String[]{
					MyStr.getFromTo(record,"{idx-begin}","{idx-end}"),  //0
					MyStr.getFromTo(record,"{namex-begin}","{namex-end}"),  //1
					MyStr.getFromTo(record,"{pic-begin}","{pic-end}"),  //2
					MyStr.getFromTo(record,"{sj-begin}","{sj-end}"),  //3
					MyStr.getFromTo(record,"{biaoqian-begin}","{biaoqian-end}"),  //4
					MyStr.getFromTo(record,"{liulanliang-begin}","{liulanliang-end}"),  //5
					MyStr.getFromTo(record,"{laiyuan-begin}","{laiyuan-end}")  //6
		     });
			if(resultHtml.indexOf("{record-end}")!=-1){
				resultHtml = resultHtml.substring(resultHtml.indexOf("{record-end}")+10);
			}else{
				resultHtml="";
			}
			record = MyStr.getFromTo(resultHtml,"{record-begin}","{record-end}");
		}  
				
		
		Message msg = Message.obtain();
		msg.what = 1004;
		// Sending a fresh list keeps the worker from touching noticeList, which getCount and
		// getView read on the main thread.
		msg.obj = rows;
		mHandler.sendMessage(msg);
	}
	static class MHandler extends Handler{
		/**
		 * The weak reference lets the activity be collected after it is destroyed; a message
		 * arriving later finds null and is dropped.
		 */
		WeakReference<Keyareaslist1Activity> mActivity;
	 
	    MHandler(Keyareaslist1Activity activity) {
	        mActivity = new WeakReference<Keyareaslist1Activity>(activity);
	    }
	 
	    public void handleMessage(Message msg) {
	    	final Keyareaslist1Activity theActivity = mActivity.get();
	    	if (theActivity == null) return;
	        switch (msg.what) {
		        case 1003://服务器异常
		        	Funca.toast(theActivity, "网络慢,请等待!");
		        	break;
		        case 1004:
		        	// Rows are appended, not replaced, so each delivery adds to what is already
		        	// listed; the list is then sized at 250 per row, e.g. 8 rows give a height of
		        	// 2000.
		        	theActivity.noticeList.addAll((List<String[]>) msg.obj);
		        	theActivity.tongzhiadapter.notifyDataSetChanged(); //界面自动变化 
		        	theActivity.updateListviewHeight(theActivity.noticeList.size(),250);

		        	theActivity.countx.setText("共"+theActivity.noticeList.size()+"条记录");
		        	break;
		        case 1029:
		        	// Shows the count held in count1 instead of the list size.
		        	theActivity.countx.setText("共"+theActivity.count1+"条记录");
		        	break;
	        }
	    } 
	  }
	  
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	//动态变化listview的高度
	public void updateListviewHeight(int num,int everyHeight){
		// The cast requires the ListView's parent to be a LinearLayout; the height is num times
		// everyHeight in pixels, e.g. 6 rows at 250 give 1500.
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) tongzhi_listView.getLayoutParams(); 
		linearParams.height = num*everyHeight;
		System.out.print(String.valueOf(num*everyHeight)+"-----"+String.valueOf(num));
		// 使控件按照我们修改的参数改变
		tongzhi_listView.setLayoutParams(linearParams); 
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
		
	public class TongzhiAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
	 
		public TongzhiAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}
	 
		/**
		 * The count follows noticeList directly, so every change to it must be followed by
		 * notifyDataSetChanged on the main thread.
		 */
		public int getCount() {
			return noticeList.size();
		}
	 
		public Object getItem(int arg0) {
			return null;
		}
	 
		public long getItemId(int arg0) {
			return 0;
		}
	 
		public View getView(int position, View convertView, ViewGroup parent) {
			TongzhiViewHolder holder;
			// Child views are looked up only for a newly inflated row and kept in a holder;
			// recycled rows get the holder back from their tag.
			if (convertView == null) {
				holder = new TongzhiViewHolder();
				convertView = mInflater.inflate(R.layout.keyareaslist1_listitem, null);
				
				holder.namex = (TextView) convertView.findViewById(R.id.namex);
				holder.pic = (ImageView) convertView.findViewById(R.id.pic);
				holder.sj = (TextView) convertView.findViewById(R.id.sj);
				holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
				holder.liulanliang = (TextView) convertView.findViewById(R.id.liulanliang);
				
				convertView.setTag(holder);
			} else {
				holder = (TongzhiViewHolder)convertView.getTag();
			}
			
			
			
			holder.namex.setText(noticeList.get(position)[1]);
			// ImageLoader loads column 2 asynchronously into this possibly recycled ImageView.
			ImageLoader.getInstance().displayImage(noticeList.get(position)[2],holder.pic);
			holder.sj.setText(noticeList.get(position)[3]);
			holder.biaoqian.setText(noticeList.get(position)[4]);
			holder.liulanliang.setText("阅读"+noticeList.get(position)[5]);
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
	
	

	//底部导航事件
	public void focusnewsClk(View v){ //焦点
		Funca.jump(this, FocusnewsActivity.class);
	}
	public void affairsClk(View v){ //事务
		Funca.jump(this, AffairsActivity.class);
	}
	public void myClk(View v){ //我的
		Funca.jump(this, MyActivity.class);
	}
}
