/*
 * Turns a Serializable object into URL-encoded text through Java serialization and back; serialize
 * returns null for non-Serializable input or I/O errors, and deSerialization returns null on any
 * exception.
 */
package com.pelnevo.common.utils;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerializeUtils {
	//把对象转换成字符串
	public static String serialize(Object obj) {
		if(obj instanceof Serializable){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oos;
			try {
				oos = new ObjectOutputStream(baos);
				oos.writeObject(obj);
				// ISO-8859-1 maps each byte to one char and back, so the bytes survive the string
				// round trip, and URL encoding then makes them text-safe.
				String str = baos.toString("ISO-8859-1");  
				String serStr = URLEncoder.encode(str,"UTF-8");  
				oos.close();  
				baos.close(); 
				Log.d("serial", "serialize str ="+ serStr);
				return serStr;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}


	public static Object deSerialization(String str) {  
		Object obj = null;
		try { 
			// Undoes serialize's steps in reverse order: URL-decode first, then recover the bytes
			// through ISO-8859-1.
			String redStr = URLDecoder.decode(str, "UTF-8");  
			ByteArrayInputStream bais = new ByteArrayInputStream(  
					redStr.getBytes("ISO-8859-1"));  
			ObjectInputStream ois;
			ois = new ObjectInputStream(bais);
			obj = ois.readObject();  
			ois.close();  
			bais.close();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}
		return obj;  
	}
}
