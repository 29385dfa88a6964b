/*
 * Keeps small app state in the private SharedPreferences file "etown": two one-shot first-visit
 * flags plus the current user's name and type. The flag getters read a key and, if it is empty,
 * write "false" to it, so only the first call returns true. The setters write the same keys that
 * getUsr reads back.
 */
package com.example.wzc;

import android.content.Context;
import android.content.SharedPreferences;

public class Funcs {

	//判断是否是第一次访问该页面
	public static boolean getFirstVisit(Context context){
		// An empty stored value means the flag was never written; commit writes synchronously, so
		// an immediate second call already sees "false" and returns false.
		boolean b=false;
		String firstvisit=Func.nulltostring(context.getSharedPreferences("etown", Context.MODE_PRIVATE).getString("firstvisit", ""));
		if(firstvisit.equals("")){
			SharedPreferences sharedPreferences= context.getSharedPreferences("etown", Context.MODE_PRIVATE); 
			sharedPreferences.edit()
			.putString("firstvisit","false")
			.commit();
			b=true;
		}
		return b;
	}
	
	//判断是否是第一次访问该页面，专门为登录界面
	public static boolean getFirstLogin(Context context){
		// Same pattern as getFirstVisit but on its own key, so the two flags are independent of
		// each other.
		boolean b=false;
		String firstlogin=Func.nulltostring(context.getSharedPreferences("etown", Context.MODE_PRIVATE).getString("firstlogin", ""));
		if(firstlogin.equals("")){
			SharedPreferences sharedPreferences= context.getSharedPreferences("etown", Context.MODE_PRIVATE); 
			sharedPreferences.edit()
			.putString("firstlogin","false")
			.commit();
			b=true;
		}
		return b;
	}
	
	//获取当前用户名字，如果是空值的话，则代表这个人没有登录
	public static String getUsr(Context context){
		return Func.nulltostring(context.getSharedPreferences("etown", Context.MODE_PRIVATE).getString("usernamex", ""));
	}
	
	//设定用户名
	public static void setUsr(Context context,String usernamex){
		// Any stored "type" is left unchanged; the three-argument overload sets both values in one
		// commit.
		SharedPreferences sharedPreferences= context.getSharedPreferences("etown", Context.MODE_PRIVATE); 
		sharedPreferences.edit()
		.putString("usernamex",usernamex)
		.commit();
	}
	
	//设定用户名和用户类型
	public static void setUsr(Context context,String usernamex,String type){
		SharedPreferences sharedPreferences= context.getSharedPreferences("etown", Context.MODE_PRIVATE); 
		sharedPreferences.edit()
		.putString("usernamex",usernamex)
		.putString("type",type)
		.commit();
	}
	
	//设定用户类型
	public static void setUsrType(Context context,String type){
		SharedPreferences sharedPreferences= context.getSharedPreferences("etown", Context.MODE_PRIVATE); 
		sharedPreferences.edit()
		.putString("type",type)
		.commit();
	}
	
}
