/*
 * Shows interstitial ads on a schedule as a page element with no view. createView calls init,
 * which reads adName, code ids, caps and the first delay, sets state 1 and posts a check to a
 * main-thread handler. Each check passes gates in turn (state, an ad already showing, fragment
 * visibility, the total and daily caps, the interval since the last show, nextShowTime), then
 * waits one second and checks again, releases for good, or shows an ad. Activity or fragment
 * lifecycle listeners move state between 1 and 2 when registered; otherwise the element hooks
 * onPause, onResume and onDestroy do. Show history is stored per adName in AdHelper and UserPref.
 */
package com.lorvidor.storelib.page.e;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.AdHelper;
import com.lorvidor.storelib.util.UserPref;
import com.lorvidor.util.DatetimeUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AdInter extends AppElemBase {
    /**
     * Static, so all instances share it and the last init to run sets the log tag for every one.
     */
    private static String TAG;

    /**
     * Set only once adName is non-empty, so an element without adName runs init again on each
     * createView. If no code ids are found, it stays configured while state remains 0 and no check
     * is ever sent.
     */
    private boolean configured;

    /**
     * When either flag is set, onPause, onResume and onDestroy return at once and only the
     * lifecycle listeners change state.
     */
    private boolean activityRegistered;
    private boolean fragmentRegistered;

    private int state; // 1-可见，2-不可见，3-已销毁

    private FragmentActivity activity;
    private Fragment fragment;

    private Application.ActivityLifecycleCallbacks activityCallbacks;
    private FragmentManager.FragmentLifecycleCallbacks fragmentCallbacks;

    /**
     * Each empty message is one check, run on the main looper in the order of the gates below.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A paused element drops the check without rescheduling; the resume paths post a fresh
            // message later.
            if (state == 2) {
                Log.v(TAG, "暂停了，不予展示");
                return;
            } else if (state == 3) {
                Log.v(TAG, "结束了，不予展示");
                release();
                return;
            }

            // Catches state 0, an element that was never fully configured.
            if (state != 1) {
                return;
            }

            if (showing) {
                Log.v(TAG, "正在展示广告，不予展示");
                return;
            }

            if (fragmentRegistered) {
                // The host must answer this query with a Boolean. A fragment that is not visible
                // demotes the element to 2, so the next onFragmentResumed revives it.
                boolean visible = (Boolean) page.getCallBack().onQuery("isFragmentVisible", null, TAG);
                if (!visible) {
                    state = 2;
                    Log.v(TAG, "页面不可见，不予展示");
                    return;
                }
            }

            // Hitting either cap releases the element, which ends all later checks for this page
            // instance.
            if (exceedsRunTimes()) {
                Log.v(TAG, "超过次数，不予展示");
                release();
                return;
            }

            if (exceedsOneDayTimes()) {
                Log.v(TAG, "超过天次数，不予展示");
                release();
                return;
            }

            // Interval is in seconds since the last stored show. With interval 30 and a last show
            // at 10:00:00, a check at 10:00:20 waits again and one at 10:00:31 passes. A stored
            // time of 0, meaning never shown, skips this gate.
            if (data.has("interval")) {
                int interval = data.optInt("interval", 0);

                final String key = "adinter_last_show_time_" + adName;
                long lastShowTime = UserPref.getInstance().getLong(key, 0L);
                if (lastShowTime != 0) {
                    Log.v(TAG, "上次展示时间为" + DatetimeUtil.formatDate(new Date(lastShowTime), "yyyy-MM-dd HH:mm:ss"));

                    if (System.currentTimeMillis() < lastShowTime + interval * 1000L) {
                        Log.v(TAG, "距离上次展示时间间隔没达到要求");
                        scheduleCheck();
                        return;
                    }
                }
            }

            // nextShowTime comes from delay in init and from closeinterval after an ad closes; the
            // handler polls it once a second.
            if (System.currentTimeMillis() < nextShowTime) {
                Log.v(TAG, "还没到时间，继续循环");
                scheduleCheck();
                return;
            }

            showAd();
        }
    };

    private String adName;
    private boolean showing;
    private int runTimes;
    private int oneDayTimes;
    private long nextShowTime = 0;

    private void init() {
        if (configured) {
            return;
        }

        this.adName = data.optString("adName", "");
        if (StringUtil.isEmpty(adName)) {
            return;
        }

        configured = true;

        TAG = "AdInter_" + adName;

        Log.v(TAG, "初始化配置");

        final List codeIds = AdManager.getInstance().parseCodeIds(data);
        if (codeIds == null || codeIds.isEmpty()) {
            Log.v(TAG, "没有广告位去加载");
            return;
        }

        // The defaults of 1 and 3 only matter when the key is present, because both cap checks
        // return false when their key is absent.
        this.runTimes = data.optInt("runtimes", 1);
        this.oneDayTimes = data.optInt("onedaytimes", 3);
        Log.v(TAG, "配置为打印\nadName:" + this.adName + ",runTimes:" + this.runTimes + ",todayTimes:" + this.oneDayTimes);

        int delay = data.optInt("delay", 0);
        // With delay 5, the first show happens no earlier than five seconds after init, at the
        // next one-second poll that passes.
        this.nextShowTime = System.currentTimeMillis() + delay * 1000L;

        Log.v(TAG, "首次展示时间为" + DatetimeUtil.formatDate(new Date(this.nextShowTime), "yyyy-MM-dd HH:mm:ss"));

        state = 1;
        sendCheck();
    }

    // 检查次数
    private boolean exceedsRunTimes() {
        // AdHelper's count grows by one in each showAd. With runtimes 2, the check after the
        // second show sees 2 >= 2 and releases.
        boolean hasKey = data.has("runtimes");
        if (!hasKey) {
            return false;
        }

        int count = AdHelper.getCount(adName);
        return count >= this.runTimes;
    }

    private boolean exceedsOneDayTimes() {
        boolean hasKey = data.has("onedaytimes");
        if (!hasKey) {
            return false;
        }

        // The daily counter only applies if the last show was today in local time, so it
        // effectively resets at midnight. With onedaytimes 3 and three shows today, times is 3 and
        // the element releases.
        long lastTime = UserPref.getInstance().getLong("adinter_last_show_time_" + adName, 0L);
        if (isSameDay(lastTime)) {
            int times = UserPref.getInstance().getInt("adinter_last_day_show_times_" + adName, 0);

            Log.v(TAG, "今天，times" + times);
            if (times >= this.oneDayTimes) {
                return true;
            }
        }
        return false;
    }

    private boolean isSameDay(long time) {
        // Compares calendar year, month and day in the default time zone; a time of 0 falls in
        // 1970 and so never matches today.
        Date date = (new Date(time));

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        int year1 = c.get(Calendar.YEAR);
        int month1 = c.get(Calendar.MONTH) + 1;
        int day1 = c.get(Calendar.DATE);

        c = Calendar.getInstance();
        int year2 = c.get(Calendar.YEAR);
        int month2 = c.get(Calendar.MONTH) + 1;
        int day2 = c.get(Calendar.DATE);

        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * Does nothing after release, because release clears the handler.
     */
    private void scheduleCheck() {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public AdInter(MainAppPage parent, String type, JsonUtil configData) {
        super(parent, type, configData);
    }

    @Override
    public ViewGroup createView(View prev) {
        init();

        registerActivityCallbacks();
        registerFragmentCallbacks();

        return null;
    }

    /**
     * The host's "getActivity" answer must be a FragmentActivity.
     * Activity.registerActivityLifecycleCallbacks needs API 29 (Q), so below that the listener is
     * built but not registered, activityRegistered stays false, and the element hooks keep
     * control.
     */
    private void registerActivityCallbacks() {
        if (activityRegistered) {
            return;
        }
        if (this.page == null) {
            return;
        }

        if (this.page.getCallBack() != null) {
            Object obj = this.page.getCallBack().onQuery("getActivity", null, "");
            if (!(obj instanceof FragmentActivity)) {
                return;
            }
            activity = (FragmentActivity) obj;

            activityCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // As for the fragment, only a paused element is revived.
                    if (state != 2) {
                        return;
                    }
                    state = 1;
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    // Only a visible element is paused, so a released element keeps state 3.
                    if (state == 1) {
                        state = 2;
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        return;
                    }

                    AdInter.this.activity.unregisterActivityLifecycleCallbacks(activityCallbacks);
                }
            };

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }

            activityRegistered = true;
            activity.registerActivityLifecycleCallbacks(activityCallbacks);
        }
    }

    /**
     * The host's "getFragment" answer must be a Fragment. The listener is registered on the parent
     * FragmentManager without recursion, and each callback compares identity so events from
     * sibling fragments are ignored.
     */
    private void registerFragmentCallbacks() {
        if (fragmentRegistered) {
            return;
        }
        if (this.page == null) {
            return;
        }

        if (this.page.getCallBack() != null) {
            Object obj = this.page.getCallBack().onQuery("getFragment", null, "");
            if (!(obj instanceof Fragment)) {
                return;
            }
            fragment = (Fragment) obj;
            fragmentRegistered = true;

            fragmentCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {

                @Override
                public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (f != fragment) {
                        return;
                    }

                    Log.v(TAG, "onFragmentResumed");
                    if (state == 2) {
                        state = 1;
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }

                @Override
                public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    if (f != fragment) {
                        return;
                    }

                    // Set to paused without checking the current state, unlike the activity
                    // listener.
                    state = 2;
                    Log.v(TAG, "onFragmentPaused");
                }

                @Override
                public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                    super.onFragmentDestroyed(fm, f);
                    if (f != fragment) {
                        return;
                    }

                    Log.v(TAG, "onFragmentDestroyed");
                    // Destroying the fragment ends the schedule and removes this listener.
                    release();
                }
            };
            fragment.getParentFragmentManager().registerFragmentLifecycleCallbacks(fragmentCallbacks, false);
        }
    }

    /**
     * Without closeinterval, release runs before the ad loads, so this is the last show. With it,
     * onAdClosed sets the time of the next show.
     */
    private void showAd() {
        Log.v(TAG, "展示广告");

        final boolean closeInterval = data.has("closeinterval");
        if (!closeInterval) {
            Log.v(TAG, "不循环展示，结果循环");
            release();
            // 不循环展示就直接结束
        }

        // Blocks every check until onAdClosed clears it.
        showing = true;

        AdHelper.increment(adName);

        final String key = "adinter_last_show_time_" + adName;
        long lastTime = UserPref.getInstance().getLong(key, 0L);

        // The daily counter grows on the same day and restarts at 1 on a new day. If the last show
        // was yesterday, the counter becomes 1 and a second show today makes it 2. The timestamp
        // is written after both branches so the next isSameDay sees today.
        if (isSameDay(lastTime)) {
            int times = UserPref.getInstance().getInt("adinter_last_day_show_times_" + adName, 0);
            Log.v(TAG, "今天，已展示" + times + "次");
            // 同一天
            UserPref.getInstance().putInt("adinter_last_day_show_times_" + adName, times + 1);

        } else {
            // 不是同一天
            Log.v(TAG, "不是今天，展示1次");

            UserPref.getInstance().putLong(key, System.currentTimeMillis());
            UserPref.getInstance().putInt("adinter_last_day_show_times_" + adName, 1);
        }
        UserPref.getInstance().putLong(key, System.currentTimeMillis());

        // Requires the page to have been created with an Activity context.
        Activity context = (Activity) this.page.getContext();

        List codeIds = AdManager.getInstance().parseCodeIds(data);

        AdManager.getInstance().loadInteraction(context, adName, codeIds, new AdManager.Callback() {
            @Override
            public void onAdClosed() {
                showing = false;

                if (closeInterval) {
                    // closeinterval is in seconds, with 60 used when its value is not an int. With
                    // 120, nextShowTime is now plus 120 s, and the immediate check keeps polling
                    // every second until then.
                    int interval = data.optInt("closeinterval", 60);
                    nextShowTime = System.currentTimeMillis() + interval * 1000L;
                    Log.v(TAG, "下次展示时间为" + DatetimeUtil.formatDate(new Date(nextShowTime), "yyyy-MM-dd HH:mm:ss"));
                    sendCheck();
                }
            }
        });
    }

    /**
     * Checks at once, while scheduleCheck waits one second.
     */
    private void sendCheck() {
        if (handler == null) {
            return;
        }
        handler.sendEmptyMessage(0);
    }

    /**
     * Moving to state 3 and clearing the handler removes pending checks and turns later sends into
     * no-ops. The listeners are unregistered last, and the API 29 guard matches the one used when
     * registering.
     */
    private void release() {
        state = 3;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (this.fragmentRegistered) {
            if (this.fragment != null && fragmentCallbacks != null) {
                this.fragment.getParentFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
            }
        }
        if (this.activityRegistered) {
            if (this.activity != null && activityCallbacks != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    return;
                }
                this.activity.unregisterActivityLifecycleCallbacks(activityCallbacks);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.activityRegistered) {
            // 有activity的话就不受这个暂停控制，只由activity来控制暂停
            return;
        }

        if (this.fragmentRegistered) {
            // 有fragment的话就不受这个暂停控制，只由fragment来控制暂停
            return;
        }

        // Without any lifecycle listener, the page's destroy is what releases this element.
        release();
    }

    @Override
    public void onPause() {
        if (this.activityRegistered) {
            // 有activity的话就不受这个暂停控制，只由activity来控制暂停
            return;
        }

        if (this.fragmentRegistered) {
            // 有fragment的话就不受这个暂停控制，只由fragment来控制暂停
            return;
        }

        // Only a visible element is paused; state 0 and 3 stay as they are.
        if (state == 1) {
            state = 2;
        }
    }

    @Override
    public void onResume() {
        if (this.activityRegistered) {
            // 有activity的话就不受这个暂停控制，只由activity来控制暂停
            return;
        }

        if (this.fragmentRegistered) {
            // 有fragment的话就不受这个暂停控制，只由fragment来控制暂停
            return;
        }

        // Only a paused element is revived, so a released or unconfigured one stays inactive.
        if (state != 2) {
            return;
        }
        state = 1;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }
}
