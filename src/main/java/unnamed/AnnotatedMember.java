/*
 * Base for annotated class members that answers annotation queries from a stored AnnotationMap and
 * leaves the declaring class, value get and set, and reflective Member to subclasses. Both stored
 * references are transient, so on a deserialized instance they are null, and in that case the
 * annotation queries return null or false.
 */
package unnamed;

import com.fasterxml.jackson.databind.introspect.AnnotationMap;
import com.fasterxml.jackson.databind.introspect.TypeResolutionContext;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Member;
import com.fasterxml.jackson.databind.introspect.Annotated;
import com.fasterxml.jackson.databind.util.ClassUtil;

public abstract class AnnotatedMember extends Annotated implements Serializable {
    private static final long serialVersionUID = 1L;
    protected final transient AnnotationMap annotations;
    protected final transient TypeResolutionContext annotated;

    protected AnnotatedMember(TypeResolutionContext member, AnnotationMap annotations) {
        this.annotated = member;
        this.annotations = annotations;
    }

    @Override
    public final <A extends Annotation> A getAnnotation(Class<A> cls) {
        // A null map means no annotations are known, so lookups report absence instead of
        // throwing.
        if (this.annotations == null) {
            return null;
        }
        return this.annotations.get(cls);
    }

    @Override
    public final boolean hasAnnotation(Class<?> cls) {
        if (this.annotations == null) {
            return false;
        }
        return this.annotations.has(cls);
    }

    @Override
    public boolean hasOneOf(Class<? extends Annotation>[] clsArr) {
        if (this.annotations == null) {
            return false;
        }
        return this.annotations.hasOneOf(clsArr);
    }

    public abstract Class<?> getDeclaringClass();

    public abstract Object getValue(Object obj);

    public abstract void setValue(Object obj, Object obj2);

    public abstract Member getMember();

    public abstract Annotated withAnnotations(AnnotationMap annotationMap);

    /**
     * Delegates to ClassUtil.checkAndFixAccess and passes z through unchanged. A member whose
     * getMember returns null is left alone.
     */
    public final void fixAccess(boolean z) {
        Member member = getMember();
        if (member != null) {
            ClassUtil.checkAndFixAccess(member, z);
        }
    }

    /**
     * Example: a member named value declared in com.example.Item gives com.example.Item#value.
     */
    public String getFullName() {
        return getDeclaringClass().getName() + "#" + getName();
    }

    public AnnotationMap getAnnotationMap() {
        return this.annotations;
    }
}
