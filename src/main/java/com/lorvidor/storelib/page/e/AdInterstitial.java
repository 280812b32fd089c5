/*
 * Shows an interstitial ad, with no view of its own, once a main-thread poll finds every frequency
 * limit met. createView reads the config and starts a poll that rechecks canShow each second.
 * showAd stores the show time and today's count in UserPref under the gap key, so instances with
 * that key share the limits and the limits survive restarts. onPause parks the poll and onResume
 * restarts it. Closing the ad pushes nextShowTime forward and, when "interval" is configured,
 * starts polling again.
 */
package com.lorvidor.storelib.page.e;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lorvidor.storelib.ad.AdManager;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.e.base.AppElemBase;
import com.lorvidor.storelib.util.UserPref;
import com.lorvidor.util.DatetimeUtil;
import com.lorvidor.util.JsonUtil;
import com.lorvidor.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * 广告插屏
 */
public class AdInterstitial extends AppElemBase {

    public AdInterstitial(MainAppPage page, String type, JsonUtil data) {
        super(page, type, data);
    }
    List adList = null;
    String adName = "";
    @Override
    public boolean isLoading() {
        return true;
    }

    @Override
    public boolean hasView() {
        return false;
    }

    /**
     * Poll state. -1 means not started, 0 means an ad was requested, 1 means polling, and 2 means
     * polling is parked until onResume resumes it.
     */
    int showState = -1;
    Handler loopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    // One poll loop at a time: a second start drops the other's pending poll.
                    loopHandler.removeMessages(1000);
                    // A parked poll (state 2) that passes canShow still shows the ad; only a
                    // failing check stops the loop until onResume.
                    if (canShow()) {
                        showAd();
                        showState = 0;
                    } else {
                        if (showState == 2) {
                            return;
                        }
                        showState = 1;
                        loopHandler.sendEmptyMessageDelayed(1000, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Seconds added to the close time to give nextShowTime; 600 when "interval" is absent, though
     * then closing starts no new poll.
     */
    private int intervalSeconds = 0;
    /**
     * Per-instance cap on shows; zero or less disables the cap in canShow, and only values above 1
     * let onResume restart polling after a show.
     */
    private int maxShowTimes = 1;
    /**
     * First field of "gap"; it names the UserPref entries, so instances sharing it share their
     * limits.
     */
    private String gapKey = "";
    /**
     * Days to wait after the day of the last show; 0 disables the check.
     */
    private int dayLimitDays = 0;
    /**
     * Minimum seconds since the last recorded show or close; 0 disables the check.
     */
    private int minGapSeconds = 600;
    private int dayMaxTimes = 3; //一天内最多弹出次数
    private long nextShowTime = 0; //下一次弹出时间
    /**
     * Counts shows by this instance only and is not persisted.
     */
    private int shownCount = 0;
    private int todayShowTimes = 0;
    @Override
    public ViewGroup createView(View convertView) {
        adList = AdManager.getInstance().parseCodeIds(data);
        if (adList == null) {
            return null;
        }
        adName = data.optString("adName", "");
        // The delay is in seconds, so a delay of 5 holds off the first show for 5000 ms from now.
        int delay = data.optInt("delay", 0);
        nextShowTime = System.currentTimeMillis() + delay * 1000L;

        dayMaxTimes = data.optInt("dayTimes", 3);
        maxShowTimes = data.optInt("times", 1);
        // Only the presence of "interval" turns on repeats; its value is read on the next line
        // with a 600-second default.
        repeatEnabled = data.has("interval");
        intervalSeconds = data.optInt("interval", 10 * 60);

        // "gap" must read "key,days,seconds", e.g. "home,1,300"; an empty value, an empty key or
        // fewer than three parts returns before polling starts, so no ad is shown. Non-numeric
        // days or seconds keep the defaults 0 and 600.
        String gap = data.getString("gap");
        if (StringUtil.isEmpty(gap)) {
            return null;
        }
        String[] gapParts = gap.split(",");
        if (StringUtil.isEmpty(gapParts[0])) {
            return null;
        }

        gapKey = gapParts[0];
        if (gapParts.length < 3) {
            return null;
        }
        if (StringUtil.isNumeric(gapParts[1])) {
            dayLimitDays = Integer.parseInt(gapParts[1]);
        }
        if (StringUtil.isNumeric(gapParts[2])) {
            minGapSeconds = Integer.parseInt(gapParts[2]);
        }
        // Starts the poll; showState stays -1 until the first check runs.
        loopHandler.sendEmptyMessage(1000);

        return null;
    }


    @Override
    public void onPause() {
        // Only an active poll is parked; a shown ad (state 0) or an unstarted element keeps its
        // state.
        if (showState == 1) {
            showState = 2;
        }
    }

    @Override
    public void onResume() {
        if (showState == 2) {
            showState = 1;
            loopHandler.sendEmptyMessage(1000);
        } else if (showState == 0) {
            // After a show, polling resumes only when more than one show is allowed and the cap is
            // not yet reached; a single-show config stays finished.
            if (maxShowTimes > 1) {
                if (maxShowTimes <= shownCount) {
                    return;
                }
                loopHandler.sendEmptyMessage(1000);
            }
        }
    }

    /**
     * 是否能显示
     */
    boolean canShow() {
        if (this.showing) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now < nextShowTime) {
            return false;
        }
        if (maxShowTimes > 0 && this.shownCount >= maxShowTimes) {
            return false;
        }

        // With no stored time lastTime is 0, whose day is long past, so the day, gap and daily
        // checks all pass on a first show.
        long lastTime = UserPref.getInstance().getLong("adinter_show_time:" + gapKey, 0L);
        todayShowTimes = UserPref.getInstance().getInt("adinter_show_times:"+gapKey, 0);
        String lastDay = DatetimeUtil.format(new Date(lastTime), "yyyyMMdd");
        String today = DatetimeUtil.getToday();
        // The stored count belongs to the day of the last show; on a new day it is treated as 0
        // here without being written back.
        if (!lastDay.equalsIgnoreCase(today)) {
            todayShowTimes = 0;
        }
        if (dayLimitDays > 0) {
            // Adds whole days to the last show time and compares yyyyMMdd strings, which sort like
            // dates: a show on day D with dayLimitDays 2 blocks through D+2 and allows from D+3.
            Date newDate = new Date(dayLimitDays * 24 * 60 * 60 * 1000L + lastTime);
            String limitDay = DatetimeUtil.format(newDate, "yyyyMMdd");
            if (limitDay.compareTo(today) >= 0) {
                return false;
            }
        }
        // With minGapSeconds 600, a show or close 599 seconds ago blocks; one 601 seconds ago
        // passes.
        if (minGapSeconds > 0 && now - lastTime <= minGapSeconds * 1000L) {
            return false;
        }
        if (dayMaxTimes > 0) {
            if (dayMaxTimes <= todayShowTimes) {
                return false;
            }
        }
        return true;
    }

    private boolean repeatEnabled;
    boolean showing = false;
    void showAd() {
        this.showing= true;
        // Counters and the show time are stored before the load starts, so a load that never shows
        // still counts against every limit.
        shownCount++;
        todayShowTimes++;
        UserPref.getInstance().putLong("adinter_show_time:" + gapKey, System.currentTimeMillis());
        UserPref.getInstance().putInt("adinter_show_times:" + gapKey, todayShowTimes);
        this.adList = AdManager.getInstance().parseCodeIds(data);
        // The page context must be an Activity; the cast throws otherwise.
        Activity activity = (Activity) this.page.getContext();
        AdManager.getInstance().loadInteraction(activity, adName, adList, new AdManager.Callback() {
            @Override
            public void onAdClosed() {
                // Rewriting the time on close makes minGapSeconds count from when the ad was
                // dismissed rather than shown.
                UserPref.getInstance().putLong("adinter_show_time:" + gapKey, System.currentTimeMillis());
                // Until this runs, showing makes canShow refuse, so a poll during display cannot
                // stack a second ad.
                showing = false;
                nextShowTime = System.currentTimeMillis() + intervalSeconds * 1000L;
                if (repeatEnabled) {
                    loopHandler.sendEmptyMessage(1000);
                }
            }
        });
    }
}
