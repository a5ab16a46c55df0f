/*
 * Forwards each action event it receives to fileExit_actionPerformed on the
 * CanMonitorClientMainWindow passed to its constructor, doing nothing else itself.
 */
package com.dalvetor.can;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanMonitorClientMainWindow_menuFileExit_ActionAdapter implements ActionListener
{
    /**
     * Window that receives the forwarded events; set once by the constructor.
     */
    CanMonitorClientMainWindow adaptee;

    CanMonitorClientMainWindow_menuFileExit_ActionAdapter(CanMonitorClientMainWindow adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.fileExit_actionPerformed(e);
    }
}
