/*
 * Runs a background thread that owns one status connection and one frames connection. It calls
 * sendKeepAliveMessage on the status connection every five seconds until stopThread is called,
 * then stops both connections. Frames arrive through newCanFrameReceived and are appended, one per
 * line, to a text area only once addTextLogWindow has set one. The remaining public methods
 * forward to one of the two connections.
 */
package com.dalvetor.can;

import javax.swing.JTextArea;

public class CanMonitorClientConnector extends Thread {
	static final long KEEP_ALIVE_MESSAGE_INTERVAL = 5000;
	
	private boolean bStopThread = true;
	private String serverName;
	private CanMonitorClientStatusConnection canStatusConnection = null;
	private CanMonitorClientFramesConnection canFramesConnection = null;
	private JTextArea textLogWindow = null;
	
	public CanMonitorClientConnector ()
	{
		serverName = new String("192.168.0.42");
		canStatusConnection = new CanMonitorClientStatusConnection(this);
		canFramesConnection = new CanMonitorClientFramesConnection(this);
	}
	
	public void setServerName (String s)
	{
		this.serverName = s;
	}
	
	public String getServerName()
	{
		return serverName;
	}
	
	public void run() {
		bStopThread = false;
		
		while (!bStopThread){
			boolean bInterrupted = false;
			try{
				Thread.sleep(KEEP_ALIVE_MESSAGE_INTERVAL);
			}
			catch(InterruptedException ie){bInterrupted = true;}
		
			// An interrupted sleep skips this round's keep-alive, and the loop then rechecks the
			// stop flag.
			if(!bInterrupted)
				canStatusConnection.sendKeepAliveMessage();
		}
		
		if(canStatusConnection.isConnected()) canStatusConnection.stopThread();
		// The frames connection is stopped whether or not it connected, since its stopThread also
		// closes a server socket still waiting in accept.
		canFramesConnection.stopThread();
	}
	
	public void stopThread() {
		bStopThread = true;
	}
	
	public void startStatusConnection(){
		canStatusConnection.start();
	}
	
	public void startFramesConnection(){
		canFramesConnection.start();
	}
	
	public void openFramesConnection(){
		canStatusConnection.openFramesConnection();
	}
	
	public void closeFramesConnection(){
		canStatusConnection.closeFramesConnection();
	}
	
	public void newCanFrameReceived (CanFrame canFrame)
	{
		if(textLogWindow != null){
			String str = canFrame.ToString();
			textLogWindow.append(str);
			textLogWindow.append("\n");
		}
	}
	
	public void addTextLogWindow(JTextArea t){
		textLogWindow = t;
	}
	
	public void sendTest(){
		canFramesConnection.sendTest();
	}
}
