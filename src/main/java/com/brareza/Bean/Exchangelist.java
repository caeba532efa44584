/*
 * Carries the exchange history: count, previous and next as raw strings, plus the list of
 * Goodshistory records. Both classes fix serialVersionUID at 1, so serialized copies stay readable
 * while the fields are unchanged.
 */
package com.brareza.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 兑换历史记录
 */
public class Exchangelist implements  java.io.Serializable  {
	private static final long serialVersionUID = 1L;
	public String count;
	public String previous;
	public String next;
	public List<Goodshistory> exchange;

	public static class Goodshistory implements Serializable {
		private static final long serialVersionUID = 1L;
		public String exchangeid;
		public String pic;
		public String name;
		public String score;
		public String createtime;

	}

}
