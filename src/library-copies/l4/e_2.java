/*
 * e_2 wraps a uo built from the to object that its nested builder a_2 fills with per-adapter
 * extras.
 */
package l4;

import android.os.Bundle;

import androidx.annotation.RecentlyNonNull;

import com.google.ads.mediation.admob.AdMobAdapter;

import app.ads.internal.to;
import app.ads.internal.uo;

public class e_2 {

    public final uo a;

    public e_2(@RecentlyNonNull a_2 builder) {
        this.a = new uo(builder.a);
    }

    public static class a_2 {
        public final to a = new to();

        @RecentlyNonNull public a_2 a(
                @RecentlyNonNull final Class<Object> adapterClass, @RecentlyNonNull final Bundle networkExtras) {
            // Extras are keyed by the adapter's class name; for AdMobAdapter with _emulatorLiveAds
            // true, the string the constructor added is removed from a.d.
            a.b.putBundle(adapterClass.getName(), networkExtras);
            if (adapterClass.equals(AdMobAdapter.class))
                if (networkExtras.getBoolean("_emulatorLiveAds"))
                    a.d.remove("B3EEABB8EE11C2BE770B684D95219ECB");
            return this;
        }

        public a_2() {
            // Every builder starts with this fixed string in a.d.
            a.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        }
    }
}
