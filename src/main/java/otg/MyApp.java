/*
 * Holds the process-wide CH34x UART driver in a static field that OTG_CH341 sets and uses.
 */
package otg;

import android.app.Application;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

public class MyApp extends Application {
	
	public static CH34xUARTDriver driver;    //CH34X驱动
}
