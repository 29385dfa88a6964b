/*
 * Registration form for phone number, password, password confirmation and ID-card number, where an
 * empty field shows its hint as its text. regquickClk checks the fields in order, disables the
 * submit image and posts the values from a worker thread. fromHTML maps keywords in the server
 * reply to result codes, and MHandler runs the matching handler on the main thread. Each failure
 * handler shows a toast and re-enables the submit image, while success saves the phone number
 * through Funcs.setUsr and opens AboutusActivity.
 */
package com.example.wzc;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.job109.utils.NewsService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends Activity {
	
    /**
     * Created in onCreate before any submit, since fromHTML posts its results through it.
     */
    private Handler mHandler = null;
	public EditText idcard;
	public EditText usernamex; 
	public EditText passwordx;  
	public EditText passwordx1; 
	public ImageView regquickIV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);		
		setContentView (R.layout.register);
		usernamex = (EditText) findViewById (R.id.usernamex);
		passwordx = (EditText) findViewById (R.id.passwordx);
		passwordx1 = (EditText) findViewById (R.id.passwordx1);
		idcard = (EditText) findViewById (R.id.idcard);
		regquickIV = (ImageView) findViewById (R.id.regquick);
        mHandler = new MHandler(this);
        
        this.jiaodian(usernamex, "请输入手机号码"); 
        this.jiaodian(passwordx, "请输入密码"); 
        this.jiaodian(passwordx1, "请再次输入密码"); 
        this.jiaodian(idcard, "请输入身份证号"); 
	}	
	 /**
	  * Uses the hint string as real field text: focusing a field that holds exactly the hint
	  * clears it, and leaving an empty field puts the hint back. regquickClk must therefore treat
	  * the hint text as empty too.
	  */
	 public void jiaodian(final EditText editText,final String hint ) { 

	        //设置当焦点发生变化的时候要做的处理     

	        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() { 

	          @Override 

	          public void onFocusChange(View v, boolean hasFocus) { 

	            //当hasFocus为true，代表这个控件获得了焦点； 

	            if(hasFocus){    

	                  if(editText.getText().toString().equals(hint)){    

	                        editText.setText(""); 

	                  }      

	              }else { 
	                  //否则代表这个控件失去了焦点。     

	                    if(editText.getText().toString().equals("")){ 
	                  		editText.setText(hint);      

	                    }  

	              } 

	          } 

	        }); 

	  } 
	public void regquickClk(View v) {
		String usernamex_ = usernamex.getText().toString();	
		// Text equal to the hint counts as not filled in, matching how jiaodian restores hints.
		if(usernamex_.equals("")||usernamex_.equals("请输入手机号码")){
			Funca.toast(this,"请先填写手机号");
			// Makes the field focusable before requesting focus so the cursor lands on the field
			// that needs fixing.
			usernamex.setFocusable(true); 
			usernamex.setFocusableInTouchMode(true); 
			usernamex.requestFocus(); 
			return;
		}	
		String passwordx_ = passwordx.getText().toString();
		if(passwordx_.equals("")||passwordx_.equals("请输入密码")){
			Funca.toast(this,"请先填写密码");
			passwordx.setFocusable(true); 
			passwordx.setFocusableInTouchMode(true); 
			passwordx.requestFocus(); 
			return;
		}
		String passwordx1_ = passwordx1.getText().toString();
		// An untouched confirmation field still holds its hint, which can never equal an accepted
		// password, so it fails here.
		if(!passwordx_.equals(passwordx1_)){
			Funca.toast(this,"确认密码与密码不一致");
			passwordx1.setFocusable(true); 
			passwordx1.setFocusableInTouchMode(true); 
			passwordx1.requestFocus(); 
			return;
		}
		
		String idcard_ = idcard.getText().toString();
		if(idcard_.equals("")||idcard_.equals("请输入身份证号")){
			Funca.toast(this,"请输入身份证号");
			idcard.setFocusable(true); 
			idcard.setFocusableInTouchMode(true); 
			idcard.requestFocus(); 
			return;
		}
		// Disabled so a second tap cannot start another request; every result handler except
		// Reg_Success enables it again.
		regquickIV.setEnabled(false);	
		// The network call runs off the main thread; the values were read above, on the main
		// thread that owns the views.
		new Thread() {
			public void run() {
				fromHTML(usernamex_, passwordx_, idcard_);		
			}
		}.start();
	}
	
    /**
     * Runs on a worker thread with the field contents read on the main thread at the click.
     */
    private void fromHTML(String usernamex_, String passwordx_, String idcard_) {
		
		//把表单内容放在Map里
		Map<String,String> params=new HashMap<String,String>();
		params.put("usernamex", usernamex_);
		params.put("passwordx", passwordx_);
		params.put("idcard", idcard_);

		
		String noticeHtml = "";
		try {
			// On an exception the reply stays empty and counts as a failed submit below.
			noticeHtml = NewsService.sendPOSTRequest(Cons.domain_root+"admin/info/usr/dd37090a-5488-47e3-bb25-5b7bbaa3581b/code.jsp",params,"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The checks are independent, so a reply containing several keywords posts one message per
		// match, for example both Reg_Success and Reg_Fail. Sub_Fail is sent only when none match,
		// which includes an empty reply.
		if(noticeHtml.indexOf("success")!=-1){
			Message msg = Message.obtain();
			msg.what = Cons.Reg_Success;
			mHandler.sendMessage(msg);		
		}
		if(noticeHtml.indexOf("has")!=-1){
			Message msg = Message.obtain();
			msg.what = Cons.Reg_Fail;
			mHandler.sendMessage(msg);		
		}
		if(noticeHtml.indexOf("idcard")!=-1){
			Message msg = Message.obtain();
			msg.what = Cons.Reg_Idcard;
			mHandler.sendMessage(msg);		
		}	
		if(noticeHtml.indexOf("ich")!=-1){
			Message msg = Message.obtain();
			msg.what = Cons.Reg_Ich;
			mHandler.sendMessage(msg);		
		}
		if(noticeHtml.indexOf("success")==-1&&noticeHtml.indexOf("has")==-1&&noticeHtml.indexOf("idcard")==-1&&noticeHtml.indexOf("ich")==-1){
			Message msg = Message.obtain();
			msg.what = Cons.Sub_Fail;
			mHandler.sendMessage(msg);		
		}
		
	}
    
    private void Reg_Success(){
    	// Reads the phone number from the field, which still holds the submitted value because
    	// nothing clears the form.
    	Funcs.setUsr(this, usernamex.getText().toString());
		Funca.toast(this,"注册成功！");
        Funca.jump(this, AboutusActivity.class);
    }
    
    private void Reg_Fail(){
    	Funca.toast(this,"手机号已存在!");
    	regquickIV.setEnabled(true);
    }
    private void Reg_Idcard(){
    	Funca.toast(this,"您所填写的身份证号不存在或没有注册权限!");
    	regquickIV.setEnabled(true);
    }
    private void Reg_Ich(){
    	Funca.toast(this,"您所填写的身份证号已经被注册过了!");
    	regquickIV.setEnabled(true);
    }
    private void Sub_Fail(){
    	Funca.toast(this,"网络慢,请等待!");
    	regquickIV.setEnabled(true);
    }
    
	/**
	 * Opens this same registration screen.
	 */
	public void gX_login(View v) {
        Funca.jump(this, RegisterActivity.class);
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
	public void loginClk(View v) {
        Funca.jump(this, LoginActivity.class);
	}

	/**
	 * Weak reference so a pending reply does not retain the screen; a reply that finds it
	 * collected is dropped.
	 */
	static class MHandler extends Handler {
		WeakReference<RegisterActivity> mActivity;
		MHandler(RegisterActivity activity) {
			mActivity = new WeakReference<RegisterActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisterActivity theActivity = mActivity.get();
			if (theActivity == null) return;
			// Each result handler runs here on the main thread, where its toasts and view changes
			// happen.
			switch(msg.what){
			case Cons.Reg_Success:
				theActivity.Reg_Success();	
				break;
			case Cons.Reg_Fail:
				theActivity.Reg_Fail();	
				break;
			case Cons.Reg_Idcard:
				theActivity.Reg_Idcard();	
				break;
			case Cons.Reg_Ich:
				theActivity.Reg_Ich();	
				break;
			case Cons.Sub_Fail:
				theActivity.Sub_Fail();	
				break;								
			default:
				break;
			}
			
		}		
	}
}
