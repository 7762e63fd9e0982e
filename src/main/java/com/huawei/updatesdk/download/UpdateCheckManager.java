/*
 * Runs an update check as a background task and routes its result to one process-wide
 * CheckUpdateCallback. checkUpdate queues a CheckUpdateRequest with an UpdateListener; on
 * completion the listener classifies the result and calls exactly one callback method, or none
 * when no callback is registered. setUpdateInfo must be called before the task finishes for the
 * result to be seen.
 */
package com.huawei.updatesdk.download;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.grs.ServiceInfoFactory;
import com.huawei.updatesdk.task.TaskManager;
import com.huawei.updatesdk.framework.base.server.task.ProductBean;
import com.huawei.updatesdk.framework.base.server.task.TaskListener;
import com.huawei.updatesdk.service.appmgr.bean.CheckUpdateRequest;
import com.huawei.updatesdk.service.appmgr.bean.UpdateBean;
import com.huawei.updatesdk.service.appmgr.bean.UpgradeInfo;
import com.huawei.updatesdk.service.bean.RequestConfig;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallback;
import com.huawei.updatesdk.service.otaupdate.UpdateSettings;

public class UpdateCheckManager {
    /**
     * Shared by every check, so a later setUpdateInfo redirects results that are still pending.
     */
    private static CheckUpdateCallback updateInfo;

    public static CheckUpdateCallback getUpdateInfo() {
        return updateInfo;
    }

    public static void setUpdateInfo(CheckUpdateCallback updateInfo2) {
        updateInfo = updateInfo2;
    }

    public static void checkUpdate(boolean morePriority) {
        // With morePriority the request carries the configured service zone; otherwise it is built
        // with null.
        TaskManager.createTask(new CheckUpdateRequest(morePriority ? UpdateSettings.getInstance().getServiceZone() : null), new UpdateListener(morePriority));
    }

    public static class UpdateListener implements TaskListener {
        /**
         * Also decides whether a successful result's identifier is forwarded to
         * ServiceInfoFactory.
         */
        private boolean morePriority;

        public UpdateListener(boolean morePriority2) {
            this.morePriority = morePriority2;
        }

        @Override // com.huawei.updatesdk.framework.base.server.task.TaskListener
        public void onStart(RequestConfig taskDispatcher, ProductBean productBean) {
        }

        @Override // com.huawei.updatesdk.framework.base.server.task.TaskListener
        public void onComplete(RequestConfig taskDispatcher, ProductBean taskResult) {
            // Checks run in order: a result that is not an UpdateBean, or a successful bean
            // without upgrade info, gives onCheckFailed; an unsuccessful bean gives
            // onRequestFailed; only a successful bean with upgrade info reaches onUpdateFound.
            if (UpdateCheckManager.getUpdateInfo() != null) {
                if (!(taskResult instanceof UpdateBean)) {
                    UpdateCheckManager.getUpdateInfo().onCheckFailed(taskResult.getResponseCode());
                    return;
                }
                UpdateBean updateBean = (UpdateBean) taskResult;
                if (!updateBean.isSuccessful()) {
                    UpdateCheckManager.getUpdateInfo().onRequestFailed(taskResult.getResponseCode());
                    return;
                }
                UpgradeInfo releaseInfo = updateBean.getUpgradeInfo();
                if (releaseInfo == null) {
                    UpdateCheckManager.getUpdateInfo().onCheckFailed(taskResult.getResponseCode());
                    return;
                }
                // Only checks started without morePriority pass the release identifier to the
                // provider's onUrlResolved, before the callback is told.
                if (!this.morePriority) {
                    ServiceInfoFactory.getInstance(StringDecoder._se_v1("").intern()).onUrlResolved(releaseInfo.getIdentifier());
                }
                UpdateCheckManager.getUpdateInfo().onUpdateFound(releaseInfo);
            }
        }
    }
}
