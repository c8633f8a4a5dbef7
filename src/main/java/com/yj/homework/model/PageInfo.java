package com.yj.homework.model;

import java.util.List;

/** One page of an answer-sheet homework: its number, the book's size, its columns and boxes. */
public class PageInfo {
    public int pageNum;
    public int bookWidth;
    public int bookHeight;
    public int pageColumn;
    public List<QuestionBlock> quesBlocks;
}
