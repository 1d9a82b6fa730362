package com.syterel.groceryproapp

import android.app.Application
import com.google.firebase.FirebaseApp
import app.ui.callbacks.LegacyPrefsMigration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GroceryProApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // FirebaseInitProvider does this where content providers start with the process; here it is
        // done once more in case they did not (it returns the app already made if there is one).
        FirebaseApp.initializeApp(this)
        // MainScope is never cancelled, so the migration keeps running for the process even after
        // every activity is gone.
        MainScope().launch { doLegacyMigration() }
    }

    /**
     * The preference file is read and written on Dispatchers.IO, so disk access stays off the main
     * thread that launched it.
     */
    private suspend fun doLegacyMigration() = withContext(Dispatchers.IO) {
        LegacyPrefsMigration(getSharedPreferences("com.syterel.grocerypro.APP_PREFS", MODE_PRIVATE), this@GroceryProApplication).run()
    }
}
