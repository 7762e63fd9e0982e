/*
 * Handles a push action that stops a pending task and clears its notification. parseAction builds
 * a ClearActionBean from JSON. executeAction looks up the stored row for the message id and
 * derives the task key from it. It then marks the task stopped, deletes the row, cancels the
 * notification id held in CoreConfig.notificationIds and drops a matching pending wake entry. If
 * no notification was cancelled by id and cancelAll is set, it cancels every notification and, for
 * two brand codes, calls a vendor client method by reflection; it then chains to the follow-up
 * action id when one is set.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.base.log.LogUtil;
import com.igexin.push.core.ConnectionConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.core.bean.ClearActionBean;
import com.igexin.push.core.wake.PendingMessage;
import com.igexin.push.core.wake.WakeManager;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class ClearPushAction implements PushMessageInterface
{

	private static final String logPrefix = StringDecoder._se_v1("").intern() + ClearPushAction.class.getName();

	/**
	 * Deletes the rows matching messageId; any failure is only logged, so callers never see an
	 * exception.
	 */
	private static void updateMessageStatus(String messageId)
	{
		try
		{
			LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + messageId);
			ConnectionConfig.Holder.getInstance().dbHelper.delete(StringDecoder._se_v1("").intern(),
					new String[]{StringDecoder._se_v1("").intern()},
					new String[]{messageId});
		}
		catch (Throwable e)
		{
			LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + e.toString());
		}
	}

	@Override
	public boolean executeAction(PushTaskBean task, BaseActionBean action)
	{
		String queryData = StringDecoder._se_v1("").intern();
		String dbName = StringDecoder._se_v1("").intern();

		ClearActionBean bean = (ClearActionBean) action;
		String messageId = bean.messageId;
		// Becomes true only when a notification was cancelled by its stored id, and then the
		// cancel-all branch below is skipped even if cancelAll is set.
		boolean check = false;
		// also compared with the type of the task's action below
		String notificationService = StringDecoder._se_v1("").intern();
		NotificationManager nm = (NotificationManager)(CoreConfig.context.getSystemService(notificationService));

		// A null or empty message id skips the whole lookup, but cancel-all and action chaining
		// still run.
		if(!TextUtils.isEmpty(messageId))
		{
            Cursor c = null;
            try
            {
                // Stays empty when the cursor has no rows, which skips the task lookup.
                String key = "";
                c = ConnectionConfig.Holder.getInstance().dbHelper.query(dbName, new String[]{queryData}, new String[] { messageId }, StringDecoder._se_v1("").intern());
                if (c != null)
                {
                    if (c.moveToFirst())
                    {
                        String taskId = c.getString(c.getColumnIndex(StringDecoder._se_v1("").intern()));
                        // Joins message id and task id into the same key form that indexes
                        // CoreConfig.tasks.
                        key = CommandHandler.joinKey(messageId, taskId);
                    }
                    if(!key.equals(""))
                    {
                        PushTaskBean taskbean = CoreConfig.tasks.get(key);
                        if(taskbean != null)
                        {
                            // Marking the task stopped before deleting its row keeps the in-memory
                            // task from going on after the clear.
                            taskbean.setStop(true);
                            try
                            {
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + messageId);
                                ConnectionConfig.Holder.getInstance().dbHelper.delete(dbName, new String[]{queryData}, new String[]{messageId});
                            }
                            catch (Throwable e)
                            {
                                LogUtil.log(logPrefix + StringDecoder._se_v1("").intern() + e.toString());
                            }
                            // The previous action id is turned into a string and compared with a
                            // fixed value; only other ids lead to a notification check.
                            String actionKey = String.valueOf(taskbean.getPerActionid());
                            if (!actionKey.equals(StringDecoder._se_v1("").intern()))
                            {
                                BaseActionBean actionBean = taskbean.getBaseAction(actionKey);
                                // The notification is cancelled only when the previous action's
                                // type equals the same string used as the service name and the
                                // message has a stored notification id.
                                if (actionBean.getType().equals(notificationService) && CoreConfig.notificationIds.containsKey(messageId))
                                {
                                    int nId = CoreConfig.notificationIds.get(messageId).intValue();
                                    nm.cancel(nId);
                                    // Removing the entry means a repeated clear for the same
                                    // message finds no id and falls through to the cancel-all
                                    // check.
                                    CoreConfig.notificationIds.remove(messageId);
                                    check = true;
                                }
                            }

                            // Only the wake entry under this fixed key is examined, and it is
                            // removed only when it belongs to this message.
                            PendingMessage wake = WakeManager.getInstance().getWake(11111111l);
                            if(wake != null)
                            {
                                if(wake.getMessageId().equals(messageId))
                                {
                                    WakeManager.getInstance().removeWake(wake);
                                }
                            }
                        }

                    }
                }
            }
            catch (Throwable throwable)
            {

            }
            finally
            {
                // Closes the cursor whether the lookup finished or threw, since the catch above
                // swallows every error.
                if(c != null)
                {
                    c.close();
                    c = null;
                }
            }
		}
		try
		{
			// nothing was cancelled by id: clear all notifications, also on the vendor channel
			if(!check && bean.cancelAll)
			{
				LogUtil.log((new StringBuilder()).append(logPrefix).append(StringDecoder._se_v1("").intern()).toString());
				nm.cancelAll();

				// The vendor step runs only when an assist push manager exists and reports
				// support.
				AssistPushManager assistPushManager = AssistPushManager.getInstance();
				Context context = CoreConfig.context;
				AbstractPushManager mPushManager = assistPushManager.pushManager;
				if((mPushManager != null) && (mPushManager.isSupport()))
				{
					// Each of the two brand codes selects a vendor client class whose static
					// method named by s1, taking a Context, is invoked reflectively; other brands
					// get only the local cancelAll.
					boolean isMiPushBrand = assistPushManager.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern());
					String s = StringDecoder._se_v1("").intern();
					String s1 = StringDecoder._se_v1("").intern();
					if(isMiPushBrand)
					{
						try
						{

							String s2 = MiPushClient.COMMAND_REGISTER;
							MiPushClient.class.getDeclaredMethod(s1, new Class[] {
									Context.class
							}).invoke(null, new Object[] {
									context
							});
						}
						catch (Throwable throwable3)
						{
							// A reflection failure is logged with prefix s and does not stop the
							// action.
							LogUtil.log((new StringBuilder()).append(s).append(throwable3.toString()).toString());
						}
						LogUtil.log(StringDecoder._se_v1("").intern());
					}
					else if(assistPushManager.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern()))
					{
						try
						{
							PushManager.class.getDeclaredMethod(s1, new Class[] {
									Context.class
							}).invoke(null, new Object[] {
									context
							});
						}
						catch (Throwable throwable4)
						{
							LogUtil.log((new StringBuilder()).append(s).append(throwable4.toString()).toString());
						}
						LogUtil.log(StringDecoder._se_v1("").intern());
					}
				}
			}
		}
		catch (Throwable throwable5) { }

		// Chains the follow-up action with the task's ids; it runs whether or not anything was
		// cleared.
		if (!action.getDoActionId().equals(""))
		{
			CommandHandler.getInstance();
			CommandHandler.executeAction(task.getTaskId(), task.getMessageId(), action.getDoActionId());
		}

		// Returns true in every case, including failed lookups.
		return true;
	}
	
	/**
	 * Needs all three keys, else returns null; cancelAll is optional and optBoolean gives false
	 * when it is absent; a JSON error also returns null.
	 */
	@Override
	public BaseActionBean parseAction(JSONObject paramJSONObject)
	{
		ClearActionBean result = null;
		String messageId = StringDecoder._se_v1("").intern();
		String id = StringDecoder._se_v1("").intern();
		String doAction = StringDecoder._se_v1("").intern();
		try
		{
			boolean check = paramJSONObject.has(doAction) && paramJSONObject.has(id) && paramJSONObject.has(messageId);
			if(check)
			{
				result = new ClearActionBean();
				result.setType(StringDecoder._se_v1("").intern());
				result.setActionId(paramJSONObject.getString(id));
				result.setDoActionId(paramJSONObject.getString(doAction));
				result.messageId = paramJSONObject.getString(messageId);
				result.cancelAll = paramJSONObject.optBoolean(StringDecoder._se_v1("").intern());
			}
		}
		catch(Exception e)
		{
			result = null;
		}

		return result;
	}

	@Override
	public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action)
	{
		// Nothing to prepare, so preparation always succeeds.
		return PushMessageInterface.ActionPrepareState.success;
	}
}
