package com.elnoro.guanjia.base.network;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters. Despite the name of buildFormParam, the parameters are sent as one JSON
 * object (APIHttpClient posts toParamsStr() with Content-Type application/json).
 */
public class ParamsBuilder {

    private final Map<String, Object> mParams = new LinkedHashMap<>();

    public static ParamsBuilder buildFormParam() {
        return new ParamsBuilder();
    }

    /**
     * Adds or replaces a parameter. Numbers stay JSON numbers; a null value is left out.
     */
    public ParamsBuilder putParam(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * The parameters as a JSON object in insertion order, "{}" when there are none.
     */
    public String toParamsStr() {
        return new Gson().toJson(mParams);
    }

    /**
     * The parameters as a URL query for a GET: key=value pairs in insertion order, joined by & and
     * UTF-8 encoded, "" when there are none. A null value is left out.
     */
    public String toQueryStr() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, Object> param : mParams.entrySet()) {
                if (param.getValue() != null) {
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
