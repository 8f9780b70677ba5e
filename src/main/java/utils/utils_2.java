package utils;

import uhf.Command;
import uhf.Reader;

/**
 * Conversions shared by the transports and the reply parsers
 */
public class utils_2 {
	//one byte as two uppercase hex digits
	public static String bytes2HexString(byte b) {
		return Reader.bytes2HexString(new byte[] { b });
	}

	//bytes as uppercase hex text
	public static String bytes2HexString(byte[] b) {
		return Reader.bytes2HexString(b);
	}

	//current time
	public static String NowTime() {
		return Reader.NowTime();
	}

	//hex text to bytes
	public static byte[] toBytes(String str) {
		return Command.toBytes(str);
	}

	//big-endian bytes to an unsigned number
	public static int byteArrayToInt(byte[] b) {
		int value = 0;
		for (int i = 0; i < b.length; i++) {
			value = (value << 8) | (b[i] & 0xFF);
		}
		return value;
	}

	//the text of a fixed-size field, before its zero padding
	public static String bytetoString(byte[] b) {
		int len = 0;
		while (len < b.length && b[len] != 0) {
			len++;
		}
		return new String(b, 0, len);
	}
}
