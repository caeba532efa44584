/*
 * Holds one page of score records; the outer class is not Serializable, only its Cleanrecord
 * entries with activity id, score and creation time.
 */
package com.brareza.Bean;

import java.io.Serializable;
import java.util.List;

public class HistoryScoreItem {
    public String next;
    public  String  count;
    public String previous;
    public List<Cleanrecord>  item;
    public static  class  Cleanrecord implements Serializable {
        public String  activityid;
        public  String  score;
        public String createtime;
    }
}
