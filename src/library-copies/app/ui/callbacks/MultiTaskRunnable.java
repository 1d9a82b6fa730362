// Cut from src/main/java/app/ui/callbacks/MultiTaskRunnable.java: kind 2 (Firestore a9.p_2 thread start) and default (Firebase Storage StorageTask run); no app code constructs them
            case 2:
                ((a9.p_2) target).c.start();
                break;
            default:
                /**
                 * Any kind other than those above is treated as u9.o_2, and any other type throws
                 * ClassCastException.
                 */
                u9.o_2 target3 = (u9.o_2) target;
                try {
                    // v() runs even if A() throws, and the exception is still passed on after it.
                    target3.A();
                } finally {
                    target3.v();
                }
                break;
