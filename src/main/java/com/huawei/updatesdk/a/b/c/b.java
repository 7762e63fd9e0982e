package com.huawei.updatesdk.a.b.c;

import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.support.util.g;
import com.huawei.updatesdk.a.b.c.c.c;
import com.huawei.updatesdk.a.b.c.c.d;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.Executor;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class b extends AsyncTask<c, Void, d>
{
    public c a_4;
    
    private com.huawei.updatesdk.a.b.c.c.a c;
    
    private d b_3 = null;
    
    private com.huawei.updatesdk.a.a.b.b d_3 = null;
    
    private int e = 0;
    
    public b(c request, com.huawei.updatesdk.a.b.c.c.a listener)
    {
        this.a_4 = request;
        this.c = listener;
    }
    
    private d a(String content, d bean)
    {
        try
        {
            bean.fromJson(new JSONObject(content));
            bean.b(0);
            return bean;
        }
        catch (Exception exp)
        {
            com.huawei.updatesdk.a.a.c.a.a.a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), exp);
            return bean;
        }
    }
    
    private void a(d bean, int rtnCode, d.a resultCode, Throwable exception)
    {
        if (bean != null)
        {
            bean.b(rtnCode);
            bean.a(resultCode);
            bean.a(exception.toString());
        }
    }
    
    private void a(d bean, Throwable exception, String destination)
    {
        
        if (exception instanceof ConnectException)
        {
            a(bean, 1, d.a.f, exception);
        }
        else if ((exception instanceof SocketTimeoutException) || (exception instanceof ConnectTimeoutException))
        {
            a(bean, 2, d.a.f, exception);
        }
        else if (exception instanceof IllegalArgumentException)
        {
            a(bean, 5, d.a.d, exception);
        }
        else if (exception instanceof IllegalAccessException)
        {
            a(bean, 1, d.a.g, exception);
        }
        else if (exception instanceof ArrayIndexOutOfBoundsException)
        {
            a(bean, 6, d.a.h, exception);
        }
        else if ((exception instanceof InterruptedException) || (exception instanceof InterruptedIOException))
        {
            a(bean, 0, d.a.a, exception);
            com.huawei.updatesdk.a.a.a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        else if (exception instanceof IOException)
        {
            a(bean, 1, d.a.e, exception);
        }
        else if (bean != null)
        {
            bean.a(exception.toString());
        }
        a(destination, exception);
    }
    
    private void a(String destination, Throwable exception)
    {
        String reason = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern() + exception.getClass().getName()
                + StringDecoder._se_v1("").intern() + destination + StringDecoder._se_v1("").intern() + a_4.b()
                + StringDecoder._se_v1("").intern() + e;
        String logTag = StringDecoder._se_v1("").intern();
        com.huawei.updatesdk.a.a.c.a.a.a.a(logTag, reason, exception);
        String resultTip = StringDecoder._se_v1("").intern();
        com.huawei.updatesdk.a.a.a.a(logTag, resultTip + reason);
    }
    
    private boolean a(String content)
    {
        return TextUtils.isEmpty(content) || (!g.d(content));
    }
    
    private void b(d bean)
    {
        String message = StringDecoder._se_v1("").intern();
        if (isCancelled() || (c == null))
        {
            return;
        }
        if (bean == null)
        {
            String logTag = StringDecoder._se_v1("").intern();
            com.huawei.updatesdk.a.a.c.a.a.a.b(logTag, StringDecoder._se_v1("").intern());
            try
            {
                bean = a.a(a_4.b());
            }
            catch (InstantiationException | IllegalAccessException exp)
            {
                com.huawei.updatesdk.a.a.c.a.a.a.a(logTag, message + a_4.b(), exp);
            }
            
            if (bean == null)
            {
                bean = new d();
                bean.a(d.a.d);
            }
            else
            {
                bean.a(d.a.g);
            }
            bean.b(1);
        }
        c.b(a_4, bean);
    }
    
    private void b(String content)
    {
        boolean isEmpty = TextUtils.isEmpty(content);
        com.huawei.updatesdk.a.a.a.a(StringDecoder._se_v1("").intern(),
                isEmpty ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
    }
    
    private boolean c(d bean)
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
            com.huawei.updatesdk.a.a.c.a.a.a.a(logTag, StringDecoder._se_v1("").intern() + e + tip + bean.d());
            return false;
        }
        com.huawei.updatesdk.a.a.c.a.a.a.a(logTag, StringDecoder._se_v1("").intern() + e + tip + bean.d());
        return true;
    }
    
    private String d()
    {
        String tempClientId = com.huawei.updatesdk.b.g.a.a();
        if (TextUtils.isEmpty(tempClientId))
        {
            tempClientId = StringDecoder._se_v1("").intern();
        }
        return tempClientId;
    }
    
    private void e()
    {
        b(b_3);
    }
    
    public d a()
    {
        String urlPrefix = StringDecoder._se_v1("").intern();
        String destinationPrefix = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        String destination = null;
        d result = null;
        try
        {
            result = a.a(a_4.b());
            if (com.huawei.updatesdk.a.a.d.i.a.d(com.huawei.updatesdk.a.b.a.a.c().a()))
            {
                String url = a_4.a();
                destination = a_4.d();
                String sendMsg = StringDecoder._se_v1("").intern() + a_4.b() + destinationPrefix + destination + urlPrefix + url;
                com.huawei.updatesdk.a.a.c.a.a.a.a(logTag, sendMsg);
                com.huawei.updatesdk.a.a.b.b connection = d_3 = new com.huawei.updatesdk.a.a.b.b();
                String content = StringDecoder._se_v1("").intern();
                com.huawei.updatesdk.a.a.b.b.a res = connection.a(destination, url, content, d(), com.huawei.updatesdk.a.b.a.a.c().a());
                String resultContent = res.b();
                result.a(res.a());
                com.huawei.updatesdk.a.a.a.b(logTag, StringDecoder._se_v1("").intern() + result.b());
                // 5xx responses are returned without parsing the body
                if (res.a() / 100 == 5)
                {
                    result.b(0);
                }
                else if (a(resultContent))
                {// validate the response
                    result.b(1);
                    result.a(d.a.c);
                    b(resultContent);
                }
                else
                {
                    result = a(resultContent, result);
                    com.huawei.updatesdk.a.a.c.a.a.a.a(logTag, StringDecoder._se_v1("").intern() + a_4.b() + destinationPrefix + destination + urlPrefix + url
                            + StringDecoder._se_v1("").intern() + result.toJson());
                }
            }
            else
            {
                result.b(3);
                result.a(d.a.b);
            }
        }
        catch (Throwable throwable)
        {
            a(result, throwable, destination);
        }
        if (result == null)
        {
            result = new d();
            result.b(5);
            result.a(d.a.d);
        }
        return result;
    }
    
    @Override
    public d doInBackground(c... params)
    {
        String message = StringDecoder._se_v1("").intern() + a_4.b();
        com.huawei.updatesdk.a.a.c.a.a.a.a(StringDecoder._se_v1("").intern(), message);
        com.huawei.updatesdk.b.g.b.a(this);
        d result = c();
        if (c != null)
        {
            c.a(a_4, result);
        }
        return result;
    }
    
    @Override
    public void onPostExecute(d result)
    {
        String message = StringDecoder._se_v1("").intern() + a_4.b();
        com.huawei.updatesdk.a.a.c.a.a.a.a(StringDecoder._se_v1("").intern(), message);
        com.huawei.updatesdk.b.g.b.a().remove(this);
        e();
    }
    
    public final void a(Executor executor)
    {
        executeOnExecutor(executor, new c[]{a_4});
    }
    
    public void b()
    {
        com.huawei.updatesdk.a.a.b.b connection = d_3;
        if (connection != null)
        {
            connection.a();
            d_3 = null;
        }
    }
    
    public final d c()
    {
        d result = null;
        do
        {
            if ((e > 0) && (result != null))
            {
                String message = StringDecoder._se_v1("").intern() + result.d()
                        + StringDecoder._se_v1("").intern() + e;
                com.huawei.updatesdk.a.a.c.a.a.a.a(StringDecoder._se_v1("").intern(), message);
            }
            result = a();
        }
        while (c(result));
        // no more retries; keep the result for onPostExecute
        b_3 = result;
        
        return b_3;
    }
}
