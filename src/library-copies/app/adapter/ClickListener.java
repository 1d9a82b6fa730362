            /**
             * Casts the captured fragment and string, then passes the string to fragment.u0.T.
             */
            default:
                com.firebase.ui.auth.ui.email.d_2 fragment = (com.firebase.ui.auth.ui.email.d_2) first;
                String str = (String) second;
                fragment.u0.T(str);
                return;
