package app.ui.callbacks;

import android.content.SharedPreferences;
import android.os.Build;

import com.syterel.groceryproapp.GroceryProApplication;

/**
 * Coroutine body for a one-time legacy preferences migration; it takes no result and always
 * returns the unit value.
 */
@sa.e_2(c = "com.syterel.groceryproapp.GroceryProApplication$doLegacyMigration$2", f = "GroceryProApplication.kt", l = {}, m = "invokeSuspend")
public final class LegacyPrefsMigration extends sa.h_2 implements xa.p_2 {
    public final GroceryProApplication application;
    public final SharedPreferences prefs;

    @Override
    public Object g(final Object first, final Object second) {
        return ((LegacyPrefsMigration)this.a(first, (qa.d_2)second)).l(oa.f_2.a);
    }

    public LegacyPrefsMigration(final SharedPreferences prefs, final GroceryProApplication application, final qa.d_2<? super LegacyPrefsMigration> continuation) {
        super(2, (qa.d_2)continuation);
        this.prefs = prefs;
        this.application = application;
    }

    @Override
    public final qa.d_2<oa.f_2> a(final Object o, final qa.d_2<?> continuation) {
        return (qa.d_2<oa.f_2>)(qa.d_2)new LegacyPrefsMigration(this.prefs, this.application, (qa.d_2)continuation);
    }

    @Override
    public final Object l(final Object o) {
        e.e_2.j(o);
        // Clears only when the old store has entries, so a second run writes nothing.
        if (this.prefs.getAll().isEmpty() ^ true) {
            this.prefs.edit().clear().apply();
        }
        // Deleting the preferences file needs API 24; older devices keep an empty file after the
        // clear above.
        if (Build.VERSION.SDK_INT >= 24) {
            this.application.getApplicationContext().deleteSharedPreferences("com.syterel.grocerypro.APP_PREFS");
        }
        return oa.f_2.a;
    }
}
