// Cut from src/main/java/app/ui/callbacks/UiRunnable.java: kind 3 (Firestore LRU garbage collection scheduler) and default (Firestore OnlineStateTracker timeout); no app code constructs them
            case 3:{
                // Kind 3 requires a CacheCollector.Scheduler target; its store and outer are both
                // passed to the collection task.
                CacheCollector.Scheduler scheduler = (CacheCollector.Scheduler) target;
                CacheStore store = scheduler.store;
                CacheCollector outer = scheduler.outer;
                // The transaction result is not used. If the transaction throws, hasRun stays
                // unchanged and no next run is scheduled.
                CacheCollector.Results results = (CacheCollector.Results) store.persistence.runTransaction("Collect garbage", new CollectGarbageTask(store, outer));
                scheduler.hasRun = true;
                // The next run is queued only after a transaction that returned normally, so each
                // successful run leads to another.
                scheduler.schedule();
                break;
            }
            default:{
                // The default branch requires a ConnectionMonitor target.
                ConnectionMonitor monitor = (ConnectionMonitor) target;
                // The timer reference is cleared because this task is that timer and has now
                // fired. checkState requires the state to still be UNKNOWN; any other state means
                // the timer should have been cancelled.
                monitor.timeoutTask = null;
                Checks.checkState(monitor.currentState == ConnectivityState.UNKNOWN, "Timer should be canceled if we transitioned to a different state.");
                // The 10 seconds in the message is a fixed literal and is not read from any
                // timeout setting.
                monitor.logWarning(String.format(Locale.ENGLISH, "Backend didn't respond within %d seconds\n", 10));
                // Reached only when checkState returns, so the monitor moves from UNKNOWN straight
                // to OFFLINE.
                monitor.setState(ConnectivityState.OFFLINE);
                break;
            }
// Cut from src/main/java/app/ui/callbacks/UiRunnable.java: imports used only by the Firestore branches
import core.ConnectivityState;
import remote.ConnectionMonitor;
import util.Checks;
// Cut from src/main/java/app/ui/callbacks/UiRunnable.java: imports used only by the Firestore branches
import app.device.CacheCollector;
import app.device.CacheStore;
import app.device.CollectGarbageTask;
