/*
 * Opens and closes links to reader devices over PC serial, Android serial, three USB OTG serial
 * chips, a TCP server and a TCP client, and turns each device operation into a byte frame sent
 * over one of them. One DeviceInformationTable is shared with the transports, and live links sit
 * in the static list DeviceInformationTable._clients, which the close, list and broadcast methods
 * scan by each entry's types, com, port and state strings. Most command methods build a body, wrap
 * it with a type byte via cmd.PackSelector and pass it to Send, which picks the transport from the
 * target entry. Their SEND_OK or SEND_FAILE result reports only whether that hand-off threw.
 */
package uhf;

import android.content.Context;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import otg.OTG_CH341;
import otg.OTG_FT232;
import otg.OTG_PL2303;

import serialport.SerialPortAndroid;
import serialport.SerialPortSR;

import tcp.SocketTCPClient;
import tcp.SocketTCPServer;

import typehelper.ErrorNum;

/**
 * Each instance holds one object per transport, but the client registry it reads and edits is
 * static in DeviceInformationTable, so two Reader instances would list, close and broadcast over
 * the same entries.
 */
public class Reader {
    /*-----TCP服务端-----*/
    private SocketTCPServer tcpserver; //TCP服务端
    
    /*-----TCP客户端-----*/
    private SocketTCPClient tcpclient; //TCP客户端
    
    /*-----串口-----*/
    private SerialPortSR Serial; //串口
    AsyncSocketState state;
    /**
     * Built first in the constructor so the TCP client and PL2303 objects receive it at
     * construction; the serial, TCP server and CH341 open calls are given this same table later.
     */
    private DeviceInformationTable devinfo; //设备信息表
    List<AsyncSocketState> clients;
    
    /*-----安卓串口-----*/
    private SerialPortAndroid SerialAndroid; //安卓串口
    
    /*-----OTG-----*/
    private OTG_CH341 otg_ch341; //OTG 转串口芯片CH341A 
    private OTG_FT232 otg_ft232; //OTG 转串口芯片FT232
    private OTG_PL2303 otg_pl2303; //OTG 转串口芯片pl2303

   
    /*-----回调函数-----*/
    public MultiLableCallBack _mc;
    /*-----指令类型-----*/
    public static int CommandType = 1; //通用:1
    
    /*-----通信状态-----*/
    Boolean net_state = false;
    /**
     * Set true by ComStart only when the port opens, and reset by SerialPortClose before the port
     * is closed.
     */
    Boolean com_state = false;
    /*-----通信指令集合-----*/
    public Command cmd;
  
    /**************************************************/
    /********************(构造函数)********************/
    /**************************************************/
    public Reader(MultiLableCallBack mc) {
    	//设备信息表
        devinfo = new DeviceInformationTable();
        
        //TCP服务端
        tcpserver = new SocketTCPServer(mc,this);
        //TCP客户端
        tcpclient = new SocketTCPClient(mc,this,devinfo);       
                
        //串口
        try{
            // Each transport is built in its own try block, so one that fails to construct leaves
            // only its own field null while the rest are still created; a later call through that
            // null field throws NullPointerException, which some methods below catch and some do
            // not.
            Serial = new SerialPortSR(mc,this);
        }catch(Exception ex){
        	
        }
        
        //安卓串口
        try{
        	SerialAndroid = new SerialPortAndroid(mc,this);
        }catch(Exception ex){
        
        }
        
        //OTG 转串口芯片CH341A 
        try{          
            otg_ch341 = new OTG_CH341(mc,this);                    
        }catch(Exception ex){
        
        }
        
        //OTG 转串口芯片FT232
        try{
            // On a freshly constructed instance this field is still null, so the check passes and
            // the object is created.
            if(otg_ft232 == null)
            {
                otg_ft232 = new OTG_FT232(mc,this);
            }
        }catch(Exception ex){
        
        }
        
        //OTG 转串口芯片pl2303
        try{
            if(otg_pl2303 == null)
            {
                // Unlike the FT232 and CH341 objects, the PL2303 object gets the table at
                // construction, and its later open call, preOpen, takes no table.
                otg_pl2303 = new OTG_PL2303(mc,this,devinfo);
            }
        }catch(Exception ex){
        
        }
        //通信指令集合
        cmd = new Command(this);
    }
    
    /**************************************************/
    /*****************电脑串口操作函数*****************/
    /**************************************************/
    public Boolean IsLinuxSerial = false;
    /**
     * Holds the text of the last exception from ComStart; a later successful open does not clear
     * it, so it may describe an earlier failure.
     */
    public String jSerialCommErrorMsg = "";
    /**
     * Opens the PC serial port with the chosen routine and returns false either when that routine
     * reports failure or when it throws; only a true result sets com_state. A null Serial, left by
     * a failed construction, also ends up in the catch.
     */
    public Boolean ComStart(String portName,int baudrate)
    {    	
        Boolean ret = false;
        try {
        	// IsLinuxSerial must be set before calling; it selects openPort_Linux instead of
        	// openPort, and both receive devinfo.
        	if(IsLinuxSerial == false)
        		ret = Serial.openPort(portName,baudrate,devinfo);
        	else
        		ret = Serial.openPort_Linux(portName,baudrate,devinfo);          
            if(ret)com_state = true;            
        } catch (Exception e) {
            // Concatenating with an empty string stores the exception's toString, its class name
            // plus message, rather than the message alone.
            jSerialCommErrorMsg = e + "";
            ret = false;
        }
        
        return ret;
    }
    /**************************************************/
    /***************TCP服务端操作函数*******************/
    /**************************************************/
    public String ServerErrorStr = "";
    /**
     * Starts the TCP server on the given address and port; success leaves ServerErrorStr empty
     * because it is cleared first, and any exception becomes a false result with a two-line
     * message.
     */
    public Boolean ServerStart(String IP, int Port)
    {  	
        try{
            ServerErrorStr = "";
            tcpserver.ServerStart(IP, Port,devinfo);
            return true;
        }catch (Exception e) {
            // The message has a NowTime timestamp on its first line and the exception message on
            // the second, joined by CRLF.
            ServerErrorStr = "时间:" + NowTime() + "\r\n"; 
            ServerErrorStr += "开启服务器失败信息:" + e.getMessage();
            return false;
        }
    }
    /**************************************************/
    /******************安卓串口操作函数*****************/
    /**************************************************/
    public String OpenAndroidSerialPortErrorMsg = "";
    /**
     * Returns whatever SerialAndroid.OpenSerialPort reports; an exception, including a
     * NullPointerException when SerialAndroid failed to construct, is turned into false with its
     * text kept in OpenAndroidSerialPortErrorMsg.
     */
    public Boolean OpenSerialPort_Android(String SerialName)
    { 
        try {
            return SerialAndroid.OpenSerialPort(SerialName, devinfo);
        } catch (Exception e) {
            OpenAndroidSerialPortErrorMsg = e + "";
            return false;
        }   
    }
    /**************************************************/
    /*******************OTG操作函数********************/
    /**************************************************/
    //OTG 转串口芯片CH341A 
    public static String OpenOtgSerialPortErrorMsg = "";
    /**
     * OpenOtgStep is set to 1 before the CH341 open is attempted, and Otgretval starts at 0xFFFF;
     * both are public so callers can read them after a failed open.
     */
    public int OpenOtgStep = 0;//错误步骤
    public int Otgretval = 0xFFFF;//错误信息内容
    /**
     * Opens the CH341 link through the given driver; exceptions are caught and stored in
     * OpenOtgSerialPortErrorMsg, which is static and therefore shared by every Reader instance.
     */
    public Boolean OpenOtgPort(String DriveName, CH34xUARTDriver driver)
    {
        try {
        	
        	OpenOtgStep = 1;
            return otg_ch341.OpenOtgPort(DriveName, driver, devinfo);
        } catch (Exception e) {
            OpenOtgSerialPortErrorMsg = e + "";
            return false;
        }
    }
    
  //OTG 转串口芯片FT232
    public Boolean OpenOtgPort_FT232(Context context )
    {  	
        // The context is stored only on the first call, so a later call with a different context
        // keeps the first one. There is no try block here, so a null otg_ft232 or an exception
        // from the open reaches the caller.
        if(otg_ft232._context == null)
            otg_ft232._context = context;
        return otg_ft232.OpenOtgPort("FT232", devinfo);
    }
    
    //OTG 转串口芯片pl2303
    public Boolean OpenOtgPort_PL2303(Context context)
    {  	
        // Same first-call-only rule for the context, set through SetOtgPL2303Context; the open
        // itself is preOpen, whose result is returned unchanged.
        if(otg_pl2303._context == null)
          otg_pl2303.SetOtgPL2303Context(context);
        
        return otg_pl2303.preOpen();
    }  
    
    /**************************************************/
    /***************TCP客户端操作函数*******************/
    /**************************************************/
    public String ClientErrorStr = "";
    /**
     * Connects as a client only to the IP and Port pairs not already present as live entries, then
     * hands the reduced arrays to tcpclient.ConnectServerStart. Port must be at least as long as
     * IP. With IP {A, B} and a non-NG entry for B at the same port, only A is passed on; if every
     * pair is already live, two empty arrays are passed.
     */
    public Boolean ConnectToServer(String[] IP, int[] Port)
    {  
        Boolean ret = false;
        
        try {
            ClientErrorStr = "";
            int NewArrayNum = 0;
            
            
            // Holds the positions in IP of the pairs still to connect; it is sized for the case
            // where none is live, and NewArrayNum counts the slots used.
            int[] NewArrayIndex = new int[IP.length];
            String Str_IP = "";
            String Str_Port = "";
            Boolean IsExist = false;
            for(int i=0;i<IP.length;i++){
                IsExist = false;
                Str_IP = IP[i];
                // The port is compared as text because the registry entry's port is a string, so
                // the int 4001 is matched against the stored "4001".
                Str_Port = Port[i] +"";
                for(int index=0;index<DeviceInformationTable._clients.size();index++){
                    if(Str_IP.equals(DeviceInformationTable._clients.get(index).ip_addr) && Str_Port.equals(DeviceInformationTable._clients.get(index).port) ){
                    	// Entries marked NG do not count as connected, so a server whose link was
                    	// dropped gets connected again.
                    	if(DeviceInformationTable._clients.get(index).state.equals("NG") == false){
                    		IsExist = true;
                    		break;
                    	}
                    }            
                }  
                if(IsExist == false)
                {                    
                    NewArrayIndex[NewArrayNum] = i;
                    NewArrayNum++;
                }            
            }
            
            // Copies the selected pairs into arrays of exact size, keeping their original order.
            String[] New_IP = new String[NewArrayNum];
            int[] New_Port = new int[NewArrayNum];
            for(int i=0;i<NewArrayNum;i++){
                New_IP[i] = IP[NewArrayIndex[i]];
                New_Port[i] = Port[NewArrayIndex[i]];
            }
            
            //只连接尚未连接的服务器
            ret = tcpclient.ConnectServerStart(New_IP, New_Port);
            
        } catch (Exception ex) {
            ServerErrorStr = "连接服务器失败信息:";
            ServerErrorStr += ex.getMessage();
            ret = false;
        }
        return ret;
        
    }
    public String ClientCloseError = "";
    /**
     * Tears down the client-to-server links: each NET_ClientToServer entry has its session closed
     * and its service disposed, is marked NG and removed, and then tcpclient.ConnectServerClose
     * runs. Returns false only if something outside the per-entry close throws.
     */
    public Boolean DisConnectToServer()
    {   
        try{
            for(int i=0;i<DeviceInformationTable._clients.size();i++){
                if(DeviceInformationTable._clients.get(i).types.equals("NET_ClientToServer") ){
                    try {
                        DeviceInformationTable._clients.get(i)._session.close(true);
                        // A failure closing one session is recorded in ClientCloseError and does
                        // not stop the loop; that entry is still marked and removed.
                        DeviceInformationTable._clients.get(i)._session.getService().dispose(false);
                    }catch (Exception ex) {
                        ClientCloseError = ex + "";
                    }
                    DeviceInformationTable._clients.get(i).state = "NG";
                    DeviceInformationTable._clients.remove(i);
                    // Stepping back after remove keeps the loop on the element that shifted into
                    // slot i, so adjacent client-to-server entries are each visited.
                    i -= 1;
                }
            }
            tcpclient.ConnectServerClose();
            return true;
        }catch (Exception e) {
        	ClientCloseError = e + "";
        	return false;
        }
    }
    /**
     * Drops one client-to-server link by address and port text; only the first matching entry not
     * already NG is handled, and exceptions from closing reach the caller because nothing here
     * catches them.
     */
    public void DisConnectToServer(String ip, String port){

        for(int i=0;i<DeviceInformationTable._clients.size();i++){
            if(ip.equals( DeviceInformationTable._clients.get(i).ip_addr) && port.equals(DeviceInformationTable._clients.get(i).port) ){
            	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
            		// The state is set to NG before the session is closed, so a caller still
            		// holding this object from GetClientInfo sees it as disconnected once it
            		// leaves the list.
            		DeviceInformationTable._clients.get(i).state = "NG"; 
            		DeviceInformationTable._clients.get(i)._session.close(true);
            		DeviceInformationTable._clients.get(i)._session.getService().dispose(false);
            		DeviceInformationTable._clients.remove(i);
                    break;
            	}
            }            
        }       
    }
    /**************************************************/
    /*****************关闭OTG通信口********************/
    /**************************************************/
    public Boolean CloseOtgPort_FT232(){
        // Closes the FT232 device, then removes registry entries whose types is OTG and com is
        // FT232; returns true unless the close or the loop throws.
        otg_ft232.CloseOtgPort();
        
        for(int i=0;i<DeviceInformationTable._clients.size();i++){
            if(DeviceInformationTable._clients.get(i).types.equals("OTG") && DeviceInformationTable._clients.get(i).com.equals("FT232") )
            {
                DeviceInformationTable._clients.remove(i);
            }
        }
        
        return true;
    }
    
    /**************************************************/
    /*****************关闭OTG通信口********************/
    /**************************************************/
    public Boolean CloseOtgPort_PL2303(){
        // Same pattern for the PL2303 device, with entries matched by types OTG and com PL2303.
        otg_pl2303.close();
        
        for(int i=0;i<DeviceInformationTable._clients.size();i++){
            if(DeviceInformationTable._clients.get(i).types.equals("OTG") && DeviceInformationTable._clients.get(i).com.equals("PL2303") )
            {
                DeviceInformationTable._clients.remove(i);
            }
        }
        
        return true;
    }
    /**************************************************/
    /*****************关闭OTG通信口********************/
    /**************************************************/
    public Boolean CloseOtgPort(){
        // Same pattern for the CH341 link opened by OpenOtgPort, with entries matched by com
        // CH341.
        otg_ch341.CloseOtgPort();
        
        for(int i=0;i<DeviceInformationTable._clients.size();i++){
            if(DeviceInformationTable._clients.get(i).types.equals("OTG") && DeviceInformationTable._clients.get(i).com.equals("CH341") )
            {
                DeviceInformationTable._clients.remove(i);
            }
        }
        
        return true;
    }
    /**************************************************/
    /*****************关闭Android串口******************/
    /**************************************************/
    public Boolean CloseSerialPort_Android(){
        // Closes the Android serial port and removes entries whose port field is "--". The match
        // ignores types, and SerialPortClose uses the same test, so either close removes entries
        // carrying that port value, whichever serial link created them.
        SerialAndroid.CloseSerialPort();
        
        for(int i=0;i<DeviceInformationTable._clients.size();i++){
            if(DeviceInformationTable._clients.get(i).port.equals("--") )
            {
                DeviceInformationTable._clients.remove(i);
            }
        }
        return true;
    }
    /**************************************************/
    /*******************关闭串口***********************/
    /**************************************************/
    public Boolean SerialPortClose(){
    		// com_state is cleared before closing, so it reads false even if closePort throws.
    		com_state = false;
    		Serial.closePort();
    		
    		for(int i=0;i<DeviceInformationTable._clients.size();i++){
    			if(DeviceInformationTable._clients.get(i).port.equals("--") )
    			{
    				DeviceInformationTable._clients.remove(i);
    			}
    		}
    	return true;
    }
    /**************************************************/
    /*****************关闭TCP服务端******************/
    /**************************************************/   
    public String ServerCloseError = "";
    public Boolean IsCloseLastClient = true;
    /**
     * Closes the server's accepted links: each entry of types NET has its session closed, is
     * marked NG and removed, and then the listening server is stopped. Client-to-server entries
     * are left alone. Returns false only when something outside the per-session close throws, with
     * the text in ServerCloseError.
     */
    public Boolean ServerClose(){
            try{
                for(int i=0;i<DeviceInformationTable._clients.size();i++){
                    if(DeviceInformationTable._clients.get(i).types.equals("NET") ){
                    	try {
                            // A failure on one session is recorded and the loop goes on; the entry
                            // is still marked NG and removed.
                            DeviceInformationTable._clients.get(i)._session.close(true);
                        }catch (Exception ex) {
                        	ServerCloseError = ex + "";
                        }  
                        
                            DeviceInformationTable._clients.get(i).state = "NG";                    
	                        DeviceInformationTable._clients.remove(i);
	                        // Step back so the entry that shifted into slot i is checked too.
	                        i -= 1; 
                    }
                }
                // The server is stopped only after its sessions have been closed and removed from
                // the registry.
                tcpserver.ServerClose();
                
                
            }catch (Exception e) {
                ServerCloseError = e + "";
                return false;
            }
        return true;
    }
    
  //SDK Version
    String SDKVersion="2021.12.24";
    /**
     * Returns the fixed version string held in SDKVersion.
     */
    public String Get_SDK(){     	
        return SDKVersion;
    }
    /**************************************************/
    /*****************获取客户端列表*******************/
    /**************************************************/
    public List<AsyncSocketState> GetClientInfo()
    {
    	// Returns the shared registry list itself, not a copy, so a caller that edits it changes
    	// what every other method here sees.
    	return DeviceInformationTable._clients;
    }
    
    //网络连接只返回状态为OK的客户端
    public List<AsyncSocketState> GetClientInfo_OK()
    {
    	// Builds a new list. Network entries (NET and NET_ClientToServer) are included only when
    	// their state is OK, while each other entry, serial or OTG, is included whatever its
    	// state; a NET entry in state NG is skipped but a COM entry in state NG is kept.
    	List<AsyncSocketState> _clients = new ArrayList<AsyncSocketState>();
		for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
			if (DeviceInformationTable._clients.get(i).types.equals("NET") || DeviceInformationTable._clients.get(i).types.equals("NET_ClientToServer")) {
				if(DeviceInformationTable._clients.get(i).state.equals("OK"))
				{
					_clients.add(DeviceInformationTable._clients.get(i));		
				}
			} else {	
				_clients.add(DeviceInformationTable._clients.get(i));	
			}
		}
        return _clients;
    }
    /**************************************************/
    /*****************注册客户端***********************/
    /**************************************************/
    public void Register(AsyncSocketState state)
    {
        //添加到客户端列表
        devinfo.Register(state);
    }
    //*************Send*********//
    public String SendDataErrorMsg = "";
    /**
     * Routes a finished frame to the transport named by state.types, and for OTG also by
     * state.com. COM and CH341 sends go through static methods rather than the Serial and
     * otg_ch341 fields. Returns false only if the chosen send throws; a types and com pair that
     * matches no branch sends nothing and still returns true.
     */
    public boolean Send(AsyncSocketState state, byte[] command){
    	try{
    		// Each branch is an exact, case-sensitive string match, tested in order, so the first
    		// matching branch wins.
    		if(state.types.equals("COM"))
    		{
    			//串口发送数据   		
                SerialPortSR.sendToPort(command); 
    		}
    		else if(state.types.equals("NET"))
    		{
    			//服务端发送数据
    			tcpserver.MinaServer.SendMessage(state,command);              			
    		}
    		else if(state.types.equals("NET_ClientToServer"))
    		{
    			//客户端发送数据
                tcpclient.MinaClient.SendMessage(state, command);
    		}
    		else if(state.types.equals("Android_Serial"))
    		{
    			//发送在安卓操作系统上串口数据
                SerialAndroid.Send(command);
    		}
    		else if(state.types.equals("OTG") && state.com.equals("CH341"))
    		{
    			//发送OTG 转串口芯片CH341A数据
    			OTG_CH341.uartsend(command);
    		}
    		else if(state.types.equals("OTG") && state.com.equals("FT232"))
    		{
    			//发送OTG转串口芯片FT232数据
    			otg_ft232.SendData(command);
    		}
    		else if(state.types.equals("OTG") && state.com.equals("PL2303"))
            {
                //发送OTG转串口芯片PL2303数据
                otg_pl2303.SendData(command);
            }
    		return true;
    	}catch(Exception ex){
    		// The += appends, so the text of each failure is kept after the earlier ones instead
    		// of replacing them.
    		SendDataErrorMsg += ex + "";
    		return false;
    	}
    }    
    /**************************************************/
    /**********************设置指令表******************/
    /**************************************************/    
    public boolean SetCommandType(byte type)
    {
        // Writes the field on cmd, not the static Reader.CommandType, and always returns true.
        cmd.CommandType = type;
        return true;
    }
    
    /**************************************************/
    /**********************设置心跳******************/
    /**************************************************/    
    public void SetHeartState(Boolean rec)
    {        
        // Writes the heartbeat flag kept by the PC serial receiver; it goes through Serial, so it
        // throws NullPointerException if that object failed to construct.
        Serial.recvdata.heart_state = rec;
    }
 
    /**************************************************/
    /**********************获取心跳状态******************/
    /**************************************************/    
    public boolean GetHeartState()
    {        
        // Reads the same flag that SetHeartState writes.
        return Serial.recvdata.heart_state;
    }
    
    /**************************************************/
    /*******************GoToByte***********************/
    /**************************************************/
    public String GoToByte(AsyncSocketState state, byte[] command) {
        // Sends the caller's bytes as they are, with no cmd.PackSelector framing, so command must
        // already be a complete frame.
        if(Send(state, command) == false)
        {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    /**
     * Broadcasts to each registry entry not marked NG and returns only the last entry's result, so
     * an earlier failure is hidden by a later success; with no such entry the result is an empty
     * string.
     */
    public String StartMultiEPC() {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = StartMultiEPC(DeviceInformationTable._clients.get(i));
        	};
        }
        return result;
    }

    /**
     * Starts continuous reading on one link with a two-byte zero body.
     */
    public String StartMultiEPC(AsyncSocketState state) {
        byte type = Types.START_MULTI_EPC;
        byte[] msgbody = new byte[2];
        byte[] command = cmd.PackSelector(msgbody, type);

        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    public String StopMultiEPC() {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = StopMultiEPC(DeviceInformationTable._clients.get(i));
        	};
        }
        return result;
    }

    public String StopMultiEPC(AsyncSocketState state) {
        byte type = Types.STOP_MULTI_EPC;
        // The body is empty, so the frame carries only the type byte and whatever PackSelector
        // adds around it.
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);

        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    
    /**
     * Same broadcast rule as StartMultiEPC(): entries not marked NG only, last result returned.
     */
    public String StartMultiPwdEPC(byte[] pwd) {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = StartMultiPwdEPC(DeviceInformationTable._clients.get(i), pwd);
        	};
        }
        return result;
    }

    public String StartMultiPwdEPC(AsyncSocketState state, byte[] pwd) {
        byte type = Types.START_MULTI_EPC;
        // Same type as StartMultiEPC, with the two zero bytes followed by four password bytes; pwd
        // must hold at least four bytes or building this array throws
        // ArrayIndexOutOfBoundsException, and any further bytes are ignored.
        byte[] msgbody = new byte[]{
        		0x00,
        		0x00,
        		pwd[0], 
        		pwd[1], 
        		pwd[2], 
        		pwd[3] 
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Broadcast form of the byte-argument overload, with the same NG filter and last-result rule.
     */
    public String StartMultiTagsUser(byte[] pwd,byte StartAddr,byte len) {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = StartMultiTagsUser(DeviceInformationTable._clients.get(i), pwd, StartAddr, len);
        	};
        }
        return result;
    }

    public String StartMultiTagsUser(AsyncSocketState state, byte[] pwd, byte StartAddr, byte len) {
        byte type = Types.START_MULTI_EPC;
        // Eight-byte body: two zeros, four password bytes, then a one-byte start address and a
        // one-byte length.
        byte[] msgbody = new byte[]{
        		0x00,
        		0x00,
        		pwd[0], 
        		pwd[1], 
        		pwd[2], 
        		pwd[3],    
        		StartAddr,
        		len,
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Overload taking int address and length; a call with byte arguments resolves to the byte
     * version above, which sends a one-byte address.
     */
    public String StartMultiTagsUser(byte[] pwd,int StartAddr,int len) {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = StartMultiTagsUser(DeviceInformationTable._clients.get(i), pwd, StartAddr, len);
        	};
        }
        return result;
    }

    public String StartMultiTagsUser(AsyncSocketState state, byte[] pwd, int StartAddr, int len) {
        byte type = Types.START_MULTI_EPC;
        // Nine-byte body: the address takes two bytes, high first, via intToByteArray, and len
        // keeps only its low byte. StartAddr 0x0102 becomes 0x01,0x02, and len 300 is sent as
        // 0x2C.
        byte[] msgbody = new byte[]{
        		0x00,
        		0x00,
        		pwd[0], 
        		pwd[1], 
        		pwd[2], 
        		pwd[3],
        		intToByteArray(StartAddr)[0],
        		intToByteArray(StartAddr)[1],
        		(byte)len,
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    /**
     * Broadcast with the same NG filter and last-result rule, starting the reading below on each
     * live entry.
     */
    public String START_Read_Sensor_Tags(byte TagsType) {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = START_Read_Sensor_Tags(DeviceInformationTable._clients.get(i), TagsType);
        	};
        }
        return result;
    }

    public String START_Read_Sensor_Tags(AsyncSocketState state, byte TagsType) {
        byte type = Types.Set_Tag_Temp;
        // Five-byte body on type Set_Tag_Temp: the tag type first, then 0x01 to start, then three
        // zero bytes; STOP_Read_Sensor_Tags differs only in the second byte.
        byte[] msgbody = new byte[]{
        		TagsType, 
        		0x01, //Start
        		0x00,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    /**
     * Same broadcast rule, sending the stop frame built below to each live entry.
     */
    public String STOP_Read_Sensor_Tags(byte TagsType) {
        String result = "";
        for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
        	if(DeviceInformationTable._clients.get(i).state.equals("NG") == false){
        		result = STOP_Read_Sensor_Tags(DeviceInformationTable._clients.get(i), TagsType);
        	};
        }
        return result;
    }

    public String STOP_Read_Sensor_Tags(AsyncSocketState state, byte TagsType) {
        byte type = Types.Set_Tag_Temp;
        byte[] msgbody = new byte[]{
        		TagsType, 
        		0x00, //Stop
        		0x00,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Sends both times as 16-bit values, high byte first, after a zero byte; 300 becomes
     * 0x01,0x2C, and bits above 16 are dropped.
     */
    public String SetFarsense(AsyncSocketState state, int starttime, int endtime) {
        byte type = Types.SET_FARSENSE;
        byte[] msgbody = new byte[]{
        		0x00,
        		(byte)(starttime >> 8),
        		(byte)starttime,
        		(byte)(endtime >> 8),
        		(byte)endtime
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String ReadBatchTags(AsyncSocketState state) {
        byte type = Types.Storage_PC_Send;
        // Fixed four-byte body on type Storage_PC_Send; GetTimingMode and the timing setters use
        // the same type with other leading bytes.
        byte[] msgbody = new byte[]{
        		0x03,
        		0x07,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Three-byte body: byte 0 stays zero, byte 1 is readpower and byte 2 is writepower.
     */
    public String SetPower(AsyncSocketState state, byte readpower, byte writepower) {
        byte type = Types.SET_POWER;
        byte[] msgbody = new byte[3];
        msgbody[1] = readpower;
        msgbody[2] = writepower;
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String SetPower(AsyncSocketState state, byte ant1_power, byte ant2_power, byte ant3_power, byte ant4_power) {
        byte type = Types.SET_POWER;
        // Nine bytes: a leading zero, then each of the four antenna values written twice in a row,
        // filling the same two power slots the three-byte form uses.
        byte[] msgbody = new byte[]{
        		0x00,
        		ant1_power,
        		ant1_power, 
        		ant2_power, 
        		ant2_power, 
        		ant3_power,
        		ant3_power,
        		ant4_power,
        		ant4_power
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String SetPower8(AsyncSocketState state, byte ant1_power, byte ant2_power, byte ant3_power, byte ant4_power,byte ant5_power ,byte ant6_power, byte ant7_power, byte ant8_power) {
        byte type = Types.SET_POWER;
        // Seventeen bytes: the same doubled layout for eight antennas, 1 + 8 × 2.
        byte[] msgbody = new byte[]{
        		0x00,
        		ant1_power,
        		ant1_power, 
        		ant2_power, 
        		ant2_power, 
        		ant3_power,
        		ant3_power,
        		ant4_power,
        		ant4_power,
        		ant5_power,
        		ant5_power, 
        		ant6_power, 
        		ant6_power, 
        		ant7_power,
        		ant7_power,
        		ant8_power,
        		ant8_power
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String SetPower16(AsyncSocketState state, byte ant1_power, byte ant2_power, byte ant3_power, byte ant4_power,byte ant5_power ,byte ant6_power, byte ant7_power, byte ant8_power,
    		byte ant9_power,byte ant10_power ,byte ant11_power, byte ant12_power, byte ant13_power, byte ant14_power,byte ant15_power,byte ant16_power) {
        byte type = Types.SET_POWER;
        // Thirty-three bytes: the doubled layout for sixteen antennas, 1 + 16 × 2.
        byte[] msgbody = new byte[]{
        		0x00,
        		ant1_power,
        		ant1_power, 
        		ant2_power, 
        		ant2_power, 
        		ant3_power,
        		ant3_power,
        		ant4_power,
        		ant4_power,
        		ant5_power,
        		ant5_power, 
        		ant6_power, 
        		ant6_power, 
        		ant7_power,
        		ant7_power,
        		ant8_power,
        		ant8_power,
        		ant9_power,
        		ant9_power,
        		ant10_power,
        		ant10_power, 
        		ant11_power, 
        		ant11_power, 
        		ant12_power,
        		ant12_power,
        		ant13_power,
        		ant13_power,
        		ant14_power,
        		ant14_power,
        		ant15_power,
        		ant15_power,
        		ant16_power,
        		ant16_power
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //gpio
    public String SetGpio(AsyncSocketState state, byte gpio, byte gpiostate) {
        byte type = Types.SET_GPIO;
        // Two-byte body: the pin number, then its state.
        byte[] msgbody = new byte[]{gpio,gpiostate};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    /**
     * DOWN_DATA commands put an Activetypes subtype in byte 0; here it is followed by eight
     * setting bytes in parameter order, nine bytes in all.
     */
    public String Init(AsyncSocketState state, byte Autorun, byte ver, byte txpower, byte rxpower, byte workstate, byte channel, byte tagtype, byte mode) {
        byte type = Types.DOWN_DATA;
        byte subtype = Activetypes.INIT_PARAMETER;
        byte[] msgbody = new byte[]{subtype, Autorun, ver, txpower, rxpower, workstate, channel, tagtype, mode};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    public String StartCarrier(AsyncSocketState state) {
        byte type = Types.DOWN_DATA;
        byte subtype = Activetypes.START_CARRER_DETECTION;
        // The body is the subtype byte alone; StopCarrier, Restart, ReadInfo and readVersion
        // follow the same one-byte pattern with other subtypes.
        byte[] msgbody = new byte[]{subtype};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    public String StopCarrier(AsyncSocketState state) {
        byte type = Types.DOWN_DATA;
        byte subtype = Activetypes.STOP_CARRER_DETECTION;
        byte[] msgbody = new byte[]{subtype};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
      
    public String Restart(AsyncSocketState state) {
        byte type = Types.DOWN_DATA;
        byte subtype = Activetypes.RESTART;
        byte[] msgbody = new byte[]{subtype};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * The body is the SIMPLE_FLITER subtype followed by fliterdata copied unchanged, so its length
     * is 1 + fliterdata.length.
     */
    public String FliterData(AsyncSocketState state, byte num, byte[] fliterdata) {
        byte type = Types.DOWN_DATA;
        byte[] subtype = new byte[]{Activetypes.SIMPLE_FLITER};
        byte[] msgbody = new byte[subtype.length + fliterdata.length];
        System.arraycopy(subtype, 0, msgbody, 0, subtype.length);
        System.arraycopy(fliterdata, 0, msgbody, subtype.length, fliterdata.length);
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String ReadInfo(AsyncSocketState state) {
        byte type = Types.DOWN_DATA;
        byte subtype = Activetypes.READ_INFO;
        byte[] msgbody = new byte[]{subtype};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String readVersion(AsyncSocketState state) {
        byte type = Types.DOWN_DATA;
        byte subtype = Activetypes.MODULE_VERSION;
        byte[] msgbody = new byte[]{subtype};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * One-byte body holding the new setting.
     */
    public String SetTagfocus(AsyncSocketState state, byte Tagfocus) {
        byte type = Types.SET_TAGFOCUS;
        byte[] msgbody = new byte[]{Tagfocus};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * The body is a count byte followed by num three-byte slots. Each point string is parsed as a
     * decimal int and written high byte first, keeping the low 24 bits: "1000" becomes
     * 0x00,0x03,0xE8. num must not exceed points.length, and a non-numeric string throws
     * NumberFormatException.
     */
    public String SetFRequencyPoint(AsyncSocketState state, byte num, String[] points) {
        byte type = Types.SET_FREQUENCY_POINT;
        byte[] msgbody = new byte[num * 3 + 1];
        int realnum = 0;
        int tmppoint = 0;
        for (int index = 0; index < num; index++) {

            // The first empty string ends the list; its slot and each later one stay zero but are
            // still sent, since num fixes the body size.
            if (!"".equals(points[index])) {
                tmppoint = Integer.parseInt(points[index]);
                msgbody[index * 3 + 1] = (byte) (tmppoint >> 16);
                msgbody[index * 3 + 1 + 1] = (byte) (tmppoint >> 8);
                msgbody[index * 3 + 1 + 2] = (byte) tmppoint;
                realnum++;
            } else {
                break;
            }
        }
        // Byte 0 carries the number of points actually written, which can be less than num; for
        // {"1000", "", "2000"} with num 3 it is 1, and "2000" is never read.
        msgbody[0] = (byte) realnum;
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    /**
     * One-byte antenna setting; SetWorkAnt_16, SetBranchAnt and SetMultiChannelAnt send longer
     * bodies on the same type.
     */
    public String SetWorkAnt(AsyncSocketState state, byte ant) {
        byte type = Types.SET_WORK_ANT;
        byte[] msgbody = new byte[]{ant};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //16天线
    public String SetWorkAnt_16(AsyncSocketState state, byte ant_m,byte ant_l) {
        // Sixteen-antenna form of the same type: two bytes, ant_m first, then ant_l.
        byte type = Types.SET_WORK_ANT;
        byte[] msgbody = new byte[]{ant_m,ant_l};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String SetRFLink(AsyncSocketState state, byte link, byte DDSave) {
        byte type = Types.SET_RF_LINK;
        // The body order is DDSave, then link, the reverse of the parameter order.
        byte[] msgbody = new byte[]{DDSave,link};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    public String GetEAT(AsyncSocketState state) {
        byte type = Types.GET_EAT;
        // One zero byte as the body.
        byte[] msgbody = new byte[1];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String SetEAT(AsyncSocketState state, byte eatID, byte SaveMark) {    	
        byte type = Types.SET_EAT;
        // Two bytes: eatID, then SaveMark.
        byte[] msgbody = new byte[]{eatID,SaveMark};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String SetBranchAnt(AsyncSocketState state, byte[] AntState) {
        byte type = Types.SET_WORK_ANT;
        // The caller's array becomes the body unchanged, on the same type as SetWorkAnt, so its
        // length is whatever the caller supplies.
        byte[] msgbody = AntState;
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String SetFrequencyArea(AsyncSocketState state, byte area, byte save) {
        byte type = Types.SET_FREQUENCY_AREA;
        // The body order is save, then area, reversed from the parameters as in SetRFLink.
        byte[] msgbody = new byte[]{save,area};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    //KeepAlive
    public int KeepAlive() {
        //向所有客户端发送心跳
        synchronized (DeviceInformationTable._clients) {
            
            // The loop runs while holding the list's monitor, which blocks other code
            // synchronizing on _clients for the whole round of sends; it does not skip NG entries.
            for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
                KeepAlive(DeviceInformationTable._clients.get(i));
            }
            return 0;
        }

    }
    //KeepAlive
    public int KeepAlive(AsyncSocketState state) {
        // The keep-alive is a single raw byte sent without PackSelector framing; Send's result is
        // ignored and 0 is returned either way.
        byte[] command = new byte[]{(byte) 0x7E,};      
        Send(state, command);

        return 0;
    }
    //SingleEPC
    public String SingleEPC() {
        String result = "";
        // Unlike StartMultiEPC(), this broadcast holds the list lock and includes NG entries; it
        // returns the last entry's result, or an empty string when the list is empty.
        synchronized (DeviceInformationTable._clients) {
            for (int i = 0; i < DeviceInformationTable._clients.size(); i++) {
                result = SingleEPC(DeviceInformationTable._clients.get(i));
            }
        }
        return result;
    }
       
    public String SingleEPC(AsyncSocketState state) { 
        // Empty body on START_SINGLE_EPC.
        byte type = Types.START_SINGLE_EPC;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    /**
     * Builds a read request whose fields are, in order: password, filter flag, filter length,
     * filter bytes, bank, start address and length. Returns "ERROR" without sending when
     * fliterdata is not a multiple of four characters long.
     */
    public String ReadTags(AsyncSocketState state,String str_pwd, byte fliter, String fliterdata, byte bank, int startAdd, int datalen)
    {   
    	//密码
    	int int_pwd = 0x00;
    	
    	// The default password is four zero bytes, derived from int_pwd = 0. A non-empty str_pwd
    	// replaces the whole array with the result of Command.toBytes, and later offsets use
    	// pwd.length, so a result of another size shifts each following field.
    	byte[] pwd = new byte[4];
    	pwd[0] = (byte) (int_pwd >> 24);
    	pwd[1] = (byte) (int_pwd >> 16);
    	pwd[2] = (byte) (int_pwd >> 8);
    	pwd[3] = (byte) int_pwd;
    	
        if(!"".equals(str_pwd)){
        	pwd = Command.toBytes(str_pwd);
        }        
        
        byte type = Types.READ_TAGS;
        byte[] by_fliter = new byte[]{fliter};//过滤位
        byte[] by_fliterlen = new byte[2];//过滤数据长度
        byte[] by_bank = new byte[]{bank};//内存区域
        byte[] by_startadd = new byte[2];//开始地址
        // startAdd and datalen are each sent as two bytes, high first; values above 0xFFFF lose
        // their upper bits.
        by_startadd[0] = (byte)(startAdd >> 8);
        by_startadd[1] = (byte)startAdd;
        byte[] by_datalen = new byte[2];//读取数据长度
        by_datalen[0] = (byte)(datalen >> 8);
        by_datalen[1] = (byte)datalen;
        // The check comes after the password and address bytes are built but before anything is
        // sent; an empty fliterdata passes it.
        if (fliterdata.length() % 4 != 0) {
            return "ERROR";
        }
        // The filter length is fliterdata.length() / 2: "ABCD1234", eight characters, gives 4,
        // sent as 0x00,0x04.
        int fliterlen = fliterdata.length() / 2;
        by_fliterlen[0] = (byte)(fliterlen >> 8);
        by_fliterlen[1] = (byte)fliterlen;
        
        // The filter text is decoded by cmd.StrToHexByte; the length field above comes from the
        // text length, not from this result.
        byte[] by_fliterdata = cmd.StrToHexByte(fliterdata); //过滤数据

        // The body size is the sum of the field lengths; with the default password and a filter
        // that decodes to four bytes it is 4 + 1 + 2 + 4 + 1 + 2 + 2 = 16.
        byte[] msgbody = new byte[pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length + by_datalen.length];
        
        // Each arraycopy offset is the running total of the earlier field lengths, so the fields
        // sit end to end with no gaps.
        System.arraycopy(pwd, 0, msgbody, 0, pwd.length);
        System.arraycopy(by_fliter, 0, msgbody, pwd.length, by_fliter.length);
        System.arraycopy(by_fliterlen, 0, msgbody, pwd.length + by_fliter.length, by_fliterlen.length);
        System.arraycopy(by_fliterdata, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length, by_fliterdata.length);
        System.arraycopy(by_bank, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length, by_bank.length);
        System.arraycopy(by_startadd, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length, by_startadd.length);
        System.arraycopy(by_datalen, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length, by_datalen.length);
        
        byte[] command = cmd.PackSelector(msgbody, type);
     
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    
    /**
     * Same leading fields as ReadTags on type WRITE_TAGS, followed by the data; datalen counts
     * two-byte units, so the data field is datalen × 2 bytes.
     */
    public String WriteTags(AsyncSocketState state,String str_pwd, byte fliter, String fliterdata, byte bank, int startAdd, int datalen, String data)
    {   
    	//密码
    	int int_pwd = 0x00;
    	
    	byte[] pwd = new byte[4];
    	pwd[0] = (byte) (int_pwd >> 24);
    	pwd[1] = (byte) (int_pwd >> 16);
    	pwd[2] = (byte) (int_pwd >> 8);
    	pwd[3] = (byte) int_pwd;
    	
        if(!"".equals(str_pwd)){
        	pwd = Command.toBytes(str_pwd);
        }
        byte[] by_fliter = new byte[]{fliter};//过滤位
        byte[] by_fliterlen = new byte[2];//过滤数据长度
        byte[] by_bank = new byte[]{bank};//内存区域
        byte[] by_startadd = new byte[2];//开始地址
        by_startadd[0] = (byte)(startAdd >> 8);
        by_startadd[1] = (byte)startAdd;
        byte[] by_datalen = new byte[2];//写入数据长度
        by_datalen[0] = (byte)(datalen >> 8);
        by_datalen[1] = (byte)datalen;
        
        // As in ReadTags, filter text whose length is not a multiple of four returns "ERROR"
        // before the data is decoded or anything is sent.
        if (fliterdata.length() % 4 != 0) {
            return "ERROR";
        }
                
        int fliterlen = fliterdata.length() / 2;
        by_fliterlen[0] = (byte)(fliterlen >> 8);
        by_fliterlen[1] = (byte)fliterlen;
   
        byte[] by_fliterdata = cmd.StrToHexByte(fliterdata); //过滤数据
        
        // The data is zero-padded to datalen × 2 bytes: datalen 2 with data "1234" gives
        // 0x12,0x34,0x00,0x00 if StrToHexByte decodes two hex characters per byte. Data that
        // decodes to more than datalen × 2 bytes makes arraycopy throw IndexOutOfBoundsException.
        byte[] by_data = new byte[datalen * 2];
        byte[] write_data = cmd.StrToHexByte(data);
        System.arraycopy(write_data, 0, by_data, 0, write_data.length);
        
        byte type = Types.WRITE_TAGS;
        
        // ReadTags' layout with the padded data field appended at the end.
        byte[] msgbody = new byte[pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length + by_datalen.length + by_data.length];
        
        
        System.arraycopy(pwd, 0, msgbody, 0, pwd.length);
        System.arraycopy(by_fliter, 0, msgbody, pwd.length, by_fliter.length);
        System.arraycopy(by_fliterlen, 0, msgbody, pwd.length + by_fliter.length, by_fliterlen.length);
        System.arraycopy(by_fliterdata, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length, by_fliterdata.length);
        System.arraycopy(by_bank, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length, by_bank.length);
        System.arraycopy(by_startadd, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length, by_startadd.length);
        System.arraycopy(by_datalen, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length, by_datalen.length);
        System.arraycopy(by_data, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length + by_datalen.length, by_data.length);

        
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Password, filter flag, filter length and filter bytes are built as in ReadTags, then the
     * caller's Lock bytes are appended unchanged.
     */
    public String LockTags(AsyncSocketState state,String str_pwd, byte fliter, String fliterdata, byte[] Lock)
    {   
    	byte type = Types.LOCK_TAGS;
    	
    	//密码
    	int int_pwd = 0x00;
    	
    	byte[] pwd = new byte[4];
    	pwd[0] = (byte) (int_pwd >> 24);
    	pwd[1] = (byte) (int_pwd >> 16);
    	pwd[2] = (byte) (int_pwd >> 8);
    	pwd[3] = (byte) int_pwd;
    	
        if(!"".equals(str_pwd)){
        	pwd = Command.toBytes(str_pwd);
        }
        byte[] by_fliter = new byte[]{fliter};//过滤位
        byte[] by_fliterlen = new byte[2];//过滤数据长度
               
        if (fliterdata.length() % 4 != 0) {
            return "ERROR";
        }
                
        
        int fliterlen = fliterdata.length() / 2;
        by_fliterlen[0] = (byte)(fliterlen >> 8);
        by_fliterlen[1] = (byte)fliterlen;
   
        byte[] by_fliterdata = cmd.StrToHexByte(fliterdata); //过滤数据
        
       
        // No bank or address fields here; the body ends with Lock.
        byte[] msgbody = new byte[pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + Lock.length];
              
        
        System.arraycopy(pwd, 0, msgbody, 0, pwd.length);
        System.arraycopy(by_fliter, 0, msgbody, pwd.length, by_fliter.length);
        System.arraycopy(by_fliterlen, 0, msgbody, pwd.length + by_fliter.length, by_fliterlen.length);
        System.arraycopy(by_fliterdata, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length, by_fliterdata.length);        
        System.arraycopy(Lock, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length, Lock.length);

        
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Same prefix as LockTags, with the body ending after the filter bytes.
     */
    public String KillTags(AsyncSocketState state,String str_pwd, byte fliter, String fliterdata)
    {      
    	byte type = Types.KILL_TAGS;
    	//密码
    	int int_pwd = 0x00;
    	
    	byte[] pwd = new byte[4];
    	pwd[0] = (byte) (int_pwd >> 24);
    	pwd[1] = (byte) (int_pwd >> 16);
    	pwd[2] = (byte) (int_pwd >> 8);
    	pwd[3] = (byte) int_pwd;
    	
        if(!"".equals(str_pwd)){
        	pwd = Command.toBytes(str_pwd);
        }
        byte[] by_fliter = new byte[]{fliter};//过滤位
        byte[] by_fliterlen = new byte[2];//过滤数据长度
               
        if (fliterdata.length() % 4 != 0) {
            return "ERROR";
        }
                
        int fliterlen = fliterdata.length() / 2;
        by_fliterlen[0] = (byte)(fliterlen >> 8);
        by_fliterlen[1] = (byte)fliterlen;
   
        byte[] by_fliterdata = cmd.StrToHexByte(fliterdata); //过滤数据
        
        
        byte[] msgbody = new byte[pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length];
              

        System.arraycopy(pwd, 0, msgbody, 0, pwd.length);
        System.arraycopy(by_fliter, 0, msgbody, pwd.length, by_fliter.length);
        System.arraycopy(by_fliterlen, 0, msgbody, pwd.length + by_fliter.length, by_fliterlen.length);
        System.arraycopy(by_fliterdata, 0, msgbody, pwd.length + by_fliter.length + by_fliterlen.length, by_fliterdata.length);        

        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    /**
     * Ten-byte body: four per-antenna times, then the wait time, each as two bytes high first;
     * 1000 becomes 0x03,0xE8.
     */
    public String SetWorkTime(AsyncSocketState state, int u_ant1, int u_ant2, int u_ant3, int u_ant4, int waittime) {
        byte type = Types.SET_WORK_TIME;

        byte[] ant1 = new byte[]{(byte) (u_ant1 >> 8), (byte) u_ant1};
        byte[] ant2 = new byte[]{(byte) (u_ant2 >> 8), (byte) u_ant2};
        byte[] ant3 = new byte[]{(byte) (u_ant3 >> 8), (byte) u_ant3};
        byte[] ant4 = new byte[]{(byte) (u_ant4 >> 8), (byte) u_ant4};
        byte[] wait = new byte[]{(byte) (waittime >> 8), (byte) waittime};
        int lenth = ant1.length + ant2.length + ant3.length + ant4.length + wait.length;
        byte[] msgbody = new byte[lenth];

        System.arraycopy(ant1, 0, msgbody, 0, ant1.length);
        System.arraycopy(ant2, 0, msgbody, ant1.length, ant2.length);
        System.arraycopy(ant3, 0, msgbody, ant1.length + ant2.length, ant3.length);
        System.arraycopy(ant4, 0, msgbody, ant1.length + ant2.length + ant3.length, ant4.length);
        System.arraycopy(wait, 0, msgbody, ant1.length + ant2.length + ant3.length + ant4.length, wait.length);

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    //8天线
    public String SetWorkTime_8(AsyncSocketState state, int u_ant1, int u_ant2, int u_ant3, int u_ant4, int u_ant5,int u_ant6, int u_ant7, int u_ant8, int waittime) {
        // Eighteen bytes: eight antenna times, then the wait time.
        byte type = Types.SET_WORK_TIME;

        byte[] ant1 = new byte[]{(byte) (u_ant1 >> 8), (byte) u_ant1};
        byte[] ant2 = new byte[]{(byte) (u_ant2 >> 8), (byte) u_ant2};
        byte[] ant3 = new byte[]{(byte) (u_ant3 >> 8), (byte) u_ant3};
        byte[] ant4 = new byte[]{(byte) (u_ant4 >> 8), (byte) u_ant4};
        byte[] ant5 = new byte[]{(byte) (u_ant5 >> 8), (byte) u_ant5};
        byte[] ant6 = new byte[]{(byte) (u_ant6 >> 8), (byte) u_ant6};
        byte[] ant7 = new byte[]{(byte) (u_ant7 >> 8), (byte) u_ant7};
        byte[] ant8 = new byte[]{(byte) (u_ant8 >> 8), (byte) u_ant8};
        byte[] wait = new byte[]{(byte) (waittime >> 8), (byte) waittime};
        int lenth = ant1.length + ant2.length + ant3.length + ant4.length + ant5.length + ant6.length + ant7.length + ant8.length + wait.length;
        byte[] msgbody = new byte[lenth];

        // The offsets are fixed steps of two rather than running sums, which lines up because
        // every piece is two bytes; the wait time lands at 16.
        System.arraycopy(ant1, 0, msgbody, 0, ant1.length);
        System.arraycopy(ant2, 0, msgbody, 2, ant2.length);
        System.arraycopy(ant3, 0, msgbody, 4, ant3.length);
        System.arraycopy(ant4, 0, msgbody, 6, ant4.length);
        
        System.arraycopy(ant5, 0, msgbody, 8, ant5.length);
        System.arraycopy(ant6, 0, msgbody, 10, ant6.length);
        System.arraycopy(ant7, 0, msgbody, 12, ant7.length);
        System.arraycopy(ant8, 0, msgbody, 14, ant8.length);
        
        System.arraycopy(wait, 0, msgbody, 16, wait.length);

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //16天线
    public String SetWorkTime_16(AsyncSocketState state, int u_ant1, int u_ant2, int u_ant3, int u_ant4, int u_ant5,int u_ant6, int u_ant7, int u_ant8, int u_ant9,int u_ant10, int u_ant11, int u_ant12, int u_ant13, int u_ant14, int u_ant15,int u_ant16, int waittime) {
        // Thirty-four bytes: sixteen antenna times, then the wait time at offset 32.
        byte type = Types.SET_WORK_TIME;

        byte[] ant1 = new byte[]{(byte) (u_ant1 >> 8), (byte) u_ant1};
        byte[] ant2 = new byte[]{(byte) (u_ant2 >> 8), (byte) u_ant2};
        byte[] ant3 = new byte[]{(byte) (u_ant3 >> 8), (byte) u_ant3};
        byte[] ant4 = new byte[]{(byte) (u_ant4 >> 8), (byte) u_ant4};
        byte[] ant5 = new byte[]{(byte) (u_ant5 >> 8), (byte) u_ant5};
        byte[] ant6 = new byte[]{(byte) (u_ant6 >> 8), (byte) u_ant6};
        byte[] ant7 = new byte[]{(byte) (u_ant7 >> 8), (byte) u_ant7};
        byte[] ant8 = new byte[]{(byte) (u_ant8 >> 8), (byte) u_ant8};
        byte[] ant9 = new byte[]{(byte) (u_ant9 >> 8), (byte) u_ant9};
        byte[] ant10 = new byte[]{(byte) (u_ant10 >> 8), (byte) u_ant10};
        byte[] ant11 = new byte[]{(byte) (u_ant11 >> 8), (byte) u_ant11};
        byte[] ant12 = new byte[]{(byte) (u_ant12 >> 8), (byte) u_ant12};
        byte[] ant13 = new byte[]{(byte) (u_ant13 >> 8), (byte) u_ant13};
        byte[] ant14 = new byte[]{(byte) (u_ant14 >> 8), (byte) u_ant14};
        byte[] ant15 = new byte[]{(byte) (u_ant15 >> 8), (byte) u_ant15};
        byte[] ant16 = new byte[]{(byte) (u_ant16 >> 8), (byte) u_ant16};
        byte[] wait = new byte[]{(byte) (waittime >> 8), (byte) waittime};
        int lenth = ant1.length + ant2.length + ant3.length + ant4.length + ant5.length + ant6.length + ant7.length + ant8.length + ant9.length + ant10.length + ant11.length + ant12.length + ant13.length + ant14.length + ant15.length + ant16.length + wait.length;
        byte[] msgbody = new byte[lenth];

        System.arraycopy(ant1, 0, msgbody, 0, ant1.length);
        System.arraycopy(ant2, 0, msgbody, 2, ant2.length);
        System.arraycopy(ant3, 0, msgbody, 4, ant3.length);
        System.arraycopy(ant4, 0, msgbody, 6, ant4.length);
        
        System.arraycopy(ant5, 0, msgbody, 8, ant5.length);
        System.arraycopy(ant6, 0, msgbody, 10, ant6.length);
        System.arraycopy(ant7, 0, msgbody, 12, ant7.length);
        System.arraycopy(ant8, 0, msgbody, 14, ant8.length);
        
        System.arraycopy(ant9, 0, msgbody, 16, ant9.length);
        System.arraycopy(ant10, 0, msgbody, 18, ant10.length);
        System.arraycopy(ant11, 0, msgbody, 20, ant11.length);
        System.arraycopy(ant12, 0, msgbody, 22, ant12.length);
        System.arraycopy(ant13, 0, msgbody, 24, ant13.length);
        System.arraycopy(ant14, 0, msgbody, 26, ant14.length);
        System.arraycopy(ant15, 0, msgbody, 28, ant15.length);
        System.arraycopy(ant16, 0, msgbody, 30, ant16.length);
        
        System.arraycopy(wait, 0, msgbody, 32, wait.length);

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetHardVersion(AsyncSocketState state) {
        byte type = Types.GET_HARD_VERSION;
        // A query with an empty body; GetFirmVersion, GetRFLink and the other zero-body getters
        // further down differ only in the type byte.
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    public String GetFirmVersion(AsyncSocketState state) {
        byte type = Types.GET_FIRM_VERSION;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    public String GetRFLink(AsyncSocketState state) {
        byte type = Types.GET_RF_LINK;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    //0x49
    //蜂鸣时间
    public String SetBeep(AsyncSocketState state, byte count, int length) {
        // The body is the count byte, then the length as two bytes high first: count 2 and length
        // 500 give 0x02,0x01,0xF4.
        byte type = Types.SET_BEEP;
        byte[] msgbody = new byte[]{count,(byte)(length >> 8),(byte)length};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //GPIO延时
    public String SetGPIODelay(AsyncSocketState state,byte gpio,byte level, int length) {
        byte type = Types.SET_GPIO_DELAY;
        // Four bytes: pin, level, then the length as two bytes high first.
        byte[] msgbody = new byte[]{gpio,level,(byte)(length >> 8),(byte)length};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    
    
    
    
    public String SetSingleChannelAnt(AsyncSocketState state,int worktime, int waittime) {
        byte type = Types.SET_SINGLE_CHANNEL_ANT;
        // Four bytes: worktime, then waittime, each as two bytes high first.
        byte[] msgbody = new byte[]{(byte)(worktime >> 8),(byte)worktime,(byte)(waittime >> 8),(byte)waittime};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String GetSingleChannelAnt(AsyncSocketState state) {
        byte type = Types.GET_WORK_INTERRUPTED;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    /**
     * Puts workant in the first two bytes, high first, followed by two zero bytes: workant 0x0003
     * gives 0x00,0x03,0x00,0x00. Uses the same type as SetWorkAnt and SetBranchAnt.
     */
    public String SetMultiChannelAnt(AsyncSocketState state,int workant) {
        byte type = Types.SET_WORK_ANT;
        //前两个字节表示工作天线
        byte[] msgbody = new byte[]{(byte)(workant >> 8),(byte)workant,(byte)0x00,(byte)0x00};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    public String GetMultiChannelAnt(AsyncSocketState state) {
        byte type = Types.GET_WORK_ANT;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
 
    public String SetFactoty(AsyncSocketState state) {
        byte type = Types.SET_FACTORY;
        // The body is three fixed bytes with no caller input.
        byte[] msgbody = new byte[]{(byte)0x5A,(byte)0xA5,(byte)0x79};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetCommunicationInfo(AsyncSocketState state) {
        byte type = Types.GET_COMMUNICATION_INFO;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    /**
     * Body order: MAC, reader IP, mask, gateway, DNS, server IP, reader port, server port, then
     * moreport. The MAC has its dashes removed and is hex-decoded; each dotted address is split on
     * '.' and converted by cmd.StrarrayToBytearray. Offsets are summed from the actual lengths, so
     * a field of unexpected size shifts everything after it.
     */
    public String SetCommunicationInfo(AsyncSocketState state,String strMac,String strReaderIP,String strMask,String strGateway,String strDNS,String strServerIP,int readerPort,int serverPort,byte moreport) {
        byte type = Types.SET_COMMUNICATION_INFO;
        
        byte[] Mac = cmd.StrToHexByte(strMac.replace("-", ""));
        byte[] ReaderIP = cmd.StrarrayToBytearray(strReaderIP.split("\\."));
        byte[] Mask = cmd.StrarrayToBytearray(strMask.split("\\."));
        byte[] Gateway = cmd.StrarrayToBytearray(strGateway.split("\\."));
        byte[] DNS = cmd.StrarrayToBytearray(strDNS.split("\\."));
        byte[] ServerIP = cmd.StrarrayToBytearray(strServerIP.split("\\."));
        
        // Both ports go out as two bytes, high first: 8080 becomes 0x1F,0x90.
        byte[] ReaderPort = new byte[2];
        ReaderPort[0] = (byte)(readerPort >> 8);
        ReaderPort[1] = (byte)readerPort;
        
        byte[] ServerPort = new byte[2];
        ServerPort[0] = (byte)(serverPort >> 8);
        ServerPort[1] = (byte)serverPort;
        
        byte[] MorePort = new byte[]{moreport};
        
        byte[] msgbody = new byte[Mac.length + ReaderIP.length + Mask.length + 
        		Gateway.length + DNS.length + ServerIP.length + 
        		ReaderPort.length + ServerPort.length + MorePort.length];

        System.arraycopy(Mac, 0, msgbody, 0, Mac.length);
        System.arraycopy(ReaderIP, 0, msgbody, Mac.length, ReaderIP.length);
        System.arraycopy(Mask, 0, msgbody, Mac.length + ReaderIP.length, Mask.length);   
        System.arraycopy(Gateway, 0, msgbody, Mac.length + ReaderIP.length + Mask.length, Gateway.length);
        System.arraycopy(DNS, 0, msgbody, Mac.length + ReaderIP.length + Mask.length + Gateway.length, DNS.length);
        System.arraycopy(ServerIP, 0, msgbody, Mac.length + ReaderIP.length + Mask.length + Gateway.length + DNS.length, ServerIP.length);
        System.arraycopy(ReaderPort, 0, msgbody, Mac.length + ReaderIP.length + Mask.length + Gateway.length + DNS.length + ServerIP.length, ReaderPort.length);   
        System.arraycopy(ServerPort, 0, msgbody, Mac.length + ReaderIP.length + Mask.length + Gateway.length + DNS.length + ServerIP.length + ReaderPort.length, ServerPort.length);
        System.arraycopy(MorePort, 0, msgbody, Mac.length + ReaderIP.length + Mask.length + Gateway.length + DNS.length + ServerIP.length + ReaderPort.length + ServerPort.length, MorePort.length);
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * The body is APN, user and password, each in a fixed 16-byte field, then the server address,
     * the port as two bytes high first, and six zero bytes.
     */
    public String SetSIMConfig(AsyncSocketState state,String APN,String USR,String PWD,String ServerIP,int port) {
        byte type = Types.SET_SIM_INFO;
        
        try {
        	
        	//apn[16]
        	byte[] apn = new byte[16];
            // Each string is turned into hex text and back into bytes, then copied to the start of
            // a zeroed 16-byte field, so shorter values are padded with zeros; the conversion runs
            // twice, once for the data and once for its length.
            System.arraycopy(Command.toBytes(cmd.convertStringToHex(APN)), 0, apn, 0, Command.toBytes(cmd.convertStringToHex(APN)).length);
            
            //usr[16]
        	byte[] usr = new byte[16];
            System.arraycopy(Command.toBytes(cmd.convertStringToHex(USR)), 0, usr, 0, Command.toBytes(cmd.convertStringToHex(USR)).length);
            
            //pwd[16]
        	byte[] pwd = new byte[16];
            System.arraycopy(Command.toBytes(cmd.convertStringToHex(PWD)), 0, pwd, 0, Command.toBytes(cmd.convertStringToHex(PWD)).length);
            
            //ServerIP[4]
            byte[] serverIP = cmd.StrarrayToBytearray(ServerIP.split("\\."));
            
            //ReaderPort[2]
            byte[] ReaderPort = new byte[2];
            ReaderPort[0] = (byte)(port >> 8);
            ReaderPort[1] = (byte)port;
            
            // Six zero bytes close the body.
            byte[] reserve = new byte[6];
            
            byte[] msgbody = new byte[apn.length + usr.length + pwd.length + serverIP.length + ReaderPort.length + reserve.length];
            
            System.arraycopy(apn, 0, msgbody, 0, apn.length);
            System.arraycopy(usr, 0, msgbody, apn.length, usr.length);
            System.arraycopy(pwd, 0, msgbody, apn.length + usr.length, pwd.length);   
            System.arraycopy(serverIP, 0, msgbody, apn.length + usr.length + pwd.length, serverIP.length);
            System.arraycopy(ReaderPort, 0, msgbody, apn.length + usr.length + pwd.length + serverIP.length, ReaderPort.length);  
            System.arraycopy(reserve, 0, msgbody, apn.length + usr.length + pwd.length + serverIP.length + ReaderPort.length, reserve.length);  
            
            byte[] command = cmd.PackSelector(msgbody, type);
            if (Send(state, command) == false) {
                return ErrorNum.SEND_FAILE;
            }
            
        } catch (Exception e) {
            return ErrorNum.SEND_OK;
        }
        
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Body: SSID in a 16-byte field, password in a 64-byte field, reader IP, mask, gateway, server
     * IP, the port as two bytes high first, then mode, algorithm and two zero bytes.
     */
    public String SetWifiConfig(AsyncSocketState state,String SSID,String Pwd,String ip,String mask,String gateway,String serverip,int port,byte mode,byte algorithm) {
        byte type = Types.SET_WIFI;
        try {
        	
        	//ssid[16]
        	byte[] ssid = new byte[16];
            // Same zero-padded copy as in SetSIMConfig; the decoded SSID must fit in 16 bytes and
            // the password in 64, or arraycopy throws.
            System.arraycopy(Command.toBytes(cmd.convertStringToHex(SSID)), 0, ssid, 0, Command.toBytes(cmd.convertStringToHex(SSID)).length);
            
            //pwd[64]
        	byte[] pwd = new byte[64];
            System.arraycopy(Command.toBytes(cmd.convertStringToHex(Pwd)), 0, pwd, 0, Command.toBytes(cmd.convertStringToHex(Pwd)).length);
            
            //ReaderIP[4]
            byte[] ReaderIP = cmd.StrarrayToBytearray(ip.split("\\."));
            
            //Readermask[4]
            byte[] Readermask = cmd.StrarrayToBytearray(mask.split("\\."));
            
            //Readergw[4]
            byte[] Readergw = cmd.StrarrayToBytearray(gateway.split("\\."));
            
            //Serverip[4]
            byte[] Serverip = cmd.StrarrayToBytearray(serverip.split("\\."));
            
            //port[2]
            byte[] ServerPort = new byte[2];
            ServerPort[0] = (byte)(port >> 8);
            ServerPort[1] = (byte)port;
            
            //mode algorithm[2]
            byte[] modealgorithm = new byte[]{mode,algorithm};
            
            
            // Two zero bytes close the body.
            byte[] reserve = new byte[2];
            
            byte[] msgbody = new byte[ssid.length + pwd.length + 
            		ReaderIP.length + Readermask.length + Readergw.length + Serverip.length + ServerPort.length + modealgorithm.length + reserve.length];
            
            System.arraycopy(ssid, 0, msgbody, 0, ssid.length);
            System.arraycopy(pwd, 0, msgbody, ssid.length, pwd.length);
            System.arraycopy(ReaderIP, 0, msgbody, ssid.length + pwd.length, ReaderIP.length);   
            System.arraycopy(Readermask, 0, msgbody, ssid.length + pwd.length + ReaderIP.length, Readermask.length);
            System.arraycopy(Readergw, 0, msgbody, ssid.length + pwd.length + ReaderIP.length + Readermask.length, Readergw.length);  
            System.arraycopy(Serverip, 0, msgbody, ssid.length + pwd.length + ReaderIP.length + Readermask.length + Readergw.length, Serverip.length);
            System.arraycopy(ServerPort, 0, msgbody, ssid.length + pwd.length + ReaderIP.length + Readermask.length + Readergw.length + Serverip.length, ServerPort.length);
            System.arraycopy(modealgorithm, 0, msgbody, ssid.length + pwd.length + ReaderIP.length + Readermask.length + Readergw.length + Serverip.length + ServerPort.length, modealgorithm.length);
            System.arraycopy(reserve, 0, msgbody, ssid.length + pwd.length + ReaderIP.length + Readermask.length + Readergw.length + Serverip.length + ServerPort.length + modealgorithm.length, reserve.length);
            
            byte[] command = cmd.PackSelector(msgbody, type);
            if (Send(state, command) == false) {
                return ErrorNum.SEND_FAILE;
            }
            
        } catch (Exception e) {
            return ErrorNum.SEND_OK;
        }
        
        return ErrorNum.SEND_OK;
    }
    
    /**
     * The SIM, Wi-Fi and temperature queries here each send an empty body with their own type
     * byte.
     */
    public String GetSIMInfo(AsyncSocketState state) {
        byte type = Types.GET_SIM_INFO;
        
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetWifiConfig(AsyncSocketState state) {
        byte type = Types.GET_WIFI;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetTemperature(AsyncSocketState state) {
        byte type = Types.GET_TEMPERATURE;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //===============设置区
    //读功率
    public String GetPower(AsyncSocketState state) {
        // The readers from here to GetCarrier send an empty body, except GetGpio, which sends the
        // pin number.
        byte type = Types.GET_POWER;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读频率
    public String GetFrequencyPoints(AsyncSocketState state) {
        byte type = Types.GET_FREQUENCY_POINT;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读工作天线
    public String GetWorkAnt(AsyncSocketState state) {
        byte type = Types.GET_WORK_ANT;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读频率域
    public String GetFrequencyArea(AsyncSocketState state) {
        byte type = Types.GET_FREQUENCY_AREA;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读GPIO
    public String GetGpio(AsyncSocketState state, byte gpio) {
        byte type = Types.GET_GPIO;
        byte[] msgbody = new byte[]{gpio};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读链路
    public String GetRflink(AsyncSocketState state) {
        // The type byte is a literal here rather than a Types constant.
        byte type = (byte) 0x21;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读时间
    public String GetWorkTime(AsyncSocketState state) {
        byte type = Types.GET_WORK_TIME;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    //读询查
    public String GetFastID(AsyncSocketState state) {
        byte type = Types.GET_FASTID;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }

    //读载波
    public String GetCarrier(AsyncSocketState state) {
        byte type = Types.GET_CARRIER;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //写询查
    public String SetfastID(AsyncSocketState state, byte fastID) {
        // Single-byte bodies: the new value alone, here and in SetCarrier.
        byte type = Types.SET_FASTID;
        byte[] msgbody = new byte[]{fastID};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //写载波
    public String SetCarrier(AsyncSocketState state,byte carrier) {
        byte type = Types.SET_CARRIER;
        byte[] msgbody = new byte[]{carrier};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //读MAC和设备号
    public String GetMACDev(AsyncSocketState state) {
        byte type = Types.GET_MAC_ADD;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetMQTTUser(AsyncSocketState state) {
        byte type = Types.GET_MQTT;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetMQTTTheme(AsyncSocketState state) {
        byte type = Types.GET_MQTT_THEME;
        byte[] msgbody = new byte[0];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Body: two fixed leading bytes, the MAC with dashes removed and hex-decoded, the device
     * string hex-decoded, and deviceType as two bytes high first.
     */
    public String SetMACDev(AsyncSocketState state,String strMac, String strDev,int deviceType) {
        byte type = Types.SET_MAC_ADD;
        byte[] key = new byte[]{(byte)0x69,(byte)0x96};
        
        byte[] Mac = cmd.StrToHexByte(strMac.replace("-", ""));
        byte[] dev = cmd.StrToHexByte(strDev);
       
        
        byte[] devices = new byte[2];
        devices[0] = (byte)(deviceType >> 8);
        devices[1] = (byte)deviceType;
        
        
        byte[] msgbody = new byte[key.length + Mac.length + dev.length + devices.length];

        System.arraycopy(key, 0, msgbody, 0, key.length);
        System.arraycopy(Mac, 0, msgbody, key.length, Mac.length);
        System.arraycopy(dev, 0, msgbody, key.length + Mac.length, dev.length);   
        System.arraycopy(devices, 0, msgbody, key.length + Mac.length + dev.length, devices.length);
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String SetDataMode(AsyncSocketState state,byte datamode,byte baudRate) {
        // Literal type byte; the body is two fixed bytes followed by datamode and baudRate.
        byte type = (byte) 0x38;
        byte[] msgbody = new byte[]{(byte)0x75,(byte)0x83,datamode,baudRate};
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Sixty-six-byte body: the user in a zero-padded 32-byte field, the password in another, then
     * keeptime as two bytes high first; each string must fit in 32 bytes after conversion.
     */
    public String SetMQTTUser(AsyncSocketState state,String user, String pwd,int keeptime) {
        byte type = Types.SET_MQTT;
        
        byte[] User = new byte[32];
        System.arraycopy(Command.toBytes(cmd.convertStringToHex(user)), 0, User, 0, Command.toBytes(cmd.convertStringToHex(user)).length);
        
        byte[] PWD = new byte[32];
        System.arraycopy(Command.toBytes(cmd.convertStringToHex(pwd)), 0, PWD, 0, Command.toBytes(cmd.convertStringToHex(pwd)).length);
       
        
        byte[] time = new byte[2];
        time[0] = (byte)(keeptime >> 8);
        time[1] = (byte)keeptime;
        
        byte[] msgbody = new byte[User.length + PWD.length + time.length];

        System.arraycopy(User, 0, msgbody, 0, User.length);
        System.arraycopy(PWD, 0, msgbody, User.length, PWD.length);
        System.arraycopy(time, 0, msgbody, User.length + PWD.length, time.length);   
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String SetMQTTTheme(AsyncSocketState state,String theme) {
        byte type = Types.SET_MQTT_THEME;
        
        // The theme goes in a zero-padded 16-byte field, copied unchanged into a body of the same
        // size.
        byte[] Theme = new byte[16];
        System.arraycopy(Command.toBytes(cmd.convertStringToHex(theme)), 0, Theme, 0, Command.toBytes(cmd.convertStringToHex(theme)).length);    
       
        byte[] msgbody = new byte[Theme.length];

        System.arraycopy(Theme, 0, msgbody, 0, Theme.length); 
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Twenty-byte body whose order differs from the parameter list: after fliter_type come
     * fliter_time's high and low bytes at 12 and 13, then alarmmode at 14 ahead of check,
     * checkdata1 and checkdata2, then count and alerttime.
     */
    public String SetWorkMode(AsyncSocketState state,byte delay,byte weigand_en,byte weigand,byte mode_opt,byte trigger,byte single_loop,byte read_buzzer,byte write_buzzer,byte heartbeat_en,byte send_duty,byte time,byte fliter_type,int fliter_time,byte check,byte checkdata1,byte checkdata2,byte alarmmode,byte count,byte alerttime) {
        byte type = Types.SET_WORK_MODE;
        
        // fliter_time keeps only its low 16 bits; 600 becomes high 0x02 and low 0x58.
        byte addresslow = (byte) fliter_time;
        byte addresshigh = (byte) (fliter_time >> 8);
        
        byte[] msgbody = new byte[]{delay,weigand_en,weigand,mode_opt,trigger,single_loop,read_buzzer,write_buzzer,heartbeat_en,send_duty,time,fliter_type,addresshigh,addresslow,alarmmode,check,checkdata1,checkdata2,count,alerttime};
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetWorkMode(AsyncSocketState state) {
        byte type = Types.GET_WORK_MODE;
        
        byte[] msgbody = new byte[0];
                
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    public String GetTagfocus(AsyncSocketState state) {
        byte type = Types.GET_TAGFOCUS;
        
        byte[] msgbody = new byte[0];
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * Concatenates the caller's four arrays in order with no checks; unlike ReadTags, the filter
     * length and data come in as ready bytes.
     */
    public String GetQT(AsyncSocketState state,byte[] pwd,byte[] fliter, byte[] fliterlen, byte[] fliterdata)
    {  
    	byte type = Types.GET_QT;
    	
    	byte[] msgbody = new byte[pwd.length + fliter.length + fliterlen.length + fliterdata.length];
              
        System.arraycopy(pwd, 0, msgbody, 0, pwd.length);
        System.arraycopy(fliter, 0, msgbody, pwd.length, fliter.length);
        System.arraycopy(fliterlen, 0, msgbody, pwd.length + fliter.length, fliterlen.length);
        System.arraycopy(fliterdata, 0, msgbody, pwd.length + fliter.length + fliterlen.length, fliterdata.length);        

        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    
    public String GetEPC(AsyncSocketState state)
    {  
    	byte type = Types.GET_EPC;
    	
    	// One zero byte as the body.
    	byte[] msgbody = new byte[1];
              
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    /**
     * The body is a length byte, then the EPC bytes; the length byte is the byte count divided by
     * two, a count of 16-bit words, so a 12-byte EPC is preceded by 6, and an odd byte count
     * rounds down.
     */
    public String SetEPC(AsyncSocketState state,String epc)
    {  
    	byte type = Types.SET_EPC;
    	
    	byte[] by_data = cmd.StrToHexByte(epc); //EPC数据
        
    	byte[] msgbody = new byte[by_data.length + 1];
              
        msgbody[0] = (byte)(by_data.length / 2);
        System.arraycopy(by_data, 0, msgbody, 1, by_data.length);        
    
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    
    //0xfe Check = 01    
    public String AntCheck(AsyncSocketState state,byte Ant_State) {
        // Literal type 0xfe, shared with SetReadTagMode and the 9200 module methods; here byte 0
        // is 0x01 and Ant_State is the third byte.
        byte type = (byte) 0xfe;

        byte[] msgbody = new byte[]{(byte) 0x01, (byte) 0x00, Ant_State};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //0xf6 Check = 01
    public String ReadTagTemp(AsyncSocketState state,byte State) {
        byte type = Types.Set_Tag_Temp;

        // Same five-byte Set_Tag_Temp shape as START_Read_Sensor_Tags, with the first byte fixed
        // at 0x01 and State as the second byte.
        byte[] msgbody = new byte[]{(byte) 0x01, State, (byte) 0x00, (byte) 0x00, (byte) 0x00};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //0xfe
    public String SetReadTagMode(AsyncSocketState state,byte mode) {
        byte type = (byte) 0xfe;

        // Same type and shape as AntCheck, but with byte 0 zero and mode in the third byte.
        byte[] msgbody = new byte[]{(byte) 0x00, (byte) 0x00, mode};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //0xFE 获取9200模块版本 (01 82)
    public String GetModuleVersion_9200(AsyncSocketState state) {
        byte type = (byte) 0xfe;

        // Three fixed bytes, with no caller input.
        byte[] msgbody = new byte[]{(byte) 0x01, (byte) 0x82, (byte) 0x00};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //0xFE 设置9200模块版本 (08 02 AC B6 93 65)
    public String SetModuleVersion_9200(AsyncSocketState state,byte Data5,byte Data6,byte Data7) {
        byte type = (byte) 0xfe;

        // Six fixed leading bytes, then the three caller bytes, nine in all.
        byte[] msgbody = new byte[]{(byte)0x08,(byte)0x02,(byte)0xac,(byte)0xb6,(byte)0x93,(byte)0x65,Data5,Data6,Data7};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    // 0x55 
    public String GetGPIOData(AsyncSocketState state) {
        // Only the two-byte prefix 0x21,0x00 is sent, the same port-then-zero shape that
        // Send_ThroughData puts before its data.
        byte type = Types.Send_ThroughData;
        
        //Type=21 00
        byte[] msgbody = new byte[]{(byte) 0x21, (byte) 0x00};
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    // 0x55 
    public String SetGPIOData(AsyncSocketState state,String gpio,byte baud1,byte baud4,byte hearttime) {
        // gpio must be a string of at least 16 binary digits: the first eight become GPIO0 and the
        // next eight GPIO1, most significant digit first, so "1000000000000001" gives 0x80 and
        // 0x01. A shorter string throws StringIndexOutOfBoundsException, and any other character
        // throws NumberFormatException.
        byte type = Types.Send_ThroughData;
        
        //Type=20 00 FF FF AA AA CC CC CC CC DD DD DD DD
        int int_gpio0 = Integer.parseInt(gpio.substring(0, 8), 2);
        byte GPIO0 = (byte)int_gpio0;
        
        int int_gpio1 = Integer.parseInt(gpio.substring(8, 16), 2);
        byte GPIO1 = (byte)int_gpio1;
         
        
        // Fourteen-byte body: 0x20,0x00, the two GPIO bytes, baud1, a zero, baud4, two zeros,
        // hearttime, then four zeros.
        byte[] msgbody = new byte[]{(byte) 0x20,(byte) 0x00,GPIO0,GPIO1,baud1,(byte) 0x00,baud4,(byte) 0x00,(byte) 0x00,hearttime,(byte) 0x00,(byte) 0x00,(byte) 0x00,(byte) 0x00,};
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    // 0x55 
    public String Send_ThroughData(AsyncSocketState state,byte port,byte[] throughdata) {
        // The body is port, a zero byte, then throughdata unchanged, so it is two bytes longer
        // than the data.
        byte type = Types.Send_ThroughData;
        
        //port 00 数据
        byte[] msgbody = new byte[throughdata.length + 2];
        
        msgbody[0] = port;
        msgbody[1] = (byte) 0x00;       
        System.arraycopy(throughdata, 0, msgbody, 2, throughdata.length); 
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    // 0x55 
    public String Send_ThroughData(AsyncSocketState state,byte port, byte gpio_num,byte start_state,byte end_state,byte num, byte[] start_keeptime, byte[] end_keeptime) {
        byte type = Types.Send_ThroughData;
        
        // Ten-byte body: port, zero, pin, start and end states, count, then two bytes each of
        // start and end keep time, taken from the first two elements of those arrays, which must
        // hold at least two.
        byte[] msgbody = new byte[10];
        
        msgbody[0] = port;
        msgbody[1] = (byte) 0x00; 
        msgbody[2] = gpio_num;
        msgbody[3] = start_state;
        msgbody[4] = end_state;
        msgbody[5] = num;
        msgbody[6] = start_keeptime[0];
        msgbody[7] = start_keeptime[1];
        msgbody[8] = end_keeptime[0];
        msgbody[9] = end_keeptime[1];
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    // 0x55 
    public String ResetDev(AsyncSocketState state,byte part,byte[] time) {
        // Seven bytes: 0x2D, a zero, two fixed bytes, part, then time[0] and time[1]; time needs
        // at least two elements.
        byte type = Types.Send_ThroughData;
        
        //Type 2D 00 79 97 part time
        byte[] msgbody = new byte[7];
        
        msgbody[0] = (byte) 0x2D;
        msgbody[1] = (byte) 0x00; 
        msgbody[2] = (byte) 0x79;
        msgbody[3] = (byte) 0x97;
        msgbody[4] = part;
        msgbody[5] = time[0];
        msgbody[6] = time[1];   
       
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Type=56
    public String ReadNetName(AsyncSocketState state){
    	byte type = Types.NET_NAME;
        // The read request is a single zero byte; WriteNetName starts with 0x01 instead.
        byte[] msgbody = new byte[1];
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Type=56
    public String WriteNetName(AsyncSocketState state,byte[] NetName){        
    	byte type = Types.NET_NAME;
        // Body: 0x01, the name length, then the name; the length keeps only its low byte, so a
        // 300-byte name is announced as 44.
        byte[] msgbody = new byte[NetName.length + 2];
        msgbody[0] = 0x01;
        msgbody[1] = (byte)NetName.length;
        
        System.arraycopy(NetName, 0, msgbody, 2, NetName.length);
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
  //Type=56
    public String CloseNetName(AsyncSocketState state){
    	byte type = Types.NET_NAME;
        // 0x01 followed by a zero length, the same frame WriteNetName builds for an empty name.
        byte[] msgbody = new byte[2];
        msgbody[0] = 0x01;
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
  //Type=0x4F
    public String SetSpliterAntMuiltEPCMode(AsyncSocketState state,byte Ant,byte SpliterNum){        
    	byte type = Types.FRAME_CMD_PORT_INVENTORY_MUL;
        // Four bytes: Ant, SpliterNum, then two zero bytes.
        byte[] msgbody = new byte[4];
       
        msgbody[0] = Ant;
        msgbody[1] = SpliterNum;
        
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Check=02
    public String START_MuiltTags_Temp(AsyncSocketState state) {
        byte type = Types.Set_Tag_Temp;
        // Set_Tag_Temp with the first byte fixed at 0x02; STOP_MuiltTags_Temp differs only in the
        // second byte.
        byte[] msgbody = new byte[]{
        		(byte)0x02, 
        		0x01, //Start
        		0x00,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Check=02
    public String STOP_MuiltTags_Temp(AsyncSocketState state) {
        byte type = Types.Set_Tag_Temp;
        byte[] msgbody = new byte[]{
        		(byte)0x02, 
        		0x00, //Stop
        		0x00,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //RFM传感标签 Check=20
    public String START_Read_Sensor_Tags_RFM(AsyncSocketState state) {
        byte type = Types.Set_Tag_Temp;
        // Same layout with the first byte fixed at 0x20, paired with the stop form below.
        byte[] msgbody = new byte[]{
        		(byte)0x20, 
        		0x01, //Start
        		0x00,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    //RFM传感标签 Check=20
    public String STOP_Read_Sensor_Tags_RFM(AsyncSocketState state) {
        byte type = Types.Set_Tag_Temp;
        byte[] msgbody = new byte[]{
        		(byte)0x20, 
        		0x00, //STOP
        		0x00,
        		0x00,
        		0x00
        		};
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Send    		
    public String GetTimingMode(AsyncSocketState state){
    	byte type = Types.Storage_PC_Send;
    	// Two-byte query, 0x13 and a zero byte, on the same type that SetTimingMode writes with
    	// 0x11.
    	byte[] msgbody = new byte[2];
    	msgbody[0] = 0x13;
    	
    	byte[] command = cmd.PackSelector(msgbody, type);
    	
    	if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
    	return ErrorNum.SEND_OK;
    }
    
    public String SetTimingMode(AsyncSocketState state,int WorkTime, int StopTime){
    	
    	byte type = Types.Storage_PC_Send;
    	// Both times become four bytes, low byte first, via intToBytes_TimingTime: 1000 gives
    	// 0xE8,0x03,0x00,0x00.
    	byte[] Byt_WorkTime = intToBytes_TimingTime(WorkTime);
    	byte[] Byt_StopTime = intToBytes_TimingTime(StopTime);
    	    	    	
    	// The body is a fixed 34 bytes; only bytes 0 to 9 are set here, and the rest stay zero.
    	byte[] msgbody = new byte[34];    	
    	//字节0：工作模式  字节2-5：工作时间  字节6-9：停止时间
    	msgbody[0] = 0x11;
    	msgbody[1] = 0;
    	
    	System.arraycopy(Byt_WorkTime, 0, msgbody, 2, 4); 
        System.arraycopy(Byt_StopTime, 0, msgbody, 6, 4); 
    	
    	byte[] command = cmd.PackSelector(msgbody, type);
    	
    	if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
    	return ErrorNum.SEND_OK;
    }
    
    //-------------定时模式及灯和蜂鸣器GPIO输出设置-------------//
    public String SetTimingModeAndGpioOutPut(AsyncSocketState state,int WorkTime, int StopTime,byte GpioState, int GpioOutPutTime)
    {
    	
    	byte type = Types.Storage_PC_Send;
    	byte[] Byt_WorkTime = intToBytes_TimingTime(WorkTime);
    	byte[] Byt_StopTime = intToBytes_TimingTime(StopTime);
    	// The GPIO output time uses intToByteArray instead, two bytes high first, so this body
    	// mixes byte orders: 500 becomes 0x01,0xF4 at 11 and 12.
    	byte[] Byt_GpioOutPutTime = intToByteArray(GpioOutPutTime);
    	    	    	
    	byte[] msgbody = new byte[34];    	
    	//字节0：工作模式  字节2-5：工作时间  字节6-9：停止时间  字节10：GPIO状态  字节11-12：GPIO输出时间
    	msgbody[0] = 0x11;
    	msgbody[1] = 0;
    	
    	System.arraycopy(Byt_WorkTime, 0, msgbody, 2, 4); 
        System.arraycopy(Byt_StopTime, 0, msgbody, 6, 4); 
        msgbody[10] = GpioState;
        System.arraycopy(Byt_GpioOutPutTime, 0, msgbody, 11, 2); 
    	
    	byte[] command = cmd.PackSelector(msgbody, type);
    	
    	if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
    	return ErrorNum.SEND_OK;
    	
    }
    
  //Type=15
    public String GetReadWriteTimeOut(AsyncSocketState state){
    	// Query on MODULE_CONFIG with bytes 0x00,0x01; in both Get and Set pairs on this type
    	// here, the second byte is 0x01 for the query and 0x00 for the setting.
    	byte type = Types.MODULE_CONFIG;
        byte[] msgbody = new byte[2];
        msgbody[1] = 0x01;
        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Type=15  Send    		 
    public String SetReadWriteTimeOut(AsyncSocketState state,int readOutTime,int writeOutTime){
    	// Six bytes: two zeros, then the read and write times as two bytes each, high first.
    	byte type = Types.MODULE_CONFIG;
    	byte[] ReadOutTime = intToByteArray(readOutTime);
    	byte[] WriteOutTime = intToByteArray(writeOutTime);
    	byte[] msgbody = new byte[6];
    	msgbody[0] = 0x00;
    	msgbody[1] = 0x00;
        System.arraycopy(ReadOutTime, 0, msgbody, 2, 2);
        System.arraycopy(WriteOutTime, 0, msgbody, 4, 2);

    	byte[] command = cmd.PackSelector(msgbody, type);
    	if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    	
    }  
    
  //Type=15
    public String Get9200RssiConfig(AsyncSocketState state) {
        byte type = Types.MODULE_CONFIG;

        // First byte 0x01 with the query marker 0x01; Set9200RssiConfig sends 0x01, 0x00 and the
        // new state.
        byte[] msgbody = new byte[]{(byte) 0x01, (byte) 0x01};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
       
    public String Set9200RssiConfig(AsyncSocketState state,byte RssiState) {
        byte type = Types.MODULE_CONFIG;

        byte[] msgbody = new byte[]{(byte) 0x01,(byte) 0x00,RssiState};

        byte[] command = cmd.PackSelector(msgbody, type);
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Send
    public String AssignAntReadTags(AsyncSocketState state,byte antid, String str_pwd, byte fliter, String fliterdata, byte bank, int startAdd, int datalen)
    {   
    	//密码
    	int int_pwd = 0x00;
    	
    	// The password, filter and address fields are built exactly as in ReadTags, including the
    	// "ERROR" return for filter text whose length is not a multiple of four.
    	byte[] pwd = new byte[4];
    	pwd[0] = (byte) (int_pwd >> 24);
    	pwd[1] = (byte) (int_pwd >> 16);
    	pwd[2] = (byte) (int_pwd >> 8);
    	pwd[3] = (byte) int_pwd;
    	
        if(!"".equals(str_pwd)){
        	pwd = Command.toBytes(str_pwd);
        }        
        
        byte type = Types.MODULE_CONFIG;
        byte[] by_fliter = new byte[]{fliter};//过滤位
        byte[] by_fliterlen = new byte[2];//过滤数据长度
        byte[] by_bank = new byte[]{bank};//内存区域
        byte[] by_startadd = new byte[2];//开始地址
        by_startadd[0] = (byte)(startAdd >> 8);
        by_startadd[1] = (byte)startAdd;
        byte[] by_datalen = new byte[2];//读取数据长度
        by_datalen[0] = (byte)(datalen >> 8);
        by_datalen[1] = (byte)datalen;
        if (fliterdata.length() % 4 != 0) {
            return "ERROR";
        }
        int fliterlen = fliterdata.length() / 2;
        by_fliterlen[0] = (byte)(fliterlen >> 8);
        by_fliterlen[1] = (byte)fliterlen;
        
        byte[] by_fliterdata = cmd.StrToHexByte(fliterdata); //过滤数据

        // ReadTags' layout with three bytes in front, 0x02, 0x00 and antid, so every later offset
        // is shifted by three.
        byte[] msgbody = new byte[1 + 2 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length + by_datalen.length];
        
        msgbody[0] = 0x02;
        msgbody[1] = 0x00;   
        msgbody[2] = antid;
        System.arraycopy(pwd, 0, msgbody, 3, pwd.length);
        System.arraycopy(by_fliter, 0, msgbody, 3 + pwd.length, by_fliter.length);
        System.arraycopy(by_fliterlen, 0, msgbody, 3 + pwd.length + by_fliter.length, by_fliterlen.length);
        System.arraycopy(by_fliterdata, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length, by_fliterdata.length);
        System.arraycopy(by_bank, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length, by_bank.length);
        System.arraycopy(by_startadd, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length, by_startadd.length);
        System.arraycopy(by_datalen, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length, by_datalen.length);
        
        byte[] command = cmd.PackSelector(msgbody, type);
     
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //Send
    public String AssignAntWriteTags(AsyncSocketState state,byte antid,String str_pwd, byte fliter, String fliterdata, byte bank, int startAdd, int datalen, String data)
    {   
    	//密码
    	int int_pwd = 0x00;
    	
    	byte[] pwd = new byte[4];
    	pwd[0] = (byte) (int_pwd >> 24);
    	pwd[1] = (byte) (int_pwd >> 16);
    	pwd[2] = (byte) (int_pwd >> 8);
    	pwd[3] = (byte) int_pwd;
    	
        if(!"".equals(str_pwd)){
        	pwd = Command.toBytes(str_pwd);
        }
        byte[] by_fliter = new byte[]{fliter};//过滤位
        byte[] by_fliterlen = new byte[2];//过滤数据长度
        byte[] by_bank = new byte[]{bank};//内存区域
        byte[] by_startadd = new byte[2];//开始地址
        by_startadd[0] = (byte)(startAdd >> 8);
        by_startadd[1] = (byte)startAdd;
        byte[] by_datalen = new byte[2];//写入数据长度
        by_datalen[0] = (byte)(datalen >> 8);
        by_datalen[1] = (byte)datalen;
        
        if (fliterdata.length() % 4 != 0) {
            return "ERROR";
        }
                
        int fliterlen = fliterdata.length() / 2;
        by_fliterlen[0] = (byte)(fliterlen >> 8);
        by_fliterlen[1] = (byte)fliterlen;
   
        byte[] by_fliterdata = cmd.StrToHexByte(fliterdata); //过滤数据
        
        // The data is zero-padded to datalen × 2 bytes as in WriteTags, and data that is too long
        // throws the same way.
        byte[] by_data = new byte[datalen * 2];
        byte[] write_data = cmd.StrToHexByte(data);
        System.arraycopy(write_data, 0, by_data, 0, write_data.length);
        
        byte type = Types.MODULE_CONFIG;
        
        byte[] msgbody = new byte[1 + 2 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length + by_datalen.length + by_data.length];
        
        // Leading bytes 0x03, 0x00 and antid, then WriteTags' layout; the read form uses 0x02.
        msgbody[0] = 0x03;
        msgbody[1] = 0x00;
        msgbody[2] = antid;
        System.arraycopy(pwd, 0, msgbody, 3, pwd.length);
        System.arraycopy(by_fliter, 0, msgbody, 3 + pwd.length, by_fliter.length);
        System.arraycopy(by_fliterlen, 0, msgbody, 3 + pwd.length + by_fliter.length, by_fliterlen.length);
        System.arraycopy(by_fliterdata, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length, by_fliterdata.length);
        System.arraycopy(by_bank, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length, by_bank.length);
        System.arraycopy(by_startadd, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length, by_startadd.length);
        System.arraycopy(by_datalen, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length, by_datalen.length);
        System.arraycopy(by_data, 0, msgbody, 3 + pwd.length + by_fliter.length + by_fliterlen.length + by_fliterdata.length + by_bank.length + by_startadd.length + by_datalen.length, by_data.length);
        
        
        byte[] command = cmd.PackSelector(msgbody, type);
        
        if (Send(state, command) == false) {
            return ErrorNum.SEND_FAILE;
        }
        return ErrorNum.SEND_OK;
    }
    
    //int转两字节数组(高位在前)
    public static byte[] intToByteArray(int i) {
    // Keeps only the low 16 bits, high byte first: 0x12345 gives 0x23,0x45.
    byte[] result = new byte[2];
    result[0] = (byte)((i >> 8) & 0xFF);
    result[1] = (byte)(i & 0xFF);
    return result;
   } 
    
    //int转四字节数组(低位在前)
    public byte[] intToBytes_TimingTime(int value) 
    { 
        // Four bytes with the least significant first, the opposite order from intToByteArray:
        // 0x01020304 gives 0x04,0x03,0x02,0x01.
        byte[] src = new byte[4];
        src[3] =  (byte) ((value>>24) & 0xFF);
        src[2] =  (byte) ((value>>16) & 0xFF);
        src[1] =  (byte) ((value>>8)  & 0xFF);   
        src[0] =  (byte) (value & 0xFF);                   
        return src; 
    }
	
    /**
     * Two upper-case hex digits per byte, zero-padded, with no separators: {0x0A, (byte)0xFF}
     * gives "0AFF", and an empty array gives an empty string.
     */
    public static String bytes2HexString(byte[] b) {
		StringBuffer result = new StringBuffer();
		String hex;

		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF turns the signed byte into 0 to 255, so negative bytes print as
			// two digits instead of a sign-extended int.
			hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result.append(hex.toUpperCase());
		}
		return result.toString();
	}
	
	/**
	 * Formats the current time as year-month-day hour:minute:second followed by milliseconds,
	 * using the default time zone and locale.
	 */
	public static String NowTime() {
		Date date = new Date();// 取时间
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		String createdate = sdf.format(date);
		return createdate;
	}    
}
