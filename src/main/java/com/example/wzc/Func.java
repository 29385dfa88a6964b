/*
 * Static helpers for formatting and converting strings. They pad numbers, turn null or unparsable
 * input into empty text or zero, escape text for HTML, cut text by byte length, compute page
 * counts by ceiling division, and build random ids. Each method works only on its arguments.
 */
package com.example.wzc;

import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class Func{
	//字符型(0)
	public static String str0(int cs){//加零
		String fanhui;
		fanhui=new Integer(cs).toString();
		if(cs<10){fanhui="0"+fanhui;}
		return fanhui;
	}
	/**
	 * Both null and the literal text "null" become empty.
	 */
	public static String nulltostring(String cs){//空值轉字符
		String fanhui;
		fanhui=cs;
		if(fanhui==null){fanhui="";}
		if(fanhui.equals("null")){fanhui="";}
		return fanhui;
	}
	/**
	 * Unparsable text, including null, yields 0.
	 */
	public static int stringtoint(String cs){//字符轉整型
		int fanhui=0;
		try {
			fanhui=Integer.parseInt(cs);	
		} catch (NumberFormatException e) {
		}	
		return fanhui;
	}
	public static double stringtodouble(String cs){//字符轉重浮點型
		double fanhui=0;
		try {
			fanhui=Double.parseDouble(cs);	
		} catch (NumberFormatException e) {
		}	
		return fanhui;
	}
	public static String textarea(String s){
		if((s!=null)&&(!s.equals(""))){
		s=s.replace(" ", "&nbsp;");
		s=s.replace("\n", "<br>");
		s=s.replace("'", "''");
		}else{
		 s="";	
		}
		return s;
	}
	/**
	 * Undoes the &nbsp; and <br> replacements of textarea, but not the doubled quotes.
	 */
	public static String textarea1(String s){
		  s=s.replace("&nbsp;", " ");
		  s=s.replace("<br>", "\n");
		  return s;
	}
	/**
	 * Byte counts use the platform default charset. The cut keeps the character that reaches len,
	 * so "中ab" with len 2 under UTF-8 returns "中", which is three bytes.
	 */
	public static String jq(String str,int len){//字符截取
		String fanhui;//返回值
		fanhui=str;
		if((fanhui==null)||(fanhui.equals(""))||(len<=0)){return "";}
		String str1;//取0~i的字符
		byte[] b;//字符chat匹配byte
		int nowlen=0;//游标移动时计算长度
        boolean all;//是否全部
        all=true;//默认是全部
        int to=0;
		for(int i=0;i<str.length();i++){
			//转成byte判定管度
			str1=str.substring(i,i+1);
			b=str1.getBytes();
			nowlen=nowlen+b.length;
			//取得长度
			if(nowlen>=len){
				to=i;
				all=false;
				break;
			}
		}
       if(all==false){
    	   fanhui=str.substring(0,to+1);
       }
		return fanhui;
	}
	public static String jq1(String str,int len){//字符截取
		String fanhui;//返回值
		fanhui=str;
		if((fanhui==null)||(fanhui.equals(""))||(len<=0)){return "";}
		String str1;//取0~i的字符
		byte[] b;//字符chat匹配byte
		int nowlen=0;//游标移动时计算长度
        boolean all;//是否全部
        all=true;//默认是全部
        int to=0;
		for(int i=0;i<str.length();i++){
			//转成byte判定管度
			str1=str.substring(i,i+1);
			b=str1.getBytes();
			nowlen=nowlen+b.length;
			//取得长度
			if(nowlen>=len&&i<str.length()-1){
               to=i;
               all=false;
               break;
			}
		}
       if(all==false){fanhui=str.substring(0,to+1)+"...";}
		return fanhui;
	}
	public static int getLength(String str){//字符長度
		String str1;//取0~i的字符
		byte[] b;//字符chat匹配byte
		int nowlen=0;//游标移动时计算长度
		for(int i=0;i<str.length();i++){
			//转成byte判定管度
			str1=str.substring(i,i+1);
			b=str1.getBytes();
			nowlen=nowlen+b.length;
			//取得长度
		}
		return nowlen;
	}
	/**
	 * Ceiling division: 25 items at 10 per page give 3. An everyhang of 0 throws
	 * ArithmeticException.
	 */
	public static int getHang(int total,int everyhang){//總頁數
		int ret=0;
		ret=total / everyhang;
		if ((total % everyhang) != 0){ret=ret+1;}	
		
		return ret;
	}
	public static String getID(){//获得唯一標示符
		return UUID.randomUUID().toString();
	}
	public static String getID1(){//獲得數位型隨機ID	
		// nextInt(89999) + 10000 ranges from 10000 to 99998, always five digits.
		return new Integer(new Random().nextInt(89999)+10000).toString();
	}
	public static String getID2(){//獲得數位型唯一ID	
		return new Long(new Date().getTime()).toString()+new Integer(new Random().nextInt(8999)+1000).toString();
	}
	public static String toHtmlText(String s){//轉成HTML
		        if(s != null){
		            // & is replaced first so the entities added afterwards are not escaped a
		            // second time.
		            s = s.replace("&", "&amp;");
		            s = s.replace("<", "&lt;");
		            s = s.replace(">", "&gt;");
		            s = s.replace("\"", "&quot;");
		            s = s.replace("   ", "&nbsp;");
		        }
		        return s;
		   }
	public static String repeat(String cs,int cs1){
		String fanhui="";
		for(int i=0;i<cs1;i++){
			fanhui=fanhui+cs;
		}
		return fanhui;
	}
	//測試區
	public static void main(String[] args){
	}
	
}
