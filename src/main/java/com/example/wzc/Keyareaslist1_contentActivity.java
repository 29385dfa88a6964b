/*
 * Shows one item's page. The "idx" extra from the list screen is appended to the site root with
 * ".jsp" and loaded in a WebView. The bottom bar buttons move to other screens through Funca.jump,
 * and focusnews_contentClk starts a fresh copy of this screen with the same extras.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class Keyareaslist1_contentActivity extends Activity {
	private Handler mHandler = null;
	public String idx;  
	public String namex; 
	public String bumen; 
	public String jianjie; 
	public TextView noticenamex;
	public TextView noticebumen;
	public TextView noticejianjie;
	private WebView webView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyareaslist1_content);
		
		//webview网页
		idx=getIntent().getExtras().getString("idx");

	    webView = (WebView) findViewById(R.id.webView);  
	    // For example, an idx of "42" loads Cons.domain_root followed by "42.jsp".
	    webView.loadUrl(Cons.domain_root+idx+".jsp");  
	}
	
	//从网上抓取数据
	private void fromHTML(){
		String noticeHtml="";
		
		try {
			noticeHtml = Caiji.getHtml(Cons.domain_root  +"admin/info/usr/a7254f67-b8c5-4dd8-967a-278ed201f350/code.jsp?idx_canshu="+idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//固定字段值的抽取
		namex = MyStr.getFromTo(noticeHtml,"{namex-begin}","{namex-end}");
		bumen = MyStr.getFromTo(noticeHtml,"{bumen-begin}","{bumen-end}");
		// Two full-width spaces indent the first line of the text, as is usual in Chinese text.
		jianjie = "　　"+MyStr.getFromTo(noticeHtml,"{jianjie-begin}","{jianjie-end}");
		
		Message msg = Message.obtain();
		msg.what = 1004;
		mHandler.sendMessage(msg);
	}
	static class MHandler extends Handler{
		/**
		 * Holding the activity weakly keeps a pending message from keeping a finished activity
		 * alive.
		 */
		WeakReference<Keyareaslist1_contentActivity> mActivity;
	 
	    MHandler(Keyareaslist1_contentActivity activity) {
	        mActivity = new WeakReference<Keyareaslist1_contentActivity>(activity);
	    }
	 
	    public void handleMessage(Message msg) {
	    	final Keyareaslist1_contentActivity theActivity = mActivity.get();
	        switch (msg.what) {
		        case 1004:
		        	theActivity.noticenamex.setText(theActivity.namex);
		        	theActivity.noticebumen.setText(theActivity.bumen);
		        	theActivity.noticejianjie.setText(theActivity.jianjie);
		        	
		        	break;
	        }
	    } 
	  }
	
	//底部导航事件
	public void secretaryClk(View v){ //秘书
		// Each button passes this screen and a target class to Funca.jump.
		Funca.jump(this, SecretaryActivity.class);
	}
	public void policyClk(View v){ //政策
		Funca.jump(this, PolicyActivity.class);
	}
	public void serviceClk(View v){ //服务
		Funca.jump(this, ServiceActivity.class);
	}
	public void respondClk(View v){ //回应
		Funca.jump(this, RespondActivity.class);
	}
	public void mailboxClk(View v){ //信箱
		Funca.jump(this, MailboxActivity.class);
	}
	public void specialClk(View v){ //专题
		Funca.jump(this, SpecialActivity.class);
	}
	
	
	
	//底部导航事件
	public void focusnews_contentClk(View v){
		// All extras of the current intent, idx included, are copied, so the new instance opens
		// the same item.
		startActivity(new Intent(this, Keyareaslist1_contentActivity.class).putExtras(getIntent()));
	}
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
