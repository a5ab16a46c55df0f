/*
 * Shows a small "About" dialog with a centred "CAN monitor on TINI" label and an OK button below
 * it. The constructor builds the layout through jbInit, and the OK button's listener disposes the
 * dialog.
 */
package com.dalvetor.can;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CanMonitorClientAboutBox extends JDialog
{
    JPanel contentPane = new JPanel();
    JLabel jLabel1 = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel BottomPanel = new JPanel();
	JButton jButton1 = new JButton();
public CanMonitorClientAboutBox(Frame parent)
{
	super(parent);
	// Any exception from jbInit is printed rather than thrown, so the caller still gets a dialog,
	// possibly only partly laid out.
	try
	{jbInit();}
	catch(Exception e)
	{e.printStackTrace();}
}
private void jbInit() throws Exception {
        contentPane.setLayout(borderLayout1);
        // Empty border of 10 pixels at top and bottom and 20 at left and right around the label
        // and button.
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
        setTitle("About");
        jLabel1.setText("CAN monitor on TINI");
        jLabel1.setHorizontalAlignment(JLabel.CENTER);
        jButton1.setText("OK");
        jButton1.addActionListener(new ActionListener()
		{
            public void actionPerformed(ActionEvent e)
			{
                jButton1_actionPerformed(e);
            }
		});
		getContentPane().add(contentPane, null);
        contentPane.add(jLabel1, java.awt.BorderLayout.CENTER);
        contentPane.add(BottomPanel, java.awt.BorderLayout.SOUTH);
        BottomPanel.add(jButton1, null);
        // Sizes the dialog to fit its contents; it stays hidden until the caller shows it.
        pack();
    }
void jButton1_actionPerformed(ActionEvent e)
{
    dispose();
}
}
