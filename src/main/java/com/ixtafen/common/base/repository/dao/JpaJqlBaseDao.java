package com.ixtafen.common.base.repository.dao;

import com.ixtafen.common.base.pojo.search.Page;
import com.ixtafen.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * JpaJqlBaseDao - Jpa JQL 基类接口
 * 
 * @param <T>
 *            实体类
 * @param <ID>
 *            主键
 */
public interface JpaJqlBaseDao<T, ID extends Serializable> extends JpaApiBaseDao<T, ID> {

	/**
	 * 查找实体对象分页Jpql语法查询
	 * 
	 * @param jql
	 *            jpql语句
	 * @param param
	 *            查询条件
	 * @param pageable
	 *            分页
	 * @param entityClass
	 *            结果类型
	 * @return 实体对象分页
	 */
	public <A> Page<A> findPageByJql(String jql, Map<String, Object> param, Pageable pageable, Class<A> entityClass);

	/**
	 * 查找实体对象集合Jpql语法查询
	 * 
	 * @param jql
	 *            jpql语句
	 * @param param
	 *            查询条件
	 * @param entityClass
	 *            结果类型
	 * @return 实体对象集合
	 */
	public <A> List<A> findListByJql(String jql, Map<String, Object> param, Class<A> entityClass);

	/**
	 * 查找实体对象集合Jpql语法查询
	 * 
	 * @param jql
	 *            jpql语句
	 * @param param
	 *            查询条件
	 * @return 实体对象集合
	 */
	public List<Map> findListByJql(String jql, Map<String, Object> param);

	/**
	 * 查询实体对象数量Jpql语法查询
	 * 
	 * @param jql
	 *            jpql语句
	 * @param param
	 *            查询条件
	 * @return 实体对象数量
	 */
	public Long countByJql(String jql, Map<String, Object> param);

	/**
	 * JQL修改语句
	 * 
	 * @param jql
	 *            jpql语句
	 * @param param
	 *            数据
	 * @return 操作行数
	 */
	public Integer executeUpdate(String jql, Map<String, Object> param);

	/**
	 * JQL修改语句
	 * 
	 * @param jql
	 *            jqls数组
	 * @param param
	 *            数据
	 * @return 每一条jql语句的操作行数
	 */
	public List<Integer> executeUpdate(List<String> jql, List<Map<String, Object>> param);

}
