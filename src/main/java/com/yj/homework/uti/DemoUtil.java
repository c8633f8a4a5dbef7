/*
 * Generates random placeholder data: lists of YJUserInfo buddies with random ids, short random
 * names and a portrait picked from a fixed table, plus arrays of random scores, all drawn from one
 * shared Random.
 */
package com.yj.homework.uti;

import com.yj.homework.auth.YJUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DemoUtil {
	/**
	 * Alphabet for randmString; each character is drawn uniformly by index over its full length.
	 */
	public static final String CHARDM = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
	private static final String[] DEMO_PORTRAIT = new String[]{
		"http://img.woyaogexing.com/2015/02/24/bb6f415024bdfd52!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/b5bba28f4f36283f!200x200.png",
		"http://img.woyaogexing.com/2015/02/24/92f8d4d664482b45!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/498e40fb4df24f20!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/d67f766edaed22ef!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/91ab7be7e2bbfd6a!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/f37a26eced732d96!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/c0c097eeb55c70dd!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/644d4c3eb804041e!200x200.jpg",
		"http://img.woyaogexing.com/2015/02/24/71568bf92464355c!200x200.jpg",};
	private static Random RDM = new Random();

	public static List<YJUserInfo> makeDemoBuddyList(int count) {
		List<YJUserInfo> res = new ArrayList<YJUserInfo>();
		for (int i = 0; i < count; ++ i) {
			YJUserInfo vc = makeDemoCustomer();
			res.add(vc);
		}
		return res;
	}
	
	public static List<YJUserInfo> makeDemoBuddyList() {
		// nextInt(10) is 0..9, so the list holds between 2 and 11 entries.
		return makeDemoBuddyList(RDM.nextInt(10) + 2);
	}

	public static YJUserInfo makeDemoCustomer() {
		YJUserInfo vc = new YJUserInfo();
		// Any int, negative included, e.g. "id_-42"; ids are not checked for uniqueness.
		vc.mID = "id_" + RDM.nextInt();
		// Name length is 4 to 7 characters.
		vc.GradeName = randmString(RDM.nextInt(4) + 4);
		vc.HeadPic = randomPortrait();
		return vc;
	}

	public static String randmString(int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; ++i) {
			sb.append(CHARDM.charAt(RDM.nextInt(CHARDM.length())));
		}
		return sb.toString();
	}

	public static String randomPortrait() {
		return DEMO_PORTRAIT[RDM.nextInt(DEMO_PORTRAIT.length)];
	}
	
	public static double [] demoDiagnosisScoreData(){
		// Array length is 5 to 14; each value is a whole number from 0 to 99 stored as a double.
		double [] res = new double[RDM.nextInt(10)+5];
		for(int i=0; i<res.length;++i){
			res[i] = RDM.nextInt(100);
		}
		return res;
	}
}
