/*
 * Shows the about-us layout and sends its tab-bar taps to the focus-news, affairs and my screens
 * through Funca.jump.
 */
package com.example.wzc;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class AboutusActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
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
