/*
 * Abstract base for collections that load one page of objects and expose them by index.
 */
package com.torralio.logs;

import java.util.LinkedList;

/**
 * <p>标题: 对象集合商务逻辑接口</p>
 */

public abstract class ModelsEx {
  public abstract int Fill(int iPageSize,int iPage);
  public abstract LinkedList getoList();
  public abstract int size();
  public abstract ModelEx item(int iIndex);
}
