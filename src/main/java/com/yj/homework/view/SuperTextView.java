/*
 * Text view that builds styled text from a small XML markup. setHtmlText parses it into an ordered
 * fieldList, with one Font per font tag (id, text, size, colour, strike flag) and one entry per br
 * tag, while concatenating their text into sumTextContent. renderTextView walks fieldList in the
 * same order to place spans at matching offsets. setValueByID swaps the text of fonts with a given
 * id and rebuilds both.
 */
package com.yj.homework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;

import com.yj.homework.R;
import com.yj.homework.uti.DisplayUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SuperTextView extends AppCompatTextView {

    private List<Object> fieldList = new ArrayList<>();
    private String htmlText;
    private String originText;

    private String sumTextContent;

    /**
     * This constructor skips initView, so originText and htmlText stay null until setHtmlText.
     */
    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperTextView);
        htmlText = a.getString(0);
        a.recycle();
        originText = getText().toString();
        if (!TextUtils.isEmpty(htmlText)){
            // Markup in the XML attribute is written with ( ) and ' in place of < > and ", so
            // (font color='#ff0000')Hi(/font) becomes <font color="#ff0000">Hi</font>.
            String textXml = htmlText.replace('(', '<').replace(')', '>').replace('\'', '\"');
            setHtmlText(textXml);
        }
    }

    public void setHtmlText(String htmlText){
        this.htmlText = htmlText;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Copies of the previous fields and text are kept so that any parse error, including a bad
        // number in an attribute, restores them rather than leaving a half-built list.
        List<Object> oldFields = new ArrayList<>(fieldList);
        String oldSum = sumTextContent;
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(new ByteArrayInputStream(htmlText.getBytes()));
            fieldList.clear();
            sumTextContent = "";
            parseElement(document.getDocumentElement());
            renderTextView();
        } catch (Exception e) {
            fieldList.clear();
            fieldList.addAll(oldFields);
            sumTextContent = oldSum;
            e.printStackTrace();
        }
    }

    public String getHtmlText(){
        return htmlText;
    }

    public String getOriginText(){
        return originText;
    }

    /**
     * Only font and br produce output. Any other tag acts as a container whose child elements are
     * visited in order, and text directly inside it is skipped.
     */
    private void parseElement(Element element){
        switch (element.getTagName()){
            case "font":{
                parseFont(element);
            }
            break;
            case "br":{
                parseBr(element);
            }
            break;
            default:{
                NodeList nodeList = element.getChildNodes();
                for (int i=0;nodeList!=null&&i<nodeList.getLength();i++){
                    Node child = nodeList.item(i);
                    if (child.getNodeType() == Node.ELEMENT_NODE){
                        parseElement((Element) child);
                    }
                }
            }
            break;
        }
    }
    private void parseFont(Element element){
        String id = "";
        if (element.hasAttribute("id")){
            id = element.getAttribute("id");
        }
        // Missing attributes fall back to the view's current text size and colour; id defaults to
        // "" and deprecated to false.
        float font_size = getTextSize();
        if (element.hasAttribute("size")){
            String str = element.getAttribute("size");
            font_size = DisplayUtil.sp2px(getContext(),Float.parseFloat(str));
        }
        int font_color = getCurrentTextColor();
        if (element.hasAttribute("color")){
            String str = element.getAttribute("color");
            // A 0x value is used as written, so 0x80ff0000 keeps its alpha. A # with six digits
            // gets full alpha (#336699 becomes 0xff336699), while eight digits keep theirs.
            // Anything else is read as a decimal int, and parse errors propagate to setHtmlText.
            if (str.startsWith("0x")){
                long temp = Long.valueOf(str.substring(2),16);
                font_color = (int)(temp);
            }else if (str.startsWith("#")){
                long temp = Long.parseLong(str.substring(1),16);
                if (str.length() == 7){
                    temp |= 0xff000000L;
                }
                font_color = (int)(temp);
            }else{
                int temp = Integer.parseInt(str);
                font_color = temp;
            }
        }
        boolean deprecated = false;
        if (element.hasAttribute("deprecated")){
            deprecated = Boolean.parseBoolean(element.getAttribute("deprecated"));
        }
        // getTextContent includes nested elements' text, and this string's length sets the span
        // range in renderTextView.
        String text = element.getTextContent();
        sumTextContent += text;
        Font font = new Font();
        font.id = id;
        font.text = text;
        font.size = font_size;
        font.color = font_color;
        font.deprecated = deprecated;
        fieldList.add(font);
    }
    private void parseBr(Element element){
        sumTextContent+="\n";
        fieldList.add(new Br());
    }
    private void renderTextView(){
        // With no text or no fields, setText is not called and the view keeps its previous text.
        if (TextUtils.isEmpty(sumTextContent)){
            return;
        }
        if (fieldList.size()==0){
            return;
        }
        // textRead is the running offset into sumTextContent: a font covers its next text.length()
        // characters, and every other entry covers the single newline it added. Fonts "Hi" and
        // "Bob" with a br between give "Hi\nBob", with spans over 0–2 and 3–6.
        int textRead = 0;
        SpannableString spannableString = new SpannableString(sumTextContent);
        for (int i=0;i<fieldList.size();i++){
            Object obj = fieldList.get(i);
            if (Font.class.isInstance(obj)){
                Font font = (Font) obj;
                ColorStateList color = ColorStateList.valueOf(font.color);
                // The size is rounded to whole pixels, and the same colour serves as text and link
                // colour.
                spannableString.setSpan(new TextAppearanceSpan("default", 0, (int) (font.size+0.5f),color,color),textRead,textRead+font.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (font.deprecated){
                    spannableString.setSpan(new StrikethroughSpan(),textRead,textRead+font.text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textRead+=font.text.length();
            } else {
                textRead++;
            }
        }
        setText(spannableString);
    }
    /**
     * Every font whose id equals the argument gets the new text, so duplicate ids all change and
     * an empty id hits fonts declared without one. The combined text is rebuilt in field order so
     * span offsets stay aligned.
     */
    public void setValueByID(String id,String value){
        sumTextContent = "";
        for (int i=0;i<fieldList.size();i++){
            Object obj = fieldList.get(i);
            if (Font.class.isInstance(obj)){
                Font font = (Font) obj;
                if (TextUtils.equals(font.id,id)){
                    font.text = value;
                }
                sumTextContent += font.text;
            } else {
                sumTextContent += "\n";
            }
        }
        renderTextView();
    }
}
