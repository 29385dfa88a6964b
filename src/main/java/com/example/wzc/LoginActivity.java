/*
 * Logs a user in by phone number and password. Both fields show placeholder text while empty.
 * loginSubmit checks the input and starts a worker thread that sends both values to a server page,
 * and MHandler receives a success or failure message on the main thread. On success the name is
 * stored with Funcs.setUsr and the app moves to FocusnewsActivity.
 */
package com.example.wzc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

public class LoginActivity extends Activity {

	private Handler mHandler = null;
	public EditText loginUserNameEdit;
	public EditText loginPasswordEdit;
	public String usernamex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		mHandler = new MHandler(this);
		
		loginUserNameEdit = (EditText)findViewById(R.id.loginUserNameEdit);
		// Works like a hint: the placeholder is cleared on focus and put back when the field is
		// left empty, so each placeholder string must match the checks in loginSubmit.
		loginUserNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) { 
				if (hasFocus) {
					if(loginUserNameEdit.getText().toString().equals("请输入手机号码")){
						loginUserNameEdit.setText("");
					}
				} else {
					if(loginUserNameEdit.getText().toString().equals("")){
						loginUserNameEdit.setText("请输入手机号码");
					}
				}
			}

		});
		loginPasswordEdit = (EditText)findViewById(R.id.loginPasswordEdit);
		loginPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			public void onFocusChange(View v, boolean hasFocus) { 
				if (hasFocus) {
					if(loginPasswordEdit.getText().toString().equals("请输入密码")){
						loginPasswordEdit.setText("");
					}
				} else {
					if(loginPasswordEdit.getText().toString().equals("")){
						loginPasswordEdit.setText("请输入密码");
					}
				}
			}    

		});
		
	}
	
	public void loginSubmit(View v){
		// Blank input and the placeholder itself are rejected; the password check also rejects a
		// second prompt string besides its focus placeholder.
		if(loginUserNameEdit.getText().toString().trim().equals("") || loginUserNameEdit.getText().toString().equals("请输入手机号码")){
			Funca.toast(this,"请输入手机号码");
			return;
		}
		if(loginPasswordEdit.getText().toString().trim().equals("") || loginPasswordEdit.getText().toString().equals("请输入登录密码")
				|| loginPasswordEdit.getText().toString().equals("请输入密码")){
			Funca.toast(LoginActivity.this,"请输入登录密码");
			return;
		}else{
			// The values are read on the main thread and handed in as finals, so the worker never
			// touches the views.
			final String loginUserNameEditStr = loginUserNameEdit.getText().toString();
			final String loginPasswordEditStr = loginPasswordEdit.getText().toString();
			new Thread() {
				@Override
				public void run() {
					fromHTML(loginUserNameEditStr, loginPasswordEditStr);
				}
			}.start();
		}
	}
	
	private void fromHTML(String loginUserNameEditStr, String loginPasswordEditStr){
		String noticeHtml="";
		
		try {
			// Both values are URL-encoded as UTF-8 so that characters such as & or spaces cannot
			// break the query string; any exception leaves noticeHtml empty, which then counts as
			// a failure.
			noticeHtml = Caiji.getHtml(Cons.domain_root  +"admin/info/usr/c905072d-4c68-4e49-afc6-1a792e70c36c/code.jsp?usernamex="+URLEncoder.encode(loginUserNameEditStr, "utf-8")+"&passwordx="+URLEncoder.encode(loginPasswordEditStr, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Message msg = Message.obtain();
		// Any response containing "success" counts as a login; usernamex is set before the message
		// is sent, so loginSuccess can read it after delivery.
		if(noticeHtml.indexOf("success")!=-1){
			usernamex=loginUserNameEditStr;
			msg.what = Cons.Login_Success;
		}else{
			msg.what = Cons.Login_Fail;
		}
		
		mHandler.sendMessage(msg);
	}
	
	public void loginSuccess(){
		// Stores the name so that Funcs.getUsr returns it from now on; the stored user type is
		// left as it was.
		Funcs.setUsr(this, usernamex);
		Funca.jump(this, FocusnewsActivity.class);
	}
		
	public void loginFail(){
		Funca.toast(this,"手机号或密码不正确！");
	}
	
	static class MHandler extends Handler{
		WeakReference<LoginActivity> mActivity;
		 
	    MHandler(LoginActivity activity) { 
	        mActivity = new WeakReference<LoginActivity>(activity);
	    }
	    
	    public void handleMessage(Message msg) {
			final LoginActivity theActivity = mActivity.get();
			// The result is dropped if the activity has already been collected.
			if (theActivity == null) return;
			switch (msg.what) {
				case Cons.Login_Success:
					theActivity.loginSuccess();
					break;
				case Cons.Login_Fail:
					theActivity.loginFail();
					break;
			}
		}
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
	public void registerClk(View v){ //注册
		Funca.jump(this, RegisterActivity.class);
	}
	
}
