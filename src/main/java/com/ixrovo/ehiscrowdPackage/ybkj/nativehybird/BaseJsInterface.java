package com.ixrovo.ehiscrowdPackage.ybkj.nativehybird;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *  这是一个java调用js时js对应的调用方法注解(Target设置为method)
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BaseJsInterface {

}
