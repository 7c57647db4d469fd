/*
 * Abstract base for a single business object whose fields are read by name.
 */
package com.torralio.logs;

/**
 * <p>标题: 单个对象商务逻辑接口</p>
 */

public abstract class ModelEx {
  public abstract Object Field(String strFieldName);  
}
