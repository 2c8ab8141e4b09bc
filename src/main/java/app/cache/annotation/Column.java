/*
 * Runtime field annotation naming the cache column for a field and flagging it as ignored or as a
 * memory key.
 */
package app.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    boolean ignore() default false;

    boolean memkey() default false;
}
