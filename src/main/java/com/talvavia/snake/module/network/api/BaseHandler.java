/*
 * Base of every API response handler: it receives the async-http callbacks, parses the body as
 * JSON and routes each response either to handleResponse and handleData or to handleError plus the
 * onProgress failure hook. The body's "code" field picks the route: 200 or no code counts as
 * success, any other code is an error carrying "message" or "result", and a "time" field
 * calibrates ServerTimeSync. setStartTime must be called before the request runs, because the
 * duration logs and the failure event subtract startTime from the current time. Transport failures
 * and exceptions thrown while parsing are also sent to ErrorReporter.
 */
package com.talvavia.snake.module.network.api;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.talvavia.snake.helper.analytics.ServerTimeSync;
import com.talvavia.snake.helper.analytics.event.EventLogger;
import com.talvavia.snake.helper.media.RefreshThrottle;
import com.talvavia.snake.lib.error.ErrorReporter;
import com.talvavia.snake.lib.util.screen.NetworkUtil;
import com.talvavia.snake.module.home.main.logic.OnlineBetaManager;

import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public abstract class BaseHandler extends AsyncHttpResponseHandler {
    /**
     * Wall-clock millis at request start; it stays 0 unless setStartTime is called, and the logged
     * durations are then the whole epoch time.
     */
    private long startTime;
    public String url;
    /**
     * Read only when a slow success is logged as http_protocal; this class never assigns it.
     */
    public String protocol;

    public long getStartTime() {
        return startTime;
    }

    //失败类型(1:无网络 2:请求失败 3:数据异常)与状态码，子类按需覆写
    public void onProgress(int errorType, int statusCode) {
    }

    public void setStartTime(long starTime) {
        this.startTime = starTime;
    }

    public abstract void handleData(JsonObject data);

    public abstract void handleError(String errorMsg, JsonObject data);

    public void setUrl(String url) {
        this.url = url;
    }



    /**
     * Default success hook ignores responseStr and gives handleData the whole parsed object, code
     * and data included, so subclasses read their payload under "data".
     */
    public void handleResponse(String responseStr, JsonObject data) {
        this.handleData(data);
    }

    /**
     * Returns null instead of throwing when there is no data key; a data value that is not an
     * object still throws from getAsJsonObject.
     */
    protected JsonObject getDataObject(JsonObject data) {
        if (data.has("data")) {
            return data.get("data").getAsJsonObject();
        } else {
            return null;
        }
    }

    public interface ProgressCallback<Result> extends ResultCallback<Result> {
        void onProgress(int progress, int bsize);
    }

    public interface ResultCallback<Result> {
        void onSuccess(Result result, String stringResult);

        void onError(String err);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Stays empty when the body is null or cannot be decoded, so the report then ends with an
        // empty resp.
        String failResp = "";

        try {
            if (responseBody != null) {
                failResp = new String(responseBody, "utf-8");
                Log.i("BaseHandler", "----->" + this.getClass().getName() + " onFailure: " + failResp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        final Throwable finalError = error;
        final String capturedResp = failResp;
        // Reporting and event logging run on the RxJava io scheduler; the handleError call below
        // runs at once and does not wait for them.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(new Runnable() {
            public void run() {
                boolean isNetworkAccessable = NetworkUtil.isNetworkAvailable();
                String msg = "http_error,url:" + BaseHandler.this.url + ",resp:" + capturedResp + ",in:onFailure, isNetworkAccessable : " + isNetworkAccessable;
                Exception error = null;
                if (finalError == null) {
                    error = new Exception(msg);
                } else {
                    error = new Exception(msg, finalError);
                }

                ErrorReporter.report(error);
                long time = System.currentTimeMillis() - BaseHandler.this.getStartTime();
                EventLogger.EventBuilder eventBuilder = (new EventLogger.EventBuilder())
                        .setEventName("http_on_failed")
                        .addParam("url", BaseHandler.this.url)
                        .addParam("isNetworkAccessable", String.valueOf(isNetworkAccessable))
                        .addParam("startTime", (new Date(BaseHandler.this.getStartTime())).toString())
                        .addParam("time", String.valueOf(time))
                        .addParam("https_switch", String.valueOf(OnlineBetaManager.isHttpsEnabled()))
                        .addParam("http_dns_switch", String.valueOf(OnlineBetaManager.isHttpDnsEnabled()))
                        .addParam("serverTime", String.valueOf(ServerTimeSync.currentServerTimeMillis()))
                        .addParam("exception", finalError != null ? finalError.getMessage() : "no Throwable");
                eventBuilder.send();
            }
        });
        // Network availability is checked again here, apart from the background task, to pick the
        // message and the failure type given to onProgress.
        if (NetworkUtil.isNetworkAvailable()) {
            this.handleError("请求失败", null);
            this.onProgress(2, statusCode);
        } else {
            this.handleError("网络未连接", null);
            this.onProgress(1, statusCode);
        }

    }


    @Override
    public void onPreProcessResponse(ResponseHandlerInterface instance, HttpResponse response) {
        super.onPreProcessResponse(instance, response);
        // Time from startTime until the response is pre-processed, logged before the success or
        // failure callbacks run.
        long time = System.currentTimeMillis() - this.getStartTime();
        Log.e("BaseHandler", "net_finish_asynchttp: " + this.url + "  time:" + time);
    }

    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        long start = System.currentTimeMillis();

        try {
            String resultStr = new String(responseBody, "utf-8");
            Log.i("BaseHandler", "----->" + this.getClass().getName() + " onResult: " + resultStr);
            // A body that is not a JSON object throws here and ends in the catch below.
            JsonObject result = (new JsonParser()).parse(resultStr).getAsJsonObject();
            if (result.has("time")) {
                // Passes the server's time together with the local start and receive times.
                ServerTimeSync.calibrate(result.get("time").getAsLong(), this.startTime, System.currentTimeMillis());
            }

            if (result.has("code")) {
                // From here on the body's code replaces the HTTP status, so onProgress reports
                // e.g. 401 rather than the HTTP 200.
                statusCode = result.get("code").getAsInt();
                String msg = "";
                // On 401 a refresh event is posted, then the error goes to the caller as below.
                if (statusCode == 401) {
                    RefreshThrottle.postRefreshEventIfDue();
                }

                if (statusCode == 200) {
                    long endTime = System.currentTimeMillis() - this.getStartTime();
                    // Successes slower than 2000 ms are logged as an event; a start 2500 ms ago
                    // logs time=2500, a start 1500 ms ago logs nothing.
                    if (endTime > 2000L) {
                        (new EventLogger.EventBuilder()).setEventName("http_success_time")
                                .addParam("url", this.url)
                                .addParam("startTime", (new Date(this.getStartTime())).toString())
                                .addParam("https_switch", String.valueOf(OnlineBetaManager.isHttpsEnabled()))
                                .addParam("http_dns_switch", String.valueOf(OnlineBetaManager.isHttpDnsEnabled()))
                                .addParam("http_protocal", String.valueOf(this.protocol))
                                .addParam("serverTime", String.valueOf(ServerTimeSync.currentServerTimeMillis()))
                                .addParam("time", String.valueOf(endTime)).send();
                    }

                    // The return keeps the handleResponse call at the end of the try from running
                    // a second time.
                    this.handleResponse(resultStr, result);
                    return;
                }

                // message wins over result; with neither, the error message is empty.
                if (result.has("message")) {
                    msg = result.get("message").getAsString();
                } else if (result.has("result")) {
                    msg = result.get("result").getAsString();
                }

                this.handleError(msg, result);
                this.onProgress(2, statusCode);
                return;
            }

            // A response with no code field is treated as a success.
            this.handleResponse(resultStr, result);
        } catch (Throwable e) {
            // Any Throwable from parsing or from handleResponse, including a subclass's own
            // parsing and callbacks, is turned into a data error here.
            e.printStackTrace();
            String failResp = "";

            try {
                failResp = new String(responseBody, "utf-8");
                Log.e("BaseHandler", "failure: " + failResp);
            } catch (Throwable e2) {
                e2.printStackTrace();
            }

            ErrorReporter.report(new Exception("http_error,url:" + this.url + ",resp:" + failResp + ",in:onSuccess", e));
            this.handleError("数据异常", null);
            this.onProgress(3, statusCode);
            Log.e("BaseHandler", "onException: ", e);
        }

        long timeCost = System.currentTimeMillis() - start;
    }

}
