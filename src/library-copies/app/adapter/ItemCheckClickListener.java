/*
 * Default case calls J.M with the prompt's q0() result, the prompt itself and the captured string.
 */
import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt;
            default:
                WelcomeBackIdpPrompt this$02 = (WelcomeBackIdpPrompt) this.f$0;
                String it = (String) this.f$1;
                this$02.J.M(this$02.q0(), this$02, it);
                return;
