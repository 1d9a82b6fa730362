/*
 * Reports the outcome of a user lookup by e-mail to the user list view model. On failure, the
 * e-mail is put into the no-user message template by MessageFormat, that message is shown, and the
 * load state becomes ERROR. On success, only the load state changes, to LOADED.
 */
package app.grocery.core;

import com.syterel.groceryproapp.models.Database;

import java.text.MessageFormat;

import kotlin.jvm.internal.Intrinsics;

/**
 * Reports the outcome of a user lookup by e-mail to the view model.
 */
public final class UserLookupCallback implements Database.CompletionListener {
  public final UserListViewModel viewModel;
  public final String email;

  public UserLookupCallback(final UserListViewModel viewModel, final String email) {
    this.viewModel = viewModel;
    this.email = email;
  }

  @Override
  public void onFailure() {
    final String message = MessageFormat.format(viewModel.noUserMessage, this.email);
    Intrinsics.checkNotNullExpressionValue(message, "format(noUserFound, email)");
    viewModel.setMessage(message);
    this.viewModel.loadState.setValue(LoadState.ERROR);
  }

  @Override
  public void onSuccess() {
    this.viewModel.loadState.setValue(LoadState.LOADED);
  }
}
