/*
 * Base row holder that records which list position it is bound to.
 */
package com.yj.homework.adapter.base;

public class AdapterHolder {
    public int position;
}
