/*
 * Forwards clicks on the toolbar button with the Close File tooltip to jButton2_actionPerformed,
 * which saves the current text to its file.
 */
package com.dalvetor.can;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanMonitorClientMainWindow_jButton2_actionAdapter implements java.awt.event.ActionListener {
   CanMonitorClientMainWindow adaptee;

   CanMonitorClientMainWindow_jButton2_actionAdapter(CanMonitorClientMainWindow adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jButton2_actionPerformed(e);
   }
}
