/*
 * Drives the main window on the Swing event thread, with a fresh visible window built before each
 * test and disposed after it. Dialogs are found by polling the main window's owned windows, and
 * option panes are answered by setting their value. The connection tests start
 * stubs/CanMonitorServer.java as a child process, type frames into its standard input and match
 * its console output in order. Every wait polls with a 15-second limit.
 */
package com.dalvetor.can;

import static javax.swing.SwingUtilities.invokeAndWait;
import static javax.swing.SwingUtilities.invokeLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Under Xvfb; the connection tests use the TINI stand-in, stubs/CanMonitorServer.java, on 127.0.0.1
// (ports 7 and 8: run as root)
public class CanMonitorClientMainWindowTest
{
   CanMonitorClientMainWindow window;
   /**
    * Filled by the reader thread and read by the test thread; StringBuffer's methods are
    * synchronized.
    */
   StringBuffer console = new StringBuffer();
   /**
    * Index in console just past the last text expect() matched, so each expected message must
    * appear after the previous one.
    */
   int seen = 0;

   @BeforeEach
   void start() throws Exception
   {
      // invokeAndWait returns only once the window is built and shown on the event thread.
      invokeAndWait(() -> {
         window = new CanMonitorClientMainWindow();
         window.setVisible(true);
      });
   }

   @AfterEach
   void stop() throws Exception
   {
      // Disposed on the event thread so the next test starts from a window of its own.
      invokeAndWait(() -> window.dispose());
   }

   @Test
   void openFileShowsItsTextOrTheError(@TempDir File dir) throws Exception
   {
      File file = new File(dir, "frames.log");
      Files.writeString(file.toPath(), "ExtID: 18eeff80 Len: 1 , 01 \n");
      // The expected log text is the file's contents unchanged, including the trailing newline.
      invokeAndWait(() -> window.openFile(file.getPath()));
      assertEquals("ExtID: 18eeff80 Len: 1 , 01 \n", window.jTextArea1.getText());
      assertEquals("CAN monitor on TINI - " + file.getPath(), window.getTitle());
      assertEquals("Opened " + file.getPath(), window.statusBar.getText());

      // No file is created at this path, so the test expects the status bar to report the failed
      // open.
      String missing = new File(dir, "missing.log").getPath();
      invokeAndWait(() -> window.openFile(missing));
      assertEquals("Error opening " + missing, window.statusBar.getText());
   }

   @Test
   void typingMarksTheLogDirtySaveWritesItAndNewEmptiesIt(@TempDir File dir) throws Exception
   {
      File file = new File(dir, "saved.log");
      // Appending changes the document, and the test expects a "* " before "Untitled" in the
      // title.
      invokeAndWait(() -> window.jTextArea1.append("typed"));
      assertEquals("CAN monitor on TINI - * Untitled", window.getTitle());

      // Setting the path directly makes saveFile write into the temporary directory.
      window.currFileName = file.getPath();
      invokeAndWait(() -> window.saveFile());
      assertEquals("typed", Files.readString(file.toPath()));
      assertEquals("CAN monitor on TINI - " + file.getPath(), window.getTitle());

      // Called with a null event; the test expects an emptied log and a title without the star.
      invokeAndWait(() -> window.jMenuItem1_actionPerformed(null));
      assertEquals("", window.jTextArea1.getText());
      assertEquals("CAN monitor on TINI - Untitled", window.getTitle());
   }

   @Test
   void helpAboutOpensTheAboutBoxAndOkClosesIt() throws Exception
   {
      // invokeLater lets the test thread go on to poll for the dialog instead of waiting on the
      // click.
      invokeLater(() -> window.menuHelpAbout.doClick());
      CanMonitorClientAboutBox about = (CanMonitorClientAboutBox) await(CanMonitorClientAboutBox.class);
      // OK's listener disposes the dialog, so it no longer shows afterwards.
      invokeAndWait(() -> about.jButton1.doClick());
      assertFalse(about.isShowing());
   }

   @Test
   void closingWithUnsavedTextAndCancelKeepsTheWindow() throws Exception
   {
      invokeAndWait(() -> window.jTextArea1.append("unsaved"));
      assertTrue(window.dirty); // else closing would exit
      // Posted with invokeLater because the confirmation is a modal option pane that holds the
      // event thread's call until it is answered.
      invokeLater(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
      answer(JOptionPane.CANCEL_OPTION, null);
      assertTrue(window.isShowing());
   }

   @Test
   void framesFromTwoSourceAddressesGiveTwoNodes() throws Exception
   {
      byte[] data = { 1, 2 };
      // Called from the test thread, not the event thread.
      window.canConnector.newCanFrameReceived(new CanFrame(true, 0x18EEFF80, 2, data));
      window.canConnector.newCanFrameReceived(new CanFrame(true, 0x0CF00481, 2, data));
      window.canConnector.newCanFrameReceived(new CanFrame(true, 0x0CF00480, 2, data));
      // An empty task runs only after everything queued before it, so any log updates from the
      // three calls are applied before the checks.
      invokeAndWait(() -> { });
      // The ids print in lowercase hex without leading zeros, e.g. 0x0CF00481 as cf00481, and each
      // data byte as two digits followed by a space.
      assertEquals("ExtID: 18eeff80 Len: 2 , 01 02 \nExtID: cf00481 Len: 2 , 01 02 \n"
         + "ExtID: cf00480 Len: 2 , 01 02 \n", window.jTextArea1.getText());
      assertEquals(2, window.rootNode.getChildCount());
   }

   @Test
   void fontSetsTheChosenFamilyAndCancelKeepsIt() throws Exception
   {
      // Clicked later because the font prompt is modal; answer supplies "Serif" and presses OK.
      invokeLater(() -> window.jMenuItem5.doClick());
      answer(JOptionPane.OK_OPTION, "Serif");
      assertEquals(new Font("Serif", Font.PLAIN, 12), window.jTextArea1.getFont());

      invokeLater(() -> window.jMenuItem5.doClick());
      answer(JOptionPane.CANCEL_OPTION, null);
      assertEquals("Serif", window.jTextArea1.getFont().getFamily());
   }

   @Test
   void framesFlowBothWaysAndAgainAfterReconnecting() throws Exception
   {
      // Runs the server as a single source file with the java launcher of the JVM running the
      // tests, with its error output merged into its standard output.
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/CanMonitorServer.java")
         .redirectErrorStream(true).start();
      // Copies the server's output into console one character at a time until the stream ends when
      // the process is destroyed.
      new Thread(() -> {
         try (InputStream in = server.getInputStream())
         {
            for (int c; (c = in.read()) != -1; ) console.append((char) c);
         }
         catch (IOException e)
         {
         }
      }).start();
      // Autoflush sends each println to the server's standard input at once.
      PrintStream input = new PrintStream(server.getOutputStream(), true);
      try
      {
         // Waits until the server is listening before the client connects.
         expect("listening on port 7");
         window.canConnector.setServerName("127.0.0.1");
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
         expect("client connected from 127.0.0.1");
         Thread.sleep(300); // the client's side of the status connection is up
         // The server answers the resulting command by connecting back to the client's port 8.
         invokeAndWait(() -> window.jCheckBoxMenuItem2.doClick());
         expect("frames connection open");
         // The server treats ids over 0x7FF as extended, so 0x18EEFF80 arrives as an extended
         // frame with eight bytes.
         input.println("18EEFF80 01 02 03 04 05 06 07 08");
         // Id 0x123 is at most 0x7FF, so this is a standard frame with one byte, logged as "StdID:
         // 123 Len: 1 , aa".
         input.println("123 aa");
         // Frames arrive on another thread, so the log is polled until both lines are there.
         waitFor("two frames in the log", () -> window.jTextArea1.getText()
            .equals("ExtID: 18eeff80 Len: 8 , 01 02 03 04 05 06 07 08 \nStdID: 123 Len: 1 , aa \n"));

         invokeAndWait(() -> window.jMenuItem9.doClick());
         // This is how the server prints an extended frame it read from the client: id 18eafffe,
         // three bytes.
         expect("from client: ExtID 18eafffe Len 3: 00 ee 00");

         // Unchecking ends the status connection, and the server then prints "client gone, waiting
         // for the next".
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
         expect("client gone");
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
         // Because seen is past the first match, only a new connection message satisfies this.
         expect("client connected from 127.0.0.1");
         Thread.sleep(300);
         invokeAndWait(() -> window.jCheckBoxMenuItem2.doClick());
         expect("frames connection open");
         input.println("0CF00481 ff");
         // endsWith, since the log keeps the frames received before reconnecting.
         waitFor("a frame after reconnecting", () -> window.jTextArea1.getText().endsWith("ExtID: cf00481 Len: 1 , ff \n"));
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
         expect("client gone");
      }
      finally
      {
         // destroy stops the server, and waitFor returns once the process has exited.
         server.destroy();
         server.waitFor();
      }
   }

   @Test
   void setupOkSetsTheServerNameAndCancelLeavesIt() throws Exception
   {
      for (String typed : new String[] { "127.0.0.1", "127.0.0.2" })
      {
         // A one-element array lets the lambda set a flag that the test thread reads.
         boolean[] returned = new boolean[1];
         // Clicked later because the modal setup dialog keeps the click from returning until the
         // dialog closes, and only then is the flag set.
         invokeLater(() -> { window.jMenuItem8.doClick(); returned[0] = true; });
         CanMonitorClientSetupDialog setup = (CanMonitorClientSetupDialog) await(CanMonitorClientSetupDialog.class);
         // Flushes the event queue so a click that did not block would already have set the flag.
         invokeAndWait(() -> { });
         assertFalse(returned[0]); // modal: Setup... waits for OK or Cancel
         // Types and presses in one event-thread task.
         invokeAndWait(() -> {
            setup.jTextField1.setText(typed);
            (typed.endsWith("1") ? setup.jButton1 : setup.jButton2).doClick();
         });
         waitFor("Setup... to return", () -> returned[0]);
         assertEquals("127.0.0.1", window.canConnector.getServerName());
         assertFalse(setup.isShowing());
      }
   }

   @Test
   void disconnectingGivesBackPort8WhenNoServerAnswered() throws Exception
   {
      window.canConnector.setServerName("127.0.0.1");
      invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
      // No server needs to be running on port 7 for this wait.
      Thread.sleep(500); // the frames thread waits in accept() on port 8
      invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
      // Binding port 8 succeeds only after the client has released it; try-with-resources closes
      // the probe socket right away.
      waitFor("port 8 free", () -> {
         try (ServerSocket port8 = new ServerSocket(CanMonitorClientFramesConnection.FRAMES_PORT))
         {
            return true;
         }
         catch (IOException e)
         {
            return false;
         }
      });

      // Kept so the real standard output is restored in finally.
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // Holding port 8 makes the client's own bind fail when it connects again.
      try (ServerSocket port8 = new ServerSocket(CanMonitorClientFramesConnection.FRAMES_PORT))
      {
         System.setOut(new PrintStream(printed, true));
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
         // The test expects the client to print the BindException on System.out, which is captured
         // here.
         waitFor("the taken port 8 on the console", () -> printed.toString().contains("java.net.BindException"));
      }
      finally
      {
         System.setOut(out);
         // Unchecks again so the client is disconnected before the window is disposed.
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
      }
   }

   @Test
   void disconnectingClosesAnOpenFramesConnection() throws Exception
   {
      window.canConnector.setServerName("127.0.0.1");
      invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
      Thread.sleep(500);
      // The test plays the server's side and connects to the client's port 8.
      try (Socket frames = new Socket("127.0.0.1", CanMonitorClientFramesConnection.FRAMES_PORT))
      {
         Thread.sleep(300); // the frames thread waits for the first frame
         invokeAndWait(() -> window.jCheckBoxMenuItem1.doClick());
         frames.setSoTimeout(15000);
         // A read of -1 means the client closed its end; if nothing arrives within 15 seconds a
         // timeout exception fails the test.
         assertEquals(-1, frames.getInputStream().read());
      }
   }

   @Test
   void aFrameLongerThan16BytesClosesTheFramesConnection() throws Exception
   {
      // Starts only the frames listener, without a status connection.
      window.canConnector.startFramesConnection();
      Socket[] frames = new Socket[1];
      // Retries connecting until the client accepts on port 8.
      waitFor("port 8", () -> {
         try
         {
            frames[0] = new Socket("127.0.0.1", CanMonitorClientFramesConnection.FRAMES_PORT);
            return true;
         }
         catch (IOException e)
         {
            return false;
         }
      });
      try (Socket s = frames[0])
      {
         DataOutputStream out = new DataOutputStream(s.getOutputStream());
         // One frame in the server's layout: extended flag, id, length 16 and 16 zero bytes.
         out.writeBoolean(true);
         out.writeInt(0x18EEFF80);
         out.writeInt(16);
         out.write(new byte[16]);
         // The second header gives length 17 and no data; the test expects the client to close the
         // connection instead of reading it.
         out.writeBoolean(true);
         out.writeInt(0x18EEFF80);
         out.writeInt(17);
         s.setSoTimeout(15000);
         assertEquals(-1, s.getInputStream().read());
         invokeAndWait(() -> { });
         // Two lines: the 16-byte frame's log line ends in a newline, leaving an empty second
         // line, and the 17-byte frame added nothing.
         assertEquals(2, window.jTextArea1.getLineCount());
      }
   }

   void expect(String text) throws InterruptedException
   {
      // Searches only from seen onward; the failure message includes the console text captured at
      // the time of the call.
      waitFor(text + " on the stand-in, which said:\n" + console, () -> console.indexOf(text, seen) >= 0);
      seen = console.indexOf(text, seen) + text.length();
   }

   /**
    * Checks the condition every 50 ms on the calling thread and fails the test with an
    * AssertionError after 15000 ms.
    */
   static void waitFor(String what, BooleanSupplier condition) throws InterruptedException
   {
      long end = System.currentTimeMillis() + 15000;
      while (!condition.getAsBoolean())
      {
         if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
         Thread.sleep(50);
      }
   }

   // the showing window of that class that the main window has opened
   Window await(Class<?> type) throws InterruptedException
   {
      Window[] found = new Window[1];
      waitFor(type.getSimpleName(), () -> {
         // If several windows match, the last one in the owned list is kept.
         for (Window w : window.getOwnedWindows())
            if (type.isInstance(w) && w.isShowing()) found[0] = w;
         return found[0] != null;
      });
      return found[0];
   }

   // answers the JOptionPane that the main window shows
   void answer(int option, Object input) throws Exception
   {
      // Option pane dialogs are JDialogs owned by the main window; find digs the pane out of the
      // dialog's component tree.
      JOptionPane pane = find((JDialog) await(JDialog.class));
      invokeAndWait(() -> {
         // Only input prompts such as the font choice get an input value; a null input leaves it
         // unset.
         if (input != null) pane.setInputValue(input);
         // Setting the value makes the option pane's dialog close and the waiting show call
         // return.
         pane.setValue(option);
      });
      // Lets the code after the dialog finish before the test checks its effects.
      invokeAndWait(() -> { });
   }

   static JOptionPane find(Container container)
   {
      // Depth-first search that returns the first JOptionPane found, or null when the tree has
      // none.
      for (Component c : container.getComponents())
      {
         JOptionPane pane = c instanceof JOptionPane ? (JOptionPane) c
            : c instanceof Container ? find((Container) c) : null;
         if (pane != null) return pane;
      }
      return null;
   }
}
