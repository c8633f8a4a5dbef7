/*
 * Package-private holder of a text, size, color, deprecated flag and id.
 */
package com.yj.homework.view;

class Font {
    String      text;
    float       size;
    int         color;
    boolean     deprecated;
    String      id;
}
