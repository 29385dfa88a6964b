/*
 * String helpers for cutting text between two markers and making random digit strings.
 */
package com.example.wzc;

import java.util.Random;

public class MyStr {
	/**
	 * Returns the text after the first sBegin and before the next sEnd, or empty if either marker
	 * is missing; getFromTo("{abcde}", "{ab", "de}") gives "c".
	 */
	public static String getFromTo(String str,String sBegin,String sEnd){
		String tmp = "";
		
		int x = str.indexOf(sBegin);//begin
		int y = str.indexOf(sEnd, x+sBegin.length());//end
		
		if(x!=-1 && y!=-1 && (x+sBegin.length())<=y){//begin 和 end 都找到了
			//找到预期的
			
			tmp = str.substring(x+sBegin.length(),y);
		}
		
		return tmp;
	}
	
	/**
	 * The length is clamped to 1 through 9; for 3 digits, mi = 100 and ma = 899, so the result
	 * falls in 100 to 998.
	 */
	public static String getSjs(int szs){
		if(szs<1){
			szs = 1;
		}	
		if(szs>9){
			szs = 9;
		}	
			
		int mi = (int)Math.pow(10, szs-1);
		int ma = (int)Math.pow(10, szs)-mi-1;
		
		int sjs = new Random().nextInt(ma)+mi;
		return new Integer(sjs).toString();
	}
	
	
	public static void main(String[] args) {
		System.out.print(MyStr.getFromTo("{abcde}", "{ab", "de}"));
	}
}
