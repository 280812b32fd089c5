/*
 * Holds one news entry read from a JSON object. Text fields default to empty strings through
 * optString, enableJS defaults to false, and imgList is copied with empty entries dropped. The
 * source object is kept for getJson.
 */
package com.lorvidor.storelib.model;

import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsInfo {
  public String title;
  public String category;
  public String source;
  public String date;
  public String url;
  public List<String> imageList;
  public boolean jsEnabled;
  JSONObject json;

  public NewsInfo(JSONObject js) {
    title = js.optString("title");
    category = js.optString("category");
    source = js.optString("source");
    date = js.optString("date");
    url = js.optString("url");
    jsEnabled = js.optBoolean("enableJS", false);
    this.json = js;
    imageList = new ArrayList();
    JSONArray list = js.optJSONArray("imgList");
    // A missing or non-array imgList leaves imageList empty rather than null.
    if (list == null) {
      return;
    }
    for (int n = 0; n < list.length(); ++n) {
      String img = list.optString(n);
      if (StringUtil.isEmpty(img)) {
        continue;
      }
      imageList.add(img);
    }
  }

  public JSONObject getJson() {
    return json;
  }
}
