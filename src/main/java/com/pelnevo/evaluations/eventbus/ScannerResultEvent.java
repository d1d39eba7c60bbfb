/*
 * Holds one text result, set by the constructor and read with getResult.
 */
package com.pelnevo.evaluations.eventbus;

/**
 * 扫描结果事件
 */
public class ScannerResultEvent {
	private String _text;
	
	public ScannerResultEvent(String text){
		_text = text;
	}

	public String getResult(){
		return _text;
	}
}
