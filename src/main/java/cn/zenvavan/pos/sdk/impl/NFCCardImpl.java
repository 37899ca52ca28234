/*
 * Wraps a remote INFCCard and forwards card type, block reads and block writes. A null card or a
 * RemoteException gives -1 from getCardType, null from readData, and a silent no-op from
 * writeData.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.RemoteException;

import cn.zenvavan.pos.sdk.NFCReader;
import cn.zenvavan.service.nfc.INFCCard;

class NFCCardImpl implements NFCReader.NFCCard {
	private INFCCard card;

	NFCCardImpl(INFCCard card) {
		this.card = card;
	}

	@Override
	public int getCardType() {
		if (card != null) {
			try {
				return card.getCardType();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@Override
	public byte[] readData(int block) {
		if (card != null) {
			try {
				return card.readData(block);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public void writeData(int block, byte[] data) {
		if (card != null) {
			try {
				card.writeData(block, data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

}
