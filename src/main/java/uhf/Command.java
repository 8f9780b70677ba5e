package uhf;

public class Command {

	public Reader reader;
	public Command(Reader reader){
		//initialization
		this.reader = reader;
	}
	/// Packs the message body with the given message type
	public byte[] PackSelector(byte[] msgBody, byte msgType) {
		return HexCommandPack(msgBody, msgType);
	}
	
	public int CommandType = 0;

	//< summary>
	/// Packaging data frame
	/// </ summary>
	/// <param name = "MsgBody"> message </ param>
	/// <param name = "Type"> type </ param>
	/// <returns> returns </ returns>
	public byte[] HexCommandPack(byte[] Msgbody, byte type) {
		// The length is kept in one byte, so longer bodies wrap: 300 becomes 44.
		byte MsgLen = (byte) Msgbody.length;
		byte[] dataheader = new byte[] { (byte) 0xBB };
		byte[] commandtype = new byte[] { type };
		byte[] msglen = new byte[] { (byte) Msgbody.length };
		byte[] crc = new byte[] { CRC_Check(Msgbody, MsgLen, type) };
		byte[] datatail = new byte[] { (byte) 0x0d, (byte) 0x0a };

		byte[] command = new byte[dataheader.length+commandtype.length+Msgbody.length+crc.length+datatail.length+msglen.length];
		System.arraycopy(dataheader, 0, command, 0, dataheader.length);
		System.arraycopy(commandtype, 0, command, dataheader.length, commandtype.length);
		System.arraycopy(msglen, 0, command, dataheader.length+commandtype.length, msglen.length);
		System.arraycopy(Msgbody, 0, command, dataheader.length+commandtype.length+msglen.length, Msgbody.length);
		System.arraycopy(crc, 0, command, dataheader.length+commandtype.length+msglen.length+Msgbody.length, crc.length);
		System.arraycopy(datatail, 0, command, dataheader.length+commandtype.length+msglen.length+Msgbody.length+crc.length, datatail.length);
		return command;
	}
	
	//< summary>
	/// Check bit checksum
	/// </ summary>
	/// <param name = "Msgbody"> message </ param>
	/// <param name = "msglen"> message length </ param>
	/// <param name = "Type"> type </ param>
	/// <returns> returns </ returns>
	public byte CRC_Check(byte[] Msgbody, byte msglen, byte type)
	{
		byte crc = 0;
		// The compound assignment narrows back to byte implicitly.
		crc += msglen + type;
		for (int index = 0; index < Msgbody.length; index++) {
			crc += Msgbody[index];
		}
		return crc;
	}
	
	//< summary>
	/// Convert decimal String array to byte array
	/// </ summary>
	/// <param name = "values"> decimal string array </ param>
	/// <returns> returns serialized byte [] message </ returns>
	public byte[] StrarrayToBytearray(String[] values)
	{
        byte[] array = new byte[values.length];
        for(int index = 0; index < values.length; index++){
                array[index] = (byte) Integer.parseInt(values[index]);
        }
        return array;
	}
	
	//< summary>
	/// Convert hex String to byte stream
	/// </ summary>
	/// <param name = "hexString"> message </ param>
	/// <returns> returns serialized byte [] message </ returns>
	public  byte[] StrToHexByte(String hexString){
		
		if(hexString != null){
			hexString = hexString.replace("\0","");
	        if(hexString.length() % 2 != 0){
	        	hexString += "0";
	        }
	        byte[] returnBytes = new byte[hexString.length() / 2];
	        try{
	        for(int i = 0; i < returnBytes.length; i++){
	           returnBytes[i] = (byte)Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
	        }
	        return returnBytes;
	        }catch (Exception e) {
	        	throw new IllegalArgumentException("not hex: " + hexString, e);
			}
		}else{
			return new byte[0];
			}
        
	}
	
	/**
	 * No padding here: an odd last character is dropped, so "ABC" gives only 0xAB. Null or blank
	 * input gives an empty array.
	 */
	public static byte[] toBytes(String str) {
		if (str == null || str.trim().equals("")) {
			return new byte[0];
		}

		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < str.length() / 2; i++) {
			String subStr = str.substring(i * 2, i * 2 + 2);
			bytes[i] = (byte) Integer.parseInt(subStr, 16);
		}

		return bytes;
	}
	
	/**
	 * Two lowercase hex digits per char, so "A" gives "41". Chars above 0xFF produce more digits.
	 */
	public String convertStringToHex(String str){
		  char[] chars = str.toCharArray();
		  StringBuffer hex = new StringBuffer();
		  for(int i = 0; i < chars.length; i++){
		    hex.append(String.format("%02x", (int)chars[i]));
		  }
		  return hex.toString();
		}
	
	/**
	 * convert bytes to HexString
	 * @param data byte array data
	 * @return convert hex string
	 */
	public static String ToHexString(byte[] data) {  
        StringBuffer sb = new StringBuffer();   
        for(int i=0;i<data.length;i++) {  
            // The mask stops sign extension, so byte -1 becomes "FF", not "ffffffff".
            String hex = Integer.toHexString(data[i] & 0xFF);   
            if(hex.length() == 1) {   
                hex = '0' + hex;   
            }   
            sb.append(hex.toUpperCase());   
        }   
        return sb.toString();   
    }
	
}
