/*
 * Stand-in for the shell application of the Tencent protection wrapper
 * (com.tencent.tpshell.TPShellApplication): a plain Application, as nothing is wrapped here.
 */
package com.tencent.tpshell;

import android.app.Application;

public class TPShellApplication extends Application {
}
