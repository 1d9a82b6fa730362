/*
 * Gson type token for decoding JSON into a map from string keys to arbitrary values.
 */
package app.grocery.core;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class LimitsTypeToken extends TypeToken<Map<String, ? extends Object>> {
}
