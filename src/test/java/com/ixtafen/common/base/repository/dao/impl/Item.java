/*
 * JPA entity for the tests and example with a database-generated identity key; toString prints
 * name(price), the form tests compare against.
 */
package com.ixtafen.common.base.repository.dao.impl;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

/**
 * 测试与示例用的实体
 */
@Entity
public class Item {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Long id;

	public String name;

	public Integer price;

	/**
	 * Needed by JPA to instantiate loaded rows.
	 */
	public Item() {
	}

	public Item(String name, Integer price) {
		this.name = name;
		this.price = price;
	}

	@Override
	public String toString() {
		return name + "(" + price + ")";
	}

}
