/*
 * Generic JPA data access for one entity class over a caller-supplied EntityManager; no method
 * begins or commits a transaction. Criteria reads AND Filter and Order lists into a CriteriaQuery,
 * built fresh or changed in place, and count with a separate query sharing the root alias. JPQL
 * and native SQL reads bind a name-to-value map and derive totals by rewriting the statement text.
 * List persist and merge flush and clear the context every JDBC batch.
 */
package com.ixtafen.common.base.repository.dao.impl;

import com.ixtafen.common.base.pojo.search.Filter;
import com.ixtafen.common.base.pojo.search.Order;
import com.ixtafen.common.base.pojo.search.Page;
import com.ixtafen.common.base.pojo.search.Pageable;
import com.ixtafen.common.base.repository.dao.BaseDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.LockModeType;
import javax.persistence.Query;
import javax.persistence.Tuple;
import javax.persistence.TupleElement;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.hibernate.cfg.AvailableSettings;

/**
 * Dao - 基类实现，基于 JPA 的 EntityManager，事务由调用方管理
 * 
 * @param <T>
 *            实体类
 * @param <ID>
 *            主键
 */
public class BaseDaoImpl<T, ID extends Serializable> implements BaseDao<T, ID> {

	/**
	 * 未配置 hibernate.jdbc.batch_size 时的JDBC批次大小
	 */
	public static final int DEFAULT_JDBC_BATCH_SIZE = 20;

	/**
	 * 拆分 JPQL：select 子句、from 起的主体、order by 子句
	 */
	private static final Pattern JQL_PATTERN = Pattern.compile("^\\s*(select\\s+(distinct\\s+)?(.+?)\\s+)?(from\\s.*?)(\\s+order\\s+by\\s.*)?$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected final EntityManager entityManager;

	protected final Class<T> entityClass;

	public BaseDaoImpl(EntityManager entityManager, Class<T> entityClass) {
		this.entityManager = entityManager;
		this.entityClass = entityClass;
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public Integer getJdbcBatchSize() {
		// The setting may be a String or a number, so it is parsed from toString; a non-numeric
		// value throws NumberFormatException.
		Object batchSize = entityManager.getEntityManagerFactory().getProperties().get(AvailableSettings.STATEMENT_BATCH_SIZE);
		return batchSize == null ? DEFAULT_JDBC_BATCH_SIZE : Integer.valueOf(batchSize.toString());
	}

	@Override
	public Page<T> findPage(CriteriaQuery<T> criteriaQuery, Pageable pageable) {
		// count reads the query's own restriction before findList adds the filters to it in place.
		long total = count(criteriaQuery, pageable.getFilters());
		List<T> content = findList(criteriaQuery, firstResult(pageable), pageable.getPageSize(), pageable.getFilters(), pageable.getOrders());
		return new Page<T>(content, total, pageable);
	}

	@Override
	public List<T> findList(Integer firstResult, Integer maxResults, List<Filter> filters, List<Order> orders) {
		return findList(null, firstResult, maxResults, filters, orders);
	}

	@Override
	public List<T> findList(CriteriaQuery<T> criteriaQuery, Integer firstResult, Integer maxResults, List<Filter> filters, List<Order> orders) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		// Without a caller query a fresh one is built, and getRoot adds its root and selects it.
		if (criteriaQuery == null) {
			criteriaQuery = criteriaBuilder.createQuery(entityClass);
		}
		Root<T> root = getRoot(criteriaQuery);
		// where replaces the restriction, so the existing one is ANDed in; the caller's query
		// keeps the result, so reusing it applies the filters and orders again.
		criteriaQuery.where(restriction(criteriaQuery.getRestriction(), root, filters));
		if (orders != null) {
			// Copying keeps caller ordering ahead of the Order entries, since orderBy replaces the
			// whole list.
			List<javax.persistence.criteria.Order> orderList = new ArrayList<javax.persistence.criteria.Order>(criteriaQuery.getOrderList());
			for (Order order : orders) {
				Path<?> path = root.get(order.getProperty());
				orderList.add(order.getDirection() == Order.Direction.desc ? criteriaBuilder.desc(path) : criteriaBuilder.asc(path));
			}
			criteriaQuery.orderBy(orderList);
		}
		TypedQuery<T> query = entityManager.createQuery(criteriaQuery);
		// A null offset or limit leaves that bound unset.
		if (firstResult != null) {
			query.setFirstResult(firstResult);
		}
		if (maxResults != null) {
			query.setMaxResults(maxResults);
		}
		return query.getResultList();
	}

	@Override
	public Page<T> findPage(Pageable pageable) {
		return findPage(null, pageable);
	}

	@Override
	public long count(Filter... filters) {
		return count(null, Arrays.asList(filters));
	}

	@Override
	public Long count(CriteriaQuery<T> criteriaQuery, List<Filter> filters) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> countQuery = criteriaBuilder.createQuery(Long.class);
		Root<T> countRoot = countQuery.from(entityClass);
		Predicate restriction = null;
		if (criteriaQuery != null) {
			// 计数根沿用原查询根的别名，原查询的条件才能原样用在计数查询上
			Root<T> root = getRoot(criteriaQuery);
			if (root.getAlias() == null) {
				// Naming the caller's root changes that query too, and the alias stays for later
				// calls.
				root.alias("root");
			}
			countRoot.alias(root.getAlias());
			restriction = criteriaQuery.getRestriction();
		}
		// A distinct caller query is counted by distinct root entity rather than by row.
		countQuery.select(criteriaQuery != null && criteriaQuery.isDistinct() ? criteriaBuilder.countDistinct(countRoot) : criteriaBuilder.count(countRoot));
		countQuery.where(restriction(restriction, countRoot, filters));
		return entityManager.createQuery(countQuery).getSingleResult();
	}

	@Override
	public <A> Page<A> findPageByJql(String jql, Map<String, Object> param, Pageable pageable, Class<A> entityClass) {
		// One parameter map binds both the page query and, through countByJql, the count.
		TypedQuery<A> query = setParameters(entityManager.createQuery(jql, entityClass), param);
		List<A> content = query.setFirstResult(firstResult(pageable)).setMaxResults(pageable.getPageSize()).getResultList();
		return new Page<A>(content, countByJql(jql, param), pageable);
	}

	@Override
	public <A> List<A> findListByJql(String jql, Map<String, Object> param, Class<A> entityClass) {
		return setParameters(entityManager.createQuery(jql, entityClass), param).getResultList();
	}

	@Override
	public List<Map> findListByJql(String jql, Map<String, Object> param) {
		List<Map> rows = new ArrayList<Map>();
		// Each Tuple becomes a map from select alias, given with 'as', to value, in select order.
		for (Tuple tuple : setParameters(entityManager.createQuery(jql, Tuple.class), param).getResultList()) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			for (TupleElement<?> element : tuple.getElements()) {
				row.put(element.getAlias(), tuple.get(element));
			}
			rows.add(row);
		}
		return rows;
	}

	@Override
	public Long countByJql(String jql, Map<String, Object> param) {
		// The pattern takes an optional 'select [distinct] list' prefix, the body from 'from', and
		// a tail from the first 'order by'; statements beginning with neither select nor from,
		// such as updates, are rejected.
		Matcher matcher = JQL_PATTERN.matcher(jql);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Not a select query: " + jql);
		}
		// 'select i from Item i where i.price > :p order by i.price desc' becomes 'select count(*)
		// from Item i where i.price > :p'; with distinct, the select list is counted distinctly.
		String count = matcher.group(2) == null ? "count(*)" : "count(distinct " + matcher.group(3) + ")";
		return setParameters(entityManager.createQuery("select " + count + " " + matcher.group(4), Long.class), param).getSingleResult();
	}

	@Override
	public Integer executeUpdate(String jql, Map<String, Object> param) {
		// Bulk JPQL returns affected rows and leaves entities already loaded in the context
		// unchanged.
		return setParameters(entityManager.createQuery(jql), param).executeUpdate();
	}

	@Override
	public List<Integer> executeUpdate(List<String> jql, List<Map<String, Object>> param) {
		List<Integer> counts = new ArrayList<Integer>();
		// Statements and maps pair by index in list order; a failing statement leaves earlier ones
		// executed in the caller's transaction.
		for (int i = 0; i < jql.size(); i++) {
			counts.add(executeUpdate(jql.get(i), param.get(i)));
		}
		return counts;
	}

	@Override
	public Page<T> findPageBySql(String sql, Map<String, Object> params, Pageable pageable) {
		return findPageBySql(sql, params, pageable, entityClass);
	}

	@Override
	public List<T> findListBySql(String sql, Map<String, Object> params) {
		return findListBySql(sql, params, entityClass);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <A> Page<A> findPageBySql(String sql, Map<String, Object> params, Pageable pageable, Class<A> entityClass) {
		// The count reruns the whole SQL, order by included, as a subquery.
		Query query = setParameters(entityManager.createNativeQuery(sql, entityClass), params);
		List<A> content = query.setFirstResult(firstResult(pageable)).setMaxResults(pageable.getPageSize()).getResultList();
		return new Page<A>(content, countBySql(sql, params), pageable);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <A> List<A> findListBySql(String sql, Map<String, Object> params, Class<A> entityClass) {
		return setParameters(entityManager.createNativeQuery(sql, entityClass), params).getResultList();
	}

	@Override
	public Long countBySql(String sql, Map<String, Object> params) {
		// Wrapping the statement as derived table count_rows counts its rows whatever it selects,
		// and its named parameters still bind.
		Query query = entityManager.createNativeQuery("select count(*) from (" + sql + ") count_rows");
		// A native count's numeric type varies by database driver, so it is read as Number.
		return ((Number) setParameters(query, params).getSingleResult()).longValue();
	}

	@Override
	public Integer executeUpdateBySql(String sql, Map<String, Object> params) {
		return setParameters(entityManager.createNativeQuery(sql), params).executeUpdate();
	}

	@Override
	public List<Integer> executeUpdateBySql(String sql, List<Map<String, Object>> params) {
		// Runs the statement once per map; an empty list runs nothing.
		return executeUpdateBySql(Collections.nCopies(params.size(), sql), params);
	}

	@Override
	public List<Integer> executeUpdateBySql(List<String> sql, List<Map<String, Object>> params) {
		List<Integer> counts = new ArrayList<Integer>();
		for (int i = 0; i < sql.size(); i++) {
			counts.add(executeUpdateBySql(sql.get(i), params.get(i)));
		}
		return counts;
	}

	@Override
	public List<Integer> executeUpdateBySql(List<String> sqls) {
		return executeUpdateBySql(sqls, Collections.<Map<String, Object>> nCopies(sqls.size(), null));
	}

	@Override
	public T find(ID id) {
		return entityManager.find(entityClass, id);
	}

	@Override
	public T find(ID id, LockModeType lockModeType) {
		return entityManager.find(entityClass, id, lockModeType);
	}

	@Override
	public void persist(T t) {
		entityManager.persist(t);
	}

	@Override
	public void persist(List<T> tS) {
		inBatches(tS, this::persist);
	}

	@Override
	public T merge(T t) {
		return entityManager.merge(t);
	}

	@Override
	public void merge(List<T> tS) {
		inBatches(tS, this::merge);
	}

	@Override
	public void saveOrUpdate(T t) {
		// A null identifier, as on a new entity with a generated key, picks persist; otherwise
		// merge, whose managed copy is discarded, so a detached argument stays detached.
		if (getIdentifier(t) == null) {
			persist(t);
		} else {
			merge(t);
		}
	}

	@Override
	public void remove(T t) {
		entityManager.remove(t);
	}

	@Override
	public void removeAll() {
		// Removes each loaded entity through the EntityManager rather than by one bulk delete.
		for (T t : findList(null, null, null, null)) {
			remove(t);
		}
	}

	@Override
	public void refresh(T t) {
		entityManager.refresh(t);
	}

	@Override
	public void refresh(T t, LockModeType lockModeType) {
		entityManager.refresh(t, lockModeType);
	}

	@Override
	@SuppressWarnings("unchecked")
	public ID getIdentifier(T t) {
		return (ID) entityManager.getEntityManagerFactory().getPersistenceUnitUtil().getIdentifier(t);
	}

	@Override
	public boolean isManaged(T t) {
		return entityManager.contains(t);
	}

	@Override
	public void detach(T t) {
		entityManager.detach(t);
	}

	@Override
	public void lock(T t, LockModeType lockModeType) {
		entityManager.lock(t, lockModeType);
	}

	@Override
	public void clear() {
		entityManager.clear();
	}

	@Override
	public void flush() {
		entityManager.flush();
	}

	/**
	 * 逐个执行操作，每满一个JDBC批次就同步并清空持久化上下文
	 */
	private void inBatches(List<T> tS, Consumer<T> operation) {
		int batchSize = getJdbcBatchSize();
		int done = 0;
		for (T t : tS) {
			operation.accept(t);
			// After every batchSize-th operation flush writes pending changes and clear detaches
			// everything, entities loaded earlier by the caller included; with size 2 and three
			// items, the first two end detached and the third stays managed and unflushed.
			if (++done % batchSize == 0) {
				// Flushing first matters: clear drops changes not yet written.
				flush();
				clear();
			}
		}
	}

	private int firstResult(Pageable pageable) {
		// Page 3 with size 10 gives offset 20; page 0 gives a negative offset, which
		// setFirstResult rejects with IllegalArgumentException.
		return (pageable.getPageNumber() - 1) * pageable.getPageSize();
	}

	/**
	 * 查询根；查询还没有根时从实体类建一个并选出它
	 */
	@SuppressWarnings("unchecked")
	private Root<T> getRoot(CriteriaQuery<T> criteriaQuery) {
		// Only a root whose Java type is exactly entityClass is reused; otherwise a new root is
		// added and selected on the caller's query.
		for (Root<?> root : criteriaQuery.getRoots()) {
			if (entityClass.equals(root.getJavaType())) {
				return (Root<T>) root;
			}
		}
		Root<T> root = criteriaQuery.from(entityClass);
		criteriaQuery.select(root);
		return root;
	}

	/**
	 * 以 and 连接已有条件与各筛选
	 */
	private Predicate restriction(Predicate restriction, Root<T> root, List<Filter> filters) {
		CriteriaBuilder criteriaBuilder = entityManager.getCriteriaBuilder();
		List<Predicate> predicates = new ArrayList<Predicate>();
		if (restriction != null) {
			predicates.add(restriction);
		}
		if (filters != null) {
			for (Filter filter : filters) {
				// Filters are built on the root passed in, so the same list serves the main query
				// and the count root.
				predicates.add(toPredicate(criteriaBuilder, root.get(filter.getProperty()), filter));
			}
		}
		// With nothing to combine, and() of an empty array yields a true conjunction, so all rows
		// match.
		return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Predicate toPredicate(CriteriaBuilder criteriaBuilder, Path path, Filter filter) {
		// Raw Path and casts let one switch serve any attribute type; a value of the wrong type
		// throws ClassCastException and a null operator throws NullPointerException.
		Object value = filter.getValue();
		switch (filter.getOperator()) {
		case eq:
			return criteriaBuilder.equal(path, value);
		case ne:
			return criteriaBuilder.notEqual(path, value);
		case gt:
			return criteriaBuilder.greaterThan(path, (Comparable) value);
		case lt:
			return criteriaBuilder.lessThan(path, (Comparable) value);
		case ge:
			return criteriaBuilder.greaterThanOrEqualTo(path, (Comparable) value);
		case le:
			return criteriaBuilder.lessThanOrEqualTo(path, (Comparable) value);
		case like:
			return criteriaBuilder.like(path, (String) value);
		case in:
			return path.in((Collection<?>) value);
		case isNull:
			return path.isNull();
		default:
			return path.isNotNull();
		}
	}

	/**
	 * Generic over Query so a TypedQuery comes back typed for chaining; a null map binds nothing.
	 */
	private <Q extends Query> Q setParameters(Q query, Map<String, Object> params) {
		if (params != null) {
			for (Map.Entry<String, Object> param : params.entrySet()) {
				query.setParameter(param.getKey(), param.getValue());
			}
		}
		return query;
	}

}
