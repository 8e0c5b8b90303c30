/*
 * Runtime field annotation whose showDefault flag asks the json writer to keep a field even when
 * it holds 0, false or null.
 */
package com.keyroy.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface JsonAn {
	/**
	 * 值为默认值（0、false、null）时也写入json
	 */
	boolean showDefault() default false;
}
