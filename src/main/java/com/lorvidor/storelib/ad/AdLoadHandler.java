/*
 * Base for ad loaders that are chained into a fallback list. Each handler holds the next one, and
 * loadNext passes the shared AdManager.Callback down that chain. The constructors capture the host
 * Activity, either directly or from the element's view context, together with the display sizes.
 * AdManager then calls setParams and setNextHandler before handing the callback to the first
 * handler. Click and show events are tagged with the ad type and the page name.
 */
package com.lorvidor.storelib.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.util.DensityUtil;
import com.talvevik.adsdk.api.AdNative;

public abstract class AdLoadHandler{
    //下一个句柄,用于失败时的连续加载
    private AdLoadHandler nextHandler=null;
    protected AppElemBase elemBase=null;
    /**
     * Stays null when the element's view context is not an Activity.
     */
    public Activity activity=null;

    /**
     * Sizes default to 0, and setWidth and setHeight ignore non-positive values, so a 0 here means
     * the size was never set.
     */
    protected int width = 0;
    protected int height =0;

    //广告数量及模板尺寸
    protected int adCount = 1;
    protected int expressWidth;
    protected int expressHeight;

    protected String pageName;
    protected String codeId;
    protected boolean lastItem =false;

    protected AdManager.Callback callback = null;

    public AdLoadHandler(AppElemBase elemBase) {
        this.elemBase=elemBase;
        Context context = elemBase.getViewGroup().getContext();
        if(context instanceof Activity){
            this.activity= (Activity) context;
        }
    }

    public AdLoadHandler(AppElemBase elemBase, Size size){
        this.elemBase=elemBase;
        Context context = elemBase.getViewGroup().getContext();
        if(context instanceof Activity){
            this.activity= (Activity) context;
        }
        // Only positive dimensions are kept. A missing or zero width falls back to the real screen
        // width converted from px to dp.
        if(size!=null){
            if(size.getWidth()>0){
                this.setWidth(size.getWidth());
            }
            if(size.getHeight()>0) {
                this.setHeight(size.getHeight());
            }
        }
        if(this.width==0){
            this.width = DensityUtil.pxToDp(DensityUtil.getRealWidth());
        }
    }
    public AdLoadHandler(AppElemBase elemBase,Size size, Size expressSize){
        this.elemBase=elemBase;
        Context context = elemBase.getViewGroup().getContext();
        if(context instanceof Activity){
            this.activity= (Activity) context;
        }
        // Unlike the other element constructors, this one has no screen-width fallback. Express
        // dimensions are stored as given, including zero or negative values.
        if(size!=null){
            this.setWidth(size.getWidth());
            this.setHeight(size.getHeight());
        }
        if(expressSize!=null){
            this.setExpressWidth(expressSize.getWidth());
            this.setExpressHeight(expressSize.getHeight());
        }
    }

    /**
     * 构造函数,给模板列表广告使用
     */
    public AdLoadHandler(Activity activity,int adCount,Size size) {
        this.activity=activity;
        // adCount is stored unchecked; the default of 1 applies only to the other constructors.
        this.adCount = adCount;
        if(size!=null){
            if(size.getWidth()>0){
                this.setWidth(size.getWidth());
            }
            if(size.getHeight()>0) {
                this.setHeight(size.getHeight());
            }
        }
        if(this.width==0){
            this.width = DensityUtil.pxToDp(DensityUtil.getRealWidth());
        }
    }
    public AdLoadHandler(Activity activity) {
        this.activity=activity;
    }
    //true表示已交给下一个广告组件处理.
    //false表示没有下一个广告组件了
    public boolean loadNext(){
        if(nextHandler==null) return false;
        // Returns true as soon as the hand-off is queued; the next handler gets the callback later
        // on the UI thread, not before this returns.
        activity.runOnUiThread(this::propagateCallback);
        return true;
    }
    private void propagateCallback(){
        nextHandler.setCallback(this.callback);
    }
    protected String getAdType(){
        // Subclasses that don't override this leave the type segment of reported event names
        // empty.
        return "";
    }
    public void setCallback(AdManager.Callback callback) {
        this.callback = callback;
    }

    public void reportClick(){
        // The event name joins type and page with colons, so type "banner" and page "home" give
        // "AD:banner:home:CLK". pageName stays null until setParams runs.
        AdNative.recordEvent("AD:"+getAdType()+":"+pageName+":CLK");
    }
    public void reportShow(){
        AdNative.recordEvent("AD:"+getAdType()+":"+pageName+":SHOW");
    }

    /**
     * Called by AdManager.loadHandlers. lastItem is true only for the handler built from the final
     * list entry, so if that entry is skipped, no handler in the chain has it set.
     */
    void setParams(String pageName, String codeId,boolean lastItem) {
        this.pageName=pageName;
        this.codeId=codeId;
        this.lastItem = lastItem;
    }

    public void setWidth(int width) {
        if(width<=0) return ;
        this.width = width;
    }

    public void setHeight(int height) {
        if(height<=0) return ;
        this.height = height;
    }

    /**
     * Unlike setWidth and setHeight, the express setters accept any value.
     */
    public void setExpressHeight(int expressHeight) {
        this.expressHeight = expressHeight;
    }

    public void setExpressWidth(int expressWidth) {
        this.expressWidth = expressWidth;
    }

    public void setNextHandler(AdLoadHandler nextHandler) {
        this.nextHandler = nextHandler;
    }
}
