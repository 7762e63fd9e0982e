package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PackageVerifier;
import unnamed.VerifyResult;

/** Finds the trusted app that serves an intent: PackageVerifier checks the candidates, the best one is named. */
public class ServiceVerifyKit {

    /** A meta-data entry a candidate app should carry: a() is the key, b() the value. */
    public static class b {
        public final String key;
        public final String value;

        public b(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String a() {
            return key;
        }

        public String b() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, SERVICE, BROADCAST
        }

        // the kit's own verification settings (signer name, certificate hash, meta-data keys)
        public String signerName = "";
        public String certHash = "";
        public String metaKeyId = "";
        public String metaKeySign = "";
        public Map<String, String[]> allowedSignatures = new HashMap<>();
        public Map<String, Integer> packagePriorities = new HashMap<>();
        public Context context;
        public Intent intent;
        public ComponentType componentType;
        public List<String> packageNames = new ArrayList<>();
        public List<b> metaDataChecks = new ArrayList<>();

        /** Adds a meta-data check. */
        public Builder a(String key, String value) {
            metaDataChecks.add(new b(key, value));
            return this;
        }

        /** Verifies the candidates and returns the package name of the best one, or null. */
        public String b() {
            PackageVerifier verifier = new PackageVerifier(context);
            verifier.configure(intent == null ? null : intent.getAction(), signerName, certHash, metaKeyId, metaKeySign,
                    allowedSignatures, packagePriorities, 0, packageNames, metaDataChecks, 2, null, null, intent,
                    componentType);
            List<VerifyResult> results = verifier.queryVerifiedApps();
            if (results == null) {
                return null;
            }
            VerifyResult best = null;
            for (VerifyResult result : results) {
                if (best == null || isBetter(result, best)) {
                    best = result;
                }
            }
            return best == null ? null : best.packageName;
        }

        /** Ranks by: in the preferred list, meta-data matches, maker match, allowed signature, priority. */
        public static boolean isBetter(VerifyResult result, VerifyResult other) {
            int[] left = {result.inList, result.checkResult, result.upSdFlag, result.allowFlag, result.priority};
            int[] right = {other.inList, other.checkResult, other.upSdFlag, other.allowFlag, other.priority};
            for (int i = 0; i < left.length; i++) {
                if (left[i] != right[i]) {
                    return left[i] > right[i];
                }
            }
            return false;
        }

        public Builder c(Context context) {
            this.context = context;
            return this;
        }

        /** Names the package names to prefer. */
        public Builder d(List<String> packageNames) {
            this.packageNames = packageNames;
            return this;
        }

        public Builder e(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }
    }
}
