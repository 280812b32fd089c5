/*
 * Base for page elements described by JSON data. The constructor takes name, id and the tagId,
 * cid, keyword and newsType filters from the element's data, and falls back to the hosting page's
 * values. applyLayout and applyTextStyle turn data keys into layout params, margins, a
 * GradientDrawable background and text styling; some keys are read through the parent chain via
 * hasProperty and the typed getters. The three load methods share the finished and cursor fields
 * as paging state, so a call with clear true must come first to start a listing. The lifecycle and
 * view hooks here are empty or return fixed defaults, for subclasses to override.
 */
package com.lorvidor.storelib.page.e.base;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.SPUtil;
import com.lorvidor.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppElemBase {
    /**
     * The resolve methods read the page's tagId, cid, keyword and newsType whenever data is
     * non-null, so page must be non-null then.
     */
    protected              MainAppPage      page;
    public                 JsonUtil data;
    public                 String           type;
    public                 String           name;
    public                 String           itemId;
    /**
     * Supplies keys this element's data lacks; hasProperty and the typed getters climb this chain
     * until some data object has the key or the chain ends.
     */
    public                 AppElemBase parent = null;
    /**
     * Resolved query filters, set in the constructor and recomputed by the load methods before
     * each request.
     */
    int                    tagId               = -1        ;
    int                    cid                 = -1        ;
    String                 keyword             = null      ;
    String                 newsType            = null      ;
    /**
     * Paging state shared by all three load methods: a clear call resets both, and each non-null
     * result stores its own finished flag and cursor.
     */
    protected boolean                finished   = false     ;
    String                 cursor              = null      ;

    protected AppElemBase(MainAppPage page, String type, JsonUtil data) {
        this.page = page;
        this.type = type;
        this.data = data;
        // With null data, name and id stay empty and each resolve method returns its -1 or empty
        // default without reading the page.
        if (this.data != null) {
            this.name = this.data.getString("name", "");
            this.itemId = this.data.getString("id", "");
        } else {
            this.name = "";
            this.itemId = "";
        }
        // The resolve methods are overridable and called here, so a subclass override runs before
        // that subclass's own field initializers.
        tagId = resolveTagId(this.data);
        cid = resolveCid(this.data);
        keyword = resolveKeyword(this.data);
        newsType = resolveNewsType(this.data);
    }

    /**
     * The child's view comes from getViewGroup, which calls the child's createView with no view to
     * reuse; a child whose createView returns null, as the base does, is skipped. The view is
     * added to this element's own group, so this element's createView must then return a non-null
     * group.
     */
    public void addChild(AppElemBase child) {
        ViewGroup view = child.getViewGroup();
        if (view == null) {
            return;
        }
        getViewGroup().addView(view);
    }

    /**
     * Every call goes through createView(null), so the result depends on whether the subclass
     * caches its view; BaseListItem returns null on its first call and its container afterwards.
     */
    public final ViewGroup getViewGroup() {
        return createView(null);
    }

    /**
     * The base builds nothing; returning null means this element contributes no view.
     */
    public ViewGroup createView(View oldView) {
        return null;
    }

    public boolean hasMoreData() {
        return false;
    }

    public void onStartWork() {
    }

    public void onStarted() {
    }

    public void update(JsonUtil data) {
    }

    public void onResume() {
    }

    public boolean isLoading() {
        return false;
    }

    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onDataLoaded() {
    }

    public boolean hasView() {
        return true;
    }

    /**
     * -1 means no row type; BaseListView's adapter reports its header and footer rows through this
     * value.
     */
    public int getViewType() {
        return -1;
    }

    public void onLoadData() {
    }

    /**
     * Reads this element's own data except for textalign and bgcolor, which come through the
     * inherited getString and getInt. Sizes, margins, padding, border and radii are given in dp
     * and converted with DensityUtil.dpToPx. Once data and view are non-null, the background is
     * replaced on every call, even when no style key is set.
     */
    public void applyLayout(ViewGroup view) {
        if (this.data == null) {
            return;
        }
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if ( null != params) {
            if (this.data.has("width|height")) {
                // Only positive sizes are converted from dp; zero and negative values pass
                // through, so the platform's MATCH_PARENT (-1) and WRAP_CONTENT (-2) can be given
                // directly. A missing key keeps the existing param.
                int width = this.data.getInt("width", params.width);
                if (width > 0) {
                    width = DensityUtil.dpToPx(width);
                }
                // -100 stands for the full screen width
                if (width == -100) {
                    width = DensityUtil.getRealWidth();
                }
                int height = this.data.getInt("height", params.height);
                if (height > 0) {
                    height = DensityUtil.dpToPx(height);
                }
                params.height = height;
                params.width = width;
            }
            if (params instanceof LinearLayout.LayoutParams) {
                int left = this.data.getInt("left", 0);
                int top = this.data.getInt("top", 0);
                int right = this.data.getInt("right", 0);
                int bottom = this.data.getInt("bottom", 0);
                // margin overrides the separate left/top/right/bottom keys. One value sets all
                // four sides. Two values set horizontal then vertical ("8,4" gives left = right =
                // 8 and top = bottom = 4 dp). Four values go left, top, right, bottom. Any other
                // count, or a non-numeric entry, leaves those sides as they were.
                String margin = this.data.getString("margin", "");
                if (!StringUtil.isEmpty(margin)) {
                    String[] items = margin.split(",");
                    if (items.length == 1) {
                        if (StringUtil.isNumber(items[0])) {
                            top = Integer.parseInt(items[0]);
                            bottom = top;
                            left = top;
                            right = left;
                        }
                    } else if (items.length == 2) {
                        if (StringUtil.isNumber(items[0])) {
                            right = Integer.parseInt(items[0]);
                            left = right;
                        }
                        if (StringUtil.isNumber(items[1])) {
                            bottom = Integer.parseInt(items[1]);
                            top = bottom;
                        }
                    } else if (items.length == 4) {
                        if (StringUtil.isNumber(items[0])) {
                            left = Integer.parseInt(items[0]);
                        }
                        if (StringUtil.isNumber(items[1])) {
                            top = Integer.parseInt(items[1]);
                        }
                        if (StringUtil.isNumber(items[2])) {
                            right = Integer.parseInt(items[2]);
                        }
                        if (StringUtil.isNumber(items[3])) {
                            bottom = Integer.parseInt(items[3]);
                        }
                    }
                }
                // Margins are set only when some side is nonzero, so an all-zero result leaves any
                // margins already in the params untouched.
                if (!(left == 0 && top == 0 && right == 0 && bottom == 0)) {
                    ((LinearLayout.LayoutParams) params).setMargins(DensityUtil.dpToPx(left),
                            DensityUtil.dpToPx(top), DensityUtil.dpToPx(right),
                            DensityUtil.dpToPx(bottom));
                }
                // A full-width element shrinks by its horizontal margins so it still fits the
                // screen. With width -100 and margin "16", params.width becomes the screen width
                // minus twice dpToPx(16). The test reads the raw data width, not the converted
                // one.
                if ((left != 0 || right != 0) && this.data.getInt("width", params.width) == -100) {
                    params.width -= DensityUtil.dpToPx(left) + DensityUtil.dpToPx(right);
                }
                if (this.data.has("weight")) {
                    ((LinearLayout.LayoutParams) params).weight = this.data.getInt("weight", 1);
                }
            }
            view.setLayoutParams(params);
        }
        // ori is matched case-insensitively against "h" or "v" and applies only to a LinearLayout;
        // any other value is ignored.
        String ori = this.data.getString("ori", "");
        if ((view instanceof LinearLayout) && !StringUtil.isEmpty(ori)) {
            String lowerOri = ori.toLowerCase();
            if (lowerOri.equals("h")) {
                ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
            }
            if (lowerOri.equals("v")) {
                ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
            }
        }
        // textalign is inherited through the parent chain, so a container picks up a value set on
        // an ancestor.
        String align = getString("textalign", "");
        if (!StringUtil.isEmpty(align)) {
            String lowerAlign = align.toLowerCase();
            switch (lowerAlign) {
                case "center":
                    view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case "right":
                    view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
                case "left":
                    view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
            }
        }
        int bgcolor = getInt("bgcolor", 0);
        // The border color defaults to the background color, so a border without bordercolor
        // blends into the fill. bgcolor is inherited, but bordercolor and border are read from
        // this element only.
        int color = this.data.getInt("bordercolor", bgcolor);
        int border = this.data.getInt("border", 0);
        GradientDrawable sd = new GradientDrawable();
        sd.setShape(GradientDrawable.RECTANGLE);
        sd.setColor(bgcolor);
        // GradientDrawable.setPadding exists only from API 29, so on older devices the padding
        // keys have no effect here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int paddingLeft = this.data.getInt("pleft", 0);
            int paddingTop = this.data.getInt("ptop", 0);
            // Right and bottom default to left and top, so pleft and ptop alone give symmetric
            // padding.
            int paddingRight = this.data.getInt("pright", paddingLeft);
            int paddingBottom = this.data.getInt("pbottom", paddingTop);
            // padding takes the same one, two or four value forms as margin and replaces the
            // separate keys.
            String padding = this.data.getString("padding", "");
            if (!StringUtil.isEmpty(padding)) {
                String[] paddingItems = padding.split(",");
                if (paddingItems.length == 1) {
                    if (StringUtil.isNumber(paddingItems[0])) {
                        paddingTop = Integer.parseInt(paddingItems[0]);
                        paddingBottom = paddingTop;
                        paddingLeft = paddingTop;
                        paddingRight = paddingLeft;
                    }
                } else if (paddingItems.length == 2) {
                    if (StringUtil.isNumber(paddingItems[0])) {
                        paddingRight = Integer.parseInt(paddingItems[0]);
                        paddingLeft = paddingRight;
                    }
                    if (StringUtil.isNumber(paddingItems[1])) {
                        paddingBottom = Integer.parseInt(paddingItems[1]);
                        paddingTop = paddingBottom;
                    }
                } else if (paddingItems.length == 4) {
                    if (StringUtil.isNumber(paddingItems[0])) {
                        paddingLeft = Integer.parseInt(paddingItems[0]);
                    }
                    if (StringUtil.isNumber(paddingItems[1])) {
                        paddingTop = Integer.parseInt(paddingItems[1]);
                    }
                    if (StringUtil.isNumber(paddingItems[2])) {
                        paddingRight = Integer.parseInt(paddingItems[2]);
                    }
                    if (StringUtil.isNumber(paddingItems[3])) {
                        paddingBottom = Integer.parseInt(paddingItems[3]);
                    }
                }
            }
            sd.setPadding(DensityUtil.dpToPx(paddingLeft), DensityUtil.dpToPx(paddingTop), DensityUtil.dpToPx(paddingRight),
                    DensityUtil.dpToPx(paddingBottom));
        }
        // A zero border gives a zero-width stroke.
        sd.setStroke(DensityUtil.dpToPx(border), color);
        // Radii are given in dp, in the one, two or four value forms.
        String radius = this.data.optString("radius");
        if (!StringUtil.isEmpty(radius)) {
            String[] radiusItems = radius.split(",");
            if (radiusItems.length == 1) {
                if (StringUtil.isNumber(radiusItems[0])) {
                    sd.setCornerRadius(DensityUtil.dpToPx(Integer.parseInt(radiusItems[0])));
                }
            } else if (radiusItems.length == 2) {
                // A two or four value radius is applied only when every entry is numeric;
                // otherwise the corners stay square.
                if (StringUtil.isNumber(radiusItems[0]) && StringUtil.isNumber(radiusItems[1])) {
                    int x = DensityUtil.dpToPx(Integer.parseInt(radiusItems[0]));
                    int y = DensityUtil.dpToPx(Integer.parseInt(radiusItems[1]));
                    // Corner radii go top-left, top-right, bottom-right, bottom-left as x/y pairs.
                    // The two-value form therefore puts the first value on the top-left and
                    // bottom-right corners and the second on the other diagonal, so "8,0" rounds
                    // only those two corners.
                    sd.setCornerRadii(new float[] {x, x, y, y, x, x, y, y});
                }
            } else if (radiusItems.length == 4 && StringUtil.isNumber(radiusItems[0]) && StringUtil.isNumber(radiusItems[1])
                    && StringUtil.isNumber(radiusItems[2]) && StringUtil.isNumber(radiusItems[3])) {
                int topLeft = DensityUtil.dpToPx(Integer.parseInt(radiusItems[0]));
                int topRight = DensityUtil.dpToPx(Integer.parseInt(radiusItems[1]));
                int bottomRight = DensityUtil.dpToPx(Integer.parseInt(radiusItems[2]));
                int bottomLeft = DensityUtil.dpToPx(Integer.parseInt(radiusItems[3]));
                sd.setCornerRadii(new float[] {topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
            }
        }
        view.setBackground(sd);
        // A false "visiable" hides the view with GONE; a true value does not restore a view hidden
        // earlier.
        if (!this.data.getBoolean("visiable", true)) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Each style key is looked up through the parent chain, so a text element inherits color,
     * size, weight and alignment from its ancestors. Keys absent everywhere leave the TextView
     * unchanged.
     */
    public void applyTextStyle(TextView textView) {
        if (hasProperty("color")) {
            textView.setTextColor(getInt("color", Color.BLACK));
        }
        if (hasProperty("fontSize")) {
            // setTextSize with a plain number uses scaled pixels (sp).
            textView.setTextSize(getInt("fontSize", 12));
        }
        if (hasProperty("bold|italic")) {
            // BOLD is 1 and ITALIC is 2, so adding them gives 3, which is Typeface.BOLD_ITALIC;
            // italic alone gives 2.
            int style = Typeface.NORMAL;
            if (getBoolean("bold", false)) {
                style = Typeface.BOLD;
            }
            if (getBoolean("italic", false)) {
                style += Typeface.ITALIC;
            }
            textView.setTypeface(null, style);
        }
        String align = getString("textalign", "");
        if (!StringUtil.isEmpty(align)) {
            String lowerAlign = align.toLowerCase();
            // Any alignment other than center, left or right sets nothing.
            switch (lowerAlign) {
                case "center":
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case "left":
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                    break;
                case "right":
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
            }
        }
    }

    /**
     * This element's own data wins. Otherwise the question goes to the parent, recursively, and
     * false comes back only when no element up the chain has the key.
     */
    protected boolean hasProperty(String key) {
        if (this.data != null && this.data.has(key)) {
            return true;
        }
        if (this.parent == null) {
            return false;
        }
        return this.parent.hasProperty(key);
    }

    /**
     * The typed getters use the same lookup as hasProperty; the default is returned when no
     * element in the chain has the key.
     */
    protected boolean getBoolean(String key, boolean def) {
        if (this.data != null && this.data.has(key)) {
            return this.data.getBoolean(key, def);
        }
        if (this.parent == null) {
            return def;
        }
        return this.parent.getBoolean(key, def);
    }

    protected int getInt(String property, int defValue) {
        if (this.data != null && this.data.has(property)) {
            return this.data.getInt(property, defValue);
        }
        if (this.parent == null) {
            return defValue;
        }
        return this.parent.getInt(property, defValue);
    }

    protected String getString(String key, String def) {
        if (this.data != null && this.data.has(key)) {
            return this.data.getString(key, def);
        }
        if (this.parent == null) {
            return def;
        }
        return this.parent.getString(key, def);
    }

    protected int resolveTagId(JsonUtil data) {
        if (data == null) {
            return -1;
        }
        // For example, a data tagId of 0 with a page tagId of 5 yields 5, and with a page tagId of
        // 0 yields 0.
        int dataTagId = data.getInt("tagId", -1);
        // A tagId from data is used only if positive. Otherwise the page's tagId is used when
        // positive, and failing both the raw data value, -1 if absent, is returned.
        if (dataTagId > 0) {
            return dataTagId;
        }
        if (this.page.tagId > 0) {
            return this.page.tagId;
        }
        return dataTagId;
    }

    protected int resolveCid(JsonUtil data) {
        if (data == null) {
            return -1;
        }
        // For example, a cid of 0 in data gives 0 even if the page has cid 7, while a missing cid
        // with a page cid of 7 gives 7.
        int dataCid = data.getInt("cid", -1);
        // Unlike tagId, a cid of 0 from data is accepted. Only a negative or absent cid falls back
        // to the page's cid.
        if (dataCid >= 0) {
            return dataCid;
        }
        if (this.page.cid > 0) {
            return this.page.cid;
        }
        return dataCid;
    }

    protected String resolveKeyword(JsonUtil data) {
        if (data == null) {
            return "";
        }
        String dataKeyword = data.optString("keyword");
        // The data keyword wins when non-empty. The page keyword is used only when the data's
        // keyword is empty and the page's is not; if both are empty, the data's value is returned.
        if (!StringUtil.isEmpty(dataKeyword) || StringUtil.isEmpty(this.page.keyword)) {
            return dataKeyword;
        }
        return this.page.keyword;
    }

    protected String resolveNewsType(JsonUtil data) {
        if (data == null) {
            return "";
        }
        String dataType = data.optString("newsType");
        // Same rule as resolveKeyword, applied to newsType.
        if (!StringUtil.isEmpty(dataType) || StringUtil.isEmpty(this.page.newsType)) {
            return dataType;
        }
        return this.page.newsType;
    }

    /**
     * With clear, paging restarts with no cursor. Without clear, the call returns null at once
     * unless an earlier result left finished true and a non-null cursor, and then queries with
     * that cursor. newsType is resolved again before each query, so a changed page newsType is
     * picked up.
     */
    protected StoreAPI.NewsInfoResult loadNewsInfo(boolean clear) {
        if (clear) {
            this.finished = false;
            this.cursor = null;
        } else if (!this.finished || this.cursor == null) {
            return null;
        }
        newsType = resolveNewsType(this.data);
        // A null result keeps the previous paging state.
        final StoreAPI.NewsInfoResult result = StoreAPI.queryNewsList(newsType, this.cursor);
        if (result != null) {
            this.finished = result.finished;
            this.cursor = result.cursor;
        }
        return result;
    }

    /**
     * Sources are tried in order. First an explicit apkNames list is queried through StoreAPI.
     * Next, when tagId is positive and server is not true, AppInfo.queryAppIds runs. If neither
     * yields a non-empty list, StoreAPI.queryAppInfo runs with tagId, cid, keyword and the cursor.
     * The same clear/finished/cursor gate as loadNewsInfo decides whether a call runs at all.
     */
    protected StoreAPI.AppInfoResult loadAppInfo(boolean clear) {
        if (clear) {
            this.finished = false;
            this.cursor = null;
        } else if (!this.finished || this.cursor == null) {
            return null;
        }
        tagId = resolveTagId(this.data);
        cid = resolveCid(this.data);
        keyword = resolveKeyword(this.data);
        StoreAPI.AppInfoResult ret = null;
        // data must be non-null here. The apkNames and local tag queries take no cursor, so only
        // the final query receives it.
        JSONArray apkList = this.data.getJSONArray("apkNames");
        if (apkList != null && apkList.length() > 0) {
            ret = StoreAPI.queryAppInfoByApks(StringUtil.fromJSONArray(apkList));
        } else if (tagId > 0 && !this.data.getBoolean("server", false)) {
            ret = AppInfo.queryAppIds(tagId);
        }
        // A non-null result must carry a non-null list, because its emptiness is checked directly.
        if (ret == null || ret.list.isEmpty()) {
            ret = StoreAPI.queryAppInfo(tagId, cid, keyword, this.cursor);
        }
        if (ret != null) {
            this.finished = ret.finished;
            this.cursor = ret.cursor;
        }
        return ret;
    }

    /**
     * Works in two modes. Without both SPName and keyName, it pages from StoreAPI.queryDataInfo by
     * tagId, gated like the other loaders. With both, only a clear call returns data: it reads the
     * whole stored array at once and leaves finished false and cursor null.
     */
    protected StoreAPI.DataInfoResult loadDataInfo(boolean clear) {
        String SPName = this.data.getString("SPName", "");
        String keyName = this.data.getString("keyName", "");
        if (StringUtil.isEmpty(SPName) || StringUtil.isEmpty(keyName)) {
            if (clear) {
                this.finished = false;
                this.cursor = null;
            } else if (!this.finished || this.cursor == null) {
                return null;
            }
            tagId = resolveTagId(this.data);
            StoreAPI.DataInfoResult ret = StoreAPI.queryDataInfo(tagId, this.cursor);
            if (ret != null) {
                this.finished = ret.finished;
                this.cursor = ret.cursor;
            }
            return ret;
        } else if (!clear) {
            return null;
        } else {
            this.finished = false;
            this.cursor = null;
            JSONArray datas = SPUtil.getInstance(SPName).getJSONArray(keyName, new JSONArray());
            // orderby defaults to desc, which reverses the stored array so the last stored entry
            // comes first: [a, b, c] becomes [c, b, a]. Any other orderby keeps the stored order.
            if (this.data.getString("orderby", "desc").equalsIgnoreCase("desc")) {
                JSONArray tmpDatas = new JSONArray();
                for (int i = 0; i < datas.length(); i++) {
                    try {
                        tmpDatas.put(datas.get((datas.length() - i) - 1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                datas = tmpDatas;
            }
            // With group set, an entry gets isGroup true when its non-empty group differs from the
            // last group seen, marking the start of each run: groups A, A, B, A flag the first,
            // third and fourth entries. Entries with an empty group neither start nor end a run.
            // The flag is written into the JSONObjects read from the store.
            if (this.data.getBoolean("group", false)) {
                String groupName = "";
                for (int i = 0; i < datas.length(); i++) {
                    try {
                        JSONObject obj = (JSONObject) datas.get(i);
                        String curGroupName = new JsonUtil(obj).getString("group", "");
                        if (!StringUtil.isEmpty(curGroupName) && !curGroupName.equals(groupName)) {
                            groupName = curGroupName;
                            obj.put("isGroup", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // If the DataInfoResult constructor throws JSONException, null is returned.
            try {
                return new StoreAPI.DataInfoResult(datas);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
