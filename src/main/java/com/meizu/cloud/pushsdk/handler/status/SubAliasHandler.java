/*
 * Handles alias subscription results. A matching intent is parsed into a SubAliasStatus; for one
 * accepted status code, the alias is saved for this app's package. The status is then forwarded to
 * the parent dispatcher's onSubAliasStatus. Matching needs both the intent's action and its data
 * string to equal fixed constants. showNotification casts the object that parseMessage produced
 * back to SubAliasStatus.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.PushSettings;

public class SubAliasHandler extends BaseMessageHandler {

	public SubAliasHandler(Context context, HandlerDispatcher parentHandler) {
		super(context, parentHandler);
	}

	@Override
	public int getMessageType() {
		return 4096;
	}

	/**
	 * Nothing is delivered when no parent is set or the status is null.
	 */
	public void deliverSubAliasStatus(SubAliasStatus subAliasStatus, BaseNotification notification) {
		if (null != getParentHandler() && null != subAliasStatus) {
			getParentHandler().onSubAliasStatus(getContext(), subAliasStatus);
		}
	}

	@Override
	public void showNotification(Object object, BaseNotification baseNotification) {
		deliverSubAliasStatus((SubAliasStatus) object, baseNotification);
	}

	@Override
	public boolean isMatchingIntent(Intent intent) {
		DebugLogger.i(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
		String action = intent.getAction();
		return H9dee1a04._se_v1("").intern().equals(action)
				&& H9dee1a04._se_v1("").intern().equals(getDataString(intent));
	}

	@Override
	public Object parseMessage(Intent intent) {
		return parseSubAliasStatus(intent);
	}

	/**
	 * A non-empty string extra is parsed by MessageParser; otherwise a serializable extra is cast
	 * directly. Saving happens here, during parsing, so the alias is stored whether or not a
	 * parent later receives the status.
	 */
	public SubAliasStatus parseSubAliasStatus(Intent intent) {
		SubAliasStatus subAliasStatus;
		String content = intent.getStringExtra(H9dee1a04._se_v1("").intern());
		if (!TextUtils.isEmpty(content)) {
			subAliasStatus = MessageParser.parseSubAliasStatus(content);
		} else {
			subAliasStatus = (SubAliasStatus) intent
					.getSerializableExtra(H9dee1a04._se_v1("").intern());
		}
		String code = subAliasStatus.getCode();
		// Comparing from the constant side keeps a null code from throwing. Other codes leave the
		// saved alias as it was.
		if (H9dee1a04._se_v1("").intern().equals(code)) {
			saveAlias(subAliasStatus.getAlias());
		}
		return subAliasStatus;
	}

	/**
	 * Keys the alias by this app's own package name. The alias is written as given, with no
	 * emptiness check here.
	 */
	private void saveAlias(String alias) {
		String packageName = getContext().getPackageName();
		PushSettings.setAlias(getContext(), packageName, alias);
	}
}
