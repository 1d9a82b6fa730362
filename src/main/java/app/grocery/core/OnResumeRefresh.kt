package app.grocery.core

import android.content.Context
import kotlinx.coroutines.delay

// called after onResume for activities.
suspend fun onResumeRefresh(model: ShoppingViewModel, ctx: Context) {
    // Gives the normal load two seconds to finish before restarting storage.
    delay(2000)
    // only restart if the list is still loading and the user isn't logged out.
    if (model.loadState.value != LoadState.LOADING) return
    // Restarts in any login state other than LOGGED_OUT, including states not yet settled.
    if (model.loginState.value != LoginState.LOGGED_OUT) {
        if (model.database.devMode == true) {
            model.statusMessage.value += " (reloading...)"
        }
        model.database.storage.restart(ctx)
    }
}
