/*
 * Passes each of the three DocumentListener callbacks unchanged to the matching document1_ method
 * of the main window given at construction, so those methods run on every text change.
 */
package com.dalvetor.can;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class CanMonitorClientMainWindow_document1_documentAdapter implements DocumentListener
{
    /**
     * Set once in the constructor; every callback goes to this window.
     */
    CanMonitorClientMainWindow adaptee;

    CanMonitorClientMainWindow_document1_documentAdapter(CanMonitorClientMainWindow adaptee) {
        this.adaptee = adaptee;
    }
    public void changedUpdate(DocumentEvent e) {
        adaptee.document1_changedUpdate(e);
    }
    public void insertUpdate(DocumentEvent e) {
        adaptee.document1_insertUpdate(e);
    }
    public void removeUpdate(DocumentEvent e) {
        adaptee.document1_removeUpdate(e);
    }
}
