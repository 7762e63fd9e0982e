package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ServiceVerifyKit {
    public static class Builder {
        public enum ComponentType {
            ACTIVITY
        }

        private Context context;
        private Intent intent;
        private List<String> signs = new ArrayList<>();

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        public Builder e(Intent intent, ComponentType type) {
            this.intent = intent;
            return this;
        }

        public Builder d(List<String> signs) {
            this.signs = signs;
            return this;
        }

        public Builder a(String deviceType, String algorithm) {
            return this;
        }

        // The package of the first activity that answers the intent, null when none does.
        public String b() {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> found = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : found) {
                if (info.activityInfo != null) {
                    return info.activityInfo.packageName;
                }
            }
            return null;
        }
    }
}
