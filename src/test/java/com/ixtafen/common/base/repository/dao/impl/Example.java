/*
 * Shows a typical run: inside a caller-owned transaction it saves three items, reads a filtered,
 * sorted first page and a JPQL count, then commits, since the DAO never commits itself.
 */
package com.ixtafen.common.base.repository.dao.impl;

import com.ixtafen.common.base.pojo.search.Filter;
import com.ixtafen.common.base.pojo.search.Order;
import com.ixtafen.common.base.pojo.search.Page;
import com.ixtafen.common.base.pojo.search.Pageable;
import com.ixtafen.common.base.repository.dao.BaseDao;

import java.util.Arrays;
import java.util.Collections;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * 示例：保存几条记录，读取筛选后的一页与 JPQL 计数
 */
public class Example {

	public static void main(String[] args) {
		EntityManagerFactory factory = Persistence.createEntityManagerFactory("test");
		EntityManager em = factory.createEntityManager();
		em.getTransaction().begin();
		BaseDao<Item, Long> dao = new BaseDaoImpl<Item, Long>(em, Item.class);
		dao.persist(Arrays.asList(new Item("apple", 3), new Item("banana", 1), new Item("cherry", 2)));
		Pageable pageable = new Pageable(1, 10);
		pageable.getFilters().add(new Filter("price", Filter.Operator.ge, 2));
		pageable.getOrders().add(new Order("name", Order.Direction.desc));
		// Of the three items, price >= 2 keeps apple(3) and cherry(2), and name desc lists cherry
		// first.
		Page<Item> page = dao.findPage(pageable);
		System.out.println("page 1: " + page.getContent() + ", total " + page.getTotal());
		// The count rewrites to 'select count(*) from Item i where i.price < :p', matching banana
		// and cherry among the saved items.
		System.out.println("price < 3: " + dao.countByJql("select i from Item i where i.price < :p", Collections.singletonMap("p", 3)));
		em.getTransaction().commit();
		em.close();
		factory.close();
	}

}
