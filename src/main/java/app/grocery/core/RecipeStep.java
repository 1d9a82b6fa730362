/*
 * Serializable value holding a step's text and a timer, with equality and hash code over both
 * fields. The mask arguments use a bitmask: in the three-argument constructor, bit 1 replaces step
 * with empty text and bit 2 zeroes timer. The no-argument constructor passes mask 3, so it yields
 * empty text and timer 0.
 */
package app.grocery.core;

import java.io.Serializable;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class RecipeStep implements Serializable {
    public String step;
    public int timer;

    /**
     * Copy bitmask: bit 1 takes step from that; bit 2 takes timer from that; a clear bit keeps the
     * passed value.
     */
    public static RecipeStep copy(RecipeStep that, String step, int timer, int mask) {
        if ((mask & 1) != 0) {
            step = that.step;
        }
        if ((mask & 2) != 0) {
            timer = that.timer;
        }
        Objects.requireNonNull(that);
        // Whichever text is chosen, from that or from the argument, must be non-null or this
        // throws.
        Intrinsics.checkNotNullParameter(step, "step");
        return new RecipeStep(step, timer);
    }

    public RecipeStep() {
        this(null, 0, 3);
    }

    public RecipeStep(String step, int timer) {
        Intrinsics.checkNotNullParameter(step, "step");
        this.step = step;
        this.timer = timer;
    }

    public RecipeStep(String step, int timer, int mask) {
        this((mask & 1) != 0 ? "" : step, (mask & 2) != 0 ? 0 : timer);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecipeStep)) {
            return false;
        }
        RecipeStep recipeStep = (RecipeStep) other;
        // Step text is compared null-safely through areEqual, while timer is compared by value.
        return Intrinsics.areEqual(this.step, recipeStep.step) && this.timer == recipeStep.timer;
    }

    @Override
    public int hashCode() {
        // Needs step to be non-null, which the two-argument constructor checks; the public field
        // could still be set to null afterwards.
        return (this.step.hashCode() * 31) + this.timer;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("RecipeStep(step=");
        builder.append(this.step);
        builder.append(", timer=");
        builder.append(this.timer);
        builder.append(')');
        return builder.toString();
    }
}
