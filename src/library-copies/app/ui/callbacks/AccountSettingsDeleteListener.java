// Cut from src/main/java/app/ui/callbacks/AccountSettingsDeleteListener.java: FirebaseUI AuthUI.delete() inlined; replaced by AuthUI.getInstance().delete(context)
        Void res = (Void) result;

        final s3.c_2 manager = s3.c_2.a();
        final q8.r_2 user = manager.b.f;
        s6.i_2 task = null;
        /**
         * With no signed-in user, the task is created already failed with code 4 and no deletion
         * starts.
         */
        if (user == null) {
            q8.l_2 error =
                    new q8.l_2(String.valueOf(4),
                                   "No currently signed in user.");
            task = s6.l_2.d(error);
        } else {
            final List credentials;
            // Credentials are gathered only when F0() or H0() is non-empty; otherwise the list
            // stays empty.
            if (!TextUtils.isEmpty(user.F0())
                    || !TextUtils.isEmpty(user.H0())) {
                final ArrayList list = new ArrayList<>();
                credentials = list;
                for (final q8.g0_2 info : user.J0()) {
                    // Each linked provider other than firebase adds one entry: a null account type
                    // from a4.h_2.f gives pass, otherwise that type is used.
                    if (!"firebase".equals(info.w0())) {
                        String accountType = a4.h_2.f(info.w0());
                        if (accountType == null) {
                            list.add(y.d_2.c(user, "pass", null));
                        } else {
                            list.add(y.d_2.c(user, null, accountType));
                        }
                    }
                }
            } else {
                credentials = Collections.emptyList();
            }
            // The deletion chain runs manager.e(a) first, then DeleteCredentialsTask with the
            // gathered list, then CallbackAdapter3 of kind 0 on the user.
            task = manager.e(a)
                    .l(new DeleteCredentialsTask(a, credentials))
                    .l(new CallbackAdapter3(user, 0));
        }
