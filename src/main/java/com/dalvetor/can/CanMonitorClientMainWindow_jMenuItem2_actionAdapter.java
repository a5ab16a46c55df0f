/*
 * Forwards the File menu's Open item to jMenuItem2_actionPerformed, which runs the same guarded
 * open-file dialog as the toolbar button.
 */
package com.dalvetor.can;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanMonitorClientMainWindow_jMenuItem2_actionAdapter implements java.awt.event.ActionListener {
   CanMonitorClientMainWindow adaptee;

   CanMonitorClientMainWindow_jMenuItem2_actionAdapter(CanMonitorClientMainWindow adaptee) {
      this.adaptee = adaptee;
   }
   public void actionPerformed(ActionEvent e) {
      adaptee.jMenuItem2_actionPerformed(e);
   }
}
