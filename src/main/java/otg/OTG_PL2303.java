/*
 * Drives a PL2303 USB serial adapter. preOpen takes the first supported device and checks USB
 * permission. It then opens the device at 115200 baud, registers an "OTG"/"PL2303"
 * AsyncSocketState in the table given to the constructor and starts a receive thread. The thread
 * reads one byte per call under a lock on the driver object, which close() also takes. Each byte
 * goes as a one-element array to RecvDataHandle while dev_mode is -1 and to RecvData afterwards,
 * and both reach RecvData.CommandParsing. SetOtgPL2303Context must be called before preOpen.
 */
package otg;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.util.List;

import otg.pl2303hxa.PL2303Driver;
import otg.pl2303hxa.PL2303Exception;

import typehelper.DevTypes;

import uhf.AsyncSocketState;
import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

public class OTG_PL2303 
{
               /**
                * Null before a device is picked and after close(); SendData and the receive thread
                * skip work while it is null.
                */
               private PL2303Driver curDriver = null;//pl2303驱动
               public AsyncSocketState state;
               public Reader reader;
               public RecvData recvdata;
               public DeviceInformationTable devinfo;
               public  Context _context;
	         
               /**
                * mc is passed on to the new RecvData and not stored.
                */
               public OTG_PL2303(MultiLableCallBack mc, Reader reader,DeviceInformationTable devinfo) {	
                    	 this.reader=reader;
                    	 this.devinfo=devinfo;
                    	 recvdata =new RecvData(mc,reader); 
               }
	         /********************************************pl2303串口**************************************************/
	        
	         
	        
	         public void SetOtgPL2303Context(Context context)
	         {
	               _context=context;
	         }

	         
	         /**
	          * 尝试无参打开串口
	          * 打开开发板连接的第一个串口
	          */
	         public Boolean preOpen() 
	         {
	        	    Boolean ret=false;
	                // Only devices.get(0) is tried, so other attached adapters are ignored; an
	                // empty list returns false.
	                List<UsbDevice> devices = PL2303Driver.getAllSupportedDevices(_context);
	                if (devices.size() != 0) 
	                {
	                    PL2303Driver dev = new PL2303Driver(_context, devices.get(0));
	                    ret = openPL2303Device(dev);
	                    }				
	                else 
	                {
	                    ret=false;
	                }
	                return ret;
	         }
	         
	         
	         
	         private Boolean openPL2303Device(PL2303Driver dev) 
	         {
	        	    Boolean ret=false;
	                if (dev != null) {
	                    // Assigned before the permission check, so curDriver stays set even when
	                    // permission is missing and false is returned.
	                    curDriver = dev;//获得驱动
	                    if (curDriver.checkPermission()) {//检查权限
	                        ret = open();//打开串口
	                    } else {
	                    	ret=false;
	                    }
	                } else {
	                	ret=false;
	                }
	                return ret;
	         }
	         
	         
	         /**
	          * 以115200波特率打开串口
	          */
	         private Boolean open() 
	         {
	        	    Boolean ret=false;
	                if (curDriver == null) {
	                    return false;
	                }
	                try {
	                    // An already-open driver is drained and closed first; any exception from
	                    // that is ignored so the reopen still runs.
	                    if (curDriver.isOpened()) {
	                        curDriver.cleanRead();
	                        curDriver.close();
	                    }
	                } catch (Exception e) {

	                }
	                try {
	                    // The baud rate is set before open(); only PL2303Exception is caught here,
	                    // so other runtime exceptions reach the caller.
	                    curDriver.setBaudRate(115200);
	                    curDriver.open();
	                    // State must exist before the receive thread starts, since the thread
	                    // reads state.dev_mode.
	                    AddState("OTG", "PL2303");
	                    RecvDataThreadStart();
	                    ret = true;
	                } catch (PL2303Exception e) {
	                    Reader.OpenOtgSerialPortErrorMsg=e+"";
	                    ret=false;
	                }
	                return ret;
	         }
	         
	         /**
	          * 关闭串口
	          */
	         public Boolean close() 
	         {
	        	    Boolean ret=false;
	                try {
	                    // Locking the driver object waits out a read in progress on the receive
	                    // thread, which holds the same lock. If curDriver is null the synchronized
	                    // statement throws and false is returned.
	                    synchronized (curDriver) {
	                        curDriver.cleanRead();
	                        curDriver.close();
	                    }
	                    // The driver is cleared before the thread is stopped, so until the thread
	                    // checks its flag it only sees a null curDriver.
	                    curDriver = null;
	                    RecvDataThreadStop();
	                    ret=true;
	                } catch (Exception ex) {
	                    ret=false;
	                }  
	                return  ret;
	         }
	         
	         public  void SendData(byte[] data)
	         {
	                    // Writes are dropped without notice when no driver is open.
	                    if (curDriver != null) 
	                	{
	                         curDriver.write(data);
	                	}
	         }
	         
	         /**************************************************************************************************/
	         
	         private  RecvDataThread RecvDataThread;
		    /**
		     * Starts at most one thread; a held reference blocks a second start.
		     */
		    public void RecvDataThreadStart()
		    {
		    	  if(RecvDataThread==null)
		    	  {
		    		  RecvDataThread=new RecvDataThread();
		    		  RecvDataThread.start();
		    	  }
		    }
		  
		  public void RecvDataThreadStop()
		  {
			  if(RecvDataThread!=null)
			  {
				  RecvDataThread.stop=true;//停止接收线程
				  // Dropping the reference lets the next open start a new thread; the old one
				  // leaves its loop at the next check of stop.
				  RecvDataThread=null;
			  }
		  }
	         
		  
		  
	         private class RecvDataThread extends Thread
	         {
	        	    	/**
	        	    	 * volatile so the write from RecvDataThreadStop on another thread is seen
	        	    	 * by the loop.
	        	    	 */
	        	    	public volatile boolean stop;
	        	    	
	        	     @Override
	                 public void run() 
	                 {
	                    while(!stop)
	                    {
	                        try 
	                        {
	                        	if(curDriver!=null)
	                        	{
	                        		 // The local copy keeps this pass on one driver object even if
	                        		 // close() sets curDriver to null meanwhile.
	                        		 PL2303Driver tDriver = curDriver;
	                                 byte b = 0; 
	                                 synchronized (tDriver) {
	                                     b = tDriver.read();
	                                 }
	                                // isReadSuccess tells whether read() produced a byte; on
	                                // failure nothing is forwarded and the thread sleeps 20 ms.
	                                if (tDriver.isReadSuccess()) 
	                			  {
	                        	   // Each byte becomes its own one-element array, so
	                        	   // RecvDataHandle and RecvData see the stream one byte per call.
	                        	   byte[] dat=new byte[]{b};
	                        	   
		                            // While dev_mode is -1 the byte is buffered for
		                            // identification; once RecvDataHandle sets a DevTypes value,
		                            // bytes go to RecvData.
		                            if(state.dev_mode==-1)
		          	       			{
		                            	RecvDataHandle(state, dat);
		          	       			}
		                            else
		                            {
		                            	RecvData(dat);	
		                            }
		                       
	                                		   
		                      }
		                      else
		                      {
		                    	  try {
										Thread.sleep(20);
									} catch (InterruptedException e) 
									{
										e.printStackTrace();
									}               
		                      }
	                        	}
	                        
	                            
	                        } 
	                        catch (Exception ex) 
	                        {
	                        	// Exceptions go to the serial callback and the loop continues.
	                        	recvdata.SerialMethodCallBack(ex + "");
	                        }
	                    }
	                 }  
	         }
	         
	         
	         
	          /*
	           * 数据处理
	           */
	          public void RecvData(byte[] data)
	          {
	              // Parse errors are reported, not rethrown, so one bad byte does not stop the
	              // receive thread.
	              try
	              {
	                  synchronized (data) 
	                  {
	                      recvdata.CommandParsing(data,this.state);
	                      this.state.recvLength =data.length;
	                  }		      
	              } 
	              catch (Exception ex) 
	              {
	                  recvdata.SerialMethodCallBack(ex + "");
	              }
	          }
	          /**
		  	  * @Description:添加到列表中
		  	  * @param  type 设备类型 
		  	  */
		  	  public void AddState(String type,String PortName)
		  	  {
		  	        // A fresh record on each open: dev stays empty until a machine UID is read,
		  	        // and dev_mode -1 sends the first bytes to RecvDataHandle. The record is added
		  	        // to the constructor's table.
		  	        state=new AsyncSocketState();
		  	        state.types=type;
		  	        state.com=PortName;
		  	        state.ip_addr="";
		  	        state.port="--";
		  	        state.dev="";
		  	        state.state="";
		  	        state.dev_mode=-1;
		  	        devinfo.AddDevice(state);   
		  	  }
		  	

		  	  byte[] RecvNetData=new byte[1024*100];
		  	   /**
		  	    * Bytes stored in RecvNetData (102400 bytes); it is reset to 0 after an identified
		  	    * frame or when a chunk would overflow.
		  	    */
		  	   int WriteIndex=0; 
		  	   public void RecvDataHandle(AsyncSocketState clientstate, byte[] data)
			   {
				   // When the receive thread is the caller, chunks are single bytes, so none is
				   // dropped here. The overflow reset then only fires once 102400 unidentified
				   // bytes have been buffered.
				   if(data.length>RecvNetData.length)
				   {
					   return;
				   }
				   if(WriteIndex+data.length>RecvNetData.length)
				   {
					   WriteIndex=0;
				   }
				   System.arraycopy(data, 0, RecvNetData, WriteIndex, data.length);
				   WriteIndex+=data.length;
				   // Rescans from index 0 on each byte. For a 0xBB at i with unsigned length L at
				   // i+2, bytes i+L+4 and i+L+5 must be 0x0D 0x0A and WriteIndex must exceed
				   // i+L+6; e.g. i=0, L=4 checks bytes 8 and 9 and needs at least 11 bytes.
				   for (int i = 0; i < WriteIndex; i++) 
				   {
					   // A 0xBB matching neither pattern leaves the buffer as is, so the bytes
					   // wait for later calls.
					   if(RecvNetData[i]==(byte)0xBB)
			           {
						   if(i+2<WriteIndex)
			               {
			            	   if(WriteIndex>i+(RecvNetData[i+2]&0xff)+3+3)
			            	   {               
			            		   if(RecvNetData[i+(RecvNetData[i+2]&0xff)+3+1]==0x0D && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+2]==0x0A)
			            	       {                            
			            			   // A 0xBB right after the pair sets DevTypes.Module; the
			            			   // full buffer, including bytes before i, is parsed and then
			            			   // emptied.
			            			   if(RecvNetData[i+(RecvNetData[i+2]&0xff)+3+3]==(byte)0xBB)//识别模块
			            			   {
			            				   clientstate.dev_mode=DevTypes.Module;
			            				   byte[] SendData=new byte[WriteIndex];
			                			   System.arraycopy(RecvNetData, 0, SendData, 0, WriteIndex);
			                			   recvdata.CommandParsing(SendData,clientstate);
			                			   // this.state is the object the receive thread passes in
			                			   // as clientstate, so recvLength and dev_mode land on
			                			   // one record.
			                			   this.state.recvLength =SendData.length;
			                			   WriteIndex=0;
			                			   return;			            				  
			                		   }
			                		   else
			                		   if(WriteIndex>i+(RecvNetData[i+2]&0xff)+3+8 && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+3]==(byte)0x7E && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+4]==(byte)0x7E)//识别整机
			                           {
			                            	   // Reached when WriteIndex > i+L+11 and bytes i+L+6
			                            	   // and i+L+7 are 0x7E; for i=0, L=4 the 0x7E bytes
			                            	   // are 10 and 11, the UID is bytes 12 to 15, and at
			                            	   // least 16 bytes must be buffered.
			                            	   clientstate.dev_mode=DevTypes.Machine;
			                               // the 4 bytes after the 7E 7E marker form the device UID
			                               String UID = utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 5])
			                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 6])
			                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 7])
			                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 8]);

			                              // Set before CommandParsing so the parse of this buffer
			                              // already sees the UID.
			                              clientstate.dev = UID;
			                                
			               				   byte[] SendData=new byte[WriteIndex];
			                			   System.arraycopy(RecvNetData, 0, SendData, 0, WriteIndex);
			                			   recvdata.CommandParsing(SendData,clientstate);
			                			   this.state.recvLength=SendData.length;
			                			   WriteIndex=0;
			                			   return;			                      
			                           }   
			            	       }
			            	   }
			               }
			            }
				  } 
			    }
	
}
