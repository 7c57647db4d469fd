/*
 * Keeps Ahref objects in insertion order and refuses to add one already present. Ahref does not
 * override equals, so "present" means the same instance.
 */
package com.torralio.logs.face;

import java.util.LinkedList;

/*
 * 功能：链接集合
 */

public class Ahrefs {
	
	private LinkedList<Ahref> oList = null;
    
    public Ahrefs()
    {
    	oList = new LinkedList<Ahref>();
    }
   
    /*
     * 增加一项
     */
	public int Add(Ahref oTmpObject)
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
    public int Remove(Ahref oTmpObject)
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
	public Ahref item(Integer iIndex)
    {
        // Throws IndexOutOfBoundsException outside 0 to size()-1.
        return oList.get(iIndex);
    }
    
    /*
     * 清空
     */
	public void clear() {
		oList.clear();
	}
}
