/*
 * Parses a list of camera option strings such as "1080P60" or "4K30", each a resolution ending in
 * K or P followed by a frame rate. Callers can list the distinct resolutions largest first, list
 * the frame rates for one resolution in ascending order, split the current value into its
 * resolution and rate, and find the option string that matches a chosen resolution and rate.
 * getSettingParam is the reverse of the split, so its two arguments are usually the outputs of
 * getSettingValues and getValueResolution. A separate helper rewrites picture parameters for
 * capture mode 10.
 */
package com.selnelor.redfox.bean;

import com.selnelor.redfox.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ConfigBean {
    /**
     * All available option strings; most methods read this, and getSettingValues and
     * getPicParameterStrings need it to be non-null.
     */
    public String[] values;
    /**
     * The currently selected option string, read by getValueFPS and getValueResolution.
     */
    public String value;

    @Override
    public String toString() {
        return "ConfigBean{" +
                "values=" + Arrays.toString(values) +
                ", value='" + value + '\'' +
                '}';
    }

    /**
     * Cuts each entry down to its resolution part, with the K check taking precedence over P. It
     * sorts K numbers by their first digit and P numbers by the digits before P, both in
     * descending order, then maps each number back to the last matching string, skipping
     * duplicates. For example, {"1080P30","4K30","720P60","1080P60"} gives [4K, 1080P, 720P]. A
     * null values array gives an empty list, and entries with neither letter are ignored.
     */
    public ArrayList<String> getVideoResolution() {
        ArrayList<String> displayList = new ArrayList<>();
        if (values != null) {
            ArrayList<String> kList = new ArrayList<>();
            ArrayList<String> pList = new ArrayList<>();
            for (String str : values) {
                if (str.contains("K")) {
                    kList.add(str.substring(0, str.indexOf("K") + 1));
                } else if (str.contains("P")) {
                    pList.add(str.substring(0, str.indexOf("P") + 1));
                }
            }

            int[] kArr = new int[kList.size()];
            int[] pArr = new int[pList.size()];

            for (int i = 0; i < kList.size(); i++) {
                String resolution = kList.get(i);
                kArr[i] = Integer.parseInt(resolution.substring(0, 1));
            }
            bubbleSort(kArr);
            for (int i = 0; i < pList.size(); i++) {
                String resolution = pList.get(i);
                pArr[i] = Integer.parseInt(resolution.substring(0, resolution.indexOf("P")));
            }
            bubbleSort(pArr);
            ArrayList<String> stringsList = new ArrayList<>();
            for (int i : kArr) {
                String s = null;
                for (int j = 0; j < kList.size(); j++) {
                    // K entries are matched only on their first character, so a K resolution must
                    // be a single digit.
                    if (kList.get(j).substring(0, 1).equals(i + "")) {
                        s = kList.get(j);
                    }
                }
                addString(stringsList, s);
            }
            for (int i : pArr) {
                String s = null;
                for (int j = 0; j < pList.size(); j++) {
                    // P entries are matched by substring, and the last entry that contains the
                    // number wins.
                    if (pList.get(j).contains(i + "")) {
                        s = pList.get(j);
                    }
                }
                addString(stringsList, s);
            }
            for (String str : stringsList) {
                displayList.add(str);
            }
        }
        return displayList;
    }

    /**
     * Appends s only if no equal string is already present, which keeps resolutions that appear at
     * several frame rates from being listed twice.
     */
    public void addString(ArrayList<String> stringsList, String s){
        boolean isContainThis = false;
        for (String str: stringsList){
          if(str.equals(s)){
              isContainThis = true;
          }
        }
        if(!isContainThis){
            stringsList.add(s);
        }
    }


    /**
     * Collects the text after the last P, or after the last K if there is no P, from each entry
     * containing parameterKey, adds "fps", and sorts the results in ascending order. For example,
     * key "1080P" over {"1080P60","1080P30","4K30"} gives [30fps, 60fps]. A rate that is not an
     * integer makes the sort throw NumberFormatException.
     */
    public ArrayList<String> getSettingValues(String parameterKey) {
        List<String> stringsList = new ArrayList<>();
        ArrayList<String> displayList = new ArrayList<>();
        for (String str : values) {
            if (str.contains(parameterKey)) {
                if (str.contains("P")) {
                    stringsList.add(str.substring(str.lastIndexOf("P") + 1, str.length()) + "fps");
                } else if (str.contains("K")) {
                    stringsList.add(str.substring(str.lastIndexOf("K") + 1, str.length()) + "fps");
                }
                LogUtil.log("---" + str);
            }
        }
        Collections.sort(stringsList, new CompareString());
        for (String str : stringsList) {
            displayList.add(str);
        }
        return displayList;
    }

    /**
     * Orders "<n>fps" strings by the integer before the last "fps", smallest first.
     */
    public class CompareString implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return getStringToInt(o1) - getStringToInt(o2);
        }

        public int getStringToInt(String s) {
            LogUtil.log("--- StringToInt" + s.substring(0, s.lastIndexOf("fps")));
            return Integer.parseInt(s.substring(0, s.lastIndexOf("fps")));
        }


    }

    /**
     * Returns the part of value after the last K, or failing that after the last P, followed by
     * "fps". "4K30" gives "30fps" and "1080P60" gives "60fps". It returns null when value is null
     * or contains neither letter.
     */
    public String getValueFPS() {
        if (value != null) {
            if (value.contains("K")) {
                return value.substring(value.lastIndexOf("K") + 1, value.length()) + "fps";
            } else if (value.contains("P")) {
                return value.substring(value.lastIndexOf("P") + 1, value.length()) + "fps";
            }
        }
        return null;
    }

    /**
     * Returns value up to and including its first K or P, so "4K30" gives "4K" and "1080P60" gives
     * "1080P"; otherwise it returns null.
     */
    public String getValueResolution() {
        if (value != null) {
            if (value.contains("K")) {
                return value.substring(0, value.indexOf("K") + 1);
            }else if (value.contains("P")) {
                return value.substring(0, value.indexOf("P") + 1);
            }
        }
        return null;
    }


    /**
     * Returns the last entry that contains both parameterKey and the number before "fps" in
     * parameterValueFPS, so "1080P" with "30fps" finds "1080P30". The result is null if nothing
     * matches or values is null. The second argument must contain "fps", or the substring call
     * throws.
     */
    public String getSettingParam(String parameterKey, String parameterValueFPS) {
        String selectMode = null;
        if (values != null) {
            for (String str : values) {
                if (str.contains(parameterKey) && str.contains(parameterValueFPS.substring(0, parameterValueFPS.lastIndexOf("fps")))) {
                    selectMode = str;
                }
            }
        }
        return selectMode;
    }

    /**
     * 冒泡排序（降序）
     */
    public void bubbleSort(int[] array) {
        int temp;
        for (int i = 0; i < array.length - 1; i++) {
            // Swaps whenever the left element is smaller; after pass i, the i+1 smallest values
            // sit at the end, so each pass can stop one slot earlier.
            for (int j = 0; j < array.length - 1 - i; j++) {
                if (array[j] < array[j + 1]) {
                    temp = array[j];
                    array[j] = array[j + 1];
                    array[j + 1] = temp;
                }
            }
        }
    }


    /**
     * 模式为 10 时把 "a_..._b" 格式的参数转换为 "aP/bS" 显示，否则原样返回
     *
     * @param captureMode 图片模式
     */
    public String[] getPicParameterStrings(int captureMode) {
        // With mode 10, "3_10" becomes "3P/10S", taking the text before the first underscore and
        // after the last. If any entry has no underscore, or starts with one, the original values
        // array is returned unchanged and earlier conversions are dropped. Any other mode also
        // returns the same values array, not a copy.
        String[] strings = new String[values.length];
        if (captureMode == 10) {
            for (int i = 0; i < values.length; i++) {
                int separatorIndex = values[i].indexOf("_");
                if (separatorIndex > 0) {
                    strings[i] = values[i].substring(0, separatorIndex) + "P/" + values[i].substring(values[i].lastIndexOf("_") + 1, values[i].length()) + "S";
                } else {
                    return values;
                }
            }
            return strings;
        }
        return values;
    }
}
