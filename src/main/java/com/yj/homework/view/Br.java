/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.yj.homework.view;

class Br {
}
