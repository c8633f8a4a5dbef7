/*
 * Request parameters for platform, project and version, serialized whole by fastjson; unlike
 * ParaToken subclasses it carries no token, checkValid always returns true and resetToken does
 * nothing.
 */
package com.yj.homework.bean.paras;

import com.alibaba.fastjson.JSON;
import com.yj.homework.network.AuthSerializableToJSON;

public class ParaOnlineConfig implements AuthSerializableToJSON {
	
	  public int PlatForm;
	  public int ProjectID;
	  public String VersionName;
			

	
	@Override
	public String toJSONString() {
		return JSON.toJSONString(this);
	}

	@Override
	public boolean checkValid() {
		return true;
	}

	@Override
	public void resetToken() {
		//无需重新设置
	}

}
