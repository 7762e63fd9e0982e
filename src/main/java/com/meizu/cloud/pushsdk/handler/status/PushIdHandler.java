/*
 * Recognizes an intent that carries a push id and hands that id to the parent dispatcher.
 * isMatchingIntent accepts an intent only when both its action and its data string equal fixed
 * constants. parseMessage then reads the id from a string extra, and showNotification casts that
 * value back to String and passes it on.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H9dee1a04;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.BaseNotification;

public class PushIdHandler extends BaseMessageHandler {

	public PushIdHandler(Context context, HandlerDispatcher dispatcher) {
		super(context, dispatcher);
	}

	@Override
	public int getMessageType() {
		return 16384;
	}

	@Override
	public void showNotification(Object object, BaseNotification baseNotification) {
		deliverPushId((String) object, baseNotification);
	}
	
	/**
	 * A missing parent or a null id (the extra was absent) ends the call silently, so onPushId
	 * only ever sees a non-null id.
	 */
	public void deliverPushId(String id, BaseNotification notification) {
		if (getParentHandler() != null) {
			if (id != null) {
				getParentHandler().onPushId(getContext(), id);
			}
		}
	}

	@Override
	public boolean isMatchingIntent(Intent intent) {
		DebugLogger.i(H9dee1a04._se_v1("").intern(), H9dee1a04._se_v1("").intern());
		String action = intent.getAction();
		// Calling equals on the constant means a null action or data string simply fails the match
		// instead of throwing.
		return H9dee1a04._se_v1("").intern().equals(action)
				&& H9dee1a04._se_v1("").intern().equals(getDataString(intent));
	}

	@Override
	public Object parseMessage(Intent intent) {
		return parsePushId(intent);
	}
	
	public String parsePushId(Intent intent) {
		String pushId = intent.getStringExtra(H9dee1a04._se_v1("").intern());
		return pushId;
	}

}
