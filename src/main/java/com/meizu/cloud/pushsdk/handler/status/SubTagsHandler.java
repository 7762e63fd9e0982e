/*
 * Turns a matching intent into a SubTagsStatus and forwards it to the parent dispatcher's
 * onSubTagsStatus. Unlike the alias and switch handlers, it checks no status code and writes no
 * settings, so parsing has no side effects. Matching requires the intent's action and data string
 * to equal fixed constants.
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
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends BaseMessageHandler {

	public SubTagsHandler(Context context, HandlerDispatcher parentHandler) {
		super(context, parentHandler);
	}

	@Override
	public int getMessageType() {
		return 2048;
	}

	/**
	 * Skips delivery when no parent is set or the status is null.
	 */
	public void deliverSubTagsStatus(SubTagsStatus subTagsStatus, BaseNotification notification) {
		if (null != getParentHandler() && null != subTagsStatus) {
			getParentHandler().onSubTagsStatus(getContext(), subTagsStatus);
		}
	}

	@Override
	public void showNotification(Object object, BaseNotification baseNotification) {
		deliverSubTagsStatus((SubTagsStatus) object, baseNotification);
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
		return parseSubTagsStatus(intent);
	}

	/**
	 * Prefers a non-empty string extra, parsed by MessageParser, and otherwise casts a
	 * serializable extra. If neither extra is present, getSerializableExtra yields null, and
	 * deliverSubTagsStatus then drops it.
	 */
	public SubTagsStatus parseSubTagsStatus(Intent intent) {
		SubTagsStatus subTagsStatus;
		String content = intent.getStringExtra(H9dee1a04._se_v1("").intern());
		if (!TextUtils.isEmpty(content)) {
			subTagsStatus = MessageParser.parseSubTagsStatus(content);
		} else {
			subTagsStatus = (SubTagsStatus) intent
					.getSerializableExtra(H9dee1a04._se_v1("").intern());
		}
		return subTagsStatus;
	}
}
