package com.renribex.content.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注{@link PersistentConfig}中需要保存的public字段。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PersistentConfigEntry {
    /**
     * 没有保存过时的值；为空时字段保持null(boolean为false)
     */
    String defaultValue() default "";
}
