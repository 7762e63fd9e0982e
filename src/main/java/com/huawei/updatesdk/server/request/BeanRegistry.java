/*
 * Maps string keys to bean classes and builds a new ProductBean for a requested key by reflection.
 * An unregistered key makes it throw instead.
 */
package com.huawei.updatesdk.server.request;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.server.task.ProductBean;
import com.huawei.updatesdk.service.appmgr.bean.AppInfoBean;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;

import java.util.HashMap;
import java.util.Map;

public class BeanRegistry {

    /**
     * Filled once in the static block below. Lookups need an exact key match.
     */
    private static final Map<String, Class> objInfo = new HashMap<>();

    static {
        objInfo.put(StringDecoder._se_v1("").intern(), AppInfoBean.class);
        objInfo.put(StringDecoder._se_v1("").intern(), UpdateBean.class);
    }

    public static ProductBean create(String className) throws IllegalAccessException, InstantiationException {
        Class clazz = objInfo.get(className);
        if (clazz != null) {
            // Needs an accessible no-argument constructor. The cast throws ClassCastException if a
            // registered class is not a ProductBean.
            return (ProductBean) clazz.newInstance();
        }
        // Reached for any unregistered or null key. The message ends with the requested name.
        throw new InstantiationException(StringDecoder._se_v1("").intern() + className);
    }
}
