/*
 * Keeps one static, process-wide list of client connection states, locked on the list itself;
 * AddDevice appends entries and Register copies a device name onto an existing entry.
 */
package uhf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("unused")
public class DeviceInformationTable {
	 public static List<AsyncSocketState> _clients = new ArrayList<AsyncSocketState>(1024);
	 public Boolean AddDevice(AsyncSocketState obj)
	 {
		    synchronized (_clients){
	            _clients.add(obj);
	        }
		    return true;
	 }
	 public void Register(AsyncSocketState obj)
	 {
		    synchronized (_clients){
		    	// NET entries match by IP address and port, others by serial port; only the first
		    	// match is updated, and with no match nothing changes.
		    	if(obj.types.equals("NET"))
		    	{
		    	  for (int i=0; i < _clients.size(); i++) {
		           if (obj.ip_addr.equals(_clients.get(i).ip_addr) &&obj.port.equals(_clients.get(i).port) ) {
		               _clients.get(i).dev = obj.dev;
		               break;
		           }
		         }
		     }else
		     {	//like COM
		    	 for (int i=0; i < _clients.size(); i++) {
			           if (Objects.equals(obj.com, _clients.get(i).com)) {
			               _clients.get(i).dev = obj.dev;
			               break;
			           }
		         }
		     }
       }	 
	 }
}
