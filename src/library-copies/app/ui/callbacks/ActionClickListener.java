// Cut from src/main/java/app/ui/callbacks/ActionClickListener.java: kind 3: FirebaseUI AuthUI.SignInIntentBuilder / AuthMethodPickerLayout.Builder internals inlined; replaced by the public builder calls
                // Sign-in flow with Google and email providers and a custom picker layout.
                List providers = t5.a_2.m(new s3.c_2.c_3[]{new s3.c_2.c_3.c_4().a(), new s3.c_2.c_3.d_2().a()});
                /**
                 * The picker layout uses create_account_layout, maps google.com and password to
                 * their two button ids, and puts the terms and privacy text in custom_tos_pp.
                 */
                s3.a_2 pickerLayout = new s3.a_2(null);
                pickerLayout.t = R.layout.create_account_layout;
                HashMap<String, Integer> buttons = new HashMap<>();
                buttons.put("google.com", R.id.google_signin);
                buttons.put("password", R.id.email_signin);
                pickerLayout.u = R.id.custom_tos_pp;
                if (buttons.isEmpty()) {
                    throw new IllegalArgumentException("Must configure at least one button.");
                }
                /**
                 * Each button key has to be in one of the two provider sets of s3.c_2, or the
                 * build throws IllegalArgumentException naming that provider.
                 */
                for (String provider : buttons.keySet()) {
                    if (!s3.c_2.c.contains(provider) && !s3.c_2.d.contains(provider)) {
                        throw new IllegalArgumentException("Unknown provider: " + provider);
                    }
                }
                pickerLayout.v = buttons;
                s3.c_2 authUi = s3.c_2.a();
                s3.c_2.d_2 builder = authUi.new d_2(null);
                builder.b(providers);
                builder.j = true;
                /**
                 * Because j is set, any emailLink config whose force_same_device flag is false
                 * throws; a missing flag counts as true.
                 */
                for (int i = 0; i < builder.a.size(); i++) {
                    s3.c_2.c_3 config = builder.a.get(i);
                    if (config.t.equals("emailLink") && !config.a().getBoolean("force_same_device", true)) {
                        throw new IllegalStateException("You must force the same device flow when using email link sign in with anonymous user upgrade");
                    }
                }
                String tosUrl = component.getString(R.string.tos_url);
                String privacyPolicyUrl = component.getString(R.string.pp_url);
                /**
                 * Both URL strings come from resources and pass the z3.b_2.a null check before the
                 * builder stores them.
                 */
                z3.b_2.a(tosUrl, "tosUrl cannot be null");
                z3.b_2.a(privacyPolicyUrl, "privacyPolicyUrl cannot be null");
                builder.d = tosUrl;
                builder.e = privacyPolicyUrl;
                builder.b = R.drawable.ic_grocery;
                builder.c(R.style.AppThemeFirebaseAuth);
                builder.f = true;
                builder.g = true;
                builder.h = pickerLayout;
                /**
                 * All builder fields are set before a() builds what launch receives, and launch is
                 * given null as its second argument.
                 */
                launcher.launch(builder.a(), null);
                break;
// Cut from src/main/java/app/ui/callbacks/ActionClickListener.java: default kind: FirebaseUI phone-number field (y3.b_2) clears its error; no app code constructs it
            default: {
                final y3.b_2 holder = (y3.b_2) owner;
                // Passing null to setError removes any error shown on the phone-number field.
                holder.w0.setError(null);
                break;
            }
