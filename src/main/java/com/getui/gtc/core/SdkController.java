/*
 * Runs the SDK's control requests one at a time on a dedicated background HandlerThread. The
 * constructor sets up the device id store, the dim config loader and the task scheduler on the
 * caller's thread. It then posts a task that builds this module's SdkInfo and syncs it to the
 * StubCache client. requestClientId, initSdk and cancelTasks each post a Runnable to the same
 * handler, so they run after that first task and in the order they were submitted. Each task
 * catches and logs its own exceptions, and the single shared instance comes from InstanceHolder.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.constants.DeviceIdStore;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.entity.ActionBatch;
import com.getui.gtc.loader.StubCache;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.report.TaskScheduler;
import com.getui.gtc.config.DimConfigLoader;
import com.getui.gtc.log.GtcLogger;

import java.util.Arrays;
import java.util.Map;

/**
 * 模块的对外控制平面
 */
public final class SdkController {

	/**
	 * Its looper belongs to one thread, so posted tasks never overlap and keep their posting
	 * order.
	 */
	private final Handler handler;
	public final StubCache client;

	/**
	 * 构造控制平面
	 */
	private SdkController() {
		HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
		thread.start();
		// getLooper waits until the started thread has its looper ready, which is why start() must
		// come first.
		handler = new Handler(thread.getLooper());
		client = StubCache.Holder.getInstance();
		// These run synchronously before the init task is posted, so that task reads appId and cid
		// only after init() has run.
		DeviceIdStore.init();
		DimConfigLoader.InstanceHolder.getInstance();
		TaskScheduler.start();

		// 初始化SDK信息
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					SdkInfo.Builder builder = new SdkInfo.Builder()
							.moduleName(StringDecoder._se_v1("").intern())
							.version(StringDecoder._se_v1("").intern())
							.appid(DeviceIdStore.appId).cid(DeviceIdStore.cid)
							.psUrl(String.format(StringDecoder._se_v1("").intern(),
									ServerManager.getServer(StringDecoder._se_v1("").intern())));
					// 对应类存在时才登记该 stub
					try {
						// Probes for the class; when it is absent the exception is swallowed and
						// sync still runs without the extra stub.
						Class.forName(StringDecoder._se_v1("").intern());
						builder.addStub(StringDecoder._se_v1("").intern(), false);
					} catch (ClassNotFoundException ignored) {
					}
					client.sync(builder.build());
				} catch (Throwable e) {
					// Catching Throwable keeps a failure from killing the handler thread, so later
					// tasks still run.
					GtcLogger.warn(e);
				}
			}
		});
	}

	/**
	 * The byte argument is ignored; this is the constructor InstanceHolder uses.
	 */
	public SdkController(byte unused) {
		this();
	}

	/**
	 * The callback is registered later on the handler thread.
	 */
	public final String requestClientId(final GtcIdCallback callback) {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					DeviceIdStore.registerCallback(callback);
				} catch (Exception e) {
					GtcLogger.error(e);
				}
			}
		});
		// Read on the caller's thread at call time, so this may be the value from before the
		// posted registration has run.
		return DeviceIdStore.cid;
	}

	/**
	 * 点火
	 */
	public final void initSdk(final SdkInfo info) {
		// Because the handler is FIFO, this sync always follows the constructor's own SdkInfo
		// sync.
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					client.sync(info);
				} catch (Throwable e) {
					GtcLogger.warn(e);
				}
			}
		});
	}

	/**
	 * 取消任务
	 *
	 * @param ids 需要取消的任务
	 */
	public final void cancelTasks(final int[] ids) {
		handler.post(new Runnable() {
			@Override
			public final void run() {
				try {
					// A null array is ignored, and an empty one loops zero times.
					if (ids == null) {
						return;
					}
					GtcLogger.debug(new StringBuilder(StringDecoder._se_v1("").intern())
							.append(Arrays.toString(ids)).toString());
					for (int id : ids) {
						// Configs are reloaded for every id, so the next id sees what the previous
						// one saved.
						Map<String, Map<String, String>> configs = ConfigApi.getAllConfigs(GtcProvider.context());
						if (configs == null) {
							// A null result stops processing of all remaining ids, not just this
							// one.
							return;
						}
						for (Map.Entry<String, Map<String, String>> entry : configs.entrySet()) {
							Map<String, String> value = entry.getValue();
							if (value == null) {
								continue;
							}
							ActionBatch actionBatch = ActionBatch.parse(value);
							if (actionBatch == null) {
								continue;
							}
							ActionBatch.ActionItem action = actionBatch.findAction(id);
							if (action == null) {
								continue;
							}
							GtcLogger.debug(new StringBuilder(StringDecoder._se_v1("").intern()).append(id)
									.append(StringDecoder._se_v1("").intern()).toString());
							// Clears the plugin named by the action's title, drops the action from
							// the batch, and writes the batch JSON back into the same config key.
							client.clearPlugin(action.title);
							actionBatch.actions.remove(id);
							value.put(StringDecoder._se_v1("").intern(), actionBatch.toJson());
							ConfigApi.saveConfig(GtcProvider.context(), entry.getKey(), value);
							// Only the first config holding the id is changed: if id 3 appears in
							// configs A and B, only A is rewritten.
							break;
						}
					}
				} catch (Throwable e) {
					GtcLogger.warn(e);
				}
			}
		});
	}

	/**
	 * 静态对象获取
	 */
	public static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first initialized, on the first getInstance call; JVM
		 * class initialization makes that happen once.
		 */
		private static final SdkController instance = new SdkController((byte) 0);

		public static SdkController getInstance() {
			return instance;
		}
	}
}
