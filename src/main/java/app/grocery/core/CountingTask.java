package app.grocery.core;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

/**
 * Task callback with two jobs chosen by kind; kind 0 counts down outstanding loads, any other kind
 * starts a streaming call.
 */
public final class CountingTask implements s6.d_2 {
    public final int kind;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public CountingTask(Object target, Object item, Object myUid, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = item;
        this.extra = myUid;
    }

    @Override
    public final void a(s6.i_2 task) {
        switch (this.kind) {
            case 0:
                AtomicInteger counts = (AtomicInteger) this.target;
                FirebaseServerInterface server = (FirebaseServerInterface) this.argument;
                String myUid = (String) this.extra;
                Intrinsics.checkNotNullParameter(counts, "$counts");
                Intrinsics.checkNotNullParameter(server, "this$0");
                Intrinsics.checkNotNullParameter(myUid, "$myUid");
                Intrinsics.checkNotNullParameter(task, "it");
                // Only the callback that brings the shared counter to zero or below ends loading
                // and switches user, so the switch runs once however many tasks were started.
                if (counts.decrementAndGet() <= 0) {
                    server.loading = false;
                    server.changeUser(myUid);
                }
                break;

            default:
                e9.l_2 target = (e9.l_2) this.target;
                ea.e_2[] calls = (ea.e_2[]) this.argument;
                e9.p_2 responseListener = (e9.p_2) this.extra;
                ea.p0_2.f_2<String> key = e9.l_2.g;
                Objects.requireNonNull(target);
                // The call is stored in the shared array so the callbacks object built next sees
                // the same instance.
                calls[0] = (ea.e_2) task.n();
                ea.e_2 call = calls[0];
                e9.i_2 callbacks = new e9.i_2(target, responseListener, calls);
                ea.p0_2 headers = new ea.p0_2();
                headers.h(e9.l_2.g, String.format("%s fire/%s grpc/", e9.l_2.i, "24.0.0"));
                headers.h(e9.l_2.h, target.e);
                e9.o_2 metrics = target.f;
                if (metrics != null) {
                    e9.g heartbeatInfo = (e9.g)metrics;

                    // Heartbeat headers are added only when both providers are available; a zero
                    // code is left out.
                    if (heartbeatInfo.a.get() != null && heartbeatInfo.b.get() != null) {
                        int fst = t.h_2.d(heartbeatInfo.a.get().a("fire-fst"));
                        if (fst != 0)
                            headers.h(e9.g.d, Integer.toString(fst));

                        headers.h(e9.g.e, heartbeatInfo.b.get().a());

                        e8.i_2 options = heartbeatInfo.c;
                        if (options != null) {
                            String appId = options.b;
                            // An empty app id is not sent as a header.
                            if (!appId.isEmpty())
                                headers.h(e9.g.f, appId);
                        }
                    }
                }
                call.e(callbacks, headers);

                final e9.a_2.c_2 streamCall = (e9.a_2.c_2)responseListener;
                streamCall.a.a(new l2.i0_2(streamCall, 2));
                // Asks for one message after starting the call.
                calls[0].c(1);
                break;
        }

    }
}
