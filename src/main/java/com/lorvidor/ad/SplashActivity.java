/*
 * Launch screen that requires a privacy agreement, may ask for runtime permissions, and then shows
 * one splash ad before moving on. onCreate shows the agreement dialog until its accept button
 * stores agreed/ok, and declining exits the process. On API 23 and later checkPermissions runs
 * next, and each choice in it ends in initAndShowAds. That method sets up analytics and AdConfig,
 * then requests either a TTAdSdk splash or a SplashAD. Load failure, no ad, and close or dismiss
 * callbacks each call returnOrOpenMain, which finishes the activity.
 */
package com.lorvidor.ad;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.enneahedron.browser.R;
import com.lorvidor.browser.BrowserActivity;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity {
    /**
     * Ads render into splashContainer. splashHolder is the placeholder image that is hidden once
     * an ad shows.
     */
    private ViewGroup splashContainer;
    private ImageView splashHolder;

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> missing = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            missing.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // When nothing is missing, startup goes straight to ads with no prompt.
        if (missing.size() == 0) {
            initAndShowAds();
        } else {
            // showalert/ok is set once the user declines this prompt or denies a requested
            // permission. From then on, the prompt is skipped and missing permissions are no
            // longer requested.
            SharedPreferences sp = getSharedPreferences("showalert", Context.MODE_PRIVATE);
            boolean skipPrompt = sp.getBoolean("ok", false);
            if (skipPrompt) {
                initAndShowAds();
                return;
            }
            View layout = LayoutInflater.from(this).inflate(R.layout.alert, null);
            final Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setView(layout).show();
            LinearLayout ll = layout.findViewById(R.id.ll);
            // Makes the dialog body wrap its content.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ll.setLayoutParams(lp);
            TextView tv_title = layout.findViewById(R.id.tv_title);
            tv_title.setText("权限提示");
            TextView tv_content = layout.findViewById(R.id.tv_content);
            tv_content.setText(R.string.tips);
            TextView btn_quit = layout.findViewById(R.id.tv_quit);
            TextView btn_cancle = layout.findViewById(R.id.tv_cancle);
            btn_quit.setText("不授权");
            btn_cancle.setText("去授权");
            // Declining stores the skip flag before continuing, so later launches do not show this
            // dialog.
            btn_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    SharedPreferences sp = getSharedPreferences("showalert", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("ok", true);
                    edit.commit();
                    initAndShowAds();
                }
            });
            // Requests exactly the missing permissions with code 1024. onRequestPermissionsResult
            // continues from there.
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    String[] missingArray = new String[missing.size()];
                    missing.toArray(missingArray);
                    requestPermissions(missingArray, 1024);
                }
            });
        }
    }

    /**
     * When started with a "url" extra, it returns that url to the caller as the result. Otherwise
     * it opens BrowserActivity. It always finishes this activity.
     */
    private void returnOrOpenMain() {
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, BrowserActivity.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * True when no entry is PERMISSION_DENIED, so an empty array also yields true.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private void loadTtSplashAd() {
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(this);
        // Asks for a 1080 x 1920 pixel image. The last loadSplashAd argument, 3000, is the load
        // timeout in milliseconds.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AdConfig.getTtSplashCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080,1920)
                .build();
        ad.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError error) {
                System.out.println(error.getMsg());
                returnOrOpenMain();
            }

            // Nothing happens on load. Showing the ad waits for onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {

            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError adError) {
                System.out.println(adError.getMsg());
                returnOrOpenMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad is handled like a failure, so startup continues.
                if (csjSplashAd == null) {
                    returnOrOpenMain();
                    return;
                }
                // 展示开屏广告并设置交互监听器
                csjSplashAd.showSplashView(splashContainer);
                // Closing the ad moves on, and its show callback hides the placeholder.
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {

                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closetype) {
                        returnOrOpenMain();
                    }

                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        // INVISIBLE hides the placeholder but keeps its space in the layout.
                        splashHolder.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, 3000);

    }

    private void initAndShowAds() {
        // Analytics and AdConfig are initialized first because the branches below read AdConfig.
        // With ads disabled, the activity moves on at once.
        UMConfigure.init(SplashActivity.this, UMConfigure.DEVICE_TYPE_PHONE, "");
        AdConfig.init(this);
        if (!AdConfig.isAdEnabled()) {
            returnOrOpenMain();
            return;
        } else {
            // Both SDK start callbacks are empty, and the splash request below is sent without
            // waiting for them.
            GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                @Override
                public void onStartFailed(Exception e) {
                }

                @Override
                public void onStartSuccess() {
                }
            });
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                }

                @Override
                public void fail(int code, String msg) {
                }
            });
        }
        // Only one splash source is used per launch: the TTAdSdk splash when AdConfig enables it,
        // otherwise SplashAD, which fetches the ad and shows it directly in splashContainer.
        if (AdConfig.isTtSplashEnabled()) {
            loadTtSplashAd();
        } else {
            new SplashAD(this, AdConfig.getGdtSplashPosId(), new SplashADListener() {
                @Override
                public void onADDismissed() {
                    returnOrOpenMain();
                }

                @Override
                public void onNoAD(AdError adError) {
                    System.out.println("****" + adError.getErrorMsg());
                    returnOrOpenMain();
                }

                @Override
                public void onADPresent() {
                    // Same placeholder hiding as the TTAdSdk show callback.
                    splashHolder.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onADClicked() {

                }

                @Override
                public void onADTick(long l) {

                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADLoaded(long l) {

                }
            }, 0).fetchAndShowIn(splashContainer);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashContainer = findViewById(R.id.splash_container);
        splashHolder = findViewById(R.id.splash_holder);
        // agreed/ok marks that the privacy agreement was accepted. Until it is true, the dialog
        // appears on every launch and cannot be cancelled.
        SharedPreferences sharedPreferences = getSharedPreferences("agreed", Context.MODE_PRIVATE);
        boolean agreed = sharedPreferences.getBoolean("ok", false);
        // 检测用户是否已同意隐私协议
        if (!agreed) {
            View layout = LayoutInflater.from(this).inflate(R.layout.alert, null);
            final Dialog dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setView(layout).show();
            TextView tv_title = layout.findViewById(R.id.tv_title);
            tv_title.setText("欢迎使用" + getResources().getString(R.string.app_name));
            TextView tv_content = layout.findViewById(R.id.tv_content);
            tv_content.setText(R.string.browser_content_privacy_protocol);
            // Makes links in the agreement text clickable.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            TextView btn_quit = layout.findViewById(R.id.tv_quit);
            TextView btn_cancle = layout.findViewById(R.id.tv_cancle);
            btn_quit.setText("不同意");
            btn_cancle.setText("同意");
            btn_quit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing finishes the activity and exits the process.
                    SplashActivity.this.finish();
                    System.exit(0);
                }
            });
            btn_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit() writes the acceptance synchronously before the flow continues into
                    // the same permission or ads step as a launch that was already agreed.
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("ok", true);
                    edit.commit();
                    dialog.dismiss();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermissions();
                    } else {
                        initAndShowAds();
                    }
                }
            });
        } else {
            // 6.0动态权限申请
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions();
            } else {
                initAndShowAds();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are consumed by returning true, so those keys get no default handling
        // while the splash is up.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking pairs this call with the one in onResume.
        MobclickAgent.onPause(this);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For code 1024, any denial sets the skip flag, while a full grant leaves it unset. Any
        // other code sets the flag unconditionally. Either way, startup continues into ads
        // whatever was granted.
        if (requestCode == 1024) {
            if (!allPermissionsGranted(grantResults)) {
                SharedPreferences sp = getSharedPreferences("showalert", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("ok", true);
                edit.commit();
            }
            initAndShowAds();
        } else {
            SharedPreferences sp = getSharedPreferences("showalert", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("ok", true);
            edit.commit();
            initAndShowAds();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Session start for MobclickAgent, paired with onPause.
        MobclickAgent.onResume(this);
    }
}
