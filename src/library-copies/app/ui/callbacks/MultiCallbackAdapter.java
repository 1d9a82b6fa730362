// Cut from src/main/java/app/ui/callbacks/MultiCallbackAdapter.java: f(): Firestore DocumentReference.get() continuation; reached only from library code
    @Override
    public Object f(s6.i_2 task) {
        com.google.firebase.firestore.a_2 firestore = (com.google.firebase.firestore.a_2) target;
        Objects.requireNonNull(firestore);
        b9.d_2 documentSnapshot = (b9.d_2) task.n();
        // A null snapshot is recorded as missing rather than throwing.
        boolean exists = documentSnapshot != null && documentSnapshot.d();
        // The snapshot is passed on even when null. exists records whether it is present.
        return new x8.g(firestore.b, firestore.a, documentSnapshot, true, exists);
    }
// Cut from src/main/java/app/ui/callbacks/MultiCallbackAdapter.java: b(): Firebase Storage task-listener 'raise' lambda; reached only from library code
    @Override
    public void b(Object p0, Object p1) {
        u9.o_2 owner = (u9.o_2) target;
        s6.f_2 task = (s6.f_2) p0;
        u9.o_2.a_2 callback = (u9.o_2.a_2) p1;
        HashMap<Integer, HashSet<Integer>> registry = u9.o_2.j;
        // A null owner throws before it is passed on or the callback is added.
        Objects.requireNonNull(owner);
        u9.p_2.c.a(owner);
        task.d(callback);
    }

