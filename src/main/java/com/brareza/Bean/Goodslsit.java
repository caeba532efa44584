/*
 * Holds one page of goods: count, previous and next as strings and a list of Goods, each
 * Serializable so it can travel in an Intent.
 */
package com.brareza.Bean;

import java.io.Serializable;
import java.util.List;

public class Goodslsit implements java.io.Serializable {
	public String count;
	public String previous;
	public String next;
	public List<Goods> goods;

	public static class Goods implements Serializable {
		public String id;
		public String url;
		public String point;
		public String name;
		public String price;
		public String pic;
		public String createtime;
	}

}
