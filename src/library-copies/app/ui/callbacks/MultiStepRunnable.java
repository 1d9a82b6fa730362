// Cut from src/main/java/app/ui/callbacks/MultiStepRunnable.java: kinds 3-6 and default: Firestore component deferral, credential change, local-store change, network reachability and AsyncQueue runner; reached only from library code
            case 3:
                /**
                 * In kind 3, under target4's lock, while b is null the provider itself is added to
                 * a; once b exists, provider4.get() is added to b instead.
                 */
                final t8.q_2 target4 = (t8.q_2) target;
                final k9.b_2 provider4 = (k9.b_2) extra;
                Object value4 = provider4;
                synchronized (target4) {
                    Set set4;
                    if (target4.b == null) {
                        set4 = target4.a;
                    } else {
                        set4 = target4.b;
                        value4 = provider4.get();
                    }
                    set4.add(value4);
                }
                break;
            case 4:
                final z8.q_2 target5 = (z8.q_2) target;
                final y8.e_2 user5 = (y8.e_2) extra;
                /**
                 * Kind 4 requires the sync engine g to be set; otherwise this check fails with the
                 * message given.
                 */
                t7.e_2.l(target5.g != null, "SyncEngine not yet initialized");
                e.c_2.x(1, "FirestoreClient", "Credential changed. Current user: %s", user5.a);
                final z8.f0_2 engine5 = target5.g;
                /**
                 * userChanged is computed by equals before m is overwritten, and m is updated even
                 * when the user is unchanged.
                 */
                boolean userChanged = !engine5.m.equals(user5);
                engine5.m = user5;
                if (userChanged) {
                    // Each pending callback in k is failed with a CANCELLED exception, then k is
                    // cleared so none is failed twice.
                    for (Map.Entry<Integer, List<s6.j_2<Void>>> entry : engine5.k.entrySet()) {
                        for (s6.j_2<Void> callback5 : entry.getValue()) {
                            FirebaseFirestoreException error5 = new FirebaseFirestoreException("'waitForPendingWrites' task is cancelled due to User change.",
                                    FirebaseFirestoreException.Code.CANCELLED);
                            callback5.a.u(error5);
                        }
                    }
                    engine5.k.clear();
                    a9.p_2 localStore5 = engine5.a;

                    // The old batches must be read before c is replaced by the queue for user5;
                    // reading them afterwards would return only the new user's batches.
                    List<c9.f_2> oldBatches5 = localStore5.c.k();
                    localStore5.c = localStore5.a.v(user5);
                    MultiTaskRunnable task5 = new MultiTaskRunnable(localStore5, 2);
                    localStore5.a.V("Start MutationQueue", task5);

                    List<c9.f_2> newBatches5 = localStore5.c.k();
                    // Recreate our LocalDocumentsView using the new
                    // MutationQueue.
                    a9.g newView = localStore5.e_4 = new a9.g(
                        localStore5.d,
                        localStore5.c,
                        localStore5.b
                    );
                    ((a9.b_2) localStore5.f).a = newView;
                    // Union the old/new changed keys.
                    u8.f_2 changedKeys5 = b9.g.u;
                    // Keys from both the old and the new user's batches are folded into
                    // changedKeys5 through e, so documents touched by either user's pending writes
                    // are recomputed by the new view and passed to engine5.h.
                    for (List<c9.f_2> batches : Arrays.asList(oldBatches5, newBatches5)) {
                        for (c9.f_2 batch5 : batches) {
                            for (c9.e_2 mutation : batch5.d) {
                                changedKeys5 = changedKeys5.e(mutation.a);
                            }
                        }
                    }
                    // Return the set of all (potentially) changed documents as the
                    // result of the user change.
                    engine5.h(localStore5.e_4.b(changedKeys5), null /* remoteEvent */);
                }
                /**
                 * This step runs whether or not the user changed; streams restart only when
                 * datastore5.e_4 is true.
                 */
                e9.t_2 datastore5 = engine5.b;

                if (datastore5.e_4) {
                    e.c_2.x(1, "RemoteStore", "Restarting streams for new credential.");
                    datastore5.e();
                }
                break;
            case 5:
                final a9.p_2 target6 = (a9.p_2) target;
                final z9.i_2 change6 = (z9.i_2) extra;
                /**
                 * Kind 5 passes the change to target6.c.j.
                 */
                target6.c.j(change6);
                break;
            case 6:
                final e9.t_2 remoteStore7 = (e9.t_2) target;
                final e9.e_2.a_2 networkStatus7 = (e9.e_2.a_2) extra;
                Objects.requireNonNull(remoteStore7);
                /**
                 * A restart is skipped when REACHABLE arrives while the state is already ONLINE,
                 * or when UNREACHABLE arrives while it is already OFFLINE; any other pair restarts
                 * when e_4 is true. For example, REACHABLE while OFFLINE restarts the streams.
                 */
                if ((!networkStatus7.equals(e9.e_2.a_2.REACHABLE) ||
                     !remoteStore7.d.a.equals(z8.z.ONLINE)) &&
                    (!networkStatus7.equals(e9.e_2.a_2.UNREACHABLE) ||
                     !remoteStore7.d.a.equals(z8.z.OFFLINE)) &&
                    remoteStore7.e_4) {
                    e.c_2.x(1, "RemoteStore", "Restarting streams for network reachability change.");
                    remoteStore7.e();
                }
                break;
            default:
                f9.l_2 queue8 = (f9.l_2) target;
                Runnable runner8 = (Runnable) extra;
                Objects.requireNonNull(queue8);
                /**
                 * queue8.u is released only after runner8.run() returns normally.
                 */
                runner8.run();
                queue8.u.release();
                break;
