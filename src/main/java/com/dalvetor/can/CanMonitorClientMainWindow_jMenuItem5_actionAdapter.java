/*
 * Forwards each action event it receives to jMenuItem5_actionPerformed on the
 * CanMonitorClientMainWindow passed to its constructor, doing nothing else itself.
 */
package com.dalvetor.can;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CanMonitorClientMainWindow_jMenuItem5_actionAdapter implements ActionListener
{
    /**
     * Window that receives the forwarded events; set once by the constructor.
     */
    CanMonitorClientMainWindow adaptee;

    CanMonitorClientMainWindow_jMenuItem5_actionAdapter(CanMonitorClientMainWindow adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.jMenuItem5_actionPerformed(e);
    }
}
