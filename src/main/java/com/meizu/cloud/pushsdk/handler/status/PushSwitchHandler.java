/*
 * Turns a matching intent into a PushSwitchStatus and, for one accepted status code, saves its
 * notification and pass-through switches under the sender's package. It then forwards the status
 * to the parent dispatcher's onPushSwitchStatus. isMatchingIntent requires both the action and the
 * data string to equal fixed constants. showNotification casts the object that parseMessage
 * returned back to PushSwitchStatus.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.util.PushSettings;

public class PushSwitchHandler extends BaseMessageHandler {

	public PushSwitchHandler(Context context, HandlerDispatcher parentHandler) {
		super(context, parentHandler);
	}

	@Override
	public int getMessageType() {
		return 256;
	}

	/**
	 * Delivery is skipped when no parent is set or the parsed status is null.
	 */
	public void deliverSwitchStatus(PushSwitchStatus pushSwitchStatus, BaseNotification notification) {
		if (null != getParentHandler() && null != pushSwitchStatus) {
			getParentHandler().onPushSwitchStatus(getContext(), pushSwitchStatus);
		}
	}

	@Override
	public void showNotification(Object object, BaseNotification baseNotification) {
		deliverSwitchStatus((PushSwitchStatus) object, baseNotification);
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
		return parseSwitchStatus(intent);
	}

	/**
	 * Settings are written here during parsing, before any delivery, so they are stored even when
	 * no parent exists to receive the status.
	 */
	public PushSwitchStatus parseSwitchStatus(Intent intent) {
		PushSwitchStatus pushSwitchStatus;
		// Prefer the serialized content string, fall back to the serializable extra
		String content = intent.getStringExtra(H9dee1a04._se_v1("").intern());
		if (!TextUtils.isEmpty(content)) {
			pushSwitchStatus = MessageParser.parsePushSwitchStatus(content);
		} else {
			pushSwitchStatus = (PushSwitchStatus) intent.getSerializableExtra(H9dee1a04._se_v1("").intern());
		}
		String code = pushSwitchStatus.getCode();
		// Comparing from the constant side keeps a null code from throwing. Any code other than
		// the accepted one returns the status with no settings written.
		if (H9dee1a04._se_v1("").intern().equals(code)) {
			// The key package comes from the intent's sender via getSenderPackage, not from
			// getContext().getPackageName(), so each sender keeps its own pair of switches.
			String packageName = getSenderPackage(intent);
			String logs = H9dee1a04._se_v1("").intern() + packageName
					+ H9dee1a04._se_v1("").intern() + pushSwitchStatus;
			DebugLogger.e(H9dee1a04._se_v1("").intern(), logs);
			PushSettings.setNotificationMessageSwitch(getContext(), packageName,
					pushSwitchStatus.isSwitchNotificationMessage());
			PushSettings.setThroughMessageSwitch(getContext(), packageName,
					pushSwitchStatus.isSwitchThroughMessage());
		}
		return pushSwitchStatus;
	}

}
