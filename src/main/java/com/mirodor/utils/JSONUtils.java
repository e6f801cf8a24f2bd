package com.mirodor.utils;

import org.json.JSONArray;

public class JSONUtils {
    public boolean isInArray(JSONArray jsonArray, String value)
    {
        // Matches by substring on the serialized array, so "ab" counts as present in ["abc"]. A
        // null value always gives false.
        String actual_result = jsonArray.toString();

        return value != null && actual_result.contains(value);
    }

    /**
     * Returns null if the edited text no longer parses. The value is used as a regular expression.
     */
    public JSONArray removeStringFromArray(JSONArray jsonArray, String value) {
        String actual_result = jsonArray.toString();
        // The patterns cover an element followed by a comma, one preceded by a comma, and a sole
        // element.
        actual_result = actual_result.replaceAll("\"" + value + "\",", "");
        actual_result = actual_result.replaceAll(",\"" + value + "\"", "");
        actual_result = actual_result.replaceAll("\\[\"" + value + "\"\\]", "[]");

        JSONArray jArray_res = null;
        try {
            jArray_res = new JSONArray(actual_result);
        }
        catch (Throwable e) {
        }

        return jArray_res;
    }
}
