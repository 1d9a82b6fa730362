// Cut from src/main/java/app/grocery/core/BackgroundJob.java: case 0: inlined collection("users").document(uid) path building; replaced by that call
            b9.m_2 usersPath = b9.m_2.v("users");
            z8.b0_2 usersQuery = z8.b0_2.a(usersPath);
            /**
             * The collection check has to pass before the document path is built, and the document
             * check after it needs an even count; either failure throws IllegalArgumentException
             * naming the path and its count.
             */
            if (usersPath.r() % 2 != 1) {
                throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but "
                        + usersPath.h() + " has " + usersPath.r());
            }
            b9.m_2 docPath = (b9.m_2) usersQuery.e.d(b9.m_2.v(uid));
            if (docPath.r() % 2 != 0) {
                throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but "
                        + docPath.h() + " has " + docPath.r());
            }
            new com.google.firebase.firestore.a_2(new b9.g(docPath), firebaseFirestore).e().d(onDocLoaded);
// Cut from src/main/java/app/grocery/core/BackgroundJob.java: case 2: SafetyNet / Play services availability check (library lambda, no app caller)
        case 2: {
            p8.f_2 provider = (p8.f_2) this.first;
            i5.e_2 availability = (i5.e_2) this.second;

            s6.j_2 taskSource = (s6.j_2) this.third;

            // Status 0 completes the task with a new client built on the provider's context; any
            // other status fails the task with an IllegalStateException.
            int status = availability.e(provider.a);
            if (status == 0) {
                Context context = provider.a;
                n6.f_2 client = new n6.f_2(context);
                taskSource.a.v(client);
            } else {
                // The nested conditional gives its own message for statuses 1, 2, 3, 9 and 18; for
                // example status 2 gives the out-of-date message, and any other nonzero status
                // gives Unknown error.
                String errorString = "SafetyNet unavailable; unable to connect to Google Play Services: " + (status != 1 ? status != 2 ? status != 3 ? status != 9 ? status != 18 ? "Unknown error." : "Google Play services is currently being updated on this device." : "The version of the Google Play services installed on this device is not authentic." : "The installed version of Google Play services has been disabled on this device." : "The installed version of Google Play services is out of date." : "Google Play services is missing on this device.");

                IllegalStateException illegalStateException = new IllegalStateException(errorString.toString());
                taskSource.a.u(illegalStateException);
            }
            // The return ends the method here, so the receiver call after the switch is never
            // reached from this case.
            return;


        }
// Cut from src/main/java/app/grocery/core/BackgroundJob.java: after the switch: Firebase internal receiver call of the default kind (library lambda, no app caller)

        r5.b_2 receiver = (r5.b_2) this.first;
        String name = (String) this.second;
        t9.d_2 argument = (t9.d_2) this.third;


        /**
         * The name and argument taken from the second and third fields are handed to the receiver
         * unchanged.
         */
        receiver.c(name, argument);
