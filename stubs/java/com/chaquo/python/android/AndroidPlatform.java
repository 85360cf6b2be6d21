// Stand-in for Chaquopy (see Python.java): the platform that Python.start is given.
package com.chaquo.python.android;

import android.content.Context;

import com.chaquo.python.Python;

public class AndroidPlatform extends Python.Platform {
    public AndroidPlatform(Context context) {
    }
}
