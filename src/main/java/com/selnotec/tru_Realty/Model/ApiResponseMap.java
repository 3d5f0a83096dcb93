/*
 * Wraps a single string-to-string map behind a getter and setter, with a toString that puts the
 * map's own text form inside the braces.
 */
package com.selnotec.tru_Realty.Model;

import java.util.Map;

public class ApiResponseMap {

    /**
     * Null until setApiResMapData is called; the setter keeps the caller's map object itself, not
     * a copy, so later edits to that map show through the getter.
     */
    private Map<String,String> apiResMapData;

    public Map<String, String> getApiResMapData() {
        return apiResMapData;
    }

    public void setApiResMapData(Map<String, String> apiResMapData) {
        this.apiResMapData = apiResMapData;
    }

    @Override
    public String toString() {
        return "ApiResponseMap{" +
                "apiResMapData=" + apiResMapData +
                '}';
    }
}
