/*
 * Shows the name and introduction of one record, whose key arrives in the "idx" extra. onCreate
 * binds the two text views, creates MHandler and starts a thread running fromHTML, which fetches
 * the record, cuts namex and jianjie into fields and posts 1004; MHandler then copies them into
 * the views on the main thread. The other click handlers switch to other screens through
 * Funca.jump.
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

public class Authoritylist1_contentActivity extends Activity {
	private Handler mHandler = null;

	public String idx;       

	/**
	 * Filled from the server response by fromHTML, not from the intent.
	 */
	public String namex;

	public String jianjie;

	public TextView noticenamex,noticejianjie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authoritylist1_content);

		// Only idx is read; the "namex" extra the list screen also sends is not used here.
		idx = this.getIntent().getExtras().getString("idx");


		noticenamex = (TextView) findViewById(R.id.noticenamex);
		noticejianjie = (TextView) findViewById(R.id.noticejianjie);

		// Assigned before the thread starts, since fromHTML posts to it.
		mHandler = new MHandler(this);
		// 开始获取字符
		new Thread() {
			public void run() {
				fromHTML();
			}
		}.start();
	}

	private void fromHTML() {
		String noticeHtml = "";

		// 向小区的服务器请求数据
		try {
			noticeHtml = Caiji.getHtml(Cons.domain_root
					+ "admin/info/usr/c0f46a96-2e34-4538-af58-5b1c3646581f/code.jsp?idx_canshu=" + idx);
			// 返回的字串
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The empty-response toast is only queued; extraction and message 1004 still follow, so
		// the views are filled from the empty string.
		if (noticeHtml.equals("")) mHandler.sendEmptyMessage(1003);//服务器异常

			namex = MyStr.getFromTo(noticeHtml, "{namex-begin}",
					"{namex-end}");
			// Two full-width spaces are prefixed to indent the first line of the introduction.
			jianjie = "　　"+MyStr.getFromTo(noticeHtml, "{jianjie-begin}",
					"{jianjie-end}");
		


		// Sent after both fields are assigned, so the handler reads their final values.
		Message msg = Message.obtain();
		msg.what = 1004;
		mHandler.sendMessage(msg);
	}

	static class MHandler extends Handler {
		WeakReference<Authoritylist1_contentActivity> mActivity;

		MHandler(Authoritylist1_contentActivity activity) {
			mActivity = new WeakReference<Authoritylist1_contentActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// Null if the activity was collected before the message arrived; the message is dropped.
			Authoritylist1_contentActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			switch (msg.what) {

				case 1003://服务器异常
					Funca.toast(theActivity, "网络慢,请等待!");
					break;
				case 1004:
					theActivity.noticenamex.setText(theActivity.namex);
					theActivity.noticejianjie.setText(theActivity.jianjie);

					break;

				default:
					break;
			}
		}
	}

	public void secretaryClk(View v) {
		Funca.jump(this, SecretaryActivity.class);
	}

	public void policyClk(View v) {
		Funca.jump(this, PolicyActivity.class);
	}

	public void serviceClk(View v) {
		Funca.jump(this, ServiceActivity.class);
	}

	public void respondClk(View v) {
		Funca.jump(this, RespondActivity.class);
	}

	public void mailboxClk(View v) {
		Funca.jump(this, MailboxActivity.class);
	}

	public void specialClk(View v) {
		Funca.jump(this, SpecialActivity.class);
	}

	/**
	 * Reopens this activity with its own extras, which onCreate reads.
	 */
	public void focusnews_contentClk(View v) {
		startActivity(new Intent(this, Authoritylist1_contentActivity.class).putExtras(getIntent()));
	}

	public void focusnewsClk(View v) {
		Funca.jump(this, FocusnewsActivity.class);
	}

	public void affairsClk(View v) {
		Funca.jump(this, AffairsActivity.class);
	}

	public void myClk(View v) {
		Funca.jump(this, MyActivity.class);
	}

}
