/*
 * Field marker retained at runtime for reflective reading, carrying a flag that defaults to true.
 */
package com.jalteto.coresdk.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Required {
    boolean value() default true;
}
