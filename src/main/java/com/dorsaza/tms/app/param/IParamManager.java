/*
 * Declares typed access to the TMS parameter store: getters for string, int, long and boolean
 * values that return the caller's default when asked, a presence check, and updates keyed either
 * by name alone or by module name plus file name. Every call takes a Context.
 */
package com.dorsaza.tms.app.param;

import android.content.Context;

import java.util.List;

/**
 * Reads and writes the parameters the TMS app keeps for this app.
 */
public interface IParamManager {
    List<ParamModel> getParams(Context context);

    String getStrParam(Context context, String key, String defaultValue);

    int getIntParam(Context context, String key, int defaultValue);

    long getLongParam(Context context, String key, long defaultValue);

    boolean getBooleanParam(Context context, String key, boolean defaultValue);

    boolean hasParam(Context context, String key);

    void updateParam(Context context, String key, String value);

    void updateParam(Context context, String key, Boolean value);

    void updateParam(Context context, ParamModel param);

    /**
     * The InPar overloads mirror the plain updateParam trio but also name a module and file; the
     * String, Boolean and ParamModel forms carry the same key/value data in different shapes.
     */
    void updateParamInPar(Context context, String moduleName, String fileName, String key, String value);

    void updateParamInPar(Context context, String moduleName, String fileName, String key, Boolean value);

    void updateParamInPar(Context context, String moduleName, String fileName, ParamModel param);
}
