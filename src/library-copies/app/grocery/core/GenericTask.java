// Cut from src/main/java/app/grocery/core/GenericTask.java: default kind: Firestore LocalStore allocateTarget (library lambda, no app caller)

            default:
                a9.p_2 target = (a9.p_2) this.target;
                a9.p_2.b_2 item = (a9.p_2.b_2) this.argument;
                z8.g0_2 query = (z8.g0_2) this.extra;

                // A new id is taken from k before building the query data, so each registration
                // gets its own id.
                int id = target.k.a();
                item.b = id;
                item.a = new a9.x0_2(query, id, target.a.x().f(), a9.e0_2.LISTEN);
                target.h.f(item.a);
                break;
