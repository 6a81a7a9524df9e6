/*
 * Gets a device GUID string by copying a bundled asset into the app's files directory as an .apk,
 * loading it with a DexClassLoader and calling its reader class through reflection. prepareApk
 * must run before the class loader is built, because the loader reads that fresh copy. Any failure
 * along the way and a GUID the reader marks invalid both yield an empty string.
 */
package com.tencent.ai.sdk.utils;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GuidLoader {

	
	/**
	 * 通过assets中的qb_guidutil_impl.data获取Guid
	 */
	public static String loadGuid(Context mContext) {
		prepareApk(mContext);
		String filePath = mContext.getFilesDir().getPath() + "/" + "qb_guidutil_impl.apk";
		String guid = "";
		boolean valid = false;
		try {
			Logger2.debug("QBGuidUtil", "filePath:" + filePath);
			DexClassLoader cl = new DexClassLoader(filePath, mContext
					.getFilesDir().getPath(), null, mContext.getClassLoader());
			Class libProviderClazz = cl
					.loadClass("com.tencent.mtt.guid.GuidReaderFactory");
			Method m = libProviderClazz.getDeclaredMethod("create",
					Context.class);
			// The object that create returns is not used; only its declared return type is. An
			// instance of that type is built separately through its first declared constructor,
			// with no arguments.
			m.invoke(null, mContext);
			Class c = m.getReturnType();
			Constructor[] constructors = c.getDeclaredConstructors();
			constructors[0].setAccessible(true);
			Object object = constructors[0].newInstance(null);
			Method getGuidMethod = c.getDeclaredMethod("getStrGuid", (Class[]) null);
			Method isGuidValidMethod = c.getDeclaredMethod("isGuidValid", (Class[]) null);
			guid = (String) getGuidMethod.invoke(object, (Object[]) null);
			valid = (Boolean) isGuidValidMethod.invoke(object, (Object[]) null);
			Logger2.info("QBGuidUtil", "str = " + guid + ", valid = " + valid);
		} catch (Exception e) {
			Logger2.error("QBGuidUtil", "loadDexFile", e);
			return "";
		}
		if(valid){
			return guid;
		}
		return "";
	}
	
	private static void prepareApk(Context mContext) {
		String dirname = mContext.getFilesDir().getPath() + "/";
		File f = new File(dirname);
		if (!f.exists()) {
			f.mkdirs(); // 创建目录
		}
		File apkFile = new File(f, "qb_guidutil_impl.apk");
		// Any earlier copy is deleted, so each call loads the current asset.
		if (apkFile.exists()) {
			apkFile.delete();
		}
		copyAsset(mContext, "qb_guidutil_impl.data", apkFile);
		apkFile.setExecutable(true, false);
	}
	private static void copyAsset(Context context, String apkName, File desFile){
		InputStream in = null;
		FileOutputStream fos =null;
		
		try {
			in = context.getAssets().open(apkName);
			
			fos = new FileOutputStream(desFile);
			int len=1024;
			byte[] buffer = new byte[len];
			int readCount=0;
			while((readCount=in.read(buffer))>0){
				fos.write(buffer,0,readCount);
			}
		} catch (Exception e) {
			// A copy error is only logged, not thrown, so prepareApk and loadGuid carry on with
			// whatever file exists.
			Logger2.error("QBGuidUtil", "copyFile", e);
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
