/*
 * Opens outgoing TCP connections to a list of servers with Apache MINA on a background thread,
 * handling every session with ClientHandler and encoding with MinaEncoder and MinaDecoder. Each
 * address gets its own NioSocketConnector with a 10-second idle time, which drives ClientHandler's
 * probes and timeouts.
 */
package tcp;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;

public class SocketTCPClient
{
	public Reader reader;

	public ClientHandler MinaClient;
	public MultiLableCallBack mc;

	public Boolean IsFirstLoad = true;

	public SocketTCPClient(MultiLableCallBack mc, Reader reader, DeviceInformationTable devinfo)
	{
		this.mc = mc;
		this.reader = reader;
		MinaClient = new ClientHandler(this.mc, devinfo, reader);
	}

	public SocketTCPClient()
	{
	};

	/**
	 * Returns true when a connection pass starts, false while one is still running.
	 */
	public Boolean ConnectServerStart(String[] IP, int[] port)
	{
		return ConnectServerThreadStart(IP, port);
	}

	NioSocketConnector connector;

	private class ConnectServerThread extends Thread
	{

		public String[] IP;
		public int[] port = null;

		public ConnectServerThread(String[] IP, int[] Port)
		{
			this.IP = IP;
			this.port = Port;
		}

		public boolean stop = false;

		public void run()
		{
			while (!stop)
			{
				try
				{
					// IP and port are paired by index, so port needs at least as many entries as
					// IP.
					for (int i = 0; i < IP.length; i++)
					{
						try
						{
							// Each address gets a new connector, which ClientHandler.NGClient
							// disposes when that connection ends. The field keeps only the last
							// one, and that is the only one ConnectServerClose disposes.
							connector = new NioSocketConnector();
							connector.getFilterChain().addLast("coder",
									new ProtocolCodecFilter(new MinaEncoder(), new MinaDecoder()));
							connector.getSessionConfig().setIdleTime(IdleStatus.BOTH_IDLE, 10);
							connector.setHandler(MinaClient);
							connector.setConnectTimeoutMillis(1000);
							ConnectFuture future = connector.connect(new InetSocketAddress(IP[i], port[i]));
							future.join();
							if (!future.isConnected())
							{
								connector.dispose(true);
							}

						}
						catch (Exception ex)
						{
							reader.ServerErrorStr = "连接服务器失败信息:" + ex.getMessage();
							connector.dispose(true);
						}
					}
					// After one pass the thread stops itself and clears connectServerThread, so
					// ConnectServerStart can begin another pass.
					ConnectServerThreadStop();
				}
				catch (Exception e)
				{
					;
				}

			}
		}
	}

	private ConnectServerThread connectServerThread;

	private Boolean ConnectServerThreadStart(String[] IP, int[] port)
	{
		if (connectServerThread == null)
		{
			connectServerThread = new ConnectServerThread(IP, port);
			connectServerThread.start();
			return true;
		}
		return false;
	}

	private void ConnectServerThreadStop()
	{
		if (connectServerThread != null)
		{
			connectServerThread.stop = true;
			connectServerThread = null;
		}
	}

	public void ConnectServerClose()
	{
		connector.dispose(true);
	}

}
