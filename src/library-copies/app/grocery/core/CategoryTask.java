// Cut from src/main/java/app/grocery/core/CategoryTask.java: default kind: Firebase Storage listener-queue registration (library lambda, no app caller)

            default:
                /**
                 * For this kind, owner, category and item hold the registry, the key and the
                 * listener.
                 */
                u9.r_2 registry = (u9.r_2) owner;
                Object key = category;
                u9.o_2.a_2 listener = (u9.o_2.a_2) item;
                // The default kind registers the listener under the given key.
                registry.e.b(key, listener);
                break;
