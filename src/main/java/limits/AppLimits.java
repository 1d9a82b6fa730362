package limits;

/**
 * Tier limits (free or premium) by parameter name, e.g. list_limit or meal_limit.
 */
public interface AppLimits {
    /** Loads the limits: the built-in defaults at once, then Remote Config's values. */
    void fetchLimits();

    /** The limit named param of the given tier ("free" or "premium"). */
    long getLimit(String tier, String param);
}
