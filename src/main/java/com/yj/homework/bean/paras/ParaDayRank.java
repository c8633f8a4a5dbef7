package com.yj.homework.bean.paras;

/**
 * Day-rank query parameters; the token comes from ParaToken at construction.
 */
public class ParaDayRank extends ParaToken {
	public long RankingDate; // 0 or rank date“ss”
}
