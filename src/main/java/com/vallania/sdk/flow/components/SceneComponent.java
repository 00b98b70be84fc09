/*
 * Runtime-visible marker giving a component class its scene name and the thread it should run on,
 * MAIN unless stated.
 */
package com.vallania.sdk.flow.components;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SceneComponent {
    String value();
    ThreadMode threadMode() default ThreadMode.MAIN;

    enum ThreadMode {
        MAIN, BACKGROUND
    }
}
