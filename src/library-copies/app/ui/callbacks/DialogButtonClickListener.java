// Cut from src/main/java/app/ui/callbacks/DialogButtonClickListener.java: case 2 (EditItemDialog quantity -): the compiled copy of the lambda EditItemDialog.kt wires itself; nothing constructs DialogButtonClickListener(dialog, 2)
            case 2: {
                final EditItemDialog component = (EditItemDialog) owner;
                // The quantity is read once, and the new text is based on that value.
                float qty = component.getQuantity();
                // Decrements only above 1, so the quantity never falls below 1 through this
                // button, e.g. 1.5 becomes 0.5 is not allowed but 2.5 becomes 1.5.
                if (qty > 1.0f) {
                    // The field holds text, so the decremented value is formatted by
                    // ListUtils.formatNumber before it is set.
                    String str = ListUtils.formatNumber(qty - 1.0f, 2, 0, false, 8);
                    EditText quantityInput = component.quantityInput;
                    // An unset field throws, naming "quantity", and no text is written.
                    if (quantityInput == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("quantity");
                        throw null;
                    }
                    quantityInput.setText(str);
                }
                break;
            }
