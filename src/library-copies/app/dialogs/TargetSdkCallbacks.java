/*
 * Turns a completed cache lookup into a document or null, reads the app's target SDK from a
 * Context, and forwards change notifications to a ChangeListener. The three shared instances
 * differ only in the int held in sourceValue.
 */
package app.dialogs;

import android.content.Context;

import documents.CachedDocument;

import listeners.ChangeListener;
import listeners.ListenerRegistry;
import listeners.Notification;

import tasks.PendingTask;
import tasks.TaskContinuation;

import versions.VersionInfo;

public final class TargetSdkCallbacks implements VersionInfo.Extractor, TaskContinuation, ListenerRegistry.Dispatcher
{
	public TargetSdkCallbacks(int src)
	{
		this.sourceValue = src;
	}

	public final int sourceValue;
	public static final TargetSdkCallbacks SOURCE_DEFAULT = new TargetSdkCallbacks(0);

	public static final TargetSdkCallbacks SOURCE_SERVER = new TargetSdkCallbacks(1);

	public static final TargetSdkCallbacks SOURCE_CACHE = new TargetSdkCallbacks(4);

	@Override
	public Object onComplete(PendingTask t2) throws com.google.firebase.firestore.b_2
	{
		// There are three outcomes: a found document is returned, a document known to be missing
		// yields null, and an unknown state throws with code UNAVAILABLE because the server may
		// still hold it.
		var targetDocument = ((CachedDocument) t2.getResult());
		if (!targetDocument.isFound())
		{
			if (!targetDocument.isKnownMissing())
			{
				throw new com.google.firebase.firestore.b_2("Failed to get document from cache. "
													 + "(However, this document may exist on the server. "
													 + "Run again without setting source to CACHE to "
													 + "attempt to retrieve the document from the server.)",
														   com.google.firebase.firestore.b_2.a_2.UNAVAILABLE);
			}
			targetDocument = null;
		}
		return targetDocument;
	}

	@Override
	public String extract(Object context)
	{
		var packageInfo = ((Context) context).getApplicationInfo();
		// Unlike minSdkVersion, targetSdkVersion needs no API level check; a null info gives an
		// empty string.
		if (packageInfo != null)
		{
			return String.valueOf(packageInfo.targetSdkVersion);
		}
		return "";
	}

	@Override
	public void dispatch(Object object, Object callback)
	{
		((ChangeListener) object).onChange((Notification.Details) callback);
	}
}
