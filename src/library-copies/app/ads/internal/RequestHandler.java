/*
 * Holds one of three setups chosen by the constructor and recorded in mode, reusing the untyped
 * fields source, executor, worker and provider with different types in each. In modes 0 and 1,
 * handle turns a SignalRequest into a PendingResult. Restricted queries fail at once with
 * SignalRequestException(1), while others are fetched by a local task or a remote client. Failures
 * go to a SignalFallback that carries the caller's binder UID. forward sends a request to the
 * lazily provided SignalService, and createInfo relies on the types given to the mode 2
 * constructor.
 */
package app.ads.internal;

import android.os.Binder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import services.ServiceRegistry;
import util.AdUtils;

public final class RequestHandler {
    /**
     * Holds 0, 1 or 2, fixed by which constructor ran; handle and forward treat every non-zero
     * value like 1.
     */
    public final int mode;
    public final Object source;
    public final Object executor;
    public final Object worker;
    public Object provider;

    public PendingResult handle(SignalRequest request) {
        switch (this.mode) {
            case 0: {
                String query = request.query;
                AdUtils utils = ServiceRegistry.INSTANCE.adUtils;
                PendingResult result;
                // A restricted query never reaches the worker, but its failure still passes
                // through the catching step below, so the fallback sees it like any other
                // SignalRequestException.
                if (AdUtils.isRestricted(query)) {
                    SignalRequestException error = new SignalRequestException(1);
                    result = new FailedResult<>(error);
                } else {
                    // The outer catch below matches only SignalRequestException, so an
                    // ExecutionException from the worker task reaches the fallback only through
                    // what ExecutionCauseFunction produces.
                    result = ResultUtils.catching(((TaskExecutor) this.worker).submit(new LocalSignalTask(this, request)), ExecutionException.class, ExecutionCauseFunction.INSTANCE, (TaskExecutor) this.executor);
                }
                // The UID is read here, on the binder thread that called handle, because the
                // fallback may run later on an executor thread where Binder.getCallingUid no
                // longer refers to this caller.
                int callingUid = Binder.getCallingUid();
                return ResultUtils.catching(result, SignalRequestException.class, new SignalFallback(this, request, callingUid, 0), (TaskExecutor) this.executor);
            }
            default: {
                String query = request.query;
                AdUtils utils = ServiceRegistry.INSTANCE.adUtils;
                PendingResult result;
                if (AdUtils.isRestricted(query)) {
                    SignalRequestException error = new SignalRequestException(1);
                    result = new FailedResult<>(error);
                } else {
                    // The loader starts at most once under its lock. The first request is stored
                    // and the connection opened, and every later call, whatever its request, gets
                    // the same shared pending result.
                    RemoteSignalLoader loader = (RemoteSignalClient) this.source;
                    synchronized (loader.lock) {
                        if (!loader.started) {
                            loader.started = true;
                            loader.request = request;
                            loader.connection.connect();
                            SettableResult pending = loader.result;
                            // This listener is registered only on that first start, so it runs
                            // once, on the background executor, when the shared result completes.
                            IndexedRunnable callback = new IndexedRunnable(loader, 9);
                            TaskExecutor background = AdExecutors.BACKGROUND;
                            pending.future.addListener(callback, background);
                        }
                        result = loader.result;
                    }
                }
                int callingUid = Binder.getCallingUid();
                ChainedResult chained = ChainedResult.from(result);
                // The remote result is bounded by the SIGNAL_TIMEOUT_SECONDS flag; for example, a
                // value of 5 fails the chain after 5 seconds. Because Throwable is caught, a
                // timeout, a restriction or a connection error all reach the fallback built with
                // 1, which runs on worker.
                ConfigFlag timeoutFlag = ConfigFlags.SIGNAL_TIMEOUT_SECONDS;
                return ResultUtils.catching((ChainedResult) ResultUtils.withTimeout(chained, ((Integer) AdConfig.INSTANCE.flags.get(timeoutFlag)).intValue(), TimeUnit.SECONDS, (ScheduledExecutorService) this.executor), Throwable.class, new SignalFallback(this, request, callingUid, 1), (TaskExecutor) this.worker);
            }
        }
    }

    /**
     * Mode 0 uses handleRequest and any other mode uses handleCachedRequest, fetching the service
     * from provider on each call.
     */
    public PendingResult forward(SignalRequest request, int i) {
        switch (this.mode) {
            case 0:
                return ((SignalService) ((LazyProvider) this.provider).get()).handleRequest(request, i);
            default:
                return ((SignalService) ((LazyProvider) this.provider).get()).handleCachedRequest(request, i);
        }

    }

    /**
     * Takes the request config from the AdComponent in executor and the metadata from the
     * InfoSource in worker; the integer code comes from parsing the metadata payload.
     */
    @Deprecated
    public RequestInfo createInfo() {
        RequestConfig config = ((AdComponent) this.executor).getRequestConfig();
        AdRequestParams params = config.request;
        String str = config.adUnitId;
        DisplaySpec spec = config.displaySpec;
        InfoSourceImpl infoSource = (InfoSourceImpl) ((InfoSource) this.worker);
        int i = new PayloadParser(infoSource.metadata.payload).parse().code;
        return new RequestInfoImpl(params, str, i, infoSource.metadata.label, spec);
    }

    /**
     * Mode 0 runs the signal task on worker and handles its failures on executor.
     */
    public RequestHandler(TaskExecutor worker, TaskExecutor executor, LocalSignalService source, LazyProvider provider) {
        this.mode = 0;
        this.worker = worker;
        this.executor = executor;
        this.source = source;
        this.provider = provider;
    }
    /**
     * Mode 1 also uses executor as the scheduler for the timeout and runs the fallback on worker.
     */
    public RequestHandler(ScheduledExecutorService executor, TaskExecutor worker, RemoteSignalClient source, LazyProvider provider) {
        this.mode = 1;
        this.executor = executor;
        this.worker = worker;
        this.source = source;
        this.provider = provider;
    }
    /**
     * Mode 2 stores the info source and component that createInfo reads, and sets no provider.
     */
    public RequestHandler(InfoSource worker, AdComponent executor, Executor source){
        this.mode = 2;
        this.worker = worker;
        this.executor = executor;
        this.source = source;
    }



}
