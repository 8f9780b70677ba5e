package uhf;

import org.apache.mina.core.session.IoSession;

/**
 * Per-connection state. DeviceInformationTable.Register matches entries on ip_addr and port when
 * types is "NET", otherwise on com.
 */
public class AsyncSocketState{      
		//Client connection type:
		//NET indicates TCP mode connection
		//anything else indicates a serial connection
	    public String types;
        //Serial port identifier
        public String com;
        //Connected device name, the marker of each reader target
        public String dev;
        //IP address
        public String ip_addr;
        //Port number
        public String port;
        //State
        public String state;
        //	Connected device model
        public int dev_mode = -1;//Model
        public IoSession _session;
        //Store the information returned by the packet
        public byte[] RecvNetData = new byte[10240];//Buffer
        //Receive buffer pointer
        public int WriteIndex = 0;//Buffer pointer
        
        //Connection time
        public String ConnectTime;
        //Disconnect time
        public String DisConnectTime;
        //	The last command information
        public String LastRecvCmdData;
        //The last command time
        public String LastRecvCmdDataTime;
        //Cumulative error count (continuous)
        public int NetErrorCount = 0;
        //The number of errors incurred when data was lost due to network anomalies
        public int NetErrorGiveUpDataLen = 0;
        //Whether the idle data is received
        public Boolean IsIdleMsg = false;
        //The relative time of receiving a message
        public String LsatRecvMsgTime = "";
        public int recvLength;
   
        public byte[] unProcessedBuffer;
        public AsyncSocketState(){}
        /**
         * Leaves types null. Register calls types.equals, so types must be set first.
         */
        public AsyncSocketState(IoSession session)
        {
        	this._session = session;
        }
    }
