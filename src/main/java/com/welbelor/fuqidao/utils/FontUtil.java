/*
 * Singleton that applies a shared icon Typeface, loaded once from the asset
 * "iconfont/iconfont.ttf", and adds strike-through or underline to TextViews. getInstance stores
 * the latest Context in a static field, but only the first load of the typeface uses it.
 */
package com.welbelor.fuqidao.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 设置IconFont双单例工具类
 * 
 * 
 */
public class FontUtil {
    private static Context sContext;

	private static Typeface sIconfont;

	private static FontUtil sInstance = null;

	private FontUtil() {}
	
	public static FontUtil getInstance(Context context) {
        // Overwritten on every call, so the class holds a static reference to whichever Context
        // was passed last.
        sContext = context;

        if (sInstance == null) {
            sInstance = new FontUtil();
        }

        // Loaded only while null, so later calls with other contexts reuse the first Typeface.
        if (sIconfont == null) {
        	initTypeface();
        }

        return sInstance;
    }
    
	/**
	 * 初始化字体文件
	 */
	private static void initTypeface() {
		sIconfont = Typeface.createFromAsset(sContext.getAssets(), "iconfont/iconfont.ttf");
	}
	
	public void setTypeface(TextView txv) {
		txv.setTypeface(sIconfont);
	}
	
	/**
	 * 添加删除线
	 * @param txv
	 */
	public void addMiddleLine(TextView txv) {
		txv.setPaintFlags(txv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}
	
	/**
	 * 添加下划线
	 * @param txv
	 */
	public void addBottomLine(TextView txv) {
		// Paint.setFlags replaces every existing paint flag with underline alone, whereas
		// addMiddleLine ORs its flag into the current set.
		txv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
	}
	
	

}
