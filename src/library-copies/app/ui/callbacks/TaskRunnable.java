// Cut from src/main/java/app/ui/callbacks/TaskRunnable.java: default type: Play services ProviderInstaller.installIfNeededAsync internals; no app code constructs it
            default: {
                // Any type other than 0 or 1 treats target as a Context, and the check requires
                // the UI thread.
                final Context context = (Context) this.target;
                final s6.j_2<Void> task = g9.g.h;
                final g9.e_2 listener = new g9.e_2();
                final i5.f_2 availability = o6.a_2.a;
                m5.q_2.i(context, "Context must not be null");
                m5.q_2.d("Must be called on the UI thread");
                new o6.b_2(context, listener).execute(new Void[0]);
            }
// Cut from src/main/java/app/ui/callbacks/TaskRunnable.java: type 1: BillingClientImpl.queryPurchasesAsync("subs", listener) inlined; replaced by that public call
                    final com.android.billingclient.api.b_2 subsClient = (com.android.billingclient.api.b_2) billingClient2;
                    r2.c_2 billingResult;
                    // Each failure branch picks a result and falls through to hand it to the
                    // adapter, so the caller is always answered.
                    if (!subsClient.a()) {
                        billingResult = r2.i_2.j;
                    }
                    else if (TextUtils.isEmpty((CharSequence)"subs")) {
                        h6.a_2.f("BillingClient", "Please provide a valid SKU type.");
                        billingResult = r2.i_2.e;
                    }
                    else {
                        // A non-null future means the query was queued with a 30000 ms timeout and
                        // the adapter will be called later; return so it is not answered twice.
                        if ((Future<?>) subsClient.e(new com.android.billingclient.api.c_2(subsClient, "subs", callbackAdapter), 30000L,
                                new r2.p_2(callbackAdapter, 0), subsClient.b()) != null) {
                            return;
                        }
                        billingResult = subsClient.d();
                    }
                    final h6.m_2<Object> invalidResponse = h6.k_2.u;
                    callbackAdapter.d(billingResult, h6.l_2.w);
// Cut from src/main/java/app/ui/callbacks/TaskRunnable.java: type 1: BillingClientImpl.isFeatureSupported(SUBSCRIPTIONS) inlined; replaced by that public call
                final com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) billingClient;
                // a result code other than 0 means the check did not pass
                if ((!clientImpl.a() ? r2.i_2.j : clientImpl.h ? r2.i_2.i : r2.i_2.g).a != 0) {
