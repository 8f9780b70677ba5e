/*
 * Opens a CH34x USB serial adapter through the driver kept in MyApp, registers it as an "OTG"
 * entry in the DeviceInformationTable and runs a background thread that polls it for bytes. While
 * the shared AsyncSocketState still has dev_mode -1, each poll's bytes go to RecvDataHandle. That
 * method buffers them until it can classify the peer as a module or a whole machine and then sets
 * dev_mode, after which later chunks go straight to RecvData. Both paths end in
 * RecvData.CommandParsing. OpenOtgPort must run before uartsend or any read, since those rely on
 * MyApp.driver and state being set.
 */
package otg;

import android.os.Message;

import cn.wch.ch34xuartdriver.CH34xUARTDriver;

import typehelper.DevTypes;

import uhf.AsyncSocketState;
import uhf.DeviceInformationTable;
import uhf.MultiLableCallBack;
import uhf.Reader;
import uhf.RecvData;

import utils.utils_2;

public class OTG_CH341 {
	public Reader reader;
	public MultiLableCallBack mc;
	public RecvData recvdata;
	
	public OTG_CH341(MultiLableCallBack mc, Reader reader) {	
		this.reader=reader;
		this.mc=mc;
    	recvdata =new RecvData(mc,reader); 
	}
	
	/**
	 * Remembered by OpenOtgPort so CloseOtgPort only closes when "CH341" was opened; it is empty
	 * until then.
	 */
	String _driveName="";
	private static final String ACTION_USB_PERMISSION = "cn.wch.wchusbdriver.USB_PERMISSION";
    private int retval;
    /**
     * Table given to the last AddState call; entries are added to it and never removed here.
     */
    private DeviceInformationTable _devinfo; 
    
    
    /**
    * @Description: 打开OTG设备
    * @return Boolean 状态
    */
   public Boolean OpenOtgPort(String DriveName,CH34xUARTDriver driver,DeviceInformationTable devinfo)
   {
               Boolean ret=false;
               // Stored before the name check, so MyApp.driver changes even when DriveName is not
               // "CH341" and false is returned.
               MyApp.driver = driver;   
               _driveName=DriveName;
               if(DriveName.equals("CH341"))
               {
                    // OpenOtgStep is a progress marker on the Reader: 2 here, 3 after enumeration,
                    // 4, 5 and 7 for enumeration, UartInit and SetConfig failures, 10 on success
                    // and 11 on an exception, so a caller can tell where an open stopped.
                    reader.OpenOtgStep=2;
                    ret =Open_CH341(DriveName,devinfo);
               }
               return ret;
   }
   
   public Boolean CloseOtgPort()
   {
               Boolean ret=false;
               if(_driveName.equals("CH341"))
               {
                   ret = Close_CH341();
               }               
               return ret;
   }
   
   
   /**
    * @Description: CH341方式打开OTG设备
    * @param  DriveName OTG设备类型 
    * @return Boolean 状态
    */
   public Boolean Open_CH341(String DriveName,DeviceInformationTable devinfo)
   {
       try
       {

               // The result is copied to reader.Otgretval. A value of -1 closes the device and
               // fails, and 0 continues; any other value falls through to return false with the
               // step left at 3.
               retval = MyApp.driver.ResumeUsbList();
               reader.Otgretval=retval;
               reader.OpenOtgStep=3;
               if (retval == -1)   // ResumeUsbList方法用于枚举CH34X设备以及打开相应的设备
               {
            	   reader.OpenOtgStep=4;
           	       MyApp.driver.CloseDevice();
           	       return false;
               }
               else if (retval == 0) // 确定
               {
                   if (MyApp.driver.UartInit()) //对串口设备进行初始化操作 
                   {                     
                	   // The settings are 115200 baud and 8 data bits, and the three remaining
                	   // settings are passed as 0.
                	   if (MyApp.driver.SetConfig(115200,(byte) 8,(byte) 0,(byte) 0, (byte) 0)) 
                       {
                		   reader.OpenOtgStep=6;
                		   reader.OpenOtgStep=8;
                		   // AddState must come before ReadThread_start because the thread reads
                		   // state.dev_mode on its first chunk.
                		   AddState("OTG",DriveName,devinfo);
                		   reader.OpenOtgStep=9;
                		   ReadThread_start();
                		   reader.OpenOtgStep=10;
                           return true;
                       }
                       else 
                       {   
                    	   reader.OpenOtgStep=7;
                          return false;
                       }
                   }
                   else 
                   {
                	   reader.OpenOtgStep=5;
                       return false;
                   }
               }
       }
       catch(Exception ex)
       {
    	   // The exception text goes to the static Reader.OpenOtgSerialPortErrorMsg, so a later
    	   // failure from any instance overwrites it.
    	   reader.OpenOtgStep=11;
    	   Reader.OpenOtgSerialPortErrorMsg=ex+"";
       }
       return false;
          
   }
   
   /**
    * @Description: CH341方式关闭OTG设备
    * @return Boolean 状态
    */
  public Boolean Close_CH341()
  {
      try
      {
	   // The stop flag is only checked at the top of the read loop, so the thread may finish its
	   // current pass; any exception from either call makes this return false.
	   ReadThread_stop();
       MyApp.driver.CloseDevice();
       return true;
     }
     catch(Exception ex)
     {
     	  return false;
     }

  }
     
   /**
    * Static and relies on MyApp.driver having been set by OpenOtgPort; the whole array is written.
    */
   public static void uartsend(byte[] data) 
   {    
	   MyApp.driver.WriteData(data, data.length);
   }
   
   
   
   //启动读
   private ReadThread ReadThread;
   
   /**
    * Per-port record created by AddState and shared with the read thread, which reads dev_mode
    * from it.
    */
   AsyncSocketState state;
   
   
   /**
    * Polls every 50 ms until stop is set; stop is volatile so the write from ReadThread_stop on
    * another thread is seen by the loop.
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
                	  Message.obtain();
  					try {
  						Thread.sleep(50);
  					} catch (InterruptedException e) {

  						e.printStackTrace();
  					}
                	  // Reads at most 40960 bytes into the reused buffer, then copies exactly
                	  // length bytes so downstream code gets a right-sized array of its own.
                	  int length = MyApp.driver.ReadData(buffer, 40960);
                	  if(length>0)
                	  {
                		  byte[] result=new byte[length];           
              			  System.arraycopy(buffer, 0, result, 0, length);
              			 // -1 means the device kind is still unknown, so bytes are buffered for
              			 // identification; once RecvDataHandle sets dev_mode they are parsed
              			 // directly.
              			 if(state.dev_mode==-1)
              			 {
              				RecvDataHandle(state, result);
              			 }
              			 else
              			 {
              				RecvData( result);	
              			 }
                	  }
            	  } catch (Exception ex) 
            	  {
                      // Exceptions are reported through the serial callback and the loop keeps
                      // running.
                      recvdata.SerialMethodCallBack(ex + "");
            	  }
              }
        }
  }
   
   
  private void ReadThread_start()
  {
	  // A held reference blocks a second start, so a repeated open without a close does not create
	  // another reader.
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
		  // Dropping the reference lets a later ReadThread_start create a fresh thread; the old
		  // one exits by itself once it sees the flag.
		  ReadThread=null;
	  }
  }
  
  
   /*
    * 数据处理
    */
   public void RecvData(byte[] data)
   {
       // Used once the device kind is known; a parse exception is sent to the serial callback
       // instead of stopping the read thread.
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
 public void AddState(String type,String PortName,DeviceInformationTable devinfo)
 {
        _devinfo=devinfo;
        // A fresh record on each open: dev stays empty until RecvDataHandle reads a machine UID,
        // and dev_mode -1 routes the first bytes to RecvDataHandle.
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

  
  
    //存贮接收数据
   byte[] RecvNetData=new byte[1024*100];
   /**
    * Fill level of RecvNetData, the 102400-byte buffer; it is reset to 0 after an identified frame
    * or when the next chunk would not fit.
    */
   int WriteIndex=0; 
 

   public void RecvDataHandle(AsyncSocketState clientstate, byte[] data)
   {
	   // A single chunk larger than the whole buffer is dropped outright.
	   if(data.length>RecvNetData.length)
	   {
		   return;
	   }
	   // When the chunk would not fit, earlier buffered bytes are discarded and writing restarts
	   // at 0.
	   if(WriteIndex+data.length>RecvNetData.length)
	   {
		   WriteIndex=0;
	   }
	   System.arraycopy(data, 0, RecvNetData, WriteIndex, data.length);
	   WriteIndex+=data.length;
	   // Rescans from index 0 on every call. For a 0xBB at i with unsigned length L at i+2, bytes
	   // i+L+4 and i+L+5 must be 0x0D 0x0A; e.g. i=0, L=5 checks bytes 9 and 10, and byte 11
	   // decides the kind.
	   for (int i = 0; i < WriteIndex; i++) 
	   {
		   // A 0xBB that matches neither pattern below leaves the buffer untouched, so its bytes
		   // wait for later chunks.
		   if(RecvNetData[i]==(byte)0xBB)
           {
			   if(i+2<WriteIndex)
               {
            	   // Ensures byte i+L+6, the one after the pair, is already buffered before any of
            	   // them is read.
            	   if(WriteIndex>i+(RecvNetData[i+2]&0xff)+3+3)
            	   {               
            		   if(RecvNetData[i+(RecvNetData[i+2]&0xff)+3+1]==0x0D && RecvNetData[i+(RecvNetData[i+2]&0xff)+3+2]==0x0A)
            	       {                            
            			   // A second 0xBB right after the pair marks DevTypes.Module; the whole
            			   // buffer, including any bytes before i, goes to CommandParsing and is
            			   // then emptied.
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
                			   // Reached only when WriteIndex > i+L+11 and bytes i+L+6 and i+L+7
                			   // are both 0x7E; with i=0, L=5 that means more than 16 buffered
                			   // bytes, 0x7E at 11 and 12, and the UID from bytes 13 to 16.
                			   clientstate.dev_mode=DevTypes.Machine;
                               // the 4 bytes after the 7E 7E marker form the device UID
                               String UID = utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 5])
                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 6])
                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 7])
                                            + utils_2.bytes2HexString(RecvNetData[i + (RecvNetData[i + 2] & 0xff) + 3 + 8]);

                              // Set before CommandParsing so the parse of this same buffer already
                              // sees the UID.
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
