/*
 * Builds a configuration from a JsonUtil object: a name, a set of selected APK ids and a list of
 * Page entries. When the object has a "pages" array, each item becomes a Page. Any item with a
 * non-empty pageName is registered in Constants.pages unless that name is already there, so the
 * first registration wins. Without "pages", the whole object becomes a single Page. Page recurses
 * into nested "pages" as subPages and copies its "page" list as raw JSON.
 */
package com.lorvidor.storelib.model;

import android.util.ArraySet;
import android.util.Log;

import com.lorvidor.storelib.util.Constants;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class AppConfig {
    public String name;
    public Set selectApks=new ArraySet();

    public AppConfig(JsonUtil cfg) throws JSONException {
        Log.e("appCfg",cfg.toString());
        this.name=cfg.optString("name","");
        if(cfg.has("selectApks"))
        {
            JSONArray selectArrays=cfg.getJSONArray("selectApks");
            for(int i=0;i<selectArrays.length();i++)
            {
                selectApks.add(selectArrays.getString(i));
            }
        }
        if(cfg.has("pages"))
        {
            List<JsonUtil> jsons=cfg.getList("pages");
            for(JsonUtil pageCfg:jsons)
            {
                if(pageCfg.has("pageName"))
                {
                    String pageName=pageCfg.getString("pageName");
                    if(!StringUtil.isEmpty(pageName)&&!Constants.pages.containsKey(pageName))
                    {
                        Constants.pages.put(pageName,pageCfg.toJson());
                    }
                }
                AppConfig.Page page=new AppConfig.Page(pageCfg);
                pages.add(page);
            }
        }else{
            AppConfig.Page page=new AppConfig.Page(cfg);
            pages.add(page);
        }
    }
    /**
     * Declared after the constructor, but field initialisers run before the constructor body, so
     * pages is non-null when the constructor adds to it.
     */
    public List<Page> pages=new ArrayList<>();
    public static class Page {
        public String name;
        public int type;
        public boolean loading;

        public JsonUtil json;
        public boolean forSelect;
        public List<Page> subPages=new ArrayList<>();
        public List<JsonUtil> pageList=new ArrayList<>();
        Page( JsonUtil json)
        {
            this.json=json;
            this.name=this.json.optString("name","");
            this.type= this.json.optInt("type",0);
            this.loading= this.json.optBoolean("loading",true);
            this.forSelect=this.json.optBoolean("forSelect",false);
            if(this.json.has("pages"))
            {
                List<JsonUtil> jsons=this.json.getList("pages");
                for(JsonUtil page:jsons)
                {
                    subPages.add(new Page(page));
                }
            }
            List<JsonUtil> jsons= this.json.getList("page");
            if(jsons!=null)
            {
                pageList.addAll(jsons);
            }
        }
    }
    /**
     * Returns null instead of throwing for a position out of range, e.g. pos 2 when there are two
     * pages.
     */
    public Page getPage(int pos)
    {
        if(pos>=0&&pos<this.pages.size())
        {
            return   this.pages.get(pos);
        }
        return null;
    }

}
