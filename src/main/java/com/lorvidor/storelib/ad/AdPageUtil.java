/*
 * Chooses which page a MainAppFrame opens, letting a cached configuration swap a page for another
 * after a delay. The mapping stored by saveConfig pairs a page name with "hours,otherPage". The
 * first lookup for a page records an expiry time, and once that time has passed the other page
 * opens instead. Missing or malformed configuration opens the requested page.
 */
package com.lorvidor.storelib.ad;

import android.text.format.DateUtils;
import android.util.Log;

import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StringUtil;

import org.json.JSONObject;

public class AdPageUtil {

    /**
     * 显示广告页,进行广告加载替换
     */
    public static void showAdPage(MainAppFrame mainFrame, String pageName) {
        Log.d("AdPageUtil","load mainAppFrame");
        if(mainFrame==null||StringUtil.isEmpty(pageName)){
            Log.d("AdPageUtil","入参不正确");
            return ;
        }
        //数据缓存key:ad_page_change
        JSONObject data = SPUtil.getJsonObject("ad_page_change",null);
        if(data==null){
            Log.d("AdPageUtil","缓存未取到");
            mainFrame.openPage(pageName);
            return ;
        }
        String configParam = data.optString(pageName);
        if(StringUtil.isEmpty(configParam)){
            Log.d("AdPageUtil","配置为空");
            mainFrame.openPage(pageName);
            return ;
        }
        // The value must have exactly two parts with a numeric first part. For example, "24,promo"
        // keeps pageName for 24 hours after the first request and then opens promo.
        String[] params = configParam.split(",");
        if(params.length!=2||!StringUtil.isNumber(params[0])){
            Log.d("AdPageUtil","配置不正确");
            mainFrame.openPage(pageName);
            return ;
        }
        String saveExpireKey = "ad_page_change_"+pageName;
        long now = System.currentTimeMillis();
        long expire = SPUtil.getLong(saveExpireKey,-1L);
        // -1 means no expiry is stored. The first call fixes the switch time, and later changes to
        // the hours value don't move it, because the stored expiry is reused.
        if(expire==-1){
            //第一次查询,记录切换时间,配置单位为小时
            int hours = Integer.parseInt(params[0]);
            // int times long is computed as a long, so 2 hours gives 7,200,000 ms.
            long delta = hours*DateUtils.HOUR_IN_MILLIS;
            expire = now+delta;
            SPUtil.putLong(saveExpireKey,expire);
            Log.d("AdPageUtil","第一次保存配置");
            mainFrame.openPage(pageName);
        }else{
            if(now > expire){
                //超时
                Log.d("AdPageUtil","读取新配置"+params[1]);
                mainFrame.openPage(params[1]);
            }else{
                Log.d("AdPageUtil","时间未到,继续读取旧配置");
                mainFrame.openPage(pageName);
            }
        }
    }

    /**
     * Replaces the whole cached mapping but leaves each page's stored expiry time unchanged.
     */
    public static void saveConfig(JSONObject json) {
        if(json==null) return;
        SPUtil.putJsonObject("ad_page_change",json);
    }
}
