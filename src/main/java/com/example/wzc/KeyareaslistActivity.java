/*
 * Category menu: each numbered button handler opens Keyareaslist1Activity with a fixed code under
 * the "zhongdian" extra, and that screen fetches and lists the entries for the code. The ten
 * handlers differ only in the code they pass, and the last three methods serve the bottom
 * navigation bar.
 */
package com.example.wzc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class KeyareaslistActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keyareaslist);
	}

	/**
	 * The same pattern repeats in every handler below with only the code changed, so adding a
	 * category means a new code here and a matching heading check in the list screen.
	 */
	public void keyareaslist1Clk(View v){ //美食外卖
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w36374");
        it.putExtras(bundle); 
        // With CLEAR_TOP and the default launch mode, an existing list screen in the task is
        // closed together with everything above it and a new one is created, so its onCreate reads
        // this new code.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist2Clk(View v){ //酒店住宿
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w90105");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist3Clk(View v){ //丽人美发
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w91581");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist4Clk(View v){ //出行服务
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w78956");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist5Clk(View v){ //家政服务
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w71719");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist6Clk(View v){ //果蔬价格
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w34178");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	
	
	
	
	
	/**
	 * The list screen sets a heading only for the six codes used by handlers 1 to 6; the codes
	 * sent by handlers 7 to 10 get no heading of their own.
	 */
	public void keyareaslist7Clk(View v){
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w23529");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist8Clk(View v){
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w21178");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist9Clk(View v){
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w59407");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	public void keyareaslist10Clk(View v){
		Intent it=new Intent(KeyareaslistActivity.this, Keyareaslist1Activity.class);
		Bundle bundle=new Bundle();  
        bundle.putString("zhongdian","w28562");
        it.putExtras(bundle); 
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//转到那个activity
		startActivityForResult(it, 1);
	}
	//底部导航事件
	public void focusnewsClk(View v){ //焦点
		// Bottom bar buttons move to their screens through Funca.jump.
		Funca.jump(this, FocusnewsActivity.class);
	}
	public void affairsClk(View v){ //事务
		Funca.jump(this, AffairsActivity.class);
	}
	public void myClk(View v){ //我的
		Funca.jump(this, MyActivity.class);
	}
}
