// Cut from src/main/java/app/ui/callbacks/CallbackAdapter.kt: Firebase Storage task-listener 'raise' lambda (u9.r_2.a_2.b); no app code reaches it
    override fun b(emitter: Any?, entry: Any?) {
        // All three casts throw if values of other types are passed in.
        val owner = target as u9.o_2
        val sink = emitter as s6.e_2
        val item = entry as u9.o_2.a_2
        // This call is made on the owner before the item is emitted to the sink.
        u9.p_2.c.a(owner)
        sink.e(item.a())
    }
