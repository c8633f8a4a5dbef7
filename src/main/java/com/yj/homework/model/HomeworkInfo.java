package com.yj.homework.model;

import java.util.List;

/** An answer-sheet homework to shoot: its id and its pages. */
public class HomeworkInfo {
    public int id;
    public List<PageInfo> pages;
}
