package cn.com.solnenor.app.model;

public class UARTConfig {
	
	//Call control
	final static byte CTRL_PICK_UP = 1;
	final static byte CTRL_HANG_UP = 2;
	final static byte CTRL_MUSIC_TUNNEL = 3;
	final static byte CTRL_CHECK_PICKUP_STATUS = 4;
	final static byte CTRL_PAUSE = 5;
	final static byte CTRL_FLASH = 6;
	final static byte CTRL_DIAL = 7;
	final static byte CTRL_SET_VOIP_VOICE_TUNNEL = 8;	//携带的参数:0 - 免提; 1 - 手柄;
	final static byte CTRL_CHECK_CALL_STATE = 10;
	
	//Send parameter for call
	//PICK UP/DROP call
	final static byte PARAMC_PICK_UP_HANDSFREE = 49;	//'1'
	final static byte PARAMC_PICK_UP_HANDLE = 48;	//'0'
	
	//Keep call and forbid keep call(just like pause the call.)
	final static byte PARAMC_PAUSE_1S = 49;	//'1'
	final static byte PARAMC_PAUSE_2S = 50;	//'2'
	final static byte PARAMC_PAUSE_3S = 51;	//'3'
	final static byte PARAMC_PAUSE_4S = 52;	//'4'
	
	//Open and close Music tunnel
	final static byte PARAMC_MUSIC_TUNNEL_OPEN = 49;	//'1'
	final static byte PARAMC_MUSIC_TUNNEL_CLOSE = 48;	//'0'
	
	//Flash the call
	final static byte PARAMC_FLASH_100MS = 49;
	final static byte PARAMC_FLASH_300MS = 50;
	public final static byte PARAMC_FLASH_600MS = 51;
	public final static byte PARAMC_FLASH_1000MS = 52;
	
	//For sending event
	final static byte PARAM_EXT_LINE_FREE = 0;
	final static byte PARAM_EXT_LINE_BUSY = 1;
	final static byte PARAM_EXT_LINE_NONE = 2;
	
	final static byte PARAM_PICKUP_EXT_ON = 0;
	final static byte PARAM_PICKUP_BUSY = 1;
	
	final static byte PARAMC_VOIP_TUNNEL_HANDSFREE = 48;	//'0' - 免提;
	final static byte PARAMC_VOIP_TUNNEL_HANDLE = 49;	//'1' - 手柄;
	
	final static byte PARAM_RINGING_END = 48;	//'0'
	final static byte PARAM_RINGING_START = 49;	//'1'
	
	public static final byte PARAM_PHONE_STATE_OFF = 48;	//'0'
	public static final byte PARAM_PHONE_STATE_HANDLE_ON = 49;	//'1'
	public static final byte PARAM_PHONE_STATE_HANDS_FREE_ON = 50;	//'2'
	
	//Send parameter for setup
	//Dial number
	final static byte PARAMC_DIAL_NUMBER_OFFSET = 48;
	
	//For receiving event
	final static byte EVENT_RINGING = 1;
	final static byte EVENT_PICKUP = 2;
	final static byte EVENT_EXT_LINE_STATE = 3;
	final static byte EVENT_ERROR_FORMAT = 4;
	final static byte EVENT_INCOMING_DTMF_CALL_NUMBER = 5;
	final static byte EVENT_INCOMING_FSK_CALL_NUMBER = 6;
	final static byte EVENT_PHONE_STATE = 9;	//表示当前APP处于哪个通道前台, 具体信息见发送参数
	
	//Null loop string
	final static byte CTRL_NULL_LOOP = 127;
	
	
	//For receiving parameter
	final static byte DTMF_CALL_NUMBER_OFFSET = 48;
	final static byte FSK_CALL_NUMBER_OFFSET = 48;
	
	final static byte FSK_DATE_NUMBER_OFFSET = 48;

	
	
}
