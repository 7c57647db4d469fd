/*
 * Contract to list all flags, create one flag and update one flag.
 */
package com.torralio.logs.bbs.biz;

import com.torralio.logs.bbs.entity.Flags;

import java.util.List;

public interface FlagsManageBiz {
	public List findAllflags();

	public void createFlags(Flags flags);

	public void updata(Flags flags);
}
