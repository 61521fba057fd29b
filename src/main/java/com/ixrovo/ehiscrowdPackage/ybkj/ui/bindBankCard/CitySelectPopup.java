/*
 * Full-screen popup with two linked pickers, filled from a JSON asset: the first lists the
 * top-level entries and the second lists the children of the selected one. The constructor runs
 * initView, which wires the buttons and finds the pickers, and then initData, which parses the
 * asset and fills both pickers. initView must come first because filling writes into the pickers
 * it finds. Moving the first picker rebuilds the second. Confirm maps both picker values back to
 * list entries and hands them to the listener.
 */
package com.ixrovo.ehiscrowdPackage.ybkj.ui.bindBankCard;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrovo.ehiscrowdPackage.R;
import com.ixrovo.ehiscrowdPackage.ybkj.data.BankCityData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CitySelectPopup extends PopupWindow {

    private Context mContext;
    private NumberPicker city1;
    private NumberPicker city2;

    private ArrayList<BankCityData> cityDataArrayList;

    private OnListener onListener;

    public CitySelectPopup(Context context) {
        // The inflated layout has no parent, fills the screen in both directions, and the popup is
        // focusable so it receives touch and key input.
        super(LayoutInflater.from(context).inflate(R.layout.popup_city_select, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mContext = context;

        initView();

        initData();

    }

    private void initView() {
        // Lets the window extend past the screen bounds, so the dim background can cover the whole
        // display.
        setClippingEnabled(false);

        // A tap on the background dismisses without calling the listener, the same as cancel.
        getContentView().setOnClickListener(v -> {
            dismiss();
        });

        getContentView().findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
        });

        getContentView().findViewById(R.id.confirm).setOnClickListener(v -> {
            confirm();
        });

        city1 = getContentView().findViewById(R.id.city1);
        city2 = getContentView().findViewById(R.id.city2);

        city1.setWrapSelectorWheel(false);
        // Blocking descendant focus keeps the picker's text field from taking focus, so the wheel
        // can only be scrolled, not typed into.
        city1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        city2.setWrapSelectorWheel(false);
        city2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Each change of the first picker replaces the second list and resets it to index 0.
        city1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            updateCity2(newVal);
        });

    }

    private void initData() {
        String json = getAssetsString("areas.json");

        Gson gson = new Gson();
        // The asset is expected to be a JSON array of BankCityData objects, each with a name and a
        // children list.
        cityDataArrayList = gson.fromJson(json, new TypeToken<ArrayList<BankCityData>>() {
        }.getType());

        updateCity1();
    }

    private void confirm() {

        // Picker values are list indices, because setPickerData sets the range to 0..length-1. For
        // example, first value 1 and second value 2 give get(1).getChildren().get(2).
        int selectedIndex1 = city1.getValue();
        BankCityData city1 = cityDataArrayList.get(selectedIndex1);

        int selectedIndex2 = this.city2.getValue();
        BankCityData city2 = city1.getChildren().get(selectedIndex2);

        if (onListener != null) {
            onListener.onConfirm(city1, city2);
        }

        dismiss();
    }

    private void updateCity1() {
        setPickerData(city1, bankCityArrayToString(cityDataArrayList));
        // Index 0 matches the value setPickerData just gave the first picker.
        updateCity2(0);
    }

    private void updateCity2(int newVal) {
        BankCityData city1 = cityDataArrayList.get(newVal);
        ArrayList<BankCityData> city2Array = city1.getChildren();

        setPickerData(city2, bankCityArrayToString(city2Array));
    }

    private void setPickerData(NumberPicker picker, String[] data) {
        // Displayed values are cleared before the range changes, so the picker never pairs the new
        // range with the old name array, for example when going from 3 names to 10.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // Each list, including every children list, needs at least one entry, because an empty one
        // gives a maximum of -1.
        picker.setMaxValue(data.length - 1);
        picker.setDisplayedValues(data);
        picker.setValue(0);
    }

    private String getAssetsString(String fileName) {
        // Reads the whole asset as UTF-8 in 4096-char chunks. On IOException it returns whatever
        // text was appended so far, which may be empty.
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;
        try {
            is = mContext.getAssets().open(fileName);
            int size = -1;
            String enc = "UTF-8";
            InputStreamReader isr = new InputStreamReader(is, enc);
            char[] temp = new char[4096];
            while ((size = isr.read(temp)) > 0) {
                buffer.append(new String(temp, 0, size));
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    private String[] bankCityArrayToString(ArrayList<BankCityData> bankCityData) {
        // A null children list is treated as empty.
        if (bankCityData == null) bankCityData = new ArrayList<>();

        String[] result = new String[bankCityData.size()];
        int i = 0;
        for (BankCityData value : bankCityData) {
            result[i] = value.getName();
            i++;
        }

        return result;
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public void show(View attachView) {
        // Anchored at the top of the attach view's window with no offset; with the match-parent
        // size it fills the screen.
        showAtLocation(attachView, Gravity.TOP, 0, 0);
    }

    public interface OnListener {
        void onConfirm(BankCityData city1, BankCityData city2);

    }
}
