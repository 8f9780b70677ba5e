package uhf;

/**
 * List of reader status types
 *
 */
public class NoticeType {
	//connection message
	public static final String Connected ="0";
	//disconnect message
	public static final String DisConnect  ="1";
	//get the connection reader number
	public static final String GetReaderDev  ="2";
}
