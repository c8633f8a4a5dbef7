/*
 * Plain holder of an id and a list of ASheetInfo entries, with no parser of its own.
 */
package com.yj.homework.bean;

import java.util.List;

public class AHomeworkInfo {
    public String mID;
    public List<ASheetInfo> mASheetList;
}
