/*
 * Runs two child requests as a primary and a fallback: begin starts only the first, and the second
 * starts only when the first reports failure. Each child's state is an int status field, one of
 * the AB_ constants, and status reads and writes synchronize on the lock supplied by the caller.
 * Success of either child is passed up to the parent coordinator, but only the second child's
 * failure is. Permission checks ask the parent about this pair first, and then accept only the
 * child currently allowed to act.
 */
package app.requests;

public final class CoordinatedRequest implements RequestCoordinator, Request
{
    public final RequestCoordinator parent;
    public volatile Request first;
    public volatile Request second;
    /**
     * Each status holds one of the AB_ constants and changes only inside a block synchronized on
     * lock.
     */
    public int firstStatus;
    public int secondStatus;

    /**
     * Supplied by the caller, so a parent and its children can synchronize on one shared monitor.
     */
    public final Object lock;

    public CoordinatedRequest(Object lock, RequestCoordinator parent) {
        super();
        // Both children start cleared, so isRunning and isComplete report false until begin or a
        // callback changes a status.
        this.firstStatus = AB_CLEARED;
        this.secondStatus = AB_CLEARED;
        this.lock = lock;
        this.parent = parent;
    }

    @Override
    public boolean isEquivalentTo(Request other) {
        if (!(other instanceof CoordinatedRequest)) {
            return false;
        } else {
            CoordinatedRequest o = (CoordinatedRequest)other;
            // Children are compared pairwise, first with first and second with second, without
            // taking the lock.
            return this.first.isEquivalentTo(o.first) && this.second.isEquivalentTo(o.second);
        }
    }

    @Override
    public boolean isAnyResourceSet() {
        Object requestLock = this.lock;
        boolean anyResourceSet;
        synchronized(requestLock) {
            anyResourceSet = this.first.isAnyResourceSet() || this.second.isAnyResourceSet();
        }
        return anyResourceSet;
    }

    @Override
    public boolean isRunning() {
        Object requestLock = this.lock;
        boolean running;
        synchronized(requestLock){
            running = this.firstStatus == AB_RUNNING || this.secondStatus == AB_RUNNING;
        }
        return running;
    }

    @Override
    public boolean isResourceSet() {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // Same test as isComplete: the pair counts as done once either child has completed.
            boolean resourceSet = this.firstStatus == AB_COMPLETED || this.secondStatus == AB_COMPLETED;
            return resourceSet;
        }
    }

    @Override
    public boolean isComplete() {
        Object requestLock = this.lock;
        boolean complete;
        synchronized(requestLock){
            complete = this.firstStatus == AB_COMPLETED || this.secondStatus == AB_COMPLETED;
        }
        return complete;
    }

    @Override
    public void begin() {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // Calling begin again while the first child runs does nothing; the second child is
            // never started here.
            if (this.firstStatus != AB_RUNNING) {
                this.firstStatus = AB_RUNNING;
                this.first.begin();
            }
        }
    }

    @Override
    public void clear() {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // The first child is always cleared, but the second is cleared only if it has left the
            // cleared state, meaning it was started as a fallback.
            this.firstStatus = AB_CLEARED;
            this.first.clear();
            if (this.secondStatus != AB_CLEARED) {
                this.secondStatus = AB_CLEARED;
                this.second.clear();
            }
        }
    }

    @Override
    public void pause() {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // Only a running child is paused; a completed, failed or cleared child keeps its
            // status.
            if (this.firstStatus == AB_RUNNING) {
                this.firstStatus = AB_PAUSED;
                this.first.pause();
            }
            if (this.secondStatus == AB_RUNNING) {
                this.secondStatus = AB_PAUSED;
                this.second.pause();
            }
        }
    }

    @Override
    public RequestCoordinator getRoot() {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // Climbs parents to the topmost coordinator; an instance with no parent is its own
            // root.
            return (RequestCoordinator)(this.parent != null ? this.parent.getRoot() : (RequestCoordinator)this);
        }
    }

    @Override
    public boolean canSetImage(Request request) {
        Object requestLock = this.lock;

        boolean result;
        synchronized(requestLock){
            // The parent is asked about this pair as a whole, and is skipped when there is none.
            result = (this.parent == null || this.parent.canSetImage(this)) && this.isValidRequest(request);
        }
        return result;
    }

    @Override
    public boolean canNotifyStatusChanged(Request request) {
        Object requestLock = this.lock;
        boolean result;
        synchronized(requestLock){
            result = (this.parent == null || this.parent.canNotifyStatusChanged(this)) && this.isValidRequest(request);
        }
        return result;
    }

    @Override
    public boolean canNotifyCompleted(Request request) {
        Object requestLock = this.lock;
        boolean result;
        synchronized(requestLock){
            result = (this.parent == null || this.parent.canNotifyCompleted(this)) && this.isValidRequest(request);
        }
        return result;
    }

    public final boolean isValidRequest(Request request) {
        // While the first child has not failed, only it is valid; for example, after
        // onRequestFailed(first) sets AB_FAILED, both the first and the second child pass.
        return request.equals(this.first) || this.firstStatus == AB_FAILED && request.equals(this.second);
    }

    @Override
    public void onRequestSuccess(Request request) {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // A request matching neither child still forwards success to the parent.
            if (request.equals(this.first)) {
                this.firstStatus = AB_COMPLETED;
            } else if (request.equals(this.second)) {
                this.secondStatus = AB_COMPLETED;
            }
            if (this.parent != null) {
                this.parent.onRequestSuccess(this);
            }
        }
    }

    @Override
    public void onRequestFailed(Request request) {
        Object requestLock = this.lock;
        synchronized(requestLock){
            // Any request other than the second counts as the first child's failure; the fallback
            // starts unless it is already running, and the parent is not told.
            if (!request.equals(this.second)) {
                this.firstStatus = AB_FAILED;
                if (this.secondStatus != AB_RUNNING) {
                    this.secondStatus = AB_RUNNING;
                    this.second.begin();
                }
            } else {
                this.secondStatus = AB_FAILED;
                if (this.parent != null) {
                    this.parent.onRequestFailed(this);
                }
            }
        }
    }

    /**
     * Status values stored in firstStatus and secondStatus.
     */
    private static final int AB_RUNNING = 1;
    private static final int AB_PAUSED = 2;
    private static final int AB_CLEARED = 3;
    private static final int AB_COMPLETED = 4;
    private static final int AB_FAILED = 5;
}
