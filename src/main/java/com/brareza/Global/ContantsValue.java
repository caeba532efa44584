package com.brareza.Global;

public interface ContantsValue {
	 public   static final String token=null;
	 //是否已注册
	 public   static final String requestURL="http://api.backend.example/user.php?action=isregister&mobile=";
     public   static final String REQUESTURL="http://api.backend.example/sms.php?action=getauth&auth=";
	 public   static final String LOGINURL="http://api.backend.example/user.php?action=login&mobile=";
		//获取验证码
	 public   static final String GetAccountURL="http://api.backend.example/sms.php?action=auth&mobile=";
	 //获取语音验证码
	 public   static final String GetVoiceURL="http://api.backend.example/sms.php?action=auth_audio&mobile=";
	 //注册账号
	 public   static final String SendPasswordURL="http://api.backend.example/user.php?action=register&auth=";
	 
	 public   static final String invaladatorCODE="";
	 public   static final String GetQRCodeURL=" ";
		
	 public   static final String ACTIVTTYURL="http://api.backend.example/activity.php?action=getactivitylist&next=";
	 //活动详情介绍
	 public   static final  String  HOUDONGINSTRUCTION="http://api.backend.example/activity.php?action=getactivity&activityid=";
	 public  static final String    SCANCORDEURL="http://api.backend.example/qrcode.php?action=scan&code=";
	 
     public  static final   String    SCORDHISTORY="http://api.backend.example/qrcode.php?action=getscore&token=";
	 //获取兑换商品列表   
     public  static final  String     ACTIVITYGOODS="http://api.backend.example/goods.php?action=getgoodslist&next=";
     //兑换商品数量等信息提交  
	 public  static final  String     EXCHANGEURL="http://api.backend.example/goods.php?action=exchange&count=";
	 public  static   final  String   ENTEREXCHANGEURL="http://api.backend.example/goods.php?action=getexchangelist&next=";
	 //获取兑换详情
     public  static final  String     EXDETAILURL="http://api.backend.example/goods.php?action=getexchange&exchangeid=";
     public  static   final  String   SCORDHISTORYRECORD="http://api.backend.example/qrcode.php?action=getscore&token=";
     //获取活动积分记录
     public  static   final  String   GETSCORERECORD="http://api.backend.example/qrcode.php?action=gethistory&activityid=";
	 //个人信息
	 public static final String        GETSELF="http://api.backend.example/user.php?action=getself&token=";	
}
