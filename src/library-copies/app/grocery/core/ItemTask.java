// Cut from src/main/java/app/grocery/core/ItemTask.java: kinds 1 and default: Firestore stopListening and gRPC stream logging (library lambdas, no app caller)

            case 1:
                z8.q_2 client = (z8.q_2) this.owner;
                z8.c0_2 query = (z8.c0_2) this.payload;

                z8.k_2 queryListeners = client.h;
                Objects.requireNonNull(queryListeners);
                boolean shouldRemoveTargetListen = false;

                z8.b0_2 key = query.a;
                z8.k_2.b_2 eventManagerListener = queryListeners.b.get(key);
                /**
                 * The query leaves the listener group for its key; the target listen is dropped
                 * only when this empties the group, and a missing group drops nothing.
                 */
                if (eventManagerListener != null) {
                    eventManagerListener.a.remove(query);
                    shouldRemoveTargetListen = eventManagerListener.a.isEmpty();
                }

                if (shouldRemoveTargetListen) {
                    queryListeners.b.remove(key);

                    z8.f0_2 syncEngine = queryListeners.a;
                    syncEngine.g("stopListening");

                    z8.d0_2 queryView = syncEngine.c.get(key);
                    // After stopListening, the query view for the key is expected to exist, and
                    // the l check is given that condition.
                    t7.e_2.l(queryView != null, "Trying to stop listening to a query not found");

                    syncEngine.c.remove(key);

                    int targetId = queryView.b;
                    // Several queries can share one target id; only when the last query for that
                    // id is removed is the target released in the local store and passed to b.k
                    // and to l.
                    List<z8.b0_2> targets = syncEngine.d.get(targetId);
                    targets.remove(key);
                    if (targets.isEmpty()) {
                        a9.p_2 localStore = syncEngine.a;

                        localStore.a.V("Release target", new a9.n_2(localStore, targetId));

                        syncEngine.b.k(targetId);

                        syncEngine.l(targetId, ea.a1_2.e_4);
                    }
                }
                break;
            default:
                e9.a_2.c_2 observer = (e9.a_2.c_2) this.owner;
                Object message = this.payload;
                /**
                 * The message is logged with the stream's identity hash and then passed to f on
                 * the stream.
                 */
                e.c_2.x(1, observer.this$0.getClass().getSimpleName(), "(%x) Stream received: %s", Integer.valueOf(System.identityHashCode(observer.this$0)), message);
                observer.this$0.f(message);
                break;
