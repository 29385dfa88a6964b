/*
 * Converts strings to and from UTF-8 URL encoding in which every "%" is written as "bfh". jmbm
 * decodes and then re-encodes, and each method returns "" for null.
 */
package com.example.wzc;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

//URL编码与解码,其中%以"bfh"代替
public class Url {
	
	public static String bm(String str) throws IOException{ //编码
		String _bm="";
		if (str != null) {
            _bm=URLEncoder.encode(str, "utf-8");
            // For example, "中" encodes to %E4%B8%AD and then becomes bfhE4bfhB8bfhAD.
            _bm=_bm.replace("%","bfh");//用"bfh"代替%符号
        }
		return _bm;
	}
	
	public static String jm(String str) throws IOException{ //解码
		String _jm="";
		if (str != null) {
			str=str.replace("bfh","%");//把传过来的"bfh"转换为"%"
            _jm=new String(URLDecoder.decode(str, "utf-8"));
        }
		return _jm;
	}
	
	public static String jmbm(String str) throws IOException{ //解码再编码
		String _jm="";
		if (str != null) {
            _jm=Url.bm(Url.jm(str));
        }
		return _jm;
	}
}
