/*
 * Reports how many row view types exist and which type each position uses.
 */
package com.yj.homework.adapter.base;

public interface AdapterTyper {
    int getTypeCount();
    int getTypeAt(int position);
}
