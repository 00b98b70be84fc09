/*
 * Routes three ad-report calls (log request, impression, endcard show) by method name, each of
 * which takes an AdResponse payload. With isAsync set, the send methods queue a DispatchTask on
 * this instance's own thread pool and return at once. Otherwise, the matching log method runs on
 * the caller's thread. The callback is never invoked, and any exception in dispatch is logged and
 * swallowed.
 */
package com.vallania.sdk.flow.api;

import com.vallania.sdk.ads.banner.BannerLogger;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentIntermediateState;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DispatchTask;

/**
 * 网络能力提供者（异步/同步执行 log/impression/endcard_show 上报）
 */
public class NetworkApiProvider implements ApiProvider {
    /**
     * Cached pool: a queued task reuses an idle thread or gets a new one, so concurrent reports do
     * not wait behind each other.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A payload that is not an AdResponse, including null, is skipped for every method, and an
     * unknown name falls to the default branch without error.
     */
    @Override
    public final void execute(String method, Object paramsData, ComponentIntermediateState state,
                              FlowContext context, boolean isAsync, final ApiResultCallback callback) {
        try {
            // A null method makes the string switch throw NullPointerException, which ends up in
            // the catch below instead of reaching the caller.
            switch (method) {
                case "logRequest":
                    if (paramsData instanceof AdResponse) {
                        // isAsync only decides the thread: true queues a task on the executor, and
                        // false runs the matching log method before execute returns.
                        if (isAsync) {
                            sendLogRequest((AdResponse) paramsData);
                        } else {
                            logAdReq((AdResponse) paramsData);
                        }
                    }
                    break;
                case "reportImpression":
                    if (paramsData instanceof AdResponse) {
                        if (isAsync) {
                            sendImpression((AdResponse) paramsData);
                        } else {
                            logImp((AdResponse) paramsData);
                        }
                    }
                    break;
                case "reportEndcardShow":
                    if (paramsData instanceof AdResponse) {
                        if (isAsync) {
                            sendEndcardShow((AdResponse) paramsData);
                        } else {
                            logEndCardShow((AdResponse) paramsData);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            // Failures are logged through BannerLogger and not rethrown, so execute never throws
            // to whoever calls it.
            BannerLogger.log("    >> [NetworkApiProvider] execute failed: ", e);
            String tag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * 记录广告请求事件
     */
    public final void logAdReq(AdResponse adResponse) {
        try {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * 记录广告展示事件
     */
    public final void logImp(AdResponse adResponse) {
        try {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * 记录 endcard 展示事件
     */
    public final void logEndCardShow(final AdResponse adResponse) {
        try {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        } catch (Exception e) {
            VallaniaLog.AdLogEvent event = VallaniaLog.AdLogEvent.DEVELOP;
            String tag = VallaniaLog.LOGTAG;
        }
    }

    /**
     * The byte tells the shared DispatchTask type which report this is: 0 here, 1 for endcard show
     * and 2 for impression. The method returns as soon as the task is queued.
     */
    public final void sendLogRequest(final AdResponse adResponse) {
        executor.execute(new DispatchTask(this, adResponse, (byte) 0));
    }

    /**
     * Same dispatch as sendLogRequest, but with tag 1.
     */
    public final void sendEndcardShow(final AdResponse adResponse) {
        executor.execute(new DispatchTask(this, adResponse, (byte) 1));
    }

    /**
     * Same dispatch as sendLogRequest, but with tag 2.
     */
    public final void sendImpression(final AdResponse adResponse) {
        executor.execute(new DispatchTask(this, adResponse, (byte) 2));
    }


}
