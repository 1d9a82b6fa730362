/*
 * Forwards the whole text to the callback as a String once per edit, from afterTextChanged. The
 * other two TextWatcher methods do nothing, so the callback never sees the changed range, only the
 * full text.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Passes the edited text to a callback.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final Function1<String, Unit> callback;

    public TextChangeWatcher(final Function1<? super String, Unit> callbackIn) {
        // The unchecked cast works because invoke is only ever passed a String here.
        this.callback = (Function1<String, Unit>) callbackIn;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

    @Override
    public void afterTextChanged(final Editable s) {
        Intrinsics.checkNotNullParameter(s, "s");
        callback.invoke(s.toString());
    }
}
