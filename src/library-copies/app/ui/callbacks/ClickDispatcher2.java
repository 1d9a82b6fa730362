// Cut from src/main/java/app/ui/callbacks/ClickDispatcher2.java: default branch (EditItemDialog add-category button): the compiled copy of the lambda EditItemDialog.kt wires itself; nothing constructs ClickDispatcher2 with an EditItemDialog
            // Every type other than 0 and 1 lands here, so a new type needs its own case above.
            default: {
                final EditItemDialog editItemDialog = (EditItemDialog)this.owner;
                final AppActivity ac = (AppActivity)this.payload;
                Intrinsics.checkNotNullParameter(editItemDialog, "this$0");
                Intrinsics.checkNotNullParameter(ac, "$ac");
                final TextEntryDialogFragment textEntryDialogFragment = new TextEntryDialogFragment();
                final Bundle arguments = new Bundle();
                arguments.putInt("POSITIVE_BUTTON", R.string.add);
                arguments.putInt("NEGATIVE_BUTTON", android.R.string.cancel);
                arguments.putInt("TEXT_HINT", R.string.category_name);
                arguments.putInt("TITLE", R.string.add_category);
                textEntryDialogFragment.setArguments(arguments);
                textEntryDialogFragment.setCallback(editItemDialog);
                final FragmentManager supportFragmentManager = ac.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "ac.supportFragmentManager");
                // show throws IllegalStateException once the activity has saved its state; the
                // click is dropped then instead of crashing.
                try {
                    textEntryDialogFragment.show(supportFragmentManager, "addCategory");
                }
                catch (IllegalStateException ex) {
                }
                return;
            }
