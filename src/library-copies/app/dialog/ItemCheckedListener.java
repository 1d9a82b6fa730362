/*
 * Copies the checked state of a compound button into the owning edit dialog's needToCheck flag
 * each time the button is toggled.
 */
package app.dialog;

import android.widget.CompoundButton;

public final class ItemCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final EditItemDialog owner;

    public ItemCheckedListener(EditItemDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton btn, final boolean checked)
    {
        this.owner.needToCheck = checked;
    }
}
