// Cut from src/main/java/app/ui/callbacks/CallbackRunnable.java: type 2 (Firestore AbstractStream close observer) and default (Firestore GrpcCallProvider channel reset); reached only from library code
            case 2: {
                // In kind 2, target holds the stream's close observer and arg holds the close
                // status.
                final e9.a_2.c_2 observer = (e9.a_2.c_2)this.target;
                final ea.a1_2 status = (ea.a1_2)this.arg;
                Objects.requireNonNull(observer);
                // When status.e() is true the close is logged at level 1 without the status;
                // otherwise it is logged at level 2 with it, both tagged with the stream's
                // identity hash in hex.
                if (status.e()) {
                    e.c_2.x(1, observer.this$0.getClass().getSimpleName(), "(%x) Stream closed.", System.identityHashCode(observer.this$0));
                }
                else {
                    e.c_2.x(2, observer.this$0.getClass().getSimpleName(), "(%x) Stream closed with status: %s.", System.identityHashCode(observer.this$0), status);
                }
                final e9.a_2 outer = observer.this$0;
                // outer.d() must hold before the close is handled, or this check fails with the
                // message given.
                t7.e_2.l(outer.d(), "Can't handle server close on non-started stream!");
                outer.a(e9.u_2.Error, status);
                return;
            }
            default: {
                final e9.n_2 provider = (e9.n_2)this.target;
                ea.k0_2 channel = (ea.k0_2)this.arg;
                Objects.requireNonNull(provider);
                // channel.g0() runs before provider.a is replaced by a new task built from
                // f9.h_2.c and an e9.m_2 bound to provider.
                channel.g0();
                provider.a = s6.l_2.c(f9.h_2.c, new e9.m_2(provider, 0));
            }
