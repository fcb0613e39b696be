/*
 * Holds one page of results, the total matching row count and the requesting Pageable, from which
 * the page count is derived.
 */
package com.ixtafen.common.base.pojo.search;

import java.io.Serializable;
import java.util.List;

/**
 * 分页 - 一页的内容与总记录数
 * 
 * @param <T>
 *            内容类型
 */
public class Page<T> implements Serializable {

	private final List<T> content;

	private final long total;

	private final Pageable pageable;

	public Page(List<T> content, long total, Pageable pageable) {
		this.content = content;
		this.total = total;
		this.pageable = pageable;
	}

	public List<T> getContent() {
		return content;
	}

	public long getTotal() {
		return total;
	}

	public Pageable getPageable() {
		return pageable;
	}

	/**
	 * 总页数
	 */
	public int getTotalPages() {
		// Ceiling division: total 3 with size 2 gives (3+1)/2 = 2; total 0 gives 0.
		return (int) ((total + pageable.getPageSize() - 1) / pageable.getPageSize());
	}

}
