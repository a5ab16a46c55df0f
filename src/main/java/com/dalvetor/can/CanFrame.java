/*
 * Holds one CAN frame's extended flag, identifier, data length and payload, and renders it as text
 * with the ID and bytes in hex.
 */
package com.dalvetor.can;

public class CanFrame {
	private boolean bExtended;
	private int id;
	private int length;
	private byte bytes[];
	
	public CanFrame ()
	{
		bExtended = true;
		id = 0;
		length = 0;
		bytes = null;
	}
	public CanFrame (boolean bE, int i, int l, byte b[])
	{
		bExtended = bE;
		id = i;
		length = l;
		
		// Copies only the first l bytes of b, so b must hold at least l entries; the frame keeps
		// its own array.
		bytes = new byte[length];
		for(int j=0; j<length; j++) bytes[j] = b[j];
	}
	
	public String ToString ()
	{
		String str = new String ();
		if(bExtended) str = str.concat("ExtID: ");
		else  str = str.concat("StdID: ");
		str = str.concat(Integer.toHexString(id));

		str = str.concat(String.valueOf(new StringBuffer(" Len: ").append(length).append(" , ")));
		
		for(int i=0; i<length; i++){
			// toHexString adds no leading zero, so byte 0x0A prints as 0a rather than a.
			if((bytes[i]&0xFF) <= 0x0F) str = str.concat("0");
			str = str.concat(Integer.toHexString(bytes[i]&0xFF).concat(" "));
		}
		
		return str;
	}
	
	// The source address is the low 8 bits of the ID
	public byte getSourceAddress()
	{
		// For ID 0x18EAFFFE this returns (byte)0xFE, which is -2 as a signed byte.
		return (byte)(id&0xFF);
	}
}
