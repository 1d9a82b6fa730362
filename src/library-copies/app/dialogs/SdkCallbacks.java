/*
 * One stateless class serves several callback roles, shared through five static instances that
 * behave identically. As a task continuation it turns a finished token task into the token string.
 * As an extractor it reads the app's minimum SDK from a Context. As a dispatcher it forwards
 * notification details to an UpdateListener.
 */
package app.dialogs;

import android.content.Context;

import components.DeferredComponent;
import components.ProviderResult;

import deferred.DeferredProvider;

import errors.ClientException;

import listeners.ListenerRegistry;
import listeners.Notification;
import listeners.UpdateListener;

import tasks.PendingTask;
import tasks.SuccessHandler;
import tasks.TaskContinuation;
import tasks.TaskUtils;

import tokens.TokenResult;

import versions.VersionInfo;

public final class SdkCallbacks implements VersionInfo.Extractor, DeferredComponent.Handler, TaskContinuation,
		SuccessHandler, ListenerRegistry.Dispatcher
{
	public static final SdkCallbacks apiConfig = new SdkCallbacks();

	public static final SdkCallbacks versionInfo = new SdkCallbacks();

	public static final SdkCallbacks sdkInfo = new SdkCallbacks();

	public static final SdkCallbacks packageInfo = new SdkCallbacks();

	public static final SdkCallbacks nameResolver = new SdkCallbacks();

	@Override
	public Object onComplete(PendingTask taskResult) throws Exception
	{
		// Stays null when the task failed with a ClientException, so that failure yields a null
		// token instead of an error; any other exception is rethrown to the caller.
		String token = null;
		if (taskResult.isSuccessful())
		{
			token = ((TokenResult) taskResult.getResult()).token;
		}
		else
		{
			Exception exception = taskResult.getException();
			if (!(exception instanceof ClientException))
			{
				throw exception;
			}
		}
		return token;
	}

	@Override
	public String extract(Object context)
	{
		var packageInfo = ((Context) context).getApplicationInfo();
		// ApplicationInfo.minSdkVersion exists only from API 24 (Android N), so older devices and
		// a missing info both return an empty string.
		if (packageInfo != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
		{
			return String.valueOf(packageInfo.minSdkVersion);
		}
		return "";
	}

	@Override
	public PendingTask onSuccess(Object configHandle)
	{
		var config = (com.google.firebase.remoteconfig.internal.a_2.a_3) configHandle;
		return TaskUtils.completed(null);
	}

	@Override
	public void handle(ProviderResult task)
	{
		int value = DeferredProvider.value;
	}

	@Override
	public void dispatch(Object object, Object callback)
	{
		((UpdateListener) object).onUpdate((Notification.Details) callback);
	}
}
