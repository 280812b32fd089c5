/*
 * Singleton that turns a list of "platform:code" strings into a chain of AdLoadHandlers for one ad
 * format. Each public load method supplies a factory lambda that maps a lowercased platform name
 * to a handler for that format. loadHandlers walks the list, skips malformed or unknown entries,
 * links the rest in list order and gives the caller's Callback to the first handler. parseCodeIds
 * builds such a list from JSON configuration and can shuffle it.
 */
package com.lorvidor.storelib.ad;

import android.app.Activity;
import android.util.Size;

import com.lorvidor.storelib.ad.banner.GDTBannerAdLoadHandler;
import com.lorvidor.storelib.ad.banner.CSJBannerAdLoadHandler;
import com.lorvidor.storelib.ad.banner.XCBannerAdLoadHandler;
import com.lorvidor.storelib.ad.expresslist.GDTExpressListAdLoadHandler;
import com.lorvidor.storelib.ad.expresslist.KSExpressListAdLoadHandler;
import com.lorvidor.storelib.ad.expresslist.CSJExpressListAdLoadHandler;
import com.lorvidor.storelib.ad.expresslist.XCExpressListAdLoadHandler;
import com.lorvidor.storelib.ad.interaction.GDTInteractionAdLoadHandler;
import com.lorvidor.storelib.ad.interaction.KSInteractionAdLoadHandler;
import com.lorvidor.storelib.ad.interaction.CSJInteractionAdLoadHandler;
import com.lorvidor.storelib.ad.interaction.XCInteractionAdLoadHandler;
import com.lorvidor.storelib.ad.reward.GDTRewardVideoAdLoader;
import com.lorvidor.storelib.ad.reward.CSJRewardVideoAdLoader;
import com.lorvidor.storelib.ad.splash.GDTSplashAdLoadHandler;
import com.lorvidor.storelib.ad.splash.KSSplashAdLoadHandler;
import com.lorvidor.storelib.ad.splash.CSJSplashAdLoadHandler;
import com.lorvidor.storelib.ad.splash.XCSplashAdLoadHandler;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;
import com.talvevik.adsdk.XCNativeExpressAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    /**
     * All methods are empty, so callers override only the events they need. One instance is shared
     * along a chain, because loadNext hands the same object to the next handler.
     */
    public static class Callback{
        public void onLoadSuccess(){

        }
        public void onAdShown(){

        }
        public void onAdClosed(){

        }
        public void onAdClicked(){

        }
        //返回接受到的广告列表
        public void onListReceived(List<XCNativeExpressAd> adList){

        }
        //返回所有的成功加载列表
        public void onListLoaded(List adList){

        }
        //返回所有的失败加载列表
        public void onListFailed(List adList){

        }
        //返回批量广告数据
        public void onBatchLoaded(List adData){

        }
        //返回内部可嵌入的广告视图
        public void onExpressAdLoaded(XCNativeExpressAd ad){

        }
        //当加载失败
        public void onLoadFailed() {

        }
    }
    /**
     * Reads "codeId" as a semicolon-separated list and drops empty items, so "gdt:1;;csj:2" gives
     * [gdt:1, csj:2]. Returns null when the field is empty, which loadHandlers treats as nothing
     * to load. Setting "random" shuffles the order, which changes which platform is tried first.
     */
    public List<String> parseCodeIds(JsonUtil data){
        String codeIdList = data.getString("codeId");
        if(StringUtil.isEmpty(codeIdList)) return null;
        String[] items = codeIdList.split(";");
        List<String> codeIds = new ArrayList<>();
        for(String item:items){
            if(StringUtil.isEmpty(item)) continue;
            codeIds.add(item);
        }
        if(data.getBoolean("random",false)){
            //随机排序.
            Collections.shuffle(codeIds);
        }
        return codeIds;
    }
    //内部创建广告组件的函数
    interface GetAdLoadHandler{
        AdLoadHandler createHandler(String pltName);
    }
    /**
     * Either activity or elemBase is required. When only the element is given, the activity comes
     * from its view context, and the call returns silently if that context is not an Activity.
     */
    protected void loadHandlers(Activity activity, AppElemBase elemBase, String pageName, List<String> platCodes,
                                Callback callback, GetAdLoadHandler handlerCreator){
        if(elemBase==null&&activity==null) return ;
        if(platCodes==null||platCodes.isEmpty()) return ;
        if(activity==null){
            Object context = elemBase.getViewGroup().getContext();
            if(!(context instanceof Activity)) return;
            activity = (Activity) context;
        }
        if(elemBase!=null) {
            //清除原来的内容
            elemBase.getViewGroup().removeAllViews();
        }
        AdLoadHandler firstHandler = null;
        AdLoadHandler lastHandler = null;
        for(int i=0;i<platCodes.size();i++){
            String singleCodeInfo = platCodes.get(i);
            // A split limit of 2 keeps further colons in the code part, so "csj:a:b" gives
            // platform "csj" and code "a:b". An entry without a colon gives one part and is
            // skipped.
            String[] parts = singleCodeInfo.split(":",2);
            //我们按照gdt:code这样的格式定义
            if(parts.length!=2) continue;
            // Lowercased so that an entry like "GDT:1" matches the factories' lowercase checks.
            String plat = parts[0].toLowerCase();
            //加载代码,所处平台
            AdLoadHandler adLoadHandler = handlerCreator.createHandler(plat);
            if(adLoadHandler==null) continue;
            // Compares the list index, not the number of handlers built.
            boolean isLast = i==platCodes.size()-1 ;
            adLoadHandler.setParams(pageName,parts[1],isLast);
            // Links the previous handler to this one, so the fallback order matches the list
            // order.
            if(lastHandler!=null){
                lastHandler.setNextHandler(adLoadHandler);
            }
            if(firstHandler==null){
                firstHandler=adLoadHandler;
                lastHandler = firstHandler;
            }else {
                lastHandler = adLoadHandler;
            }
        }
        // Only the head of the chain receives the callback; later handlers get it through
        // loadNext. If no entry produced a handler, the callback is never set on anything.
        if(firstHandler!=null){
            firstHandler.setCallback(callback);
        }
    }
    private AdManager(){
    }
    public static AdManager getInstance(){
        return INSTANCE;
    }

    public void loadExpressList(Activity activity,String pageName, List<String> platCodes,
                                int adCount,Size expressSize,Callback callback){
        // The lambda captures activity, adCount and expressSize, so every handler in the chain
        // gets the same values.
        this.loadWithActivity(activity,pageName,platCodes, callback, (plat) -> createExpressListHandler(activity, adCount, expressSize, plat));
    }
    public void loadSplash(AppElemBase elemBase, String pageName, List<String> platCodes,
                           Size expressSize, Size expressAdSize, Callback callback){
        // For splash, expressSize is passed as the handler size. The "gdt" handler receives
        // neither size, and only the "csj" handler receives expressAdSize.
        this.loadWithElem(elemBase,pageName,platCodes, callback, (plat) -> createSplashHandler(elemBase, expressSize, expressAdSize, plat));
    }
    public void loadBanner(AppElemBase elemBase, String pageName, List<String> platCodes,
                               Size size,Callback callback){
        this.loadWithElem(elemBase,pageName,platCodes,callback, (plat) -> createBannerHandler(elemBase, size, plat));
    }

    public void loadRewardVideo(Activity activity,String pageName, List<String> platCodes,Callback callback){

        this.loadWithActivity(activity,pageName,platCodes,callback, (plat) -> createRewardVideoHandler(activity, plat));
    }
    public void loadInteraction( Activity activity,String pageName, List<String> platCodes,Callback callback){

        this.loadWithActivity(activity,pageName,platCodes,callback, (plat) -> createInteractionHandler(activity, plat));
    }
    /**
     * Passes null for the element, so loadHandlers uses the activity and clears no container.
     */
    protected void loadWithActivity(Activity activity, String pageName, List<String> platCodes,
                                    Callback callback, GetAdLoadHandler creator){
        this.loadHandlers(activity,null,pageName,platCodes,callback,creator);
    }
    /**
     * Passes null for the activity, so loadHandlers takes it from the element's view context.
     */
    protected void loadWithElem(AppElemBase elemBase,String pageName,List<String> platCodes,
                                Callback callback, GetAdLoadHandler creator){
        this.loadHandlers(null,elemBase,pageName,platCodes,callback,creator);
    }

    private static AdLoadHandler createInteractionHandler(Activity activity, String plat) {
        if(plat.equals("gdt")){
            return new GDTInteractionAdLoadHandler(activity);
        }else if(plat.equals("csj")){
            return new CSJInteractionAdLoadHandler(activity);
        }else if(plat.equals("xc")){
            return new XCInteractionAdLoadHandler(activity);
        }else if(plat.equals("ks")){
            return new KSInteractionAdLoadHandler(activity);
        }
        return null;
    }

    /**
     * Reward video supports only "gdt" and "csj"; any other platform yields null and its entry is
     * skipped.
     */
    private static AdLoadHandler createRewardVideoHandler(Activity activity, String plat) {
        if(plat.equals("gdt")){
            return new GDTRewardVideoAdLoader(activity);
        }else if(plat.equals("csj")){
            return new CSJRewardVideoAdLoader(activity);
        }
        return null;
    }

    /**
     * Banner has no "ks" case, so "ks" entries are skipped for this format.
     */
    private static AdLoadHandler createBannerHandler(AppElemBase elemBase, Size size, String plat) {
        if(plat.equals("gdt")){
            return new GDTBannerAdLoadHandler(elemBase,size);
        }else if(plat.equals("csj")){
            return new CSJBannerAdLoadHandler(elemBase,size);
        }else if(plat.equals("xc")){
            return new XCBannerAdLoadHandler(elemBase,size);
        }
        return null;
    }

    private static AdLoadHandler createSplashHandler(AppElemBase elemBase, Size expressSize, Size expressAdSize, String plat) {
        AdLoadHandler handler = null;
        // A platform matching no case leaves handler null, and loadHandlers skips that entry.
        switch (plat){
            case "gdt":
                handler= new GDTSplashAdLoadHandler(elemBase);
                break;
            case "csj":
                handler= new CSJSplashAdLoadHandler(elemBase,expressSize,expressAdSize);
                break;
            case "xc":
                handler= new XCSplashAdLoadHandler(elemBase,expressSize);
                break;
            case "ks":
                handler= new KSSplashAdLoadHandler(elemBase,expressSize);
                break;
        }
        return handler;
    }

    private static AdLoadHandler createExpressListHandler(Activity activity, int adCount, Size expressSize, String plat) {
        if(plat.equals("gdt")){
            return new GDTExpressListAdLoadHandler(activity,adCount,expressSize);
        }else if(plat.equals("csj")){
            return new CSJExpressListAdLoadHandler(activity,adCount,expressSize);
        }else if(plat.equals("xc")){
            return new XCExpressListAdLoadHandler(activity,adCount,expressSize);
        }else if(plat.equals("ks")){
            return new KSExpressListAdLoadHandler(activity,adCount,expressSize);
        }
        return null;
    }


}
