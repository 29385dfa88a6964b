/*
 * Shows the details of the record whose idx arrives in the starting intent. onCreate reads the
 * extras, looks up four TextViews and starts a worker running fromHTML. fromHTML fetches the
 * record by idx, fills the namex, sj, laiyuan and jianjie fields and posts message 1004. MHandler
 * then copies those four fields into the TextViews on the main thread.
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

public class Special1_contentActivity extends Activity {
	
	private Handler mHandler = null;
	public TextView noticejianjie;
	public String idx;
	public String namex;
	/**
	 * Special1Activity's click listener passes neither sj nor laiyuan, so when started from there
	 * these stay null until fromHTML sets them.
	 */
	public String sj;
	public String pic;
	public String laiyuan;
	public String jianjie;
	public TextView noticenamex;
	public TextView noticesj;
	public TextView noticelaiyuan;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special1_content);
		Bundle bundle = getIntent().getExtras();
		idx = bundle.getString("idx");
		namex = bundle.getString("namex");
		sj = bundle.getString("sj");
		pic = bundle.getString("pic");
		laiyuan = bundle.getString("laiyuan");
		jianjie = bundle.getString("jianjie");
		noticenamex = (TextView) findViewById(R.id.noticenamex);
		noticesj = (TextView) findViewById(R.id.noticesj);
		noticelaiyuan = (TextView) findViewById(R.id.noticelaiyuan);
		noticejianjie = (TextView) findViewById(R.id.noticejianjie);
		
		// Assigned before the worker starts, since fromHTML sends through it; it is created on the
		// main thread, so its messages are handled there.
		mHandler = new MHandler(this);
		new Thread(){
			public void run() {
				fromHTML();
			};
		}.start();

	}
	static class MHandler extends Handler {
		WeakReference<Special1_contentActivity> mActivity;

		MHandler(Special1_contentActivity activity) {
			mActivity = new WeakReference<Special1_contentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The activity is held weakly; a message handled after it has been collected finds
			// null here and is dropped.
			Special1_contentActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {
			case 1003://服务器异常
				Funca.toast(theActivity, "网络慢,请等待!");
				break;
			case 1004:
				// The worker writes these fields before it sends this message, so they hold the
				// fetched values here.
				theActivity.noticenamex.setText(theActivity.namex);
				theActivity.noticesj.setText(theActivity.sj);
				theActivity.noticelaiyuan.setText(theActivity.laiyuan);
				theActivity.noticejianjie.setText(theActivity.jianjie);
				break;
			default:
			}
		}
	}
	
	private void fromHTML() {
		String noticeHtml = "";
		try {
			noticeHtml = Caiji.getHtml(Cons.domain_root+"admin/info/usr/a7254f67-b8c5-4dd8-967a-278ed201f350/code.jsp?"
					+"idx_canshu="+idx);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Shows the 1003 toast on an empty or failed reply, but still goes on to set the fields
		// and send 1004; jianjie then gets two full-width spaces put in front.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常
		namex = MyStr.getFromTo(noticeHtml, "{namex-begin}", "{namex-end}");
		sj = MyStr.getFromTo(noticeHtml, "{sj-begin}", "{sj-end}");
		laiyuan = MyStr.getFromTo(noticeHtml, "{laiyuan-begin}", "{laiyuan-end}");
		jianjie = "　　"+MyStr.getFromTo(noticeHtml, "{jianjie-begin}", "{jianjie-end}");
		Message msg = Message.obtain();
		msg.what = 1004;
		mHandler.sendMessage(msg);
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
		// Unlike the other click methods, this starts a new instance of this activity with a copy
		// of the current extras, so the same idx is fetched again.
		startActivity(new Intent(this, Special1_contentActivity.class).putExtras(getIntent()));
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
