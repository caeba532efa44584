/*
 * Filled by ScoreHistoryRecord through GsonUtils.json2Bean: a score string and the activity list
 * whose RecordDetail entries feed the list adapter.
 */
package com.brareza.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * 活动积分记录
 */
public class ScordHistoryRecord  implements   Serializable{
  public String score;
  public List<RecordDetail>  activity;
  public static class RecordDetail  implements Serializable{
	public  String lasttime;
  public String name;
  public String id;
  public String score;
  
  }
}
