/*
 * Holds the constants shared across the app: integer codes that label outcomes such as login,
 * registration, sending and saving, plus the server address and local storage root. The codes run
 * without gaps from 1000 to 1037, so each is distinct.
 */
package com.example.wzc;

import android.os.Environment;

public class Cons {
   
    /**
     * A new code can take 1038, the next free value, to stay distinct from all of these.
     */
    public static final int Login_Success = 1000;	//登录成功
    public static final int Login_Fail = 1001;		//登录失败
    public static final int Reg_Success = 1002;	    //注册成功
    public static final int Reg_Fail = 1003;		//注册失败
    public static final int Message_MainActivity_notice = 1004;	    // 来自MainActivity 刷新个推消息
    public static final int Ycjzt = 1005;			 //已采集最新
    public static final int Editpwd_Success = 1006;  //修改密码成功
    public static final int Editpwd_Beforewrong = 1007;  //修改密码前密码输入有误
    public static final int Getusr_Success = 1008;  //获取用户信息成功
    public static final int Editinfo_Success = 1009;  //修改用户信息成功
    public static final int Ddsuccess = 1010; // 订单生成成功    
    public static final int Message_MainActivity_notice_1 = 1011;	// 来自MainActivity 刷新AuthoritylistActivity
    public static final int Chat_Success = 1012;  // 发送聊天的内容
    /**
     * Protected, unlike most codes here, so only classes in this package or subclasses of Cons can
     * read it.
     */
    protected static final int Send_Success_Voice  = 1013; // 播放语音成功
    protected static final int Send_Fail_Voice = 1014; // 播放语音失败
    protected static final int Message_Chat_Del = 1015; // chat中删除某个聊天条目
    protected static final int Message_Chat_Delall = 1016; // chat中删除所有聊天条目
    public static final int Send_Success = 1017; // 发消息成功
    public static final int Send_Fail = 1018; // 发消息失败
    public static final int Send_Success_Img = 1019; //发照片成功
    public static final int Send_Fail_Img = 1020; //发照片失败
    public static final int Yhqm_ok = 1021; //qm 正确
    public static final int Yhqm_used = 1022; //qm 已经被使用了
    public static final int Yhqm_bucunzai = 1023; //qm 不存在
    public static final int Sub_Success = 1024; // 提交成功
    public static final int Sub_Fail = 1025; // 提交失败
    public static final int Sub_Has = 1026; // 原来有订单
    public static final int Editinfo_Fail = 1027; // 修改个人信息失败
    public static final int Message_fromHTML=1028; //来自HTML的消息
    public static final int Message_MainActivity_notice1 = 1029;	// 来自MainActivity 刷新个推消息
    
    protected static final int SC_has = 1030; // 收藏有了
    protected static final int SC_success = 1031; // 收藏成功
    
    protected static final int SC_fail = 1032; // 收藏失败
    
    public static final int Liuyan_Success = 1033; // 留言成功
    public static final int Liuyan_Fail = 1034; //留言失败
    
    public static final int Reg_Idcard = 1035; // 身份证
    public static final int Reg_Ich = 1036;  // 校园名
    
    public static final int Banner = 1037; //抓取banner成功

    /**
     * Read once at class load from the wzc.domain system property, with the literal address as
     * fallback; not final, so code can reassign it later.
     */
    public static String domain = System.getProperty("wzc.domain", "http://203.0.113.10/wzc/");       //主域名
    /**
     * Uses the same property and default as domain, so the two start equal.
     */
    public static String domain_root = System.getProperty("wzc.domain", "http://203.0.113.10/wzc/"); //主域名
    /**
     * Uses the external storage root when its state is MEDIA_MOUNTED, compared case-insensitively,
     * and otherwise the fixed path /mnt/sdcard.
     */
    public static String outpath = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)?Environment.getExternalStorageDirectory().getAbsolutePath():"/mnt/sdcard";   //手机存储位置
    
}
