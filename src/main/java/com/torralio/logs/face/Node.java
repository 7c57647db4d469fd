/*
 * Holds one tree node as an Integer index plus its child indexes packed into one comma-separated
 * string, which GetChild and GetChildrenCount split on every call. equals and hashCode compare
 * both fields, and Nodes relies on that to reject duplicates.
 */
package com.torralio.logs.face;

public class Node {
	// 节点的索引
	private Integer iIndex = 0;
	// 子节点索引的字符串，以逗号分隔
	private String strSonIndexes = "";
	
	public Node() {
		super();
	}
	
	// 返回第idx个子节点索引，从1计数
	public String GetChild(int idx) {
		// Children are counted from 1: for '4,7,9', GetChild(2) gives '7', while GetChild(0) and
		// GetChild(4) give ''.
		String[] arrstrIndexes = strSonIndexes.split(",");
		if (idx <= arrstrIndexes.length && idx >= 1) {
			return arrstrIndexes[idx-1];
		}
		return "";
	}
	
	// 判断有几个子结点
	public int GetChildrenCount() {
		// Splitting an empty string yields one empty element, hence this check; split also drops
		// trailing empty entries, so '4,7,' counts 2.
		if (strSonIndexes.length() == 0) {
			return 0;
		}
		String[] arrstrIndexes = strSonIndexes.split(",");
		return arrstrIndexes.length;
	}

	/**
	 * @return the iIndex
	 */
	public Integer getiIndex() {
		return iIndex;
	}

	/**
	 * @param index the iIndex to set
	 */
	public void setiIndex(Integer index) {
		iIndex = index;
	}

	/**
	 * @return the strSonIndexes
	 */
	public String getstrSonIndexes() {
		return strSonIndexes;
	}

	/**
	 * @param strSonIndexes the strSonIndexes to set
	 */
	public void setstrSonIndexes(String strSonIndexes) {
		this.strSonIndexes = strSonIndexes;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((iIndex == null) ? 0 : iIndex.hashCode());
		result = prime * result
				+ ((strSonIndexes == null) ? 0 : strSonIndexes.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Node other = (Node) obj;
		if (iIndex == null) {
			if (other.iIndex != null)
				return false;
		} else if (!iIndex.equals(other.iIndex))
			return false;
		if (strSonIndexes == null) {
			if (other.strSonIndexes != null)
				return false;
		} else if (!strSonIndexes.equals(other.strSonIndexes))
			return false;
		return true;
	}
}
