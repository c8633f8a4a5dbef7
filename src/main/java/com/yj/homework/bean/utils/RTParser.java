/*
 * Static helpers that pull typed values out of org.json objects for response beans. The object and
 * list readers create each bean by reflection and fill it through initWithJSONObj, turning a false
 * return into ParseErrException. The isMust flag decides whether an absent key throws
 * NotExistException or yields null. The primitive and primitive-list readers share preCheck,
 * listMsg delegates to MsgBase, and lazyFill copies JSON values into public fields whose names
 * match keys.
 */
package com.yj.homework.bean.utils;

import android.text.TextUtils;

import com.yj.homework.msg.MsgBase;
import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.uti.MyDebug;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RTParser {

	/**
	 * Thrown when a required key is absent from the JSON object.
	 */
	public static class NotExistException extends Exception {
		public NotExistException(String string) {
			super(string);
		}
	}

	/**
	 * Thrown when a bean's initWithJSONObj returns false or a message element cannot be built.
	 */
	public static class ParseErrException extends Exception {
		public ParseErrException(String string) {
			super(string);
		}
	}

	/**
	 * Shortcut that treats the field as required.
	 */
	public static <T extends ParsableFromJSON> T parse(JSONObject jObj, String field,
			Class<T> classInfo) throws Exception {
		return parse(jObj, field, classInfo, true);
	}

	/**
	 * Shortcut that treats the array field as required.
	 */
	public static <T extends ParsableFromJSON> List<T> list(JSONObject jObj, String field,
			Class<T> classInfo) throws Exception {
		return list(jObj, field, classInfo, true);
	}


	/**
	 * The result depends on the key. An object value is parsed into a new bean. A missing key
	 * throws only when isMust is set, and otherwise returns null. A key that is present but holds
	 * a non-object, such as a number, returns null without error, because has() is true for it.
	 */
	public static <T extends ParsableFromJSON> T parse(JSONObject jObj, String field,
			Class<T> classInfo, boolean isMust) throws Exception {
		T retValue = null;
		JSONObject joResult = jObj.optJSONObject(field);
		if (joResult == null) {
			if (isMust && !jObj.has(field)) {
				throw new NotExistException(field + " not exists.");
			}
		} else {
			// newInstance needs an accessible no-argument constructor; reflection failures
			// propagate through the throws Exception clause.
			retValue = classInfo.newInstance();
			if (!retValue.initWithJSONObj(joResult)) {
				throw new ParseErrException(field + "parse error.");
			}
		}

		return retValue;
	}

	/**
	 * Same key rules as parse, applied to an array. An empty array gives an empty list, and one
	 * failing element aborts the whole list with ParseErrException.
	 */
	public static <T extends ParsableFromJSON> List<T> list(JSONObject jObj, String field,
			Class<T> classInfo, boolean isMust) throws Exception {
		List<T> retValue = null;
		JSONArray jResult = jObj.optJSONArray(field);
		if (jResult == null) {
			if (isMust && !jObj.has(field)) {
				throw new NotExistException(field + " not exists.");
			}
		} else {
			retValue = new ArrayList<T>();
			for (int i = 0; i < jResult.length(); i++) {
				// A non-object element reaches initWithJSONObj as null, and whether that fails is
				// decided by the bean.
				JSONObject joSubQuestion = jResult.optJSONObject(i);
				T qQuestion = classInfo.newInstance();
				if (!qQuestion.initWithJSONObj(joSubQuestion)) {
					throw new ParseErrException(field + "parse error.");
				}
				retValue.add(qQuestion);
			}
		}
		return retValue;
	}

	/**
	 * Guards the primitive readers. A null object or an empty field name throws
	 * NullPointerException before any lookup. A required key that is absent throws
	 * NotExistException, while a key present with a JSON null value passes this check.
	 */
	private static void preCheck(JSONObject jObj, String field, boolean isMust)
			throws Exception {

		if (jObj == null || TextUtils.isEmpty(field)) {
			throw new NullPointerException();
		}

		if (isMust && !jObj.has(field)) {
			throw new NotExistException("field " + field + "is null");
		}
	}

	/**
	 * A missing or non-array value yields null. Each element is read with optInt, so a non-numeric
	 * element becomes 0 instead of failing, e.g. [1,"x",3] gives [1,0,3].
	 */
	public static List<Integer> listInteger(JSONObject jObj, String arrField,
			boolean isMust) throws Exception {
		preCheck(jObj, arrField, isMust);
		JSONArray jArr = jObj.optJSONArray(arrField);
		List<Integer> retValue = null;
		if (jArr == null) {
			return retValue;
		} else {
			retValue = new ArrayList<Integer>(jArr.length());
			for (int i = 0; i < jArr.length(); i++) {
				retValue.add(jArr.optInt(i));
			}
		}
		return retValue;
	}

	/**
	 * Elements go through optString, so numbers are converted to text, e.g. [1,2] gives ["1","2"].
	 */
	public static List<String> listString(JSONObject jObj, String arrField,
			boolean isMust) throws Exception {
		preCheck(jObj, arrField, isMust);

		JSONArray jArr = jObj.optJSONArray(arrField);
		List<String> retValue = null;
		if (jArr == null) {
			return retValue;
		} else {
			retValue = new ArrayList<String>(jArr.length());
			for (int i = 0; i < jArr.length(); i++) {
				retValue.add(jArr.optString(i));
			}
		}
		return retValue;
	}

	/**
	 * A non-numeric element becomes NaN, the default of optDouble, instead of throwing.
	 */
	public static List<Double> listDouble(JSONObject jObj, String arrField,
			boolean isMust) throws Exception {
		preCheck(jObj, arrField, isMust);

		JSONArray jArr = jObj.optJSONArray(arrField);
		List<Double> retValue = null;
		if (jArr == null) {
			return retValue;
		} else {
			retValue = new ArrayList<Double>(jArr.length());
			for (int i = 0; i < jArr.length(); i++) {
				retValue.add(jArr.optDouble(i));
			}
		}
		return retValue;
	}

	/**
	 * After preCheck, a missing optional key or a non-numeric value returns 0, so the caller
	 * cannot tell it apart from a real zero.
	 */
	public static int parseInteger(JSONObject jObj, String arrField,
			boolean isMust) throws Exception {
		preCheck(jObj, arrField, isMust);

		return jObj.optInt(arrField);
	}

	/**
	 * A missing optional key returns optString's default rather than null.
	 */
	public static String parseString(JSONObject jObj, String arrField,
			boolean isMust) throws Exception {
		preCheck(jObj, arrField, isMust);

		return jObj.optString(arrField);
	}

	/**
	 * A missing or non-numeric value gives NaN, not 0.
	 */
	public static double parseDouble(JSONObject jObj, String arrField,
			boolean isMust) throws Exception {
		preCheck(jObj, arrField, isMust);

		return jObj.optDouble(arrField);
	}

	/**
	 * Unlike list, a missing or non-array field is logged and gives an empty list instead of
	 * throwing. Each element is built by MsgBase.createFromJOSN, and a null result aborts with
	 * ParseErrException.
	 */
	public static List<MsgBase> listMsg(JSONObject jObj, String field)
			throws Exception {
		List<MsgBase> retValue = null;
		JSONArray jResult = jObj.optJSONArray(field);
		if (jResult == null) {
			MyDebug.e(field + " not exists.");
			retValue = new ArrayList<MsgBase>();
		} else {
			retValue = new ArrayList<MsgBase>();
			for (int i = 0; i < jResult.length(); i++) {
				JSONObject joSubQuestion = jResult.optJSONObject(i);
				MsgBase qQuestion = MsgBase.createFromJOSN(joSubQuestion);
				if (qQuestion == null) {
					throw new ParseErrException(field + "parse error.");
				}
				retValue.add(qQuestion);
			}
		}
		return retValue;
	}

	// 以下是懒人解析，基于约定优先于配置的原则，使用时应当特别注意
	public static void lazyFill(Object objBean, JSONObject jo) throws Exception {
		// getFields covers public fields of the class and its superclasses, static ones included.
		// Fields of other types, such as lists or booleans, are skipped.
		Field[] vFields = objBean.getClass().getFields();
		for (Field field : vFields) {
			try {
				// Strict getters are used, so every public int, String, double or long field needs
				// a matching key. A missing or unconvertible value throws, naming the field, e.g.
				// "fail on Field GradeID". Fields set before that point keep their new values.
				if (field.getType().equals(int.class)) {
					field.set(objBean, jo.getInt(field.getName()));
				} else if (field.getType().equals(String.class)) {
					field.set(objBean, jo.getString(field.getName()));
				} else if (field.getType().equals(double.class)) {
					field.set(objBean, jo.getDouble(field.getName()));
				} else if (field.getType().equals(long.class)) {
					field.set(objBean, jo.getLong(field.getName()));
				}
			} catch (JSONException e) {
				throw new Exception("fail on Field " + field.getName(), e);
			}
		}
	}

}
