/*
 * Immutable snapshot of one download, every field final and set once. DownloadListAdapter reads
 * status, soFar and total for the progress label, and id for both the row id and the removal.
 */
package com.lorvidor.webnavigationbrowser.model;

/**
 * One DownloadManager row as DownloadActivity lists it.
 */
public class DownloadItem {
    public final String title;
    public final String path;
    public final long total;
    public final long soFar;
    public final long id;
    public final int status;
    public final String mediaType;

    public DownloadItem(String title, String path, long total, long soFar, long id, int status, String mediaType) {
        this.title = title;
        this.path = path;
        this.total = total;
        this.soFar = soFar;
        this.id = id;
        this.status = status;
        this.mediaType = mediaType;
    }

    public long getId() {
        return id;
    }
}
