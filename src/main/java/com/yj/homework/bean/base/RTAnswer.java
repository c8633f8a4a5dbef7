/*
 * Holds one marked answer region on a source page image, with position and size stored as
 * fractions of the source picture. getRect converts them to pixels.
 */
package com.yj.homework.bean.base;

import android.graphics.RectF;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTAnswer implements ParsableFromJSON {

    public String AnswerPic;/*批阅图片地址*/
    public double Width; /*批阅图片宽比例*/
    public double Height; /*批阅图片高比例*/
    public double Left; /*批阅图片左边距比例*/
    public double Top; /*批阅图片上边距比例*/
    public String PicSource;/*答案图片来源*/
    public int PicSrcWidth; /*答案图片来源宽度*/
    public int PicSrcHeight; /*答案图片来源高度*/
    public int PID; /*页码ID*/

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        AnswerPic = jObj.optString("AnswerPic");
        Width = jObj.optDouble("Width");
        Height = jObj.optDouble("Height");
        Left = jObj.optDouble("Left");
        Top = jObj.optDouble("Top");
        PicSource = jObj.optString("PicSource");
        PicSrcWidth = jObj.optInt("PicSrcWidth");
        PicSrcHeight = jObj.optInt("PicSrcHeight");
        PID = jObj.optInt("PID");
        return true;
    }

    /**
     * Multiplies each fraction by the source width or height. Left 0.1, Top 0.2, Width 0.5, Height
     * 0.25 on a 1000 by 800 picture give the rect (100, 160, 600, 360). Missing doubles are NaN
     * and make the rect NaN.
     */
    public RectF getRect() {
        return new RectF((float) (Left* PicSrcWidth),(float) (Top* PicSrcHeight), (float) ((Left + Width)* PicSrcWidth), (float) ((Top + Height)* PicSrcHeight));
    }
}
