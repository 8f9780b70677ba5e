package uhf;

/**
 * Single-byte command codes, usable as the byte type argument of Command.PackSelector.
 */
public class Activetypes {
	//Reset parameters
	public static final byte INIT_PARAMETER = 0X00;
	//Start carrier test
	public static final byte START_CARRER_DETECTION = 0X04;
	//Stop carrier test
	public static final byte STOP_CARRER_DETECTION = 0X05;
	//Restart the system
	public static final byte RESTART = 0X06;
	//Set the filter duration
	public static final byte SIMPLE_FLITER = 0X07;
	//read-the information
	public static final byte READ_INFO = 0X40;
	//View module version
	public static final byte MODULE_VERSION = 0X41;
	
}
