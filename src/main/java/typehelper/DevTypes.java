package typehelper;

/**
 * Define the reader type
 */
public class DevTypes {
	/**
	 * 01 and 00 are octal literals, equal to 1 and 0.
	 */
	public static int Machine = 01;
	public static int Module = 00;
}
