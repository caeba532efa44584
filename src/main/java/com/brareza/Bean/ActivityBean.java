/*
 * Holds a paged list of activities as plain public string fields plus a list of Sales entries;
 * Sales.toString joins every field into one bracketed line.
 */
package com.brareza.Bean;

import java.util.List;

public class ActivityBean {
	public String	count;
	public String   previous;
	public String  next;
	public List<Sales> activity;
	
	public static class Sales{
    public String  id;
    public String  name;
    public String  url;
    public String  startdate;
    public String  enddate;
    public String createtime;
    @Override
	public String toString() {
		return "Sales [id=" + id + ", name=" + name + ", url=" + url
				+ ", startdate=" + startdate + ", enddate=" + enddate
				+ ", createtime=" + createtime + "]";
	}
	}
}
