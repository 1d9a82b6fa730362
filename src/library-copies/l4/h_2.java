/*
 * Wraps a vl response and renders its adapter, latency, credentials and error as JSON; the error
 * is converted once, in the constructor.
 */
package l4;

import androidx.annotation.RecentlyNonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.internal.il;
import app.ads.internal.vl;

public final class h_2 {
    public final vl a;

    public final a_2 b;

    public h_2(vl response) {
        this.a = response;
        il error = response.v;
        // No il error leaves b null; otherwise E0() produces the a_2.
        this.b = (error == null) ? null : error.E0();
    }

    @RecentlyNonNull
    public final JSONObject a() throws JSONException {
        JSONObject credentials = new JSONObject();
        // Every entry of w is copied into a new JSONObject.
        for (String s : this.a.w.keySet())
            credentials.put(s, this.a.w.get(s));
        a_2 error = this.b;
        // As in a_2, a missing error is written as the string "null".
        return new JSONObject()
                .put("Adapter", this.a.t)
                .put("Latency", this.a.u)
                .put("Credentials", credentials)
                .put("Ad Error", error == null ? "null" : error.b());
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        String s = "Error forming toString output.";
        try {
            s = a().toString(2);
        } catch (JSONException ignored) {
        }
        return s;
    }
}
