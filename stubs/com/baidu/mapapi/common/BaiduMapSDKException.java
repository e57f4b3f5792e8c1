// Stand-in for the Baidu map SDK's BaiduMapSDKException (unchecked, as in the SDK).
package com.baidu.mapapi.common;

public class BaiduMapSDKException extends RuntimeException {
	public BaiduMapSDKException(String message) {
		super(message);
	}
}
