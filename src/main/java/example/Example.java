package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import uhf.AsyncSocketState;
import uhf.MultiLableCallBack;
import uhf.Reader;

/**
 * Opens one transport (server IP PORT, client IP PORT or serial PORT BAUD), prints every line
 * the readers send, and sends version, start or stop, typed on standard input, to every reader.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		Reader reader = new Reader(new MultiLableCallBack() {
			public void method(String strData) {
				System.out.println(strData);
			}

			public void ReaderNotice(String data) {
				System.out.println("notice " + data);
			}
		});
		int port = Integer.parseInt(args[2]);
		boolean opened;
		if (args[0].equals("server")) {
			opened = reader.ServerStart(args[1], port);
		} else if (args[0].equals("client")) {
			opened = reader.ConnectToServer(new String[] { args[1] }, new int[] { port });
		} else {
			reader.IsLinuxSerial = args[1].startsWith("/");
			opened = reader.ComStart(args[1], port);
		}
		System.out.println(args[0] + (opened ? " opened" : " failed"));

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while (opened && (line = in.readLine()) != null) {
			for (AsyncSocketState state : reader.GetClientInfo_OK()) {
				if (line.equals("version"))
					reader.GetFirmVersion(state);
				else if (line.equals("start"))
					reader.StartMultiEPC(state);
				else if (line.equals("stop"))
					reader.StopMultiEPC(state);
			}
		}

		if (args[0].equals("server"))
			reader.ServerClose();
		else if (args[0].equals("client"))
			reader.DisConnectToServer();
		else
			reader.SerialPortClose();
		System.exit(0);
	}
}
