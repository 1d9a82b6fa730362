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
 * Picks a time in minutes. The higher wheel shows whole hours and the lower one steps of
 * minuteStep.
 */
class TimerPickerDialog : BaseDialogFragment() {
    interface OnTimeSetListener {
        fun onTimeSet(newTime: Int)
    }
    var listener: OnTimeSetListener? = null

    var hours = 0
    var minutes = 0
    var titleResId = R.string.set_timer
    var deleteLabelResId = R.string.delete_timer
    var deleteMessageResId = R.string.delete_timer_msg
    var unitResId = R.string.time_unit_ms
    /**
     * Upper bound of the higher wheel (pickHours), not of the minute wheel.
     */
    var maxMinuteValue: Int = 59
    var minuteStep = 15
    var lowerDisplayValues: MutableList<String> = ArrayList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx: Activity = requireActivity()
        val builder = AlertDialog.Builder(ctx)
        val inflater = ctx.layoutInflater
        val v: View = inflater.inflate(R.layout.timer_dialog, null)
        val deleteButton: ImageButton = v.findViewById(R.id.delete_timer)
        val pickHours: NumberPicker = v.findViewById(R.id.pick_higher)
        val pickMinutes: NumberPicker = v.findViewById(R.id.pick_lower)
        // A zero time means no timer, so there is nothing to delete.
        if (this.hours == 0 && this.minutes == 0) {
            deleteButton.visibility = View.GONE
        } else {
            deleteButton.visibility = View.VISIBLE
            deleteButton.setOnClickListener {
                val delDialogBuilder = AlertDialog.Builder(ctx)
                delDialogBuilder.setTitle(deleteLabelResId)
                    .setMessage(deleteMessageResId)
                    .setPositiveButton(
                        R.string.delete_timer
                    ) { dlg, delWhich -> this@TimerPickerDialog.listener!!.onTimeSet(0) }
                    .setNegativeButton(
                        android.R.string.no
                    ) { dialog, which -> dialog.dismiss() }
                // This picker closes before the confirmation shows. Confirming reports 0.
                this.dismiss()
                try {
                    delDialogBuilder.create().show()
                } catch (e2: NullPointerException) {
                    // Ignored
                }
            }
        }
        pickHours.setMinValue(0)
        pickHours.setMaxValue(this.maxMinuteValue)
        pickMinutes.setMinValue(0)
        // Lower wheel values are indices into lowerDisplayValues, not minutes.
        pickMinutes.setMaxValue(this.lowerDisplayValues.size - 1)
        pickHours.setWrapSelectorWheel(false)
        pickMinutes.setWrapSelectorWheel(false)
        pickMinutes.setDisplayedValues(this.lowerDisplayValues.toTypedArray<String?>())
        pickHours.setValue(this.hours)
        pickMinutes.setValue(this.minutes)
        val title: String = ctx.getString(titleResId) + " " + ctx.getString(unitResId)
        builder.setView(v)
            .setPositiveButton(android.R.string.ok, DurationPickerConfirmListener(pickHours, this, pickMinutes)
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
            // With "TIME" 97 and step 5 this gives hours 1 and minutes index 7, which shows 35.
            // The leftover 2 minutes are dropped.
            val thisTime: Int = args.getInt("TIME")
            val tag: String? = args.getString("TAG")
            // The three recipe-time tags use 5-minute steps and up to 48 hours. Other tags keep 15
            // and 59.
            val labelsId: Int? = when (tag) {
                "PrepTimePicker" -> {
                    this.minuteStep = 5
                    this.maxMinuteValue = 48
                    R.string.prep_time
                }
                "CookTimePicker" -> {
                    this.minuteStep = 5
                    this.maxMinuteValue = 48
                    R.string.cook_time
                }
                "TotalTimePicker" -> {
                    this.minuteStep = 5
                    this.maxMinuteValue = 48
                    R.string.total_time
                }
                else -> null
            }
            if (labelsId != null) {
                this.titleResId = labelsId
                this.unitResId = R.string.time_unit_hm
                this.deleteLabelResId = R.string.delete_time
                this.deleteMessageResId = R.string.delete_time_msg
            }
            this.hours = thisTime / 60
            this.minutes = (thisTime % 60) / this.minuteStep
        }
        // There are 60 / minuteStep entries: step 15 gives 00, 15, 30, 45, and step 5 gives 12
        // entries. This also runs without arguments.
        val loopMax = 60 / this.minuteStep
        this.lowerDisplayValues.clear()
        for (i in 0..<loopMax) {
            lowerDisplayValues.add(String.format(Locale.getDefault(), "%02d", i * this.minuteStep))
        }
    }

    companion object {
        fun showPicker(activity: AppCompatActivity?, time: Int, callback: OnTimeSetListener, tag: String?) {
            val newFragment: TimerPickerDialog =
                TimerPickerDialog()
            val args = Bundle()
            args.putInt("TIME", time)
            args.putString("TAG", tag)
            newFragment.setArguments(args)
            newFragment.listener = callback
            val fm: FragmentManager = activity!!.supportFragmentManager
            // show throws IllegalStateException once the activity state is saved; the picker is
            // then simply not shown.
            try {
                newFragment.show(fm, tag)
            } catch (e: IllegalStateException) {
                // Ignored
            }
        }

        fun attachCallback(
            activity: AppCompatActivity?,
            savedInstanceState: Bundle?,
            callback: OnTimeSetListener,
            tag: String?
        ) {
            // listener is a plain field that does not survive recreation, so a picker found under
            // tag gets it again.
            if (savedInstanceState != null) {
                val tf: TimerPickerDialog? =
                    activity!!.supportFragmentManager.findFragmentByTag(tag) as TimerPickerDialog?
                tf?.listener = callback
            }
        }
    }
}
