/*
 * Start screen that inflates the boot layout, starts the Getui push SDK through PushManager with
 * the demo push and intent service classes, and offers one click handler per destination screen.
 * Every handler passes this activity and a target activity class to Funca.jump and does nothing
 * else, so the handlers share no state and may run in any order.
 */
package com.example.wzc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

public class BootActivity extends Activity {
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        // Must run before setContentView, since Activity requires the superclass onCreate to be
        // called first.
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.boot);
        
//      个推
      PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
      // Registered right after initialize on the same PushManager instance; both calls take the
      // application context, which lives longer than this activity.
      PushManager.getInstance().registerPushIntentService(
              this.getApplicationContext(), DemoIntentService.class);
     
    }  
    
	/**
	 * Each handler has the public void method(View) signature Android needs for an android:onClick
	 * layout attribute; the View argument is never read.
	 */
	public void focusnewsClk(View arg0) {		
		Funca.jump(this, FocusnewsActivity.class);
	}
	public void focusnews_contentClk(View arg0) {
		Funca.jump(this, Focusnews_contentActivity.class);
	}
	public void affairsClk(View arg0) {
		Funca.jump(this, AffairsActivity.class);
	}
	public void policyClk(View arg0) {
		Funca.jump(this, PolicyActivity.class);
	}
	public void secretaryClk(View arg0) {
		Funca.jump(this, SecretaryActivity.class);
	}
	public void respondClk(View arg0) {
		Funca.jump(this, RespondActivity.class);
	}
	public void mailboxClk(View arg0) {
		Funca.jump(this, MailboxActivity.class);
	}
    public void specialClk(View arg0) {    	
        Funca.jump(this, SpecialActivity.class);
    }
    public void special1Clk(View arg0){
    	Funca.jump(this, Special1Activity.class);
    }
    public void authoritylistClk(View arg0){
    	Funca.jump(this, AuthoritylistActivity.class);
    }
    public void authoritylist1Clk(View arg0){
    	Funca.jump(this, Authoritylist1Activity.class);
    }
    /**
     * Handler and target names differ here: keyareas passes KeyareaslistActivity, and keyareas1
     * below passes Keyareaslist1Activity.
     */
    public void keyareasClk(View arg0){
    	Funca.jump(this, KeyareaslistActivity.class);
    }
    public void keyareas1Clk(View arg0){
    	Funca.jump(this, Keyareaslist1Activity.class);
    }
    public void myClk(View arg0){
    	Funca.jump(this, MyActivity.class);
    }
    public void registerClk(View arg0){
    	Funca.jump(this, RegisterActivity.class);
    }
    public void loginClk(View arg0){
    	Funca.jump(this, LoginActivity.class);
    }
    public void feedbackClk(View arg0){
    	Funca.jump(this, FeedbackActivity.class);
    }
	public void aboutusClk(View arg0) {		
		Funca.jump(this, AboutusActivity.class);
	}
	public void mycollectionClk(View arg0){
		Funca.jump(this, MycollectionActivity.class);
	}
	public void mycommentsClk(View arg0){
		Funca.jump(this, MycommentsActivity.class);
	}
 
}
