/*
 * Gson type token for a string-keyed map of arbitrary values; the RemoteConfigLimits constructor
 * uses it to parse the built-in limits JSON.
 */
package app.grocery.core;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

public final class RemoteLimitsType extends TypeToken<Map<String, ? extends Object>> {
}
