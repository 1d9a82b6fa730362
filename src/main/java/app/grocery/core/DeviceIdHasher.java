/*
 * Produces a hashed form of the device's Android ID and keeps it in the static deviceIdHash. init
 * reads ANDROID_ID and passes it to hash with SHA-256. hash returns a hex digest, or, if the
 * algorithm is not available, the input XORed against a repeating fixed key and Base64-encoded.
 */
package app.grocery.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class DeviceIdHasher {
    public static final DeviceIdHasher INSTANCE = new DeviceIdHasher();
    /**
     * Stays empty until init is called; it is set to "invalid" when reading or hashing fails.
     */
    public static String deviceIdHash = "";
    public static boolean enabled = false;

    public final void init(Context context) {
        String id;
        try {
            // A null ANDROID_ID makes the following check throw, which lands in the catch.
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            Intrinsics.checkNotNullExpressionValue(deviceId, "deviceId");
            id = hash(deviceId, "SHA-256");
        } catch (Exception e) {
            // Any exception, including a null id, stores this marker instead of a digest.
            id = "invalid";
        }
        deviceIdHash = id;
    }

    /**
     * Hex digest of s with the given algorithm; if the algorithm is missing,
     * an XOR-scrambled, URL-safe Base64 string is returned instead.
     */
    public static String hash(String s, String alg) {
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(alg, "alg");
        try {
            MessageDigest md = MessageDigest.getInstance(alg);
            byte[] bytes = s.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            md.update(bytes);
            byte[] bytes2 = md.digest();
            // Sized for two characters per digest byte.
            StringBuilder buf = new StringBuilder(bytes2.length * 2);
            for (byte bi : bytes2) {
                // toHexString sign-extends negative bytes: -100 gives ffffff9c, from which the
                // last two characters keep 9c. A byte from 0 to 15 gives a single character (10
                // gives a), so the result can be shorter than twice the digest length.
                String hexString = Integer.toHexString(bi);
                Intrinsics.checkNotNullExpressionValue(hexString, "toHexString(bi.toInt())");
                // keeps at most the last two hex digits of the sign-extended byte
                String hexString2 = StringsKt.takeLast(hexString, 2);
                buf.append(hexString2);
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            byte[] bytes3 = s.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes3, "this as java.lang.String).getBytes(charset)");
            byte[] bytes4 = "18waifubaowrh872vr827".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes4, "this as java.lang.String).getBytes(charset)");
            byte[] ret = new byte[bytes3.length];
            int j = 0;
            int i2 = 0;
            int length = bytes3.length;
            while (j < length) {
                // Each input byte is XORed with the key byte at the same position. The key index
                // wraps to 0 at the end of the key, so inputs longer than the key reuse it from
                // the start.
                ret[j] = (byte) (bytes3[j] ^ bytes4[i2]);
                j++;
                i2++;
                if (i2 >= bytes4.length) {
                    i2 = 0;
                }
            }
            // Flags 2 and 8 are NO_WRAP and URL_SAFE: the output is one line with no newline, and
            // uses - and _ in place of + and /.
            String encodeToString = Base64.encodeToString(ret, 2 | 8);
            Intrinsics.checkNotNullExpressionValue(encodeToString, "encodeToString(bytes, Ba…_WRAP or Base64.URL_SAFE)");
            return encodeToString;
        }
    }
}
