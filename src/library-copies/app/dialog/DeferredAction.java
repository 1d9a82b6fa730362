/*
 * Runs one of three branches picked by the kind: case 1 zeroes L on a v3.e_2 and hides its view K;
 * case 2 logs that a stream is open, sets its state to Open and creates s.a only if it is still
 * null; the default calls e() on the outer object and, when b is set, calls b() then runs a.
 */
import android.view.View;

import app.ui.callbacks.UiUpdateRunnable;
            case 1:
            {
                v3.e_2 ht = (v3.e_2) target;
                ht.L = 0L;
                ht.K.setVisibility(View.GONE);
                break;
            }

            case 2:
            {
                e9.a_2.c_2 o = (e9.a_2.c_2) target;
                e.c_2.x(1, o.this$0.getClass().getSimpleName(),
                        "(%x) Stream is open", System.identityHashCode(o.this$0));

                e9.a_2 s = o.this$0;
                s.i = e9.u_2.Open;
                s.m.b();

                // The null check keeps the first handle, so a repeated open does not call s.f.b
                // again.
                if(s.a == null)
                {
                    s.a =
                            s.f.b(s.h, e9.a_2.q, new UiUpdateRunnable(s, 4));
                }
                break;
            }

            default:
            {
                f9.b_2.b_3 target = (f9.b_2.b_3) this.target;
                target.this$0.e();
                if (target.b != null)
                {
                    target.b();
                    target.a.run();
                }
            }
