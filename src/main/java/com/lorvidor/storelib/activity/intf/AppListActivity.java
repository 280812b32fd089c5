/*
 * Opens a generic app list whose filters come from launch extras. onCreate finds the views and
 * sets a loading title. loadArguments then copies the category id, tag id, keyword and news type
 * onto the MainAppFrame. Only after that does it ask AdPageUtil to fill the page named by
 * "pageName", which defaults to "applist".
 */
package com.lorvidor.storelib.activity.intf;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.activity.base.BaseActivity;
import com.lorvidor.storelib.ad.AdPageUtil;
import com.lorvidor.storelib.page.MainAppFrame;
import com.lorvidor.util.StringUtil;

//show simple app list page.
public class AppListActivity extends BaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private MainAppFrame mainPage;

    private void loadArguments(Bundle args) {
        // Without extras the title keeps its loading text and no page content is requested.
        if(args == null) return;

        int cid = args.getInt("cid", -1);
        int tagId = args.getInt("tagId", -1);
        String keyword = args.getString("keyword");
        String newsType = args.getString("newsType");
        String title = args.getString("title");
        String pageName = args.getString("pageName", "applist");

        // Filters are set before showAdPage so the page is built with them; missing ints stay -1
        // and missing strings stay null.
        this.mainPage.tagId = tagId;
        this.mainPage.cid = cid;
        this.mainPage.keyword = keyword;
        this.mainPage.newsType = newsType;

        // A null or empty title falls back to a generic page title.
        if(! StringUtil.isEmpty(title))
            this.titleView.setText(title);
        else
            this.titleView.setText("页面");

        AdPageUtil.showAdPage(this.mainPage, pageName);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        activity.setContentView(R.layout.activity_apppage);
        this.backButton = activity.findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        this.titleView = activity.findViewById(R.id.title);
        this.titleView.setText("加载中");

        this.mainPage = activity.findViewById(R.id.main_page);

        Bundle args = activity.getIntent().getExtras();
        loadArguments(args);
    }
}
