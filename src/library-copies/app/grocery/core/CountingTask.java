// Cut from src/main/java/app/grocery/core/CountingTask.java: default kind: Firestore gRPC stream start (library lambda, no app caller)

            default:
                e9.l_2 target = (e9.l_2) this.target;
                ea.e_2[] calls = (ea.e_2[]) this.argument;
                e9.p_2 responseListener = (e9.p_2) this.extra;
                ea.p0_2.f_2<String> key = e9.l_2.g;
                Objects.requireNonNull(target);
                /**
                 * The new call is stored in calls[0] before the callbacks object is built with
                 * that same array, so both refer to one call.
                 */
                calls[0] = (ea.e_2) task.n();
                ea.e_2 call = calls[0];
                e9.i_2 callbacks = new e9.i_2(target, responseListener, calls);
                ea.p0_2 headers = new ea.p0_2();
                /**
                 * The client header joins e9.l_2.i with a fixed version string, and a second
                 * header carries target.e.
                 */
                headers.h(e9.l_2.g, String.format("%s fire/%s grpc/", e9.l_2.i, "24.0.0"));
                headers.h(e9.l_2.h, target.e);
                e9.o_2 metrics = target.f;
                if (metrics != null) {
                    e9.g heartbeatInfo = (e9.g)metrics;

                    // Extra headers are added only when both suppliers return non-null; the count
                    // is sent only when nonzero, and the app id only when options exist and the id
                    // is not empty.
                    if (heartbeatInfo.a.get() != null && heartbeatInfo.b.get() != null) {
                        int fst = t.h_2.d(heartbeatInfo.a.get().a("fire-fst"));
                        if (fst != 0)
                            headers.h(e9.g.d, Integer.toString(fst));

                        headers.h(e9.g.e, heartbeatInfo.b.get().a());

                        e8.i_2 options = heartbeatInfo.c;
                        if (options != null) {
                            String appId = options.b;
                            if (!appId.isEmpty())
                                headers.h(e9.g.f, appId);
                        }
                    }
                }
                /**
                 * Callbacks and headers go to the call first, then the stream call gets a runnable
                 * of kind 2, and c(1) comes last.
                 */
                call.e(callbacks, headers);

                final e9.a_2.c_2 streamCall = (e9.a_2.c_2)responseListener;
                streamCall.a.a(new l2.i0_2(streamCall, 2));
                calls[0].c(1);
                break;
