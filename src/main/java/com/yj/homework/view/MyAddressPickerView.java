/*
 * Three-wheel province, city and district picker filled from a JSON asset. Each level is an array
 * of objects with "Name" and a nested "Sub" array, and district objects also carry "Code". init
 * wires the wheels, then bindData shows the province list, the first province's cities and that
 * city's districts. onItemSelected keeps mJArrayCity and mJArrayDis matched to the selected
 * parent, and onClick reads the current wheel positions from those arrays and reports the choice
 * to an OnAddressSelectListener.
 */
package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.yj.homework.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyAddressPickerView extends LinearLayout implements WheelPicker.OnItemSelectedListener, View.OnClickListener {

    private Button bt_confirm;
    private WheelPicker wp_province;
    private WheelPicker wp_city;
    private WheelPicker wp_district;
    private String curProvinceName="";
    private String curCityName="";
    /**
     * Holds the last confirmed selection; onClick overwrites all four fields before notifying the
     * listener, so "-1" is only the code seen before the first click.
     */
    private String curDisCode="-1";
    private String curDisName="";
    /**
     * mJArrayCity is kept as the "Sub" of the selected province and mJArrayDis as the "Sub" of the
     * selected city, so wheel positions index straight into them.
     */
    private JSONArray mJArrayProvince;
    private JSONArray mJArrayCity;
    private JSONArray mJArrayDis;
    public OnAddressSelectListener onAddressSelectListener;

    public MyAddressPickerView(Context context) {
        super(context);
        init();
    }

    public MyAddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyAddressPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        View vRes = LayoutInflater.from(getContext()).inflate(R.layout.address_picker, this);
        bt_confirm = vRes.findViewById(R.id.bt_confirm);
        wp_province = vRes.findViewById(R.id.wheel_province);
        wp_city = vRes.findViewById(R.id.wheel_city);
        wp_district = vRes.findViewById(R.id.wheel_district);

        bt_confirm.setOnClickListener(this);
        wp_province.setOnItemSelectedListener(this);
        wp_city.setOnItemSelectedListener(this);
        wp_district.setOnItemSelectedListener(this);
        bindData();
    }

    /**
     * Parses the whole asset and seeds the lower wheels with entry 0 at each level. If the asset
     * can't be read, readFromAssets returns a non-JSON string, so the JSONArray constructor throws
     * JSONException and the wheels get no data.
     */
    public void bindData(){
        try {
            mJArrayProvince = new JSONArray(readFromAssets());
            wp_province.setData(reCreateStringList(mJArrayProvince));
            mJArrayCity = mJArrayProvince.optJSONObject(0).optJSONArray("Sub");
            wp_city.setData(reCreateStringList(mJArrayCity));
            mJArrayDis = mJArrayCity.optJSONObject(0).optJSONArray("Sub");
            wp_district.setData(reCreateStringList(mJArrayDis));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // A province change resets the city wheel to its first entry and loads that city's
        // districts. optJSONArray gives null when "Sub" is missing, and then the lower wheels keep
        // their earlier data.
        if (picker.equals(wp_province)) {
            if (mJArrayProvince != null) {
                wp_province.setData(reCreateStringList(mJArrayProvince));
                mJArrayCity = mJArrayProvince.optJSONObject(position).optJSONArray("Sub");
                if (mJArrayCity != null) {
                    wp_city.setData(reCreateStringList(mJArrayCity));
                    wp_city.setSelectedItemPosition(0);
                    mJArrayDis = mJArrayCity.optJSONObject(wp_city.getSelectedItemPosition()).optJSONArray("Sub");
                    if (mJArrayDis != null) {
                        wp_district.setData(reCreateStringList(mJArrayDis));
                        wp_district.setSelectedItemPosition(0);
                    }
                }
            }
        } else if (picker.equals(wp_city)) {
            // A city change only reloads the district wheel, using the mJArrayCity that the last
            // province change set.
            if (mJArrayCity != null) {
                wp_city.setData(reCreateStringList(mJArrayCity));
                mJArrayDis = mJArrayCity.optJSONObject(position).optJSONArray("Sub");
                if (mJArrayDis != null) {
                    wp_district.setData(reCreateStringList(mJArrayDis));
                    wp_district.setSelectedItemPosition(0);
                }
            }
        }
    }

    /**
     * Reads the asset line by line as UTF-8 and rejoins the lines with \n. Any exception is
     * printed and the fixed fallback string is returned instead.
     */
    public String readFromAssets() {
        try (InputStream is = getResources().getAssets().open("area_json.txt");
             BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"))) {
            String tmpRead = "";
            StringBuffer stringBuffer= new StringBuffer("");
            while ((tmpRead = br.readLine())!=null){
                stringBuffer.append(tmpRead);
                stringBuffer.append("\n");
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "FAIL READ ASSETS";
    }

    /**
     * optString yields "" for a missing name, so the list has one entry per element in array
     * order, keeping wheel positions aligned with array indexes.
     */
    private List<String> reCreateStringList(JSONArray jArray){
        List<String> res = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            res.add(jArray.optJSONObject(i).optString("Name"));
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        // For example, province 2, city 0 and district 3 read element 3 of mJArrayDis for both the
        // code and the name.
        curProvinceName = mJArrayProvince.optJSONObject(wp_province.getCurrentItemPosition()).optString("Name");
        curCityName = mJArrayCity.optJSONObject(wp_city.getCurrentItemPosition()).optString("Name");
        curDisCode = mJArrayDis.optJSONObject(wp_district.getCurrentItemPosition()).optString("Code");
        curDisName = mJArrayDis.optJSONObject(wp_district.getCurrentItemPosition()).optString("Name");
        if (onAddressSelectListener!=null){
            onAddressSelectListener.onSelect(curProvinceName,curCityName,curDisCode,curDisName);
        }
    }
    public void setOnAddressSelectListener(OnAddressSelectListener onAddressSelectListener) {
        this.onAddressSelectListener = onAddressSelectListener;
    }

    public interface OnAddressSelectListener{
        void onSelect(String provinceName,String cityName,String districtCode,String districtName);
    }
}
