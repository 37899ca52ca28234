package cn.com.solnenor.app.model;

import java.util.ArrayList;

public class UARTInstruction {

	 byte type;
	 ArrayList<Byte> params = new ArrayList<Byte>();
	ArrayList<Byte> rawBytes = new ArrayList<Byte>();

	public void setType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}

	public void addParamByte(byte b) {
		params.add(b);
	}

	public byte[] toBytes() {
		int len = params.size() + 3;
		byte[] bytes = new byte[len];
		bytes[0] = 0x0F;
		bytes[1] = this.type;
		for (int i = 0; i < params.size(); i++) {
			bytes[2 + i] = params.get(i);
		}
		bytes[len - 1] = 0x7F;
		return bytes;
	}

	public byte[] getRawBytes() {
		byte[] raw = new byte[rawBytes.size()];
		for (int i = 0; i < raw.length; i++) {
			raw[i] = rawBytes.get(i);
		}
		return raw;
	}

	public boolean read(byte b) {
		if (rawBytes.size() == 0) {
			if (b == (byte) ((char) 0x0F)) {
				rawBytes.add(b);
				return true;
			} else {
				return false;
			}
		} else {
			rawBytes.add(b);
			return true;
		}
	}

	public boolean isComplete() {
		if (rawBytes.size() < 2) {
			return false;
		} else {
			return rawBytes.get(0) == '\u000F'
					&& rawBytes.get(rawBytes.size() - 1) == 0x7F;
		}
	}
}
