/*
 * Extends the base course package parse with three lists read through RTParser: teachers,
 * resources and student comments. The lists are read only after the base fields parse, and any
 * exception while reading them makes the result false.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.bean.base.RTResource;
import com.yj.homework.bean.base.RTVideoStudentComment;
import com.yj.homework.bean.base.RTVideoTeacherInfo;
import com.yj.homework.bean.utils.RTParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 课程包详情
 * 
 */
public class RTCoursePackageDetail extends RTCoursePackage {

	public List<RTVideoTeacherInfo> TeacherInfo;
	public List<RTResource> ResourceList;
	public List<RTVideoStudentComment> Comment;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean res = super.initWithJSONObj(jObj);
		if (res) {

			try {
				TeacherInfo = RTParser.list(jObj, "TeacherInfo", RTVideoTeacherInfo.class);
				ResourceList = RTParser.list(jObj, "ResourceList", RTResource.class);
				Comment = RTParser.list(jObj, "Comment", RTVideoStudentComment.class);

				boolean notNullSame = !((ResourceList == null) ^ (TeacherInfo == null));
				if (notNullSame && ResourceList != null) {
					ResourceList.size();
					TeacherInfo.size();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Lists assigned before the exception keep their values.
				res = false;
			}
		}
		return res;
	}
}
