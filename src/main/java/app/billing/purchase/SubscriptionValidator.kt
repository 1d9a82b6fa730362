/*
 * Checks a purchase by verifying its RSA signature against an embedded public key, then accepts it
 * either from a locally cached token signature or by asking a Firebase callable function. validate
 * drives the flow: it decodes keys on first use into publicKey and backupKey, checks the purchase
 * with isSignatureValid, and looks in prefs under a hash derived from packageName.
 * verifyWithServer stores the server's tokenSignature in prefs, so later calls can pass from that
 * cache without a network call.
 */
package app.billing.purchase

import android.content.Context
import android.util.Base64
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.HttpsCallableResult
import app.grocery.core.DeviceIdHasher
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

class SubscriptionValidator(context: Context) {
    val prefs = context.getSharedPreferences("yf8723f8vbgfq873bv", Context.MODE_PRIVATE)
    /**
     * Must be assigned before validate reaches verifyWithServer; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var functions: FirebaseFunctions
    /**
     * Decoded Base64 key text, filled by validate on first use and reused afterwards; backupKey is
     * filled the same way the first time a cached entry is checked.
     */
    var publicKey: String? = null
    var backupKey: String? = null

    suspend fun validate(signedData: String, signature: String, packageName: String, tokenData: String, userId: String): Int {
        // Any empty argument returns 6666 before a key is decoded; only userId may be empty.
        if (signedData.isEmpty() || signature.isEmpty() || packageName.isEmpty() || tokenData.isEmpty()) return 6666

        if (publicKey == null) publicKey = decodeKey(PUBLIC_KEY_DATA)
        val key = publicKey ?: decodeKey(PUBLIC_KEY_DATA)
        if (!isSignatureValid(key, signedData, signature)) {
            return 6666
        }

        val deviceHash = DeviceIdHasher.hash(packageName, "SHA-1")
        // A cached entry passes only if it is a valid backup-key signature over tokenData;
        // otherwise it is removed, so the server check below can replace it.
        if (prefs.contains(deviceHash)) {
            val cached = prefs.getString(deviceHash, "") ?: ""
            val bk = backupKey ?: decodeKey(BACKUP_KEY_DATA).also { backupKey = it }
            if (isSignatureValid(bk, tokenData, cached)) {
                return 1234
            }
            prefs.edit().remove(deviceHash).apply()
        }
        return verifyWithServer(signedData, signature, deviceHash, userId)
    }

    /**
     * Key or signature text that fails to decode yields false instead of throwing.
     */
    fun isSignatureValid(publicKeyBase64: String, signedData: String, signature: String): Boolean {
        val publicKey: PublicKey = try {
            val decodedKey = Base64.decode(publicKeyBase64, Base64.DEFAULT)
            val keyFactory = KeyFactory.getInstance("RSA")
            keyFactory.generatePublic(X509EncodedKeySpec(decodedKey))
        } catch (ex: Exception) {
            return false
        } ?: return false

        val decodedSignature: ByteArray = try {
            Base64.decode(signature, Base64.DEFAULT)
        } catch (_: IllegalArgumentException) {
            return false
        }

        // Rejects a signature that also verifies the data with "1234" appended
        val zeroCheck = "${signedData}1234"
        return verifyRsaSignature(publicKey, decodedSignature, signedData) && !verifyRsaSignature(publicKey, decodedSignature, zeroCheck)
    }

    suspend fun verifyWithServer(signedData: String, signature: String, prefKey: String, userId: String): Int {
        val data = hashMapOf("signedData" to signedData, "signature" to signature, "userId" to userId)
        // The call waits at most 45000 ms; await yields null on timeout or on a failed task.
        val response = functions.getHttpsCallable("verifySignature").call(data).await(45000L) as HttpsCallableResult? ?: return 1234
        val result = response.data as Map<*, *>? ?: return 1234
        val verified = result["verified"] as Boolean? ?: return 1234
        val tokenSignature = result["tokenSignature"] as String? ?: return 1234
        // Only a verified result with a non-empty tokenSignature is cached, keyed by prefKey.
        if (verified && tokenSignature.isNotEmpty()) {
            prefs.edit().putString(prefKey, tokenSignature).apply()
        }
        return if (!verified) 6666 else 1234
    }

    /**
     * Checks a SHA1withRSA signature over the UTF-8 bytes of data; any exception, such as a key of
     * the wrong type, counts as not verified.
     */
    fun verifyRsaSignature(publicKey: PublicKey, signature: ByteArray, data: String): Boolean = try {
        val sig = Signature.getInstance("SHA1withRSA")
        sig.initVerify(publicKey)
        sig.update(data.toByteArray(Charsets.UTF_8))
        sig.verify(signature)
    } catch (ex: Exception) {
        false
    }

    // Keys are stored as URL-safe Base64 text masked with XOR_KEY
    private fun decodeKey(encoded: String): String {
        val bytes = Base64.decode(encoded, Base64.NO_WRAP or Base64.URL_SAFE)
        val mask = XOR_KEY.toByteArray(Charsets.UTF_8)
        val out = ByteArray(bytes.size)
        // The mask repeats: byte 0 uses mask[0], and byte mask.size uses mask[0] again.
        for (i in bytes.indices) {
            out[i] = (bytes[i].toInt() xor mask[i % mask.size].toInt()).toByte()
        }
        return String(out, Charsets.UTF_8)
    }

    private companion object {
        const val PUBLIC_KEY_DATA = "IQwdDT0vMhoEJR0hWFMqBkkVQhspOwt0DRgBBzcUfAcPGxgKJQs4KDUWfHgmBRETMkdHDDUFJwp2VkAQZ2NKfWYXaAkBGlhWLXMBfgJ3DRQRdz5YZVQVMiY6Cio9bjMNBCpCXR9qGQgdARYMDyknHVpyLnIGMUURID5_YBwsHC1FNSsIOGQfODYqAxtbFF58IHoOAWwUFx4-HUkfPWRnEnUBIFp6Ky8OWx1PaVotDiIJUi0mGmoZGAYCGDUSHTcwOWULLBVZWSY1fX8oRjEdAnU4RgVWDyEREhM3bgEIN18qKxYwPhEINQQ9E3ouIkUfPzNaUQMMIzY1NhEmLwwuPTRxSCVDCUlXJA0sFRcsAHhXATkYN0U2OwZROy8-fwESIRRVOzd9LzNjAlocJhwbOBsrNwAiOAVlfXAIKBwVExtDLxtRDTgiC0AfCzMDAj8gEl4mHTEsbWkADjhTPRgFNRwvFB59SnsuQE1OUCYSDAgEW1dJVy4FHhlmGn0YDAIgI0Q9NBY9Iys="
        const val BACKUP_KEY_DATA = "IQwdDT0vMhoEJR0hWFMqBkkVQhspOwt0DRgBBzcUfAcPGxgKJQs4KDUWfHh7CxoXADYhFBE7NDkyUHQ2fE4MRAANHwgYJABBGgA-HRcEJw4SVDIeP1oWCRQjVSI0QSQONDhaLTwzEi0SMR8GMy8iMVtZDyU8VAMpHiIoeS8KDBI3CRwVCyMEK1QVFlo5IhZYDDcAMSkkNRM8Ihs1AlFZElANO1QVMSkUBl93ag53BzpRRwYOFAkMWAJaRQQxLRsmfU8JUGA4VAYOCRYXOy4xfwwGJipjUHAAPFJDbAkgOHQDHw0sEBVzFC48CRo0B1wKMyVxSTB7JxwXKxVRNCoDIAhaAxwfcSlWBDgPJQ0zcH0IMAVjMwYVOB1uRA0ZfhNGJgghHBRuPggCBwE9PgcnPBEqFyN-NR0EWnI6OCNVCApfQR93GDssKSIfaxMqP2MjJ1kWB18zVn5mbAowOzsiBhYRBQV3BnkjXEAOdn0UKSFCR1RoIBMoISAdFAwXSkQ5FmI9NBY9Iys="
        const val XOR_KEY = "lETOtEsTFBvP08CApbrYhjN2LYNDvEDFBRQHflsktG99ICKfZqvgykblE22f49y5MaYLtt60oXoHz6cVu8ujN3tpWlbiM7JgPomk"
    }
}
