/*
 * Class-level annotation listing the reducer classes Inject builds for an activity; runtime
 * retention lets reflection read it.
 */
package com.briterio.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ReducerComponent {
    Class[] value();
}
