/*
 * Manages sessions accepted from readers that connect to this program as a server, following the
 * same path as ClientHandler. The peer is registered in the shared client list at open, its first
 * bytes are sniffed to classify it as Module or Machine, and later data goes to
 * RecvData.CommandParsing. Connected, DisConnect and GetReaderDev events are also reported to the
 * MultiLableCallBack as comma-separated text. A background thread started by the constructor polls
 * the client list and marks entries whose session is closing and no longer connected. All cleanup
 * here matches only entries of type "NET", so entries recorded by ClientHandler are left alone.
 */
package tcp;

import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.transport.socket.SocketSessionConfig;

import typehelper.DevTypes;

import uhf.AsyncSocketState;
import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.NoticeType;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

public class ServerHandler extends IoHandlerAdapter
{

	private DeviceInformationTable _devinfo;

	MultiLableCallBack mc = null;
	List<AsyncSocketState> clients;

	public RecvData recvdata = null;

	public Reader _reader = null;

	public ServerHandler(MultiLableCallBack mc, DeviceInformationTable devinfo, Reader reader)
	{
		this._reader = reader;
		this.mc = mc;
		this._devinfo = devinfo;
		recvdata = new RecvData(this.mc, this._reader);
		// The monitor thread starts with the handler and runs until CheckClientStateThread_stop. A
		// second start call does nothing while one thread is held.
		CheckClientStateThread_start();
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception
	{
		// The cast requires a socket transport. SoLinger 0 makes close reset the connection at
		// once instead of waiting to flush unsent data; keep-alive lets the TCP stack probe a
		// silent peer.
		SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
		cfg.setKeepAlive(true);
		cfg.setSoLinger(0);
		// Registration happens before any data arrives, so GetClient and RecvData can find this
		// peer by IP and port.
		AddClient(session);
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception
	{

		String Message = message.toString();
		byte[] RecvData = utils_2.toBytes(Message);
		AsyncSocketState state = GetClient(session);
		// The stamp tells sessionIdle that this period was not silent.
		state.LsatRecvMsgTime = utils_2.NowTime();

		if (state.IsIdleMsg)
		{
			// Skip the bytes of the reply to the idle probe
			if (state.NetErrorGiveUpDataLen > 0)
			{

				// The expected reply bytes are counted down one per received byte. Example: 16
				// pending and a 20-byte message give -4, so the last four bytes go on to RecvData
				// below.
				for (int i = 0; i < RecvData.length; i++)
				{
					state.NetErrorGiveUpDataLen--;
				}
			}

			if (state.NetErrorGiveUpDataLen < 0)
			{
				int GetDataLen = 0 - state.NetErrorGiveUpDataLen;
				byte[] NewData = new byte[GetDataLen];
				System.arraycopy(RecvData, RecvData.length - GetDataLen, NewData, 0, NewData.length);
				RecvData(NewData, session);
				state.IsIdleMsg = false;

			}
			if (state.NetErrorGiveUpDataLen == 0)
			{
				state.IsIdleMsg = false;
			}
			// A reply to the probe ends the run of silent idle periods.
			state.NetErrorCount = 0;
		}
		else
		{
			RecvData(RecvData, session);
		}

		super.messageReceived(session, message);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception
	{
		NGClient(session);
	}

	public void SendMessage(AsyncSocketState state, byte[] message)
	{
		state._session.write(IoBuffer.wrap(message));
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception
	{
		AsyncSocketState state = GetClient(session);
		// An empty stamp means no data since the last idle event; three such periods in a row
		// close the session below.
		if (state.LsatRecvMsgTime.equals(""))
		{
			state.NetErrorCount++;
		}
		// 16 bytes of probe reply are discarded once the device id is known, 9 before that.
		if (!state.dev.equals(""))
		{
			state.NetErrorGiveUpDataLen = 16;
		}
		else
		{
			state.NetErrorGiveUpDataLen = 9;
		}
		state.LsatRecvMsgTime = "";
		state.IsIdleMsg = true;

		byte[] message = new byte[]
		{ (byte) 0xBB, 0x0B, 0x00, 0x0B, 0x0D, 0x0A };
		session.write(IoBuffer.wrap(message));

		// NGClient both closes the session and sends the DisConnect notice.
		if (state.NetErrorCount >= 3)
		{
			NGClient(session);
		}
		super.sessionIdle(session, status);

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception
	{
		NGClient(session);
		super.exceptionCaught(session, cause);
	}

	/**
	 * Returns a new AsyncSocketState outside the client list when no "OK" entry matches the peer's
	 * IP and port.
	 */
	public AsyncSocketState GetClient(IoSession session)
	{
		AsyncSocketState state = new AsyncSocketState();
		clients = this._reader.GetClientInfo();
		String Address = "" + session.getRemoteAddress();
		Address = Address.substring(1, Address.length());
		String[] str_address = Address.split(":");

		for (int i = 0; i < clients.size(); i++)
		{
			if (clients.get(i).ip_addr.equals(str_address[0]) && clients.get(i).port.equals(str_address[1]) && clients.get(i).state.equals("OK"))
			{
				state = clients.get(i);
				break;
			}
		}
		return state;
	}

	public void AddClient(IoSession session)
	{
		AsyncSocketState state = new AsyncSocketState(session);

		String Address = "" + session.getRemoteAddress();
		Address = Address.substring(1, Address.length());
		String[] str_address = Address.split(":");

		state.dev = "";
		state.ip_addr = str_address[0];
		state.port = str_address[1];
		state.state = "OK";
		state.com = "";
		// NGClient, NG_Client and the monitor thread act only on entries of type "NET".
		state.types = "NET";
		state.ConnectTime = utils_2.NowTime();
		this._devinfo.AddDevice(state);
		// The Connected notice carries an empty dev, because the device id is read only from the
		// first frames.
		SendReaderNotiveMsg(NoticeType.Connected, state);
	}

	/**
	 * Only the first "OK" "NET" entry for this address is marked "NG" and reported. A repeated
	 * call, such as sessionClosed after exceptionCaught has already run, finds no entry and sends
	 * no second notice, but still closes the session. The acceptor service is not disposed, since
	 * it serves every accepted connection.
	 */
	public void NGClient(IoSession session)
	{
		clients = this._reader.GetClientInfo();
		String Address = "" + session.getRemoteAddress();
		Address = Address.substring(1, Address.length());
		String[] str_address = Address.split(":");

		for (int i = 0; i < clients.size(); i++)
		{
			if (clients.get(i).ip_addr.equals(str_address[0]) && clients.get(i).port.equals(str_address[1]) && clients.get(i).state.equals("OK")
					&& clients.get(i).types.equals("NET"))
			{
				clients.get(i).state = "NG";
				clients.get(i).DisConnectTime = utils_2.NowTime();
				SendReaderNotiveMsg(NoticeType.DisConnect, clients.get(i));
				break;
			}
		}

		try
		{
			session.close();
		}
		catch (Exception e)
		{
			;
		}

	}

	public void RecvData(byte[] data, IoSession session)
	{
		AsyncSocketState state = new AsyncSocketState();
		clients = this._reader.GetClientInfo();
		String Address = "" + session.getRemoteAddress();
		Address = Address.substring(1, Address.length());
		String[] str_address = Address.split(":");

		for (int i = 0; i < clients.size(); i++)
		{
			if (clients.get(i).ip_addr.equals(str_address[0]) && clients.get(i).port.equals(str_address[1]) && clients.get(i).state.equals("OK"))
			{
				state = clients.get(i);
				break;
			}
		}

		// While dev_mode is -1, data is buffered and sniffed; afterwards each chunk is parsed
		// directly.
		if (state.dev_mode == -1)
		{
			RecvDataHandle(state, data);
		}
		else
		{
			recvdata.CommandParsing(data, state);
			state.recvLength = data.length;
		}

	}

	public void RecvDataHandle(AsyncSocketState clientstate, byte[] data)
	{
		int capacity = clientstate.RecvNetData.length;
		if (clientstate.WriteIndex < 0 || clientstate.WriteIndex > capacity)
		{
			clientstate.WriteIndex = 0;
		}
		int offset = 0;
		int count = data.length;
		// A chunk that does not fit restarts the buffer at 0. Example: WriteIndex 1000, capacity
		// 1024 and 40 new bytes leave only 24 free, so the 40 bytes are written from index 0.
		if (count > capacity - clientstate.WriteIndex)
		{
			clientstate.WriteIndex = 0;
			if (count > capacity)
			{
				offset = count - capacity;
				count = capacity;
			}
		}
		System.arraycopy(data, offset, clientstate.RecvNetData, clientstate.WriteIndex, count);
		clientstate.WriteIndex += count;
		for (int i = 0; i < clientstate.WriteIndex; i++)
		{
			if (clientstate.RecvNetData[i] == (byte) 0xBB && i + 2 < clientstate.WriteIndex)
			{
				// Example: a 0xBB at i = 3 with length 10 gives FrameEnd 16. CR LF must then be at
				// 17 and 18, and WriteIndex must exceed 19 so that byte 19 can be read.
				int FrameEnd = i + (clientstate.RecvNetData[i + 2] & 0xFF) + 3;
				if (clientstate.WriteIndex >= 3 && clientstate.WriteIndex > FrameEnd + 3
						&& clientstate.RecvNetData[FrameEnd + 1] == (byte) 0x0D
						&& clientstate.RecvNetData[FrameEnd + 2] == (byte) 0x0A)
				{

					// Another frame start right after CR LF marks a Module. The whole buffer is
					// parsed and then emptied.
					if (clientstate.RecvNetData[FrameEnd + 3] == (byte) 0xBB)
					{
						clientstate.dev_mode = DevTypes.Module;
						byte[] SendData = new byte[clientstate.WriteIndex];
						System.arraycopy(clientstate.RecvNetData, 0, SendData, 0, clientstate.WriteIndex);
						recvdata.CommandParsing(SendData, clientstate);
						clientstate.WriteIndex = 0;
						return;
					}
					else if (clientstate.WriteIndex > FrameEnd + 8
							&& clientstate.RecvNetData[FrameEnd + 3] == (byte) 0x7E
							&& clientstate.RecvNetData[FrameEnd + 4] == (byte) 0x7E)
					{

						// Two 0x7E bytes after CR LF mark a Machine, and the next four bytes
						// become dev as hex text.
						clientstate.dev_mode = DevTypes.Machine;
						clientstate.dev = utils_2.bytes2HexString(clientstate.RecvNetData[FrameEnd + 5])
								+ utils_2.bytes2HexString(clientstate.RecvNetData[FrameEnd + 6])
								+ utils_2.bytes2HexString(clientstate.RecvNetData[FrameEnd + 7])
								+ utils_2.bytes2HexString(clientstate.RecvNetData[FrameEnd + 8]);
						byte[] SendData = new byte[clientstate.WriteIndex];
						System.arraycopy(clientstate.RecvNetData, 0, SendData, 0, clientstate.WriteIndex);
						recvdata.CommandParsing(SendData, clientstate);
						if (this._reader.IsCloseLastClient)
						{
							NG_Client(clientstate.dev);
						}
						// The notice is sent after any duplicate has been closed and dev has been
						// set, so the listener receives the device id.
						SendReaderNotiveMsg(NoticeType.GetReaderDev, clientstate);
						clientstate.WriteIndex = 0;
						return;

					}
				}
			}

		}
	}

	/**
	 * When the given dev has two or more "OK" "NET" entries, the first in list order is marked
	 * "NG", closed and reported as DisConnect. Exceptions are ignored.
	 */
	public void NG_Client(String dev)
	{

		try
		{
			clients = this._reader.GetClientInfo();
			int Num = 0;
			int index = 0;
			for (int i = 0; i < clients.size(); i++)
			{
				if (clients.get(i).dev.equals(dev) && clients.get(i).state.equals("OK") && clients.get(i).types.equals("NET"))
				{
					if (Num == 0)
					{
						index = i;
					}
					Num++;
				}
			}

			// Close the oldest connection when the device is connected more than once
			if (Num > 1)
			{

				clients.get(index).DisConnectTime = utils_2.NowTime();
				clients.get(index).state = "NG";
				clients.get(index)._session.close();
				SendReaderNotiveMsg(NoticeType.DisConnect, clients.get(index));
			}
		}
		catch (Exception e)
		{
			;
		}

	}

	/**
	 * Holds the list read by the monitor thread, kept apart from clients, which the session
	 * callbacks reassign.
	 */
	List<AsyncSocketState> thread_clients;
	CheckClientState_Thread CheckClientState_thread ;

	class CheckClientState_Thread extends Thread
	{
		public boolean IsExit = false;

		public void run()
		{

			while (!IsExit)
			{
				try
				{
					thread_clients = _reader.GetClientInfo();
					for (int i = 0; i < thread_clients.size(); i++)
					{
						// Picks entries still "OK" whose session is closing and no longer
						// connected, which NGClient has not marked yet.
						if (thread_clients.get(i)._session.isClosing() && !thread_clients.get(i)._session.isConnected()
								&& thread_clients.get(i).state.equals("OK") && thread_clients.get(i).types.equals("NET"))
						{
							thread_clients.get(i).DisConnectTime = utils_2.NowTime();
							thread_clients.get(i).state = "NG";
							thread_clients.get(i)._session.close();
							SendReaderNotiveMsg(NoticeType.DisConnect, thread_clients.get(i));
						}
					}
					// The list is polled every 3 seconds when it holds 500 or more entries,
					// otherwise every second.
					if (thread_clients.size() >= 500)
					{
						Thread.sleep(3000);
					}
					else
					{
						Thread.sleep(1000);
					}
				}
				catch (Exception e)
				{
					// Exceptions, including an interrupted sleep, are swallowed, so the loop ends
					// only through IsExit.
					;
				}
			}
		}
	}

	public void CheckClientStateThread_start()
	{
		if (this.CheckClientState_thread == null)
		{
			this.CheckClientState_thread = new CheckClientState_Thread();
			this.CheckClientState_thread.start();
		}
	}

	public void CheckClientStateThread_stop()
	{
		if (this.CheckClientState_thread != null)
		{
			// The thread ends after its current pass and sleep. Clearing the field lets a later
			// start create a fresh thread.
			this.CheckClientState_thread.IsExit = true;
			this.CheckClientState_thread = null;
		}
	}

	/**
	 * Joins the notice type, current time, IP, port and dev with commas. dev is empty until a
	 * Machine frame has been read.
	 */
	public void SendReaderNotiveMsg(String NoticeMsg, AsyncSocketState state)
	{
		String time = utils_2.NowTime();
		String result = NoticeMsg + "," + time + "," + state.ip_addr + "," + state.port + "," + state.dev;
		mc.ReaderNotice(result);

	}
}
