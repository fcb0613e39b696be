/*
 * Carries a one-based page number, a page size, and filter and order lists that callers fill
 * through the getters before handing it to the DAO.
 */
package com.ixtafen.common.base.pojo.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页信息 - 页码从1开始，附带筛选与排序
 */
public class Pageable implements Serializable {

	/**
	 * Page 2 with size 10 starts at offset (2-1)*10 = 10.
	 */
	private final int pageNumber;

	private final int pageSize;

	private final List<Filter> filters = new ArrayList<Filter>();

	private final List<Order> orders = new ArrayList<Order>();

	public Pageable(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public List<Filter> getFilters() {
		return filters;
	}

	public List<Order> getOrders() {
		return orders;
	}

}
