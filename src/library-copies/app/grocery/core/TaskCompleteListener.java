// Cut from src/main/java/app/grocery/core/TaskCompleteListener.java: case 1: inlined StorageReference.getDownloadUrl() internals; replaced by that call
                s6.j_2 downloadUrlSource = new s6.j_2<>();
                /**
                 * A new task source is run through u9.d_2 on the shared executor u9.q_2.c, and a
                 * DownloadUrlHandler wrapping imageUploadListener is passed to d on its task.
                 */
                u9.q_2.c.execute(new u9.d_2(imageRef, downloadUrlSource));
                downloadUrlSource.a.d(new DownloadUrlHandler(imageUploadListener));
// Cut from src/main/java/app/grocery/core/TaskCompleteListener.java: default kind: inlined collection("users").document(uid) path building; replaced by that call
                        b9.m_2 usersPath = b9.m_2.v("users");
                        z8.b0_2 usersQuery = z8.b0_2.a(usersPath);
                        /**
                         * As with any collection path, the count here must be odd, and the
                         * document path built below must have an even count; each failure throws
                         * IllegalArgumentException naming the path.
                         */
                        if (usersPath.r() % 2 != 1) {
                            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but "
                                    + usersPath.h() + " has " + usersPath.r());
                        }
                        String userId = currentUser.L0();
                        /**
                         * The user id from L0() goes through the v5.b_2.f check with the null-path
                         * message before it becomes a path segment.
                         */
                        v5.b_2.f(userId, "Provided document path must not be null.");
                        b9.m_2 docPath = (b9.m_2) usersQuery.e.d(b9.m_2.v(userId));
                        if (docPath.r() % 2 != 0) {
                            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but "
                                    + docPath.h() + " has " + docPath.r());
                        }
                        com.google.firebase.firestore.a_2 userDoc = new com.google.firebase.firestore.a_2(new b9.g(docPath),
                                firebaseFirestore);
                        /**
                         * The registration result is stored in sharedListener, and UserDocListener
                         * receives the interface, the current user and the document reference.
                         */
                        firebaseServerInterface.sharedListener = userDoc.a(new UserDocListener(firebaseServerInterface, currentUser, userDoc));
// Cut from src/main/java/app/grocery/core/TaskCompleteListener.java: default kind: inlined collection("users").whereArrayContains query building; replaced by the public query calls
                    FirebaseFirestore usersFirestore = firebaseServerInterface.firestoreDB;
                    /**
                     * The query keeps users whose access array contains uid, applies d(10L), and
                     * its registration is stored in userListener.
                     */
                    usersFirestore.b();
                    firebaseServerInterface.userListener = new x8.b_2(b9.m_2.v("users"), usersFirestore)
                            .h(x8.j_2.a("access"), z8.m_2.a_2.ARRAY_CONTAINS, uid)
                            .d(10L).a(new UserDocsListener(firebaseServerInterface, uid));
