/*
 * Wraps an email address, its settings and an extra string in an EmailRequest, which is the type
 * the service stub reads for transaction code 128. buildApiCall then hands this operation to the
 * client inside an OperationCall.
 */
package app.auth.internal;

public final class EmailAuthOperation extends AuthOperation<Void, listeners.AuthResultListener> {

    public final EmailRequest request;

    public final String name;

    public EmailAuthOperation(String email, authapi.EmailSettings settings, String extra, String name) {
        super(4);
        validation.Checks.checkNotEmptyWithMessage(email, "email cannot be null or empty");
        this.request = new EmailRequest(email, settings, extra);
        this.name = name;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final void dispatch() {
        // The result type is Void, so null is the only value this can report.
        setResult(null);
    }

    // Builds the call that runs this operation on the client.
    @Override
    public final calls.ApiCall<AuthApiClient, Void> buildApiCall() {
        calls.ApiCall.Builder builder = new calls.ApiCall.Builder<>();
        builder.call = new OperationCall(this, 2);
        return builder.build();
    }
}
