package com.dalvetor.can;

public class CanNode
{
	private byte sourceAddress;		// source address of the CAN node
									// Java has no unsigned byte, so 0xFE is stored as -2
	public CanNode()
	{
        // Casting -2 to a byte gives the bit pattern 0xFE.
        sourceAddress = (byte)-2;     // default source address
	}
	public CanNode(byte SourceAddress)
	{
		sourceAddress = SourceAddress;
	}

	////////////////////////////////////////////////////////////////////////////
    // getSourceAddress
	////////////////////////////////////////////////////////////////////////////
	//
	public byte getSourceAddress()
	{
		return sourceAddress;
	}

	// CAN nodes are the same when their source addresses are
	public boolean equals(Object o)
	{
		// Two nodes are equal when their source addresses match, and any other data is ignored.
		return (o instanceof CanNode) && ((CanNode) o).sourceAddress == sourceAddress;
	}

	public int hashCode()
	{
		// Consistent with equals; addresses 0x80 and above give negative hashes, for example 0xFE
		// gives -2.
		return sourceAddress;
	}
}
