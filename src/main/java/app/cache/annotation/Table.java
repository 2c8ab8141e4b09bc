/*
 * Runtime class annotation giving an entity's cache table name, with row limits maxCount (default
 * 500) and delCount (default 100).
 */
package app.cache.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();

    int maxCount() default 500;

    int delCount() default 100;
}
