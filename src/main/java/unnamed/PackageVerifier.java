/*
 * Finds installed apps whose components answer a configured action or intent, keeps those whose
 * signing certificate checks out, and returns a scored VerifyResult for each. queryVerifiedApps is
 * the entry point: it resolves components through PackageManager, sets the manufacturer string and
 * hands the list to verifyAll. verifyAll hashes each package's first signature and passes the
 * digest to buildResult. A package is accepted either through a signature carried in its meta-data
 * (checkSignature, then verifyCertificate) or through the allowedSignatures table, and then scored
 * for list membership, meta-data matches and version. configure must run before queryVerifiedApps
 * because every step reads the fields it sets, and buildResult stores per-package values in shared
 * fields, so one instance should verify one package at a time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackageVerifier {
    public String action;
    public Context context;
    public String signerName;
    public String certHash;
    public String metaKeyId;
    public String metaKeySign;
    /**
     * Maps a package name to the hex certificate digests accepted for it when its meta-data
     * carries neither signature key.
     */
    public Map<String, String[]> allowedSignatures = new HashMap<>();
    /**
     * Base priority per package, used in place of the resolver priority for packages accepted
     * through allowedSignatures.
     */
    public Map<String, Integer> packagePriorities = new HashMap<>();
    public int flags;
    public List<String> packageNames = new ArrayList<>();
    /**
     * Expected meta-data entries, each read with a() as the key and b() as the value; how matches
     * are scored depends on checkMode.
     */
    public List<ServiceVerifyKit.b> metaDataChecks = new ArrayList<>();
    /**
     * 1 requires every entry to match and yields 1 or 0; 2 counts the matching entries; any other
     * value only logs once per entry and yields 0.
     */
    public int checkMode = 0;
    public String vendorKey;
    public String vendorClassName;
    public String manufacturer;
    public ServiceVerifyKit.Builder.ComponentType componentType;
    public Intent intent;
    /**
     * These four fields are scratch values that buildResult resets and refills for each package
     * before building its result.
     */
    public int priority = 0;
    public int allowFlag = 0;
    public int inList = 0;
    public int checkResult = 0;

    public PackageVerifier(Context context) {
        this.context = context;
    }

    /**
     * Looks up, by reflection, a static method taking one String on a class named by a decoded
     * constant, and returns what it gives for the argument. Any failure, including a missing
     * class, is logged and gives the empty string, which then becomes the manufacturer.
     */
    public static String invokeStaticLookup(String vendorKeyRaw) {
        String TAG = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        try {
            Class<?> reflectionClass = Class.forName(className);
            String methodName = StringDecoder._se_v1("").intern();
            Method reflectionMethod = reflectionClass.getMethod(methodName, String.class);
            return (String) reflectionMethod.invoke(null, vendorKeyRaw);
        } catch (ClassNotFoundException ex) {
            VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
            return "";
        }
    }

    /**
     * Adds the int stored under a decoded meta-data key to priority, or 1000 when the key is
     * absent or reading it throws. Example: priority 5 with a stored 3 gives 8, and priority 5
     * without the key gives 1005.
     */
    public final int readVersion(Bundle meta, int priority) {
        String metaKeyVersion = StringDecoder._se_v1("").intern();
        try {
            if (meta.containsKey(metaKeyVersion)) {
                priority += meta.getInt(metaKeyVersion);
            } else {
                priority += 1000;
            }
        } catch (Exception ex) {
            VerificationLogger.instance.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + meta.getString(metaKeyVersion) + StringDecoder._se_v1("").intern());
            priority += 1000;
        }
        return priority;
    }

    /**
     * In mode 1 the first entry that is missing or differs returns 0 at once, so 1 comes back only
     * when every entry matches. In mode 2 each match adds one, so two matches out of three entries
     * give 2. An empty list gives 0 in every mode. Values are compared through toString, so a
     * stored int 5 matches the text "5".
     */
    public final int checkMetaData(Bundle meta, int checkMode, List<ServiceVerifyKit.b> metaList) {
        int checkResult = 0;
        for (ServiceVerifyKit.b metaData : metaList) {
            if (checkMode == 1) {
                if (meta.containsKey(metaData.a())) {
                    String value = meta.get(metaData.a()).toString();
                    if (value.equals(metaData.b())) {
                        checkResult = 1;
                        continue;
                    }
                }
                return 0;
            } else if (checkMode == 2) {
                if (meta.containsKey(metaData.a())) {
                    String value = meta.get(metaData.a()).toString();
                    if (value.equals(metaData.b())) {
                        checkResult += 1;
                    }
                }
            } else {
                VerificationLogger.instance.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return checkResult;
    }

    /**
     * Returns 1 when the vendor entry equals the manufacturer ignoring case, -1 when the entry
     * exists but differs, and 0 when the bundle lacks the key.
     */
    public final int matchMetaString(Bundle meta, String manufacturer) {
        if (meta.containsKey(vendorKey)) {
            String vendor = String.valueOf(meta.get(vendorKey));
            if (vendor.equalsIgnoreCase(manufacturer)) {
                return 1;
            } else return -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns 1 when the name occurs anywhere in the list and 0 otherwise; the loop visits every
     * entry, so duplicates change nothing.
     */
    public final int containsName(String packageName, List<String> packageNames) {
        int inList = 0;
        for (String compareName : packageNames) {
            if (compareName.equals(packageName)) {
                inList = 1;
            }
        }
        return inList;
    }

    /**
     * A null return rejects the package. The presence of either signature key sends it through
     * checkSignature, which needs both keys, so a bundle holding only one of them is rejected
     * rather than checked against allowedSignatures.
     */
    public final VerifyResult buildResult(PackageInfo info, String certHash, String packageName, int priority) {
        String tag = StringDecoder._se_v1("").intern();
        Bundle metaData = info.applicationInfo.metaData;
        if (metaData != null) {
            // Clears the values of the previously verified package so they don't leak into this
            // result.
            allowFlag = 0; inList = 0; checkResult = 0;
            int upSdFlag = matchMetaString(metaData, manufacturer);
            if (metaData.containsKey(metaKeyId) || metaData.containsKey(metaKeySign)) {
                if (checkSignature(metaData, packageName, certHash)) {
                    // Packages that pass through meta-data signatures keep the resolver priority
                    // passed in.
                    this.priority = priority;
                } else {
                    VerificationLogger.instance.log(tag, StringDecoder._se_v1("").intern() + packageName);
                    return null;
                }
            } else {
                //没有配置参数，采用allowedSignatures对应签名
                if (isAllowedSignature(packageName, certHash)) {
                    allowFlag = 1;
                    // Packages approved by the table take their base priority from
                    // packagePriorities instead of the resolver.
                    this.priority = packagePriorities.get(packageName);
                } else {
                    VerificationLogger.instance.log(tag, StringDecoder._se_v1("").intern() + packageName);
                    return null;
                }
            }

            if (!packageNames.isEmpty()) {
                // Left at 0 when no name list is configured.
                inList = containsName(packageName, packageNames);
            }

            if (!metaDataChecks.isEmpty()) {
                checkResult = checkMetaData(metaData, checkMode, metaDataChecks);
            }
            // The version bonus goes on last, on top of whichever base priority was chosen above.
            priority = readVersion(metaData, this.priority);
            return new VerifyResult(packageName, priority, allowFlag, upSdFlag, inList, checkResult);
        } else {
            VerificationLogger.instance.log(tag, StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern());
            return null;
        }
    }

    /**
     * Activities and broadcast receivers carry their application through activityInfo, while
     * services, including the case of no component type, carry it through serviceInfo.
     */
    public final String resolvePackageName(ResolveInfo resolveInfo) {
        String packageName;
        ApplicationInfo applicationInfo;

        if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                || componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            applicationInfo = resolveInfo.activityInfo.applicationInfo;
        } else {
            applicationInfo = resolveInfo.serviceInfo.applicationInfo;
        }
        packageName = applicationInfo.packageName;
        return packageName;
    }

    /**
     * Returns null when nothing resolves, but an empty list when components resolve and none of
     * them pass verification.
     */
    public List<VerifyResult> queryVerifiedApps() {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = queryResolveInfos(packageManager);
        // Signatures and meta-data are always needed for verification
        int verify = flags;
        // The widened flags are used only for getPackageInfo in verifyAll; the resolve query keeps
        // the configured flags unchanged.
        if ((verify & PackageManager.GET_SIGNATURES) == 0) {
            verify |= PackageManager.GET_SIGNATURES;
        }
        if ((verify & PackageManager.GET_META_DATA) == 0) {
            verify |= PackageManager.GET_META_DATA;
        }
        if (resolveInfoList.size() == 0) {
            return null;
        }
        // manufacturer has to be set before verifyAll runs, because buildResult compares the
        // vendor meta-data against it.
        if (TextUtils.isEmpty(vendorClassName)) {
            manufacturer = Build.MANUFACTURER;
        } else {
            manufacturer = invokeStaticLookup(vendorClassName);
        }
        return verifyAll(resolveInfoList, packageManager, verify);
    }

    /**
     * With no component type, a new Intent is built from action; otherwise the configured intent
     * is used, and any type other than activity or broadcast is queried as a service.
     */
    public final List<ResolveInfo> queryResolveInfos(PackageManager packageManager) {
        if (componentType == null) {
            Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentServices(intent, flags);
            return resolveInfoList;
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(this.intent, flags);
            return resolveInfoList;
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            List<ResolveInfo> resolveInfoList = packageManager.queryBroadcastReceivers(this.intent, flags);
            return resolveInfoList;
        } else {
            return packageManager.queryIntentServices(this.intent, flags);
        }
    }

    /**
     * Each package is skipped, with a log line, when it can't be found, has no application info,
     * has no signature, has an empty first signature, or the digest algorithm is unavailable.
     * Results keep the order of resolveInfoList.
     */
    public final List<VerifyResult> verifyAll(List<ResolveInfo> resolveInfoList, PackageManager packageManager, int verify) {
        String tag = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        List<VerifyResult> resultList = new ArrayList<>();
        for (ResolveInfo resolveInfo : resolveInfoList) {
            String packageName = resolvePackageName(resolveInfo);
            PackageInfo packageInfo;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, verify);
            } catch (PackageManager.NameNotFoundException e) {
                VerificationLogger.instance.log(tag, prefix + packageName + StringDecoder._se_v1("").intern());
                continue;
            }
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            if (applicationInfo == null) {
                VerificationLogger.instance.log(tag, prefix + packageName + StringDecoder._se_v1("").intern());
                continue;
            }
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature is hashed, so a package with several signers is judged
                // by the first one alone.
                byte[] signatureBytes = signatures[0].toByteArray();
                if (signatureBytes.length == 0) {
                    VerificationLogger.instance.log(tag, prefix + packageName + StringDecoder._se_v1("").intern());
                    continue;
                }
                byte[] digest;
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                    digest = messageDigest.digest(signatureBytes);
                } catch (NoSuchAlgorithmException e) {
                    VerificationLogger.instance.log(tag, prefix + packageName + StringDecoder._se_v1("").intern());
                    continue;
                }
                // This hex digest is both the key looked up in allowedSignatures and the tail of
                // the text checked by checkSignature.
                String certHash = DigestUtils.toHex(digest, true);
                VerifyResult verifyResult = buildResult(packageInfo, certHash, packageName, resolveInfo.priority);
                if (verifyResult == null) {
                    continue;
                }
                resultList.add(verifyResult);
            } else {
                VerificationLogger.instance.log(tag, prefix + packageName + StringDecoder._se_v1("").intern());
                continue;
            }
        }
        return resultList;
    }

    /**
     * metaKey is stored in vendorKey, the meta-data key for the vendor check, and vendorKey is
     * stored in vendorClassName, the class for the reflective lookup. The maps and lists are kept
     * by reference, so later changes by the caller are seen here.
     */
    public void configure(String action, String signerName, String certHash, String metaKeyId, String metaKeySign,
                          Map<String, String[]> allowedSignatures, Map<String, Integer> packagePriorities, int flags, List<String> packageNames, List<ServiceVerifyKit.b> metaDataChecks, int checkMode,
                          String metaKey, String vendorKey, Intent intent, ServiceVerifyKit.Builder.ComponentType componentType) {
        this.action = action;
        this.signerName = signerName;
        this.certHash = certHash;
        this.metaKeyId = metaKeyId;
        this.metaKeySign = metaKeySign;
        this.allowedSignatures = allowedSignatures;
        this.packagePriorities = packagePriorities;
        this.flags = flags;
        this.packageNames = packageNames;
        this.metaDataChecks = metaDataChecks;
        this.checkMode = checkMode;
        this.vendorKey = metaKey;
        this.vendorClassName = vendorKey;
        this.intent = intent;
        this.componentType = componentType;
    }

    /**
     * Needs both keys in the bundle. The signed text is the package name, a decoded separator,
     * then the hex digest. The key id value is passed as signStr and the sign value as certStr.
     */
    public final boolean checkSignature(Bundle meta, String packageName, String certHash) {
        String TAG = StringDecoder._se_v1("").intern();
        if (meta.containsKey(metaKeyId) && meta.containsKey(metaKeySign)) {
            String keyId = meta.getString(metaKeyId);
            String metaSign = meta.getString(metaKeySign);
            String signTarget = packageName + StringDecoder._se_v1("").intern() + certHash;
            if (verifyCertificate(signTarget, keyId, metaSign)) {
                return true;
            }
            VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
        } else {
            VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern());
        }
        return false;
    }

    /**
     * Uses an exact, case-sensitive comparison against each accepted digest; an unknown package or
     * a null digest array gives false.
     */
    public final boolean isAllowedSignature(String packageName, String certHash) {
        if (allowedSignatures.containsKey(packageName)) {
            String[] digestLevels = allowedSignatures.get(packageName);
            if (digestLevels != null) {
                for (String digestLevel : digestLevels) {
                    if (certHash.equals(digestLevel)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Runs its checks in a fixed order. Both strings must be non-empty, and certStr must parse
     * into at least one certificate. The parsed chain must match the signers from
     * CertUtils.getSigners for this context. The first certificate must pass the signerName and
     * certHash checks. Only then is the signature over data verified. Each failing step logs and
     * returns false.
     */
    public final boolean verifyCertificate(String data, String signStr, String certStr) {
        String TAG = StringDecoder._se_v1("").intern();
        if (!TextUtils.isEmpty(signStr) && !TextUtils.isEmpty(certStr)) {
            List<X509Certificate> x509List = CertUtils.parseCertificates(certStr);
            if (x509List.size() == 0) {
                VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
                return false;
            }
            if (!CertUtils.signersMatch(CertUtils.getSigners(context), x509List)) {
                VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
                return false;
            } else {
                X509Certificate x509 = x509List.get(0);
                if (!CertUtils.checkSignerName(x509, signerName)) {
                    VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
                    return false;
                } else if (!CertUtils.checkCertHash(x509, certHash)) {
                    VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
                    return false;
                } else {
                    byte[] dataBytes = null;
                    try {
                        dataBytes = data.getBytes(StringDecoder._se_v1("").intern());
                    } catch (UnsupportedEncodingException e) {
                        VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern(), e);
                    }
                    // signStr is decoded into raw bytes here and checked against the data bytes
                    // with the first certificate's key.
                    byte[] signBytes = SignatureDecoder.decode(signStr);
                    if (CertUtils.verifySignature(x509, dataBytes, signBytes)) {
                        return true;
                    } else {
                        VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
                        return false;
                    }
                }
            }
        } else {
            VerificationLogger.instance.log(TAG, StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
