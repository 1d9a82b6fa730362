// Cut from src/main/java/app/ui/callbacks/SettingsClickListener.java: default kind: FirebaseUI fragment (y3.g) pops the back stack; no app code constructs it
            default: {
                // The owner must be a y3.g; requireActivity below throws IllegalStateException if
                // it is not attached to an activity.
                Fragment fragment = (y3.g) owner;
                // Pops the host activity's back stack, which closes this fragment if it is on top.
                fragment.requireActivity().getSupportFragmentManager().popBackStack();
                break;
            }
