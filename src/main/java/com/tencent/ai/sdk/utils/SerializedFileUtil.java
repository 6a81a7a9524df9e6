/*
 * Stores one String in a text file as Base64 of its Java-serialized form and reads it back. Also
 * finds the external storage root, with fixed fallback paths.
 */
package com.tencent.ai.sdk.utils;

import android.os.Environment;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

	public class SerializedFileUtil {
		
		public static void writeObjectToFile(String grammarID,String path) {
			File file = new File(path);
			// Deleting first makes the appending FileWriter below start from an empty file, so
			// each write replaces the previous value.
			if (file.exists()) {
				file.delete();
			}
			FileWriter out= null;
			BufferedWriter bw = null;
			ObjectOutputStream objOut = null;
			ByteArrayOutputStream byteArrayOut  = null;
			try {
				byteArrayOut = new ByteArrayOutputStream();
				objOut = new ObjectOutputStream(byteArrayOut);
				objOut.writeObject(grammarID);
				objOut.flush();
				byte[] bytes = byteArrayOut.toByteArray();
				// DEFAULT output contains line breaks; the reader joins the lines back with
				// newlines and decodes with the same flag.
				String base = Base64.encodeToString(bytes, Base64.DEFAULT);
				//写文件
				out= new FileWriter(path,true);
				bw = new BufferedWriter(out);
				bw.append(base);
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				try {
				if(bw != null){
					bw.close();
				}
				if(out != null){
					out.close();
				}
				if(byteArrayOut != null){
					byteArrayOut.close();
				}
				if(objOut != null){
					objOut.close();
				}
				} catch (Exception e) {
				}
			}
		}
		
		public static String readObjectFromFile(String fileName) {
			String grammarID = null;
			StringBuffer sb = new StringBuffer();
			BufferedReader br = null;
			ByteArrayInputStream bis = null;
			ObjectInputStream in = null;
			try {
				br = new BufferedReader(new FileReader(fileName));
				String temp = null;
				while((temp = br.readLine()) != null){
					sb.append(temp+"\n");
				}

				byte[] bytes = Base64.decode(sb.toString(), Base64.DEFAULT);
				bis = new ByteArrayInputStream(bytes);
				in = new ObjectInputStream(bis);
				// A missing file, bad Base64 or a stored object that is not a String all end in
				// the empty catch, so the method returns null.
				grammarID = (String) in.readObject();
			} catch (Exception e2) {
			}finally{
				try {
				if(br != null){
					br.close();
				}
				if(bis != null){
					bis.close();
				}
				if(in != null){
					in.close();
				}
				} catch (IOException e) {
				}
			}
			return grammarID;
		}
		
		/**
		 * Falls back to two fixed mount paths only if the platform call throws, and returns null
		 * when neither path exists.
		 */
		public static File getExternalStorageDir(){
			try{
				return Environment.getExternalStorageDirectory();
			}catch(Exception e){
				e.printStackTrace();
				File mntsd = new File("/mnt/sdcard");
				if(mntsd.exists()){
					return mntsd;
				}
				mntsd = new File("/storage/sdcard0");
				if(mntsd.exists()){
					return mntsd;
				}
				return null;
			}
		}

	}
