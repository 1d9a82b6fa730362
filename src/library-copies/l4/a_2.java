/*
 * Immutable error record of code, message, domain and an optional cause of the same type. It
 * converts to an il for internal use or to a JSONObject, and toString prints that JSON indented by
 * two spaces.
 */
package l4;

import androidx.annotation.RecentlyNonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.internal.il;

public class a_2 {
    public final int a;
    public final String b;
    public final String c;
    public final a_2 d;

    public a_2(int code, @RecentlyNonNull String message, @RecentlyNonNull String domain) {
        this.a = code;
        this.b = message;
        this.c = domain;
        this.d = null;
    }

    public a_2(int code, @RecentlyNonNull String message, @RecentlyNonNull String domain,
                   a_2 cause) {
        this.a = code;
        this.b = message;
        this.c = domain;
        this.d = cause;
    }

    /** Builds the internal {@link il} form of this error, including its cause. */
    public final il a() {
        a_2 cause = this.d;
        // Only one level of cause is carried over; the cause's own cause is replaced by null.
        il result = new il(
                this.a, this.b, this.c,
                cause == null ? null : new il(
                        cause.a, cause.b, cause.c,
                        null, null), null);
        return result;
    }

    @RecentlyNonNull
    public JSONObject b() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Code", a);
        json.put("Message", b);
        json.put("Domain", c);
        a_2 cause = this.d;
        // A missing cause is written as the string "null" rather than JSON null; a present one
        // nests by recursion through the whole chain.
        json.put("Cause", cause == null ? "null" : cause.b());
        return json;
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        // Stays as the result when building or printing the JSON throws JSONException.
        String s = "Error forming toString output.";
        try {
            s = b().toString(2);
        } catch (JSONException e) {
        }
        return s;
    }
}
