// Cut from src/main/java/app/grocery/core/ResultHandler.java: default kind: FirebaseUI sign-in handler lambda (library, no app caller)

            default:
                /**
                 * Both casts throw ClassCastException if this instance was built with other types.
                 */
                e4.s_2 target = (e4.s_2) this.target;
                q8.d_2 listener = (q8.d_2) this.argument;
                /**
                 * A null target throws NullPointerException here, before the task is inspected.
                 */
                Objects.requireNonNull(target);
                if (task.r()) {
                    target.L(listener);
                    break;
                } else {
                    // On failure the task's m() result is wrapped and posted to y, so observers
                    // see the error instead of the listener being registered.
                    t3.g<s3.g> result = t3.g.a(task.m());
                    target.y.j(result);
                    break;
                }
