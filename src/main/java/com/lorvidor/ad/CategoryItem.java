/*
 * Wraps a NewsInfo's title, date and url, keeping the url as a one-element link list only when the
 * url is non-empty.
 */
package com.lorvidor.ad;

import android.text.TextUtils;

import com.lorvidor.storelib.model.NewsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One news entry of a category. Items sort newest first by their date.
 */
public class CategoryItem implements Comparable<CategoryItem> {
    private String title;
    private String date;
    private List<String> links = new ArrayList<>();

    public CategoryItem(NewsInfo info) {
        title = info.title;
        date = info.date;
        if (!TextUtils.isEmpty(info.url)) {
            links.add(info.url);
        }
    }

    public List<String> getLinks() {
        return links;
    }

    public String getUrl() {
        // Needs the url to have been present: with no links, get(0) throws
        // IndexOutOfBoundsException.
        return links.get(0);
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int compareTo(CategoryItem other) {
        // Comparing the other date against this one reverses string order, so larger date strings
        // sort first.
        return other.date.compareTo(date);
    }
}
