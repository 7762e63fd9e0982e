/*
 * Builds signed parameter maps for push server calls and hands them to HttpRequests. The host
 * comes from a system property with a decoded default, or from a decoded host on overseas devices,
 * and is joined to fourteen decoded paths in the fields b through o. Each request method puts its
 * parameters into a LinkedHashMap in a fixed order and copies it. It then signs the original with
 * RequestSigner, adds the signature to the copy, logs the copy, and returns what the HttpRequests
 * chain returns.
 */
package com.meizu.cloud.pushsdk.platform.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.c.HttpRequests;
import com.meizu.cloud.pushsdk.crypto.HttpClient;
import com.meizu.cloud.pushsdk.network.response.ApiResponse;
import com.meizu.cloud.pushsdk.platform.RequestSigner;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Field a holds the host. Each later one-letter field holds that host joined to one path, set in
 * the constructor.
 */
public class PushServerApi {
	/**
	 * Runs before the constructor body, so the fields set there start from this host. A system
	 * property with this name overrides the decoded default.
	 */
	private String a = System.getProperty(HttpClient.SERVER_PROPERTY, StringDecoder.decode("").intern());
	private String b;
	private String c;
	private String d;
	private String e;
	private String f;
	private String g;
	private String h;
	private String i;
	private String j;
	private String k;
	private String l;
	private String m;
	private String n;
	private String o;

	public PushServerApi(Context context) {
		// Each path stays in a local, so the overseas branch below can rebuild every field from
		// the new host.
		String firstPath = StringDecoder.decode("").intern();
		b = a + firstPath;
		String secondPath = StringDecoder.decode("").intern();
		c = a + secondPath;
		String thirdPath = StringDecoder.decode("").intern();
		d = a + thirdPath;
		String fourthPath = StringDecoder.decode("").intern();
		e = a + fourthPath;
		String fifthPath = StringDecoder.decode("").intern();
		f = a + fifthPath;
		String sixthPath = StringDecoder.decode("").intern();
		g = a + sixthPath;
		String seventhPath = StringDecoder.decode("").intern();
		h = a + seventhPath;
		String eighthPath = StringDecoder.decode("").intern();
		i = a + eighthPath;
		String ninthPath = StringDecoder.decode("").intern();
		j = a + ninthPath;
		String tenthPath = StringDecoder.decode(
				"").intern();
		k = a + tenthPath;
		String eleventhPath = StringDecoder.decode("").intern();
		l = a + eleventhPath;
		String twelfthPath = StringDecoder.decode("").intern();
		m = a + twelfthPath;
		String thirteenthPath = StringDecoder.decode("").intern();
		n = a + thirteenthPath;
		String fourteenthPath = StringDecoder.decode("").intern();
		o = a + fourteenthPath;

		HttpRequests.a();
		// Overseas devices use another host with the same paths
		if (MzSystemUtils.isOverseas()) {
			// a is replaced outright, so a host given through the system property does not apply
			// on these devices.
			a = StringDecoder.decode("").intern();
			b = a + firstPath;
			c = a + secondPath;
			d = a + thirdPath;
			e = a + fourthPath;
			f = a + fifthPath;
			g = a + sixthPath;
			h = a + seventhPath;
			i = a + eighthPath;
			j = a + ninthPath;
			k = a + tenthPath;
			l = a + eleventhPath;
			m = a + twelfthPath;
			n = a + thirteenthPath;
			o = a + fourteenthPath;
		}
	}

	/**
	 * Sends key and currentApkVersion, signed with clientId, to the URL in field b. The local
	 * currentTimeStamp is reused here, and in the methods below, to hold each decoded parameter
	 * name, not a time.
	 */
	public ApiResponse a(String key, String clientId, String currentApkVersion) {
		String currentTimeStamp;
		// Insertion order fixes the order that RequestSigner hashes, so reordering these puts
		// changes the signature for the same values.
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		// A null value is still stored, and is signed as the text null.
		params.put(currentTimeStamp, key);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, currentApkVersion);

		// The copy is taken before signing and the signature goes only into the copy, so it is
		// sent but is not part of its own hash.
		HashMap newParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		newParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		// Logs a decoded label and the full signed map, signature included.
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + newParams);
		return HttpRequests.b(b).a(newParams).a()
				.a();
	}

	/**
	 * Same pattern against field f with four parameters: appId, the timestamp, flag as a decimal
	 * string, and one of two decoded values chosen by matchFlag.
	 */
	public ApiResponse a(String appId, String clientId, String currentTimeStamp, int flag, boolean matchFlag) {
		String currentTimeStamp1;
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp1 = StringDecoder.decode("").intern();
		params.put(currentTimeStamp1, appId);
		currentTimeStamp1 = StringDecoder.decode("").intern();
		params.put(currentTimeStamp1, currentTimeStamp);
		String flagValue = String.valueOf(flag);
		currentTimeStamp1 = StringDecoder.decode("").intern();
		params.put(currentTimeStamp1, flagValue);
		// The currentTimeStamp parameter is overwritten after its value is already in the map.
		// From here on it holds decoded text.
		currentTimeStamp = (matchFlag ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern());
		currentTimeStamp1 = StringDecoder.decode("").intern();
		params.put(currentTimeStamp1, currentTimeStamp);

		HashMap newParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		newParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		// This log line also puts the URL of field f in front of the map.
		DebugLogger.i(StringDecoder.decode("").intern(), this.f + currentTimeStamp + newParams);
		return HttpRequests.b(this.f).a(newParams).a()
				.a();
	}

	/**
	 * Signs with a fixed decoded key instead of clientId and sends clientId as a plain parameter.
	 * It targets a decoded URL rather than a field, and hands the file on together with a decoded
	 * name.
	 */
	public ApiResponse<String> a(String appId, String clientId, String enVersion, File file) {
		String currentTimeStamp;
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, clientId);
		HashMap eparams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params,
				StringDecoder.decode("")
						.intern());

		currentTimeStamp = StringDecoder.decode("").intern();
		eparams.put(currentTimeStamp, sign);
		// enVersion is added after signing, so it is sent only when non-empty and is never covered
		// by the signature.
		if (!TextUtils.isEmpty(enVersion)) {
			currentTimeStamp = StringDecoder.decode("").intern();
			eparams.put(currentTimeStamp, enVersion);
		}
		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + eparams);
		return HttpRequests.c(StringDecoder.decode("").intern()).a(eparams).a(StringDecoder.decode("").intern(), file).a()
				.a();
	}

	/**
	 * Sends appId, the given sign and enVersion to field h. The incoming sign is an ordinary
	 * parameter, and sign1 is the signature over all three with clientId.
	 */
	public ApiResponse a(String appId, String clientId, String sign, String enVersion) {
		String currentTimeStamp;
		HashMap signEntity = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		signEntity.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		signEntity.put(currentTimeStamp, sign);
		currentTimeStamp = StringDecoder.decode("").intern();
		signEntity.put(currentTimeStamp, enVersion);

		HashMap paramsJson = new LinkedHashMap(signEntity);
		String sign1 = RequestSigner.sign(signEntity, clientId);

		currentTimeStamp = StringDecoder.decode("").intern();
		paramsJson.put(currentTimeStamp, sign1);

		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + paramsJson);
		return HttpRequests.b(h).a(paramsJson)
				.a().a();
	}

	/**
	 * Sends key, currentApkVersion and a value chosen by matchFlag to field g. Flipping matchFlag
	 * changes both that parameter and the signature.
	 */
	public ApiResponse a(String key, String clientId, String currentApkVersion, boolean matchFlag) {
		String currentTimeStamp;
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, key);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, currentApkVersion);

		String matchValue = (matchFlag ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern());
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, matchValue);

		HashMap newParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		newParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		// As in the call to field f, the log line starts with the URL.
		DebugLogger.i(StringDecoder.decode("").intern(), this.g + currentTimeStamp + newParams);
		return HttpRequests.b(this.g).a(newParams).a()
				.a();
	}

	/**
	 * Two parameters, appId and the given sign, are signed with clientId and go to field c through
	 * HttpRequests.a rather than b.
	 */
	public ApiResponse b(String appId, String clientId, String sign) {
		String currentTimeStamp;
		HashMap entity = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		entity.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		entity.put(currentTimeStamp, sign);
		HashMap newEntity = new LinkedHashMap(entity);
		String sign1 = RequestSigner.sign(entity, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		newEntity.put(currentTimeStamp, sign1);
		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + newEntity);
		return HttpRequests.a(this.c).a(newEntity).a()
				.a();
	}

	/**
	 * Three parameters, with number last, are signed with clientId and sent to field i.
	 */
	public ApiResponse b(String appId, String clientId, String sign, String number) {
		String currentTimeStamp;
		HashMap entity = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		entity.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		entity.put(currentTimeStamp, sign);
		currentTimeStamp = StringDecoder.decode("").intern();
		entity.put(currentTimeStamp, number);

		HashMap newEntity = new LinkedHashMap(entity);
		String sign1 = RequestSigner.sign(entity, clientId);

		currentTimeStamp = StringDecoder.decode("").intern();
		newEntity.put(currentTimeStamp, sign1);

		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + newEntity);
		return HttpRequests.b(i).a(newEntity)
				.a().a();
	}

	/**
	 * Sends appId and payload, signed with clientId, to field e through HttpRequests.a.
	 */
	public ApiResponse c(String appId, String clientId, String payload) {
		String currentTimeStamp;
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, payload);
		HashMap newParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		newParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + newParams);
		return HttpRequests.a(this.e).a(newParams).a()
				.a();
	}

	/**
	 * clientId is both a sent parameter and the signing key. The four values go in the order
	 * appId, clientId, timestamp, enVersion, and the request is sent to field l.
	 */
	public ApiResponse c(String appId, String clientId, String currentTimeStamp, String enVersion) {
		String currentTimeStamp1;
		HashMap eparams = new LinkedHashMap<>();
		currentTimeStamp1 = StringDecoder.decode("").intern();
		eparams.put(currentTimeStamp1, appId);
		currentTimeStamp1 = StringDecoder.decode("").intern();
		eparams.put(currentTimeStamp1, clientId);
		currentTimeStamp1 = StringDecoder.decode("").intern();
		// Here the parameter currentTimeStamp is the value, while currentTimeStamp1 holds each
		// decoded name.
		eparams.put(currentTimeStamp1, currentTimeStamp);
		currentTimeStamp1 = StringDecoder.decode("").intern();
		eparams.put(currentTimeStamp1, enVersion);

		HashMap newParams = new LinkedHashMap(eparams);
		String sign = RequestSigner.sign(eparams, clientId);
		currentTimeStamp1 = StringDecoder.decode("").intern();
		newParams.put(currentTimeStamp1, sign);

		currentTimeStamp1 = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp1 + newParams);
		return HttpRequests.b(l).a(newParams)
				.a().a();
	}

	/**
	 * Sends appId and packageName, signed with clientId, to field j.
	 */
	public ApiResponse d(String appId, String clientId, String packageName) {
		String currentTimeStamp;
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, packageName);

		HashMap signedParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		signedParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + signedParams);
		return HttpRequests.b(j).a(signedParams)
				.a().a();
	}

	/**
	 * Sends appId, version and packageName to field m. The map named ignoredParams is the one
	 * actually sent, with the signature added.
	 */
	public ApiResponse d(String appId, String clientId, String version, String packageName) {
		String currentTimeStamp;
		HashMap params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, version);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, packageName);

		HashMap ignoredParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		ignoredParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + ignoredParams);
		return HttpRequests.b(m).a(ignoredParams)
				.a().a();
	}

	/**
	 * Sends appId and packageName to field k through HttpRequests.a. params is declared as Map
	 * here, but it is a LinkedHashMap, so the signing order is the same as elsewhere.
	 */
	public ApiResponse e(String appId, String clientId, String packageName) {
		String currentTimeStamp;
		Map params = new LinkedHashMap<>();
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, appId);
		currentTimeStamp = StringDecoder.decode("").intern();
		params.put(currentTimeStamp, packageName);
		HashMap signedParams = new LinkedHashMap(params);
		String sign = RequestSigner.sign(params, clientId);
		currentTimeStamp = StringDecoder.decode("").intern();
		signedParams.put(currentTimeStamp, sign);

		currentTimeStamp = StringDecoder.decode("").intern();
		DebugLogger.i(StringDecoder.decode("").intern(), currentTimeStamp + signedParams);
		return HttpRequests.a(k).a(signedParams).a()
				.a();
	}

}
