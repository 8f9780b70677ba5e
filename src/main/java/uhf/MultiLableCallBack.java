package uhf;

/**
 * Receives log text through method and reader state text through ReaderNotice.
 */
public  interface MultiLableCallBack {
	//Display the result: log content data, such as error information, prompt data return, etc.
	abstract void method(String strData) ;
	//Reader state callback
	abstract void ReaderNotice( String data);
}
