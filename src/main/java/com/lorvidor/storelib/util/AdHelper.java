/*
 * Keeps a static, in-memory count for each string key; increment starts a new key at 1 and adds
 * one on each later call.
 */
package com.lorvidor.storelib.util;

import java.util.HashMap;
import java.util.Map;

public final class AdHelper {
	private static final Map counts = new HashMap();
	public static void increment(String key) {
		if(counts.containsKey(key)) {
			counts.put(key, (Integer)counts.get(key)+1);
		}
		else counts.put(key, 1);
	}
	// 获取某个键的计数，没有记录时为0
	public static int getCount(String key){
		Integer count=(Integer)counts.get(key);
		return count != null ? count : 0;
	}
}
