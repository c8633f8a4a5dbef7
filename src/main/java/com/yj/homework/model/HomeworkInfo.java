package com.yj.homework.model;

import java.util.List;

/** An answer-sheet homework to shoot: its id, its book's name and its pages. */
public class HomeworkInfo {
    public int id;
    public String bookName;
    public List<PageInfo> pages;
}
