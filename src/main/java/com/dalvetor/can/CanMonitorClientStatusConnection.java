/*
 * Background thread that opens a TCP socket to the connector's server name on STATUS_PORT and
 * copies every byte the server sends to standard output until the stream ends or a stop is
 * requested. Other threads steer the server by writing single command characters on the same
 * socket: 'o' and 'c' open and close the frames connection, 'a' is a keep-alive, and 'd'
 * accompanies a stop. Those three helpers write only while bConnected is true, which run sets
 * after the socket and both streams exist and clears first in its cleanup. start must therefore be
 * called before commands have any effect.
 */
package com.dalvetor.can;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

public class CanMonitorClientStatusConnection extends Thread
{
	// Statics
	// Status server port
	static final int STATUS_PORT = 7;

	// Members
	private boolean bStopThread = true;
	/**
	 * Queried for the server name only when run begins, so later name changes need a new thread.
	 */
	private CanMonitorClientConnector connector =   null;
	private Socket statusSocket =           null;
	private InputStream statusIn =          null;
	private OutputStream statusOut =        null;
	/**
	 * True only between a successful socket open and the start of cleanup in run.
	 */
	private boolean bConnected =			false;
public CanMonitorClientStatusConnection(CanMonitorClientConnector connector)
{
	super();

	this.connector = connector;
}
public boolean isConnected()
{
    return bConnected;
}
public void run()
{
	try
	{
		// A failed host lookup or connection throws IOException into the catch below, and cleanup
		// then skips the still-null streams.
		statusSocket = new Socket(InetAddress.getByName(connector.getServerName()), STATUS_PORT);
		statusIn =  statusSocket.getInputStream();
		statusOut = statusSocket.getOutputStream();
	  	System.out.println("Status socket opened");
        // Set last so the command methods never see a connected state with null streams.
        bConnected = true;

		// Main loop
		bStopThread = false;
		// The flag is tested only after a read returns, so a stop takes effect on the next
		// received byte or on disconnect.
		while (!bStopThread)
		{
			// only direction server to client
			int i = statusIn.read();
			// read returns -1 when the server closes the stream, which ends the loop normally.
			if (i == -1)
			{
				// server closed the connection
				break;
			}
			System.out.write(i);
		}
	}
	catch (IOException ioe)
	{
		System.out.println(ioe);
		ioe.printStackTrace();
	}
	finally
	{
		try
		{
            // Cleared before closing so concurrent command calls stop writing to streams that are
            // being closed.
            bConnected = false;
			if (statusIn != null)
				statusIn.close();
			if (statusOut != null)
				statusOut.close();
			if (statusSocket != null)
				statusSocket.close();
	      	System.out.println("Status socket closed");
		}
		catch (IOException e)
		{
			System.out.println(e);
  	    	e.printStackTrace();
		}
	}
}
public void stopThread()
{
  	System.out.println("Can Status stop");
	try
	{
  	    // Unlike the other commands this write has no bConnected check, so it relies on run having
  	    // already created statusOut.
  	    statusOut.write('d');
  	} 
  	catch (IOException e) 
  	{
		System.out.println(e);
  	    e.printStackTrace();
  	}
    // Does not interrupt the blocked read; the loop exits only once the server sends another byte
    // or closes the socket.
    bStopThread = true;
}
/**
 * Asks the server to open the frames connection; does nothing when not connected, and write errors
 * are only printed.
 */
public void openFramesConnection()
{
    if (bConnected)
    {
        // open frames connection
        try
        {
            statusOut.write('o');
        }
        catch (IOException e)
        {
    		System.out.println(e);
            e.printStackTrace();
        }
    }
}
/**
 * Asks the server to close the frames connection; does nothing when not connected.
 */
public void closeFramesConnection()
{
    if (bConnected)
    {
        // close frames connection
        try
        {
            statusOut.write('c');
        }
        catch (IOException e)
        {
    		System.out.println(e);
            e.printStackTrace();
        }
    }
}
/**
 * Sends one keep-alive byte; the caller decides how often, and it does nothing when not connected.
 */
public void sendKeepAliveMessage()
{
    if (bConnected)
    {
        // sending keep-alive message
        try
        {
            statusOut.write('a');
        }
        catch (IOException e)
        {
    		System.out.println(e);
            e.printStackTrace();
        }
    }
}
}
