/*
 * Static shortcuts the screens share: jump starts the given activity class from a context, and
 * toast shows a short message.
 */
package com.example.wzc;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class Funca {

	//打开另一个界面
	public static void jump(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	//短提示
	public static void toast(Context context, String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
}
