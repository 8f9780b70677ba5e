/*
 * Runs a MINA NIO TCP listener whose sessions pass through the MinaEncoder/MinaDecoder codec and
 * are handled by a ServerHandler built from the callback, device table and reader held here.
 * ServerStart must run before ServerClose, which uses the acceptor and handler that ServerStart
 * creates.
 */
package tcp;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoAcceptor;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;

@SuppressWarnings("unused")
public class SocketTCPServer{
	public Reader reader;
	public ServerHandler MinaServer;
	public MultiLableCallBack mc;
	IoAcceptor acceptor;  
    InetSocketAddress ListenSocket;  
	public SocketTCPServer(MultiLableCallBack mc,Reader reader)
	{
		this.mc = mc;
		this.reader = reader;
	}
	/**
	 * Leaves mc and reader null, and ServerStart passes those nulls on to the ServerHandler.
	 */
	public SocketTCPServer()
	{}
	public void ServerStart(String IP, int port,DeviceInformationTable devinfo) throws IOException
	{
        //Create a TCP listening connection object
        acceptor = new NioSocketAcceptor(); 
        //Add the data packet codec filter
        acceptor.getFilterChain().addLast("coder", new ProtocolCodecFilter(new MinaEncoder(), new MinaDecoder())); 
        //Set the session configuration, here only the idle time
        acceptor.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
        //Configure message handlers
        MinaServer= new ServerHandler(mc,devinfo,reader);  
        acceptor.setHandler( MinaServer );  
        //Specify the monitor port
        ListenSocket = new InetSocketAddress(IP,port);  
        acceptor.setDefaultLocalAddress( ListenSocket );  
        //bind
        acceptor.bind();  
		}
	public void  ServerClose()
	{
		acceptor.unbind();
		// Unbinding first stops new connections; dispose(true) then waits for the acceptor to shut
		// down before the handler's client-state thread is stopped.
		acceptor.dispose(true);
		MinaServer.CheckClientStateThread_stop();
	}
}
