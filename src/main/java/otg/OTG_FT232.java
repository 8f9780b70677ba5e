/*
 * Does the same job as the CH341 path for an FT232 adapter. OpenOtgPort opens the adapter through
 * FT232Util with the stored Android Context, sets 115200 baud, 8 data bits and 1 stop bit,
 * registers an "OTG" AsyncSocketState and starts a reader thread. The thread reads whatever the
 * chip reports as queued. It routes that data to RecvDataHandle until dev_mode leaves -1 and to
 * RecvData afterwards, and both paths feed RecvData.CommandParsing. SetOtgFt232Context must
 * precede OpenOtgPort, and SendData and CloseOtgPort depend on an open having created the
 * FT232Util.
 */
package otg;

import android.content.Context;

import otg.ft232.FT232Util;

import typehelper.DevTypes;

import uhf.AsyncSocketState;
import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

public class OTG_FT232
{
             private DeviceInformationTable _devinfo; 
	         public AsyncSocketState state;
	         public Reader reader;
	         public MultiLableCallBack mc;
	         public RecvData recvdata;
	         
	         public OTG_FT232(MultiLableCallBack mc, Reader reader) {	
	    		 this.reader=reader;
	    		 this.mc=mc;
	        	 recvdata =new RecvData(mc,reader); 
	         }
	         /********************************************ft232串口**************************************************/
	         public  Context _context;
	         public void SetOtgFt232Context(Context context)
	         {
	               _context=context;
	         }
	         
	         /**
	          * Static, so it is shared by every OTG_FT232 instance; each OpenOtgPort replaces it
	          * with a new FT232Util.
	          */
	         private  static FT232Util sFT232Util = null;
	         
	         public Boolean OpenOtgPort(String DriveName,DeviceInformationTable devinfo)
	         {
	               Boolean OpenResult = false;
	               sFT232Util=new FT232Util(_context);
	               try
	               {
	                    // On false, no config, state or reader thread is set up and false is
	                    // returned.
	                    OpenResult = sFT232Util.open(_context);
	                    if(OpenResult)
	                    {
	                    	 byte stopBit = 1;
	                         byte dataBit = 8;
	                         byte parity = 0;
	                         byte flowControl = 0;
	                         // The argument order is baud, data bits, stop bits, parity and flow
	                         // control, as the local names show.
	                         sFT232Util.setConfig(115200,dataBit,stopBit,parity,flowControl);
	                   	     // State must exist before the reader starts, because the thread reads
	                   	     // state.dev_mode on its first chunk.
	                   	     AddState("OTG",DriveName,devinfo);
	                         ReadThread_start();
	                    }
	               }
	               catch(Exception ex)
	               {
	            	   // The exception text goes to the static Reader field shared with the other
	            	   // OTG classes.
	            	   Reader.OpenOtgSerialPortErrorMsg=ex+"";
	            	   OpenResult = false;
	               }
	          
	               return OpenResult;
	         }
	         
	         public Boolean CloseOtgPort()
	         {
	        	 // Stops the reader first, then closes; the return value is whatever
	        	 // FT232Util.close() gives.
	        	 ReadThread_stop();
	        	 return sFT232Util.close();
	         }

	         public  void SendData(byte[] data)
	         {
	        	 // Passed straight to FT232Util with no open check.
	        	 sFT232Util.write(data);
	         }
	         

	         /**
	          * Used once dev_mode is set; parse errors are reported through the serial callback
	          * rather than ending the reader thread.
	          */
	         public void RecvData(byte[] data)
	         {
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

	         
	         private ReadThread ReadThread;
	         /**
	          * Loops until the volatile stop flag is set by ReadThread_stop; run does not use the
	          * buffer field.
	          */
	         private class ReadThread extends Thread {
	             public volatile Boolean stop=false;
	             public byte[] buffer=new byte[40960];
	              @Override
	              public void run() {
	                    while (!stop) 
	                    {               
	                        try 
	                  	  {	
	                          // getQueueStatus gives the count of waiting bytes; exactly that many
	                          // are read into a new array, and the thread sleeps 50 ms only when
	                          // none are waiting.
	                          int readBytes = sFT232Util.getQueueStatus();
	                          
	                          if (readBytes > 0) 
	    	                  {                          
	    	                	  byte[] result=new byte[readBytes];           
	    	                	  sFT232Util.read(result,readBytes);
	    	          			 // dev_mode -1 means the device kind is unknown, so bytes
	    	          			 // accumulate in RecvDataHandle; once it assigns a DevTypes value
	    	          			 // they go straight to RecvData.
	    	          			 if(state.dev_mode==-1)
	    	          			 {
	    	          				RecvDataHandle(state, result);
	    	          			 }
	    	          			 else
	    	          			 {
	    	          				RecvData( result);	
	    	          			 }
	    	                 }
	                          else
	                          {
	                        	  Thread.sleep(50);
	                          }
	                  		 
	                  	  } catch (Exception ex) 
	                  	  {
	                          // Exceptions, including an interrupted sleep, are reported and the
	                          // loop continues.
	                          recvdata.SerialMethodCallBack(ex + "");
	                  	  }
	                    }
	              }
	        }
	         
	         
	        private void ReadThread_start()
		    {
		    	  // One reader per instance: a held reference blocks a second start.
		    	  if(ReadThread==null)
		    	  {
		    		  ReadThread=new ReadThread();
		    		  ReadThread.start();
		    	  }
		    }
		  
		  private void ReadThread_stop()
		  {
			  if(ReadThread!=null)
			  {
				  ReadThread.stop=true;//停止接收线程
				  // Clearing the reference lets the next open start a new thread; the old one
				  // exits after its current pass.
				  ReadThread=null;
			  }
		  }
        
	         
	         
	         /**
	  	  * @Description:添加到列表中
	  	  * @param  type 设备类型 
	  	  */
	  	  public void AddState(String type,String PortName,DeviceInformationTable devinfo)
	  	  {
	  	  	    _devinfo=devinfo;
	  	        // A fresh record per open, with dev empty until a machine UID is read and dev_mode
	  	        // -1 so early bytes go to RecvDataHandle.
	  	        state=new AsyncSocketState();
	  	        state.types=type;
	  	        state.com=PortName;
	  	        state.ip_addr="";
	  	        state.port="--";
	  	        state.dev="";
	  	        state.state="";
	  	        state.dev_mode=-1;
	  	        _devinfo.AddDevice(state);
	  	  }
	  	
	  	  byte[] RecvNetData=new byte[1024*100];
	  	   /**
	  	    * Count of bytes held in RecvNetData (102400 bytes); it is set back to 0 after an
	  	    * identified frame or when a chunk would not fit.
	  	    */
	  	   int WriteIndex=0; 
	  	   public void RecvDataHandle(AsyncSocketState clientstate, byte[] data)
		   {
			   // Chunks larger than the whole buffer are dropped, while a chunk that would
			   // overflow instead discards what was buffered.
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
			   // Rescans from index 0 on each call. For a 0xBB at i with unsigned length L at i+2,
			   // bytes i+L+4 and i+L+5 must be 0x0D 0x0A; e.g. i=3, L=2 checks bytes 9 and 10 and
			   // needs WriteIndex above 11.
			   for (int i = 0; i < WriteIndex; i++) 
			   {
				   if(RecvNetData[i]==(byte)0xBB)
		           {
					   if(i+2<WriteIndex)
		               {
		            	   if(WriteIndex>i+(RecvNetData[i+2]&0xff)+3+3)
		            	   {               
		            		   if(RecvNetData[i+(RecvNetData[i+2]&0xff)+3+1]==0x0D && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+2]==0x0A)
		            	       {                            
		            			   // A 0xBB after the pair sets DevTypes.Module and passes the
		            			   // whole buffered data, bytes before i included, to
		            			   // CommandParsing, then empties the buffer.
		            			   if(RecvNetData[i+(RecvNetData[i+2]&0xff)+3+3]==(byte)0xBB)//识别模块
		            			   {
		            				   clientstate.dev_mode=DevTypes.Module;
		            				   byte[] SendData=new byte[WriteIndex];
		                			   System.arraycopy(RecvNetData, 0, SendData, 0, WriteIndex);
		                			   recvdata.CommandParsing(SendData,clientstate);
		                			   this.state.recvLength =SendData.length;
		                			   WriteIndex=0;
		                			   return;
		                		   }
		                		   else
		                		   if(WriteIndex>i+(RecvNetData[i+2]&0xff)+3+8 && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+3]==(byte)0x7E && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+4]==(byte)0x7E)//识别整机
		                           {
		                			   // Two 0x7E bytes after the pair and WriteIndex > i+L+11
		                			   // mark DevTypes.Machine; with i=3, L=2 the 0x7E bytes are
		                			   // 11 and 12, the UID is bytes 13 to 16, and more than 16
		                			   // bytes must be buffered.
		                			   clientstate.dev_mode=DevTypes.Machine;
		                               // the 4 bytes after the 7E 7E marker form the device UID
		                               String UID = utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 5])
		                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 6])
		                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 7])
		                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 8]);

		                              // Set before CommandParsing so the parse of this same buffer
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
