/*
 * Holds string constants naming resource kinds: homework, teacher and student images, a book cover
 * and audio comments.
 */
package com.yj.homework.constants;

/**
 * Each value equals its constant name, except HWK_PICTURE, whose value is wrapped in double
 * underscores.
 */
public class ResType
{
    /**
     * 图片资源
     */
    public static final String IMG_HW_WRONG = "IMG_HW_WRONG";
    public static final String IMG_HW_ORIGINAL = "IMG_HW_ORIGINAL";
    /**
     * 老师头像图片资源
     */
    public static final String IMG_TEA_HEAD = "IMG_TEA_HEAD";
    
    /**
     * 老师上传 学生证 相片
     */
    public static final String IMG_TEA_STUCARD = "IMG_TEA_STUCARD";
    
    /**
     * 老师上传 老师证 相片
     */
    public static final String IMG_TEA_TEACARD = "IMG_TEA_TEACARD";
    
    /**
     * 老师上传 身份 相片
     */
    public static final String IMG_TEA_IDCARD = "IMG_TEA_IDCARD";
    
    /**
     * 学生头像图片资源
     */
    public static final String IMG_STU_HEAD = "IMG_STU_HEAD";
    /**
     * 作业图片
     */
    public static final String HWK_PICTURE = "__HWK_PICTURE__";
    public static final String IMG_BOOKCOVER = "IMG_BOOKCOVER";
    /**
     * 语音
     */
    public static final String AUDIO_HW_COMMENT = "AUDIO_HW_COMMENT";
}
