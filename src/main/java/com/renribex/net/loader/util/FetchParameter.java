package com.renribex.net.loader.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在字段上的参数注释，运行时可读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FetchParameter {
    /**
     * 参数的别名，默认为空
     */
    String aliasName() default "";
}
