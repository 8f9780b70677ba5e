/*
 * Turns reply frames for tag read, write, lock and kill commands into comma-separated result lines
 * and passes each line to RecvData's callback. Every method first gets the device label from
 * RecvData.GetDev and then tests the status byte at startIndex+3. It builds either a success line
 * or a line ending in an ErrorNum code, and an exception while indexing the frame yields
 * SHORT_DATA instead. The stored Reader is not read by these methods.
 */
package datahandle;

import typehelper.ErrorNum;

import uhf.AsyncSocketState;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

public class AccessTagsDataParsing {
	public Reader reader;
	public RecvData recvData;
	
	public AccessTagsDataParsing(Reader r,RecvData rd)
	{
		this.reader=r;
		this.recvData=rd;
	}
	
	/**
	 * A success line is dev, the hex of the byte at startIndex+1, "1", then the tag data in hex; a
	 * failure swaps the last two parts for ErrorNum.EXECUTION_FAILURE.
	 */
	public void ReadTags(byte[] data,int startIndex,int len,AsyncSocketState clientstate)
	{
		String dev="";
		String result="";
		// byte 3: status (1 = success), bytes 4-5: data length in words, tag data from byte 6
		dev=recvData.GetDev(data,startIndex, len,clientstate);
		try
		{
			if(data[startIndex + 3]==0x01)
			{
				byte[] byt_datalen=new byte[]{data[startIndex + 4],data[startIndex + 5]};
				// The word count from bytes 4-5 is doubled to get a byte count, e.g. 6 words
				// copies 12 bytes starting at startIndex+6.
				int datalen=utils_2.byteArrayToInt(byt_datalen);
				byte[] subdata=new byte[datalen*2];
				System.arraycopy(data, startIndex + 6, subdata, 0, datalen*2);
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+"1"+","
						+utils_2.bytes2HexString(subdata);
			}
			else
			{
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.EXECUTION_FAILURE;//error

			}
		}
		catch(Exception ex)
		{
			// Reached when the frame is shorter than the offsets it uses, such as a word count
			// larger than the bytes present, and the code reported is SHORT_DATA.
			result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.SHORT_DATA;//error
		}
		recvData.SendMsgToCallBackMethod(result);
	}

	public void WriteTags(byte[] data,int startIndex,int len,AsyncSocketState clientstate)
	{
		String dev="";
		String result="";
		// byte 3: status (1 = success), byte 4: count reported back
		dev=recvData.GetDev(data,startIndex, len,clientstate);
		try
		{
			if(data[startIndex + 3]==0x01)
			{
				// The count byte is masked with 0xff so it reads as 0-255, e.g. 0xC8 prints as 200
				// rather than -56.
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+"1"+","
						+(data[startIndex + 4]& 0xff);
			}
			else
			{
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.EXECUTION_FAILURE;//error

			}
		}
		catch(Exception ex)
		{
			result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.SHORT_DATA;//error
		}
		recvData.SendMsgToCallBackMethod(result);
	}
	
	/**
	 * Same reply layout and result format as WriteTags.
	 */
	public void LockTags(byte[] data,int startIndex,int len,AsyncSocketState clientstate)
	{
		String dev="";
		String result="";
		// byte 3: status (1 = success), byte 4: count reported back
		dev=recvData.GetDev(data,startIndex, len,clientstate);
		try
		{
			if(data[startIndex + 3]==0x01)
			{
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+"1"+","
						+(data[startIndex + 4]& 0xff);
			}
			else
			{
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.EXECUTION_FAILURE;//error

			}
		}
		catch(Exception ex)
		{
			result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.SHORT_DATA;//error
		}
		recvData.SendMsgToCallBackMethod(result);
	}
	
	/**
	 * Same reply layout and result format as WriteTags and LockTags.
	 */
	public void KillTags(byte[] data,int startIndex,int len,AsyncSocketState clientstate)
	{
		String dev="";
		String result="";
		// byte 3: status (1 = success), byte 4: count reported back
		dev=recvData.GetDev(data,startIndex, len,clientstate);
		try
		{
			if(data[startIndex + 3]==0x01)
			{
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+"1"+","
						+(data[startIndex + 4]& 0xff);
			}
			else
			{
				result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.EXECUTION_FAILURE;//error

			}
		}
		catch(Exception ex)
		{
			result=dev+","+utils_2.bytes2HexString(data[startIndex + 1])+","+ErrorNum.SHORT_DATA;//error
		}
		recvData.SendMsgToCallBackMethod(result);
	}
}
