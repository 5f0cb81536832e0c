package com.galravo.lib.db.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 列映射
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

    // 列名
    String name();

    // 类型
    String type() default "TEXT";

    // 是否是主键,如果你的表中没有主键，则最少保证有一个isId = true
    boolean isId() default false;

    // 是否自增长
    boolean isAuto() default false;

}
