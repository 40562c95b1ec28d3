/*
 * Reads and writes key/value parameters kept by a content provider of the terminal-management
 * package, each row tied to the calling app through its pkg_name column. Every query and update
 * filters on context.getPackageName(), so an app reads and changes only its own rows. Typed
 * getters read the string through getStrParam and parse it, falling back to the caller's default.
 * Booleans are stored as "0" and "1".
 */
package com.dorsaza.tms.app.param;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class ParamManger implements IParamManager
{
	public static final String RESOURCE_PATH_KEY = "RESOURCE_PATH_KEY";
	public static final String RESOURCE_MD5_KEY = "RESOURCE_MD5_KEY";
	private static final String contentProviderUrl = "content://com.dorsaza.tms.parammanager.contentprovider.ParamContentProvider/tblParam";

	public ParamManger()
	{
	}

	@Override
	public List<ParamModel> getParams(Context context)
	{
		List<ParamModel> list = new ArrayList<ParamModel>();
		Uri uri = Uri.parse(contentProviderUrl);
		// Returns an empty list, never null, when the cursor is null or holds no rows.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { "param_key", "param_value" }, "pkg_name='" + context.getPackageName() + "'", null, null);
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				String key = cursor.getString(cursor.getColumnIndex("param_key"));
				String value = cursor.getString(cursor.getColumnIndex("param_value"));
				list.add(new ParamModel(key, value));
				cursor.moveToNext();
			}
		}
		if (cursor != null)
			cursor.close();
		return list;
	}

	@Override
	public String getStrParam(Context context, String key, String defaultValue)
	{
		// If several rows match, the loop keeps the last row's value. With no match or a null
		// cursor, defaultValue is returned unchanged.
		String value = defaultValue;
		{
			Uri uri = Uri.parse(contentProviderUrl);
			// quotes in the key are doubled so it stays a single SQL literal
			String quotedKey = key == null ? null : key.replace("'", "''");
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "param_key", "param_value" }, "param_key='" + quotedKey + "' and pkg_name='" + context.getPackageName() + "'", null, null);
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				while (!cursor.isAfterLast())
				{
					value = cursor.getString(cursor.getColumnIndex("param_value"));
					cursor.moveToNext();
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return value;
	}

	@Override
	public void updateParam(Context context, String key, String value)
	{
		// Only an update is issued, never an insert, so whether a key that has no row gets written
		// depends on the provider.
		Uri uri = Uri.parse(contentProviderUrl);
		ContentResolver contentResolver = context.getContentResolver();
		{
			ContentValues values = new ContentValues();
			values.put("param_key", key);
			values.put("param_value", value);
			values.put("pkg_name", context.getPackageName());
			// Only the row of key in this app's package is written.
			contentResolver.update(uri, values, "param_key=? and pkg_name='" + context.getPackageName() + "'", new String[] { key });
		}

	}

	@Override
	public void updateParam(Context context, ParamModel param)
	{
		// param must not be null, and its key and value go to the string overload.
		updateParam(context, param.getKey(), param.getValue());
	}

	@Override
	public void updateParamInPar(Context context, String moduleName, String fileName, String key, String value)
	{
		Uri uri = Uri.parse(contentProviderUrl);
		ContentResolver contentResolver = context.getContentResolver();
		{
			ContentValues values = new ContentValues();
			values.put("param_key", key);
			values.put("param_value", value);
			values.put("moudleName", moduleName);
			values.put("fileName", fileName);
			values.put("pkg_name", context.getPackageName());
			// Same key-and-package selection as updateParam; moduleName and fileName are stored in
			// columns "moudleName" and "fileName".
			contentResolver.update(uri, values, "param_key=? and pkg_name='" + context.getPackageName() + "'", new String[] { key });
		}
	}

	@Override
	public void updateParamInPar(Context context, String moduleName, String fileName, ParamModel param)
	{
		updateParamInPar(context, moduleName, fileName, param.getKey(), param.getValue());
	}

	@SuppressLint({"UseValueOf"})
	@Override
	public int getIntParam(Context context, String key, int defaultValue)
	{
		// Parsing uses Integer's decimal String constructor. "42" gives 42, while "4.2", " 42" or
		// a value beyond int range throws and yields defaultValue. A missing key also gives
		// defaultValue.
		String val = getStrParam(context, key, null);
		if (null == val)
		{
			return defaultValue;
		}
		else
		{
			try
			{
				return new Integer(val).intValue();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return defaultValue;
		}
	}

	@Override
	public boolean getBooleanParam(Context context, String key, boolean defaultValue)
	{
		String val = getStrParam(context, key, null);
		if (null == val)
		{
			return defaultValue;
		}
		else
		{
			// Only the exact strings "0" and "1" count, so "true" or "false" fall through to
			// defaultValue.
			if ("0".equals(val))
				return false;
			if ("1".equals(val))
				return true;
		}
		return defaultValue;
	}

	@Override
	public void updateParam(Context context, String key, Boolean value)
	{
		// value must be non-null because it is unboxed. true is stored as "1" and false as "0",
		// the two strings getBooleanParam accepts.
		updateParam(context, key, value.booleanValue() ? "1" : "0");
	}

	@Override
	public void updateParamInPar(Context context, String moduleName, String fileName, String key, Boolean value)
	{
		// Uses the same "1"/"0" encoding as the Boolean updateParam, written together with the
		// module and file columns.
		updateParamInPar(context, moduleName, fileName, key, value.booleanValue() ? "1" : "0");
	}

	@Override
	public boolean hasParam(Context context, String key)
	{
		boolean result = false;
		{
			Uri uri = Uri.parse(contentProviderUrl);
			// quotes in the key are doubled so it stays a single SQL literal
			String quotedKey = key == null ? null : key.replace("'", "''");
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "param_key", "param_value" }, "param_key='" + quotedKey + "' and pkg_name='" + context.getPackageName() + "'", null, null);
			// The key counts as present when at least one row matches, whatever its value, even a
			// null value.
			if (cursor != null && cursor.getCount() > 0)
				result = true;
			if (cursor != null)
				cursor.close();
		}

		return result;
	}

	@SuppressLint({"UseValueOf"})
	@Override
	public long getLongParam(Context context, String key, long defaultValue)
	{
		String val = getStrParam(context, key, null);
		if (null == val)
		{
			return defaultValue;
		}
		else
		{
			try
			{
				// Follows the same rule as getIntParam over the long range. "9000000000" parses,
				// while "9e9" falls back to defaultValue.
				return new Long(val).longValue();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return defaultValue;
		}
	}
}
