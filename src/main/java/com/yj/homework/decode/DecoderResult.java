/*
 * Declares an empty public class with no fields or methods.
 */
package com.yj.homework.decode;

public class DecoderResult {
}
