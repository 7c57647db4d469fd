/*
 * Keeps Col objects in insertion order and refuses to add one already present. Col does not
 * override equals, so a duplicate is the same instance.
 */
package com.torralio.logs.face;

import java.util.LinkedList;

/*
 * 功能：表格列集合
 */

public class Cols {
	
	private LinkedList<Col> oList = null;
    
    public Cols()
    {
    	oList = new LinkedList<Col>();
    }
   
    /*
     * 增加一项
     */
	public int Add(Col oTmpObject)
    {
    	// Returns -1 and leaves the list unchanged for a duplicate, or 0 after appending.
    	if (oList.contains(oTmpObject))
    	{
    		return -1;
    	}
    	else
    	{
    		oList.add(oTmpObject);
    		return 0;
    	}
    }

    /*
     * 移除一项
     */
    public int Remove(Col oTmpObject)
    {
        oList.remove(oTmpObject);
        return 0;
    }
    
    /*
     * 获取所有孩子
     */
    public LinkedList getoList()
    {
        return oList;
    }
    
    /*
     * 获取条数
     */
	public int size()
    {
        return oList.size();
    }
	
	/*
     * 获取第iIndex项
     */
	public Col item(Integer iIndex)
    {
        // Throws IndexOutOfBoundsException outside 0 to size()-1, and NullPointerException when a
        // null index is unboxed.
        return oList.get(iIndex);
    }
    
    /*
     * 清空
     */
	public void clear() {
		oList.clear();
	}
}
