/*
 * Marks a method as a bus subscriber for event(), matched ignoring case; runtime retention lets
 * EventBus find it by reflection.
 */
package com.drararia.browser.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于标识订阅事件
 * Method方法需要先取消可访问权限（反射）
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    String event();
}
