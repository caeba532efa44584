/*
 * Keeps session data in mutable static fields that every screen shares for the life of the
 * process. AboutMeSetting reads the store and user fields, and the int constants are the values
 * sent as the "param" extra.
 */
package com.brareza.Global;

import android.app.Activity;

import java.util.ArrayList;

public class Staticvalue {

	public Staticvalue() {
		super();
	}
	public static  String   token="";
	public static final  int   FORGET=1;
	public static final  int   MODIFYPASW=2;
	public static final  int   lOGOUT=0;//注销回到登录界面
	public static  String   userscore="";
	public static  String   urserphone="";
	public static  String   storename="";
	public static  String   master="";
	public static  String   loginname_zyy="";
	public static  String   useraddress="";
	public static  String  OLDSTRING="";
	public static   double  latitude=0;//纬度
	public static   double  longitude=0;
	public static boolean  SCORECHANGED=true;//积分是否更新
	public static  boolean CHECKUPDATE=false;//更新检测
	public static int WIDTH=480;
	public static int HEIGHT=800;
	/**
	 * Null until some code assigns a list.
	 */
	public static ArrayList<Activity> actList ;
	public static String   um_phonenumber="02200000000";//用户反馈电话
}
