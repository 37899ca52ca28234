package cn.com.solnenor.app.model;

import android.os.Handler;

import java.io.FileWriter;
import java.io.IOException;

/**
 * This class is to control the LED status.
 * Each of the 2 LEDs can be ON, OFF or FLASHING.
 */
public class LedModel {

	private static LedModel _instance = null;
	
	private LedModel(){}
	
	public static LedModel getInstance(){
		if (_instance == null) {
			_instance = new LedModel();
		}
		
		return _instance;
	}

	
	
	/**
	 * Set specific LED to ON/OFF
	 * @param which 1 for LED1, 2 for LED2
	 * @param on true to ON the LED, false to OFF the LED
	 */
	public void setLedOnOff(int which, boolean on){
		
		if (which != 1 && which != 2) {
			return;
		}
		
		try {
			FileWriter writer = null;
			
			if (which == 1) {	// LED1
				writer = new FileWriter("/sys/class/leds/led1/brightness");
			} else {			// LED2
				writer = new FileWriter("/sys/class/leds/led2/brightness");
			}
			
			if (on) {
				writer.write("1");
			} else {
				writer.write("0");
			}
			
			writer.close();
		} catch (IOException e) {
		}
	}
	
	
	
	
	/**
	 * Set specific LED to flashing or not flashing
	 * @param which 1 for LED1, 2 for LED2
	 * @param flashing True to flashing, false to not flashing
	 */
	public void setLedFlashing(int which, boolean flashing){
		if (which != 1 && which != 2) {
			return;
		}
		
		try {
			FileWriter writer = null;
			
			if (which == 1) {	// LED1
				writer = new FileWriter("/sys/class/leds/led1/trigger");
			} else {			// LED2
				writer = new FileWriter("/sys/class/leds/led2/trigger");
			}
			
			if (flashing) {
				writer.write("timer");
			} else {
				writer.write("none");
			}
			
			writer.close();
		} catch (IOException e) {
		}
	}
	
	
	
	
	
	// Slow flashing state of LED2
	boolean isSlowFlashing = false;
	boolean isSlowFlashOn = false;
	
	long onTime = 500;
	long offTime = 1500;
	
	/**
	 * 设置LED2的慢闪功能
	 * @param slowFlashing 是否要开启
	 */
	public void setLedSlowFlashing(boolean slowFlashing){
		if (isSlowFlashing == slowFlashing) {
			return;
		}
		
		if (slowFlashing) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					if (isSlowFlashing) {
						long delayTime = offTime;
						
						if (isSlowFlashOn) {
							setLedOnOff(2, false);
		    				delayTime = offTime;
		    				isSlowFlashOn = false;
		    			} else {
		    				setLedOnOff(2, true);
		    				delayTime = onTime;
		    				isSlowFlashOn = true;
		    			}
		    			
		    			new Handler().postDelayed(this, delayTime);
					} else {
						setLedOnOff(2, false);	//make sure closed
					}
	            }  
	        };
			
			isSlowFlashing = true;
			new Handler().postDelayed(r, 500);
		} else {
			isSlowFlashing = false;
		}
	}
	
	
}
