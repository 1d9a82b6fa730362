// Cut from src/main/java/app/ui/callbacks/ViewClickDispatcher.java: FirebaseAuth.sendPasswordResetEmail's inlined precondition (Preconditions.checkNotEmpty)
                        m5.q_2.e(email);
// Cut from src/main/java/app/ui/callbacks/ViewClickDispatcher.java: case 2 (EditItemDialog quantity +): the compiled copy of the lambda EditItemDialog.kt wires itself; nothing constructs ViewClickDispatcher(dialog, 2)
        case 2: { /* EditItemDialog */
            // The target must be an EditItemDialog or the cast throws. Adding 1.0f in float loses
            // exactness above 16777216.
            final EditItemDialog eid = (EditItemDialog) target;
            // Adds one to the current quantity. For example, 2.5 becomes 3.5 and is formatted by
            // formatNumber with arguments 2, 0, false, 8.
            final float qty = eid.currentQuantity() + 1.0f;
            final String repr = ListUtils.formatNumber(qty, 2, 0, false, 8);
            eid.quantity.setText(repr);
            break;
        }
