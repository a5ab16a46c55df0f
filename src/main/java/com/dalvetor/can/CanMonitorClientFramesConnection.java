/*
 * Listens on FRAMES_PORT for a single incoming connection, then decodes a stream of frames and
 * hands each one to the connector as a CanFrame. Each frame is a boolean extended flag, a
 * big-endian four-byte ID, a four-byte length and that many payload bytes. Decoding is a state
 * machine over itemNumber that reads one field per loop pass. sendTest writes a fixed frame in the
 * same layout, so it only works once a connection has been accepted. stopThread ends the session
 * by setting the flag and closing the sockets, which makes a blocked accept or read throw.
 */
package com.dalvetor.can;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class CanMonitorClientFramesConnection extends Thread {
	static final int FRAMES_PORT = 8;
	
	private boolean bStopThread = true;
	private CanMonitorClientConnector connector = null;
	private ServerSocket serverSocket = null;
	private Socket framesSocket = null;
	private DataInputStream dIn = null;
	private DataOutputStream dOut = null;
	private boolean bConnected = false;
	
	public CanMonitorClientFramesConnection (CanMonitorClientConnector c)
	{
		connector = c;
	}

	public boolean isConnected() {
		return bConnected;
	}

	
	public void run() {
		
		try {
			serverSocket = new ServerSocket(FRAMES_PORT);
			framesSocket = serverSocket.accept();
			try {
				dIn = new DataInputStream(framesSocket.getInputStream());
				dOut = new DataOutputStream(framesSocket.getOutputStream());
				int itemNumber = 0;
				// Sixteen is the largest length the check in case 2 accepts; the buffer is reused
				// for every frame because CanFrame copies what it needs.
				byte[] bytes = new byte[16];
				boolean bExtended = true;
				int id = 0;
				int length = 0;
				int bytesToRead = 0;
				
				bConnected = true;
				bStopThread = false;
				System.out.println("Frames socket opened");
				
				while(!bStopThread){
					switch(itemNumber)
					{
					case 0: bExtended = dIn.readBoolean(); itemNumber++; break;
					case 1: id = dIn.readInt(); itemNumber++; break;
					case 2: {
						length = dIn.readInt();
						// A length outside 0 to 16, such as 20, ends the session through the
						// IOException handler below.
						if(length < 0 || length > bytes.length)
							throw new IOException("Invalid frame length: " + length);
						bytesToRead = length; itemNumber++;
					} break;
					case 3: {
						if(bytesToRead > 0){
							// Bytes land in order: with length 3, bytesToRead goes 3, 2, 1 and
							// writes indexes 0, 1, 2.
							bytes[length-bytesToRead] = dIn.readByte(); bytesToRead--;
						}
						else{
							// Reached on the pass after the last payload byte, or straight after
							// the length for a zero-length frame.
							CanFrame cf = new CanFrame(bExtended, id, length, bytes);
							connector.newCanFrameReceived(cf);
						
							itemNumber = 0;
						}
					} break;
					default: break;
					}
				}
				
				System.out.println("Frames socket opened end");
			}
			catch(IOException ioe){
				System.out.println(ioe);
        		ioe.printStackTrace();
			}
			finally{
				try {
					bConnected = false;
					dOut.close();
					dIn.close();
					framesSocket.close();

					System.out.println("Frames socket closed");
				} catch (IOException ioe) {
					System.out.println(ioe);
					ioe.printStackTrace();
				}
			}
		}
		catch(Exception e){System.out.println(e);}
		finally {
	        try {
	        	// Closed here as well so the port is released when accept or the session fails.
	        	if(serverSocket != null) serverSocket.close();
			} catch (IOException ioe) {
				System.out.println(ioe);
			}
		}
	}
	
	public void stopThread() {
		System.out.println("Can Frames stop");
		bStopThread = true;
		try {
			// a thread still waiting in accept() gives the port back
			if(serverSocket != null) serverSocket.close();
			// and one waiting for the next frame gives its socket back
			if(framesSocket != null) framesSocket.close();
		} catch (IOException ioe) {
			System.out.println(ioe);
		}
	}
	
	public void sendTest(){
		boolean bExtended = true;
		int id = 0x18EAFFFE;
		int length = 3;
		byte[] bytes = new byte[length];
		bytes[0] = (byte) 0x00;
		bytes[1] = (byte) 0xEE;
		bytes[2] = (byte) 0x00;
		
		try{
			dOut.writeBoolean(bExtended);
			dOut.writeInt(id);
			dOut.writeInt(length);
			dOut.write(bytes, 0, length);
		}
		catch(IOException ioe) {System.out.println(ioe);}
	}
}
