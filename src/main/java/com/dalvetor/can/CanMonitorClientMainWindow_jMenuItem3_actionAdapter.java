/*
 * Forwards the File menu's Save item to jMenuItem3_actionPerformed, which saves to the current
 * file or falls back to Save As.
 */
package com.dalvetor.can;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanMonitorClientMainWindow_jMenuItem3_actionAdapter implements java.awt.event.ActionListener {
   CanMonitorClientMainWindow adaptee;

   CanMonitorClientMainWindow_jMenuItem3_actionAdapter(CanMonitorClientMainWindow adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jMenuItem3_actionPerformed(e);
   }
}
