/*
 * Reads the package header and its directory list, then flattens every directory's ChildCourse
 * into CourseAllChildren and stamps each child with its directory's Rreference. Any exception
 * makes it return false, with fields kept as far as they were assigned.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTCourseDirectory;
import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.bean.base.RTCoursePackageChild;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RTCoursePackageResult implements ParsableFromJSON{
	public RTCoursePackage CoursePackage;
//	目录
	public List<RTCourseDirectory> CourseDirectoryList;
	
	/**
	 * 将所有目录的子节点组织起来
	 */
	public List<RTCoursePackageChild> CourseAllChildren;
	
	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean res = false;
		try {

			CoursePackage = RTParser.parse(jObj, "CoursePackage", RTCoursePackage.class);
			CourseDirectoryList = RTParser.list(jObj, "CourseDirectoryList", RTCourseDirectory.class);
			// Created even when CourseDirectoryList is null, giving an empty list; a directory
			// with a null ChildCourse adds nothing.
			CourseAllChildren = new ArrayList<RTCoursePackageChild>();
			if (CourseDirectoryList != null) {
				for (RTCourseDirectory directory : CourseDirectoryList) {
					if (directory.ChildCourse != null) {
						for (RTCoursePackageChild child : directory.ChildCourse) {
							// Copies the directory's Rreference onto each child, so a child in the
							// flat list still holds its directory's value.
							child.Rreference = directory.Rreference;
						}
						CourseAllChildren.addAll(directory.ChildCourse);
					}
				}
			}
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
