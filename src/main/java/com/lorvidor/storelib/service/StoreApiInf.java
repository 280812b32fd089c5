/*
 * Defines the store backend calls: a generic API call, plus lookups by name and of the upgrade
 * configuration, each answering with a JSON object.
 */
package com.lorvidor.storelib.service;

import org.json.JSONObject;

public interface StoreApiInf {
    JSONObject callApi(String apiPath, JSONObject requestBody);
    JSONObject queryByName(String name);
    JSONObject queryUpgradeConfig(boolean cachedOnly);
}
