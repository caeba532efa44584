/*
 * Holds the server request URLs as interface constants. Each URL ends at the '=' of its first
 * query parameter, so callers append the raw value and any further '&name=' pairs by plain string
 * concatenation. Nothing here encodes the appended values.
 */
package com.brareza.Global;

/**
 * Fields of an interface are implicitly public static final, so the modifiers written below add
 * nothing and the values cannot change at run time.
 */
public interface ContantsValue {
	 /**
	  * Always null; the shown screens append Staticvalue.token instead.
	  */
	 public   static final String token=null;
	 //是否已注册
	 public   static final String requestURL="https://api.backend.example/user.php?action=isregister&mobile=";
     public   static final String REQUESTURL="https://api.backend.example/sms.php?action=getauth&auth=";
	 /**
	  * LOGINURL and the registration-check URL both end in mobile=, so the phone number goes
	  * directly after them.
	  */
	 public   static final String LOGINURL="https://api.backend.example/user.php?action=login&mobile=";
		//获取验证码
	 public   static final String GetAccountURL="https://api.backend.example/sms.php?action=auth&mobile=";
	 //获取语音验证码
	 public   static final String GetVoiceURL="https://api.backend.example/sms.php?action=auth_audio&mobile=";
	 //注册账号
	 public   static final String SendPasswordURL="https://api.backend.example/user.php?action=register&auth=";
	 
	 public   static final String invaladatorCODE="";
	 public   static final String GetQRCodeURL=" ";
		
	 public   static final String ACTIVTTYURL="https://api.backend.example/activity.php?action=getactivitylist&next=";
	 //活动详情介绍
	 public   static final  String  HOUDONGINSTRUCTION="https://api.backend.example/activity.php?action=getactivity&activityid=";
	 public  static final String    SCANCORDEURL="https://api.backend.example/qrcode.php?action=scan&code=";
	 
     public  static final   String    SCORDHISTORY="https://api.backend.example/qrcode.php?action=getscore&token=";
	 //获取兑换商品列表   
     public  static final  String     ACTIVITYGOODS="https://api.backend.example/goods.php?action=getgoodslist&next=";
     //兑换商品数量等信息提交  
	 public  static final  String     EXCHANGEURL="https://api.backend.example/goods.php?action=exchange&count=";
	 public  static   final  String   ENTEREXCHANGEURL="https://api.backend.example/goods.php?action=getexchangelist&next=";
	 //获取兑换详情
     public  static final  String     EXDETAILURL="https://api.backend.example/goods.php?action=getexchange&exchangeid=";
     /**
      * Holds the same text as SCORDHISTORY; ScoreHistoryRecord appends only Staticvalue.token to
      * it and parses the reply as ScordHistoryRecord.
      */
     public  static   final  String   SCORDHISTORYRECORD="https://api.backend.example/qrcode.php?action=getscore&token=";
     //获取活动积分记录
     public  static   final  String   GETSCORERECORD="https://api.backend.example/qrcode.php?action=gethistory&activityid=";
	 //个人信息
	 public static final String        GETSELF="https://api.backend.example/user.php?action=getself&token=";	
}
