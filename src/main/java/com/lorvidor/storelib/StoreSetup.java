/*
 * Puts the given StoreUIInf into the static StoreUtils.uiService field, replacing any value set
 * before.
 */
package com.lorvidor.storelib;

import com.lorvidor.storelib.service.StoreUIInf;

public class StoreSetup {
    public static void setStoreUI(StoreUIInf storeUIInf) {
        StoreUtils.uiService = storeUIInf;
    }
}
