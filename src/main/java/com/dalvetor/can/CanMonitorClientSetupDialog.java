/*
 * Builds a modal setup dialog with a "Server" tab holding a label and a text field for the server
 * address, plus OK and Cancel buttons below. OK copies the field text into the owning main
 * window's canConnector as the server name and closes the dialog, while Cancel only closes it. The
 * owner passed to the constructor must be a CanMonitorClientMainWindow, because OK casts
 * getOwner() to that type.
 */
package com.dalvetor.can;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class CanMonitorClientSetupDialog extends JDialog
{
    JPanel contentPane = new JPanel();
    JPanel TopPanel = new JPanel();
    JTabbedPane jTabbedPane1 = new JTabbedPane();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel1 = new JPanel();
    JTextField jTextField1 = new JTextField();
    JLabel jLabel1 = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	JPanel BottomPanel = new JPanel();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
/**
 * Any exception from building the components is printed and swallowed, so the dialog can still be
 * returned partly built.
 */
public CanMonitorClientSetupDialog(Frame parent)
{	
	super(parent);
	try
	{jbInit();}
	catch(Exception e)
	{e.printStackTrace();}    
}
private void jbInit() throws Exception {
        contentPane.setEnabled(false);
        contentPane.setMinimumSize(new Dimension(300, 300));
        contentPane.setPreferredSize(new Dimension(300,300));
        contentPane.setLayout(borderLayout3);
        setTitle("CAN Client Setup");
        // Being modal, showing the dialog blocks the caller until OK or Cancel disposes it.
        setModal(true);
        setSize(300,300);
        // Each new dialog starts with this fixed default text rather than the connector's current
        // server name.
        jTextField1.setText("10.31.7.100");
        jTextField1.setPreferredSize(new Dimension(100, 21));
        jTextField1.setMinimumSize(new Dimension(100, 21));
        jLabel1.setText("Server IP address");
        TopPanel.setLayout(borderLayout2);
        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
                jButton1_actionPerformed(e);
            }
		});
		jButton1.setToolTipText("");
		jButton2.setText("Cancel");
		jButton2.setToolTipText("");
		jButton2.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
                jButton2_actionPerformed(e);
            }
		});
		// Layout is nested: contentPane holds TopPanel in the center and the button BottomPanel in
		// the south.
		getContentPane().add(contentPane, null);
        contentPane.add(TopPanel, java.awt.BorderLayout.CENTER);
        TopPanel.add(jTabbedPane1, java.awt.BorderLayout.CENTER);
        jTabbedPane1.add(jPanel1, "Server");
        jPanel1.add(jLabel1, null);
        jPanel1.add(jTextField1, null);
        // Second tab has no components and uses its field name as the title.
        jTabbedPane1.add(jPanel2,"jPanel2");
        contentPane.add(BottomPanel, java.awt.BorderLayout.SOUTH);
        BottomPanel.add(jButton1, null);
        BottomPanel.add(jButton2, null);
    }
/**
 * Passes the field text through unchecked, so an empty or malformed entry is stored as the server
 * name.
 */
void jButton1_actionPerformed(ActionEvent e)
{
    ((CanMonitorClientMainWindow) getOwner()).canConnector.setServerName(jTextField1.getText());
    // Disposing also ends the modal wait in whoever showed the dialog.
    dispose();
}
void jButton2_actionPerformed(ActionEvent e)
{
    dispose();
}
}
