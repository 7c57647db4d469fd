/*
 * Keeps Node objects in a LinkedList with no duplicates, judged by Node.equals on both the index
 * and the child string.
 */
package com.torralio.logs.face;

import java.util.LinkedList;

public class Nodes {
	private LinkedList<Node> oList = null;
	
	public Nodes() {
		oList = new LinkedList<>();
	}
	
	public int Add(int iIndex, String strSonIndexes) {
		Node oTmpObject = new Node();
		oTmpObject.setiIndex(iIndex);
		oTmpObject.setstrSonIndexes(strSonIndexes);
		return Add(oTmpObject);
	}
	
	// 不重复时加入，返回0；已存在时返回-1
	private int Add(Node oTmpObject) {
		// contains scans the whole list, so each add takes time linear in the list size; a
		// duplicate returns -1 and is not added.
		if (!oList.contains(oTmpObject)) {
			oList.add(oTmpObject);
			return 0;
		} else {
			return -1;
		}
	}
	
	private int Remove(Node oTmpObject) {
		oList.remove(oTmpObject);
		return 0;
	}

	/**
	 * @return the oList
	 */
	public LinkedList getoList() {
		return oList;
	}
	
	// 返回列表元素数目
	public int size() {
		return oList.size();
	}
	
	// 返回第iIndex个元素
	public Node item(int iIndex) {
		// LinkedList.get walks the list and throws IndexOutOfBoundsException outside 0..size-1.
		return oList.get(iIndex);
	}
	
	public void clear() {
		oList.clear();
	}
	
}
