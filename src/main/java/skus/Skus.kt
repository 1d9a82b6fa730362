package skus

import com.android.billingclient.api.Purchase

/** The app's subscription products. */
object Skus {
    /**
     * JvmField exposes the array to Java as a plain static field, with no getter.
     */
    @JvmField
    val SUBS = arrayOf("premium_grocery.pro.app_subscription", "ad.free_grocery.pro.app_subscription")

    /** The product a purchase is for (a subscription purchase holds one). */
    @JvmStatic
    fun sku(purchase: Purchase): String = purchase.skus[0]
}
