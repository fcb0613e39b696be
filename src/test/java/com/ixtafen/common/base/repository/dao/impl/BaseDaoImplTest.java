/*
 * Runs BaseDaoImpl against the 'test' persistence unit, whose JDBC batch size the tests expect to
 * be 2. Each test gets its own EntityManager and open transaction with apple(3), banana(1) and
 * cherry(2) saved, and rolls everything back afterwards, so expected counts and orders start from
 * those three rows.
 */
package com.ixtafen.common.base.repository.dao.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.ixtafen.common.base.pojo.search.Filter;
import com.ixtafen.common.base.pojo.search.Filter.Operator;
import com.ixtafen.common.base.pojo.search.Order;
import com.ixtafen.common.base.pojo.search.Order.Direction;
import com.ixtafen.common.base.pojo.search.Page;
import com.ixtafen.common.base.pojo.search.Pageable;
import com.ixtafen.common.base.repository.dao.BaseDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.LockModeType;
import javax.persistence.Persistence;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Root;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BaseDaoImplTest {

	/**
	 * Created once for the class and shared by every test.
	 */
	private static EntityManagerFactory factory;

	private EntityManager em;

	private BaseDao<Item, Long> dao;

	private Item apple;

	@BeforeAll
	static void open() {
		factory = Persistence.createEntityManagerFactory("test");
	}

	@AfterAll
	static void close() {
		factory.close();
	}

	@BeforeEach
	void begin() {
		em = factory.createEntityManager();
		em.getTransaction().begin();
		dao = new BaseDaoImpl<Item, Long>(em, Item.class);
		apple = new Item("apple", 3);
		dao.persist(apple);
		dao.persist(new Item("banana", 1));
		dao.persist(new Item("cherry", 2));
	}

	@AfterEach
	void rollback() {
		// Rollback undoes the saved rows and every update, so no test sees another's changes.
		em.getTransaction().rollback();
		em.close();
	}

	private static Map<String, Object> param(String name, Object value) {
		return Collections.singletonMap(name, value);
	}

	@Test
	void metadata() {
		assertEquals(Item.class, dao.getEntityClass());
		assertEquals(2, dao.getJdbcBatchSize());
	}

	@Test
	void entities() {
		Long id = dao.getIdentifier(apple);
		assertEquals(apple, dao.find(id));
		assertNull(dao.find(-1L));
		// Flush writes 9; the in-memory 4 is then overwritten by refresh reloading 9 from the
		// database.
		apple.price = 9;
		dao.flush();
		apple.price = 4;
		dao.refresh(apple);
		assertEquals(9, apple.price);
		dao.lock(apple, LockModeType.PESSIMISTIC_WRITE);
		dao.refresh(apple, LockModeType.PESSIMISTIC_READ);
		dao.detach(apple);
		assertFalse(dao.isManaged(apple));
		// merge returns a managed copy while apple itself stays detached.
		assertTrue(dao.isManaged(dao.merge(apple)));
		dao.clear();
		assertEquals("apple(9)", dao.find(id, LockModeType.PESSIMISTIC_WRITE).toString());
	}

	@Test
	void batchesFlushAndClearEveryBatchSize() {
		List<Item> items = Arrays.asList(new Item("d", 4), new Item("e", 5), new Item("f", 6));
		// With batch size 2 the flush and clear after the second item detach the first two; the
		// third is still managed.
		dao.persist(items);
		assertFalse(dao.isManaged(items.get(0)));
		assertFalse(dao.isManaged(items.get(1)));
		assertTrue(dao.isManaged(items.get(2)));
		// The change on a detached item reaches the database only through merge; 6 rows are the
		// three seeded plus three new.
		items.get(0).price = 40;
		dao.merge(items);
		assertEquals(6, dao.count());
		assertEquals(40, dao.find(items.get(0).id).price);
	}

	@Test
	void saveOrUpdate() {
		Item date = new Item("date", 5);
		dao.saveOrUpdate(date);
		assertNotNull(date.id);
		dao.clear();
		apple.price = 7;
		// apple was detached by clear and has an id, so saveOrUpdate merges it.
		dao.saveOrUpdate(apple);
		assertEquals(7, dao.find(apple.id).price);
		assertEquals(4, dao.count());
	}

	@Test
	void removeAndRemoveAll() {
		dao.remove(apple);
		assertEquals(2, dao.count());
		dao.removeAll();
		assertEquals(0, dao.count());
	}

	@Test
	void criteriaFiltersOrdersAndCount() {
		List<Filter> filters = Arrays.asList(new Filter("price", Operator.ge, 2));
		// price >= 2 keeps apple(3) and cherry(2); in descending order, offset 1 leaves only
		// cherry.
		assertEquals("[cherry(2)]", dao.findList(1, 5, filters, Arrays.asList(new Order("price", Direction.desc))).toString());
		assertEquals("[banana(1), cherry(2), apple(3)]", dao.findList(null, null, null, Arrays.asList(new Order("price", Direction.asc))).toString());
	}

	@Test
	void callerCriteriaQueryKeepsItsRestriction() {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Item> query = builder.createQuery(Item.class);
		Root<Item> root = query.from(Item.class);
		query.select(root).where(builder.like(root.get("name"), "%a%"));
		// name like %a% matches apple and banana; adding price < 3 leaves banana for both count
		// and findList.
		List<Filter> filters = Arrays.asList(new Filter("price", Operator.lt, 3));
		assertEquals(1L, dao.count(query, filters));
		assertEquals("[banana(1)]", dao.findList(query, null, null, filters, null).toString());
	}

	@Test
	void everyFilterOperator() {
		// Prices are 3, 1 and 2, so eq 2 counts 1, ne 2 counts 2, in (1,3) counts 2, and no price
		// is null.
		Object[][] cases = { { Operator.eq, 2, 1L }, { Operator.ne, 2, 2L }, { Operator.gt, 2, 1L }, { Operator.lt, 2, 1L }, { Operator.ge, 2, 2L }, { Operator.le, 2, 2L },
				{ Operator.in, Arrays.asList(1, 3), 2L }, { Operator.isNull, null, 0L }, { Operator.isNotNull, null, 3L } };
		for (Object[] c : cases) {
			assertEquals(c[2], dao.count(new Filter("price", (Operator) c[0], c[1])), c[0].toString());
		}
		// %e% matches apple and cherry, and price < 3 leaves cherry.
		assertEquals(1, dao.count(new Filter("name", Operator.like, "%e%"), new Filter("price", Operator.lt, 3)));
	}

	@Test
	void pages() {
		Pageable pageable = new Pageable(2, 2);
		pageable.getOrders().add(new Order("price", Direction.asc));
		// Ascending order is banana, cherry, apple; page 2 of size 2 holds apple, and total 3
		// gives (3+1)/2 = 2 pages.
		Page<Item> page = dao.findPage(pageable);
		assertEquals("[apple(3)]", page.getContent().toString());
		assertEquals(3, page.getTotal());
		assertEquals(2, page.getTotalPages());
		pageable.getFilters().add(new Filter("price", Operator.gt, 1));
		// price > 1 leaves two rows, which fit on page 1, so page 2 is empty; the fresh caller
		// query behaves like none.
		page = dao.findPage(em.getCriteriaBuilder().createQuery(Item.class), pageable);
		assertEquals("[]", page.getContent().toString());
		assertEquals(2, page.getTotal());
	}

	@Test
	void jqlQueries() {
		String jql = "select i from Item i where i.price > :p order by i.price desc";
		assertEquals("[apple(3), cherry(2)]", dao.findListByJql(jql, param("p", 1), Item.class).toString());
		// The count drops the order by and keeps the where clause, giving 2.
		assertEquals(2L, dao.countByJql(jql, param("p", 1)));
		// The cross join yields 9 rows but only 3 distinct names.
		assertEquals(3L, dao.countByJql("select distinct i.name from Item i, Item j", null));
		assertEquals("[{name=banana, cost=1}]", dao.findListByJql("select i.name as name, i.price as cost from Item i where i.price < :p", param("p", 2)).toString());
		// p = 0 matches all three in descending price order; page 2 of size 2 is banana.
		Page<Item> page = dao.findPageByJql(jql, param("p", 0), new Pageable(2, 2), Item.class);
		assertEquals("[banana(1)]", page.getContent().toString());
		assertEquals(3, page.getTotal());
	}

	@Test
	void jqlUpdates() {
		// apple becomes 13 and cherry 12; the deletes then remove apple by price and banana by
		// name.
		assertEquals(2, dao.executeUpdate("update Item i set i.price = i.price + 10 where i.price > :p", param("p", 1)));
		assertEquals(Arrays.asList(1, 1), dao.executeUpdate(Arrays.asList("delete from Item i where i.price = :p", "delete from Item i where i.name = :n"),
				Arrays.asList(param("p", 13), param("n", "banana"))));
		// Bulk statements bypass loaded entities, so clear makes the next query read current rows.
		dao.clear();
		assertEquals("[cherry(12)]", dao.findListByJql("select i from Item i", null, Item.class).toString());
	}

	@Test
	void sqlQueries() {
		String sql = "select * from Item where price >= :p order by price";
		assertEquals("[cherry(2), apple(3)]", dao.findListBySql(sql, param("p", 2)).toString());
		assertEquals(2L, dao.countBySql(sql, param("p", 2)));
		Page<Item> page = dao.findPageBySql(sql, param("p", 1), new Pageable(1, 2));
		assertEquals("[banana(1), cherry(2)]", page.getContent().toString());
		assertEquals(3, page.getTotal());
	}

	@Test
	void sqlUpdates() {
		dao.flush();
		assertEquals(1, dao.executeUpdateBySql("update Item set price = 0 where name = :n", param("n", "apple")));
		// The first delete removes apple, now priced 0; the repeat finds nothing.
		assertEquals(Arrays.asList(1, 0), dao.executeUpdateBySql("delete from Item where price = :p", Arrays.asList(param("p", 0), param("p", 0))));
		// banana becomes 5 and cherry, priced 2, is deleted, leaving one row for the
		// unparameterised rename.
		assertEquals(Arrays.asList(1, 1), dao.executeUpdateBySql(Arrays.asList("update Item set price = :p where name = 'banana'", "delete from Item where price = :p"),
				Arrays.asList(param("p", 5), param("p", 2))));
		assertEquals(Arrays.asList(1), dao.executeUpdateBySql(Arrays.asList("update Item set name = 'fig'")));
		assertEquals(1L, dao.countBySql("select * from Item where name = 'fig' and price = 5", null));
	}

}
