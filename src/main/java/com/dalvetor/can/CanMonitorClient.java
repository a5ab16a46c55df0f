/*
 * Starts the client by building its main window and making it visible.
 */
package com.dalvetor.can;

public class CanMonitorClient
{
   public static void main(String[] args)
   {
      new CanMonitorClientMainWindow().setVisible(true);
   }
}
