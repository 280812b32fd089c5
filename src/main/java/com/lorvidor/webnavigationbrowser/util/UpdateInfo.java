/*
 * Plain update fields, of which ApkDownloadTask reads only url.
 */
package com.lorvidor.webnavigationbrowser.util;

public class UpdateInfo {
    public String url;
    public String content;
    public String versionName;
    public int version;
    public int force;
    public long offlineSize;
}
