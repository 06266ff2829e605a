/*
 * Runtime annotation on activity classes; Router reads its path by reflection and maps that path
 * to the class.
 */
package com.melmemex.simple.route;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Registers the annotated activity under path for Router. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Activity {
    String path();
}
