/*
 * Parses a category tree from a JSON array into the static categories list, which holds root
 * categories with their children nested inside. Root items need cid, name and iconUrl. Nested
 * items under "rs" need only cid and name, and addChild copies the parent's id into each child's
 * parentId. parseCategories clears the list first, so each call replaces the previous tree. A
 * missing required key throws JSONException partway through and leaves the list partly filled.
 */
package com.lorvidor.storelib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCategory {
    public static List<AppCategory> categories=new ArrayList<AppCategory>();
    public int categoryId;
    public String name;
    public String iconUrl;
    public int parentId;


    public AppCategory(int _categoryId,String _name,String _iconUrl)
    {
        this.categoryId=_categoryId;
        this.name=_name;
        this.iconUrl=_iconUrl;
    }

    public AppCategory(int _categoryId,String _name)
    {
        this.categoryId=_categoryId;
        this.name=_name;
        this.iconUrl=null;
    }
    public static void parseCategories(JSONArray tree) throws JSONException{
        categories.clear();
        for(int i=0;i<tree.length();i++)
        {
            JSONObject item=tree.getJSONObject(i);
            AppCategory appCategory=new AppCategory(item.getInt("cid"),item.getString("name"),item.getString("iconUrl"));
            categories.add(appCategory);
            if(item.has("rs"))parseChildren(item.getJSONArray("rs"),appCategory);
        }
    }
    static void parseChildren(JSONArray children,AppCategory parent) throws  JSONException{
        for(int i=0;i<children.length();i++)
        {
            JSONObject item=children.getJSONObject(i);
            AppCategory appCategory=new AppCategory(item.getInt("cid"),item.getString("name"));
            parent.addChild(appCategory);
            if(item.has("rs"))parseChildren(item.getJSONArray("rs"),appCategory);
        }
    }

    /**
     * Created lazily on the first addChild, so a leaf category keeps null here rather than an
     * empty list.
     */
    List<AppCategory> children=null;
    public void addChild(AppCategory child)
    {
        if(children==null)children=new ArrayList<>();
        children.add(child);
        child.parentId=this.categoryId;
    }


}
