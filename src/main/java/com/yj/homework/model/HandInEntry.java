package com.yj.homework.model;

/** One student in the hand-in order: place, avatar, name and hand-in time. */
public class HandInEntry {
    public int rank;
    public String avatarUrl;
    public String name;
    public String time;
}
