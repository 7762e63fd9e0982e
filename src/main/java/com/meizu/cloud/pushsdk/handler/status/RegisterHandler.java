/*
 * Parses registration results from matching intents, saves the push id and its absolute expiry
 * under this app's package, and passes the status to the parent dispatcher. After handling,
 * onPostHandle schedules a task on CachedExecutor. That task requests a token for the push service
 * package and saves it, but only while a per-package flag says a request is needed and no token is
 * stored. Parsing and persisting run on the calling thread; the token step runs on an executor
 * thread.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9dee1a04;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.handler.HandlerDispatcher;
import com.meizu.cloud.pushsdk.handler.base.BaseMessageHandler;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.platform.message.MessageParser;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.PushSettings;

public class RegisterHandler extends BaseMessageHandler {
	public RegisterHandler(Context context, HandlerDispatcher parentHandler) {
		super(context, parentHandler);
	}

	@Override
	public int getMessageType() {
		return 512;
	}

    /**
     * Queues the token check on CachedExecutor, so this returns before any token request finishes.
     */
    public void saveRegisterAsync(final RegisterStatus registerStatus) {
        CachedExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                refreshRegisterState(RegisterHandler.this);
            }
        });
    }

	 public static void refreshRegisterState(RegisterHandler registerHandler) {
        registerHandler.getTokenWithRetry();
    }

	// Stores a token for the push service package once, if none is saved yet
	private void getTokenWithRetry() {
        String packageName = MzSystemUtils.getMzPushServicePackageName(this.getContext());
        // The need flag is cleared before the saved-token check and the request. A later call
        // therefore skips all of this, even if this request returned nothing. Despite the method's
        // name, there is no retry loop here.
        if(PushSettings.isTokenRequestNeeded(this.getContext(), packageName)) {
            PushSettings.setTokenRequestNeeded(this.getContext(), packageName, false);
            if(!TextUtils.isEmpty(PushSettings.getToken(this.getContext(), packageName))) {
                return;
            }

            // requestToken is inherited. A null or empty result leaves the stored token unchanged.
            String token = this.requestToken();
            if(!TextUtils.isEmpty(token)) {
                PushSettings.setToken(this.getContext(), packageName, token);
            }

        }
    }

	public void deliverRegisterStatus(RegisterStatus registerStatus,BaseNotification notification) {
		if (null != getParentHandler() && null != registerStatus) {
			getParentHandler().onRegisterStatus(getContext(), registerStatus);
		}
	}

	@Override
	public void showNotification(Object object, BaseNotification baseNotification) {
		deliverRegisterStatus((RegisterStatus)object,baseNotification);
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
		return parseRegisterStatus(intent);
	}

	/**
	 * Casts its argument to RegisterStatus, matching the type that parseMessage returns.
	 */
	@Override
	public void onPostHandle(Object object) {
		saveRegisterAsync((RegisterStatus) object);
	}

	public RegisterStatus parseRegisterStatus(Intent intent) {
		RegisterStatus registerStatus;
		String content = intent.getStringExtra(H9dee1a04._se_v1("").intern());
		if (!TextUtils.isEmpty(content)) {
			registerStatus = MessageParser.parseRegisterStatus(content);
		} else {
			registerStatus = (RegisterStatus) intent
					.getSerializableExtra(H9dee1a04._se_v1("").intern());
		}
		// Only a non-empty push id is saved, keyed by this app's own package name rather than the
		// sender's.
		if(!TextUtils.isEmpty(registerStatus.getPushId())){
			PushSettings.putPushId(getContext(),registerStatus.getPushId(), getContext().getPackageName());
			// Expiry is stored as absolute epoch seconds: current seconds plus getExpireTime(),
			// cast to int. For example, a clock at 1,000 s and an expire time of 3,600 store
			// 4,600.
			PushSettings.putExpireTime(getContext(), (int)(System.currentTimeMillis()/1000+registerStatus.getExpireTime()), getContext().getPackageName());
		}
		return registerStatus;
	}
}
