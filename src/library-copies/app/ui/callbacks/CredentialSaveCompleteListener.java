// Cut from src/main/java/app/ui/callbacks/CredentialSaveCompleteListener.java: default kind: FirebaseUI SmartLockHandler credential-save result; no app code constructs it
            default:
                /**
                 * The target must be an h4.a_2, or the cast throws ClassCastException; a null
                 * target fails requireNonNull before the task is read.
                 */
                h4.a_2 target2 = (h4.a_2) target;
                Objects.requireNonNull(target2);
                t3.g resource2;
                if (task1.r()) {
                    resource2 = t3.g.c(target2.B);
                } else {
                    // A j5.g failure becomes a t3.d_2 built from apiError2.t.w with code 100. Any
                    // other failure is logged under the SmartLockViewModel tag and wrapped with
                    // code 0, a fixed message and the cause.
                    s3.e_2 error2;
                    if (task1.m() instanceof j5.g) {
                        j5.b_2 apiError2 = (j5.g) task1.m();
                        error2 = new t3.d_2(apiError2.t.w, 100);
                    } else {
                        Log.w("SmartLockViewModel", "Non-resolvable exception: " + task1.m());
                        error2 = new s3.e_2(0, "Error when saving credential.", task1.m());
                    }
                    resource2 = t3.g.a(error2);
                }
                target2.y.j(resource2);
                break;
