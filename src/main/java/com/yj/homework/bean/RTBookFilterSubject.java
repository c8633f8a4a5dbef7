/*
 * One subject in the grade filter tree, with its selectable versions.
 */
package com.yj.homework.bean;

import java.util.List;

public class RTBookFilterSubject {
    public int SubjectID;
    public String SubjectName;
    public List<RTBookFilterVersion> Version;
}
