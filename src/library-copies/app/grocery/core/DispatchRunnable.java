// Cut from src/main/java/app/grocery/core/DispatchRunnable.java: kinds 1, 3 and default: Firestore LocalStore, gRPC connectivity, Tasks.call (library lambdas, no app caller)

            case 1:
                a9.p_2 deviceSession = (a9.p_2) target;
                List<a9.q_2> input = (List) argument;
                int enabled = a9.p_2.m;
                Objects.requireNonNull(deviceSession);

                /**
                 * For each entry, its documents are handed over one at a time between the two g_3
                 * calls that use the same level.
                 */
                for(a9.q_2 obj : input) {
                    int level = obj.a;
                    deviceSession.g_3.b(obj.c, level);

                    u8.f_2<b9.g> lDocOpt = obj.d;
                    Iterator<b9.g> lIT = lDocOpt.iterator();
                    b9.g curDocOpt;
                    while(lIT.hasNext()) {
                        curDocOpt = lIT.next();
                        deviceSession.a.x().d(curDocOpt);
                    }
                    deviceSession.g_3.i(lDocOpt, level);
                    boolean enabled2 = obj.b;
                    // When b is false, the target stored for this level is replaced by a copy
                    // whose two version fields both take first.e; a level with no stored target is
                    // passed to the l check with that level in its message.
                    if(!enabled2) {
                        a9.x0_2 first = deviceSession.i.get(level);
                        t7.e_2.l(first != null, "Can't set limbo-free snapshot version for unknown target: %s", level);
                        b9.o_2 snapshotVersion = first.e;
                        a9.x0_2 updatedTarget = new a9.x0_2(first.a, first.b, first.c, first.d, snapshotVersion, snapshotVersion, first.g);
                        deviceSession.i.put(level, updatedTarget);
                    }
                }
                return;
            case 3:
                e9.n_2 grpcCallProvider = (e9.n_2) target;
                ea.k0_2 connectivityState = (ea.k0_2) argument;
                grpcCallProvider.b(connectivityState);
                return;
            default:
                s6.j_2 taskSource = (s6.j_2) this.target;
                Callable<?> exec = (Callable) this.argument;
                try {
                    // The callable's value completes the task; an exception fails the task and is
                    // then rethrown wrapped in a RuntimeException, so the caller sees it as well.
                    taskSource.a.v(exec.call());
                } catch (Exception e_invoc) {
                    taskSource.a.u(e_invoc);
                    throw new RuntimeException(e_invoc);
                }
