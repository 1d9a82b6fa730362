/*
 * Turns content committed by an input method into a ContentInfoCompat payload and hands it to the
 * view's receive-content handling. On API 25 and up, when flag bit 1 is set, read permission on
 * the content URI is requested first, and the InputContentInfo is added to a copy of the extras. A
 * failed request returns false. The content URI becomes a one-item ClipData, and the link URI and
 * extras are set on the built payload.
 */
package input;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import compat.ContentInfoCompat;
import compat.ViewCompat;

public class ImeContentReceiver implements OnCommitContentListener {

  public final View view;

  public ImeContentReceiver(View view) {
    this.view = view;
  }

  @Override
  public boolean commitContent(
      ContentInfoHolder holder, int flags, Bundle opts) {
    // The permission request and InputContentInfo are only used from API 25, so older releases
    // skip straight to building the clip.
    if (Build.VERSION.SDK_INT >= 25) {
      // flag 1: the IME asks for read permission on the content URI
      if ((flags & 1) != 0) {
        try {
          holder.impl.requestPermission();
        } catch (Exception e) {
          Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
          return false; // return without committing content
        }
        InputContentInfo inputContentInfo = (InputContentInfo) holder.impl.getInputContentInfo();
        // Copying the Bundle leaves the caller's extras untouched; a null opts gets a fresh empty
        // Bundle so the parcelable can still be added.
        opts = opts == null ? new Bundle() : new Bundle(opts);
        opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
      }
    }
    ClipData clip = new ClipData(holder.impl.getDescription(),
        new ClipData.Item(holder.impl.getContentUri()));

    // source 2: content comes from the input method
    ContentInfoCompat.ContentInfoBuilder builder;
    // API 31 and up use the platform-backed builder and older releases the compat one; both get
    // the same clip and source 2.
    if (Build.VERSION.SDK_INT >= 31) {
      builder = new ContentInfoCompat.ContentInfoBuilderApi31(clip, 2);
    } else {
      builder = new ContentInfoCompat.ContentInfoBuilderCompat(clip, 2);
    }
    builder.setLinkUri(holder.impl.getLinkUri());
    builder.setExtras(opts);
    ContentInfoCompat payload = builder.build();
    // Success is reported only when performReceiveContent returns null; any non-null remainder
    // makes the commit return false.
    return ViewCompat.performReceiveContent(view, payload) == null;
  }
}
