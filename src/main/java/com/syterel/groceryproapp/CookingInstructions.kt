package com.syterel.groceryproapp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.IngredientAdapter
import app.adapter.RecipeStepAdapter
import app.grocery.core.RecipeViewModel
import app.ui.callbacks.ClickHandler
import com.syterel.groceryproapp.models.Meal
import java.util.Locale

/**
 * Shows a meal's ingredients and steps to check off while cooking. Checking a step that has a
 * timer starts its countdown, unchecking it resets the timer. The done button returns the meal
 * (with its check states) as the "MEAL" extra; leaving otherwise returns nothing.
 */
class CookingInstructions : AppCompatActivity() {
    lateinit var viewModel: RecipeViewModel
    private lateinit var timerText: TextView
    private val handler = Handler(Looper.getMainLooper())

    // Redraws the running timers once a second while the screen is in the foreground.
    private val timerTick = object : Runnable {
        override fun run() {
            showTimers()
            // Reposts itself each time; only the removeCallbacks in onPause ends the loop.
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, RecipeViewModel.ViewModelFactory(applicationContext))
            .get(RecipeViewModel::class.java)
        // The view model keeps the meal (and its timers) across recreation; the extra is read once.
        if (viewModel.meal == null) {
            @Suppress("DEPRECATION")
            viewModel.meal = intent.getSerializableExtra("MEAL") as Meal?
        }
        val meal = viewModel.meal
        if (meal == null) {
            // There is nothing to show without a meal; no result is set, so the caller gets
            // RESULT_CANCELED.
            finish()
            return
        }

        setContentView(R.layout.activity_cooking_instructions)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = meal.recipe.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val ingredientAdapter = IngredientAdapter(this, viewModel.ingredientSource)
        ingredientAdapter.stateChecker = viewModel.ingredientStates
        val ingredientList: RecyclerView = findViewById(R.id.ingredient_list)
        ingredientList.layoutManager = LinearLayoutManager(this)
        ingredientList.adapter = ingredientAdapter
        // The list is hidden when the meal has no ingredients.
        ingredientList.visibility = if (ingredientAdapter.itemCount == 0) View.GONE else View.VISIBLE

        // No touch helper: the steps are read-only here.
        val stepAdapter = RecipeStepAdapter(this, viewModel.stepSource, null)
        stepAdapter.checkProvider = viewModel.stepStates
        // Called before the adapter flips the step's check state.
        stepAdapter.selectListener = RecipeStepAdapter.StepSelectListener { position ->
            onStepClicked(position)
        }
        val stepList: RecyclerView = findViewById(R.id.step_list)
        stepList.layoutManager = LinearLayoutManager(this)
        stepList.adapter = stepAdapter
        findViewById<View>(R.id.no_steps).visibility =
            if (stepAdapter.itemCount == 0) View.VISIBLE else View.GONE

        timerText = findViewById(R.id.timer_status)
        findViewById<View>(R.id.done).setOnClickListener(ClickHandler(this, 0))
    }

    override fun onResume() {
        super.onResume()
        // Not set up when onCreate finished early for want of a meal.
        if (::timerText.isInitialized) handler.post(timerTick)
    }

    override fun onPause() {
        super.onPause()
        // This also drops a tick that was posted but had not run yet.
        handler.removeCallbacks(timerTick)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timers outlive a recreation with the view model, but not the screen itself.
        if (isFinishing && viewModel.meal != null) {
            for (timer in viewModel.stepTimers.values) timer.pause()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    /** Returns the meal with its check states to the caller (ClickHandler then finishes). */
    fun saveChanges() {
        val data = Intent()
        data.putExtra("MEAL", viewModel.meal)
        // The caller reads the meal back from the same "MEAL" key that onCreate reads.
        setResult(RESULT_OK, data)
    }

    private fun onStepClicked(position: Int) {
        // A negative position is RecyclerView.NO_POSITION (-1), as for a tap during a layout
        // change.
        if (position < 0) return
        val timer = viewModel.stepSource.getTimer(position)
        // A step with no timer (a delay of 0 or less) only toggles its check.
        if (timer.delayMillis <= 0L) return
        // This runs before the flip, so a checked step is being unchecked and its timer stops; an
        // unchecked step is being checked and its timer starts.
        if (viewModel.stepStates.isStepChecked(position)) timer.stop() else timer.start()
        showTimers()
    }

    // One line per started timer, e.g. "Step 2: 4:05" or "Step 3: time is up".
    private fun showTimers() {
        val lines = ArrayList<String>()
        // Sorted so the lines follow step order whatever order the map keeps.
        for (position in viewModel.stepTimers.keys.sorted()) {
            val timer = viewModel.stepTimers[position] ?: continue
            // Skips steps without a timer, and timers that are stopped at their full time, that
            // is, never started or reset.
            if (timer.delayMillis <= 0L || (!timer.running && timer.remainingMillis == timer.delayMillis)) {
                continue
            }
            if (timer.remainingMillis == 0L) {
                // Steps are shown counting from 1.
                lines.add(getString(R.string.timer_done, position + 1))
            } else {
                // Rounds up, so 0:00 never shows while time is left. 245001 ms gives 246 s, shown
                // as "4:06", and 1 ms shows as "0:01".
                val seconds = (timer.remainingMillis + 999L) / 1000L
                val time = String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60)
                lines.add(getString(R.string.timer_running, position + 1, time))
            }
        }
        timerText.text = lines.joinToString("\n")
        // With no lines the view is hidden rather than left blank.
        timerText.visibility = if (lines.isEmpty()) View.GONE else View.VISIBLE
    }
}
