/*
 * Shows one record chosen by the "idx" extra. A worker thread fetches the page for that idx and
 * cuts namex, sj and jianjie out of it into fields. It then posts 1004, and MHandler copies those
 * fields into the three TextViews on the main thread. The *Clk methods switch screens.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

//专题内容
public class Special_contentActivity extends Activity {
	
	public TextView noticenamex,noticesj,noticejianjie;
	private Handler mHandler = null;
	/**
	 * The worker thread writes these fields before sending 1004, and the handler reads them only
	 * after that message arrives.
	 */
	public String idx,namex,sj,jianjie;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_content);
		// getExtras() must be non-null, so this screen has to be started with an "idx" extra, as
		// SpecialActivity does.
		idx=getIntent().getExtras().getString("idx");  
		noticenamex = (TextView)findViewById(R.id.noticenamex);
		noticesj = (TextView)findViewById(R.id.noticesj);
		noticejianjie = (TextView)findViewById(R.id.noticejianjie);
		
		// The handler is created before the thread starts, because fromHTML posts through it.
		mHandler = new MHandler(this);
		new Thread(){
			public void run(){
				fromHTML();
			}
		}.start();
	}
	
	private void fromHTML() {
		String noticeHtml="";
		try {
			// idx is appended unchanged as the idx_canshu query parameter.
			noticeHtml=Caiji.getHtml(Cons.domain_root+"admin/info/usr/ed32cf31-f1c9-4ba6-90d4-625fe65c02de/code.jsp?idx_canshu="+idx);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This only queues a toast; the fields are still filled from the empty text and 1004 is
		// still sent.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		
		namex=MyStr.getFromTo(noticeHtml, "{namex-begin}", "{namex-end}");
		sj=MyStr.getFromTo(noticeHtml, "{sj-begin}", "{sj-end}");
		// Two full-width spaces are put in front, so the text opens indented.
		jianjie="　　"+MyStr.getFromTo(noticeHtml, "{jianjie-begin}", "{jianjie-end}");
		
		Message msg=Message.obtain();
		msg.what=1004;
		// The message carries no object; the handler takes the values from the fields set above.
		mHandler.sendMessage(msg);
	}
	
	static class MHandler extends Handler {       
		 WeakReference<Special_contentActivity> mActivity;
		 
		 MHandler(Special_contentActivity activity) {           
			 mActivity = new WeakReference<Special_contentActivity>(activity);        
			 }  

		 public void handleMessage(Message msg) {
			 Special_contentActivity theActivity = mActivity.get();
			 // If the activity was already collected, the message is dropped.
			 if (theActivity == null) return;
			 switch(msg.what){
			 	case 1003://服务器异常
			 		Funca.toast(theActivity, "网络慢,请等待!");
			 		break;
			 	case 1004:
			 		theActivity.noticenamex.setText(theActivity.namex);	
					theActivity.noticesj.setText(theActivity.sj);	
					theActivity.noticejianjie.setText(theActivity.jianjie);	
					break;
			 	default:
			 		break;
			 }
		 }
	}
	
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
		// Restarts this activity with a copy of the current intent's extras, so the same idx is
		// loaded again.
		startActivity(new Intent(this, Special_contentActivity.class).putExtras(getIntent()));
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
