package com.ixtafen.common.base.repository.dao;

import com.ixtafen.common.base.pojo.search.Filter;
import com.ixtafen.common.base.pojo.search.Order;
import com.ixtafen.common.base.pojo.search.Page;
import com.ixtafen.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;

import javax.persistence.criteria.CriteriaQuery;

/**
 * JpaApiBaseDao - Jpa 基类接口<br>
 * 为JpaApi的底层方法提供借口
 * 
 * @param <T>
 *            实体类
 * @param <ID>
 *            主键
 */
public interface JpaApiBaseDao<T, ID extends Serializable> extends SuperBaseDao<T, ID> {

	/**
	 * 查找实体对象分页
	 * 
	 * @param criteriaQuery
	 *            离散查询对象
	 * @param pageable
	 *            分页信息
	 * @return 实体对象分页
	 */
	public Page<T> findPage(CriteriaQuery<T> criteriaQuery, Pageable pageable);

	/**
	 * 查找实体对象集合
	 * 
	 * @param firstResult
	 *            起始记录位置
	 * @param maxResults
	 *            最大查询结果
	 * @param filters
	 *            筛选
	 * @param orders
	 *            排序
	 * @return 实体对象集合
	 */
	public List<T> findList(Integer firstResult, Integer maxResults, List<Filter> filters, List<Order> orders);

	/**
	 * 查找实体对象集合
	 * 
	 * @param criteriaQuery
	 *            离散查询对象
	 * @param firstResult
	 *            起始记录位置
	 * @param maxResults
	 *            最大查询结果
	 * @param filters
	 *            筛选
	 * @param orders
	 *            排序
	 * @return 实体对象集合
	 */
	public List<T> findList(CriteriaQuery<T> criteriaQuery, Integer firstResult, Integer maxResults, List<Filter> filters, List<Order> orders);

	/**
	 * 查找实体对象分页
	 * 
	 * @param pageable
	 *            分页信息
	 * @return 实体对象分页
	 */
	public Page<T> findPage(Pageable pageable);

	/**
	 * 查询实体对象数量
	 * 
	 * @param filters
	 *            筛选
	 * @return 实体对象数量
	 */
	public long count(Filter... filters);

	/**
	 * 查询实体对象数量
	 * 
	 * @param criteriaQuery
	 *            离散查询对象
	 * @param filters
	 *            筛选
	 * @return 实体对象数量
	 */
	public Long count(CriteriaQuery<T> criteriaQuery, List<Filter> filters);

}
