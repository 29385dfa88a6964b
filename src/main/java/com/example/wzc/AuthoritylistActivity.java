/*
 * Offers ten category buttons; each handler opens Authoritylist1Activity with a different "zequan"
 * code, which that screen uses as its request parameter and, for six of the codes, to pick its
 * header label. Three more handlers jump to the tab screens through Funca.jump.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class AuthoritylistActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.authoritylist);
	}

	/**
	 * Code w50576 is shown by the list screen under the label 劳动保障; buttons 2 to 6 send the other
	 * five codes it labels.
	 */
	public void authoritylist1Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w50576");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 is the same for every button.
		startActivityForResult(intent, 1);
	}
	public void authoritylist2Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w81984");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist3Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w20081");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist4Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w62009");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist5Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w86936");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist6Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w67130");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	/**
	 * Buttons 7 to 10 send codes the list screen has no label for, so its header keeps the
	 * layout's text.
	 */
	public void authoritylist7Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		// Each of buttons 7 to 10 still fetches its records with its own code.
		bundle.putString("zequan", "w67794");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist8Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w73849");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist9Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w78256");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}
	public void authoritylist10Clk(View v) {
		Intent intent = new Intent(this, Authoritylist1Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("zequan", "w62638");
		intent.putExtras(bundle);
		// 清空其他activity
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	/**
	 * The tab handlers below switch screens without passing any extras.
	 */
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
