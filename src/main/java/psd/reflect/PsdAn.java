/*
 * A runtime-visible tag for types, methods and fields that carries a list of names plus an index
 * choosing one of them.
 */
package psd.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface PsdAn {
	String[] value() default {};

	/**
	 * 如果value有多个值，index是用来选定具体的一个进行反射
     */
	int index() default 0;
}
