/*
 * Shows one app's detail page from launch extras holding an id ("aid"), a package name
 * ("apkName"), or both. loadAppInfo first looks the app up in the local store and, if it is found,
 * fills the header at once. It then runs an API call whose onStart fetches the full record and
 * whose onFinish rebinds the header and fills ratings, description, privacy and permission links
 * and the screenshot strip. The appInfo field is shared by every bind method and click handler, so
 * they only run once it is non-null. The page closes itself when no app can be found or loaded.
 */
package com.lorvidor.storelib.activity.intf;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.StoreUtils;
import com.lorvidor.storelib.activity.base.ActivityUtil;
import com.lorvidor.storelib.activity.base.BaseActivity;
import com.lorvidor.storelib.model.AppInfo;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.util.Constants;
import com.lorvidor.storelib.util.ResUtils;
import com.lorvidor.storelib.util.StoreAPI;
import com.lorvidor.storelib.widget.DetailPageHorizontalScrollView;
import com.lorvidor.storelib.widget.RadiusImageView;
import com.lorvidor.storelib.widget.RoundCornerImageView;
import com.lorvidor.storelib.widget.imgload.DiskCacheStrategyEnum;
import com.lorvidor.storelib.widget.imgload.ImageLoader;
import com.lorvidor.storelib.widget.imgload.LoadOption;
import com.lorvidor.util.APKUtil;
import com.lorvidor.util.DensityUtil;
import com.lorvidor.util.NumberUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AppDetailActivity extends BaseActivity {
    /**
     * -1 means no id was passed; only non-negative ids are looked up locally.
     */
    private int appId = -1;
    private String apkName;

    private AppInfo appInfo;
    private MainAppPage otherPage;

    private ImageView backButton;
    private TextView titleView;
    private DownAppButton downButton;
    private RadiusImageView iconView;
    private TextView appNameView;
    private TextView versionView;
    private TextView info1View;
    private TextView info2View;
    private TextView ratingScoreView;
    private TextView ratingNumView;
    private TextView downCountView;
    private TextView authorView;
    private TextView descView;
    private ImageView arrowView;
    private LinearLayout imagesLayout;
    private DetailPageHorizontalScrollView imagesScroll;
    private LinearLayout indicatorLayout;

    private TextView privacyView;
    private TextView permissionsView;

    /**
     * Whether the description currently shows all of its lines; flipped by each click on the
     * description.
     */
    private boolean expanded = false;

    /**
     * Must run right after setContentView, before any bind method or click handler touches these
     * fields.
     */
    private void bindViews() {
        backButton = activity.findViewById(R.id.back);
        titleView = activity.findViewById(R.id.title);

        //app
        otherPage = activity.findViewById(R.id.other_page);
        downButton = activity.findViewById(R.id.app_button);
        iconView = activity.findViewById(R.id.app_icon);
        appNameView = activity.findViewById(R.id.app_appName);
        versionView = activity.findViewById(R.id.app_versionName);
        info1View = activity.findViewById(R.id.app_appInfo1);
        info2View = activity.findViewById(R.id.app_appInfo2);

        //rating
        ratingScoreView = activity.findViewById(R.id.app_ratingScore);
        ratingNumView = activity.findViewById(R.id.app_ratingNum);
        downCountView = activity.findViewById(R.id.app_downCount);
        authorView = activity.findViewById(R.id.app_authorName);

        //desc && images
        descView = activity.findViewById(R.id.app_description);
        arrowView = activity.findViewById(R.id.app_arrow);
        imagesScroll = activity.findViewById(R.id.app_images_root);
        imagesLayout = activity.findViewById(R.id.app_images);
        indicatorLayout = activity.findViewById(R.id.app_images_indicator_point);

        privacyView = activity.findViewById(R.id.app_privacyAgreement);

        permissionsView = activity.findViewById(R.id.app_permissions);
    }

    private void onImageClick(View view) {
        // The tag is the screenshot position set in bindDetails, so the preview opens on the image
        // that was tapped.
        int index = (Integer) view.getTag();
        ImagePreview.startPreview(appInfo.apkName, index);
    }

    private void openPermissions(View view) {
        Intent intent = ActivityUtil.buildLaunchIntent(3);
        // getExtras returns a copy, or null when the intent has no extras, so the key is added to
        // the copy and written back with putExtras; this relies on buildLaunchIntent having set
        // extras.
        Bundle bundle = intent.getExtras();
        bundle.putString("apkName", appInfo.apkName);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private void openPrivacy(View view) {
        Intent intent = ActivityUtil.buildLaunchIntent(5);
        // Same copy-and-write-back pattern as openPermissions; updatePrivacyVisibility only wires
        // this handler when privacyAgreement is non-empty, so the URL is never empty here.
        Bundle bundle = intent.getExtras();
        bundle.putString("url", appInfo.privacyAgreement);
        bundle.putBoolean("enableJS", true);
        intent.putExtras(bundle);
        APKUtil.startActivity(intent);
    }

    private void loadAppInfo(Bundle args) {
        if(args == null) return;

        //load app info from local database first
        this.appId = args.getInt("aid", -1);
        if(appId >= 0)
            appInfo = AppInfo.getById(this.appId);

        this.apkName = args.getString("apkName");
        if(this.appInfo == null && this.apkName != null) {
            this.appInfo = AppInfo.findByPackageName(this.apkName);
        }
        // Binding the header from the local record shows the app before the network call ends,
        // with a loading title meanwhile.
        if(this.appInfo != null) {
            bindHeader();
            titleView.setText("加载" + this.appInfo.appName + "...");
        }
        else if(this.apkName == null) {
            //no basic app info to find it.
            activity.finish();
            return;
        }
        else {
            titleView.setText("加载" + this.apkName + "...");
        }

        StoreUtils.runApiCall(activity, new StoreUtils.APICallIntf() {
            // Carries the result of onStart into onFinish; false closes the page.
            boolean loaded = false;

            @Override
            public void onStart() {
                // With no local record, the app is requested by package name and then looked up
                // locally again, and a second miss counts as a failed load. In both cases
                // loadAppDetail then runs, so a locally found record is also refreshed with full
                // detail.
                if(appInfo == null) {
                    //load app info from remote api.
                    StoreAPI.requestAppInfo(apkName);
                    appInfo = AppInfo.findByPackageName(apkName);
                    if(appInfo == null) {
                        loaded = false;
                        return;
                    }
                    StoreAPI.updateAppInfo(1, appInfo);
                }
                //reload to load full info.
                loaded = StoreAPI.loadAppDetail(appInfo);
            }

            @Override
            public void onFinish() {
                if(loaded == false) {
                    activity.finish();
                    return;
                }
                // The header is bound again because onStart may have replaced or updated appInfo.
                bindHeader();
                titleView.setText(appInfo.appName +"详情");
                bindDetails();
            }
        });

        // Set right after starting the call, whatever its result; apkName can still be null here
        // when the app was found by id alone.
        this.otherPage.keyword = apkName;
        this.otherPage.showConfig(Constants.getAppConfig("detail"));
    }

    /**
     * Fills the sections that need the full record, so it runs only from onFinish after a
     * successful load.
     */
    void bindDetails() {
        this.ratingScoreView.setText(appInfo.appRating.score+"");
        this.ratingNumView.setText(NumberUtil.formatDecimal(appInfo.appRating.num+"")+" 人评分");
        this.downCountView.setText(NumberUtil.formatDecimal(appInfo.appDownCount+""));
        this.authorView.setText(appInfo.authorName);

        // apkPublishTime is in seconds, so it is multiplied by 1000L to get milliseconds as a
        // long; the date uses the default time zone, and on any failure createTime stays "".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String createTime = "";
        try {
            Date date = new Date(appInfo.apkPublishTime*1000L);
            createTime = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Html.fromHtml ignores raw line breaks, so they become <br>. "\r\n" is replaced first so
        // a Windows line break yields one <br> instead of leaving a stray \r behind.
        String desc = TextUtils.isEmpty(appInfo.description)?"":appInfo.description.replaceAll("\r\n", "<br>");
        desc = desc.replaceAll("\n", "<br>");

        // Without newFeature only the description is shown; otherwise it is followed by a bold
        // "recent update" heading, the publish date and the feature text with the same line-break
        // conversion.
        String summaryStr = TextUtils.isEmpty(appInfo.newFeature)?desc:("<br>"+desc+
                "<br><br><font color=#000000><strong>最近更新</strong></font><br>" +
                "<font color=#000000>" + createTime + "</font><br>" + appInfo.newFeature.replaceAll("\r\n", "<br>").replaceAll("\n", "<br>"));
        Spanned html = Html.fromHtml(summaryStr);
        this.descView.setText(html);

        // Clicks alternate between unlimited lines with an up arrow and three lines with a down
        // arrow.
        this.descView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!expanded) {
                    descView.setMaxLines(Integer.MAX_VALUE);
                    arrowView.setImageResource(R.drawable.arrow_up);
                    expanded = true;
                } else {
                    descView.setMaxLines(3);
                    arrowView.setImageResource(R.drawable.arrow_down);
                    expanded = false;
                }
            }
        });


        //privacy && permissions
        updatePrivacyVisibility();
        updatePermissionsVisibility();

        // With no screenshots the strip is left as it is and nothing further runs.
        if(this.appInfo.screenShots == null || this.appInfo.screenShots.size() <= 0)
            return;
        imagesLayout.removeAllViews();
        indicatorLayout.removeAllViews();
        int padding_six = DensityUtil.dpToPx(6);
        // Fits two thumbnails per screen: half the real width minus both 6dp margins and 24dp
        // (12/2*4 in integer math). At one pixel per dp on a 1080px screen this gives 540 − 12 −
        // 24 = 504 wide and 504*800/480 = 840 tall, a 480:800 ratio.
        int width = DensityUtil.getRealWidth()/2 - padding_six*2 - DensityUtil.dpToPx(12/2*4);
        int height = width*800/480;
        // One params object serves every thumbnail, since all share the same size and margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.leftMargin = padding_six;
        params.rightMargin = padding_six;

        // Each indicator dot gets its own copy of these params.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(padding_six, padding_six);
        for (int i = 0; i < this.appInfo.screenShots.size(); i++) {
            final RoundCornerImageView imageView = new RoundCornerImageView(activity);
            // Position tag read back by onImageClick.
            imageView.setTag(i);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(params);
            String url = ((AppInfo.ScreenShot) this.appInfo.screenShots.get(i)).url;
            LoadOption option = LoadOption
                    .diskCacheStrategy(DiskCacheStrategyEnum.ALL)
                    .placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
            ImageLoader.getInstance().load(imageView, url, option);
            imagesLayout.addView(imageView);

            imageView.setOnClickListener(view -> {
                onImageClick(view);
            });

            View view = new View(activity);
            view.setBackgroundResource(R.drawable.point_normal);
            LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(llp);
            // Every dot after the first sits 18dp (three times 6dp) from the previous one.
            if (i != 0)
                dotParams.leftMargin = padding_six*3;
            view.setLayoutParams(dotParams);
            indicatorLayout.addView(view);
        }

        // The list is non-empty at this point, so child 0 exists; it starts as the selected dot.
        indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.point_select);
        imagesScroll.setChildView(imagesLayout, indicatorLayout);
    }

    void bindHeader() {
        // Binds the download button to otherPage and sets its state from appInfo.index; this runs
        // again after loading, so the button reflects the fuller record.
        this.downButton.bind(this.otherPage, true);
        this.downButton.updateByIndex(appInfo.index);

        LoadOption option = LoadOption
                .diskCacheStrategy(DiskCacheStrategyEnum.ALL)
                .placeholder(ResUtils.getDrawable(R.drawable.app_def_loading));
        ImageLoader.getInstance().load(this.iconView, appInfo.iconUrl, option);

        this.appNameView.setText(appInfo.appName);
        this.versionView.setText(appInfo.versionName);
        // Reads as the formatted file size, a slash, then the category name.
        this.info1View.setText(NumberUtil.formatSize(appInfo.fileSize) + " / " +appInfo.categoryName);
        this.info2View.setText(appInfo.shortDesc);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        activity.setContentView(R.layout.activity_app_detail);

        bindViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        // When extras are null, loadAppInfo returns at once and the page stays empty.
        Bundle args = activity.getIntent().getExtras();
        loadAppInfo(args);
    }

    void updatePermissionsVisibility() {
        // A null or empty list hides the entry; otherwise it is shown and opens the permissions
        // page.
        if(this.appInfo.permissions == null || this.appInfo.permissions.size() == 0) {
            this.permissionsView.setVisibility(View.GONE);
            return;
        }

        this.permissionsView.setVisibility(View.VISIBLE);
        permissionsView.setOnClickListener(view -> openPermissions(view));
    }

    void updatePrivacyVisibility() {
        // Hidden when the agreement is null or empty, so openPrivacy is never reachable with an
        // empty URL.
        if(appInfo.privacyAgreement != null && appInfo.privacyAgreement.length() > 0) {
            privacyView.setVisibility(View.VISIBLE);
            privacyView.setOnClickListener(view -> openPrivacy(view));
        } else {
            privacyView.setVisibility(View.GONE);
        }
    }
}
