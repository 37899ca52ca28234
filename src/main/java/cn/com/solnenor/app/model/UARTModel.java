/*
 * Drives a telephone line module over a serial port. One background thread reads port bytes and
 * frames them into instructions. Each complete frame goes to a main-looper Handler, which parses
 * it, updates the shared call state (last phone state, handle and hands-free flags, ringing,
 * dialing) and reports changes as broadcasts. On passes where nothing was read, the same thread
 * writes one queued outbound frame, so reads and writes never overlap. A permission-guarded
 * receiver turns other apps' pick-up, hang-up, dial and pickup-type requests into calls on that
 * state. setContext must precede getSerialPort and start, because device and baud-rate settings
 * are read through mContext.
 */
package cn.com.solnenor.app.model;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import android_serialport_gt.SerialPort;
import android_serialport_gt.SerialPortFinder;

import cn.com.solnenor.app.util.DebugUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class UARTModel  {
	
	
	public static final String UARTBroadcast_Write_Bytes = "UARTBroadcast_Read_Bytes";
	final static public String UARTParam_Bytes="UARTParam_Bytes";
	final static public String UARTBroadcast_Read_Bytes = "UARTBroadcast_Write_Bytes";
	public static final String UARTBroadcast_Pickup = "UART_Broadcast_Pickup";
	public static final String UARTBroadcast_HangOff = "UART_Broadcast_HangOff";
	
	public static final String UARTBroadcast_PickUp_Status_Change = "UARTBroadcast_PickUp_Status_Change";
	/**
	 * Preferences file holding the baud rate, device path and instruction interval.
	 */
	public static final String UARTPreferences ="solnenor.UART.pref";
	
	
	final static public String UARTBroadcast_Incoming_Call__Show_Phone_Number = "UART_Broadcast_Incoming_call";
	public static final String UARTParam_IncomingCall_Date = "UARTParam_IncomingCall_Date";
	public static final String UARTParam_IncomingCall_PhoneNum = "UARTParam_IncomingCall_PhoneNum";

	/**
	 * Extras of the status-change broadcast; they carry the previous and new phone-state bytes
	 * from parsePhoneState.
	 */
	public static final String UARTParam_LastPickupState= "UARTParam_LastPickupState";
	public static final String UARTParam_NewPickupState= "UARTParam_NewPickupState";
	
	public static final String UARTBroadcast_Dial_Finish="UARTBroadcast_Dial_Finish";
	
	public static final String UARTBroadcast_Incoming_Call_Begin ="UARTBroadcast_Incoming_Call_Begin";
	public static final String UARTBroadcast_Incoming_Call_End ="UARTBroadcast_Incoming_Call_End";
	
	/**
	 * Extra key of the Handle_Pickup broadcast; parsePickupEvent sets it true only when the reply
	 * parameter is 1.
	 */
	public static final String UARTParam_Pickup_Is_Busy ="UARTParam_Pickup_Busy_Boolean";
	public static final String UARTBroadcast_Handle_Pickup = "UART_Broadcast_Handle_Pickup";
	
	public static final String UARTBroadcast_Ring_Start = "UART_Broadcast_Ring_Start";
	public static final String UARTBroadcast_Ring_End = "UART_Broadcast_Ring_End";
	
	SerialPortFinder mSeaialPortFinder;
	SerialPort mSerialPort = null;
	OutputStream mOutputStream= null;
	InputStream mInputStream = null;
	
	Context mContext;
	/**
	 * Created on the first getInstance call. Its constructor registers the API receiver, so
	 * ContextModel must already hold a context by then.
	 */
	static UARTModel mInstance;
	
	/**
	 * Derived on demand by getCurrentPickupStatus from isPhoneOn, isHandleOn and isHandsFreeOn.
	 */
	public static enum PHONE_PICKUP_STATUS{
		OFF,HANDLE_ON,HANDS_FREE_ON
	}
	
	
	/**
	 * Outbound frames, filled by writeUARTBuffer and drained one per loop pass by the read thread;
	 * byte 1 of each frame is its instruction type.
	 */
	static LinkedBlockingQueue<byte[]> uartQueue = new LinkedBlockingQueue<byte[]>();
	static Boolean shouldStopWriting =false;
	/**
	 * Checked at the top of every read-loop pass; once true, the thread returns before touching
	 * the port again.
	 */
	static Boolean shouldStopReading =false;
	
	/**
	 * Milliseconds to sleep after writing a frame. 0 means not loaded yet, so the read loop
	 * fetches it from preferences (default 200).
	 */
	int mInstructionInterval = 0;
	final String PREF_INST_INTERVAL = "PREF_INST_INTERVAL";
	
	public static UARTModel getInstance(){
		if(mInstance ==null){
			mInstance = new UARTModel();
		}
		return mInstance;
	}
	
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Opens the port lazily from the stored device path and baud rate and caches it. An empty path
	 * or a stored baud of -1 raises InvalidParameterException.
	 */
	public SerialPort getSerialPort() throws SecurityException, IOException, InvalidParameterException {
		if (mSerialPort == null) {
			
			String path = getDeviceName();
			int baudrate = getBaudRate();
			/* Check parameters */
			if ( (path.length() == 0) || (baudrate == -1)) {
				throw new InvalidParameterException();
			}
			
			mSerialPort = new SerialPort(new File(path), baudrate, 0);
		}


		return mSerialPort;
	}
	
	public void setBaudRate(int baudRate){
		SharedPreferences sp = mContext.getSharedPreferences(UARTPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor e =sp.edit();
		e.putInt("BAUDRATE", baudRate);
		e.commit();
		
	}
	
	/**
	 * Falls back to 2400 when no baud rate has been stored.
	 */
	public int getBaudRate() {
		return  mContext.getSharedPreferences(UARTPreferences, Context.MODE_PRIVATE).getInt("BAUDRATE",2400);
	}

	public void setDeviceName(String deviceName){
		SharedPreferences sp = mContext.getSharedPreferences(UARTPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor e =sp.edit();
		e.putString("DEVICE", deviceName);
		e.commit();
	}
	
	public String getDeviceName() {
		return  mContext.getSharedPreferences(UARTPreferences, Context.MODE_PRIVATE).getString("DEVICE", "/dev/ttyS3");
	}


	/**
	 * Opens the port, closes both streams and nulls mSerialPort, so the following getSerialPort
	 * calls build a fresh SerialPort whose streams are kept. Any failure prints the trace and
	 * returns before the reader thread exists.
	 */
	public void start(){
		try {
			mOutputStream = getSerialPort().getOutputStream();
			mInputStream = getSerialPort().getInputStream();
			mInputStream.close();
			mOutputStream.close();
			mSerialPort =null;
			mOutputStream = getSerialPort().getOutputStream();
			mInputStream = getSerialPort().getInputStream();
		
			mInputStream=mInputStream;
		} catch (Exception e) {
			
			e.printStackTrace();
			return;
		}
		
		// Single worker that both reads and writes. A frame is sent only on a pass where no input
		// arrived, so incoming traffic always takes priority.
		class ReadThread extends Thread {
			
			/**
			 * Partly assembled frame. It persists across passes, so a frame split over two reads
			 * is completed later, and it is handed to the replacement thread after an exception.
			 */
			UARTInstruction currentInstruction ;
			ConcurrentLinkedQueue<UARTInstruction> inComingInstructions =new  ConcurrentLinkedQueue<UARTInstruction>();
			
			@Override
			public void run() {
				while (true) {
					if(shouldStopReading){
						return;
					}
					
					if(mInstructionInterval ==0){
						getInstructionInterval();
					}
					
					// Default pause for passes that read data or found nothing to send; it changes
					// only when a queued frame is taken.
					int instructionInterval = 100;
					try{
						byte[] buffer = new byte[64];
						
						if(mInputStream == null){
							return;
						}
						
						int size =0;
						// Reads only what is already available, so the loop never blocks on a
						// silent line and can still reach the write branch.
						if( mInputStream.available()>0){
							size = mInputStream.read(buffer);
							for(int i=0;i<size;i++){
							}
							
						}
						
						if (size > 0) {
							if(currentInstruction ==null ){
								currentInstruction  = new UARTInstruction();
							}
							
							// Bytes are fed one at a time; each time the instruction reports
							// completion it is queued and a new one is started, so several frames
							// in one read are all separated.
							for(int i=0;i<size;i++){
								byte current = buffer[i];
								
								
								currentInstruction.read(current);
								if(currentInstruction.isComplete()){
									inComingInstructions.add(currentInstruction);
									currentInstruction  = new UARTInstruction();
								}
							}
							
							
							// Raw frame bytes and their length go to the Handler, so parsing and
							// state changes run on the Handler's looper rather than on this
							// thread.
							if(inComingInstructions.size() > 0){
								for(UARTInstruction instruction :inComingInstructions){
									
									Message msg = new Message();
									byte[] bytes = instruction.getRawBytes();
									msg.obj = bytes;
									msg.arg1=bytes.length;
									handler.sendMessage(msg);
									
									
								}
							}
							
							// Cleared after dispatch so a frame is not posted again on the next
							// pass.
							inComingInstructions.clear();
							
							
						}else{
							if(uartQueue.size() > 0){
								byte[] data = uartQueue.take();
								// A frame whose type byte is 0x7f is taken off the queue but not
								// written; the pass only waits 500 ms.
								if(data!=null&& data.length>=2&&data[1]==(byte)0x7f){
									instructionInterval = 500;
								
								}else{
									instructionInterval= mInstructionInterval;
									// Each byte is cast to a char, and the whole frame is written
									// and flushed in one call.
									OutputStreamWriter oss = new OutputStreamWriter(mOutputStream); 
									char[] chs = new char[data.length]; 
									for(int i=0;i<data.length;i++){
										chs[i]=(char)data[i]; 
									}
									oss.write(chs);
									oss.flush();
									
								}
							}
						}
						
						// Paces reads and writes alike. For example, with the stored interval of
						// 200, two queued frames leave at least 200 ms apart.
						Thread.sleep(instructionInterval);
					}catch(Exception e){
						e.printStackTrace();
						try{
							Thread.sleep(instructionInterval);
						}catch(InterruptedException ie){
							return;
						}
						ReadThread next = new ReadThread();
						next.currentInstruction = currentInstruction;
						next.start();
						return;
					}
					
				}
			}
		}
		
		new ReadThread().start();
		
	}
	
	/**
	 * Takes effect on the next write at once and is persisted through ContextModel's context, not
	 * mContext.
	 */
	public void setInstructionInterval(int interval){
		mInstructionInterval =interval;
		SharedPreferences sp = ContextModel.getInstance().getContext().getSharedPreferences(UARTPreferences, Context.MODE_PRIVATE);
		SharedPreferences.Editor e =sp.edit();
		e.putInt(PREF_INST_INTERVAL, mInstructionInterval);
		e.commit();
	}
	
	/**
	 * Also caches the value in mInstructionInterval; the default is 200 ms when none is stored.
	 */
	public int getInstructionInterval() {
		mInstructionInterval =  ContextModel.getInstance().getContext().getSharedPreferences(UARTPreferences, Context.MODE_PRIVATE).getInt(PREF_INST_INTERVAL,200);
		return mInstructionInterval;
	}
	
	/**
	 * Registers the API receiver for five actions and only accepts senders holding the named
	 * permission.
	 */
	UARTModel(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.solnenor.app.dial");
		filter.addAction("cn.com.solnenor.app.pick_up");
		filter.addAction("cn.com.solnenor.app.hook_down");
		filter.addAction("cn.com.solnenor.app.switch_pickup_type");
		filter.addAction("cn.com.solnenor.app.setup_music_tunnel");
		
		ContextModel.getInstance().getContext().registerReceiver(mAPIReceiver, filter, "com.dalroren.permission.PHONE_API", null);
		
	}
	
	BroadcastReceiver mAPIReceiver= new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A pick-up request is honoured only while hung up (48). PickupType 0 toggles
			// hands-free via clickHome; any other value takes the handle.
			if(intent.getAction().equals("cn.com.solnenor.app.pick_up")){
				if(lastPhoneState == 48){
					int pickupType =intent.getIntExtra("PickupType", 0);
					if(pickupType ==0){
						clickHome();
					}else{
						setHandleOn(true);
					}
				}
			}else if(intent.getAction().equals("cn.com.solnenor.app.hook_down")){
				UARTController.hangOff();
			}else if(intent.getAction().equals("cn.com.solnenor.app.switch_pickup_type")){
				// A switch applies only during a call, and only across modes: type 0 while on the
				// handle (49), or type 1 while hands-free (50). Other combinations are ignored.
				if(lastPhoneState == 49||lastPhoneState == 50){
					int pickupType = intent.getIntExtra("PickupType", 0);
					
					if(pickupType ==0 && lastPhoneState == 49){
						clickHome();
					}else if(pickupType ==1 && lastPhoneState == 50){
						setHandleOn(true);
					}
				}
			}else if(intent.getAction().equals("cn.com.solnenor.app.dial")){
				// Dialing is forwarded only during a call and only for a non-empty number.
				if(lastPhoneState == 50||lastPhoneState == 49){
					String dialNum = intent.getStringExtra("DialNumber");
					if(dialNum !=null && dialNum.length() >0){
						UARTController.dial(dialNum);
					}
				}
			}else if(intent.getAction().equals("cn.com.solnenor.app.setup_music_tunnel")){
				triggerFirstPickUp();
			}
		}
	};
	
   /**
    * Runs on the looper of the thread that built the model; arg1 carries the frame length set by
    * the read thread.
    */
   @SuppressLint("HandlerLeak")
Handler handler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		parseUARTBuffer((byte[])msg.obj,msg.arg1);
	}
   };
	
   /**
    * Type (1 or 2) of the last pickup or hang-up frame queued; handleErrorInst retries only after
    * a type 1.
    */
   byte lastPickupOrHangUpInstType=0;
   /**
    * Only increases in handleErrorInst and only resets through its setter, so the retry budget is
    * shared by every pickup until reset.
    */
   int pickUpRetryCount=0;
   /**
    * The last type 1 frame queued, resent by handleErrorInst.
    */
   byte[] lastPickUpAction=null;
   
   public void setPickUpRetryCount(int pickUpRetryCount) {
	   this.pickUpRetryCount = pickUpRetryCount;
   }
   
	/**
	 * Frames of two bytes or fewer are ignored. Example: with the queue holding types 1, 7 and 5,
	 * queuing a type 2 leaves types 5 and 2.
	 */
	public void writeUARTBuffer(byte[] data){
		if(data.length <=2){
			return;
		}
		if(data[1] ==1 || data[1] ==2){
			lastPickupOrHangUpInstType  = data[1];
			if(data[1]==1){
				lastPickUpAction = data;
			}
		}
		// a type 2 instruction drops pending instructions of types 1, 2 and 7
		if(data[1] ==2){
			// Matches are collected during the scan and removed afterwards.
			ArrayList<byte[]> removingBytes=new ArrayList<byte[]>();
			for(byte[] d : uartQueue){
				if (d[1] != 2
						&& d[1] != 1
						&& d[1] != 7) {
					continue;
				}
				removingBytes.add(d);
			}
			if(removingBytes.size() >0){
				for(byte[] rm :removingBytes){
					uartQueue.remove(rm);
				}
				removingBytes.clear();
			}
		}
		// Appended at the tail while the reader takes from the head, so surviving frames go out in
		// queue order.
		uartQueue.add(data);
	}
	

	// phone states: 48 = hung up, 49 = handle on, 50 = hands-free on
	byte lastPhoneState = 0x00;
	/**
	 * A frame needs at least 3 bytes, 0x0f first and 0x7f last; byte 1 is the type and the bytes
	 * between are parameters. Example: {0x0f,0x09,0x31,0x7f} gives type 0x09 with params [0x31],
	 * which reaches parsePhoneState as 49. Unlisted types are ignored.
	 */
	void parseUARTBuffer(byte[] data,int size){
		
		if(size <3){
			return;
		}
		byte start=data[0];
		byte end = data[size-1];
		if(start !=0x0f ||end !=0x7f){
			return;
		}
		byte instructionType= data[1];
		
		ArrayList<Byte> params = new ArrayList<Byte>();
		for(int i=2;i<size-1;i++){
			params.add(data[i]);	
		}
		switch(instructionType){
		
		case 0x05:
			parseDTMFEvent(params);
			break;
		case 0x06:
			parseFSKEvent(params);
			break;
		case 0x09:
			parsePhoneState(params);
			break;
		case 0x01:
			parseRingingEvent(params);
			break;
		case 0x02:
			parsePickupEvent(params);
			break;
		case 0x04:
			handleErrorInst();
			break;
		}
	}
	
	
   /**
    * Resends the last pickup only if it was the latest pickup or hang-up instruction and the line
    * is still hung up or not yet reported (0). Counts 0 to 3 pass, so at most four resends.
    */
   void handleErrorInst(){
	   if(lastPickupOrHangUpInstType == 1 &&(lastPhoneState==48||lastPhoneState ==0)){
		   if(pickUpRetryCount <=3){
			   writeUARTBuffer(lastPickUpAction);
			   pickUpRetryCount++;
		   }
		  
	   }
   }

   /**
    * True from a pickup until 4 s pass with no new digit.
    */
   boolean isDialing=false;
   String currentDialNumber=null;
   String lastDialNumber;
   String currentIncomingPhoneNum;
   public String getCurrentIncomingPhoneNum() {
	return currentIncomingPhoneNum;
}

public String getCurrentDialNumber(){
	   return currentDialNumber;
   }
   
   public String getLastDialNumber(){
	   return lastDialNumber;
   }
   

/**
 * The status-change broadcast is prepared here but sent only at the end, and only when the state
 * differs from the last one.
 */
void parsePhoneState(ArrayList<Byte> params){
	   if(params.size() <=0){
		   return;
	   }
	   
	   byte phoneState=params.get(0);
	   Intent intent = new Intent(UARTBroadcast_PickUp_Status_Change);
	   intent.putExtra(UARTParam_LastPickupState, lastPhoneState);
	   intent.putExtra(UARTParam_NewPickupState, phoneState);

		switch (phoneState) {
		case 48:// 挂断
			if (lastPickupOrHangUpInstType == 48 || lastPickupOrHangUpInstType ==49) {
					DebugUtil.error("\u4e0d\u597d\u4f7f...");
			}
			// These flags are cleared on every hang-up report, even a repeated one.
			isPhoneOn =false;
			isHandleOn=false;
			isRinging=false;
			setHandsFreeOn(false);
			
			// Transition-only work for a new hang-up. With the prefix enabled, a stored prefix "9"
			// and dialed "9123", lastDialNumber becomes "123".
			if(phoneState != lastPhoneState){
				detectDialFinishHandler.removeCallbacks(detectDialFinishRunnable);
				AudioManager mAudioManager = ((AudioManager)ContextModel.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE));
				currentIncomingPhoneNum=null;
				UARTController.setMusicTunnelOpen(true);
				UARTController.setVOIPTunnel(UARTController.VOIPTunnel.HANDS_FREE);
				lastDialNumber = currentDialNumber;
				
				if(DialSettingModel.getInstance().isDialPrefixEnabled()){
					String prefix=DialSettingModel.getInstance().getDialPrefix();
					if(prefix!=null && prefix.length() >0 && lastDialNumber != null &&lastDialNumber.startsWith(prefix)){
						lastDialNumber = lastDialNumber.substring(prefix.length());
					}
				}
				
				// No hang-up broadcast is sent while the first-pickup sequence is running.
				if(!triggeringFirstPickup)
				{
					if(this.shouldSendAPIEvent()){
						mContext.sendBroadcast(new Intent("cn.com.solnenor.app.call_hooked_down"));
					}else{
						mContext.sendBroadcast(new Intent(UARTBroadcast_HangOff));
					}
				}
				
				RingToneModel.getInstance().stopPlayingSlientMusic();
			}
			
			// A hang-up report ends the first-pickup sequence started by triggerFirstPickUp.
			if(triggeringFirstPickup){
				triggeringFirstPickup=false;
			}
			break;
		case 49:
			isPhoneOn =true;
			isHandleOn=true;
			

			// During the first-pickup sequence, a handle-on report is answered with an immediate
			// hang-off and no pickup broadcast.
			if(triggeringFirstPickup){
				UARTController.hangOff();
				isDialing =true;
				currentDialNumber= new String();
				LedModel.getInstance().setLedFlashing(2, false);
			}else{
				// Only a move from hung up counts as a new call. A switch from hands-free to
				// handle updates the flags without a pickup broadcast.
				if(phoneState !=lastPhoneState&&lastPhoneState == 48){
					currentDialNumber= new String();
					if(this.shouldSendAPIEvent()){
						Intent dailupBroadcast= new Intent("cn.com.solnenor.app.call_picked_up");
						dailupBroadcast.putExtra("PickupType", 1);
						mContext.sendBroadcast(dailupBroadcast);
					}else{
						mContext.sendBroadcast(new Intent(UARTBroadcast_Pickup));
					}
					
					isDialing =true;
					LedModel.getInstance().setLedFlashing(2, false);
				}
			}
			
			break;
		case 50:
			isPhoneOn =true;
			setHandsFreeOn(true);
			
                 
			// Entering hands-free from any other state turns the speakerphone on and starts the
			// silent music 500 ms later.
			if (phoneState != lastPhoneState) {
					AudioManager mAudioManager = ((AudioManager) ContextModel
							.getInstance().getContext()
							.getSystemService(Context.AUDIO_SERVICE));
					mAudioManager.setSpeakerphoneOn(true);
					
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							RingToneModel.getInstance().playSlientMusic();
						}
					}, 500);

			}

			
			// The same new-call handling as the handle case, reported with PickupType 0.
			if(phoneState !=lastPhoneState&&lastPhoneState == 48){
				currentDialNumber= new String();
				if(this.shouldSendAPIEvent()){
					Intent dailupBroadcast= new Intent("cn.com.solnenor.app.call_picked_up");
					dailupBroadcast.putExtra("PickupType", 0);
					mContext.sendBroadcast(dailupBroadcast);
				}else{
					mContext.sendBroadcast(new Intent(UARTBroadcast_Pickup));
				}

				isDialing =true;
				LedModel.getInstance().setLedFlashing(2, false);
			}
			break;
		}
		boolean changed =false;
		
		if(lastPhoneState !=phoneState){
			changed =true;
		}
		// Saved before the broadcast, so repeated identical reports after this one stay silent.
		lastPhoneState = phoneState;
		if(changed){
			mContext.sendBroadcast(intent);
		    
		}
   }
   
   boolean triggeringFirstPickup=false;
   
   /**
    * Picks up on the handle; parsePhoneState answers the 49 with a hang-off and suppresses the 48
    * broadcast, so only status-change broadcasts come out.
    */
   public void triggerFirstPickUp(){
	   triggeringFirstPickup=true;
	   UARTController.pickUpPhone(UARTController.PICKUP_TYPE.HANDLE);
	   
   }
   long lastDialTimeStamp=0;
   long firstRingTimeStamp =0;
   
   public boolean canDial(){
	  return lastPhoneState ==50
			   ||lastPhoneState == 49;
			   
   }
   
   /**
    * Digits are kept only while isDialing. Each digit posts another 4 s check. Digits at 0 s and 3
    * s: the 4 s check sees a 1 s gap and does nothing, and the 7 s check finishes.
    */
   public void addDialNumber(String number){
	   if(isDialing){
		   if(this.currentDialNumber == null){
			   currentDialNumber = new String();
		   }
		   currentDialNumber = currentDialNumber+number;
		   lastDialTimeStamp = System.currentTimeMillis();
		   detectDialFinishHandler.postDelayed(detectDialFinishRunnable, 4000);
		   
	   }
   }
   
   Handler detectDialFinishHandler = new Handler();
   
   Runnable detectDialFinishRunnable = new Runnable() {
	
	@Override
	public void run() {
		// Finishes only after 4 s without a digit; the removeCallbacks cancels any later checks
		// still pending.
		if(System.currentTimeMillis() - lastDialTimeStamp >=4000){
			
			
			isDialing=false;
			
			if(mContext!=null){
				mContext.sendBroadcast(new Intent(UARTBroadcast_Dial_Finish));
				detectDialFinishHandler.removeCallbacks(detectDialFinishRunnable);
			}
		}
	}
};
	boolean isRinging=false;
	public boolean isRinging() {
		return isRinging;
	}
	
	/**
	 * Counts ring bursts after the first one and is reset when a new incoming call begins.
	 */
	int ringCount=0;
	
	long lastRingingTimeStamp;
	/**
	 * Ends the incoming call once more than 5.5 s pass without a ring report; otherwise it
	 * re-checks in 6 s. Rings at 0 s and 4 s: the 6 s check sees a 2 s gap and reschedules, and
	 * the 12 s check ends the call.
	 */
	Runnable mRingChecker  = new Runnable(){

		@Override
		public void run() {
			long current = System.currentTimeMillis();
			if(System.currentTimeMillis() - lastRingingTimeStamp >5500){
				currentIncomingPhoneNum =null;
				Intent intent;
				if(shouldSendAPIEvent()){
					intent = new Intent("cn.com.solnenor.app.incoming_call_end");
					mContext.sendBroadcast(intent);
				}else{
					intent = new Intent(UARTBroadcast_Incoming_Call_End);
					mContext.sendBroadcast(intent);
				}
				isRinging = false;
				LedModel.getInstance().setLedFlashing(2, false);
			}else{
				new Handler().postDelayed(this, 6000);
			}
		}
	};
	
	long lastStartRingingTimeStamp =0;
	/**
	 * Type 0x31 stamps a start time. Type 0x30 arriving more than 5 ms after that counts as a
	 * ring: the first one broadcasts the call start, drops hands-free, flashes LED 2 and starts
	 * mRingChecker, and later ones only refresh the timestamp.
	 */
	void parseRingingEvent(ArrayList<Byte> params) {
		if(params.size() <=0){
			return;
		}
		byte type = (byte)params.get(0);
		
		if(type ==(byte)0x31){
			long current = System.currentTimeMillis();
			current = lastStartRingingTimeStamp;
			lastStartRingingTimeStamp = System.currentTimeMillis();
		}else if(type ==(byte)0x30){
			if(System.currentTimeMillis() - lastStartRingingTimeStamp > 5){
				if(!isRinging){
					Intent intent;
					if(shouldSendAPIEvent()){
						intent = new Intent("cn.com.solnenor.app.incoming_call_begin");
						mContext.sendBroadcast(intent);
					}else{
						intent = new Intent(UARTBroadcast_Incoming_Call_Begin);
						mContext.sendBroadcast(intent);
					}
					
					
					setHandsFreeOn(false);
					LedModel.getInstance().setLedFlashing(2, true);
				}
				
				lastRingingTimeStamp = System.currentTimeMillis();
				
				if(!isRinging){
					ringCount=0;
					firstRingTimeStamp = System.currentTimeMillis();
					new Handler().postDelayed(mRingChecker, 6000);
				}else{
					ringCount ++;
				}
				
				isRinging=true;
			}
		}
	}

	/**
	 * The busy flag is true only for parameter 1; an empty or other value reports false, and the
	 * broadcast is always sent.
	 */
	void parsePickupEvent(ArrayList<Byte> params) {
		byte mType = -1;
		
		if(params.size() >0){
			mType = params.get(0);
		}
		Intent intent = new Intent(UARTBroadcast_Handle_Pickup);
		if (mType == 0) {
			intent.putExtra(UARTParam_Pickup_Is_Busy, false);
		} else if (mType == 1) {
			intent.putExtra(UARTParam_Pickup_Is_Busy, true);
		}else{
			intent.putExtra(UARTParam_Pickup_Is_Busy,false);
		}
			mContext.sendBroadcast(intent);
			

	}
	
	/**
	 * Keeps only ASCII digit bytes, so {0x31,0x32,0x2a,0x33} becomes "123". Stored as the current
	 * incoming number.
	 */
	void parseDTMFEvent(ArrayList<Byte> params){
		long current = System.currentTimeMillis();
		current = firstRingTimeStamp;
		
		String mDTMF = new String();
		
		for(Byte b : params){
			if(b >=48 && b <=57){
				mDTMF = mDTMF +(b - 48);
			}
		}
		currentIncomingPhoneNum = mDTMF;
		Intent intent;

		if(shouldSendAPIEvent()){
			intent = new Intent("cn.com.solnenor.app.incoming_call_number");
			intent.putExtra("PhoneNumber", mDTMF);
			mContext.sendBroadcast(intent);
		}else{
			intent = new Intent(UARTBroadcast_Incoming_Call__Show_Phone_Number);
			intent.putExtra(UARTParam_IncomingCall_Date, "");
			intent.putExtra(UARTParam_IncomingCall_PhoneNum, mDTMF);
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * The first 8 parameters become date/time text shaped "dd-dd dd:dd": bytes '1' to '8' give
	 * "12-34 56:78". The digit bytes after them form the number. With fewer than 8 parameters both
	 * stay empty, and the broadcast is still sent.
	 */
	void parseFSKEvent(ArrayList<Byte> params) {
		String mDateTime = new String();
		String mPhoneNum = new String();
		long current = System.currentTimeMillis();
		current = firstRingTimeStamp;

		if (params.size() >= 8) {
			for (int i = 0; i < 8; i++) {
				mDateTime += (params.get(i) - 48);
				if (i == 1) {
					mDateTime += "-";
				} else if (i == 3) {
					mDateTime += " ";
				} else if (i == 5) {
					mDateTime += ":";
				}
			}
			for (int i = 8; i < params.size(); i++) {
				Byte b = params.get(i);
				if (b >= 48 && b <= 57) {
					mPhoneNum = mPhoneNum + (b - 48);
				}
			}
		}
		currentIncomingPhoneNum = mPhoneNum;
		Intent intent;
		if(shouldSendAPIEvent()){
			intent = new Intent("cn.com.solnenor.app.incoming_call_number");
			intent.putExtra("PhoneNumber", mPhoneNum);
			mContext.sendBroadcast(intent);
		}else{
			intent = new Intent(UARTBroadcast_Incoming_Call__Show_Phone_Number);
			intent.putExtra(UARTParam_IncomingCall_Date, mDateTime);
			intent.putExtra(UARTParam_IncomingCall_PhoneNum, mPhoneNum);
			mContext.sendBroadcast(intent);
		}
	}
	
	boolean isHandsFreeOn=false;
	
	public boolean isHandsFreeOn() {
		return isHandsFreeOn;
	}
	
	/**
	 * Set from phone-state reports, and also set by calculateCallStatus before any reply arrives.
	 */
	boolean isPhoneOn =false;
	boolean isHandleOn = false;
	
	/**
	 * Handle takes precedence; hands-free is reported only while the handle flag is off.
	 */
	public PHONE_PICKUP_STATUS getCurrentPickupStatus() {
		if(isPhoneOn && isHandleOn){
			return PHONE_PICKUP_STATUS.HANDLE_ON;
		}else if(isPhoneOn && !isHandleOn && isHandsFreeOn){
			return PHONE_PICKUP_STATUS.HANDS_FREE_ON;
		}else{
			return PHONE_PICKUP_STATUS.OFF;
		}
		
		
	}
	
	/**
	 * Taking the handle drops hands-free, and releasing it routes VOIP to hands-free;
	 * calculateCallStatus then sends the matching command.
	 */
	public void setHandleOn(boolean on){
		this.isHandleOn = on;
		if(this.isHandleOn){
			setHandsFreeOn(false);
		}
		if(!this.isHandleOn){
			UARTController.setVOIPTunnel(UARTController.VOIPTunnel.HANDS_FREE);
		}
		calculateCallStatus(true);
		
	}
	
	/**
	 * Toggles hands-free. Example: during a handle call (49), hands-free turns on and the handle
	 * flag clears, so calculateCallStatus sees lastPhoneState 49 ≠ 50 and sends a hands-free
	 * pickup.
	 */
	public void clickHome(){
		setHandsFreeOn(!isHandsFreeOn);
		if(isHandsFreeOn){
			isHandleOn=false;
		}
		calculateCallStatus(false);
	}

	
	boolean shouldExcecuteHangOffAtOnce=false;
	
	public void setShouldExcecuteHangOffAtOnce(boolean shouldExcecuteHangOffAtOnce) {
		this.shouldExcecuteHangOffAtOnce = shouldExcecuteHangOffAtOnce;
	}
	
	/**
	 * While hung up, picks up in the mode the flags last held: handle if set, otherwise toggles
	 * hands-free on.
	 */
	public void autoPickUp(){
		if(lastPhoneState ==48){
			if(isHandleOn){
				setHandleOn(true);
			}else{
				clickHome();
			}
		}
		
	}
	

	
	/**
	 * Compares the flags with the line: no mode means hang off, no call yet means pick up, and a
	 * call in the other mode means switch. isPhoneOn is then set ahead of the module's reply.
	 */
	void calculateCallStatus(boolean excecureAtOnce){
		boolean shouldCall =false;
		if(isHandleOn || isHandsFreeOn){
			shouldCall=true;
		}
		
		if(!shouldCall){
			UARTController.hangOff();
		}else if(!this.isPhoneOn &&shouldCall){
			UARTController.pickUpPhone(this.isHandleOn?UARTController.PICKUP_TYPE.HANDLE:UARTController.PICKUP_TYPE.HANDSFREE);
		}else if(this.isPhoneOn && shouldCall){
			if(isHandleOn && lastPhoneState!=49){
				UARTController.pickUpPhone(UARTController.PICKUP_TYPE.HANDLE);
			}else if(!isHandleOn && lastPhoneState!=50){
				UARTController.pickUpPhone(UARTController.PICKUP_TYPE.HANDSFREE);
			}
		}
		
		this.isPhoneOn =shouldCall;
	}
	
	/**
	 * Also drives LED 1, so the light follows every hands-free change made here.
	 */
	void setHandsFreeOn(boolean on){
		this.isHandsFreeOn = on;
		
		LedModel.getInstance().setLedOnOff(1, on);
	}
	
	public boolean isHandleOn(){
		
		return this.isHandleOn;
	}
	
	boolean mute;
	/**
	 * Applies to the system microphone; isMute reads the system state back rather than this field.
	 */
	public void setMute(boolean mute){
		AudioManager mAudioManager = ((AudioManager) ContextModel
				.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE));
		mAudioManager.setMicrophoneMute(mute);
		this.mute=mute;
	}
	
	public boolean isMute(){
		AudioManager mAudioManager = ((AudioManager) ContextModel
				.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE));
		return mAudioManager.isMicrophoneMute();
	}
	
	
	String autoDialNum;
	/**
	 * Polls every 500 ms until the line is off-hook, then dials and hangs off 10 s later. After
	 * the first check plus 10 retries (about 5.5 s) it stops without dialing.
	 */
	Runnable checkPickupRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(lastPhoneState!=48){
				
				UARTController.dial(autoDialNum);
				
				
				
				 new Handler().postDelayed(new Runnable(){
					
					@Override
					public void run() {
						UARTController.hangOff();
					} 
				}, 10000);
				
			}else{
				if(autoDialRetryTime <10){
					autoDialRetryTime++;
					new Handler().postDelayed(this, 500);
				}
			}
		}
	};
	int autoDialRetryTime=0;
	
	
	/**
	 * Empty or null numbers are ignored; otherwise it queues a hang-off and a hands-free pickup,
	 * then starts polling with a fresh retry count.
	 */
	public void autoDial(String num){
		if(num !=null && num.length() >0){
			UARTController.hangOff();
			
			UARTController.pickUpPhone(UARTController.PICKUP_TYPE.HANDSFREE);
			autoDialRetryTime = 0;
			this.autoDialNum = num;
			new Handler().postDelayed(checkPickupRunnable, 500);
		}
	}
	
	/**
	 * Only when the audio mode isn't in-call does it lower a non-zero ring volume to 0.
	 */
	void close_ring_vol(){
		AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE); 
		int ringerMode = audioManager.getMode();
		if (ringerMode != AudioManager.MODE_IN_CALL) {
			int ringerVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
			int currVol = audioManager.getStreamVolume(AudioManager.STREAM_RING); 

			if(currVol > 0)
				audioManager.setStreamVolume(AudioManager.STREAM_RING, 0,AudioManager.FLAG_ALLOW_RINGER_MODES);  
		} 
	}
	public boolean isInCall(){
		
		return lastPhoneState ==50
				   ||lastPhoneState == 49;
   }
	AudioManager autioManager;
	/**
	 * Switches audio to in-call mode, then enables the speakerphone only if the mode change took
	 * effect, and logs both results.
	 */
	public void openLocalHandsFreeTunnel(){
		autioManager = (AudioManager)ContextModel.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE); 
		if(autioManager!=null){
			if(autioManager.getMode() != AudioManager.MODE_IN_CALL ){
				autioManager.setMode(AudioManager.MODE_IN_CALL);
			}
	

			   if(autioManager.getMode() == AudioManager.MODE_IN_CALL ){
			    if(autioManager.isSpeakerphoneOn() != true){
			    	autioManager.setSpeakerphoneOn(true);
			    }
			 }
			   int mo = autioManager.getMode();
			   boolean on = autioManager.isSpeakerphoneOn();
				Log.e("modddddde:", ""+mo);
				Log.e("speeeeaker on:", ""+on);
			

		}
	}
	
	/**
	 * After 1 s, runs a cycle that picks up on the handle, dials at +1 s and hangs off at +4 s. It
	 * reposts itself every 6 s with no stop condition.
	 */
	public void testCall(final String phoneNumber){
		
		Runnable dialRunnable = new Runnable() {
		
			@Override
			public void run() {
				UARTController.pickUpPhone(UARTController.PICKUP_TYPE.HANDLE);
				
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						UARTController.dial(phoneNumber);
						
					}}, 1000);
				
				new Handler().postDelayed(new Runnable(){

					@Override
					public void run() {
						UARTController.hangOff();
						
					}}, 4000);
				
				new Handler().postDelayed(this, 6000);
			}
		};
		
		new Handler().postDelayed(dialRunnable, 1000);
	}
	
	/**
	 * Returns true, so each branch that checks it sends the action-string broadcasts instead of
	 * the UART constants.
	 */
	public boolean shouldSendAPIEvent(){
		return true;
	}
}
