// Cut from src/main/java/app/ui/callbacks/ResultCallback.java: mapResult: Firestore Query.get() continuation; reached only from library code
    @Override
    public Object mapResult(PendingTask task){
        // The target must be a com.google.firebase.firestore.e_2, or this cast throws; its b field
        // is used twice, once inside the new query and once on its own.
        com.google.firebase.firestore.e_2 query = (com.google.firebase.firestore.e_2) target;
        // A new query object is built from the target's two fields and paired with the task's
        // result. The task must have produced a ViewState, or the cast fails.
        return new QueryResult(new com.google.firebase.firestore.e_2(query.a, query.b), (ViewState) task.getResult(), query.b);
    }
// Cut from src/main/java/app/ui/callbacks/ResultCallback.java: imports of the Firestore continuation
import core.ViewState;
import results.QueryResult;
import tasks.PendingTask;
import tasks.TaskContinuation;
