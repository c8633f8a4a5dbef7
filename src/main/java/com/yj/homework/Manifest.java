package com.yj.homework;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * The name is the application id followed by the permission suffix.
     */
    public static final String JPUSH_MESSAGE = "com.yj.homework.permission.JPUSH_MESSAGE";
  }
}
