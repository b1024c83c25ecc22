/*
 * Supplies a theme color by loading a class from another installed package's code and reflectively
 * calling its static no-argument getThemeColor method. setContext must be called first. While no
 * context is stored, or whenever any step of the lookup throws an exception, the fixed fallback
 * color 0x33B5E5 is returned.
 */
package com.quadania.advancedwidget;

import android.content.Context;

import java.lang.reflect.Method;

public class Themer {
	
	private static Context mContext = null;
	
	public static int getThemeColorFromLauncher() {
		
		int i = 0x33B5E5;
		
		if (mContext!=null) {
			
			try {
				
				// Launcher package and theme class names are assembled piece by piece.
				String sClassName = "com.quadania.advance";
				String sPackage = "co";

					i = 2;

					sPackage += "m.ra";
					
					sPackage += Integer.toString(++i);
					
					i += 200;
					i -= 10;
					
					sPackage += "al.";
					
					sClassName += "dwidget";
					
					sPackage += "la";
					
					sPackage += "u";
					
					i += 20;
					
					sClassName += ".The";
					
					sPackage += "nch";

					i -= 10;
					
				sClassName += "meCfg";
				sPackage += "er";
				
				Context ctx = mContext.createPackageContext(sPackage, Context.CONTEXT_INCLUDE_CODE); 
				ClassLoader loader = ctx.getClassLoader(); 
				Class<?> clazz = loader.loadClass(sClassName); 
				Method getColor = clazz.getMethod("getThemeColor"); 
				// The invoked method must be static and return an Integer. The values given to i
				// above never reach the caller, because this line or the catch block replaces
				// them.
				i = (Integer) getColor.invoke(null);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
				i = 0x33B5E5;
			}
			

		}
		
		return i;
	}
	
	public static void setContext(Context ctx) {
		mContext = ctx;
	}

}
