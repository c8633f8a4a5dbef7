/*
 * Aggregates a checked homework result: setup, submission, acceptance and feedback sections, a
 * list of corrected pages each holding its own question list, and correction statistics.
 * initWithJSONObj fills every section through RTParser and has to run before the query methods.
 * Those methods treat the pages' question lists as one flat sequence indexed across pages, and
 * caculateSumScore walks that sequence to compute a percentage score.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTAcceptHomeWork;
import com.yj.homework.bean.base.RTCorrectPage;
import com.yj.homework.bean.base.RTQuestionCorrect;
import com.yj.homework.bean.base.RTSettingHomeWork;
import com.yj.homework.bean.base.RTSubmitHomeWork;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * [功能说明]
 * 闯关检查结果
 */
public class RTCheckoutResult implements ParsableFromJSON {
	public RTSettingHomeWork SettingHomeWork;		//作者信息
	public RTSubmitHomeWork SubmitHomeWork;         //提交信息
	public RTAcceptHomeWork AcceptHomeWork;			//批改信息
	public RTHomeworkFeedBack HomeWorkFeedBack;		//反馈信息

	//批改题目页列表
	public List<RTCorrectPage> CorrectPageList;

	//批改统计信息
	public RTHomeWorkCorrectResult HomeWorkCorrectResult;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		// Sections are parsed in order, so an exception in a later one returns false while the
		// earlier fields keep their new values.
		try {
			SettingHomeWork = RTParser.parse(jObj, "SettingHomeWork", RTSettingHomeWork.class, true);
			SubmitHomeWork = RTParser.parse(jObj, "SubmitHomeWork", RTSubmitHomeWork.class, true);
			AcceptHomeWork = RTParser.parse(jObj, "AcceptHomeWork", RTAcceptHomeWork.class, true);
			HomeWorkFeedBack = RTParser.parse(jObj, "HomeWorkFeedBack", RTHomeworkFeedBack.class, true);
			CorrectPageList = RTParser.list(jObj, "CorrectPageList", RTCorrectPage.class, true);
			HomeWorkCorrectResult = RTParser.parse(jObj, "HomeWorkCorrectResult", RTHomeWorkCorrectResult.class, true);
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	//获得所有批改题目数量
	public int getQuestionCorrectCount(){
		// Pages whose QuestionCorrectList is null count as zero questions.
		if(CorrectPageList==null)
			return 0;
		int cnt = 0;
		for(int i=0;i<CorrectPageList.size();i++){
			List<RTQuestionCorrect> lstc = CorrectPageList.get(i).QuestionCorrectList;
			if(lstc!=null)
				cnt += lstc.size();
		}
		return cnt;
	}

	//将所有列表查询为线性
	public int getQuestionCorrectPageIndex(int index){
		// Packs the page number into the high 16 bits and the position within that page into the
		// low 16 bits; with pages of 3 and 2 questions, index 4 skips 3, lands on page 1 at offset
		// 1 and returns 65537. A negative index or one past the total returns -1.
		if(CorrectPageList==null || CorrectPageList.size()==0 || index<0)
			return -1;
		int skip = index;
		for(int i=0;i<CorrectPageList.size();i++){
			List<RTQuestionCorrect> lstc = CorrectPageList.get(i).QuestionCorrectList;
			int cnt = 0;
			if(lstc!=null)
				cnt = lstc.size();
			if(skip<cnt){
				return (i<<16) | skip;
			}
			skip -= cnt;
		}
		return -1;
	}

	public RTQuestionCorrect getQuestionCorrectAt(int index){
		if(CorrectPageList==null || CorrectPageList.size()==0)
			return null;
		// Uses the same skip walk as getQuestionCorrectPageIndex but returns the question itself;
		// an index past the total gives null.
		int skip = index;
		for(int i=0;i<CorrectPageList.size();i++){
			List<RTQuestionCorrect> lstc = CorrectPageList.get(i).QuestionCorrectList;
			int cnt = 0;
			if(lstc!=null)
				cnt = lstc.size();
			if(skip<cnt){
				return lstc.get(skip);
			}
			skip -= cnt;
		}
		return null;
	}

	/**
	 * Example: two 10-point questions, one with AnswerStatus 1 and one with 2, both PGStatus 1,
	 * give 100*(10+5)/20 = 75.
	 */
	public double caculateSumScore(){
		double cursum = 0;
		double maxsum = 0;
		for(int i=0;i<getQuestionCorrectCount();i++){
			RTQuestionCorrect qc = getQuestionCorrectAt(i);
			if(qc==null)
				continue;
			// Only questions with PGStatus 1 earn points: AnswerStatus 1 gives the full MaxScore,
			// 2 gives half and any other value gives none, yet every question's MaxScore still
			// goes into the total.
			if(qc.Correct.PGStatus==1){
				switch (qc.Correct.AnswerStatus){
					case 1:
						cursum += (double)qc.Question.MaxScore;
						break;
					case 2:
						cursum += qc.Question.MaxScore*0.5;
						break;
				}
			}
			maxsum += (double)qc.Question.MaxScore;
		}
		// A total of 0.01 or less is clamped to 0.01, so a result with no scorable questions
		// returns 0 instead of dividing by zero.
		if(maxsum<=0.01)
			maxsum=0.01;
		return 100*cursum/maxsum;
	}
}
