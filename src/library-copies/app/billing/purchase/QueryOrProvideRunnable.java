// Cut from src/main/java/app/billing/purchase/QueryOrProvideRunnable.java: imports used only by the default kind below
import components.DeferredProvider;
import components.ProviderState;
import inject.Deferred;
import inject.Provider;
// Cut from src/main/java/app/billing/purchase/QueryOrProvideRunnable.java: default kind: Firebase Components OptionalProvider.provide() lambda (library, no app caller)
            default:
                /**
                 * For this kind, first holds the deferred provider and second the provider to hand
                 * over. A different type in either field throws ClassCastException here.
                 */
                DeferredProvider deferredProvider = (DeferredProvider) this.first;
                Provider provider = (Provider) this.second;
                // A provider can be set only while the state is still EMPTY; a second call throws.
                if (deferredProvider.provider == ProviderState.EMPTY) {
                    Deferred.ProviderCallback callback;
                    // The callback is taken and cleared under the lock so it fires once, and it
                    // runs outside the lock.
                    synchronized (deferredProvider) {
                        callback = deferredProvider.callback;
                        deferredProvider.callback = null;
                        // The provider is stored in the same locked block that clears the
                        // callback, so code that takes the lock sees both changes together.
                        deferredProvider.provider = provider;
                    }
                    callback.onAvailable(provider);
                    return;
                }
                throw new IllegalStateException("provide() can be called only once.");
