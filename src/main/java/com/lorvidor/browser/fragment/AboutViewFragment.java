/*
 * Shows an about page whose body is a fixed HTML string rendered with Html.fromHtml, with the app
 * name and installed versionName, and sets the title bar text from a page key. The key travels in
 * the "pageKey" argument, and onViewCreated reads it back with requireArguments.
 */
package com.lorvidor.browser.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvidor.browser.fragment.base.BaseFragment;
import com.lorvidor.storelib_aar.R;
import com.lorvidor.util.StaticVarUtil;

public class AboutViewFragment extends BaseFragment {
    String pageKey;
    private TextView contentView;

    /**
     * Returns null if the package lookup throws, after printing the stack trace.
     */
    private static PackageInfo getAppPackageInfo()
    {
        PackageInfo pi = null;
        try {
            PackageManager pm = StaticVarUtil.appContext.getPackageManager();
            pi = pm.getPackageInfo(StaticVarUtil.appContext.getPackageName(),PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }
    /**
     * The framework rebuilds the fragment through this constructor (after rotation or a process
     * restore); the key comes back with the arguments.
     */
    public AboutViewFragment()
    {
        super(R.layout.about);
    }

    public AboutViewFragment(String key)
    {
        this();
        Bundle args = new Bundle();
        args.putString("pageKey", key);
        setArguments(args);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.about);
        // The &nbsp; entities indent each paragraph, since HTML rendering collapses plain leading
        // spaces.
        String text = "<html><head></head><body>" +
                "<p>&nbsp;&nbsp;&nbsp;" + getResources().getString(R.string.app_name) + "  V" + getAppPackageInfo().versionName + "</p>" +
                "<p>&nbsp;&nbsp;&nbsp;极速上网安卓手机浏览器，小巧稳定省流量，集成了网址导航、搜索引擎等丰富内容！</p>" +
                "<p>&nbsp;&nbsp;【上网快】快速启动，网页浏览预加载，上网提速5倍！</p>" +
                "<p>&nbsp;&nbsp;【省流量】网页智能压缩加载，后退不重新加载，全方位为您节省宝贵流量！</p>" +
                "<p>&nbsp;&nbsp;【网址导航专家】内置最全网址导航，海量网站一键直达，为您提供最简单、最实用、最贴心的一站式上网体验。</p>" +
                "<p></p></body></html>";
        contentView.setText(Html.fromHtml(text));

        // requireArguments throws IllegalStateException when no arguments were set, as with the
        // no-argument constructor used directly.
        pageKey = requireArguments().getString("pageKey");
        // Keys outside the four cases leave the title unchanged; a null key makes the String
        // switch throw NullPointerException.
        switch (pageKey) {
            case "setup_view_agreement":
                titleBar.setTitle("用户协议");
                break;
            case "setup_view_privacy":
                titleBar.setTitle("隐私政策");
                break;
            case "setup_view_about":
                titleBar.setTitle("关于我们");
                break;
            case "setup_view_help":
                titleBar.setTitle("帮助与反馈");
                break;
        }
    }


}
