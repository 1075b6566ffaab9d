/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no package registry serves.
 * Marks a Model field that is stored in a column of its table.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Required here; in the library the name defaults to the field's name.
     */
    String name();
}
