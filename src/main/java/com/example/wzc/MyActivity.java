/*
 * Shows the my layout and turns each button press into a start of one other screen through
 * Funca.jump, passing no extras, so every target opens in its default state.
 */
package com.example.wzc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 我的: hub to the user's screens; each handler is bound by name from the my layout's onClick
 * attributes.
 */
public class MyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);
	}

	/**
	 * Each handler must stay public, return void and take a single View, or the layout's onClick
	 * lookup cannot find it by name at runtime.
	 */
	public void loginClk(View v) {
		Funca.jump(this, LoginActivity.class);
	}

	public void registerClk(View v) {
		Funca.jump(this, RegisterActivity.class);
	}

	public void mycollectionClk(View v) {
		Funca.jump(this, MycollectionActivity.class);
	}

	public void mycommentsClk(View v) {
		Funca.jump(this, MycommentsActivity.class);
	}

	public void feedbackClk(View v) {
		Funca.jump(this, FeedbackActivity.class);
	}

	public void aboutusClk(View v) {
		Funca.jump(this, AboutusActivity.class);
	}

	public void focusnewsClk(View v) {
		Funca.jump(this, FocusnewsActivity.class);
	}

	public void affairsClk(View v) {
		Funca.jump(this, AffairsActivity.class);
	}

	/**
	 * Starts MyActivity from itself through the same plain Intent as the other handlers.
	 */
	public void myClk(View v) {
		Funca.jump(this, MyActivity.class);
	}
}
