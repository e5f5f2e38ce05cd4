/*
 * Paging state for a member search: page index and size, a sort order string, a search keyword, a
 * total count, and separate lists of names and numbers. Only storage is handled here. Nothing
 * checks that index or size are in range, and keyword has a setter but no getter.
 */
package hk.pridefen.taldazo.model;

import java.util.List;

public class MemberPage 
{
   private int        pageIndex;
   private int        pageSize;
   private String     sortOrder;
   private List<String> names;
   private List<String> numbers;
   private String     keyword;
   private int        total;
   
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setNumbers(List<String> numbers) {
		this.numbers = numbers;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setNames(List<String> names) {
		this.names = names;
	}
	public List<String> getNumbers() {
		return numbers;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<String> getNames() {
		return names;
	}
	public int getTotal() {
		return total;
	}
	public String getSortOrder() {
		return sortOrder;
	}
   

}
