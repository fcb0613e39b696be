package com.ixtafen.common.base.repository.dao;

import com.ixtafen.common.base.pojo.search.Page;
import com.ixtafen.common.base.pojo.search.Pageable;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * SqlBaseDao - SQL 基类接口
 * 
 * @param <T>
 *            实体类
 * @param <ID>
 *            主键
 */
public interface SqlBaseDao<T, ID extends Serializable> extends JpaJqlBaseDao<T, ID> {

	/**
	 * 查找实体对象分页Sql语法查询
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            查询条件
	 * @param pageable
	 *            分页
	 * @return 实体对象分页
	 */
	public Page<T> findPageBySql(String sql, Map<String, Object> params, Pageable pageable);

	/**
	 * 查找实体对象集合Sql语法查询
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            查询条件
	 * @return 实体对象集合
	 */
	public List<T> findListBySql(String sql, Map<String, Object> params);

	/**
	 * 查找实体对象分页Sql语法查询
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            查询条件
	 * @param pageable
	 *            分页
	 * @param entityClass
	 *            结果类型
	 * @return 实体对象分页
	 */
	public <A> Page<A> findPageBySql(String sql, Map<String, Object> params, Pageable pageable, Class<A> entityClass);

	/**
	 * 查找实体对象集合Sql语法查询
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            查询条件
	 * @param entityClass
	 *            结果类型
	 * @return 实体对象集合
	 */
	public <A> List<A> findListBySql(String sql, Map<String, Object> params, Class<A> entityClass);

	/**
	 * 查询实体对象数量Sql语法查询
	 * 
	 * @param sql
	 *            sql语句
	 * @param params
	 *            查询条件
	 * @return 实体对象数量
	 */
	public Long countBySql(String sql, Map<String, Object> params);

	/**
	 * SQL修改语句
	 * 
	 * @param sql
	 *            SQL语句
	 * @param params
	 *            数据
	 * @return 操作行数
	 */
	public Integer executeUpdateBySql(String sql, Map<String, Object> params);

	/**
	 * SQL修改语句
	 * 
	 * @param sql
	 *            一条sql语句
	 * @param params
	 *            参数列表
	 * @return 每一条sql语句的操作行数
	 */
	public List<Integer> executeUpdateBySql(String sql, List<Map<String, Object>> params);

	/**
	 * SQL修改语句
	 * 
	 * @param sql
	 *            sql语句列表
	 * @param params
	 *            对应参数
	 * @return 每一条sql语句的操作行数
	 */
	public List<Integer> executeUpdateBySql(List<String> sql, List<Map<String, Object>> params);

	/**
	 * SQL修改语句(不带变量)
	 * 
	 * @param sqls
	 *            一条或多条sql语句
	 * @return 每一条sql语句的操作行数
	 */
	public List<Integer> executeUpdateBySql(List<String> sqls);

}
