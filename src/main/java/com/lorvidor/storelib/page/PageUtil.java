/*
 * Holds only an empty nested ObjPage class that has no members.
 */
package com.lorvidor.storelib.page;

public class PageUtil {
    public static class ObjPage {
    }
}
