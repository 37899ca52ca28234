/*
 * Static helpers turn phone actions (pick-up, hang-up, dialling, tunnel switching, state queries)
 * into UARTInstruction frames and queue them with UARTModel.getInstance().writeUARTBuffer. Each
 * method sets a one-byte type, adds any parameter bytes, then serialises with toBytes. The
 * UARTModel singleton is the state they share: setPause and setFlash consult its canDial,
 * pickUpPhone resets its retry count, and dialling records each sent number there.
 */
package cn.com.solnenor.app.model;

public class UARTController {

	public static enum PICKUP_TYPE {
		HANDLE, HANDSFREE
	};

	/**
	 * HANDLE sends parameter 0x30 and HANDSFREE sends 0x31; the same serialised frame is written
	 * twice in a row.
	 */
	public static void pickUpPhone(PICKUP_TYPE pickUpType) {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x01);
		switch (pickUpType) {
		case HANDLE:
			intr.addParamByte((byte) 0x30);
			break;
		case HANDSFREE:
			intr.addParamByte((byte) 0x31);
			break;
		}

		// The retry count is cleared before the frames are queued, so the pick-up counts as a new
		// attempt.
		UARTModel.getInstance().setPickUpRetryCount(0);
		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
	}

	public static void hangOff() {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x02);
		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
	}

	public static void setMusicTunnelOpen(boolean isOpen) {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x03);
		if (isOpen) {
			intr.addParamByte((byte) 0x31);
		} else {
			intr.addParamByte((byte) 0x30);
		}

		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
	}

	public static void checkPickupState() {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x04);
		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
	}

	/**
	 * Nothing is sent, and no error is raised, while UARTModel reports that dialling is not
	 * possible.
	 */
	public static void setPause() {
		if (UARTModel.getInstance().canDial()) {
			UARTInstruction intr = new UARTInstruction();
			intr.setType((byte) 0x05);
			intr.addParamByte((byte) 0x32);
			UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
		}
	}

	public static void setFlash() {

		if (UARTModel.getInstance().canDial()) {
			UARTInstruction intr = new UARTInstruction();
			intr.setType((byte) 0x06);
			// The flash parameter is a single byte taken from the dial settings.
			intr.addParamByte(DialSettingModel.getInstance().getFlashTime());
			UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
		}
	}

	/**
	 * Since i % 1 is always 0, each character becomes its own doDialNumber call; "12#" sends three
	 * frames, "1", "2" and "#".
	 */
	public static void dial(String number) {
		String tempString = null;
		for (int i = 0; i < number.length(); i++) {
			if (tempString == null) {
				tempString = new String();
			}

			if (tempString != null) {
				tempString += number.charAt(i);
			}

			if (i % 1 == 0) {
				doDialNumber(tempString);
				tempString = null;
			}
		}
		if (tempString != null) {
			doDialNumber(tempString);
		}
	}

	/**
	 * Builds one type-0x07 frame from the accepted characters and records the number only if at
	 * least one character was accepted.
	 */
	static void doDialNumber(String number) {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x07);

		boolean hasValidChar = false;
		for (int i = 0; i < number.length(); i++) {

			char c = number.charAt(i);
			// Digits go out as their ASCII codes, so '5' becomes 0x35.
			if (c >= '0' && c <= '9') {
				int n = c - '0';
				byte b = (byte) n;
				intr.addParamByte((byte) (b + '0'));
				hasValidChar = true;
			} else if (c == '*') {
				// '*' and '#' map to ';' (0x3B) and '<' (0x3C), the two ASCII codes just after
				// '9'.
				intr.addParamByte((byte) ';');
				hasValidChar = true;
			} else if (c == '#') {
				intr.addParamByte((byte) '<');
				hasValidChar = true;
			} else if (c == '.') {
				// A '.' adds no parameter byte and switches the whole frame's type to 0x7F.
				intr.setType((byte) 0x7F);
				hasValidChar = true;
			}
		}

		// Input with no accepted characters, such as "" or "-", sends nothing and is not recorded.
		if (hasValidChar) {
			UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
			UARTModel.getInstance().addDialNumber(number);
		}
	}

	public static enum VOIPTunnel {
		HANDLE, HANDS_FREE
	}

	/**
	 * The byte mapping is the reverse of pickUpPhone: here HANDLE sends 0x31 and HANDS_FREE sends
	 * 0x30.
	 */
	public static void setVOIPTunnel(VOIPTunnel tunnel) {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x08);
		switch (tunnel) {
		case HANDLE:
			intr.addParamByte((byte) 0x31);
			break;

		case HANDS_FREE:
			intr.addParamByte((byte) 0x30);
			break;
		}

		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
	}

	public static void checkCallState() {
		UARTInstruction intr = new UARTInstruction();
		intr.setType((byte) 0x0A);
		UARTModel.getInstance().writeUARTBuffer(intr.toBytes());
	}
}
