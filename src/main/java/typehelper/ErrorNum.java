package typehelper;

/**
 * TCP connection error return number definition 
 *
 */
public class ErrorNum {
	//send ok
	public static final  String SEND_OK = "0";
	//Execution failed
	public static final String EXECUTION_FAILURE = "-1";
	//Short data
	public static final String SHORT_DATA = "-2";
	//Do not support other commands
	public static final String UNSUPPORT = "-3";
	//Send failed
	public static final String SEND_FAILE = "-4";
}
