/*
 * Turns reply packets from a reader module into comma-separated text and passes each one to
 * RecvData.SendMsgToCallBackMethod. Each public handler gets the raw buffer, an offset, a length
 * and the socket client state. Most handlers first get a device identifier from RecvData.GetDev;
 * the timeout and RSSI handlers read clientstate.dev instead. Each handler then reads fixed byte
 * positions and builds "device, byte at offset+1 in hex, literal 1, decoded fields". A status byte
 * other than 0x01 yields ErrorNum.EXECUTION_FAILURE where one is checked, and any exception while
 * reading, such as an index past the end of a short packet, yields ErrorNum.SHORT_DATA. DownData
 * is a second-level dispatcher that picks InitParameter, ReadInfo or ModuleVersion from data[3].
 */
package datahandle;

import typehelper.ErrorNum;

import uhf.AsyncSocketState;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

/// <summary>
/// 模块数据解析类
/// </summary>
public class ModuleDataParsing {
    public Reader reader;
    /**
     * Supplies the device identifier through GetDev and is the only outlet, through
     * SendMsgToCallBackMethod, for each handler's finished text.
     */
    public RecvData recvData;
    
    /// <summary>
    /// 构造函数
    /// </summary>
    /// <param name="reader"></param>
    /// <param name="recvData"></param>
    public ModuleDataParsing(Reader reader,RecvData recvData)
    {
    	// Both references are stored as given. Every handler dereferences recvData on each call,
    	// so it must be set before the first packet is parsed.
    	this.reader=reader;
    	this.recvData=recvData;
    }

    /***********************系统设置***********************/
    /// <summary>
    /// 模块天线状态信息
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetAntPercentage(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        // GetDev is called before the try block, so an exception it throws leaves the method
        // instead of being turned into SHORT_DATA; the other GetDev-based handlers follow the same
        // pattern.
        String devID = recvData.GetDev(data,offset,len,clientstate);
        String AntID = "";
        String Percentage = "";
        try
        {
            // The byte at index 2, counted from the start of the buffer and not from offset, is
            // halved to get the antenna count, because each antenna takes two bytes. For example,
            // 4 gives two antennas.
            int AntNum = (data[2] / 2) & 0xff; //天线个数
            // The loop advances by two per pass, once in its header and once by the i++ at the end
            // of the body. Pass k reads the antenna number at 3+2k and its percentage at 4+2k.
            // With bytes 3..6 equal to 1, 50, 2, 60, the strings become "-1-2" and "-50-60", each
            // value prefixed by a dash.
            for (int i = 0; i < AntNum * 2; i++)
            {
                AntID += "-" + ((data[i + 3]) & 0xff);
                Percentage +="-" + ((data[i + 4]) & 0xff);
                i++;
            }
            // Success layout is device, hex of byte 1, "1", the dash-joined antenna numbers, then
            // the dash-joined percentages.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + "1" + "," + AntID + "," +Percentage;
            // When the count is zero the loop never appends, so AntID still holds the same empty
            // literal it started with. The reply is then reported as SHORT_DATA instead of an
            // empty list.
            if (AntID == "")
            {
                result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA;
            }
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        // Called once, after the try/catch, so the callback receives either the parsed text or the
        // error form, never both.
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 模块固件版本信息
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetFirmVersion(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // The version is made of three bytes starting at offset+3. The first two are printed
            // as unsigned decimal and the third through bytes2HexString. Bytes 1, 2 and 0x0A
            // therefore give "V1.2." followed by the hex text of 0x0A.
            String HighVersion = (data[offset+3] & 0xff)+"";
            String MiddleVersion = (data[offset+4] & 0xff)+"";
            String LowVersion = utils_2.bytes2HexString(data[offset+5]);
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + "V" + HighVersion + "." + MiddleVersion + "." + LowVersion;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 模块硬件版本信息
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetHardVersion(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // Unlike GetFirmVersion, all three parts are unsigned decimal, so bytes 1, 2 and 10
            // give "V1.2.10".
            String HighVersion = (data[offset+3] & 0xff)+"";
            String MiddleVersion = (data[offset+4] & 0xff)+"";
            String LowVersion = (data[offset+5] & 0xff)+"";
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + "V" + HighVersion + "." + MiddleVersion + "." + LowVersion;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 读取模块的驻波电压
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetFrequencyPoint(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String devID = recvData.GetDev(data, offset,len, clientstate);
        String result = "";
        try
        {
            // The byte at offset+3 holds the number of points. Each point then takes three bytes
            // starting at offset+4.
            byte frequencypoint = data[offset + 3];
            String[] point = new String[frequencypoint&0xff];
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + ",";
            for (int index = 0; index < frequencypoint; index++)
            {
                // Three bytes are joined big-endian into one 24-bit value. For example, 0x0D,
                // 0x8C, 0xC8 gives (13<<16)|(140<<8)|200 = 888008.
                point[index] = String.valueOf(((data[offset + 4 + index * 3] & 0xff) << 16) | ((data[offset + 5 + index * 3] & 0xff) << 8) | (data[offset + 6 + index * 3] & 0xff));
                // Each point is followed by a semicolon, so the text ends with one. With zero
                // points the reply ends right after "1,".
                result += point[index] + ';';
            }
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 读取模块的频段和跳频方式
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetFrequencyArea(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // The status byte at offset+3 must be 0x01. The value reported is then data[4],
            // counted from the buffer start rather than from offset, and rendered in hex.
            if (data[offset + 3] == 0x01)
            {
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + utils_2.bytes2HexString(data[4]);
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e)
        {
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 读取模块的载波间隔
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetCarrierRespond(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // A single unsigned byte at offset+3 is reported in decimal, so 0xC8 appears as 200.
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + (data[offset + 3] & 0xff);
        }
        catch (Exception e)
        {
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 获取模块的射频链数量
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
   public void GetRFLinkRespond(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // The value is data[4], counted from the buffer start, appended straight to the text.
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + data[4];
        }
        catch (Exception e)
        {
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 设置跳频表
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void SetQt(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        String readdata = "";
        try
        {
            // The byte at offset+2 chooses between a success reply and EXECUTION_FAILURE. The flag
            // is the byte at offset+3 written in unsigned decimal.
            if (data[offset + 2] == 0x01)
            {
                String flag = String.valueOf(data[offset + 3] & 0xff);
                if (flag == "1")
                {
                    byte[] ReadData = new byte[data[offset + 2] - 2];
                    System.arraycopy(data, offset + 4, ReadData, 0, data[offset + 2] - 2);
                    readdata = utils_2.bytetoString(ReadData);
                }
                // The reply carries the flag and readdata. readdata stays empty unless the inner
                // branch filled it.
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + flag + "," + readdata;
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /***********************温度保护***********************/
    /// <summary>
    /// 读取模块的环境温度
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetTemperature(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // Only status 0x01 leads to a temperature. Any other value gives EXECUTION_FAILURE
            // without reading further bytes.
            if (data[offset + 3] == 0x01)
            {
                // The two bytes at offset+4 and offset+5 are combined by utils_2.byteArrayToInt
                // and the result is divided by 100.0. If that integer is 2534, the reported text
                // is "25.34".
                byte[] byt_temp = new byte[] {data[offset+4],data[offset+5]};
                int tmptemperature = utils_2.byteArrayToInt(byt_temp);
                String tem = String.valueOf(tmptemperature / 100.0);
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + tem;
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /***********************射频部分***********************/
    /// <summary>
    /// 读取模块的功率
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetPower(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // The layout is chosen by data[2], counted from the buffer start. 0x03 yields three
            // hex bytes from offset+3. The longer forms echo offset+2 and offset+3 and then take
            // one byte from each pair starting at offset+4. A value matching no branch leaves
            // result empty, and that empty string is sent.
            if (data[2] == 0x03)
            {
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + utils_2.bytes2HexString(data[offset+3]) + "," + utils_2.bytes2HexString(data[offset+4]) + "," + utils_2.bytes2HexString(data[offset+5]);
            }
            else if (data[2] == 0x09)
            {
                // After offset+2 and offset+3 it reads offsets 4, 6, 8 and 10, so this form
                // reports six values after the "1".
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + utils_2.bytes2HexString(data[offset+2]) + "," + (utils_2.bytes2HexString(data[offset+3])) + "," + utils_2.bytes2HexString(data[offset+4]) + "," + utils_2.bytes2HexString(data[offset+6]) + "," + utils_2.bytes2HexString(data[offset+8]) + "," + utils_2.bytes2HexString(data[offset+10]);
            }
            else if (data[2] == 0x11)
            {
                // It continues the every-second-byte pattern up to offset+18, giving eight paired
                // values plus the two leading bytes.
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + utils_2.bytes2HexString(data[offset+2]) + "," + (utils_2.bytes2HexString(data[offset+3])) + "," + utils_2.bytes2HexString(data[offset+4]) + "," + utils_2.bytes2HexString(data[offset+6]) + "," + utils_2.bytes2HexString(data[offset+8]) + "," + utils_2.bytes2HexString(data[offset+10]) + "," + utils_2.bytes2HexString(data[offset+12]) + "," + utils_2.bytes2HexString(data[offset+14]) + "," + utils_2.bytes2HexString(data[offset+16]) + "," + utils_2.bytes2HexString(data[offset+18]);
            }
            else if (data[2] == 0x21)
            {
                // It extends the same pattern up to offset+34, giving sixteen paired values plus
                // the two leading bytes.
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + utils_2.bytes2HexString(data[offset+2]) + "," + (utils_2.bytes2HexString(data[offset+3])) + "," + utils_2.bytes2HexString(data[offset+4]) + "," + utils_2.bytes2HexString(data[offset+6]) + "," + utils_2.bytes2HexString(data[offset+8]) + "," + utils_2.bytes2HexString(data[offset+10]) + "," + utils_2.bytes2HexString(data[offset+12]) + "," + utils_2.bytes2HexString(data[offset+14]) + "," + utils_2.bytes2HexString(data[offset+16]) + "," + utils_2.bytes2HexString(data[offset+18]) + "," + utils_2.bytes2HexString(data[offset+20]) + "," + utils_2.bytes2HexString(data[offset+22]) + "," + utils_2.bytes2HexString(data[offset+24]) + "," + utils_2.bytes2HexString(data[offset+26]) + "," + utils_2.bytes2HexString(data[offset+28]) + "," + utils_2.bytes2HexString(data[offset+30]) + "," + utils_2.bytes2HexString(data[offset+32]) + "," + utils_2.bytes2HexString(data[offset+34]);
            }
        }
        catch (Exception e)
        {
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod( result);

    }

    /// <summary>
    /// 获取当前工作天线
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetWorkAnt(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // The byte at offset+2 picks the layout and is echoed as the first field. Value 1 is
            // followed by one byte, 2 by two bytes and 8 by eight bytes, all starting at offset+3
            // and written in unsigned decimal.
            if (data[offset + 2] == 0x01)
            {
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + (data[offset + 2] & 0xff) + "," + (data[offset + 3] & 0xff);
            }
            else if (data[offset + 2] == 0x02)
            {
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + (data[offset + 2] & 0xff) + "," + (data[offset + 3] & 0xff) + "," + (data[offset + 4] & 0xff);
            }
            else if (data[offset + 2] == 0x08)
            {
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + (data[offset + 2] & 0xff) + "," + (data[offset + 3] & 0xff) + "," + (data[offset + 4] & 0xff) + "," + (data[offset + 5] & 0xff) + "," + (data[offset + 6] & 0xff) + "," + (data[offset + 7] & 0xff) + "," + (data[offset + 8] & 0xff) + "," + (data[offset + 9] & 0xff) + "," + (data[offset + 10] & 0xff);
            }
            else
            {
                // Any other value makes the next two bytes one big-endian number, so 0x01, 0x2C
                // gives 300.
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + (data[offset + 2] & 0xff) + "," + ((data[offset + 3] & 0xff) << 8 | (data[offset + 4] & 0xff));
            }
        }
        catch (Exception e)
        {
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; 
        }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 工作中断
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void WorkInterrupted(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // A status of 0x01 is needed before the two durations are read; otherwise
            // EXECUTION_FAILURE is reported.
            if (data[offset + 3] == 0x01)
            {
                // The first value comes from offset+4..5 and the second from offset+6..7. Both are
                // converted by byteArrayToInt and reported in that order.
                byte[] byt_worktime = new byte[] { data[offset + 4], data[offset + 5] };
                String worktime = String.valueOf(utils_2.byteArrayToInt(byt_worktime));

                byte[] byt_waittime = new byte[] { data[offset + 6], data[offset + 7] };
                String waittime = String.valueOf(utils_2.byteArrayToInt(byt_waittime));
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + worktime + "," + waittime;
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e)
        {
            result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; 
        }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 获取天线档位的工作时间
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void WorkTime(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // The status byte is checked first. The length byte at offset+2 then decides how many
            // two-byte values follow.
            if (data[offset + 3] == 0x01)
            {
                // 0x0B is 11 bytes: the status byte plus five two-byte values, four antenna times
                // and a trailing wait at offset+12.
                if (data[offset + 2] == 0x0B)
                {
                    byte[] byt_Ant1 = new byte[] { data[offset + 4], data[offset + 5] };
                    String Ant1 = String.valueOf(utils_2.byteArrayToInt(byt_Ant1));

                    byte[] byt_Ant2 = new byte[] { data[offset + 6], data[offset + 7] };
                    String Ant2 = String.valueOf(utils_2.byteArrayToInt(byt_Ant2));

                    byte[] byt_Ant3 = new byte[] { data[offset + 8], data[offset + 9] };
                    String Ant3 = String.valueOf(utils_2.byteArrayToInt(byt_Ant3));

                    byte[] byt_Ant4 = new byte[] { data[offset + 10], data[offset + 11] };
                    String Ant4 = String.valueOf(utils_2.byteArrayToInt(byt_Ant4));

                    byte[] byt_wait = new byte[] { data[offset + 12], data[offset + 13] };
                    String wait = String.valueOf(utils_2.byteArrayToInt(byt_wait));
                    result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + Ant1 + "," + Ant2 + "," + Ant3 + "," + Ant4 + "," + wait;
                }
                else if (data[offset + 2] == 0x13)
                {
                    // 0x13 is 19 bytes: the status byte plus nine two-byte values, eight antenna
                    // times and the wait at offset+20.
                    byte[] byt_Ant1 = new byte[] { data[offset + 4], data[offset + 5] };
                    String Ant1 = String.valueOf(utils_2.byteArrayToInt(byt_Ant1));

                    byte[] byt_Ant2 = new byte[] { data[offset + 6], data[offset + 7] };
                    String Ant2 = String.valueOf(utils_2.byteArrayToInt(byt_Ant2));

                    byte[] byt_Ant3 = new byte[] { data[offset + 8], data[offset + 9] };
                    String Ant3 = String.valueOf(utils_2.byteArrayToInt(byt_Ant3));

                    byte[] byt_Ant4 = new byte[] { data[offset + 10], data[offset + 11] };
                    String Ant4 = String.valueOf(utils_2.byteArrayToInt(byt_Ant4));

                    byte[] byt_Ant5 = new byte[] { data[offset + 12], data[offset + 13] };
                    String Ant5 = String.valueOf(utils_2.byteArrayToInt(byt_Ant5));

                    byte[] byt_Ant6 = new byte[] { data[offset + 14], data[offset + 15] };
                    String Ant6 = String.valueOf(utils_2.byteArrayToInt(byt_Ant6));

                    byte[] byt_Ant7 = new byte[] { data[offset + 16], data[offset + 17] };
                    String Ant7 = String.valueOf(utils_2.byteArrayToInt(byt_Ant7));

                    byte[] byt_Ant8 = new byte[] { data[offset + 18], data[offset + 19] };
                    String Ant8 = String.valueOf(utils_2.byteArrayToInt(byt_Ant8));

                    byte[] byt_wait = new byte[] { data[offset + 20], data[offset + 21] };
                    String wait = String.valueOf(utils_2.byteArrayToInt(byt_wait));
                    result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + Ant1 + "," + Ant2 + "," + Ant3 + "," + Ant4 + "," + Ant5 + "," + Ant6 + "," + Ant7 + "," + Ant8 + "," + wait;
                }
                else if (data[offset + 2] == 0x23)
                {
                    // 0x23 is 35 bytes: the status byte plus seventeen two-byte values, sixteen
                    // antenna times and the wait at offset+36.
                    byte[] byt_Ant1 = new byte[] { data[offset + 4], data[offset + 5] };
                    String Ant1 = String.valueOf(utils_2.byteArrayToInt(byt_Ant1));

                    byte[] byt_Ant2 = new byte[] { data[offset + 6], data[offset + 7] };
                    String Ant2 = String.valueOf(utils_2.byteArrayToInt(byt_Ant2));

                    byte[] byt_Ant3 = new byte[] { data[offset + 8], data[offset + 9] };
                    String Ant3 = String.valueOf(utils_2.byteArrayToInt(byt_Ant3));

                    byte[] byt_Ant4 = new byte[] { data[offset + 10], data[offset + 11] };
                    String Ant4 = String.valueOf(utils_2.byteArrayToInt(byt_Ant4));

                    byte[] byt_Ant5 = new byte[] { data[offset + 12], data[offset + 13] };
                    String Ant5 = String.valueOf(utils_2.byteArrayToInt(byt_Ant5));

                    byte[] byt_Ant6 = new byte[] { data[offset + 14], data[offset + 15] };
                    String Ant6 = String.valueOf(utils_2.byteArrayToInt(byt_Ant6));

                    byte[] byt_Ant7 = new byte[] { data[offset + 16], data[offset + 17] };
                    String Ant7 = String.valueOf(utils_2.byteArrayToInt(byt_Ant7));

                    byte[] byt_Ant8 = new byte[] { data[offset + 18], data[offset + 19] };
                    String Ant8 = String.valueOf(utils_2.byteArrayToInt(byt_Ant8));

                    byte[] byt_Ant9 = new byte[] { data[offset + 20], data[offset + 21] };
                    String Ant9 = String.valueOf(utils_2.byteArrayToInt(byt_Ant9));

                    byte[] byt_Ant10 = new byte[] { data[offset + 22], data[offset + 23] };
                    String Ant10 = String.valueOf(utils_2.byteArrayToInt(byt_Ant10));

                    byte[] byt_Ant11 = new byte[] { data[offset + 24], data[offset + 25] };
                    String Ant11 = String.valueOf(utils_2.byteArrayToInt(byt_Ant11));

                    byte[] byt_Ant12 = new byte[] { data[offset + 26], data[offset + 27] };
                    String Ant12 = String.valueOf(utils_2.byteArrayToInt(byt_Ant12));

                    byte[] byt_Ant13 = new byte[] { data[offset + 28], data[offset + 29] };
                    String Ant13 = String.valueOf(utils_2.byteArrayToInt(byt_Ant13));

                    byte[] byt_Ant14 = new byte[] { data[offset + 30], data[offset + 31] };
                    String Ant14 = String.valueOf(utils_2.byteArrayToInt(byt_Ant14));

                    byte[] byt_Ant15 = new byte[] { data[offset + 32], data[offset + 33] };
                    String Ant15 = String.valueOf(utils_2.byteArrayToInt(byt_Ant15));

                    byte[] byt_Ant16 = new byte[] { data[offset + 34], data[offset + 35] };
                    String Ant16 = String.valueOf(utils_2.byteArrayToInt(byt_Ant16));


                    byte[] byt_wait = new byte[] { data[offset + 36], data[offset + 37] };
                    String wait = String.valueOf(utils_2.byteArrayToInt(byt_wait));
                    result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + Ant1 + "," + Ant2 + "," + Ant3 + "," + Ant4 + "," + Ant5 + "," + Ant6 + "," + Ant7 + "," + Ant8 + "," + Ant9 + "," + Ant10 + "," + Ant11 + "," + Ant12 + "," + Ant13 + "," + Ant14 + "," + Ant15 + "," + Ant16 + "," + wait;

                }
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        // If the status is 0x01 but the length is not 0x0B, 0x13 or 0x23, no branch assigns result
        // and an empty string is sent.
        recvData.SendMsgToCallBackMethod(result);
    }

    /***********************标签部分***********************/
    /// <summary>
    /// 读取快速ID开关参数
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void FastID(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // After a 0x01 status, the byte at offset+4 equal to 0x01 is reported as "ON". Any
            // other value is reported as "OFF".
            if (data[offset + 3] == 0x01)
            {
                if (data[offset + 4] == 0x01)
                {
                    result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + "ON";
                }
                else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + "OFF";
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 标签闪烁
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void Tagfocus(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            if (data[offset + 3] == 0x01)
            {
                // The reported number is data[4], counted from the buffer start, as an unsigned
                // decimal.
                result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + "1" + "," + ((data[4]) & 0xff);
            }
            else result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.EXECUTION_FAILURE;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[offset+1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /***********************EPC/TID***********************/
    /// <summary>
    /// 获取EPC/TID存储区参数
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GetEPCAndTID(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // Both reads use indexes counted from the buffer start. Byte 3 is reported as an
            // unsigned decimal after the success flag.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + "1" + "," + ((data[3]) & 0xff);
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 设置EPC/TID存储区参数
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void SetEPCAndTID(byte[] data, int offset, int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // Unlike GetEPCAndTID, the "1" field is left out. The caller receives device, hex of
            // byte 1, then byte 3 as an unsigned decimal.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ((data[3]) & 0xff);
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /***********************版本信息***********************/
    /// <summary>
    /// 读取微波版本信息（9200B）
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void Get_ModuleVersion_9200(byte[] data, int offset, int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data, offset,len, clientstate);
        try
        {
            // Bytes 4, 5 and 6, counted from the buffer start, are reported as three unsigned
            // decimals separated by commas.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + "1" + "," + (data[4]  & 0xff) + "," + (data[5]  & 0xff) + "," + (data[6]  & 0xff);
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /***********************新协议***********************/
    /// <summary>
    /// 读取模块 读写超时时间
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GET_READ_WRITE_TIMEOUT_RESPOND(byte[] data, int offset, int len, AsyncSocketState clientstate)
    {
        String result = "";
        // dev starts empty so the catch block can still build a message if reading clientstate.dev
        // throws. The message then has an empty device field.
        String dev = "";
        try
        {
            // The device comes straight from the client state rather than through GetDev.
            dev = clientstate.dev;

            byte[] readOutTime = new byte[] { data[5], data[6] };         //读超时
            byte[] writeOutTime = new byte[] { data[7], data[8] };         //写超时
            // Each timeout is two bytes, 5..6 for read and 7..8 for write, converted by
            // byteArrayToInt.
            String StrReadOutTime = String.valueOf(utils_2.byteArrayToInt(readOutTime));
            String StrWriteOutTime = String.valueOf(utils_2.byteArrayToInt(writeOutTime));

            // Instead of the literal "1", bytes 3 and 4 are forwarded in hex, followed by the two
            // timeout values.
            result = dev + "," + (utils_2.bytes2HexString(data[1])) + "," + (utils_2.bytes2HexString(data[3])) + "," + (utils_2.bytes2HexString(data[4])) + "," + StrReadOutTime + "," + StrWriteOutTime;
        }
        catch (Exception ex) { result = dev + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 设置模块读写超时时间
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void SET_READ_WRITE_TIMEOUT_RESPOND(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String dev = "";
        try
        {
            dev = clientstate.dev;
            // The same header as the read variant: device, hex of bytes 1, 3 and 4, with no
            // timeout values.
            result = dev + "," + (utils_2.bytes2HexString(data[1])) + "," + (utils_2.bytes2HexString(data[3])) + "," + (utils_2.bytes2HexString(data[4]));
        }
        catch (Exception ex) { result = dev + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod( result);
    	
        
    }

    /// <summary>
    /// 获取模块RSSI（9200B）
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void GET_9200_RSSI_RESPOND(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        // Read before the try block, so a null clientstate makes the method throw instead of
        // reporting SHORT_DATA.
        String devID = clientstate.dev;
        try
        {
            String StrRssiState = utils_2.bytes2HexString(data[5]); //0x01表示关闭，0x02表示开启
            // Layout is device, hex of bytes 1, 3 and 4, then the state byte at index 5 in hex.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + (utils_2.bytes2HexString(data[3])) + "," + (utils_2.bytes2HexString(data[4])) + "," + StrRssiState;
        }
        catch (Exception ex) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /// <summary>
    /// 设置(9200B)RSSI
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void SET_9200_RSSI_RESPOND(byte[] data, int offset,int len,  AsyncSocketState clientstate)
    {
        String result = "";
        String devID = clientstate.dev;
        try
        {
            // Reports only device and the hex of bytes 1, 3 and 4, which mirrors the header of the
            // get variant.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + (utils_2.bytes2HexString(data[3])) + "," + (utils_2.bytes2HexString(data[4]));
        }
        catch (Exception ex) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }

    /**
     * Dispatches on data[3], counted from the buffer start. Codes not listed match no case, so
     * nothing is parsed and no callback message is sent.
     */
    public void DownData(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        //0 初始化参数 5 读写配置（115200bps）6 读写配置（256000bps）7 读写配置（9200bps）4 FF写配置
        switch (data[3])
        {
            // These five codes share InitParameter, which only echoes the code back.
            case 0x00:
            case 0x04:
            case 0x05:
            case 0x06:
            case 0x07:
                InitParameter(data, offset,len, clientstate);
                break;
            case 0x40:
                ReadInfo(data,offset, len, clientstate);
                break;
            case 0x41:
                ModuleVersion(data,offset, len, clientstate);
                break;
        }
    }

    /// <summary>
    /// 初始化模块参数
    /// </summary>
    /// <param name="data"></param>
    /// <param name="len"></param>
    /// <param name="clientstate"></param>
    public void InitParameter(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";

        String devID = recvData.GetDev(data,offset,len, clientstate);
        try
        {
            // After the success flag, only the echoed code byte at index 3 is sent, in hex.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + "1" + "," + (utils_2.bytes2HexString(data[3]));
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 获取模块相关信息
    /// </summary>
    /// <param name="data">下位机返回的数据包</param>
    /// <param name="len">参数data的长度</param>
    /// <param name="clientstate">套接字客户端状态变量</param>
    public void ReadInfo(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String result = "";
        String devID = recvData.GetDev(data,offset, len, clientstate);
        try
        {
            // The bytes at indexes 4 to 11 are read. Every field is an unsigned decimal except
            // Auto, which is hex. No scaling is applied here, so values the comments describe as
            // needing division are sent raw.
            String Auto = (utils_2.bytes2HexString(data[4]));          //工作模式（0x0F:自动工作模式 0xF0:应答模式）
            String Ver = ((data[5])&0xff) + "";                    //固件版本   结果除以10
            String txpower = ((data[6])&0xff) + "";                //发送功率    数值除以10
            String rxpower = ((data[7])&0xff) + "";                //接收灵敏度  此数值加上发送功率的数值代表接收灵敏度
            String workstate = ((data[8])&0xff) + "";              //工作状态（0x0F:发送载波 其他:无载波）
            String channel = ((data[9])&0xff) + "";                //当前频道  有效数据为01~40
            String tagtype = ((data[10])&0xff) + "";               //厂商条形码号
            String mode = ((data[11])&0xff) + "";                  //工作方式 （00:普通发送接收 01:发送工作 02:接收工作 03:单向发送工作 04:20ms单向发送工作）
            // Field order is device, hex of byte 1, "1", echoed code, then the eight fields in
            // byte order.
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + "1" + "," + (utils_2.bytes2HexString(data[3])) + "," + Auto + "," + Ver+ "," + txpower + "," + rxpower + "," + workstate + "," + channel + "," + tagtype + "," + mode;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod( result);
    }

    /// <summary>
    /// 获取模块版本（新）
    /// </summary>
    /// <param name="data"></param>
    /// <param name="len"></param>
    /// <param name="clientstate"></param>
    public void ModuleVersion(byte[] data, int offset,int len, AsyncSocketState clientstate)
    {
        String devID = recvData.GetDev(data, offset,len, clientstate);
        String result = "";
        try
        {
            // The len parameter is overwritten with the byte at offset+2 minus one, which gives
            // the number of version bytes starting at absolute index 4. A length byte of 4 with
            // bytes 1, 0, 5 gives "105", because the values are joined without separators. A
            // length of 0 or 1 leaves the version empty.
            len = (data[offset + 2] - 1);
            String ver = "";
            for (int i = 0; i < len; i++)
            {
                ver += (data[4 + i] & 0xff);
            }
            result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + "1" + "," + ver;
        }
        catch (Exception e) { result = devID + "," + (utils_2.bytes2HexString(data[1])) + "," + ErrorNum.SHORT_DATA; }
        recvData.SendMsgToCallBackMethod(result);
    }
}
