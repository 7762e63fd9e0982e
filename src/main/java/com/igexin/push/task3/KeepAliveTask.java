/*
 * Keeps the push connection alive with a single repeating task that checks the environment on each
 * run and picks its own next delay. It reads the network, screen, online and stopped flags from
 * CoreConfig, plus the quiet-hours and expiry checks, and logs them. It acts only when the network
 * is up, the screen is on, it is online, not stopped, outside quiet hours and expired. If the
 * cutoff is past or a client id is set, it refreshes the session and waits 30 minutes; otherwise
 * it waits 15. In every other case it waits 20 minutes. Other tasks can pull the next run forward
 * through scheduleWithLog.
 */
package com.igexin.push.task3;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.log.LogUtil;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.SessionHelper;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.core.prefs.ChannelManager;
import com.igexin.push.util.SdkEnvironmentChecker;

import java.util.concurrent.TimeUnit;

public final class KeepAliveTask extends BaseTimerTask {
	/**
	 * getType returns this same value, so the two stay in step.
	 */
	public static final int TASK_ID = -2147483641;
	private static final String TAG = "";
	private static KeepAliveTask instance;
	/**
	 * Wall-clock time of the last session refresh, used to spot runs that come too close together.
	 */
	private long lastRunTime;
	/**
	 * Elapsed-realtime mark of the last session reset; unlike wall-clock time, it is not shifted
	 * by clock changes.
	 */
	public long lastRealtime;

	private KeepAliveTask() {
		// 1,200,000 ms is 20 minutes, the same delay execute uses when its conditions fail.
		super(1200000L, (byte) 0);
		repeating = true;
		this.lastRunTime = System.currentTimeMillis();
		this.lastRealtime = SystemClock.elapsedRealtime();
	}

	private void setLastRealtime(long realtime) {
		this.lastRealtime = realtime;
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized KeepAliveTask getInstance() {
		if (KeepAliveTask.instance == null) {
			KeepAliveTask.instance = new KeepAliveTask();
		}

		return KeepAliveTask.instance;
	}

	private void scheduleNextDelay() {
		this.scheduleWithLog(CoreConfig.nextDelay);
	}

	public final void scheduleWithLog(long delay) {
		LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(delay)));
		reschedule(delay, TimeUnit.MILLISECONDS);
	}

	@Override
	public final void execute() {
		CommandHandler.getInstance().initMessages();
		boolean quietHours = SdkEnvironmentChecker.isInQuietHours(System.currentTimeMillis());
		boolean expired = SdkEnvironmentChecker.isExpired();
		CoreConfig.networkAvailable = SdkEnvironmentChecker.isNetworkAvailable();
		boolean stopped = CoreConfig.stopped;
		boolean screenOn = CoreConfig.screenOn;
		boolean online = CoreConfig.online;
		LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConfig.networkAvailable)
				.append(StringDecoder._se_v1("").intern()).append(CoreConfig.stopped)
				.append(StringDecoder._se_v1("").intern()).append(CoreConfig.screenOn)
				.append(StringDecoder._se_v1("").intern()).append(CoreConfig.online)
				.append(StringDecoder._se_v1("").intern()).append(quietHours)
				.append(StringDecoder._se_v1("").intern()).append(expired).toString());
		if (CoreConfig.networkAvailable && CoreConfig.screenOn && CoreConfig.online && !CoreConfig.stopped
				&& !quietHours && expired) {
			if ((SdkEnvironmentChecker.isPastCutoff() || !TextUtils.isEmpty(CoreConfig.clientId))) {
				LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
				// A refresh within 2.5 s of the previous one counts as a retry.
				if (System.currentTimeMillis() - this.lastRunTime < 2500L) {
					++CoreConfig.retryCount;
				}

				// Too many runs in a short time: reset the stored client state
				if (CoreConfig.retryCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastRealtime) < 72000.0) {
					ChannelManager.resetSession();
					CoreConfig.retryCount = 0;
					// The instance is a singleton, so this updates the same field as
					// this.lastRealtime, and the next 72 s window starts now.
					getInstance().lastRealtime = SystemClock.elapsedRealtime();
				}

				this.lastRunTime = System.currentTimeMillis();
				SessionHelper.Holder.getInstance().refresh();
				// 1,800,000 ms is 30 minutes.
				reschedule(1800000L, TimeUnit.MILLISECONDS);
			}
			else {
				// 900,000 ms is 15 minutes; retry sooner while there is neither a passed cutoff
				// nor a client id.
				reschedule(900000L, TimeUnit.MILLISECONDS);
				LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
			}
		}
		else {
			LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
			reschedule(1200000L, TimeUnit.MILLISECONDS);
		}

	}

	@Override
	public final int getType() {
		return -2147483641;
	}

	@Override
	public final void onStop() {
	}

	@Override
	public final void prepare() {
		super.prepare();
	}
}
