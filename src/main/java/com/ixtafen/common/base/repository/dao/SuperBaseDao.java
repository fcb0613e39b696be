package com.ixtafen.common.base.repository.dao;

import java.io.Serializable;

/**
 * Dao - 基类接口，基类的超类Dao
 * 
 * @param <T>
 *            实体类
 * @param <ID>
 *            主键
 */
public interface SuperBaseDao<T, ID extends Serializable> {
	
	/**
	 * 返回实体类的详细类型
	 */
	public Class<T> getEntityClass();
	
	/**
	 * 返回JDBC批次大小
	 */
	public Integer getJdbcBatchSize();

}
