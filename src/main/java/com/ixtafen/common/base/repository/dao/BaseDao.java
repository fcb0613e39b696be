package com.ixtafen.common.base.repository.dao;

import java.io.Serializable;
import java.util.List;

import javax.persistence.LockModeType;

/**
 * Dao - 基类接口
 * 
 * @param <T>
 *            实体类
 * @param <ID>
 *            主键
 */
public interface BaseDao<T, ID extends Serializable> extends SqlBaseDao<T, ID> {

	/**
	 * 根据主键v查找实体对象。如果存在的话。
	 * 
	 * @param id
	 *            主键(注意不是实体的属性)
	 * @return 返回实体对象，如果没有，则返回 null
	 */
	public T find(ID id);

	/**
	 * 根据主键v查找实体对象。如果存在的话。
	 * 
	 * @param id
	 *            主键(注意不是实体的属性)
	 * @param lockModeType
	 *            锁模式
	 * @return 返回实体对象，如果没有，则返回 null
	 */
	public T find(ID id, LockModeType lockModeType);

	/**
	 * 保存实体到持久存储。
	 * 
	 * <pre>
	 * 用于将一个实体实例持久化到EntityManager中，是一个实体转为持久状态最有效的办法。
	 *     实体参数返回是托管状态（被EntityManager监控的），托管对象的任何修改将在提交进行的时候被同步到存储。
	 *     对于远离对象参数（独立对象），persist中的状态是否是对象的当前值是不确定的。这意味着只有对于杯子为分离（独立）实体而言，
	 *     persist中的状态是否是对象的当前值是不确定的。这意味着只有对于托管对象，或新的提交实体，persist方法是合理的（并且比merge意义要大）。
	 * </pre>
	 * 
	 * @param t
	 *            实例实体实例
	 */
	public void persist(T t);

	/**
	 * 保存实体列表到持久存储。
	 * 
	 * <pre>
	 * 用于将一个实体实例持久化到EntityManager中，是一个实体转为持久状态最有效的办法。
	 *     实体参数返回是托管状态（被EntityManager监控的），托管对象的任何修改将在提交进行的时候被同步到存储。
	 *     对于远离对象参数（独立对象），persist中的状态是否是对象的当前值是不确定的。这意味着只有对于杯子为分离（独立）实体而言，
	 *     persist中的状态是否是对象的当前值是不确定的。这意味着只有对于托管对象，或新的提交实体，persist方法是合理的（并且比merge意义要大）。
	 * </pre>
	 * 
	 * @param tS
	 *            实例实体实例
	 */
	public void persist(List<T> tS);

	/**
	 * 持久化传递状态给EntityManager实例
	 * 
	 * <pre>
	 * merge的主要目的是同步到远端的EntityManager，实体或实体所关联的对象状态。
	 *     如果传入的参数是分离状态，合并状态实体与该原作为结果的参数是无序相同类型的实体，
	 *     如果实体是不能或不应该被实例化，一个新的持久实例被初始化而参数也始终保持独立的。
	 *     如果传入的参数是新对象，一个新的持久实例被创建并返回
	 *     
	 * 在任何情况下都不传递新创建或产生级联影响的对象（如果这样参数返回为托管状态，操作实体不托管）
	 *     应该认为调用方法merge是绑定持久层实例,请留意这个格式，在调用context.merge方法后，
	 *     context可能是自动刷新或同步对象的任何改变到数据，传递一个合并后的返回对象和原来的对象都可能影响成功的提交。
	 * </pre>
	 * 
	 * @param t
	 *            需要合并的实体
	 * @return 返回合并后的实例
	 */
	public T merge(T t);

	/**
	 * 持久化传递状态给EntityManager实例
	 * 
	 * <pre>
	 * merge的主要目的是同步到远端的EntityManager，实体或实体所关联的对象状态。
	 *     如果传入的参数是分离状态，合并状态实体与该原作为结果的参数是无序相同类型的实体，
	 *     如果实体是不能或不应该被实例化，一个新的持久实例被初始化而参数也始终保持独立的。
	 *     如果传入的参数是新对象，一个新的持久实例被创建并返回
	 *     
	 * 在任何情况下都不传递新创建或产生级联影响的对象（如果这样参数返回为托管状态，操作实体不托管）
	 *     应该认为调用方法merge是绑定持久层实例,请留意这个格式，在调用context.merge方法后，
	 *     context可能是自动刷新或同步对象的任何改变到数据，传递一个合并后的返回对象和原来的对象都可能影响成功的提交。
	 * </pre>
	 * 
	 * @param tS
	 *            需要合并的实体
	 */
	public void merge(List<T> tS);

	/**
	 * 保存或修改实体
	 * 
	 * @param t
	 *            任意的实体
	 */
	public void saveOrUpdate(T t);

	/**
	 * 删除实例对象
	 * 
	 * <pre>
	 * 对于不受管理的实体，这个操作被忽略。
	 *     如果实体没有重新合并(如果它已被合并)或删除（如果它的父类级联设置为删除的话），remove操作可以在
	 *     持久化提交对象后转发给存储设备。
	 * </pre>
	 * 
	 * @param t
	 *            需要删除的实例,注意这个实例不是提供的主键，而是一个实体类
	 */
	public void remove(T t);

	/**
	 * 删除所有实例对象
	 * 
	 * <pre>
	 * 对于不受管理的实体，这个操作被忽略。
	 *     如果实体没有重新合并(如果它已被合并)或删除（如果它的父类级联设置为删除的话），remove操作可以在
	 *     持久化提交对象后转发给存储设备。
	 * </pre>
	 */
	public void removeAll();

	/**
	 * 刷新实体实例
	 * 
	 * @param t
	 *            实体实例
	 */
	public void refresh(T t);

	/**
	 * 刷新实体实例
	 * 
	 * @param t
	 *            实体实例
	 * @param lockModeType
	 *            锁模式
	 */
	public void refresh(T t, LockModeType lockModeType);

	/**
	 * 从实例化根据实体类获取主键标识
	 * 
	 * @param t
	 *            实体
	 * @return 主键标识
	 */
	public ID getIdentifier(T t);

	/**
	 * 判断实例是否被EntityManager管理
	 * 
	 * @param t
	 *            需要判断的实例类
	 * @return boolean对象,true：由EntityManager管理
	 */
	public boolean isManaged(T t);

	/**
	 * 指定实体实例将不会再被EntityManager管理
	 * 
	 * @param t
	 *            需要管理的实体实例
	 */
	public void detach(T t);

	/**
	 * 锁定对象
	 * 
	 * @param t
	 *            实体对象
	 * @param lockModeType
	 *            锁模式类型
	 */
	public void lock(T t, LockModeType lockModeType);

	/**
	 * 清除一个EntityManager的所有实体
	 * 
	 * <pre>
	 *    这将终止所有未完成的操作，并忽略ONG操作
	 *    这意味着实体状态将被忽略如更改等持久化提交操作
	 * </pre>
	 */
	public void clear();

	/**
	 * 同步实体状态
	 * 
	 * <pre>
	 * 同步所有数据将新持久化和修改数据而未提交到一个EntityManager数据库
	 * </pre>
	 */
	public void flush();

}
