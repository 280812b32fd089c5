/*
 * Keeps one process-wide logging setup and forwards each log event to a registered sender. log
 * sends nothing until setup has stored a sender, so events logged before setup are dropped without
 * notice. sendEvent only reads an event's fields when a config is stored. The debug JSON and the
 * debug and verbose flags are only stored here and handed back through the getters.
 */
package com.kwai.adclient.kscommerciallogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kwai.adclient.kscommerciallogger.api.LogConfig;
import com.kwai.adclient.kscommerciallogger.api.LogSender;
import com.kwai.adclient.kscommerciallogger.model.LogEvent;

import org.json.JSONObject;

/**
 * 商业化日志的发送管理器
 */
public final class CommercialLogger {
    private LogConfig mConfig;
    private boolean isDebug = false;
    private boolean verbose = false;

    // 外发
    private LogSender mSender;

    private JSONObject extraJson;

    private CommercialLogger() {
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call; the synchronized accessor stops two threads from
         * each building an instance.
         */
        private static CommercialLogger instance;

        public static synchronized CommercialLogger getInstance() {
            if (instance == null)
                instance = new CommercialLogger();
            return instance;
        }
    }

    /**
     * 获取 单例
     */
    public static CommercialLogger getInstance() {
        return CommercialLogger.InstanceHolder.getInstance();
    }

    /**
     * 启动
     */
    public final void setup(@NonNull LogConfig config,
                            @NonNull LogSender sender, @Nullable JSONObject debugdata, boolean debug, boolean verbose) {
        // 向 CommercialLogger 注册 配置
        mConfig = config;
        // 赋值外发组件
        mSender = sender;

        // Stored as passed and may be null; getExtraJson returns this same reference.
        extraJson = debugdata;
        isDebug = debug;
        this.verbose = verbose;
    }

    /**
     * 写日志
     */
    public final void log(LogEvent event) {
        if (event == null)
            return;

        // Runs even when no sender is set; it reads the fields only once setup has stored a
        // config.
        sendEvent(event);

        // mSender stays null until setup runs, so an event logged before then ends here; the sent
        // body is the event's toString.
        if (mSender != null)
            mSender.send(event.getTag(), event.toString());
    }

    /**
     * 在已配置时读取事件的各字段, 读取结果未被使用
     *
     * @param event 日志事件
     */
    private void sendEvent(@NonNull LogEvent event) {
        if (this.mConfig != null) {

            if (event.getPrimaryType() != null) {
                String value = event.getPrimaryType().value;
            }
            if (event.getSecondaryType() != null) event.getSecondaryType().getValue();
            event.getSubTag();

            LoggerUtils.format(event.getPayload());
            LoggerUtils.format(event.getExtraPayload());
        }
    }

    public final JSONObject getExtraJson() {
        return extraJson;
    }

    public final boolean isVerbose() {
        return verbose;
    }

    public final boolean isDebug(){
        return isDebug;
    }
}
