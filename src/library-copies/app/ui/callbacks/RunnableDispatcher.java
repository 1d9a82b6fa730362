// Cut from src/main/java/app/ui/callbacks/RunnableDispatcher.java: kind 2 (FirebaseUI phone resend reset) and default (Firestore index backfill); reached only from library code
        case 2: {
            final v3.f_2 prr = (v3.f_2) target;
            // Resets s0 and hides r0 and p0.
            prr.s0 = 0L;
            prr.r0.setVisibility(View.GONE);
            prr.p0.setVisibility(View.GONE);
            break;
        }
        // Every kind above 2 lands here. It sets c before calling a().
        default: {
            // The default branch requires an a9.e_2.a_2 target; b supplies the store and this$0
            // the enclosing instance handed to the observer.
            final a9.e_2.a_2 bfr = (a9.e_2.a_2) target;
            final a9.p_2 store = bfr.b;
            final a9.e_2 outer = bfr.this$0;
            final a9.e_2.b_2 backfillResult = (a9.e_2.b_2)
                    store.a.U("Backfill Indexes",
                              new ListAndTextObserver(outer, 5));
            bfr.c = true;
            bfr.a();
            break;
        }
