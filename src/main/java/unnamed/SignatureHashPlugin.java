/*
 * Answers a Flutter method-channel call with facts about the host app: its label, package name,
 * version name and code, a hex digest of a signing certificate, and the installing package.
 * onAttachedToEngine stores the application context and registers this object on a named channel.
 * onMethodCall gathers package data through the helpers, and onDetachedFromEngine clears both
 * fields. Every helper dereferences context, so calls are only valid between attach and detach.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import apkmanager.stringen.v1.H9dee1a04;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SignatureHashPlugin
  implements MethodChannel.MethodCallHandler, FlutterPlugin {

  public static final Companion Companion = new Companion(null);

  public Context context;
  public MethodChannel channel;

  // ── Helpers ────────────────────────────────────────────────────────

  public final String toHex(byte[] bytes) {
    char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    // Writes two uppercase hex digits per byte, high nibble first: {0x0A, 0xFF} becomes "0AFF",
    // and an empty array gives an empty string.
    char[] hexChars = new char[bytes.length * 2];
    for (int i = 0; i < bytes.length; i++) {
      int v = bytes[i] & 0xFF;
      hexChars[i * 2] = hexArray[v >>> 4];
      hexChars[i * 2 + 1] = hexArray[v & 0x0F];
    }
    return new String(hexChars);
  }

  public final String getSignatureHash(PackageManager packageManager) {
    String hash = null;
    try {
      String bytesLabel = H9dee1a04._se_v1("")
        .intern();
      int i = Build.VERSION.SDK_INT;

      // From API 28 the certificate comes from SigningInfo, which distinguishes multiple signers
      // from a single signer with rotation history. Older releases read the signatures array
      // instead.
      if (i >= 28) {
        Context context = this.context;
        Intrinsics.checkNotNull(context);
        PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 134217728);
        SigningInfo signingInfo = packageInfo.signingInfo;
        if (signingInfo == null) {
          return null;
        } else if (signingInfo.hasMultipleSigners()) {
          Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
          Intrinsics.checkNotNullExpressionValue(apkContentsSigners, H9dee1a04._se_v1("")
            .intern());
          byte[] signerBytes = ArraysKt.first(apkContentsSigners).toByteArray();
          Intrinsics.checkNotNullExpressionValue(signerBytes, bytesLabel);
          hash = digestHex(signerBytes);
        } else {
          Signature[] signingCertificateHistory = signingInfo.getSigningCertificateHistory();
          Intrinsics.checkNotNullExpressionValue(signingCertificateHistory, H9dee1a04._se_v1("")
            .intern());
          byte[] historyBytes = ArraysKt.first(signingCertificateHistory).toByteArray();
          Intrinsics.checkNotNullExpressionValue(historyBytes, bytesLabel);
          hash = digestHex(historyBytes);
        }

      } else {
        Context context = this.context;
        Intrinsics.checkNotNull(context);
        Signature[] signatures = packageManager.getPackageInfo(context.getPackageName(), 64).signatures;
        boolean hasSignatures = true;
        // An absent or empty signatures array, or a null first element, leaves hash null.
        if (signatures == null || signatures.length == 0) {
          hasSignatures = false;
        }
        if (hasSignatures) {
          Intrinsics.checkNotNullExpressionValue(signatures, H9dee1a04._se_v1("")
            .intern());
          if (ArraysKt.first(signatures) != null) {
            Intrinsics.checkNotNull(signatures);
            byte[] signatureBytes = ArraysKt.first(signatures).toByteArray();
            Intrinsics.checkNotNullExpressionValue(signatureBytes, bytesLabel);
            hash = digestHex(signatureBytes);
          }
        }
      }
      return hash;
    } catch(PackageManager.NameNotFoundException |
     NoSuchAlgorithmException ignored) {
    }
    // Reached only when the package is not found or the digest algorithm is unavailable. Both
    // cases are reported as a missing hash rather than thrown.
    return null;
  }

  public final String getInstallerPackage() {
    try {
      Context context = this.context;
      Intrinsics.checkNotNull(context);
      PackageManager packageManager = context.getPackageManager();
      Intrinsics.checkNotNull(context);
      String packageName = context.getPackageName();
      // From API 30 this returns the initiating package from InstallSourceInfo; earlier releases
      // use getInstallerPackageName. Either result may be null.
      if (Build.VERSION.SDK_INT >= 30) {
        return packageManager.getInstallSourceInfo(packageName).getInitiatingPackageName();
      }
      return packageManager.getInstallerPackageName(packageName);
    } catch (Throwable th) {
      // getInstallSourceInfo declares a checked NameNotFoundException. sneakyThrow rethrows it
      // unchanged, so in onMethodCall it still lands in the NameNotFoundException handler.
      throw sneakyThrow(th);
    }
  }


  public final long getVersionCode(PackageInfo packageInfo) {
    if (Build.VERSION.SDK_INT >= 28) {
      // Uses getLongVersionCode from API 28 and the int versionCode field before that, so both
      // paths yield a long.
      return packageInfo.getLongVersionCode();
    }
    return packageInfo.versionCode;
  }

  public final String digestHex(byte[] bytes) throws NoSuchAlgorithmException {
    MessageDigest digest = MessageDigest.getInstance(H9dee1a04._se_v1("")
      .intern());
    digest.update(bytes);
    byte[] digestBytes = digest.digest();
    Intrinsics.checkNotNull(digestBytes);
    return toHex(digestBytes);
  }

  // ── FlutterPlugin lifecycle ────────────────────────────────────────

  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, H9dee1a04._se_v1("")
      .intern());
    // Stores the application context that every helper reads.
    this.context = flutterPluginBinding.getApplicationContext();
    MethodChannel methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), H9dee1a04._se_v1("")
      .intern());
    this.channel = methodChannel;
    Intrinsics.checkNotNull(methodChannel);
    methodChannel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
    Intrinsics.checkNotNullParameter(flutterPluginBinding, H9dee1a04._se_v1("")
      .intern());
    this.context = null;
    MethodChannel methodChannel = this.channel;
    // Fails if detach runs without a matching attach, because channel is then null.
    Intrinsics.checkNotNull(methodChannel);
    methodChannel.setMethodCallHandler(null);
    this.channel = null;
  }

  // ── MethodCallHandler ──────────────────────────────────────────────

  @Override
  public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    Intrinsics.checkNotNullParameter(methodCall, H9dee1a04._se_v1("")
      .intern());
    Intrinsics.checkNotNullParameter(result, H9dee1a04._se_v1("")
      .intern());
    try {
      // Only one method name is handled; any other call gets notImplemented.
      if (Intrinsics.areEqual(methodCall.method, H9dee1a04._se_v1("")
        .intern())) {
        Context ctx = this.context;
        Intrinsics.checkNotNull(ctx);
        PackageManager packageManager = ctx.getPackageManager();
        // Throws NameNotFoundException if the package is missing, which is reported through
        // result.error with the exception message.
        PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        Intrinsics.checkNotNull(packageManager);
        String signatureHash = getSignatureHash(packageManager);
        String installerPackage = getInstallerPackage();
        HashMap hashMap = new HashMap();
        hashMap.put(H9dee1a04._se_v1("")
          .intern(), packageInfo.applicationInfo.loadLabel(packageManager)
          .toString());
        Intrinsics.checkNotNull(ctx);
        hashMap.put("", ctx.getPackageName());
        hashMap.put("", packageInfo.versionName);
        Intrinsics.checkNotNull(packageInfo);
        hashMap.put("", String.valueOf(getVersionCode(packageInfo)));
        // The hash and installer entries are added only when non-null, so the map may lack them.
        if (signatureHash != null) {
          hashMap.put("", signatureHash);
        }
        if (installerPackage != null) {
          hashMap.put("", installerPackage);
        }
        result.success(hashMap);
      } else {
        result.notImplemented();
      }
    } catch (PackageManager.NameNotFoundException e) {
      String exMsg = e.getMessage();
      result.error(H9dee1a04._se_v1("")
        .intern(), exMsg, null);
    }
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the throwable propagates as is without a throws
    // clause. The RuntimeException return type lets callers write throw sneakyThrow(th), so the
    // compiler sees that path end.
    throw (T) thrown;
  }

  public static final class Companion {
    public Companion() {}

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
