/*
 * Builds a chain of steps over futures without changing any instance. Each of onFailure, chain,
 * withTimeout, onComplete and onSuccess returns a new TaskChain that keeps the runner, source,
 * tag, success future and handler list and replaces only the future held in failureListeners with
 * one derived through FutureOps. build then wraps the source, tag and that last future in a
 * ChainedTask, registers it with the runner's tracker and attaches listeners to both futures on
 * the direct executor. Because all fields are final, a chain can branch from any step.
 */
package app.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import support.CallbackRunnable;
import support.ChainedTask;
import support.DirectExecutor;
import support.ExecutorHolder;
import support.FailureHandler;
import support.FutureAdapter;
import support.FutureOps;
import support.FutureTransform;
import support.PendingFuture;
import support.TaskFunction;
import support.TaskFunctionAdapter;
import support.TaskRunnable;
import support.TaskRunner;
import support.TaskRunnerBase;
import support.TaskSource;

/**
 * chains the functions on task
 */
public final class TaskChain {
    /**
     * In the runner-based constructors these hold a task source, a tag string, two futures, a list
     * and the runner; the view constructor stores layout views instead.
     */
    final Object source;
    final Object tag;
    final Object successListeners;
    final Object failureListeners;
    final Object handlers;
    final Object executor;

    /**
     * Catches failures of the given type with the transform.
     */
    public TaskChain onFailure(final Class clazz, final FutureTransform transform) {
        final TaskRunner runner = (TaskRunner)this.executor;
        final Object source = this.source;
        final String tag = (String)this.tag;
        final PendingFuture successes = (PendingFuture)this.successListeners;
        final List ctask = (List)this.handlers;

        final PendingFuture failures = (PendingFuture)this.failureListeners;
        final Executor callbackExecutor = runner.callbackExecutor;
        // Runs on the runner's callbackExecutor, the same one used by chain(TaskFunction) and
        // onComplete.
        final PendingFuture result = FutureOps.catching(failures, clazz, transform, callbackExecutor);
        return new TaskChain(runner, source, tag, successes, ctask, result);
    }

    /**
     * Transforms the result with the lambda on the given executor.
     * @param lambda
     * @param executor
     * @return TaskChain
     */
    public TaskChain chain(final FutureTransform lambda, final Executor executor) {
        final TaskRunner runner = (TaskRunner)this.executor;
        final Object source = this.source;
        final String tag = (String)this.tag;
        final PendingFuture successes = (PendingFuture)this.successListeners;
        final List ctask = (List)this.handlers;

        final PendingFuture failures = (PendingFuture)this.failureListeners;
        // The transform is applied to the future in failureListeners, not successListeners, so
        // each step extends that single future.
        final PendingFuture result = FutureOps.transform(failures, lambda, executor);
        TaskChain r = new TaskChain(runner, source, tag, successes, ctask, result);
        return r;
    }

    /**
     * Applies a timeout.
     * @param timeout
     * @param unit
     * @return TaskChain
     */
    public TaskChain withTimeout(final long timeout, final TimeUnit unit) {
        final TaskRunner runner = (TaskRunner)this.executor;
        final Object source = this.source;
        final String tag = (String)this.tag;
        final PendingFuture successes = (PendingFuture)this.successListeners;
        final List ctask = (List)this.handlers;

        final PendingFuture failures = (PendingFuture)this.failureListeners;
        // The runner's scheduler drives the timeout; the other steps use an executor instead.
        final PendingFuture result = FutureOps.withTimeout(failures, timeout, unit, runner.scheduler);
        return new TaskChain(runner, source, tag, successes, ctask, result);
    }

    public TaskChain(final ConstraintLayout a, final View b, final FrameLayout c, final BottomNavigationView d, final FrameLayout e, final CoordinatorLayout f) {
        super();
        this.source = a;
        this.tag = b;
        this.successListeners = c;
        this.failureListeners = d;
        this.handlers = e;
        this.executor = f;
    }

    /**
     * TO be executed on chaining tasks
     * @param a
     * @return TaskChain
     */
    public TaskChain chain(final TaskFunction a) {
        // The TaskFunction is adapted to a FutureTransform and runs on the runner's
        // callbackExecutor.
        return chain(new TaskFunctionAdapter(a), ((TaskRunner)executor).callbackExecutor);
    }

    /**
     * executor must hold a TaskRunner, because every chaining method and build casts it.
     */
    public TaskChain(final TaskRunner runner, final Object o, final String s, final PendingFuture successes, final List list, final PendingFuture failures) {
        super();
        this.executor = runner;
        this.source =  o;
        this.tag =  s;
        this.successListeners = successes;
        this.handlers =  list;
        this.failureListeners = failures;
    }

    public TaskChain(final TaskRunner runner, final Object o, final PendingFuture successes, final List list, final PendingFuture failures) {
        // With the tag null, build falls back to the source's name, so o must then be a
        // TaskSource.
        this(runner, o, null, successes, list, failures);
    }

    /**
     * Chains the transform on the runner's executor.
     * @param transform
     * @return TaskChain
     */
    public TaskChain onComplete(final FutureTransform transform) {
        return chain(transform, ((TaskRunner)executor).callbackExecutor);
    }

    /**
     * Chains the given future on the direct executor.
     * @param future
     */
    public TaskChain onSuccess(final PendingFuture future) {
        // Unlike onComplete, this runs on ExecutorHolder.DIRECT rather than on the runner's
        // callbackExecutor.
        return chain(new FutureAdapter(future), ExecutorHolder.DIRECT);
    }

    /**
     * Builds the task, registers it and attaches its listeners.
     * @return the task
     */
    public ChainedTask build() {
        final Object source = this.source;
        String tag = (String) this.tag;
        // A null tag is taken from TaskSource.name; the runner is null-checked here, so a null
        // executor fails with a NullPointerException before any task is created.
        if (tag == null) {
            // fall back to the source's own name
            Objects.requireNonNull((TaskRunnerBase) (TaskRunner) executor);
            tag = ((TaskSource) source).name;
        }
        final PendingFuture failureListener = (PendingFuture) this.failureListeners;
        // The task wraps the last future of the chain, so every catch, transform and timeout added
        // before build is included.
        ChainedTask ctask = new ChainedTask(source, tag, failureListener);
        ((TaskRunner) executor).tracker.register(ctask);
        // chain on these success listeners inside ctask
        PendingFuture successListeners = (PendingFuture) this.successListeners;
        TaskRunnable successRunnable = new TaskRunnable(this, ctask, 4);
        DirectExecutor context = ExecutorHolder.DIRECT;
        // Registration already happened, so the tracker holds the task before either listener can
        // run.
        successListeners.addListener(successRunnable, context);
        // chain on these failure listeners
        FailureHandler failureHandler = new FailureHandler(this, ctask);
        // Failures of the final future go to a FailureHandler built from this chain and the task,
        // also on the direct executor.
        failureListener.addListener(new CallbackRunnable(ctask, failureHandler, 4), context);
        return ctask;
    }
}
