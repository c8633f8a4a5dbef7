package com.yj.homework.model;

/**
 * One question's box on an answer-sheet page, as the server sends it (short keys): a, b, c, d the
 * box's four numbers handed to the page segmenter, e the question's number (N), f its id (QID).
 */
public class QuestionBlock {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
}
