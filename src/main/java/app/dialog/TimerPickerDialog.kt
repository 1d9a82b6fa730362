/*
 * Dialog fragment for choosing a time on two number wheels. onCreate splits the TIME argument into
 * whole sixties for the higher wheel and a step index for the lower wheel, and the TAG argument
 * picks the recipe-time settings; onCreateDialog then sets up the wheels from those fields. OK
 * hands the wheels to DurationPickerConfirmListener, while the delete button asks for confirmation
 * and reports 0. showPicker creates and shows the fragment, and attachCallback gives the listener
 * back to a fragment restored after recreation, since the listener is a plain field.
 */
package app.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.NumberPicker
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.syterel.groceryproapp.R
import java.util.Locale

/**
 * Picks a time on two wheels: hours and minutes for the recipe times, minutes and seconds
 * for a step timer. The higher wheel shows whole units and the lower one steps of lowerStep.
 */
class TimerPickerDialog : BaseDialogFragment() {
    interface OnTimeSetListener {
        fun onTimeSet(newTime: Int)
    }
    var listener: OnTimeSetListener? = null

    var higherValue = 0
    /**
     * Position in lowerDisplayValues, not minutes or seconds.
     */
    var lowerIndex = 0
    var titleResId = R.string.set_timer
    var deleteLabelResId = R.string.delete_timer
    var deleteMessageResId = R.string.delete_timer_msg
    var unitResId = R.string.time_unit_ms
    /**
     * Upper bound of the higher wheel (pickHigher), not of the lower wheel.
     */
    var maxHigherValue: Int = 59
    var lowerStep = 15
    var lowerDisplayValues: MutableList<String> = ArrayList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx: Activity = requireActivity()
        val builder = AlertDialog.Builder(ctx)
        val inflater = ctx.layoutInflater
        val v: View = inflater.inflate(R.layout.timer_dialog, null)
        val deleteButton: ImageButton = v.findViewById(R.id.delete_timer)
        val pickHigher: NumberPicker = v.findViewById(R.id.pick_higher)
        val pickLower: NumberPicker = v.findViewById(R.id.pick_lower)
        // 0 and 0 means no time is set yet, so there is nothing to delete.
        if (this.higherValue == 0 && this.lowerIndex == 0) {
            deleteButton.visibility = View.GONE
        } else {
            deleteButton.visibility = View.VISIBLE
            deleteButton.setOnClickListener {
                val delDialogBuilder = AlertDialog.Builder(ctx)
                delDialogBuilder.setTitle(deleteLabelResId)
                    .setMessage(deleteMessageResId)
                    .setPositiveButton(
                        R.string.delete_timer
                    ) { _, _ -> this@TimerPickerDialog.listener!!.onTimeSet(0) }
                    .setNegativeButton(
                        android.R.string.no
                    ) { dialog, which -> dialog.dismiss() }
                // This dialog closes before the confirmation opens; the confirmation is built on
                // the activity, and its delete button reports 0 to the listener.
                this.dismiss()
                try {
                    delDialogBuilder.create().show()
                } catch (e: NullPointerException) {
                    // Ignored
                }
            }
        }
        pickHigher.setMinValue(0)
        pickHigher.setMaxValue(this.maxHigherValue)
        pickLower.setMinValue(0)
        // Relies on onCreate having filled lowerDisplayValues; the lower wheel's values are
        // indexes into that list.
        pickLower.setMaxValue(this.lowerDisplayValues.size - 1)
        pickHigher.setWrapSelectorWheel(false)
        pickLower.setWrapSelectorWheel(false)
        // The wheel shows these labels while its value stays the index, so 35 at step 5 is value
        // 7.
        pickLower.setDisplayedValues(this.lowerDisplayValues.toTypedArray<String?>())
        pickHigher.setValue(this.higherValue)
        pickLower.setValue(this.lowerIndex)
        val title: String = ctx.getString(titleResId) + " " + ctx.getString(unitResId)
        builder.setView(v)
            .setPositiveButton(android.R.string.ok, DurationPickerConfirmListener(pickHigher, this, pickLower)
            )
            .setNegativeButton(
                android.R.string.cancel
            ) { dialog, _ -> dialog.dismiss() }
            .setTitle(title)
        return builder.create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // With "TIME" 97 and step 5 this gives higherValue 1 and lower index 7, which shows 35.
            // The leftover 2 minutes are dropped.
            val time: Int = args.getInt("TIME")
            val tag: String? = args.getString("TAG")
            // The three recipe tags use steps of 5 and up to 48 on the higher wheel; any other tag
            // keeps step 15 and a maximum of 59.
            val titleId: Int? = when (tag) {
                "PrepTimePicker" -> {
                    this.lowerStep = 5
                    this.maxHigherValue = 48
                    R.string.prep_time
                }
                "CookTimePicker" -> {
                    this.lowerStep = 5
                    this.maxHigherValue = 48
                    R.string.cook_time
                }
                "TotalTimePicker" -> {
                    this.lowerStep = 5
                    this.maxHigherValue = 48
                    R.string.total_time
                }
                else -> null
            }
            // Only recipe tags switch the title unit and the delete texts.
            if (titleId != null) {
                this.titleResId = titleId
                this.unitResId = R.string.time_unit_hm
                this.deleteLabelResId = R.string.delete_time
                this.deleteMessageResId = R.string.delete_time_msg
            }
            this.higherValue = time / 60
            this.lowerIndex = (time % 60) / this.lowerStep
        }
        // There are 60 / lowerStep entries: step 15 gives 00, 15, 30, 45, and step 5 gives 12
        // entries. This also runs without arguments.
        val stepCount = 60 / this.lowerStep
        this.lowerDisplayValues.clear()
        for (i in 0..<stepCount) {
            // Labels are zero-padded to two digits, such as 05 or 45, using the default locale.
            lowerDisplayValues.add(String.format(Locale.getDefault(), "%02d", i * this.lowerStep))
        }
    }

    companion object {
        /**
         * The tag is used both as the fragment tag and to pick the settings in onCreate. An
         * IllegalStateException from show is swallowed, so the picker is then simply not shown.
         */
        fun showPicker(activity: AppCompatActivity?, time: Int, callback: OnTimeSetListener, tag: String?) {
            val newFragment: TimerPickerDialog =
                TimerPickerDialog()
            val args = Bundle()
            args.putInt("TIME", time)
            args.putString("TAG", tag)
            newFragment.setArguments(args)
            newFragment.listener = callback
            val fm: FragmentManager = activity!!.supportFragmentManager
            try {
                newFragment.show(fm, tag)
            } catch (e: IllegalStateException) {
                // Ignored
            }
        }

        /**
         * Only a restored state can hold an existing picker; it is found by the same tag
         * showPicker used.
         */
        fun attachCallback(
            activity: AppCompatActivity?,
            savedInstanceState: Bundle?,
            callback: OnTimeSetListener,
            tag: String?
        ) {
            if (savedInstanceState != null) {
                val picker: TimerPickerDialog? =
                    activity!!.supportFragmentManager.findFragmentByTag(tag) as TimerPickerDialog?
                picker?.listener = callback
            }
        }
    }
}
