/*
 * Forwards the File menu's New item to jMenuItem1_actionPerformed, which clears the text and file
 * name after the unsaved-changes check.
 */
package com.dalvetor.can;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanMonitorClientMainWindow_jMenuItem1_actionAdapter implements java.awt.event.ActionListener {
   CanMonitorClientMainWindow adaptee;

   CanMonitorClientMainWindow_jMenuItem1_actionAdapter(CanMonitorClientMainWindow adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jMenuItem1_actionPerformed(e);
   }
}
