/*
 * Holds one immutable comparison of an entity property with a value, turned by BaseDaoImpl into a
 * criteria predicate on that property's path.
 */
package com.ixtafen.common.base.pojo.search;

import java.io.Serializable;

/**
 * 筛选 - 实体属性与值的比较条件
 */
public class Filter implements Serializable {

	/**
	 * 运算符；in 的值为集合，isNull、isNotNull 不用值
	 */
	public enum Operator {
		eq, ne, gt, lt, ge, le, like, in, isNull, isNotNull
	}

	private final String property;

	private final Operator operator;

	/**
	 * Cast to Comparable for gt, lt, ge and le, and to String for like.
	 */
	private final Object value;

	public Filter(String property, Operator operator, Object value) {
		this.property = property;
		this.operator = operator;
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public Operator getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}

}
