/*
 * Token-bearing request parameters holding an array of IDs, which starts null.
 */
package com.yj.homework.bean.paras;

public class ParaHelpCenter extends ParaToken{
	public int[] ADLID;//ADLID	广告ID
	
}
