/*
 * Resolves one info string and keeps it in a static field shared by every ServiceInfoLoader. A URL
 * passed to onUrlResolved is stored directly. onUrlListReceived first builds a value through
 * ServiceVerifyKit, using the SDK context, an intent, representative signatures and the device's
 * signing algorithms. If that yields nothing, it sends an update request to the default server URL
 * and takes the info from the returned app info. getCacheKey exposes whatever has been cached.
 */
package com.huawei.updatesdk.grs;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.updatesdk.framework.base.context.SdkContext;
import com.huawei.updatesdk.framework.base.server.task.ProductBean;
import com.huawei.updatesdk.framework.core.request.server.ServerConfig;
import com.huawei.updatesdk.log.UpdateLog;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateRequestBean;
import com.huawei.updatesdk.support.device.DeviceInfo;
import com.huawei.updatesdk.support.device.DeviceInfoProvider;
import com.huawei.updatesdk.util.FormatUtils;
import com.huawei.updatesdk.util.ResourceUtils;
import com.huawei.updatesdk.support.util.SignUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoLoader extends ServerUrlProvider {
    /**
     * Static, so a value set through one instance is seen by all of them; null or empty counts as
     * not yet resolved.
     */
    private static String cachedInfo;

    // Resolves the value through ServiceVerifyKit; returns null on any failure.
    private String buildVerifyInfo(List<String> signList) {
        String tag = StringDecoder.decode("").intern();
        String representative = null;
        try {
            Context application = SdkContext.getInstance().getContext();
            ServiceVerifyKit.Builder serviceVerifyKitBuilder = new ServiceVerifyKit.Builder();
            Intent intent = new Intent(StringDecoder.decode("").intern());
            serviceVerifyKitBuilder.c(application).e(intent, ServiceVerifyKit.Builder.ComponentType.ACTIVITY);
            // Signatures are added only when the list has exactly one entry; an empty list or a
            // longer one leaves the builder without them.
            if (!FormatUtils.isListEmpty(signList) && signList.size() < 2) {
                List<String> representativeSignList = new ArrayList<>();
                for (String sign : signList) {
                    String representativeSign = SignUtils.getRepresentativeSign(application, sign);
                    // Signs with no representative form are dropped, and if none remain the
                    // builder gets no signature list.
                    if (!TextUtils.isEmpty(representativeSign)) {
                        representativeSignList.add(representativeSign);
                    }
                }
                if (!FormatUtils.isListEmpty(representativeSignList)) {
                    serviceVerifyKitBuilder.d(representativeSignList);
                }
            }
            DeviceInfo device = DeviceInfoProvider.getDeviceInfo();
            // Each algorithm the device reports is registered together with the device type.
            for (String algorithm : device.getSignAlgorithms()) {
                serviceVerifyKitBuilder.a(device.getType(), algorithm);
            }
            representative = serviceVerifyKitBuilder.b();
            UpdateLog.logInfo(tag, StringDecoder.decode("").intern() + representative);
        } catch (Throwable e) {
            UpdateLog.logWarn(tag, StringDecoder.decode("").intern() + e.toString());
        }
        return representative;
    }

    // Falls back to asking the server when the local lookup gave nothing.
    private void loadAppInfo() {
        // The server URL is set globally on ServerConfig from a string resource before the request
        // task is built.
        ServerConfig.setServerUrl(getDefaultUrl(SdkContext.getInstance().getContext()));
        UpdateRequestBean req = new UpdateRequestBean(null);
        ProductBean productBean = new com.huawei.updatesdk.a.b.c.ServerRequestTask(req, null).c();
        // cachedInfo changes only on a successful response that carries app info; otherwise the
        // whole bean is logged and the value stays as it was.
        if (productBean.isSuccessful()) {
            UpdateBean updateBean = (UpdateBean) productBean;
            AppInfoBean appInfoBean = updateBean.getAppInfo();
            String tag = StringDecoder.decode("").intern();
            String info;
            if (appInfoBean != null) {
                cachedInfo = updateBean.getAppInfo().getInfo();
                info = StringDecoder.decode("").intern() + cachedInfo;
            } else {
                info = StringDecoder.decode("").intern() + updateBean.toString();
            }
            UpdateLog.logInfo(tag, info);
        }
    }

    @Override
    public String getServiceName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getDefaultUrl(Context context) {
        return ResourceUtils.getStringByName(context, StringDecoder.decode("").intern());
    }

    @Override
    public void onUrlResolved(String urlInfo) {
        String info = StringDecoder.decode("").intern() + urlInfo;
        UpdateLog.logInfo(StringDecoder.decode("").intern(), info);
        // Overwrites any existing value, unlike onUrlListReceived, which keeps one that is already
        // set.
        cachedInfo = urlInfo;
    }

    @Override
    public void onUrlListReceived(List<String> urlList) {
        // Once a value is cached, later lists are ignored, so the kit and server lookups run only
        // while nothing is cached.
        if (!TextUtils.isEmpty(cachedInfo)) {
            return;
        }
        cachedInfo = buildVerifyInfo(urlList);
        // The server request is made only when the kit produced nothing; the final value, which
        // may still be null, is logged either way.
        if (TextUtils.isEmpty(cachedInfo)) {
            loadAppInfo();
        }
        String info = StringDecoder.decode("").intern() + cachedInfo;
        UpdateLog.logInfo(StringDecoder.decode("").intern(), info);
    }

    @Override
    public String getCacheKey() {
        return cachedInfo;
    }
}
