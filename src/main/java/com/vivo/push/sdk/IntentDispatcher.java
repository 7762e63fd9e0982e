/*
 * Runs incoming push intents on the handler's thread and decides, per intent, whether to report a
 * numbered status code or hand the intent to an app receiver class. postIntent wraps an intent in
 * a Message and posts it. handleMessage unwraps it and calls dispatchIntent, which may run
 * checkToken and verifySignature, checks a sender extra and app support, and resolves
 * targetClassName through findReceiverClass. A positive code becomes an ExtrasCommand sent through
 * PushManager; zero leads to reflective creation of the receiver class and a call of one of its
 * methods with the application context and the intent. The singleton's token and cached receiver
 * name persist across messages until setToken or resetTargetClass change them.
 */
package com.vivo.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H9dee1a04;

import com.vivo.push.PushManager;
import com.vivo.push.MessageHandler;
import com.vivo.push.command.ExtrasCommand;
import com.vivo.push.crypto.SignatureVerifier;
import com.vivo.push.util.CipherFactory;
import com.vivo.push.util.ContextDelegate;
import com.vivo.push.util.Logger;
import com.vivo.push.util.AppUtils;
import com.vivo.push.util.Base64Utils;
import com.vivo.push.util.ContextUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the inherited context field and sendMessage from MessageHandler; one shared instance
 * comes from getInstance.
 */
public final class IntentDispatcher extends MessageHandler {
    private static IntentDispatcher instance;
    /**
     * Status codes for which dispatchIntent also requires AppUtils.isSupported; only 3 qualifies.
     */
    private static final List<Integer> allowedCodes = Arrays.asList(3);
    /**
     * Cached receiver class name, filled lazily by dispatchIntent and reused by later messages
     * until resetTargetClass clears it.
     */
    private String targetClassName;
    /**
     * When non-empty and containing a fixed marker, dispatchIntent demands passing token and
     * signature checks; it starts empty, so those checks are skipped by default.
     */
    private String token = "";

    private IntentDispatcher() {
    }

    /**
     * Synchronized so concurrent first callers share one instance.
     */
    public static synchronized IntentDispatcher getInstance() {
        if (instance == null) {
            instance = new IntentDispatcher();
        }
        return instance;
    }

    /**
     * Returns the class name of the first broadcast receiver in pkg that answers action, or null
     * when either argument is empty, no PackageManager is available, nothing matches, or the query
     * throws.
     */
    private static String findReceiverClass(Context context, String pkg, String action) {
        if (TextUtils.isEmpty(pkg) || TextUtils.isEmpty(action)) {
            return null;
        }
        Intent i = new Intent(action);
        i.setPackage(pkg);
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            List<ResolveInfo> ris = pm.queryBroadcastReceivers(i, 64);
            if (ris != null && ris.size() > 0) {
                return ris.get(0).activityInfo.name;
            }
        } catch (Exception e) {
            // Query failures are logged and fall through to null instead of propagating.
            Logger.error(H9dee1a04._se_v1("")
                            .intern(),
                    new StringBuilder(H9dee1a04._se_v1("")
                            .intern()).append(e.getMessage())
                            .toString());
        }

        return null;
    }

    /**
     * Accepts the intent unless its token extra is present and either fails decryption or decrypts
     * to something other than a fixed expected value; an absent or empty extra is only logged and
     * still accepted.
     */
    private boolean checkToken(Intent intent) {
        String token = intent.getStringExtra(H9dee1a04._se_v1("")
                .intern());
        String tag = H9dee1a04._se_v1("")
                .intern();
        if (!TextUtils.isEmpty(token)) {
            try {
                // Decryption uses the CipherFactory instance bound to this handler's context; any
                // exception counts as rejection.
                String getToken = CipherFactory.getInstance(this.context)
                        .decrypt(token);
                if (!H9dee1a04._se_v1("")
                        .intern()
                        .equals(getToken)) {
                    Logger.error(tag,
                            H9dee1a04._se_v1("")
                                    .intern() + getToken);
                    return false;
                }
            } catch (Exception e) {
                Logger.error(tag,
                        new StringBuilder(H9dee1a04._se_v1("")
                                .intern()).append(e.getMessage())
                                .toString());
                return false;
            }
        } else {
            Logger.error(tag,
                    H9dee1a04._se_v1("")
                            .intern());
        }
        return true;
    }

    /**
     * Only enforces a check when the signature read for a fixed package name equals a fixed value;
     * for any other signature, including null, it returns true at once.
     */
    private boolean verifySignature(Intent intent) {
        String signedName = H9dee1a04._se_v1("")
                .intern();
        String signature = ContextUtil.getSignature(this.context, signedName);
        String tag = H9dee1a04._se_v1("")
                .intern();
        Logger.debug(tag,
                H9dee1a04._se_v1("")
                        .intern()
                        .concat(String.valueOf(signature)));
        if (!TextUtils.equals(signature, H9dee1a04._se_v1("")
                .intern())) {
            return true;
        }
        String signatureString = intent.getStringExtra(H9dee1a04._se_v1("")
                .intern());
        String nonce = intent.getStringExtra(H9dee1a04._se_v1("")
                .intern());
        // Both extras are required; if either is missing or empty the intent is rejected without
        // attempting verification.
        if (!TextUtils.isEmpty(signatureString) && !TextUtils.isEmpty(nonce)) {
            try {
                // Verifies the decoded signature over the bytes of the signed name, with the nonce
                // passed as decoded bytes; a false result or an exception falls through to the
                // final false.
                boolean value = SignatureVerifier.getInstance(this.context)
                        .getVerifier()
                        .verify(signedName.getBytes(H9dee1a04._se_v1("")
                                        .intern()),
                                Base64Utils.toBytes(nonce), Base64.decode(signatureString,
                                        Base64.NO_WRAP));
                if (value) {
                    Logger.debug(tag,
                            H9dee1a04._se_v1("")
                                    .intern());
                    return true;
                }
            } catch (Exception e) {
                Logger.error(tag,
                        new StringBuilder(H9dee1a04._se_v1("")
                                .intern()).append(e.getMessage())
                                .toString());
            }
        } else {
            Logger.error(tag,
                    new StringBuilder(H9dee1a04._se_v1("")
                            .intern()).append(signatureString)
                            .append(H9dee1a04._se_v1("")
                                    .intern())
                            .toString());
            return false;
        }
        Logger.debug(tag,
                H9dee1a04._se_v1("")
                        .intern());
        return false;
    }

    /**
     * Returns 0 to let handleMessage invoke the receiver, or a positive status: 2151 for failed
     * token or signature checks or a wrong sender extra, 2153 when a status-3 intent targets an
     * unsupported app, 2152 when no receiver class is found.
     */
    private int dispatchIntent(Intent intent) {
        String tag = H9dee1a04._se_v1("")
                .intern();
        // Checks run only when the token contains a fixed marker; a null intent cannot pass and
        // yields 2151.
        if (!TextUtils.isEmpty(this.token)) {
            if (this.token.contains(H9dee1a04._se_v1("")
                    .intern())) {
                boolean isValid = false;
                if (intent != null) {
                    isValid = (checkToken(intent) && verifySignature(intent));
                }
                if (!isValid) {
                    Logger.error(tag,
                            H9dee1a04._se_v1("")
                                    .intern());
                    return 2151;
                }
            }
        }

        String targetPackage = this.context.getPackageName();
        try {
            String pkg = intent.getStringExtra(H9dee1a04._se_v1("")
                    .intern());
            // Any sender extra other than one fixed value, including none, yields 2151.
            if (!TextUtils.isEmpty(pkg) && pkg.equals(H9dee1a04._se_v1("")
                    .intern())) {
                String action = intent.getAction();
                int appStatusReturnCode;
                int appStatus;
                // Reads the status from a first key and falls back to a second key only when the
                // first is missing or negative; for example, first absent (-1) and second 3 gives
                // 3, which enters the support check.
                appStatusReturnCode = intent.getIntExtra(H9dee1a04._se_v1("")
                        .intern(), -1);
                if (appStatusReturnCode < 0) {
                    appStatusReturnCode = intent.getIntExtra(H9dee1a04._se_v1("")
                            .intern(), -1);
                }
                // Support is only consulted when the status is in allowedCodes and the context
                // matches its own package.
                if (allowedCodes.contains(appStatusReturnCode)
                        && AppUtils.matchesPackage(this.context, targetPackage)) {
                    appStatus = AppUtils.isSupported(this.context)
                            ? 0
                            : 2153;
                    if (appStatus != 0) {
                        Logger.error(tag,
                                H9dee1a04._se_v1("")
                                        .intern());
                        return appStatus;
                    }
                }
                // Receiver lookup happens once; later calls reuse the cached name, so it persists
                // until resetTargetClass.
                if (TextUtils.isEmpty(this.targetClassName)) {
                    this.targetClassName = findReceiverClass(this.context, targetPackage, action);
                    if (TextUtils.isEmpty(this.targetClassName)) {
                        Logger.debug(tag,
                                new StringBuilder(H9dee1a04._se_v1("")
                                        .intern()).append(action)
                                        .append(H9dee1a04._se_v1("")
                                                .intern())
                                        .append(targetPackage)
                                        .toString());
                        // With no receiver found, the intent is broadcast to this package as a
                        // fallback and 2152 is still reported.
                        intent.setPackage(targetPackage);
                        this.context.sendBroadcast(intent);
                        return 2152;
                    }
                }
            } else {
                Logger.error(tag,
                        H9dee1a04._se_v1("")
                                .intern() + String.valueOf(pkg));
                return 2151;
            }
        } catch (Exception e) {
            // Exceptions are only logged and leave the result at 0.
            Logger.logException(tag,
                    e);
        }
        return 0;
    }

    /**
     * Posts the intent for asynchronous handling; a null intent or missing context is logged and
     * dropped.
     */
    public final void postIntent(Intent intent) {
        if (intent == null || this.context == null) {
            Logger.debug(H9dee1a04._se_v1("")
                            .intern(),
                    new StringBuilder(H9dee1a04._se_v1("")
                            .intern()).append(intent)
                            .append(H9dee1a04._se_v1("")
                                    .intern())
                            .append(this.context)
                            .toString());
            return;
        }
        Message message = Message.obtain();
        message.obj = intent;
        sendMessage(message);
    }

    /**
     * Affects dispatches handled afterwards, including messages already queued, since the token is
     * read at handling time.
     */
    public final void setToken(String token) {
        this.token = token;
    }

    /**
     * Forces the next dispatch to look the receiver class up again.
     */
    public final void resetTargetClass() {
        this.targetClassName = null;
    }

    /**
     * Runs for each posted message and repeats the null checks, since the intent or context may be
     * null here too.
     */
    @Override
    public final void handleMessage(Message message) {
        int dispatchCode;
        String targetPackage;
        Intent intent = (Intent) message.obj;
        String tag = H9dee1a04._se_v1("")
                .intern();
        if (intent == null || this.context == null) {
            Logger.debug(tag,
                    new StringBuilder(H9dee1a04._se_v1("")
                            .intern()).append(intent)
                            .append(H9dee1a04._se_v1("")
                                    .intern())
                            .append(this.context)
                            .toString());
            return;
        }
        targetPackage = this.context.getPackageName();
        dispatchCode = dispatchIntent(intent);
        // Positive codes are reported back instead of delivering the intent.
        if (dispatchCode > 0) {
            ExtrasCommand command = new ExtrasCommand(dispatchCode);
            HashMap<String, String> params = new HashMap<String, String>();
            Bundle extras = intent.getExtras();
            // Default message ID kept when extras are absent or lack the ID key.
            long messageID = 404000044642424832L;
            if (extras != null) {
                messageID = extras.getLong(H9dee1a04._se_v1("")
                        .intern(), 404000044642424832L);
            }
            params.put(H9dee1a04._se_v1("")
                    .intern(), String.valueOf(messageID));
            String appID = ContextUtil.getAppId(this.context, targetPackage);
            // The app ID is only included when one is found for this package.
            if (!TextUtils.isEmpty(appID)) {
                params.put(H9dee1a04._se_v1("")
                        .intern(), appID);
            }
            command.setExtras(params);
            PushManager.getInstance()
                    .sendCommand(command);
        } else {
            try {
                // Loads the cached receiver class, which needs a public no-argument constructor
                // and a public method taking Context and Intent.
                Class<?> clazz = Class.forName(this.targetClassName);
                Object object = clazz.getConstructor()
                        .newInstance();
                Class<?>[] argsTypes = new Class[]{Context.class, Intent.class};
                Method method = clazz.getMethod(H9dee1a04._se_v1("")
                        .intern(), argsTypes);
                // Points the intent explicitly at the receiver before the call.
                intent.setClassName(targetPackage, this.targetClassName);
                Context context = ContextDelegate.getContext(this.context);
                // The method receives the application context of the delegated context; reflection
                // or receiver failures are logged, not rethrown.
                method.invoke(object, context.getApplicationContext(), intent);
            } catch (Exception e) {
                Logger.error(tag,
                        H9dee1a04._se_v1("")
                                .intern(),
                        e);
            }
        }
    }
}
