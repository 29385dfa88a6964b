/*
 * Shows the secretary layout and offers the same navigation click handlers as RespondActivity,
 * each opening one screen through Funca.jump.
 */
package com.example.wzc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class SecretaryActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secretary);
	}

	/**
	 * secretaryClk reopens this same class; the handlers take a View so that layout onClick
	 * attributes can bind to them.
	 */
	public void secretaryClk(View view) {
		Funca.jump(this, SecretaryActivity.class);
	}

	public void policyClk(View view) {
		Funca.jump(this, PolicyActivity.class);
	}

	public void serviceClk(View view) {
		Funca.jump(this, ServiceActivity.class);
	}

	public void respondClk(View view) {
		Funca.jump(this, RespondActivity.class);
	}

	public void mailboxClk(View view) {
		Funca.jump(this, MailboxActivity.class);
	}

	public void specialClk(View view) {
		Funca.jump(this, SpecialActivity.class);
	}

	public void focusnews_contentClk(View view) {
		Funca.jump(this, Focusnews_contentActivity.class);
	}

	public void focusnewsClk(View view) {
		Funca.jump(this, FocusnewsActivity.class);
	}

	public void affairsClk(View view) {
		Funca.jump(this, AffairsActivity.class);
	}

	public void myClk(View view) {
		Funca.jump(this, MyActivity.class);
	}
}
