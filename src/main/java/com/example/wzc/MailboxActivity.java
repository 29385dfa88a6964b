/*
 * Shows a letter form whose six text fields put back a hint when left empty, checks three of them
 * on submit, and posts all six plus the stored username to the server on a worker thread. The
 * server's reply is searched for the word success, and the result goes as a message code to
 * MHandler. MHandler runs on the UI thread because it is created in onCreate. It either reopens
 * this screen with a fresh form or shows a retry toast. The remaining click methods open other
 * screens through Funca.jump.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.job109.utils.NewsService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MailboxActivity extends Activity{
	/**
	 * Set in onCreate, one for each instance. Background submits post their result here so the
	 * outcome is shown on the UI thread.
	 */
	private Handler mHandler = null;			
	
	public ImageView regquickIV;
	
	public EditText mailbox;
	public String mailboxx;		
	public EditText phonenumber;
	public String phonenumberx;		
	public EditText idnumber;
	public String idnumberx;		
	public EditText truename;
	public String truenamex;
	public EditText title;
	public String titlex;
	
	public EditText jianjie1;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.mailbox);
			
			
			title = (EditText)findViewById(R.id.title);
			truename = (EditText)findViewById(R.id.truename);
			phonenumber = (EditText)findViewById(R.id.phonenumber);
			idnumber = (EditText)findViewById(R.id.idnumber);
			mailbox = (EditText)findViewById(R.id.mailbox);
			
			jianjie1 = (EditText)findViewById(R.id.jianjie1);
			
			// mHandler is created here on the UI thread, so messages posted from the worker thread
			// in fromHTML are handled on the UI thread.
			mHandler = new MHandler(this);
			
			// From here on, a field that loses focus while empty gets its hint as text, which is
			// why tijiao rejects both the empty string and the hint.
			jiaodian(title,"请输入写信标题");
			jiaodian(truename,"请输入真实姓名");
			jiaodian(phonenumber,"请输入手机号码");
			jiaodian(idnumber,"请输入身份证号");
			jiaodian(mailbox,"请输入电子邮箱");
			jiaodian(jianjie1,"请填写具体内容");
		}
		
		//获得焦点时清除提示文字，失去焦点且为空时恢复提示文字
		public void jiaodian(final EditText editText,final String str) {
			// Only text exactly equal to the hint is cleared on focus; any other content is left
			// as typed.
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						if(editText.getText().toString().equals(str)){
							editText.setText("");
						}
					}else {
						if(editText.getText().toString().equals("")){
							editText.setText(str);
						}
					}
				}
				
			});
		}
		
		/**
		 * Checks title, then phone, then name, and returns at the first missing one, so a click
		 * shows at most one toast and starts no request.
		 */
		public void tijiao(View v){
			
			String titlex = title.getText().toString(); 
			String truenamex = truename.getText().toString();
			String phonenumberx = phonenumber.getText().toString(); 
			
			if(titlex.equals("")||titlex.equals("请输入写信标题")){
				Funca.toast(this, "请输入写信标题");
				return;
			}
			
			if(phonenumberx.equals("")||phonenumberx.equals("请输入手机号码")){
				Funca.toast(this, "请输入手机号码");
				return;
			}
			
			if(truenamex.equals("")||truenamex.equals("请输入真实姓名")){
				Funca.toast(this, "请输入真实姓名");
				return;
			}

			// ID number, email and body are not checked and are sent as they stand, hint text
			// included if a field still holds it.
			final String idnumberx = idnumber.getText().toString();
			final String mailboxx = mailbox.getText().toString();
			final String jianjiexStr = jianjie1.getText().toString();
			// The network call runs off the UI thread; its outcome comes back only as a message to
			// mHandler.
			new Thread(){
	    		public void run() {
	    			fromHTML(titlex, truenamex, phonenumberx, idnumberx, mailboxx, jianjiexStr);
    			};
	    	}.start();
		}
		
		/**
		 * Runs on the worker thread with the field text read on the UI thread at the click.
		 */
		private void fromHTML(String titlex, String truenamex, String phonenumberx, String idnumberx, String mailboxx, String jianjiexStr){
			// The username saved under usernamex goes along as hy; an empty string is sent if none
			// is stored.
			SharedPreferences sp = getSharedPreferences("etown", MODE_PRIVATE);
			
			Message msg = Message.obtain(); 
		    
			Map<String, String> params = new HashMap<String, String>();
		     
		    params.put("hy", sp.getString("usernamex", ""));
		    params.put("namex", titlex);
		    params.put("attr0", truenamex);
		    params.put("attr1", phonenumberx);
		    params.put("attr2", idnumberx);
		    params.put("attr3", mailboxx);
		    params.put("jianjie", jianjiexStr);
		    
		    // Starts empty so that a thrown exception leaves no success marker and falls through
		    // to the failure branch.
		    String noticeHtml = "";  
		    try {
		    	//服务端接收
		    	String URL = Cons.domain_root+"admin/info/usr/891d8ff6-2b9d-489e-b6e9-c7e6be45550d/code.jsp";
				noticeHtml = NewsService.sendPOSTRequest(URL, params, "utf-8");
				
			} catch (Exception e) { 
				e.printStackTrace();
			}
			
		    // A reply containing success anywhere counts as accepted.
		    if(noticeHtml.indexOf("success")!=-1){//提交成功
		    	msg.what = Cons.Editinfo_Success;
		    	mHandler.sendMessage(msg);
		    }else{//提交失败
		    	msg.what = Cons.Reg_Fail;
		    	mHandler.sendMessage(msg);
		    }
		}
		
		/**
		 * Navigation handlers; each one opens the named screen through Funca.jump, and mailboxClk
		 * opens this same screen again.
		 */
		public void feedbackClk(View position){
			Funca.jump(this, FeedbackActivity.class);
		}
		
		public void secretaryClk(View position){
			Funca.jump(this, SecretaryActivity.class);
		}
		
		public void policyClk(View position){
			Funca.jump(this, PolicyActivity.class);
		}
		
		public void serviceClk(View position){
			Funca.jump(this, ServiceActivity.class);
		}
		
		public void respondClk(View position){
			Funca.jump(this, RespondActivity.class);
		}
		
		public void mailboxClk(View position){
			Funca.jump(this, MailboxActivity.class);
		}
		
		public void specialClk(View position){
			Funca.jump(this, SpecialActivity.class);
		}
		
		public void focusnewsClk(View position){
			Funca.jump(this, FocusnewsActivity.class);
		}
		
		public void affairsClk(View position){
			Funca.jump(this, AffairsActivity.class);
		}
		
		public void myClk(View position){
			Funca.jump(this, MyActivity.class);
		}

		/**********
		 * 1003.提交失败
		 * 1009.提交成功
		 * **********/
		static class MHandler extends Handler{
			/**
			 * Weak so that a pending message does not keep a closed screen alive.
			 */
			WeakReference<MailboxActivity> mActivity; 
			MHandler(MailboxActivity activity){
				mActivity = new WeakReference<MailboxActivity>(activity);
			}
			@Override
			public void handleMessage(Message msg) { 
			// Codes other than Cons.Reg_Fail and Cons.Editinfo_Success are ignored, as is a reply for a collected screen.
			if (mActivity.get() == null) return;
			switch(msg.what){ 
				case Cons.Reg_Fail:
					mActivity.get().Reg_Fail();
					break;
				case Cons.Editinfo_Success: mActivity.get().Editinfo_Success();break;
			}
			}  
		}
		
		
		/**
		 * Starts a new copy of this screen and finishes the current one, so the form comes back in
		 * its initial layout state.
		 */
		public void Editinfo_Success(){
			  Toast.makeText(this, "您留言已经提交成功，我们会及时与您联系！", Toast.LENGTH_SHORT).show();
			  Intent intent = new Intent(this,MailboxActivity.class);
			  startActivity(intent);
			  finish();
				
		  }
		  
		  private void Reg_Fail(){
			  Funca.toast(this, "网络慢,请等待!");
			  // regquickIV is re-enabled only when it has been assigned; otherwise only the toast
			  // appears.
			  if(regquickIV != null){
				  regquickIV.setEnabled(true);
			  }
	   }
}
