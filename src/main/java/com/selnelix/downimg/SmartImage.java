/*
 * Declares one method that returns a Bitmap built with the help of an Android Context.
 */
package com.selnelix.downimg;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage 
{

	public Bitmap getBitmap(Context context);

}
