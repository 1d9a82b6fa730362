/*
 * Keeps an in-memory list of Recipe objects for a recipe list screen and publishes it through
 * recipesLiveData. The list is filled from the database once both the recipe and menu sections
 * have loaded, patched for each add, edit or delete that onRecipeUpdated reports, and emptied on
 * sign-out, which also puts the load state back to loading. Every publish passes the same list
 * object, so observers holding it see later changes too. The static helpers turn a recipe's
 * last-used day and average frequency into localized text.
 */
package app.grocery.core;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import clock.AppClock;

import com.syterel.groceryproapp.R;
import com.syterel.groceryproapp.models.Database;
import com.syterel.groceryproapp.models.Recipe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class RecipeListViewModel extends BaseViewModel implements Database.LoadedListener, Database.RecipeUpdateListener, AuthListener {
    public final List<Recipe> recipes;
    public final MutableLiveData<List<Recipe>> recipesLiveData;
    public final SharedPreferences preferences;

    /**
     * Returns a RecipeListViewModel built with the stored Context for any requested class; the
     * cast is unchecked, so a caller asking for another type fails where it uses the result.
     */
    public static final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        public ViewModelFactory(Context c) {
            this.context = c;
        }

        public final Context context;

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new RecipeListViewModel(this.context);
        }
    }

    /**
     * Returns empty text when the last-used day is 0 or lies after the clock's current day.
     * Otherwise it gives today, yesterday or an elapsed phrase, and appends a frequency phrase
     * when the average frequency is positive. Example: last used 10 days ago with frequency 7
     * formats the elapsed part as "1" plus the week word, and the frequency part as the week word
     * alone.
     */
    public static final String getLastUsedText(Context c, Recipe recipe) {
        int last = recipe.getLastUsed();
        int days = AppClock.clock.currentDay() - last;
        if (last == 0 || days < 0) {
            return "";
        }
        String lastText;
        if (days == 0) {
            lastText = c.getString(R.string.last_used_today);
            Intrinsics.checkNotNullExpressionValue(lastText, "c.getString(R.string.last_used_today)");
        } else if (days == 1) {
            lastText = c.getString(R.string.last_used_yesterday);
            Intrinsics.checkNotNullExpressionValue(lastText, "c.getString(R.string.last_used_yesterday)");
        } else {
            lastText = MessageFormat.format(c.getString(R.string.last_used_days_ago), formatElapsed(c, days, false));
            Intrinsics.checkNotNullExpressionValue(lastText, "{\n                    Me\u2026false))\n                }");
        }
        int freq = recipe.getAverageFrequency();
        if (freq > 0) {
            String freqText = MessageFormat.format(c.getString(R.string.last_used_days_ago_freq), formatElapsed(c, freq, true));
            return lastText + " " + freqText;
        } else {
            return lastText;
        }
    }

    /**
     * Uses days below 7, whole weeks below 30 and whole 30-day months from 30 on, truncating each
     * time: 29 gives 4 weeks and 45 gives 1 month. The plural word comes from resources by the
     * count. With omitOne set, a count of exactly one returns the unit word without the number.
     */
    public static final String formatElapsed(Context c, int days, boolean omitOne) {
        if (days < 7) {
            String dayText = c.getResources().getQuantityString(R.plurals.day, days);
            Intrinsics.checkNotNullExpressionValue(dayText, "c.resources.getQuantityS\u2026g(R.plurals.day, numDays)");
            if (omitOne && days == 1) {
                return dayText;
            } else {
                return days + " " + dayText;
            }
        } else if (days < 30) {
            int numWeeks = days / 7;
            String weekText = c.getResources().getQuantityString(R.plurals.week, numWeeks);
            Intrinsics.checkNotNullExpressionValue(weekText, "c.resources.getQuantityS\u2026R.plurals.week, numWeeks)");
            if (omitOne && numWeeks == 1) {
                return weekText;
            } else {
                return numWeeks + " " + weekText;
            }
        } else {
            int numMonths = days / 30;
            String monthText = c.getResources().getQuantityString(R.plurals.month, numMonths);
            Intrinsics.checkNotNullExpressionValue(monthText, "c.resources.getQuantityS\u2026plurals.month, numMonths)");
            if (omitOne && numMonths == 1) {
                return monthText;
            } else {
                return numMonths + " " + monthText;
            }
        }
    }

    /**
     * Action 0 appends a new Recipe built from the argument. Action 1 calls clone on the first
     * entry equal to the argument, and does nothing if none matches. Action 2 removes every equal
     * entry. Any other code changes nothing, but the list is still republished.
     */
    @Override
    public void onRecipeUpdated(Recipe recipe, int action) {
        if (action != 2) {
            if (action != 0) {
                if (action == 1) {
                    Recipe match = null;
                    for (Recipe candidate : this.recipes) {
                        if (Intrinsics.areEqual(candidate, recipe)) {
                            match = candidate;
                            break;
                        }
                    }
                    if (match != null) {
                        match.clone(recipe);
                    }
                }
            } else {
                this.recipes.add(new Recipe(recipe));
            }
        } else {
            this.recipes.removeIf(r -> Intrinsics.areEqual(r, recipe));
        }
        this.recipesLiveData.setValue(this.recipes);
    }

    @Override
    public void onSignedIn(boolean anon) {
        // An anonymous sign-in reports LOGGED_IN_ANON; any other sign-in reports LOGGED_IN.
        this.loginState.setValue(anon ? LoginState.LOGGED_IN_ANON : LoginState.LOGGED_IN);
    }

    /**
     * The recipe list starts empty, and the live data holds no value until the first load or
     * update publishes it.
     */
    public RecipeListViewModel(Context c) {
        super(c);
        Intrinsics.checkNotNullParameter(c, "c");
        SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        Intrinsics.checkNotNullExpressionValue(defaultPreferences, "getDefaultSharedPreferences(c)");
        this.preferences = defaultPreferences;
        this.recipes = new ArrayList<>();
        this.recipesLiveData = new MutableLiveData<>();
    }

    @Override
    public void onLoaded(Set<? extends Section> loaded) {
        // Any loaded set without both RECIPE and MENU is ignored, so the list and load state stay
        // unchanged.
        if (loaded.contains(Section.RECIPE) && loaded.contains(Section.MENU)) {
            this.recipes.clear();
            for (Recipe recipe : this.database.getRecipes()) {
                this.recipes.add(new Recipe(recipe));
            }

            this.recipesLiveData.setValue(this.recipes);
            // Set after the list is published, so an observer of loadState can read the filled
            // list.
            this.loadState.setValue(LoadState.LOADED);
        }
    }

    @Override
    public void onSignedOut() {
        // Setting loadState back to LOADING makes the screen wait for the next onLoaded with both
        // sections.
        this.loginState.setValue(LoginState.LOGGED_OUT);
        this.recipes.clear();
        this.recipesLiveData.setValue(this.recipes);
        this.loadState.setValue(LoadState.LOADING);
    }

    /**
     * Rebuilds the list the same way onLoaded does, but skips the section check and leaves
     * loadState unchanged.
     */
    public final void reloadRecipes() {
        this.recipes.clear();
        for (Recipe recipe : this.database.getRecipes()) {
            this.recipes.add(new Recipe(recipe));
        }

        this.recipesLiveData.setValue(this.recipes);
    }

    /**
     * Linear search by id: returns the first entry whose getId equals id, or null when none does
     * or the list is empty.
     */
    public final Recipe findRecipe(Recipe.RecipeId id) {
        Iterator<Recipe> it = this.recipes.iterator();
        while (true) {
            if (it.hasNext()) {
                Recipe candidate = it.next();
                if (Intrinsics.areEqual(candidate.getId(), id)) {
                    return candidate;
                }
            } else {
                return null;
            }
        }
    }
}
