/*
 * Decodes reply frames from a reader device into comma-separated text and hands each result to
 * RecvData.SendMsgToCallBackMethod. Every decoding method reads fixed or length-prefixed fields
 * from the frame and formats them. Most methods build a string of the form device, command byte, a
 * status marker, then the fields; GetNetNotice instead only stores a device code on the
 * connection. GetCommunicationInfo, GetAccessDir and both timing-mode methods read that stored
 * client.dev rather than calling GetDev, so they depend on a notice frame having been handled
 * first on the same connection. When a frame is too short, the index error is caught and a shorter
 * string ending in an ErrorNum code or "0" is sent in place of the fields.
 */
package datahandle;

import typehelper.ErrorNum;

import uhf.AsyncSocketState;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

/**
 * 设备直接返回接收数据解析处理类
 */
public class MachineDataParsing {
    public Reader reader;
    /**
     * Supplies the device label through GetDev and receives every finished result string through
     * SendMsgToCallBackMethod.
     */
    public RecvData recvData;
    
    /**
     * Stores the two collaborators. No frame state is kept between calls, so one instance can
     * decode any number of frames.
     */
    public MachineDataParsing(Reader _reader,RecvData _recvData)
    {
    	reader = _reader;
    	recvData = _recvData;
    }
    
    /**
     * 获取读写器工作信息数据解析
     * @param data: 接收到的数据
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client :连接数据
     */
    public void GetWorkMode(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        // Fields are read at fixed offsets from istart, where istart+1 holds the command byte
        // echoed in every reply. Each & 0xff masks Java's signed byte to 0..255, so a raw 0xC8
        // prints as 200 rather than -56.
        String strLog = "";
        String dev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            String byt_delay = String.valueOf(data[istart + 3] & 0xff);
            String byt_weigend = String.valueOf(data[istart + 4] & 0xff);
            String byt_weigend26 = String.valueOf(data[istart + 5] & 0xff);
            String byt_mode = String.valueOf(data[istart + 6] & 0xff);
            String byt_trigger = String.valueOf(data[istart + 7] & 0xff);
            String byt_Multi = String.valueOf(data[istart + 8] & 0xff);
            String byt_read = String.valueOf(data[istart + 9] & 0xff);
            String byt_write = String.valueOf(data[istart + 10] & 0xff);
            String byt_heart = String.valueOf(data[istart + 11] & 0xff);
            String byt_send_mode = String.valueOf(data[istart + 12] & 0xff);
            String byt_heartbeat_time = String.valueOf(data[istart + 13] & 0xff);
            String byt_fliter_type = String.valueOf(data[istart + 14] & 0xff);
            // Two bytes combined by utils_2.byteArrayToInt into one number. The same helper is
            // used for every two-byte field in this class.
            byte[] byt_address = {data[istart + 15], data[istart + 16]};
            String byt_address_Str = String.valueOf(utils_2.byteArrayToInt(byt_address));
            String byt_alm = String.valueOf(data[istart + 17] & 0xff);
            String byt_check = String.valueOf(data[istart + 18] & 0xff);
            String byt_checkdata1 = utils_2.bytes2HexString(data[istart + 19]);
            String byt_checkdata2 = utils_2.bytes2HexString(data[istart + 20]);
            String byt_count = String.valueOf(data[istart + 21] & 0xff);
            String byt_time = String.valueOf(data[istart + 22] & 0xff);
            // Version strings join three bytes with dots, e.g. bytes 1, 2, 3 at istart+24..26 give
            // "S1.2.3". The bytes at istart+23 and istart+30 are not read.
            String byt_S_Hard_Version = "S" + (data[istart + 24] & 0xff) + "." + (data[istart + 25] & 0xff) + "." + (data[istart + 26] & 0xff);
            String byt_S_Firm_Version = "S" + (data[istart + 27] & 0xff) + "." + (data[istart + 28] & 0xff) + "." + (data[istart + 29] & 0xff);
            String byt_M_Hard_Version = "R" + (data[istart + 31] & 0xff) + "." + (data[istart + 32] & 0xff) + "." + (data[istart + 33] & 0xff);
            // Unlike the other version parts, the last part is formatted with bytes2HexString
            // instead of a masked decimal.
            String byt_M_Firm_Version = "R" + (data[istart + 34] & 0xff) + "." + (data[istart + 35] & 0xff) + "." + utils_2.bytes2HexString(data[istart + 36]);

            // The output puts the version strings before count and time, even though count and
            // time are read from earlier positions (istart+21 and istart+22).
            strLog = dev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + byt_delay + "," + byt_weigend + "," + byt_weigend26 + "," + byt_mode + ","
                     + byt_trigger + "," + byt_Multi + "," + byt_read + "," + byt_write + "," + byt_heart + "," + byt_send_mode + ","
                     + byt_heartbeat_time + "," + byt_fliter_type + "," + byt_address_Str + "," + byt_alm + "," + byt_check + "," + byt_checkdata1 + "," + byt_checkdata2 + ","
                     + byt_S_Hard_Version + "," + byt_S_Firm_Version + "," + byt_M_Hard_Version + "," + byt_M_Firm_Version + "," + byt_count + "," + byt_time;
        }
        catch (Exception ex)
        {
            // A frame that ends before istart+36 throws inside the try block and lands here. This
            // fallback still reads istart+1, so a frame shorter than that index throws out of the
            // method and nothing is sent.
            strLog = dev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 通讯参数数据解析
     * @param data: 接收到的数据
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client: 连接数据
     */
    public void GetCommunicationInfo(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        // strDev stays empty until the fields parse, so the short-data fallback starts with an
        // empty device field.
        String strLog = "";
        String strDev = "";
        try
        {
            /*参数顺序 设备编号,MAC,IP,MASK,GETWAY,DNS,SERVERIP,LOCALPORT,REMOTEPORT,MORE PORT,TCP MODE */
            String strMac = utils_2.bytes2HexString(data[istart + 3]) + "-" + utils_2.bytes2HexString(data[istart + 4]) + "-" + utils_2.bytes2HexString(data[istart + 5]) + "-"
                    + utils_2.bytes2HexString(data[istart + 6]) + "-" + utils_2.bytes2HexString(data[istart + 7]) + "-" + utils_2.bytes2HexString(data[istart + 8]);
            String strIP = (data[istart + 9] & 0xff) + "." + (data[istart + 10] & 0xff) + "." + (data[istart + 11] & 0xff) + "." + (data[istart + 12] & 0xff);
            String strMask = (data[istart + 13] & 0xff) + "." + (data[istart + 14] & 0xff) + "." + (data[istart + 15] & 0xff) + "." + (data[istart + 16] & 0xff);
            String strGetWay = (data[istart + 17] & 0xff) + "." + (data[istart + 18] & 0xff) + "." + (data[istart + 19] & 0xff) + "." + (data[istart + 20] & 0xff);
            String strDNS = (data[istart + 21] & 0xff) + "." + (data[istart + 22] & 0xff) + "." + (data[istart + 23] & 0xff) + "." + (data[istart + 24] & 0xff);
            String strServerIP = (data[istart + 25] & 0xff) + "." + (data[istart + 26] & 0xff) + "." + (data[istart + 27] & 0xff) + "." + (data[istart + 28] & 0xff);
            byte[] byt_localport = {data[istart + 29], data[istart + 30]};
            String strLocalPort = String.valueOf(utils_2.byteArrayToInt(byt_localport));
            byte[] byt_serverport = {data[istart + 31], data[istart + 32]};
            String strServerPort = String.valueOf(utils_2.byteArrayToInt(byt_serverport));
            // A single unsigned byte, unlike the two-byte ports just before it.
            String strMorePort = String.valueOf(data[istart + 33] & 0xff);
            String strTCPType = utils_2.bytes2HexString(data[istart + 34]);

            // The device label comes from client.dev, as set by GetNetNotice, not from
            // recvData.GetDev.
            strDev = client.dev;
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + strMac + "," + strIP + "," + strMask + "," + strGetWay + "," + strDNS + "," + strServerIP + ","
                     + strLocalPort + "," + strServerPort + "," + strMorePort + "," + strTCPType;
        }
        catch (Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 以太网MAC数据解析
     * @param data: 接收到的数据
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client: 连接数据
     */
    public void GetMACDev(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            // Six bytes joined by "-", followed by four bytes at istart+9..12 concatenated with no
            // separator.
            String strMac = utils_2.bytes2HexString(data[istart + 3]) + "-" + utils_2.bytes2HexString(data[istart + 4]) + "-" + utils_2.bytes2HexString(data[istart + 5]) + "-"
                    + utils_2.bytes2HexString(data[istart + 6]) + "-" + utils_2.bytes2HexString(data[istart + 7]) + "-" + utils_2.bytes2HexString(data[istart + 8]);
            String strDev1 = utils_2.bytes2HexString(data[istart + 9]) + utils_2.bytes2HexString(data[istart + 10]) + utils_2.bytes2HexString(data[istart + 11]) + utils_2.bytes2HexString(data[istart + 12]);
            byte[] byt_devices = {data[istart + 13], data[istart + 14]};
            String strDevices = String.valueOf(utils_2.byteArrayToInt(byt_devices));
            String strDataMode = String.valueOf(data[istart + 15] & 0xff);
            // The last field read is istart+16, so the frame must reach that index to avoid the
            // short-data result.
            String strBaudRate = String.valueOf(data[istart + 16] & 0xff);

            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + strMac + "," + strDev1 + "," + strDevices + "," + strDataMode + "," + strBaudRate;
        }
        catch (Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 以太网设备上下线数据解析
     * @param data: 接收到的数据
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client: 连接数据
     */
    public void GetNetNotice(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        // 跳过变长字段及其后的固定字节，定位到设备编号
        if (data == null || istart < 0 || istart + 2 >= data.length)
        {
            return;
        }
        // data[istart+2] is a length byte. The index skips past it and the variable-length field,
        // then past three more bytes. Example: istart=0 and a length byte of 4 give 0+2+4+1=7,
        // then 7+2+1=10, so the device code is read from 12..15 and data.length must be at least
        // 16. A length byte of 0x80 or above is negative in Java and moves the index backwards.
        // The check below still keeps every read inside the array.
        int iver = istart + 2 + data[istart + 2] + 1;
        iver = iver + 2 + 1;
        if (iver + 2 < 0 || iver + 5 >= data.length)
        {
            return;
        }
        byte[] m = new byte[4];
        m[0] = data[iver + 2];
        m[1] = data[iver + 3];
        m[2] = data[iver + 4];
        m[3] = data[iver + 5];
        // The four raw bytes are concatenated with no separator and stored on the connection.
        // Later replies on this connection use it as their device field.
        String strDev = utils_2.bytes2HexString(m[0]) + utils_2.bytes2HexString(m[1]) + utils_2.bytes2HexString(m[2]) + utils_2.bytes2HexString(m[3]);
        client.dev = strDev;
    }
    
    /**
     * 解析获取SIM卡数据
     * @param data: 接收到的数据
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client: 连接数据
     */
    public void GetSIM(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            /*参数顺序 设备编号,APN,USR,PWD,服务IP地址,服务端口*/
            byte[] byt_APN = new byte[16];
            // Three 16-byte text blocks start at istart+3, istart+19 and istart+35.
            // System.arraycopy throws IndexOutOfBoundsException if the frame is too short, and the
            // catch turns that into SHORT_DATA.
            System.arraycopy(data, istart + 3, byt_APN, 0, 16);
            String strAPN = utils_2.bytetoString(byt_APN);

            byte[] byt_USR = new byte[16];
            System.arraycopy(data, istart + 3 + 16, byt_USR, 0, 16);
            String strUSR = utils_2.bytetoString(byt_USR);

            byte[] byt_pwd = new byte[16];
            System.arraycopy(data, istart + 3 + 16 + 16, byt_pwd, 0, 16);
            String strPassword = utils_2.bytetoString(byt_pwd);

            // The server address occupies istart+51..54, right after the 48 bytes of text. The
            // port follows at istart+55..56, so a complete frame reaches istart+56.
            String strServerIP = (data[istart + 3 + 16 + 16 + 16] & 0xff) + "." + (data[istart + 4 + 16 + 16 + 16] & 0xff) + "." + (data[istart + 5 + 16 + 16 + 16] & 0xff) + "." + (data[istart + 6 + 16 + 16 + 16] & 0xff);

            byte[] byt_port = {data[istart + 7 + 16 + 16 + 16], data[istart + 8 + 16 + 16 + 16]};
            String strServerPort = String.valueOf(utils_2.byteArrayToInt(byt_port));

            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + strAPN + "," + strUSR + "," + strPassword + "," + strServerIP + "," + strServerPort;
        }
        catch (Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 解析获取WIFI数据
     * @param data: 接收到的数据 
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client: 连接数据
     */
    public void GetWifi(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            /*参数顺序 设备编号,SSID,PWD,本机IP地址,子网掩码,网关,服务IP地址,服务端口 模式 加密方式*/
            byte[] byt_ssid = new byte[16];
            // Layout is a 16-byte SSID at istart+3, then a 64-byte password at istart+19. Four
            // addresses of four bytes each follow from istart+83, the port at istart+99..100, and
            // the mode and algorithm bytes at istart+101 and istart+102.
            System.arraycopy(data, istart + 3, byt_ssid, 0, 16);
            String strSSID = utils_2.bytetoString(byt_ssid);

            byte[] byt_pwd = new byte[64];
            System.arraycopy(data, istart + 3 + 16, byt_pwd, 0, 64);
            String strPwd = utils_2.bytetoString(byt_pwd);

            String strReaderIP = (data[istart + 3 + 16 + 64] & 0xff) + "." + (data[istart + 4 + 16 + 64] & 0xff) + "." + (data[istart + 5 + 16 + 64] & 0xff) + "." + (data[istart + 6 + 16 + 64] & 0xff);
            String strMask = (data[istart + 7 + 16 + 64] & 0xff) + "." + (data[istart + 8 + 16 + 64] & 0xff) + "." + (data[istart + 9 + 16 + 64] & 0xff) + "." + (data[istart + 10 + 16 + 64] & 0xff);
            String strGetWay = (data[istart + 11 + 16 + 64] & 0xff) + "." + (data[istart + 12 + 16 + 64] & 0xff) + "." + (data[istart + 13 + 16 + 64] & 0xff) + "." + (data[istart + 14 + 16 + 64] & 0xff);
            String strServerIP = (data[istart + 15 + 16 + 64] & 0xff) + "." + (data[istart + 16 + 16 + 64] & 0xff) + "." + (data[istart + 17 + 16 + 64] & 0xff) + "." + (data[istart + 18 + 16 + 64] & 0xff);
            byte[] byt_port = {data[istart + 19 + 16 + 64], data[istart + 20 + 16 + 64]};
            String strServerPort = String.valueOf(utils_2.byteArrayToInt(byt_port));

            String strModel = String.valueOf(data[istart + 21 + 16 + 64] & 0xff);
            String strAlgorithm = String.valueOf(data[istart + 22 + 16 + 64] & 0xff);

            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + strSSID + "," + strPwd + "," + strReaderIP + "," + strMask + "," + strGetWay + "," + strServerIP + ","
                     + strServerPort + "," + strModel + "," + strAlgorithm;
        }
        catch (Exception ex)
        {
            // This fallback takes its device field straight from client.dev, where the other
            // methods use the GetDev result.
            strLog = client.dev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 解析获取MQTT数据
     * @param data: 接收到的数据
     * @param istart: 接收数据的头指针
     * @param iplen: 指令的长度
     * @param client: 连接数据
     */
    public void GetMQTT(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strDev = recvData.GetDev(data, istart, iplen, client);
        String strLog = "";
        try {
            /*User Name,MQTT Password,超时时间*/
            byte[] byt_user = new byte[32];
            // Two 32-byte text blocks sit at istart+3 and istart+35. The two-byte timeout follows
            // at istart+67..68.
            System.arraycopy(data, istart + 3, byt_user, 0, 32);
            String strUser = utils_2.bytetoString(byt_user);
            
            byte[] byt_pwd = new byte[32];
            System.arraycopy(data, istart + 3 + 32, byt_pwd, 0, 32);
            String strPWD = utils_2.bytetoString(byt_pwd);

            byte[] byt_time = {data[istart + 3 + 64], data[istart + 4 + 64]};
            String strtime = String.valueOf(utils_2.byteArrayToInt(byt_time));

            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + strUser + "," + strPWD + "," + strtime;
        }
        catch (Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }

        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 解析获取MQTT Subscribe/Publish数据
     * @param data:接收到的数据
     * @param istart:接收数据的头指针
     * @param iplen:指令的长度
     * @param client:连接数据
     */
    public void GetMQTTTheme(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strDev = recvData.GetDev(data, istart, iplen, client);
        String strLog = "";
        try
        {
            /*订阅主题*/
            byte[] byt_mqtt = new byte[16];
            // A single 16-byte text field at istart+3. Frames shorter than istart+19 fall into the
            // SHORT_DATA branch.
            System.arraycopy(data, istart + 3, byt_mqtt, 0, 16);
            String strmqtt = utils_2.bytetoString(byt_mqtt);

            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + strmqtt;
        }
        catch (Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }

        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * GPIO口请求应答数据解析
     * @param data:接收到的数据
     * @param istart:接收数据的头指针
     * @param iplen:指令的长度
     * @param client:连接数据
     */
    public void GetGpio(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            /*参数顺序 设备编号,清零标志位,GPIO输入>输出状态,GPIO输出默认设置*/
            if (data[istart + 3] == 1)
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + (data[istart + 4] & 0xff) + "," + (data[istart + 5] & 0xff);
            }
            else
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.EXECUTION_FAILURE;
            }
        }
        catch (Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }

        recvData.SendMsgToCallBackMethod(strLog);
    }
    
    /**
     * 比较EPC码应答数据
     * @param data : 接收到的数据
     * @param istart : 接收数据的头指针
     * @param iplen : 指令的长度
     * @param client : 连接数据
     */
    public void GetContrastEpc(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            /*数据长度，比较EPC码*/
            byte datalen = data[istart + 3];
            byte[] epc = new byte[datalen*2];
            System.arraycopy(data,istart + 4,epc,0,datalen*2);
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + "1" + "," + utils_2.bytes2HexString(epc);
        }
        catch(Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[istart + 1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }

    /**
    * 获取入口GPIO输入状态
    * @param data : 接收到的数据
    * @param istart : 接收数据的头指针
    * @param iplen : 指令的长度
    * @param client : 连接数据
    */
    public void Get_GPIO_IN_STATE(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            // Keeps the low four bits of data[5] as a binary string. The value is zero-padded to
            // eight digits first, so 0x0B gives "00001011" and then "1011", and 0xA5 gives
            // "10100101" and then "0101". This method reads fixed array positions 1, 2, 4 and 5.
            String bin_state = String.format("%8s", Integer.toBinaryString(data[5] & 0xFF)).replace(' ', '0').substring(4,8);
            String num = String.valueOf(data[4] & 0xFF);

            // Field order is the command byte, "1", the byte at position 2, the four-bit state,
            // then the count from position 4.
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + utils_2.bytes2HexString(data[2]) + "," + bin_state + "," + num;
        }
        catch(Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }

    /**
    * 批量写标签数据应答解析
    * @param data : 接收到的数据
    * @param istart : 接收数据的头指针
    * @param iplen : 指令的长度
    * @param client : 连接数据
    */
    public void Set_BatchTag_Respond(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        try
        {
            // The status byte sits at array position 8, and any value other than 1 is reported as
            // "0". Position 3 is appended in both cases, so the frame must reach index 8 for
            // either branch.
            if(data[8] == 1)
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + (data[3] & 0xFF);
            }
            else
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + "0" + "," + (data[3] & 0xFF);
            }
        }
        catch(Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }

    /**
    * 写网络名应答解析
    * @param data : 接收到的数据
    * @param istart : 接收数据的头指针
    * @param iplen : 指令的长度
    * @param client : 连接数据
    */
    public void Write_NetName_Respond(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);

        try
        {
            if(data[4] == 1)
            {
                // Here the status marker comes after the byte at position 3, unlike the methods
                // above where "1" directly follows the command byte.
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "1";
            }
            else
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "0";
            }
        }
        catch(Exception ex)
        {
            // A short frame reports plain "0" rather than an ErrorNum code, so callers see the
            // same result as a refusal by the device. If position 3 is itself missing, this line
            // throws out of the method.
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "0";
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }

    /**
     * 读网络名应答解析
     * @param data : 接收到的数据
     * @param istart : 接收数据的头指针
     * @param iplen : 指令的长度
     * @param client : 连接数据
     */
    public void Read_NetName_Respond(byte[] data, int istart, int iplen, AsyncSocketState client)
    {
        String strLog = "";
        String strDev = recvData.GetDev(data, istart, iplen, client);
        String NetName  = "";
        try
        {
            // Position 4 holds the name length and the name starts at position 5. A negative
            // length byte or a frame shorter than 5+length throws, and the catch then sends "0"
            // with NetName still empty.
            byte[] byt_Net = new byte[data[4]];
            System.arraycopy(data,5,byt_Net,0,data[4]);
            NetName = utils_2.bytetoString(byt_Net);

            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "1" + "," + NetName;
        }
        catch(Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "0" + "," + NetName;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }

    /// <summary>
    /// 获取出入工作状态而解析数据
    /// </summary>
    /// <param name="data">接收到的数据</param>
    /// <param name="istart">接收数据的头指针</param>
    /// <param name="iplen">指令的长度</param>
    /// <param name="client">连接数据</param>
    public void GetAccessDir(byte[] data,int istart,int iplen,AsyncSocketState client)
    {
        String strLog = "";
        String strDev = "";
        String str = "";
        try
        {
            /*参数顺序:设备编号，出入方向，出入标志，总数量*/
            strDev = client.dev;
            String dev = String.valueOf(data[3] & 0xff);
            String ab = String.valueOf(data[4] & 0xff);
            byte[] byt_Sum = {data[5],data[6]};
            // The total count is two bytes at positions 5..6. Position 3 is reported as the
            // direction and position 4 as the flag.
            String Sum = String.valueOf(utils_2.byteArrayToInt(byt_Sum));

            strLog =  strDev + "," + utils_2.bytes2HexString(data[1]) + "," + "1" + "," + dev + "," + ab + "," + Sum;
        }
        catch(Exception ex)
        {
            // In the fallback, str is never assigned, so the string ends with "0," followed by an
            // empty field.
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "0" + "," + str;
        }
        recvData.SendMsgToCallBackMethod(strLog);
    }

    /// <summary>
    /// 解析定时工作模式设置应答返回数据
    /// </summary>
    /// <param name="data">接收到的数据</param>
    /// <param name="istart">接收数据的头指针</param>
    /// <param name="iplen">指令的长度</param>
    /// <param name="client">连接数据</param>
    public void SET_TIMINGMODE_RESPOND(byte[] data,int istart,int iplen,AsyncSocketState client)
    {
        String strLog = "";
        String strDev = "";

        try
        {
            strDev = client.dev;
            // Success is judged by position 5 equal to 1, and only the command byte and position 3
            // are reported with "1" or "0". The two time blocks at positions 6..9 and 10..13 are
            // copied but do not appear in the output.
            if(data[5] == 1)
            {
                byte[] byt_WorkTime = new byte[4];
                byte[] byt_StopTime = new byte[4];

                System.arraycopy(data,6,byt_WorkTime,0,4);
                System.arraycopy(data,10,byt_StopTime,0,4);

                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "1";
            }
            else
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "0";
            }
        }
        catch(Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA ;
        }

        recvData.SendMsgToCallBackMethod(strLog);
    }

    /// <summary>
    /// 解析定时工作模式应答数据
    /// </summary>
    /// <param name="data">接收到的数据</param>
    /// <param name="istart">接收数据的头指针</param>
    /// <param name="iplen">指令的长度</param>
    /// <param name="client">连接数据</param>
    public void GET_TIMINGMODE_RESPOND(byte[] data,int istart,int iplen,AsyncSocketState client)
    {
        String strLog = "";
        String strDev = "";
        String GpioOutPutState = "";

        try
        {
            strDev = client.dev;
            // The success branch needs the frame to reach position 16. Any shorter frame throws
            // and is reported as SHORT_DATA.
            if(data[5] == 1)
            {
                byte[] byt_WorkTime = new byte[4];
                byte[] byt_StopTime = new byte[4];

                System.arraycopy(data,6,byt_WorkTime,0,4);
                System.arraycopy(data,10,byt_StopTime,0,4);
                GpioOutPutState = utils_2.bytes2HexString(data[14]);
                byte[] byt_GpioOutPutTime = new byte[2];
                System.arraycopy(data,15,byt_GpioOutPutTime,0,2);
                // Work and stop times go through bytesToInt_TimingTime (least significant byte
                // first). The GPIO output state byte at position 14 is formatted by
                // bytes2HexString, and the two-byte output time at 15..16 uses
                // utils_2.byteArrayToInt.
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "1" + "," + bytesToInt_TimingTime(byt_WorkTime) + "," + bytesToInt_TimingTime(byt_StopTime)
                        +","+GpioOutPutState+","+utils_2.byteArrayToInt( byt_GpioOutPutTime);

            }
            else
            {
                strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + utils_2.bytes2HexString(data[3]) + "," + "0";
            }
        }
        catch(Exception ex)
        {
            strLog = strDev + "," + utils_2.bytes2HexString(data[1]) + "," + ErrorNum.SHORT_DATA ;
        }

        recvData.SendMsgToCallBackMethod(strLog);
    }

    /**
    * byte数组转化为int类型
    * @param src : byte数组
    * @return int 类型的数值
    */
    public int bytesToInt_TimingTime(byte[] src) {
        // Assembles a 32-bit value least significant byte first. Example: {0x10, 0x27, 0x00, 0x00}
        // gives 0x2710 = 10000. A top byte of 0x80 or above sets the sign bit, so {0, 0, 0, 0x80}
        // gives -2147483648. src must hold at least four bytes, or ArrayIndexOutOfBoundsException
        // is thrown, and any bytes past the fourth are ignored.
        int value = 0;
        value = ((src[0] & 0xFF)
                | ((src[1] & 0xFF)<<8)
                | ((src[2] & 0xFF)<<16)
                | ((src[3] & 0xFF)<<24));
        return value;
    }
}
