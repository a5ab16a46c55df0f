/*
 * Builds a Swing window that combines a plain text editor with a CAN bus monitor. jbInit lays out
 * the menus, a toolbar, a split pane with a tree of seen nodes on the left and a monospaced text
 * log on the right, and a status bar. The file actions share currFileName and dirty; the document
 * listeners set dirty, updateCaption shows both in the title, and okToAbandon guards every step
 * that would discard unsaved text. Frames from the connector made by newCanConnector are moved
 * onto the Swing event thread, appended to the log and, for a new source address, added to the
 * tree.
 */
package com.dalvetor.can;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

public class CanMonitorClientMainWindow extends JFrame
{
   JPanel contentPane;
   JMenuBar menuBar1 = new JMenuBar();
   JMenu menuFile = new JMenu();
   JMenuItem menuFileExit = new JMenuItem();
   JMenu menuHelp = new JMenu();
   JMenuItem menuHelpAbout = new JMenuItem();
   ImageIcon image1;
   ImageIcon image2;
   ImageIcon image3;
   BorderLayout borderLayout1 = new BorderLayout();
   JMenuItem jMenuItem1 = new JMenuItem();
   JMenuItem jMenuItem2 = new JMenuItem();
   JMenuItem jMenuItem3 = new JMenuItem();
   JMenuItem jMenuItem4 = new JMenuItem();
   JMenu jMenu1 = new JMenu();
   JMenuItem jMenuItem5 = new JMenuItem();
   JMenuItem jMenuItem6 = new JMenuItem();
   JMenuItem jMenuItem7 = new JMenuItem();
   JFileChooser jFileChooser1 = new JFileChooser();
   /**
    * Path used by Save; null means the text has never been saved, so Save falls through to Save As
    * and the caption shows Untitled.
    */
   String currFileName = null;
   /**
    * True once the document has changed since the last open, new or successful save; okToAbandon
    * asks before discarding only when this is set.
    */
   boolean dirty = false;
   Document document1;
   JMenu jMenu2 = new JMenu();
   JMenuItem jMenuItem8 = new JMenuItem();
   JCheckBoxMenuItem jCheckBoxMenuItem1 = new JCheckBoxMenuItem();
   JPanel TopPanel = new JPanel();
   JButton jButton3 = new JButton();
   JButton jButton2 = new JButton();
   JButton jButton1 = new JButton();
   JToolBar toolBar = new JToolBar();
   BorderLayout borderLayout2 = new BorderLayout();
   JPanel CenterPanel = new JPanel();
   BorderLayout borderLayout3 = new BorderLayout();
   JPanel BottomPanel = new JPanel();
   JLabel statusBar = new JLabel();
   BorderLayout borderLayout4 = new BorderLayout();
   JSplitPane jSplitPane1 = new JSplitPane();
   JTextArea jTextArea1 = new JTextArea();
   JScrollPane jScrollPane1 = new JScrollPane();
   JPanel LeftPanel = new JPanel();
   JMenu jMenu3 = new JMenu();
   JMenuItem jMenuItem9 = new JMenuItem();
   JScrollPane jScrollPane2 = new JScrollPane();
   DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("ISO-11783 CAN bus");
   DefaultTreeModel treeModel = new DefaultTreeModel(rootNode);
   /**
    * Nodes already shown in the tree; contains relies on CanNode's equality to decide whether a
    * source address is new.
    */
   Vector canNodes = new Vector();
   /**
    * Runs during field initialisation, before the constructor body, so the connector exists when
    * jbInit hands it the log area.
    */
   CanMonitorClientConnector canConnector = newCanConnector();

   JCheckBoxMenuItem jCheckBoxMenuItem2 = new JCheckBoxMenuItem();

   //Construct the frame
   public CanMonitorClientMainWindow()
   {
      // Needed so processWindowEvent receives window events without a registered listener.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try
      {
         jbInit();
         updateCaption();
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }


   //Component initialization
   private void jbInit() throws Exception
   {
      JTree tree = new JTree(treeModel);
      tree.setEditable(true);
      tree.getSelectionModel().setSelectionMode
       (TreeSelectionModel.SINGLE_TREE_SELECTION);
      tree.setShowsRootHandles(true);
      tree.putClientProperty("JTree.lineStyle", "Angled");
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();

      // These renderer icons load from file paths relative to the working directory, while the
      // toolbar icons below load from the classpath next to this class.
      renderer.setClosedIcon(new ImageIcon("tree.gif"));
      renderer.setOpenIcon(new ImageIcon("tree.gif"));
      renderer.setLeafIcon(new ImageIcon("canNode.gif"));
      tree.setCellRenderer(renderer);
      image1 = new ImageIcon(CanMonitorClientMainWindow.class.getResource("openFile.gif"));
      image2 = new ImageIcon(CanMonitorClientMainWindow.class.getResource("closeFile.gif"));
      image3 = new ImageIcon(CanMonitorClientMainWindow.class.getResource("help.gif"));
      contentPane = (JPanel) this.getContentPane();
      document1=jTextArea1.getDocument();
      contentPane.setLayout(borderLayout1);
      this.setSize(new Dimension(800, 600));
      this.setTitle("CAN monitor on TINI");
      // Closing does nothing by itself; processWindowEvent routes it through the unsaved-changes
      // check, so cancelling keeps the window open.
      this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      menuFile.setText("File");
      menuFileExit.setText("Exit");
      menuFileExit.addActionListener(new CanMonitorClientMainWindow_menuFileExit_ActionAdapter(this));
      menuHelp.setText("Help");
      menuHelpAbout.setText("About");
      menuHelpAbout.addActionListener(new CanMonitorClientMainWindow_menuHelpAbout_ActionAdapter(this));
      jMenuItem1.setText("New");
      jMenuItem1.addActionListener(new CanMonitorClientMainWindow_jMenuItem1_actionAdapter(this));
      jMenuItem2.setText("Open");
      jMenuItem2.addActionListener(new CanMonitorClientMainWindow_jMenuItem2_actionAdapter(this));
      jMenuItem3.setText("Save");
      jMenuItem3.addActionListener(new CanMonitorClientMainWindow_jMenuItem3_actionAdapter(this));
      jMenuItem4.setText("Save As");
      jMenuItem4.addActionListener(new CanMonitorClientMainWindow_jMenuItem4_actionAdapter(this));
      jMenu1.setText("Edit");
      jMenuItem5.setText("Font");
      jMenuItem5.addActionListener(new CanMonitorClientMainWindow_jMenuItem5_actionAdapter(this));
      jMenuItem6.setText("Foreground Color");
      jMenuItem6.addActionListener(new CanMonitorClientMainWindow_jMenuItem6_actionAdapter(this));
      jMenuItem7.setText("Background Color");
      jMenuItem7.addActionListener(new CanMonitorClientMainWindow_jMenuItem7_actionAdapter(this));
      // Any insert, remove or attribute change in the log text marks the window dirty, including
      // text the connector appends.
      document1.addDocumentListener(new CanMonitorClientMainWindow_document1_documentAdapter(this));
      jMenu2.setText("Server");
      jMenuItem8.setText("Setup ...");
      jMenuItem8.addActionListener(new CanMonitorClientMainWindow_jMenuItem8_actionAdapter(this));
      jCheckBoxMenuItem1.setText("Connect");
      jCheckBoxMenuItem1.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jCheckBoxMenuItem1_actionPerformed(e);
         }
      });
      jButton1.setIcon(image1);
      jButton2.setIcon(image2);
      jButton3.setIcon(image3);
      jButton3.addActionListener(new CanMonitorClientMainWindow_jButton3_actionAdapter(this));
      jButton3.setToolTipText("About");
      jButton2.addActionListener(new CanMonitorClientMainWindow_jButton2_actionAdapter(this));
      jButton2.setToolTipText("Close File");
      jButton1.addActionListener(new CanMonitorClientMainWindow_jButton1_actionAdapter(this));
      jButton1.setToolTipText("Open File");
      TopPanel.setLayout(borderLayout2);
      CenterPanel.setLayout(borderLayout3);
      statusBar.setText(" ");
      BottomPanel.setLayout(borderLayout4);
      jTextArea1.setLineWrap(true);
      jTextArea1.setWrapStyleWord(true);
      jTextArea1.setBackground(Color.white);
      jSplitPane1.setMinimumSize(new Dimension(107, 24));
      jSplitPane1.setRightComponent(jScrollPane1);
      jMenu3.setText("CAN");
      jMenuItem9.setText("Request SA");
      jMenuItem9.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jMenuItem9_actionPerformed(e);
         }
      });
      tree.setMaximumSize(new Dimension(300, 72));
      tree.setMinimumSize(new Dimension(50, 0));
      tree.setPreferredSize(new Dimension(150, 72));
      tree.setSelectionModel(null);
      tree.setShowsRootHandles(true);
      jScrollPane2.setMinimumSize(new Dimension(100, 22));
      jScrollPane2.setPreferredSize(new Dimension(150, 363));
      jCheckBoxMenuItem2.setText("Frame Forwarding");
      jCheckBoxMenuItem2.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            jCheckBoxMenuItem2_actionPerformed(e);
         }
      });
      menuFile.add(jMenuItem1);
      menuFile.add(jMenuItem2);
      menuFile.add(jMenuItem3);
      menuFile.add(jMenuItem4);
      menuFile.addSeparator();
      menuFile.add(menuFileExit);
      menuHelp.add(menuHelpAbout);
      menuBar1.add(menuFile);
      menuBar1.add(jMenu1);
      menuBar1.add(jMenu2);
      menuBar1.add(jMenu3);
      menuBar1.add(menuHelp);
      this.setJMenuBar(menuBar1);
      contentPane.add(TopPanel, BorderLayout.NORTH);
      TopPanel.add(toolBar, BorderLayout.CENTER);
      toolBar.add(jButton1);
      toolBar.add(jButton2);
      toolBar.add(jButton3);
      contentPane.add(CenterPanel, BorderLayout.CENTER);
      CenterPanel.add(jSplitPane1, BorderLayout.CENTER);
      // With the default horizontal split, "bottom" places the log on the right and "top" places
      // the tree on the left.
      jSplitPane1.add(jScrollPane1, "bottom");
      jSplitPane1.add(jScrollPane2, "top");
      jScrollPane2.getViewport().add(tree, null);
      jScrollPane1.getViewport().add(jTextArea1, null);
      contentPane.add(BottomPanel, BorderLayout.SOUTH);
      BottomPanel.add(statusBar, BorderLayout.CENTER);
      jMenu1.add(jMenuItem5);
      jMenu1.add(jMenuItem6);
      jMenu1.add(jMenuItem7);
      jMenu2.add(jMenuItem8);
      jMenu2.addSeparator();
      jMenu2.add(jCheckBoxMenuItem1);
      jMenu3.add(jCheckBoxMenuItem2);
      jMenu3.add(jMenuItem9);
      jTextArea1.setFont(new java.awt.Font("Monospaced", java.awt.Font.PLAIN, 12));
      canConnector.addTextLogWindow(jTextArea1);
   }

   void serverSetup() {
      // show the server setup dialog centered on the frame
      CanMonitorClientSetupDialog dlg = new CanMonitorClientSetupDialog(this);
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = getSize();
      Point loc = getLocation();
      // Centres the dialog over the frame. For example, an 800x600 frame at (100, 50) and a
      // 400x300 dialog give ((800-400)/2+100, (600-300)/2+50) = (300, 200).
      dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setModal(true);
      // Because the dialog is modal, this call blocks until the user closes it.
      dlg.show();
   }

   //Help | About action performed
   void helpAbout(){
      CanMonitorClientAboutBox dlg = new CanMonitorClientAboutBox(this);
      Dimension dlgSize = dlg.getPreferredSize();
      Dimension frmSize = getSize();
      Point loc = getLocation();
      dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,
                        (frmSize.height - dlgSize.height) / 2 + loc.y);
      dlg.setModal(true);
      dlg.show();
   }

   void fileOpen(){
     // Returns early if the user cancels the save prompt or a requested save fails, leaving the
     // current text untouched.
     if (!okToAbandon()) return;
     if (jFileChooser1.showOpenDialog(this)==JFileChooser.APPROVE_OPTION){
         openFile(jFileChooser1.getSelectedFile().getPath());
     }
     repaint();
   }
   void openFile(String fileName){
      try {
         File file = new File(fileName);
         // The buffer is sized from the file length in bytes. With a multibyte encoding fewer
         // chars are read, so only the first chars_read of them are used below.
         int size = (int)file.length();
         int chars_read = 0;
         java.io.FileReader in = new  java.io.FileReader(file);
         char data[] = new char[size];

         // Each read continues at the running offset, so partial reads fill the buffer in order.
         while(in.ready()) {
            chars_read += in.read(data, chars_read, size - chars_read);
         }
         in.close();
         jTextArea1.setText(new String(data, 0, chars_read));
         currFileName=fileName;
         // Cleared after setText, because setText fires document events that would otherwise leave
         // the freshly opened file marked dirty.
         dirty=false;
         statusBar.setText("Opened " + fileName);
         updateCaption();
       
      }
      catch (IOException ex) {
         // On failure the text, currFileName and dirty flag keep their previous values; only the
         // status bar reports the error.
         statusBar.setText("Error opening " + fileName);
      }
   }

   boolean saveFile(){
      // saveAsFile sets currFileName before calling back here, so this delegation recurses at most
      // once.
      if (currFileName == null) return saveAsFile();
      try {
         File file = new File(currFileName);
         FileWriter out = new FileWriter(file);
         String text = jTextArea1.getText();
         out.write(text);
         out.close();
         dirty=false;
         updateCaption();
         return true;
      }
      catch (IOException ex) {
         statusBar.setText("Error saving " + currFileName);
         // The dirty flag stays set, so a later exit or open will still prompt.
         return false;
      }
   }

   boolean saveAsFile(){
     repaint();
     if (jFileChooser1.showSaveDialog(this)==JFileChooser.APPROVE_OPTION){
        // The chosen path is kept even if the save below fails.
        currFileName=jFileChooser1.getSelectedFile().getPath();
        repaint();
        return saveFile();
     }
     repaint();
     return false;
   }

   boolean okToAbandon(){
     if (!dirty) return true;
     int value=JOptionPane.showConfirmDialog(this,
                             "Save changes?",
                             "Text Edit",
                             JOptionPane.YES_NO_CANCEL_OPTION);
     switch(value){
         // A failed save or a cancelled Save As returns false, so the caller keeps the text.
         case JOptionPane.YES_OPTION: return saveFile();
         case JOptionPane.NO_OPTION: return true;
         // Covers Cancel and also closing the dialog without choosing.
         default: // cancel case
         return false;
     }
   }

   void updateCaption(){
     String caption;
     if (currFileName==null) caption="Untitled";
     else caption=currFileName;
     if (dirty) caption="* "+caption;
     // For example, unsaved changes to log.txt give "CAN monitor on TINI - * log.txt".
     caption = "CAN monitor on TINI - " + caption;
     setTitle(caption);
   }

   //File | Exit action performed
   public void fileExit_actionPerformed(ActionEvent e) {
     // The process exits only when there is nothing unsaved, the user declines to save, or the
     // save succeeds.
     if (okToAbandon()) System.exit(0);
   }

   //Setup server action performed
   public void serverSetup_actionPerformed(ActionEvent e){
      serverSetup();
   }

   //Help | About action performed
   public void helpAbout_actionPerformed(ActionEvent e) {
      helpAbout();
   }

   //Overridden so we can exit when window is closed
   protected void processWindowEvent(WindowEvent e) {
      super.processWindowEvent(e);
      if (e.getID() == WindowEvent.WINDOW_CLOSING) {
         // Passes null because the exit handler does not read its event.
         fileExit_actionPerformed(null);
      }
   }

   void jMenuItem5_actionPerformed(ActionEvent e) {
      java.awt.Font font = jTextArea1.getFont();
      // The dialog returns null on cancel; otherwise only the family changes, and the style and
      // size come from the current font.
      Object family = JOptionPane.showInputDialog(this, "Font family", "Font", JOptionPane.PLAIN_MESSAGE, null,
         GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(), font.getFamily());
      if (family != null) jTextArea1.setFont(new java.awt.Font((String) family, font.getStyle(), font.getSize()));
      repaint();
      jTextArea1.repaint();
   }

   void jMenuItem6_actionPerformed(ActionEvent e) {
      Color color=JColorChooser.showDialog(this,"Foreground Color",jTextArea1.getForeground());
      if (color!=null) jTextArea1.setForeground(color);
      repaint();
   }

   void jMenuItem7_actionPerformed(ActionEvent e) {
     Color color=JColorChooser.showDialog(this,"Background Color",jTextArea1.getBackground());
     if (color!=null) jTextArea1.setBackground(color);
     repaint();
   }

   void jMenuItem1_actionPerformed(ActionEvent e) {
      if (okToAbandon()){
        // setText fires a remove event that sets dirty, so the flag is cleared afterwards.
        jTextArea1.setText("");
        currFileName=null;
        dirty=false;
        updateCaption();
      }
   }

   void jMenuItem2_actionPerformed(ActionEvent e) {
      fileOpen();
   }

   void jMenuItem3_actionPerformed(ActionEvent e) {
      saveFile();
   }

   void jMenuItem4_actionPerformed(ActionEvent e) {
      saveAsFile();
   }

   void jButton1_actionPerformed(ActionEvent e) {
      fileOpen();
   }

   void jButton2_actionPerformed(ActionEvent e) {
      saveFile();
   }

   void jButton3_actionPerformed(ActionEvent e) {
      helpAbout();
   }

   void document1_changedUpdate(DocumentEvent e) {
     // Only the first change after a clean state updates the caption; later edits skip the title
     // update.
     if (!dirty){
         dirty=true;
         updateCaption();
     }
   }

   void document1_insertUpdate(DocumentEvent e) {
     if (!dirty){
         dirty=true;
         updateCaption();
     }
   }

   void document1_removeUpdate(DocumentEvent e) {
     if (!dirty){
         dirty=true;
         updateCaption();
     }
   }

   void jCheckBoxMenuItem1_actionPerformed(ActionEvent e) {
      // getState is already the new checked value when the action fires, so checked means connect
      // and unchecked means disconnect.
      if (this.jCheckBoxMenuItem1.getState())
      {
         System.out.println("canConnector start");
         // a connector and its connections run once: each Connect takes new ones
         String serverName = canConnector.getServerName();
         canConnector = newCanConnector();
         canConnector.setServerName(serverName);
         canConnector.startStatusConnection();
         canConnector.startFramesConnection();
         canConnector.start();
         // Starts with frame forwarding open, although the Frame Forwarding menu item's check mark
         // is not changed here.
         canConnector.openFramesConnection();
      }
      else
      {
         System.out.println("canConnector stop");
         canConnector.closeFramesConnection();
         // Keeps the Frame Forwarding item unchecked now that the frames connection is closed.
         jCheckBoxMenuItem2.setState(false);
         canConnector.stopThread();
      }
   }

   void jMenuItem9_actionPerformed(ActionEvent e) {
      // Sends on whichever connector is current, including one that has been stopped.
      canConnector.sendTest();
   }

   // the frames of the connector go to the log and the tree of this window
   CanMonitorClientConnector newCanConnector()
   {
      return new CanMonitorClientConnector() {

         public void newCanFrameReceived(final CanFrame canFrame) {
            // The connector calls this off the event thread, and Swing components must be updated
            // on that thread, so the frame is handed over with invokeLater.
            SwingUtilities.invokeLater(new Runnable() {

               public void run() {
                  // The qualified this reaches the window's method rather than this overriding
                  // method of the anonymous connector.
                  CanMonitorClientMainWindow.this.newCanFrameReceived(canFrame);
               }
            });
         }
      };
   }

   private void createNodes(DefaultMutableTreeNode top)
   {
      DefaultMutableTreeNode canNode = null;
      canNode = new DefaultMutableTreeNode(new CanNodeInfo("Tractor ECU"));
      top.add(canNode);
      canNode = new DefaultMutableTreeNode(new CanNodeInfo("KV Virtual Terminal"));
      top.add(canNode);
   }

   /**
    * Tree node user object whose toString supplies the label the tree renderer shows.
    */
   private class CanNodeInfo
   {
      public String canNodeName;

      public CanNodeInfo(String canNode)
      {
         canNodeName = canNode;
      }

      public String toString()
      {
         return canNodeName;
      }
   }

   public void addCanNode(String canNode)
   {
      DefaultMutableTreeNode category = null;
      category = new DefaultMutableTreeNode(new CanNodeInfo(canNode));
      // insertNodeInto notifies the tree model's listeners, so the tree shows the new child at the
      // end without a reload.
      treeModel.insertNodeInto(category, rootNode, rootNode.getChildCount());

   }

   public void newCanFrameReceived(CanFrame canFrame)
   {
      String frameText = canFrame.ToString();
      jTextArea1.append(frameText);
      jTextArea1.append("\n");

      // Only the source address decides whether a frame adds a tree entry. The label is the full
      // text of the first frame seen from that address.
      byte sourceAddress = canFrame.getSourceAddress();
      CanNode node = new CanNode(sourceAddress);
      if (!canNodes.contains(node))
      {
         DefaultMutableTreeNode category = null;
         category = new DefaultMutableTreeNode(new CanNodeInfo(frameText));
         canNodes.add(node);
         treeModel.insertNodeInto(category, rootNode, rootNode.getChildCount());

      }
   }

   void jCheckBoxMenuItem2_actionPerformed(ActionEvent e) {
      if (this.jCheckBoxMenuItem2.getState())
      {
         System.out.println("Frames Connection start");
         // Acts on the current connector; after a disconnect that is the stopped one.
         canConnector.openFramesConnection();
      }
      else
      {
         System.out.println("Frames Connection stop");
         canConnector.closeFramesConnection();
      }
   }
}
