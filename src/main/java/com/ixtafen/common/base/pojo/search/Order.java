/*
 * Holds one immutable sort key, a property name and a direction; BaseDaoImpl appends these after
 * any ordering already on the criteria query, so earlier entries sort first.
 */
package com.ixtafen.common.base.pojo.search;

import java.io.Serializable;

/**
 * 排序 - 实体属性与方向
 */
public class Order implements Serializable {

	/**
	 * 方向
	 */
	public enum Direction {
		asc, desc
	}

	private final String property;

	private final Direction direction;

	public Order(String property, Direction direction) {
		this.property = property;
		this.direction = direction;
	}

	public String getProperty() {
		return property;
	}

	public Direction getDirection() {
		return direction;
	}

}
