/*
 * Fetches web content over URLConnection. The three getHtml variants read a response line by line
 * into one String, differing only in whether caching is turned off and which charset decodes the
 * bytes; they catch I/O failures and return whatever text was gathered, possibly empty. download
 * instead copies raw bytes to a file and lets exceptions reach the caller, and main prints a fixed
 * page to standard output.
 */
package com.example.wzc;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Caiji {
	/*采集网页源码  不缓存*/
    public static String getHtmlNocache(String website) throws UnsupportedEncodingException 
    {
    	// Stays empty if the URL is malformed or the connection fails, so an empty return covers
    	// both an empty page and a failed request.
    	String resultstring = "";
    	try{   		
    		URL url=new URL(website);//创建一个URL对象   		
    		URLConnection urlConn=url.openConnection();//创建一个URL连接对象  		
    		urlConn.setUseCaches(false);//设置不采用缓存，这句的效果和客户端点击浏览器上的刷新是一样的，可以刷新服务端的画面，这样就可以把页码的变化显示出来
    		urlConn.connect();//连接上URL
    		InputStreamReader InputReader=new InputStreamReader(urlConn.getInputStream(),"utf8");//以输入流的形式读取URL对象
    		BufferedReader br=new BufferedReader(InputReader);//读取缓冲
    		String line = br.readLine();//临时变量，用来存储读取URL对象的每一行数据
    		while (line != null){//每读取一行，判断该行是否为空，如果不为空，则追加到结果中
    			// readLine strips the line terminator, so every line is re-ended with \r\n: a body
    			// "a\nb" comes back as "a\r\nb\r\n".
    			resultstring+=(line+"\r\n");
    			line=br.readLine();
    		} 
    		br.close();
    		return resultstring;
    	}catch(MalformedURLException e) {} catch (IOException e) {}
    	
    	return resultstring;
	}
    
	/*采集网页源码*/
    public static String getHtml(String website) throws UnsupportedEncodingException 
    {
    	// Readers are declared outside the try so the catch blocks can close whichever of them
    	// were created; null means the failure came before that step.
    	String resultstring = "";
    	URL url = null;
    	URLConnection urlConn = null;
    	InputStreamReader InputReader = null;
    	BufferedReader br = null;
    	try{   		
    		url=new URL(website);//创建一个URL对象   		
    		urlConn=url.openConnection();//创建一个URL连接对象  		
    		urlConn.connect();//连接上URL
    		InputReader=new InputStreamReader(urlConn.getInputStream(),"utf8");//以输入流的形式读取URL对象
    		br=new BufferedReader(InputReader);//读取缓冲
    		String line = br.readLine();//临时变量，用来存储读取URL对象的每一行数据
    		while (line != null){//每读取一行，判断该行是否为空，如果不为空，则追加到结果中
    			resultstring+=(line+"\r\n");
    			line=br.readLine();
    		} 	
    		InputReader.close();
    		br.close();
    		
    	}catch(MalformedURLException e) {  		
    		try {
    			if(InputReader!=null)
    			{
    				InputReader.close();
    			}
    			if(br!=null)
    			{
    				br.close();
    			}  			  			
			} catch (IOException e1) {			 
				e1.printStackTrace();
			}
    	} catch (IOException e) {
    		try {   			 
    	   		if(InputReader!=null)
    	   		{
    	   			InputReader.close();
    	   		}
    	   		if(br!=null)
    	   		{
    	   			br.close();
    	   		}   			
			} catch (IOException e1) { 				
				e1.printStackTrace();
			}
    	}
    	// If reading fails midway, the lines already appended are still returned.
    	return resultstring;
	}
    /*采集网页源码*/
    public static String getHtml(String website,String bianma){
    	String resultstring = "";
    	URL url = null;
    	URLConnection urlConn = null;
    	InputStreamReader InputReader = null;
    	BufferedReader br = null;
    	try{   		
    		url=new URL(website);//创建一个URL对象   		
    		urlConn=url.openConnection();//创建一个URL连接对象  		
    		urlConn.connect();//连接上URL
    		// bianma names the charset; an unknown name throws UnsupportedEncodingException, a
    		// subclass of IOException, which the second catch handles, so the method returns an
    		// empty string.
    		InputReader=new InputStreamReader(urlConn.getInputStream(),bianma);//以输入流的形式读取URL对象
    		br=new BufferedReader(InputReader);//读取缓冲
    		String line = br.readLine();//临时变量，用来存储读取URL对象的每一行数据
    		while (line != null){//每读取一行，判断该行是否为空，如果不为空，则追加到结果中
    			resultstring+=(line+"\r\n");
    			line=br.readLine();
    		} 	
    		InputReader.close();
    		br.close();   		
    	}
    	catch(MalformedURLException e) {  		
    		try {
    			if(InputReader!=null)
    			{
    				InputReader.close();
    			}
    			if(br!=null)
    			{
    				br.close();
    			}  			  			
			} catch (IOException e1) {			 
				e1.printStackTrace();
			}
    	} catch (IOException e) {
    		try {   			 
    	   		if(InputReader!=null)
    	   		{
    	   			InputReader.close();
    	   		}
    	   		if(br!=null)
    	   		{
    	   			br.close();
    	   		}   			
			} catch (IOException e1) { 				
				e1.printStackTrace();
			}
    	}
    	return resultstring;
	}
	
	/**
	 * Bytes are copied unchanged, so no charset applies; any failure, including opening the
	 * connection or the file, propagates to the caller.
	 */
	public static void download(String urlString, String filename)throws Exception {
		// 构造URL
		URL url = new URL(urlString);
		// 打开连接
		URLConnection con = url.openConnection();
		// 输入流
		InputStream is = con.getInputStream();
		// 1K的数据缓冲
		byte[] bs = new byte[1024];
		// 读取到的数据长度
		int len;
		// 输出的文件流
		OutputStream os = new FileOutputStream(filename);
		try {
			// 开始读取
			while ((len = is.read(bs)) != -1) {
				// Only len bytes are written, because a read may fill part of the buffer: a
				// 2500-byte body arrives as 1024, 1024 and 452.
				os.write(bs, 0, len);
			}
		} finally {
			// 完毕，关闭所有链接
			os.close();
			// The finally block closes the file before the network stream, whether the copy
			// finished or threw.
			is.close();
		}
	}
	
	public static void main(String[] args) throws Exception {
		 try {   
		  String strUrl= "http://www.1soccer.com/odds/excel1/id/407498/type/2/?random=05bcc781f7473d54a8aad5e5efe2ee42";   
		  URL url = new URL(strUrl);      
		    
		  // openStream is the same as openConnection followed by getInputStream, with the default
		  // cache setting.
		  InputStreamReader isr = new InputStreamReader(url.openStream(),"utf-8");   
		  BufferedReader br = new BufferedReader(isr);   
		  String str;
		  while ((str = br.readLine()) != null) {
			  System.out.println(str);
		  }   
		  br.close();   
		 } catch (IOException e) {   
		  e.printStackTrace();   
		 }   
		 
	}
}
