/*
 * Wraps an org.json JSONObject with getters that take defaults, chainable puts and list
 * conversion. While ignoreCase is on (the default, changed by setLenient), every put lowercases
 * its key and every get tries the key as given, then in lowercase. Keys written through this class
 * are therefore found whatever case a caller uses. Bad input never throws; it yields an empty
 * object, null or a skipped element. getJson() and its aliases return the wrapped object itself,
 * so changes made through it show here.
 */
package com.lorvidor.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	JSONObject json;
	boolean ignoreCase = true;

	/**
	 * Returns null both for text that is not a JSON array and for an array that holds no objects.
	 */
	public static List parseList(String s) {
		try {
			return listFromArray(new JSONArray(s));
		} catch (JSONException e) {

		}
		return null;
	}
	/**
	 * Skips elements that are not objects, so [1, {"a":2}] gives a one-element list. An array with
	 * no objects gives null rather than an empty list.
	 */
	public  static List listFromArray(JSONArray array){
		if(array == null)return null;
		List list = new ArrayList();
		for(int i = 0; i < array.length();i++){
			JSONObject obj = null;
			try {
				obj = array.getJSONObject(i);
			} catch (JSONException e) {
				continue;
			}
			list.add(new JsonUtil(obj));
		}
		if(list.isEmpty()){
			return null;
		}
		return list;
	}
	public static JsonUtil create(){return new JsonUtil();}
	public JsonUtil(){
		json = new JSONObject();
	}
	/**
	 * Invalid text leaves an empty object, so every getter then returns its default.
	 */
	public JsonUtil(String s){
		try {
			json = new JSONObject(s);
		} catch (JSONException e) {
			json = new JSONObject();
			e.printStackTrace();
		}
	}
	public JsonUtil(JSONObject o){
		if(o == null){
			json = new JSONObject();
		}else{
			json = o;
		}
	}
	// "a&b|c"：任意一组以 & 连接的键全部存在即返回 true
	private boolean hasAnyKeySet(String k){
		if(StringUtil.isEmpty(k))return false;
		String[] kArr = k.split("\\|");

		for(String kr : kArr){
			kr = kr.trim();
			if (StringUtil.isEmpty(kr)) {
				continue;
			}
			// For example, with keys {a, b} the expression "a&c|b" fails the first group on c and
			// passes on b, so the result is true. A group with an empty member, such as "&a",
			// always fails.
			String[] krArr = kr.split("&");
			boolean allExists = true;
			for(String krr : krArr){
				krr = krr.trim();
				if(StringUtil.isEmpty(krr)){
					allExists = false;
					break;
				}
				if(json.has(krr)){
					continue;
				}else{
					allExists = false;
					break;
				}
			}
			if(allExists){
				return true;
			}
		}
		return false;
	}
	/**
	 * Tries the whole expression as given, then lowercased, so "Text" also matches a stored
	 * "text".
	 */
	public Boolean hasKeys(String k){
		if(this.hasAnyKeySet(k)){
			return true;
		}
		if(ignoreCase){
			k = k.toLowerCase();
			return this.hasAnyKeySet(k);
		}
		return false;
	}
	public boolean has(String k){
		return hasKeys(k);
	}
	/**
	 * Here the exact key wins; the lowercase key is tried only when the exact one holds no object.
	 */
	public JSONObject getJsonObject(String key,JSONObject def){
		JSONObject jo = json.optJSONObject(key);
		if(jo == null && ignoreCase){
			jo = json.optJSONObject(key.toLowerCase());
		}
		if(jo != null){
			return jo;
		}
		return def;
	}
	public JSONArray getJsonArray(String key,JSONArray def){
		JSONArray ja = json.optJSONArray(key);
		if(ja == null && ignoreCase){
			ja = json.optJSONArray(key.toLowerCase());
		}
		if(ja != null){
			return ja;
		}
		return def;
	}
	public JSONArray getJSONArray(String key){
		return this.getJsonArray(key,null);
	}
	/**
	 * The lowercase key overrides the exact one when both exist: with {"Text":"a","text":"b"},
	 * getString("Text", "") gives "b". The first lookup only supplies the fallback, and
	 * getBoolean, getInt and getLong work the same way.
	 */
	public String getString(String key,String def){
		String value = json.optString(key, def);
		if(ignoreCase){
			key = key.toLowerCase();
			return json.optString(key, value);
		}
		return value;
	}
	public String optString(String key,String def){
		return getString(key, def);
	}
	public String optString(String key){
		return getString(key, "");
	}
	public boolean optBoolean(String key,boolean def){
		return getBoolean(key, def);
	}
	public int optInt(String key,int def){
		return getInt(key, def);
	}
	public String getString(String key){
		return this.getString(key,null);
	}
	public boolean getBoolean(String key,boolean def){
		boolean value = json.optBoolean(key, def);
		if(ignoreCase){
			key = key.toLowerCase();
			return json.optBoolean(key, value);
		}
		return value;
	}
	public boolean getBoolean(String key){
		return this.getBoolean(key, false);
	}
	/**
	 * optInt also converts numeric strings; a value it cannot convert falls back to def.
	 */
	public int getInt(String key,int def){
		int value = json.optInt(key, def);
		if(ignoreCase){
			key = key.toLowerCase();
			return json.optInt(key, value);
		}
		return value;
	}
	public int getInt(String key){
		return getInt(key, 0);
	}
	public long getLong(String key,long def){
		long value = json.optLong(key, def);
		if(ignoreCase){
			key = key.toLowerCase();
			return json.optLong(key, value);
		}
		return value;
	}
	public long getLong(String key){
		return this.getLong(key, 0);
	}
	public JsonUtil getJsonUtil(String key,JsonUtil def){
		JSONObject jo = this.getJsonObject(key, null);
		if(jo == null){
			return def;
		}
		return new JsonUtil(jo);
	}
	public JsonUtil getJson(String key){
		return getJsonUtil(key, null);
	}
	/**
	 * Elements that are not objects are skipped. Unlike listFromArray, an array with no objects
	 * gives an empty list, and a missing key with no default gives null.
	 */
	public List getList(String key,JSONArray def){
		JSONArray array = this.getJsonArray(key, def);
		if(array == null){
			return null;
		}
		List list = new ArrayList();
		for(int i = 0; i < array.length(); i++){
			try {
				Object o = array.get(i);
				if(o instanceof JSONObject){
					list.add(new JsonUtil((JSONObject) o));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	public List getList(String key){
		return this.getList(key, null);
	}
	@Override
	public String toString(){
		return json.toString();
	}
	public JSONObject getJson(){
		return json;
	}
	public JSONObject getJsonObject(){
		return json;
	}
	public JSONObject toJson(){
		return json;
	}
	public JSONObject toJsonObject(){
		return json;
	}
	public JSONObject build(){
		return json;
	}
	/**
	 * A null value changes nothing, so an earlier value under that key survives. putJsonObject,
	 * putJson and putJsonArray follow the same rule.
	 */
	public JsonUtil putString(String k,String v){
		if(v == null)return this;
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public void setLenient(boolean b) {
		ignoreCase = b;
	}
	public JsonUtil putInt(String k,int v){
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public JsonUtil put(String k,Object v){
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public JsonUtil putJsonObject(String k,JSONObject v){
		if(v == null)return this;
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public JsonUtil putJson(String k, JsonUtil t) {
		if(t == null)return this;
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, t.json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public JsonUtil putJsonArray(String k,JSONArray v){
		if(v == null)return this;
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public JsonUtil putBoolean(String k,boolean v){
		if(ignoreCase){
			k = k.toLowerCase();
		}
		try {
			json.put(k	, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
