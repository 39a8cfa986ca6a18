package com.zenteria.gofishingvisitor.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 数据库表列
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/**
	 * 表示列名称
	 */
	String name();

	/**
	 * 表示列的类型
	 */
	String type() default "VARCHAR";

	/**
	 * 表示列的长度
	 */
	String length() default "";

	/**
	 * 表示列是否是主键
	 */
	boolean isPrimaryKey() default false;

	/**
	 * 表示列是否是自动增长
	 */
	boolean isAutoincrement() default false;
}
