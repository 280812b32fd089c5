/*
 * Settings screen for the browser: every row routes through onClick. A row can open the home-page
 * editor, toggle a search-engine picker popup, flip the restore-last-page switch, show the about
 * fragment in BrowserActivity, clear data or start an update check. Choices are written straight
 * to PrefUtil under GeneralSearchUrl and RestoreLastPage, and onCreate reads those same keys back
 * to set the toggle and the search icon. The search engine is tracked as one index from 0 to 4,
 * shared by the name array, the icon array, the popup's radio buttons and the stored URL.
 * UpdateCheckTask fetches a JSON descriptor in the background, compares its version with the
 * installed versionCode, and offers to install a cached APK or download a new one.
 */
package com.lorvidor.webnavigationbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.FileProvider;

import com.enneahedron.browser.R;
import com.lorvidor.ad.AdConfig;
import com.lorvidor.browser.BrowserActivity;
import com.lorvidor.browser.fragment.AboutViewFragment;
import com.lorvidor.webnavigationbrowser.util.ApkDownloadTask;
import com.lorvidor.webnavigationbrowser.util.AppUtils;
import com.lorvidor.webnavigationbrowser.util.HttpClient;
import com.lorvidor.webnavigationbrowser.util.PrefUtil;
import com.lorvidor.webnavigationbrowser.util.UpdateInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
    private RelativeLayout homeSetItem;
    private RelativeLayout searchSetItem;
    private RelativeLayout aboutSetItem;
    private RelativeLayout suggestSetItem;
    private RelativeLayout clearSetItem;
    private RelativeLayout resumeSetItem;
    private ToggleButton resumeToggle;
    private ImageView searchIcon;
    /**
     * Mirror of the toggle state, saved under RestoreLastPage each time the row is tapped.
     */
    private boolean resumeLastPage;

    /**
     * Non-null while a picker popup exists; onClick uses null to decide between opening a new
     * popup and closing the current one.
     */
    private PopupWindow searchPopup = null;
    /**
     * Position in the two arrays below and in the popup's radio buttons: 0 toutiao, 1 baidu, 2
     * bing, 3 sougou, 4 haosou. onCreate derives it from the stored search URL.
     */
    private int searchEngineIndex = 0;
    /**
     * Labels and icons must keep the index order above, because showSearchPopup reads elements 0
     * to 4 of each by position.
     */
    private String searchEngineNames[] = new String[]{"头条", "百度", "必应", "搜狗", "360"};
    private int searchEngineIcons[] = new int[]{
            R.drawable.toutiao, R.drawable.baidu, R.drawable.bing, R.drawable.sougou, R.drawable.haosou};

    /**
     * The field is reset only when the popup was actually showing, so a popup that exists but is
     * hidden leaves searchPopup non-null.
     */
    private void dismissSearchPopup() {
        if (searchPopup == null) return;
        if (searchPopup.isShowing()) {
            searchPopup.dismiss();
            searchPopup = null;
        }
    }

    /**
     * Builds a fresh popup on every call. names and icons need at least five entries, or the fixed
     * indexing below throws.
     */
    public void showSearchPopup(final String names[], final int icons[], int index) {
        View view = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.searchpopwindow, null);
        // Created and shown under the search row before its buttons are filled in; the false
        // argument makes it non-focusable.
        searchPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        searchPopup.showAsDropDown(searchSetItem);

        final RadioButton baiduButton = view.findViewById(R.id.search_bt_pop2);
        final RadioButton bingButton = view.findViewById(R.id.search_bt_pop3);
        final RadioButton sougouButton = view.findViewById(R.id.search_bt_pop4);
        final RadioButton haosouButton = view.findViewById(R.id.search_bt_pop5);
        // Layout ids pop1 to pop5 follow the index order, with toutiao on pop1 even though it is
        // looked up last.
        final RadioButton toutiaoButton = view.findViewById(R.id.search_bt_pop1);
        
        toutiaoButton.setCompoundDrawablesWithIntrinsicBounds(icons[0], 0, 0, 0);
        baiduButton.setCompoundDrawablesWithIntrinsicBounds(icons[1], 0, 0, 0);
        bingButton.setCompoundDrawablesWithIntrinsicBounds(icons[2], 0, 0, 0);
        sougouButton.setCompoundDrawablesWithIntrinsicBounds(icons[3], 0, 0, 0);
        haosouButton.setCompoundDrawablesWithIntrinsicBounds(icons[4], 0, 0, 0);
        
        toutiaoButton.setText(names[0]);
        baiduButton.setText(names[1]);
        bingButton.setText(names[2]);
        sougouButton.setText(names[3]);
        haosouButton.setText(names[4]);

        // The checked button and the row icon both come from the searchEngineIndex field. For
        // example, index 2 shows icons[2], the bing drawable, and checks the bing button.
        searchIcon.setImageDrawable(getResources().getDrawable(icons[searchEngineIndex]));
        switch (searchEngineIndex) {
            case 0: toutiaoButton.setChecked(true);
                    break;
            case 1: baiduButton.setChecked(true);
                    break;
            case 2: bingButton.setChecked(true);
                    break;
            case 3: sougouButton.setChecked(true);
                    break;
            case 4: haosouButton.setChecked(true);
                    break;
            default: break;
        }
        
        // Every engine listener follows the same steps. It sets the index and persists that
        // engine's AdConfig URL under GeneralSearchUrl so onCreate can recover the index. It then
        // swaps the row icon and dismisses and clears the popup.
        baiduButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEngineIndex = 1;
                PrefUtil.putString("GeneralSearchUrl", AdConfig.getBaiduSearchUrl());
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.baidu));
                
                // Nulling the field as well as dismissing keeps onClick's null check in step with
                // what is on screen, so the next row tap opens a new popup.
                searchPopup.dismiss();
                searchPopup = null;
                baiduButton.setChecked(true);
            }
        });
        
        // bing
        bingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEngineIndex = 2;
                PrefUtil.putString("GeneralSearchUrl", AdConfig.getBingSearchUrl());
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.bing));
                searchPopup.dismiss();
                searchPopup = null;
                bingButton.setChecked(true);
            }

        });

        // sogou
        sougouButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEngineIndex = 3;
                PrefUtil.putString("GeneralSearchUrl", AdConfig.getSogouSearchUrl());
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.sougou));
                searchPopup.dismiss();
                searchPopup = null;
                sougouButton.setChecked(true);
            }
        });
        
        toutiaoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEngineIndex = 0;
                PrefUtil.putString("GeneralSearchUrl", AdConfig.getToutiaoSearchUrl());
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.toutiao));
                searchPopup.dismiss();
                searchPopup = null;
                toutiaoButton.setChecked(true);
            }
        });

        haosouButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchEngineIndex = 4;
                PrefUtil.putString("GeneralSearchUrl", AdConfig.getHaosouSearchUrl());
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.haosou));
                searchPopup.dismiss();
                searchPopup = null;
                haosouButton.setChecked(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.HomeSet:
                Intent intent = new Intent(this, HomeSetActivity.class);
                startActivity(intent);
                break;
            case R.id.SearchSet:
                // First tap opens the picker; the next tap closes it through dismissSearchPopup.
                if (searchPopup == null) {
                    showSearchPopup(searchEngineNames, searchEngineIcons, searchEngineIndex);
                } else {
                    dismissSearchPopup();
                }
                break;
            case R.id.ResumeSet:
                // Tapping anywhere on the row flips the toggle itself, then the new state is saved
                // for the browser to read under RestoreLastPage.
                if(resumeToggle.isChecked()) {
                    resumeToggle.setChecked(false);
                } else {
                    resumeToggle.setChecked(true);
                }
                resumeLastPage = resumeToggle.isChecked();
                PrefUtil.putBoolean("RestoreLastPage", resumeLastPage);
                break;
            case R.id.AboutSet:
                // Relies on the static BrowserActivity.instance being set. The about fragment is
                // shown in that activity, and this screen finishes so the fragment comes into
                // view.
                BrowserActivity.instance.showFragment(new AboutViewFragment("setup_view_about"), "AboutViewFragment", 0);
                finish();
                break;
            case R.id.SuggestSet: {
                // The network check runs in UpdateCheckTask; any dialog or toast appears only when
                // it completes.
                new UpdateCheckTask(this).execute();
                break;
            }
            case R.id.ClearSet:
                // Clearing is delegated wholly to BrowserActivity, with no confirmation asked
                // here.
                BrowserActivity.instance.clearAllData();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settingactivity);
        // Must run before the PrefUtil reads below.
        PrefUtil.init(this);

        homeSetItem = findViewById(R.id.HomeSet);
        searchSetItem = findViewById(R.id.SearchSet);
        aboutSetItem = findViewById(R.id.AboutSet);
        suggestSetItem = findViewById(R.id.SuggestSet);
        clearSetItem = findViewById(R.id.ClearSet);
        resumeSetItem = findViewById(R.id.ResumeSet);

        resumeToggle = findViewById(R.id.Resume);
        searchIcon = findViewById(R.id.SearchIcon);

        homeSetItem.setOnClickListener(this);
        searchSetItem.setOnClickListener(this);
        aboutSetItem.setOnClickListener(this);
        suggestSetItem.setOnClickListener(this);
        clearSetItem.setOnClickListener(this);
        resumeSetItem.setOnClickListener(this);

        // Restoring the last page defaults to on when nothing was stored.
        resumeLastPage = PrefUtil.getBoolean("RestoreLastPage", true);
        if (resumeLastPage == true) {
            resumeToggle.setChecked(true);
        } else {
            resumeToggle.setChecked(false);
        }

        // The stored URL is compared with each engine's AdConfig URL. Anything not matching baidu,
        // bing, sogou or 360, including the default URL, maps to index 0. For example, a stored
        // bing URL gives index 2 and the bing icon.
        String searchUrl = PrefUtil.getString("GeneralSearchUrl", AdConfig.getDefaultSearchUrl());
        if(searchUrl.equals(AdConfig.getBaiduSearchUrl())) {
            searchEngineIndex = 1;
        } else if(searchUrl.equals(AdConfig.getBingSearchUrl())) {
            searchEngineIndex = 2;
        } else if(searchUrl.equals(AdConfig.getSogouSearchUrl())) {
            searchEngineIndex = 3;
        } else if(searchUrl.equals(AdConfig.getHaosouSearchUrl())) {
            searchEngineIndex = 4;
        } else {
            searchEngineIndex = 0;
        }
        
        // The icon is set here because the popup, which also sets it, appears only after the row
        // is tapped.
        switch(searchEngineIndex) {
            case 0:searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.toutiao));
                    break;
            case 1:
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.baidu));
                break;
            case 2:
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.bing));
                break;
            case 3:
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.sougou));
                break;
            case 4:
                searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.haosou));
                break;
            default: break;
        }
    }
    
    @Override
    public void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics SDK can track the time this screen is
		// in front.
		MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    /**
     * An inner class, so it can call the activity's getPackageName and finish. context is the
     * activity passed in from onClick and is used for toasts, dialogs and package lookups.
     */
    class UpdateCheckTask extends AsyncTask<Void, Void, String> {
        private Context context;

        UpdateCheckTask(Context c) {
            context = c;
        }

        @Override
        protected String doInBackground(Void... params) {
            // The descriptor file is named after the package. A null result from HttpClient.get is
            // handled below as no update.
            return HttpClient.get("http://static.updates.example/static/wifi/"+getPackageName()+".json");
        }

        @Override
        protected void onPostExecute(final String json) {
            // A null response shows the up-to-date toast rather than an error.
            if (json == null) {
				Toast.makeText(context, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                return;
            }

            System.out.println(json);
            
            try {
                // Each getString and getInt throws JSONException on a missing key. That lands in
                // the catch at the end and ends the check without any message.
                JSONObject obj = new JSONObject(json);
                final UpdateInfo info = new UpdateInfo();
                info.url = obj.getString("url");
                info.content = obj.getString("content");
                info.version = obj.getInt("version");
                info.versionName = obj.getString("versionName");
                info.force = obj.getInt("isforce");

                // Falls back to 1 if the package lookup fails, so any descriptor version above 1
                // then offers an update.
                int curversion = 1;
                try {
                    curversion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

                // In offline mode, the download URL is replaced by offlineurl and offlinesize is
                // recorded. An isoffline value of 0 stops the flow with the up-to-date toast
                // before any version comparison.
                if (AppUtils.isOffline) {
                    AdConfig.setOfflineMode(true);
                    info.offlineSize = obj.getLong("offlinesize");
                    info.url = obj.getString("offlineurl");
                    if (obj.getInt("isoffline") == 0) {
                        Toast.makeText(context, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                System.out.println(info);

                // For example, installed versionCode 12 against descriptor version 13 shows the
                // dialog, while 13 against 13 shows the toast.
                if (curversion < info.version) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("发现新版本" + info.versionName);
                    dialog.setMessage(info.content);
                    dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A previous download is reused when it parses as an APK.
                            // getPackageArchiveInfo returns null for a partial or corrupt file,
                            // which starts a new download instead.
                            File target = AppUtils.getStorageFile(context, "update/browser.apk");
                            String path = target.getAbsolutePath();
                            if (target.exists()) {
                                PackageManager pm = context.getPackageManager();
                                PackageInfo packageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                                if (packageInfo == null) {
                                    new ApkDownloadTask(context, info).execute();
                                    dialog.dismiss();
                                    return;
                                }
                                ApplicationInfo appInfo = packageInfo.applicationInfo;
                                appInfo.sourceDir = path;
                                appInfo.publicSourceDir = path;

                                // Install the already downloaded APK if it is new enough, otherwise download again
                                if (packageInfo.versionCode >= info.version) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    File install = new File(path);
                                    Uri uri = null;
                                    // From Android N on, a file URI given to another app throws,
                                    // so a FileProvider content URI with a read grant is used. Its
                                    // authority must match a provider declared as the package name
                                    // plus .fileprovider.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider",install);
                                    } else {
                                        // Older versions pass the raw file URI and start the
                                        // installer in a new task.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        uri = Uri.fromFile(install);
                                    }
                                    i.setDataAndType(uri, "application/vnd.android.package-archive");
                                    context.startActivity(i);
                                } else {
                                    new ApkDownloadTask(context, info).execute();
                                }
                            } else {
                                new ApkDownloadTask(context, info).execute();
                            }
                            dialog.dismiss();
                        }
                    });
                    // isforce 0 adds a cancel button. Any other value leaves only the update
                    // button, and cancelling the dialog, for example with back, finishes the
                    // activity and ends the process.
                    if (info.force == 0) {
                        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                                System.exit(0);
                            }
                        });
                    }
                    dialog.create().show();
                } else {
                    Toast.makeText(context, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
