/*
 * Splits raw bytes received from an RFID device into checked frames and sends each frame to a
 * parser chosen by its command byte. CommandParsing picks a filter from the connection's dev_mode.
 * DataFilteringModule handles frames of BB, command, length L, L data bytes, checksum, 0D 0A (L+6
 * bytes); DataFiltering handles the same frame plus seven trailing bytes, which GetDev reads a
 * device id from. The unfinished tail of a chunk is kept in the connection's unProcessedBuffer and
 * put in front of the next chunk. DataAnalysis records the last command for the heartbeat, then
 * hands the frame to one of four parsing helpers or builds the callback string itself; for network
 * links a daemon timer sends a heartbeat every three seconds while the static heart_state is true.
 */
package uhf;

import datahandle.AccessTagsDataParsing;
import datahandle.MachineDataParsing;
import datahandle.ModuleDataParsing;
import datahandle.TagsDataParsing;

import java.util.Timer;
import java.util.TimerTask;

import typehelper.DevTypes;
import typehelper.ErrorNum;

import utils.utils_2;

/**
 * 这个类用来分析RFID设备返回的数据
 * **/
public class RecvData
{
	/**
	 * Connection owner handed to every parser, and used by the heartbeat task to send its frame.
	 */
	public Reader reader;
	/**
	 * Receives the result strings built here, such as SetParameters' device id, command hex and
	 * status joined by commas.
	 */
	public MultiLableCallBack mc;
	
	TagsDataParsing tagsDataParsing;//标签盘存数据解析
	ModuleDataParsing moduleDataParsing;//RFID模块的数据解析
	MachineDataParsing machineDataParsing;//RFID整机的数据解析
	AccessTagsDataParsing accessTagsDataParsing;//标签读写锁定灭活的数据解析
	
	public RecvData(MultiLableCallBack mc,Reader reader)
	{	
		this.reader=reader;		
		this.mc=mc;
		
		// Each parser gets the shared reader and this instance; the four are built once here and
		// reused for every frame.
		tagsDataParsing=new TagsDataParsing(reader,this);
		moduleDataParsing=new ModuleDataParsing(reader,this);
		machineDataParsing=new MachineDataParsing(reader,this);
		accessTagsDataParsing=new AccessTagsDataParsing(reader,this);
	}
	/**
	 * 数据处理
	*/
	public int CommandParsing(byte[] data, AsyncSocketState clientstate) 
    {
		// ret is never changed, so callers always get -1 whatever was parsed.
		int ret = -1;
        
        synchronized (data)
        {   
        	//网络连接 先启动心跳
        	if (clientstate.types.equals("NET") || clientstate.types.equals("NET_ClientToServer"))
        	{
        		// Send_Heart sets IsSendHeart to true before scheduling, so only the first network
        		// chunk on this instance starts the heartbeat timer.
        		if(IsSendHeart == false)
        			Send_Heart();
        		
        		// Chunks are parsed only when dev_mode is Module or Machine; with any other mode
        		// the chunk is dropped and nothing is kept in unProcessedBuffer.
        		if (clientstate.dev_mode==DevTypes.Module)
        			DataFilteringModule(data,clientstate);
        		else if (clientstate.dev_mode==DevTypes.Machine)
        			DataFiltering(data,clientstate);
        	}
        	else
        	{
        		// Serial and other non-network links use the same two filters but never start the
        		// heartbeat.
        		if (clientstate.dev_mode==DevTypes.Module)
        			DataFilteringModule(data,clientstate);
        		else if (clientstate.dev_mode==DevTypes.Machine)
        			DataFiltering(data,clientstate);
        	}
        }
        return ret;
    }
	/**
	 * 串口接收到的的数据
	*/
	public String RecvData_2 = "";
	public Boolean IsCloseSerial = false;
	/**
	 * Connection the heartbeat is sent on; GetHeartConfig sets it and the timer task reads it.
	 */
	AsyncSocketState heart_clientstate;
	/**
	 * The callback receives ",FF," followed by the message, so the first comma-separated field is
	 * empty.
	 */
	public void SerialMethodCallBack(String msg)
	{
		mc.method(",FF,"+ msg);
	}
	/**
	 * 客户端获取注册号
	*/
	public void ClientGetDev(byte[] data,AsyncSocketState clientstate)
	{
		// The id comes from the seven bytes after a frame's 0D 0A; GetDev returns "" when they are
		// missing or don't start with 7E 7E.
		clientstate.dev = GetDev(data, 0, data.length, clientstate);
	}
	/**
	 * 数据过滤 协议板用
	*/
	public void DataFilteringModule(byte[] HexData,AsyncSocketState clientstate) 
    {
		int sourceDataLength = 0;
		byte[] Data;
		// Leftover bytes from the previous chunk go first, so a frame split across two reads is
		// rebuilt; the buffer is cleared here and set again only if this pass also ends mid-frame.
		if (clientstate.unProcessedBuffer != null)
		{
			synchronized (clientstate.unProcessedBuffer)
			{
				//获取当前接收到的数据长度
				clientstate.recvLength = HexData.length;
				Data = new byte[clientstate.unProcessedBuffer.length + clientstate.recvLength];
				//未处理的数据
				System.arraycopy(clientstate.unProcessedBuffer, 0, Data, 0, clientstate.unProcessedBuffer.length);
				//当前已经接收到的数据
				System.arraycopy(HexData, 0, Data, clientstate.unProcessedBuffer.length, clientstate.recvLength);
				//源字节数组长度
				sourceDataLength = clientstate.unProcessedBuffer.length + clientstate.recvLength;
				clientstate.unProcessedBuffer = null;
			}
		}else
		{
			Data = HexData;
			sourceDataLength = clientstate.recvLength;
		}
		
		// Data.length overrides the value from either branch, so the scan is always bounded by the
		// real array size and not by recvLength.
		sourceDataLength = Data.length;
		
		//开始过滤数据
		for (int index = 0; index < sourceDataLength; index++)
		{
			// Bytes before a 0xBB are skipped. Frame: 0xBB, command, length L, L data bytes,
			// checksum, 0x0D, 0x0A.
			if (Data[index] == (byte)0xBB)//头0xBB
			{
				///当前已接收到的数据不够判断命令数据长度
				if (index + 2 >= sourceDataLength)
				{
					// With fewer than three bytes from the header, the length byte has not
					// arrived; the tail from index is saved and parsing stops until more data
					// comes.
					clientstate.unProcessedBuffer = new byte[sourceDataLength - index];
					System.arraycopy(Data, index, clientstate.unProcessedBuffer, 0, sourceDataLength - index);
					return;
				}
				//数据长度不够
				if (index +1+ 2 + (Data[index + 2] & 0xFF) + 1 + 2 > sourceDataLength)//底层命令头+命令长度1字节+命令数据+CRC1个字节+尾0D 0A
				{
					// The frame's last byte is at index+L+5, so it is complete only if index+L+6 ≤
					// length. Example: BB 12 03 plus two bytes gives 0+3+6 = 9 > 5, so all five
					// bytes are kept for the next call.
					clientstate.unProcessedBuffer = new byte[sourceDataLength - index];
					System.arraycopy(Data, index, clientstate.unProcessedBuffer, 0, sourceDataLength - index);
					return;
				} else if (Data[index + 2 + (Data[index + 2] & 0xFF) + 1 + 1] == 0x0D && Data[index + 2 + (Data[index + 2] & 0xFF) + 1 + 2] == 0x0A)
				{
					//校验通过
					if (CheckCRC(Data[index + 2 + (Data[index + 2] & 0xFF) + 1], Data, index + 1, (Data[index + 2] & 0xFF) + 1 + 1))
					{
					    // The checksum at index+L+3 covered L+2 bytes starting at index+1:
					    // command, length and data. The copy starts at the header, so offset 0 in
					    // DataAnalysis is the 0xBB.
					    int Datalen = 3 + (Data[index + 2] & 0xFF) + 1 + 2; 
					    byte[] NewData = new byte[Datalen];
					    System.arraycopy(Data, index, NewData, 0, Datalen);
					    DataAnalysis(NewData,0,Datalen, clientstate);			
					    // Moves to the frame's last byte (index+L+5); the loop increment then
					    // lands just after 0A. A frame with a bad checksum is skipped the same way
					    // and not rescanned.
					    index = index + 2 + (Data[index + 2] & 0xFF) + 1 + 2;
					}else {
						//校验失败 继续判断
						index = index + 2 + (Data[index + 2] & 0xFF) + 1 + 2;
					}				
				} else
				{	
					//帧尾不对: 循环从下一个字节再找帧头
				}
			}
		}  
    }
	/**
	 * 数据过滤 整机用
	*/
	public void DataFiltering(byte[] HexData,AsyncSocketState clientstate) 
    {
		// Any exception during filtering, or thrown by a parser through DataAnalysis, is
		// swallowed, and the rest of the chunk is not parsed.
		try {
			int sourceDataLength = 0;
			byte[] Data = null;
			if (clientstate.unProcessedBuffer != null)
			{
				synchronized (clientstate.unProcessedBuffer)
				{
					//获取当前接收到的数据长度
					clientstate.recvLength = HexData.length;		
					Data = new byte[clientstate.unProcessedBuffer.length + clientstate.recvLength];			
					//未处理的数据
					System.arraycopy(clientstate.unProcessedBuffer,0,Data,0,clientstate.unProcessedBuffer.length);
					//当前已经接收到的数据
					System.arraycopy(HexData,0,Data,clientstate.unProcessedBuffer.length, clientstate.recvLength);
					//源字节数组长度
					sourceDataLength = clientstate.unProcessedBuffer.length + clientstate.recvLength;
					clientstate.unProcessedBuffer = null;
				}
			}else
			{
				Data = HexData;
				sourceDataLength = clientstate.recvLength;
			}
			
			sourceDataLength = Data.length;
			
			//开始过滤数据
			for (int index = 0; index < sourceDataLength; index++)
			{
				// Machine frames are module frames followed by seven more bytes after 0D 0A.
				// GetDev expects those bytes to start with 7E 7E and four id bytes, so a frame
				// spans L+13 bytes.
				if (Data[index] == (byte)0xBB)//头0xBB
				{
					///当前已接收到的数据不够判断命令数据长度
					if (index + 2 >= sourceDataLength)
					{
						clientstate.unProcessedBuffer = new byte[sourceDataLength - index];
						System.arraycopy(Data,index,clientstate.unProcessedBuffer,0, sourceDataLength - index);
						return;
					}
					//数据长度不够
					if (index + 1 + 2 + (Data[index + 2] & 0xFF) + 1 + 2 + 7 > sourceDataLength)//头+命令长度1字节+命令数据+CRC1个字节+尾0D 0A
					{
						// All L+13 bytes, trailer included, must be present before parsing. For
						// example, L = 4 needs index+17 ≤ length; otherwise the rest is kept for
						// the next call.
						clientstate.unProcessedBuffer = new byte[sourceDataLength - index];
						System.arraycopy(Data,index,clientstate.unProcessedBuffer,0, sourceDataLength - index);
						return;
					}
					//结尾判断 是否是 0D 0A 
					else if (Data[index + 2 + (Data[index + 2] & 0xFF) + 1 + 1] == 0x0D && Data[index + 2 + (Data[index + 2] & 0xFF) + 1 + 2] == 0x0A)
					{
						//校验通过
						if (CheckCRC(Data[index + 2 + (Data[index + 2] & 0xFF) + 1],Data, index + 1, (Data[index + 2] & 0xFF) + 1 + 1))
						{					
							// The copy runs from the header through the seven trailing bytes, so
							// GetDev can find the id after 0D 0A inside it.
							int Datalen=3+(Data[index + 2] & 0xFF)+1+2+7;
							byte[] NewData = new byte[Datalen];
							System.arraycopy(Data,index,NewData,0,Datalen);
							
							DataAnalysis(NewData, 0,Datalen, clientstate);
							
							// The id is stored from the first valid frame only; once
							// clientstate.dev is non-empty, later frames leave it alone.
							// DataAnalysis runs before this, so for that first frame any parser
							// calling GetDev reads the id from the frame itself.
							if (clientstate.dev == null || clientstate.dev.equals(""))
								ClientGetDev(NewData,clientstate);
							// index+L+12 is the frame's last trailing byte; the loop increment
							// moves past it to the next candidate header.
							index = index + 2 + (Data[index + 2] & 0xFF) + 1 + 2 + 7;
						}
						else
						{
							index = index + 2 + (Data[index + 2] & 0xFF) + 1 + 2 + 7;
						}
					}									
					else
					{
						//帧尾不对: 循环从下一个字节再找帧头
					}
				}
			}
		}catch(Exception ex)
		{
		}  
    }

	/**
	 * 数据解析
	*/
	public boolean DataAnalysis(byte[] hexbyte,int offset,int len,AsyncSocketState clientstate)
	{
		// Runs before dispatch so the heartbeat echoes this frame's command. Every frame passing
		// the filters has at least six bytes, so each one updates it.
		GetHeartConfig(clientstate, hexbyte);
		
		// Each frame is stored on the connection as hex text along with its receive time, whatever
		// its command.
		clientstate.LastRecvCmdData = utils_2.bytes2HexString(hexbyte);
		clientstate.LastRecvCmdDataTime=utils_2.NowTime();
		
		// Byte 1 is the response's command code; a code with no case is ignored and the method
		// still returns true.
		switch(hexbyte[offset+1])
		{
			case Types.GET_HARD_VERSION_RESPOND:
				moduleDataParsing.GetHardVersion(hexbyte,offset,len,clientstate);//获取模块硬件版本号
				break;
			case Types.GET_FIRM_VERSION_RESPOND:
				moduleDataParsing.GetFirmVersion(hexbyte,offset,len,clientstate);//获取模块固件版本号
				break;
			// All these setting acknowledgements share one layout and are reported alike by
			// SetParameters.
			case Types.SET_POWER_RESPOND:
			case Types.SET_GPIO_RESPOND:
			case Types.SET_FREQUENCY_POINT_RESPOND:
			case Types.SET_RF_LINK_RESPOND:
			case Types.SET_CARRIER_RESPOND:
			case Types.SET_GEN2_RESPOND:
			case Types.SET_WORK_ANT_RESPOND:
			case Types.SET_FREQUENCY_AREA_RESPOND:
			case Types.STOP_MULTI_EPC_RESPOND:
			case Types.SET_SINGLE_CHANNEL_ANT_RESPOND:
			case Types.SET_WORK_TIME_RESPOND:
			case Types.SET_FASTID_RESPOND:
			case Types.SET_TAGFOCUS_RESPOND:
			case Types.SET_COMMUNICATION_INFO_RESPOND:
			case Types.SET_WORK_MODE_RESPOND:
			case Types.SET_MAC_ADD_RESPOND:
			case Types.SET_SIM_RESPOND:
			case Types.SET_GPIO_DELAY_RESPOND:
			case Types.SET_WIFI_RESPOND:
			case Types.SET_EPC_RESPOND:
			case Types.SET_MQTT_RESPOND:
			case Types.SET_MQTT_THEME_RESPOND:
			case Types.SET_BEEP_RESPOND:
			case Types.SET_MODULE_VERSION_9200_RESPOND:
				SetParameters(hexbyte,offset,len,clientstate);//设置固件参数
				break;
			case Types.GET_POWER_RESPOND:
				moduleDataParsing.GetPower(hexbyte,offset,len,clientstate);//获取天线功率
				break;
			case Types.GET_FREQUENCY_POINT_RESPOND:
				moduleDataParsing.GetFrequencyPoint(hexbyte,offset,len,clientstate);//获取固件频点
				break;
			case Types.GET_RF_LINK_RESPOND:
				moduleDataParsing.GetRFLinkRespond(hexbyte,offset,len,clientstate);//获取通信协议参数
				break;
			case Types.GET_CARRIER_RESPOND:
				moduleDataParsing.GetCarrierRespond(hexbyte,offset,len,clientstate);//获取载波配置参数
				break;
			case Types.GET_WORK_ANT_RESPOND:
				moduleDataParsing.GetWorkAnt(hexbyte,offset,len,clientstate);//获取工作天线命令
				break;
			case Types.GET_FREQUENCY_AREA_RESPOND:
				moduleDataParsing.GetFrequencyArea(hexbyte,offset,len,clientstate);//获取固件频率
				break;
			case Types.GET_TEMPERATURE_RESPOND:
				moduleDataParsing.GetTemperature(hexbyte,offset,len,clientstate);//模块温度
				break;
			case Types.GET_GPIO_RESPOND: //获取GPIO端口状态
				machineDataParsing.GetGpio(hexbyte,offset,len,clientstate);
				break;
			case Types.MODULE_CONFIG_RESPOND: //读写超时
				// Sub-command and direction are read at absolute bytes 3 and 4, the first two data
				// bytes since the filters pass offset 0. Byte 3 picks timeout (0) or RSSI (1), and
				// byte 4 picks the SET handler (0) or the GET handler (1).
				switch (hexbyte[3])
				{
				case 0:
					if (hexbyte[4] == 0)
					   moduleDataParsing.SET_READ_WRITE_TIMEOUT_RESPOND(hexbyte,offset,len,clientstate);
					if (hexbyte[4] == 1)
						moduleDataParsing.GET_READ_WRITE_TIMEOUT_RESPOND(hexbyte,offset,len,clientstate);
					break;
				case 1:
					if (hexbyte[4] == 0)
						moduleDataParsing.SET_9200_RSSI_RESPOND(hexbyte,offset,len,clientstate);
					if (hexbyte[4] == 1)
						moduleDataParsing.GET_9200_RSSI_RESPOND(hexbyte,offset,len,clientstate);
					break;
				default:
					break;
				}
				break;
			case Types.START_SINGLE_EPC_RESPOND:
			case Types.START_MULTI_EPC_RESPOND: //盘存标签数据
				// One command code with two layouts; the parser is chosen by the connection's
				// dev_mode.
				if (clientstate.dev_mode == DevTypes.Machine)
					tagsDataParsing.Get_Multi_EPC_DATA(hexbyte, offset, len, clientstate);
				else if (clientstate.dev_mode == DevTypes.Module)
					tagsDataParsing.Get_Module_Multi_EPC_DATA(hexbyte, offset, len, clientstate);
				break;
			case Types.READ_TAGS_RESPOND: //标签读
				accessTagsDataParsing.ReadTags(hexbyte,offset,len,clientstate);
				break;
			case Types.WRITE_TAGS_RESPOND: //标签写
				accessTagsDataParsing.WriteTags(hexbyte,offset,len,clientstate);
				break;
			case Types.LOCK_TAGS_RESPOND: //标签锁定
				accessTagsDataParsing.LockTags(hexbyte,offset,len,clientstate);
				break;
			case Types.KILL_TAGS_RESPOND: //标签灭
				accessTagsDataParsing.KillTags(hexbyte,offset,len,clientstate);
				break;
			case Types.GET_WORK_INTERRUPTED_RESPOND:  //模块工作中断
				moduleDataParsing.WorkInterrupted(hexbyte,offset,len,clientstate);
				break;
			case Types.GET_WORK_TIME_RESPOND: //模块休眠工作时间
				moduleDataParsing.WorkTime(hexbyte,offset,len,clientstate);
				break;			
			case Types.GET_FASTID_RESPOND: //快速识读
				moduleDataParsing.FastID(hexbyte,offset,len,clientstate);
				break;		
			case Types.SET_QT_RESPOND: //设置Q值
				moduleDataParsing.SetQt(hexbyte,offset,len,clientstate);
				break;		
			case Types.GET_TAGFOCUS_RESPOND: //设置双标签聚焦标签数据
				moduleDataParsing.Tagfocus(hexbyte,offset,len,clientstate);
				break;
			case Types.GET_COMMUNICATION_INFO_RESPOND: //获取通信信息
				machineDataParsing.GetCommunicationInfo(hexbyte,offset,len,clientstate);
				break;
			case Types.AntPercentage: //天线工作占比
				moduleDataParsing.GetAntPercentage(hexbyte,offset,len,clientstate);
				break;
			case Types.GET_WORK_MODE_RESPOND:
				machineDataParsing.GetWorkMode(hexbyte,offset,len,clientstate);//获取设备工作模式
				break;
			case Types.GET_MAC_ADD_RESPOND:
				machineDataParsing.GetMACDev(hexbyte,offset,len,clientstate);//获取设备ID
				break;
			case Types.GET_SIM_RESPOND: //获取手机号或者SIM卡相关参数
				machineDataParsing.GetSIM(hexbyte,offset,len,clientstate);//获取SIM卡数据
				break;		
				
			case Types.GET_WIFI_RESPOND:
				machineDataParsing.GetWifi(hexbyte,offset,len,clientstate);//获取Wifi状态
				break;	
			case Types.GET_EPC_RESPOND: //获取别名标签
				machineDataParsing.GetContrastEpc(hexbyte,offset,len,clientstate);//获取获取别名标签
				break;		
			case Types.GET_MQTT_RESPOND: //获取MQTT运营相关服务器参数 
				machineDataParsing.GetMQTT(hexbyte,offset,len,clientstate);//获取MQTT运营服务器参数
				break;		
			case Types.GET_MQTT_THEME_RESPOND: //获取自定主题 0xd8
				machineDataParsing.GetMQTTTheme(hexbyte,offset,len,clientstate);//获取主题
				break;
			case Types.GET_ACCESS_DIR_RESPOND: //获取写标签状态 0xDB
				machineDataParsing.GetAccessDir(hexbyte,offset,offset,clientstate);//获取写标签状态
				break;
			case Types.Storage_Dev_Send:
				// A length byte of 3 with a sub-command other than 0x12 goes to the extended IO
				// levels, even for 0x06. Otherwise byte 3 picks batch-tag set (0x06), timing-mode
				// set (0x12) or timing-mode get (0x14); other values do nothing.
				if (hexbyte[2] == 0x03 && hexbyte[3]!=0x12)
				{
					machineDataParsing.Get_GPIO_IN_STATE(hexbyte,offset,len,clientstate);//获取扩展IO的高低电平
				}else if (hexbyte[3] == 0x06)
     	        {
					machineDataParsing.Set_BatchTag_Respond(hexbyte,offset,len,clientstate);//设置标签命令
     	        }
     	        else if (hexbyte[3] == 0x12)
 	        	{
     	        	machineDataParsing.SET_TIMINGMODE_RESPOND(hexbyte,offset,len,clientstate);//设置定时模式响应
 	        	}
 	        	else if (hexbyte[3] == 0x14)
 	        	{
 	        		machineDataParsing.GET_TIMINGMODE_RESPOND(hexbyte,offset,len,clientstate);//获取定时模式响应
 	        	}
				break;
			case Types.SET_EAT_RESPOND:
				moduleDataParsing.SetEPCAndTID(hexbyte,offset,len,clientstate);
				break;
			case Types.GET_EAT_RESPOND:
				moduleDataParsing.GetEPCAndTID(hexbyte,offset,len,clientstate);
				break;
			case Types.NET_NAME_RESPOND: //网络参数命令
			{
	            // Byte 3 value 0x01 goes to the write reply and 0x00 to the read reply; other
	            // values are ignored.
	            if (hexbyte[3] == 0x01)
	            {
					machineDataParsing.Write_NetName_Respond(hexbyte,offset,len,clientstate);//写参数
	            }
	            else if (hexbyte[3] == 0x0)
	            {
					machineDataParsing.Read_NetName_Respond(hexbyte,offset,len,clientstate);//读参数
	            }    
			}        
			
				 break;				
			case Types.GET_MULTI_ID:
				tagsDataParsing.GetMultiID(hexbyte,offset,offset,clientstate);
				break;
			case Types.DOWN_DATA_RESPOND: //接收下发数据
				moduleDataParsing.DownData(hexbyte,offset,offset,clientstate);
				break;
			case Types.START_MULTI_EPC:
			{
								
				if(clientstate.dev_mode==DevTypes.Machine)
					tagsDataParsing.START_MULTI_EPC_RESPOND(hexbyte,offset,len,clientstate);
				else if(clientstate.dev_mode==DevTypes.Module)
					tagsDataParsing.START_MULTI_EPC_RESPOND_Moudle(hexbyte,offset,len,clientstate);
			}
			
				 break;
			case Types.GET_MODULE_VERSION_9200_RESPOND:
				moduleDataParsing.Get_ModuleVersion_9200(hexbyte,offset,len,clientstate);
				break;
			case Types.MULTI_TAGS_USER:
				tagsDataParsing.MULTI_TAGS_USER_RESPOND(hexbyte,offset,len,clientstate);
				break;
			case (byte)0xF7:                 //盘存标签数据
			{			
				// 0xF7 frames go to the _Temp variants of the inventory parsers, again chosen by
				// dev_mode.
				if(clientstate.dev_mode==DevTypes.Machine)
					tagsDataParsing.Get_Multi_EPC_DATA_Temp(hexbyte,offset,len,clientstate);
				else if(clientstate.dev_mode==DevTypes.Module)
					tagsDataParsing.Get_Module_Multi_EPC_DATA_Temp(hexbyte,offset,len,clientstate);				
			}
				break;
				///传感标签
			case Types.READ_SENSOR_TAGS_RESPOND:
			{
				// Byte 3 names the sensor tag type; 0x03 shares the LTU27 parser, and unknown
				// types are dropped.
				switch (hexbyte[3])
		        {
					case Types.SensorTags_RFM:
						tagsDataParsing.READ_SENSOR_RFM_TAGS_RESPOND(hexbyte,offset,len,clientstate);
						break;
					// 温度
					case (byte)0x03:
					case Types.SensorTags_LTU27:
						tagsDataParsing.READ_SENSOR_LTU_TAGS_RESPOND(hexbyte,offset,len,clientstate);
						break;
					// 电力
					case Types.SensorTags_NMV2D:
						tagsDataParsing.READ_SENSOR_NMV2D_TAGS_RESPOND(hexbyte,offset,len,clientstate);
						break;
					default:
						break;
				}
			}
			break;
			case Types.ERROR_RESPOND:
				UnsupportedCommand(hexbyte,offset,len,clientstate);
				break;
			case Types.GET_NET_NOTICE:
				machineDataParsing.GetNetNotice(hexbyte,offset,len,clientstate);
				break;
			default:		
				break;
		}
		return true;
	}
	
	/**
	 * 发送消息到回调函数
	*/
	public void SendMsgToCallBackMethod(String Msg)
	{
		// Empty messages are not forwarded, so a parser can pass "" to report nothing.
		if (!Msg.equals(""))
			mc.method(Msg);  
	}
	
	/**
	 * 设置参数类命令解析
	 */
	public void SetParameters(byte[] data,int offset,int len,AsyncSocketState clientstate)
	{
		String result = "";
		String devID = "";
        try
        {
            // The first data byte is the status: 0x01 reports "1", anything else
            // ErrorNum.EXECUTION_FAILURE. Both replies are built as id, hex of the command byte,
            // status.
            if (data[offset + 3] == 0x01)
            {
                devID =GetDev(data, offset, len, clientstate);
                result=devID+","+utils_2.bytes2HexString(data[offset + 1])+","+"1";
            }
            else
            {
                devID =GetDev(data, offset, len, clientstate);
                result=devID+","+utils_2.bytes2HexString(data[offset + 1])+","+ErrorNum.EXECUTION_FAILURE;
            }
        }
        catch (Exception e)
        {
        	// Any exception in the try, such as a frame too short to hold byte offset+3, is
        	// reported as ErrorNum.SHORT_DATA; devID may still be empty here.
        	result=devID+","+utils_2.bytes2HexString(data[offset + 1])+","+ErrorNum.SHORT_DATA;
        }
        mc.method(result);
	}
	/**
	 * 不支持的命令
	 */
	public void UnsupportedCommand(byte[] data,int offset,int len,AsyncSocketState clientstate)
	{
		String result = "";
		// The reported command is byte 1 of this frame, which is the ERROR_RESPOND code itself,
		// not the code of the rejected request.
		String devID = GetDev(data, offset, len, clientstate);
        result = devID+","+ utils_2.bytes2HexString(data[offset + 1]) +","+ ErrorNum.UNSUPPORT;
        mc.method(result);
	}
	  //----------------------协议相关
    /**
     * 心跳计数
     * **/
	byte Heart_Count = 0;
    /**
     * Command byte echoed in the heartbeat; it stays 0x40 until GetHeartConfig records a received
     * frame.
     */
    byte LastCmd = (byte)0x40;
    /**
     * 心跳标志
     * **/
    public static Boolean heart_state=false;
    /**
     * Set once Send_Heart has run, so CommandParsing schedules the timer only once per instance.
     */
    public Boolean IsSendHeart = false;
	public void GetHeartConfig(AsyncSocketState clientstate, byte[] data)
    {
        // Only frames longer than five bytes update the target, so the heartbeat goes to the
        // connection that most recently delivered a parsed frame.
        if (data.length > 5)
        {
        	//记录心跳所用的连接和最后收到的命令
        	heart_clientstate = clientstate;
        	LastCmd = data[1];
        }
    }
	
    /**
     * Daemon timer, so pending heartbeats don't keep the JVM running; every task of this instance
     * shares its one thread.
     */
    Timer timer=new Timer(true);
	public void Send_Heart()
    {
		//每3秒发送一次心跳包 BB D0 04 LastCmd Heart_Count 02 00 CRC 0D 0A
		IsSendHeart = true;
        TimerTask task = new TimerTask() {
			@Override
			public void run() {
				if (IsSendHeart==false)
                    IsSendHeart = true;
				if(heart_state==false)
					return ;
				// Uses the received frame layout: command 0xD0, length 4, four data bytes,
				// checksum, 0D 0A, ten bytes in all.
				byte[] data = new byte[10];
                data[0] = (byte)0xBB;
                data[1] = (byte)0xD0;
                data[2] = 0x04;
                data[3] = LastCmd;
                data[4] = Heart_Count;
                data[5] = 0x02;
                data[6] = 0;
                data[7] = 0;
                
                // The checksum is the wrapping byte sum of bytes 1 to 6, the same rule CheckCRC
                // verifies. Example: LastCmd 0x10, count 0 gives D0+04+10+00+02+00 = 0xE6.
                for (int i = 1; i < 7; i++)
                    data[7] += data[i];
                
                data[8]=0x0D;
                data[9] =0x0A;
                
                // Sent only when the last frame came over a network link. The counter advances
                // only after a send and wraps as a byte from 127 to -128.
                if (heart_clientstate!=null && (heart_clientstate.types.equals("NET") || heart_clientstate.types.equals("NET_ClientToServer")))
                {
                    reader.Send(heart_clientstate, data);
                    Heart_Count++;
                }
			}
        	
        };
        // The first run fires at once, then each following run comes 3000 ms after the previous
        // one.
        timer.schedule(task, 0,3000);
    }

	public String GetDev(byte[] data,int offset,int len,AsyncSocketState clientstate)
	{
		String dev = "";
        // Skips header, command, length, L data bytes, checksum and 0D 0A, landing on the first
        // trailing byte at offset+L+6.
        offset = offset + 2 + (data[offset+2] & 0xFF) + 1 + 2 + 1;
        try
        {
            if (clientstate.dev == null || clientstate.dev.equals(""))
            {
                // Needs seven trailing bytes starting 7E 7E; bytes 2 to 5 become the hex id, and
                // the seventh is only counted. A module frame ends at 0A, so this test fails there
                // and "" is returned.
                if (offset + 7 <= data.length && data[offset] == 0x7E && data[offset + 1] == 0x7E)
                {
                    dev = utils_2.bytes2HexString(data[offset + 2])
                        + utils_2.bytes2HexString(data[offset + 3])
                        + utils_2.bytes2HexString(data[offset + 4])
                        + utils_2.bytes2HexString(data[offset + 5]);
                }
            }
            else
            {
                // A cached id is returned without looking at the frame at all.
                dev = clientstate.dev;
            }
        }
        catch (Exception ex)
        {

        }
        return dev;
	}
	
	/**
     * CRC对比校验
	*/
    public Boolean CheckCRC(byte CRC, byte[] Data, int offset, int len)
    {
        try
        {
            // The sum wraps in a byte, e.g. 0x01+0x01+0xFF = 0x101 gives 0x01. An out-of-range
            // slice throws and counts as a mismatch.
            byte ch = 0;
            for (int index = offset; index < offset + len; index++)
                ch += Data[index];

            if (ch == CRC)
                return true;
            else
                return false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }
}
