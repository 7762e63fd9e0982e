/*
 * Opens an activity for a URI carried by a push action. parseAction builds an ActionPayload from
 * JSON, needing content, an action id and a follow-up id, and sets two flags when their option
 * values match an enabling value. executeAction strips a package parameter out of the content into
 * suffix, targets the intent at that package and starts the activity with the URI from
 * buildContent. Afterwards it chains the follow-up action.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.config.PushConfig;
import com.igexin.push.core.CoreConfig;
import com.igexin.push.core.handler.CommandHandler;
import com.igexin.push.core.bean.ActionPayload;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StartActivityAction implements PushMessageInterface
{

	private static final String logTag = PushConfig.tag;

	/**
	 * Removes the parameter starting at PackageString from content and stores the text after its
	 * first s2 in suffix; the case depends on whether s occurs and on the character just before
	 * the parameter.
	 */
	private static void splitPackage(ActionPayload actionParam, String PackageString)
	{
		// Null content leaves both content and suffix unchanged.
		if (actionParam.content == null) return;

		int index = actionParam.content.indexOf(PackageString);
		// No package name
		if (index == -1) return;

		String packageName = null;
		String s = StringDecoder._se_v1("").intern();
		int index2 = actionParam.content.indexOf(s);
		String tail = "";
		String s2 = StringDecoder._se_v1("").intern();
		String temp = "";
		// Without any s the parameter is taken to run to the end, and content is cut just before
		// the character preceding it.
		if(index2 == -1)
		{
			temp = actionParam.content.substring(0, index-1);
			String tempPkg = actionParam.content.substring(index);
			if(tempPkg.contains(s2))
				packageName = tempPkg.substring(tempPkg.indexOf(s2) + 1);
		}
		else if(actionParam.content.charAt(index - 1) == '?')
		{
			// Keeps the text through '?' and appends what follows the first s, dropping the
			// parameter and its separator.
			temp = actionParam.content.substring(0, index);
			temp = temp + actionParam.content.substring(index2 + 1);
			String tempPkg = actionParam.content.substring(index, index2);
			if(tempPkg.contains(s2))
				packageName = tempPkg.substring(tempPkg.indexOf(s2) + 1);
		}
		else if(actionParam.content.charAt(index - 1) == '&')
		{
			// Drops the '&' and the parameter, keeping any tail from the next s onward.
			String tempPost = actionParam.content.substring(0, index-1);
			String temp2 = actionParam.content.substring(index);
			int index3 = temp2.indexOf(s);
			if(index3 != -1)
			{
				tail = temp2.substring(index3);
				temp2 = temp2.substring(0, index3);
			}
			packageName = temp2.substring(temp2.indexOf(s2) + 1);
			temp = tempPost + tail;
		}
		// If s occurs but the character before the parameter is neither '?' nor '&', temp is still
		// empty and packageName null, so content becomes empty.
		actionParam.content = temp;
		actionParam.suffix = packageName;
	}

	@Override
	public final boolean executeAction(PushTaskBean paramPushTaskBean, BaseActionBean paramBaseActionBean)
	{
		ActionPayload actionParam = (ActionPayload) paramBaseActionBean;

		splitPackage(actionParam, StringDecoder._se_v1("").intern());

		Intent localIntent = new Intent();
		localIntent.setAction(StringDecoder._se_v1("").intern());
		// 268435456 is FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from a
		// non-activity context.
		localIntent.setFlags(268435456);
		// A null suffix leaves the intent with no package restriction.
		localIntent.setPackage(actionParam.suffix);
		localIntent.setData(Uri.parse(actionParam.buildContent()));
		try
		{
			CoreConfig.context.startActivity(localIntent);
		}
		catch (Exception localException)
		{
			// a failed start is ignored
		}
		actionParam.buildContent();
		// Chains the follow-up action with the task's ids even when the start failed.
		if (!paramBaseActionBean.getDoActionId().equals(""))
		{
			CommandHandler.getInstance();
			CommandHandler.executeAction(paramPushTaskBean.getTaskId(), paramPushTaskBean.getMessageId(), paramBaseActionBean.getDoActionId());
		}

		return true;

	}

	@Override
	public final BaseActionBean parseAction(JSONObject paramJSONObject)
	{
		String extraOptionKey = StringDecoder._se_v1("").intern();
		String optionKey = StringDecoder._se_v1("").intern();
		String actionIdKey = StringDecoder._se_v1("").intern();
		String doActionKey = StringDecoder._se_v1("").intern();
		String contentKey = StringDecoder._se_v1("").intern();
		try
		{
			// Missing any required key, or empty content, yields null.
			if (!paramJSONObject.has(contentKey) || !paramJSONObject.has(doActionKey) || !paramJSONObject.has(actionIdKey))
				return null;
			String content = paramJSONObject.getString(contentKey);
			if (content.equals(""))
				return null;
			ActionPayload result = new ActionPayload();
			result.setType(StringDecoder._se_v1("").intern());
			result.setActionId(paramJSONObject.getString(actionIdKey));
			result.setDoActionId(paramJSONObject.getString(doActionKey));
			result.content = content;
			boolean hasOption = paramJSONObject.has(optionKey);
			String enabledValue = StringDecoder._se_v1("").intern();
			// Each flag is set only when its option value equals enabledValue exactly.
			if (hasOption && enabledValue.equals(paramJSONObject.getString(optionKey)))
				result.appendSdkTag = true;
			if (paramJSONObject.has(extraOptionKey) && enabledValue.equals(paramJSONObject.getString(extraOptionKey)))
				result.appendDeviceTag = true;
			return result;
		}
		catch (JSONException e)
		{
			// Malformed JSON yields null.
			return null;
		}
	}

	@Override
	public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action)
	{
		// Nothing to prepare, so preparation always succeeds.
		return PushMessageInterface.ActionPrepareState.success;
	}
}
