/*
 * Reaches Android's dalvik.system.CloseGuard through reflection so that an owning object can be
 * checked for a missing close. Factory.create looks up the static get method and the open and
 * warnIfOpen methods once. The helper's open then obtains a fresh guard, marks it opened with the
 * given closer name and returns it for the caller to keep. warnIfOpen later hands that kept guard
 * back to CloseGuard. Lookup or call failures never propagate: open yields null, warnIfOpen yields
 * false, and warnIfOpen on a null guard does nothing.
 */
package unnamed;

import java.lang.reflect.Method;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CloseGuardHelper {
    public static final Factory FACTORY = new Factory(null);
    private final Method getMethod;
    private final Method openMethod;
    private final Method warnIfOpenMethod;

    public CloseGuardHelper(Method method, Method method2, Method method3) {
        this.getMethod = method;
        this.openMethod = method2;
        this.warnIfOpenMethod = method3;
    }

    public final Object open(String closer) {
        Intrinsics.checkNotNullParameter(closer, "closer");
        Method get = this.getMethod;
        if (get != null) {
            try {
                Object closeGuard = get.invoke(null);
                Method method = this.openMethod;
                Intrinsics.checkNotNull(method);
                method.invoke(closeGuard, closer);
                return closeGuard;
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    public final boolean warnIfOpen(Object closeGuard) {
        boolean warned = false;
        if (closeGuard != null) {
            try {
                Method method = this.warnIfOpenMethod;
                Intrinsics.checkNotNull(method);
                method.invoke(closeGuard);
                warned = true;
            } catch (Exception e) {
            }
        }
        return warned;
    }

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }

        public final CloseGuardHelper create() {
            Method close = null;
            Method getException;
            Method getFn;
            try {
                Class<?> cls = Class.forName("dalvik.system.CloseGuard");
                getException = cls.getMethod("get", new Class[0]);
                getFn = cls.getMethod("open", new Class[]{String.class});
                close = cls.getMethod("warnIfOpen", new Class[0]);
            } catch (Exception e) {
                getException = null;
                getFn = null;
            }
            return new CloseGuardHelper(getException, getFn, close);
        }
    }
}
