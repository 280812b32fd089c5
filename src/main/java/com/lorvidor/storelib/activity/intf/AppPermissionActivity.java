/*
 * Lists the permissions of one app, which is found locally by the "apkName" extra. Each permission
 * id stored on the app is matched against a JSON array held in the permission string resource,
 * whose objects carry "id", a title "t1" and a description "t2". Matches are rendered as HTML, a
 * bold title above grey text, in the order of the app's own list.
 */
package com.lorvidor.storelib.activity.intf;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.activity.base.BaseActivity;
import com.lorvidor.storelib.model.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppPermissionActivity extends BaseActivity {
    private String apkName;
    private AppInfo appInfo;
    private ImageView backButton;
    private TextView titleView;
    private TextView contentView;

    private void initViews() {
        this.backButton = activity.findViewById(R.id.back);
        this.titleView = activity.findViewById(R.id.title);
        this.contentView = activity.findViewById(R.id.tv_content);
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        activity.setContentView(R.layout.activity_app_permission);

        initViews();
        this.backButton.setOnClickListener(view -> onBackClick(view));

        Bundle args = activity.getIntent().getExtras();
        this.apkName = args.getString("apkName", null);
        if(this.apkName != null)
            this.appInfo = AppInfo.findByPackageName(this.apkName);

        titleView.setText("权限");
        // For an unknown package or a missing name, only the generic title is shown and the
        // content stays empty.
        if(this.appInfo == null) return;

        titleView.setText(this.appInfo.appName+"权限");

        JSONArray jlist = null;
        try {
            String permissions = activity.getString(R.string.permission);
            jlist = new JSONArray(permissions);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer value = new StringBuffer();
        for(String id : (List<String>) this.appInfo.permissions) {
            // A resource that failed to parse leaves jlist null, so the loop stops at once and the
            // content is empty.
            if (null == jlist) break;

            try {
                // The whole array is scanned for every id, so an id listed twice in the array
                // gives two entries and an id with no match adds nothing.
                for (int i = 0; i < jlist.length(); i++) {
                    JSONObject jobj = jlist.getJSONObject(i);
                    if (!jobj.getString("id").equals(id))
                        continue;

                    value.append("<strong>"  + jobj.getString("t1") + "</strong><br>" +
                            "<font color=#8f8f90>" + jobj.getString("t2") + "</font><br><br>");
                }
            } catch (JSONException e) {
                // A malformed entry stops the scan for the current id only; the next id starts a
                // fresh scan.
                e.printStackTrace();
            }
        }
        Spanned html = Html.fromHtml(value.toString());
        contentView.setText(html);
    }

}
