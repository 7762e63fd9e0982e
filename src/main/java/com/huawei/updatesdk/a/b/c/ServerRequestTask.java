/*
 * Sends one request described by a RequestConfig as an AsyncTask. doInBackground registers the
 * task with TaskManager and runs c(), which calls a() again for as long as c(ProductBean) grants a
 * retry. It then passes the final bean to the listener's onStart on the worker thread. a() creates
 * the result bean through BeanRegistry, posts through a GzipHttpClient, and fills the bean from
 * the response or, on any Throwable, from the exception mapping. onPostExecute removes the task
 * from TaskManager and hands the kept bean to the listener's onComplete unless the task was
 * cancelled.
 */
package com.huawei.updatesdk.a.b.c;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.updatesdk.cache.GzipHttpClient;
import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.framework.base.server.task.ProductBean;
import com.huawei.updatesdk.framework.base.server.task.TaskListener;
import com.huawei.updatesdk.framework.common.log.impl.writer.HiLogger;
import com.huawei.updatesdk.server.request.BeanRegistry;
import com.huawei.updatesdk.service.bean.RequestConfig;
import com.huawei.updatesdk.support.util.CodecUtils;
import com.huawei.updatesdk.task.PackageUserAgent;
import com.huawei.updatesdk.task.TaskManager;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class ServerRequestTask extends AsyncTask<RequestConfig, Void, ProductBean>
{
    public RequestConfig requestConfig;
    
    /**
     * May be null, in which case neither onStart nor onComplete is called.
     */
    private TaskListener c;
    
    /**
     * Written by c() when the retries end and read by onPostExecute through e().
     */
    private ProductBean resultBean = null;
    
    /**
     * The client of the request now running: a() sets it before posting, and b() disconnects and
     * clears it.
     */
    private GzipHttpClient httpClient = null;
    
    /**
     * Counts the retries granted so far. It is never reset, so the limit of three retries spans
     * the whole life of the task.
     */
    private int e = 0;
    
    public ServerRequestTask(RequestConfig request, TaskListener listener)
    {
        this.requestConfig = request;
        this.c = listener;
    }
    
    /**
     * Sets b(0) only when the JSON parses. On a parse failure the error is logged and the bean
     * keeps the values a() had already set.
     */
    private ProductBean a(String content, ProductBean bean)
    {
        try
        {
            bean.fromJson(new JSONObject(content));
            bean.b(0);
            return bean;
        }
        catch (Exception exp)
        {
            HiLogger.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), exp);
            return bean;
        }
    }
    
    private void a(ProductBean bean, int rtnCode, ProductBean.ErrorCause resultCode, Throwable exception)
    {
        // The bean is null when BeanRegistry.create threw, and then nothing is recorded.
        if (bean != null)
        {
            bean.b(rtnCode);
            bean.a(resultCode);
            bean.a(exception.toString());
        }
    }
    
    private void a(ProductBean bean, Throwable exception, String destination)
    {
        
        // ConnectException is an IOException, so it must be tested before the IOException branch
        // to get cause f rather than e.
        if (exception instanceof ConnectException)
        {
            a(bean, 1, ProductBean.ErrorCause.f, exception);
        }
        else if ((exception instanceof SocketTimeoutException) || (exception instanceof ConnectTimeoutException))
        {
            // SocketTimeoutException and ConnectTimeoutException both extend
            // InterruptedIOException, so this branch must stay ahead of the interrupt branch or
            // timeouts would get code 0 instead of 2.
            a(bean, 2, ProductBean.ErrorCause.f, exception);
        }
        else if (exception instanceof IllegalArgumentException)
        {
            a(bean, 5, ProductBean.ErrorCause.d, exception);
        }
        else if (exception instanceof IllegalAccessException)
        {
            a(bean, 1, ProductBean.ErrorCause.g, exception);
        }
        else if (exception instanceof ArrayIndexOutOfBoundsException)
        {
            a(bean, 6, ProductBean.ErrorCause.h, exception);
        }
        else if ((exception instanceof InterruptedException) || (exception instanceof InterruptedIOException))
        {
            a(bean, 0, ProductBean.ErrorCause.a, exception);
            HiLogger.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        else if (exception instanceof IOException)
        {
            // Reached only by IOExceptions that no branch above matched.
            a(bean, 1, ProductBean.ErrorCause.e, exception);
        }
        else if (bean != null)
        {
            // Any other Throwable records only its text: the code and cause the bean already had
            // are kept.
            bean.a(exception.toString());
        }
        // Runs for every exception. destination is still null if the failure came before a() read
        // it from the config.
        a(destination, exception);
    }
    
    /**
     * Builds one message from the exception class name, the destination, requestConfig.b() and the
     * retry count. It logs that message with the stack trace, then again at info level.
     */
    private void a(String destination, Throwable exception)
    {
        String reason = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + exception.getClass().getName()
                + StringDecoder._se_v1("").intern() + destination + StringDecoder._se_v1("").intern() + requestConfig.b()
                + StringDecoder._se_v1("").intern() + e;
        String logTag = StringDecoder._se_v1("").intern();
        HiLogger.logError(logTag, reason, exception);
        String resultTip = StringDecoder._se_v1("").intern();
        HiLogger.info(logTag, resultTip + reason);
    }
    
    private boolean a(String content)
    {
        // Returns true when the content is invalid: empty, or rejected by CodecUtils.isEnclosed.
        return TextUtils.isEmpty(content) || (!CodecUtils.isEnclosed(content));
    }
    
    /**
     * Delivers the outcome to the listener. A null bean is replaced by a fresh one from the
     * registry with cause g; if that cannot be created, a plain ProductBean with cause d is used.
     * Both replacements get b(1).
     */
    private void b(ProductBean bean)
    {
        String message = StringDecoder._se_v1("").intern();
        if (isCancelled() || (c == null))
        {
            return;
        }
        if (bean == null)
        {
            String logTag = StringDecoder._se_v1("").intern();
            HiLogger.error(logTag, StringDecoder._se_v1("").intern());
            try
            {
                bean = BeanRegistry.create(requestConfig.b());
            }
            catch (InstantiationException | IllegalAccessException exp)
            {
                HiLogger.logError(logTag, message + requestConfig.b(), exp);
            }
            
            if (bean == null)
            {
                bean = new ProductBean();
                bean.a(ProductBean.ErrorCause.d);
            }
            else
            {
                bean.a(ProductBean.ErrorCause.g);
            }
            bean.b(1);
        }
        c.onComplete(requestConfig, bean);
    }
    
    private void b(String content)
    {
        // Logs only whether the rejected content was empty.
        boolean isEmpty = TextUtils.isEmpty(content);
        HiLogger.info(StringDecoder._se_v1("").intern(),
                isEmpty ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
    }
    
    /**
     * Decides whether to retry: only when bean.d() is 1 or 2 and the task is not cancelled. e is
     * post-incremented, so the calls see 0, 1 and 2 and return true, then see 3 and stop. That
     * gives at most four attempts in all.
     */
    private boolean c(ProductBean bean)
    {
        if (isCancelled())
        {
            return false;
        }
        
        boolean shouldRetry = (bean.d() == 1) || (bean.d() == 2);
        if (!shouldRetry)
        {
            return false;
        }
        int previousCount = e++;
        String logTag = StringDecoder._se_v1("").intern();
        String tip = StringDecoder._se_v1("").intern();
        if (previousCount >= 3)
        {
            HiLogger.info(logTag, StringDecoder._se_v1("").intern() + e + tip + bean.d());
            return false;
        }
        HiLogger.info(logTag, StringDecoder._se_v1("").intern() + e + tip + bean.d());
        return true;
    }
    
    /**
     * Falls back to a fixed string when PackageUserAgent returns an empty user agent.
     */
    private String d()
    {
        String tempClientId = PackageUserAgent.getUserAgent();
        if (TextUtils.isEmpty(tempClientId))
        {
            tempClientId = StringDecoder._se_v1("").intern();
        }
        return tempClientId;
    }
    
    /**
     * Called from onPostExecute, so delivery happens on the thread that runs onPostExecute.
     */
    private void e()
    {
        b(resultBean);
    }
    
    /**
     * Makes one attempt and never returns null. It is the only place that sends the request.
     */
    public ProductBean a()
    {
        String urlPrefix = StringDecoder._se_v1("").intern();
        String destinationPrefix = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        String destination = null;
        ProductBean result = null;
        try
        {
            result = BeanRegistry.create(requestConfig.b());
            if (NetworkUtil.isNetworkAvailable(SdkContext.getInstance().getContext()))
            {
                String url = requestConfig.a();
                destination = requestConfig.d();
                String sendMsg = StringDecoder._se_v1("").intern() + requestConfig.b() + destinationPrefix + destination + urlPrefix + url;
                HiLogger.info(logTag, sendMsg);
                // The client is stored in the field before post, so b() called from another thread
                // can disconnect a request that is still running.
                GzipHttpClient connection = httpClient = new GzipHttpClient();
                String content = StringDecoder._se_v1("").intern();
                GzipHttpClient.Response2 res = connection.post(destination, url, content, d(), SdkContext.getInstance().getContext());
                String resultContent = res.getContent();
                // The response code is recorded before any branch, so even a 5xx result carries
                // it.
                result.a(res.getResponseCode());
                HiLogger.info(logTag, StringDecoder._se_v1("").intern() + result.b());
                // 5xx responses are returned without parsing the body
                if (res.getResponseCode() / 100 == 5)
                {
                    // Integer division groups 500 to 599: 503 / 100 is 5, while 499 / 100 is 4 and
                    // goes on to content validation.
                    result.b(0);
                }
                else if (a(resultContent))
                {// validate the response
                    // Invalid content is marked with b(1) and cause c and is not parsed.
                    result.b(1);
                    result.a(ProductBean.ErrorCause.c);
                    b(resultContent);
                }
                else
                {
                    // Only content that passed validation is parsed into the bean.
                    result = a(resultContent, result);
                    HiLogger.info(logTag, StringDecoder._se_v1("").intern() + requestConfig.b() + destinationPrefix + destination + urlPrefix + url
                            + StringDecoder._se_v1("").intern() + result.toJson());
                }
            }
            else
            {
                // Without a network nothing is sent: the bean gets b(3) and cause b.
                result.b(3);
                result.a(ProductBean.ErrorCause.b);
            }
        }
        catch (Throwable throwable)
        {
            // If BeanRegistry.create threw, result is still null here, so the mapping only logs.
            a(result, throwable, destination);
        }
        if (result == null)
        {
            // Fallback for a failed bean creation: b(5) and cause d. This keeps the result
            // non-null, which c(ProductBean) needs when it calls bean.d().
            result = new ProductBean();
            result.b(5);
            result.a(ProductBean.ErrorCause.d);
        }
        return result;
    }
    
    @Override
    public ProductBean doInBackground(RequestConfig... params)
    {
        // The varargs params are ignored: everything comes from the requestConfig field.
        String message = StringDecoder._se_v1("").intern() + requestConfig.b();
        HiLogger.info(StringDecoder._se_v1("").intern(), message);
        // Registered here, on the worker thread, and removed again in onPostExecute.
        TaskManager.addTask(this);
        ProductBean result = c();
        if (c != null)
        {
            // onStart receives the bean left after all retries, not the first attempt.
            c.onStart(requestConfig, result);
        }
        return result;
    }
    
    @Override
    public void onPostExecute(ProductBean result)
    {
        // onPostExecute ignores its argument and delivers resultBean, which is the same object c()
        // returned.
        String message = StringDecoder._se_v1("").intern() + requestConfig.b();
        HiLogger.info(StringDecoder._se_v1("").intern(), message);
        TaskManager.getTasks().remove(this);
        e();
    }
    
    public final void a(Executor executor)
    {
        // The config is passed as the task parameter, but doInBackground reads the field instead.
        executeOnExecutor(executor, new RequestConfig[]{requestConfig});
    }
    
    /**
     * Aborts the running request by disconnecting the client that a() stored, then clears the
     * field.
     */
    public void b()
    {
        GzipHttpClient connection = httpClient;
        if (connection != null)
        {
            connection.disconnect();
            httpClient = null;
        }
    }
    
    public final ProductBean c()
    {
        // result starts null, so the retry log is skipped on the first pass.
        ProductBean result = null;
        do
        {
            // Logs the previous bean.d() and the retry count before each retry.
            if ((e > 0) && (result != null))
            {
                String message = StringDecoder._se_v1("").intern() + result.d()
                        + StringDecoder._se_v1("").intern() + e;
                HiLogger.info(StringDecoder._se_v1("").intern(), message);
            }
            result = a();
        }
        while (c(result));
        // no more retries; keep the result for onPostExecute
        resultBean = result;
        
        return resultBean;
    }
}
