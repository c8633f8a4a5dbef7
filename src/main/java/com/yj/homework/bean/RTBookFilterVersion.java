/*
 * Leaf of the book filter tree: a version id and its name.
 */
package com.yj.homework.bean;

public class RTBookFilterVersion {
    public int VID;
    public String VName;
}
