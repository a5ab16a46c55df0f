/*
 * Stand-in for the CAN monitor server that runs on the TINI board. The board is a device
 * that can't be had here: this plain program speaks its side of the client's protocol and
 * nothing more, so that the client can be run and tried. It is not the board's server.
 *
 * Start: java stubs/CanMonitorServer.java   (ports 7 and 8 are below 1024: run it as root)
 *
 * Status connection, port 7, one client after another, one-byte commands from the client:
 *   o  connect back to the client's port 8 (the frames connection), when none is open
 *   c  close the frames connection
 *   a  keep-alive: nothing
 *   d  the client is going away: close both connections, wait for the next client
 * Standard input, a line a frame to send on the frames connection: hex id, then hex data
 * bytes, e.g. "18EEFF80 01 02 03 04 05 06 07 08"; the id is extended when over 0x7FF.
 * A frame on the frames connection, both ways: boolean extended, int id, int length, bytes.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class CanMonitorServer
{
   static final int STATUS_PORT = 7;
   static final int FRAMES_PORT = 8;

   static Socket framesSocket = null;
   static DataOutputStream framesOut = null;

   public static void main(String[] args) throws IOException
   {
      Thread input = new Thread(CanMonitorServer::readInput);
      input.setDaemon(true);
      input.start();

      ServerSocket server = new ServerSocket(STATUS_PORT);
      System.out.println("listening on port " + STATUS_PORT);
      while (true)
      {
         try (Socket status = server.accept())
         {
            System.out.println("client connected from " + status.getInetAddress().getHostAddress());
            serve(status);
         }
         catch (IOException e)
         {
            System.out.println(e);
         }
         closeFrames();
         System.out.println("client gone, waiting for the next");
      }
   }

   static void serve(Socket status) throws IOException
   {
      InputStream in = status.getInputStream();
      PrintStream out = new PrintStream(status.getOutputStream(), true);
      int command;
      while ((command = in.read()) != -1)
      {
         switch (command)
         {
            case 'o':
               say(out, openFrames(status.getInetAddress()));
               break;
            case 'c':
               say(out, closeFrames() ? "frames connection closed" : "no frames connection open");
               break;
            case 'd':
               return;
            default: // 'a', keep-alive
               break;
         }
      }
   }

   static void say(PrintStream out, String line)
   {
      System.out.println(line);
      out.println(line);
   }

   static synchronized String openFrames(InetAddress client)
   {
      if (framesSocket != null) return "frames connection already open";
      try
      {
         Socket s = new Socket(client, FRAMES_PORT);
         framesSocket = s;
         framesOut = new DataOutputStream(s.getOutputStream());
         new Thread(() -> readFrames(s)).start();
         return "frames connection open to " + client.getHostAddress() + ":" + FRAMES_PORT;
      }
      catch (IOException e)
      {
         return "frames connection failed: " + e;
      }
   }

   static synchronized boolean closeFrames()
   {
      if (framesSocket == null) return false;
      try
      {
         framesSocket.close();
      }
      catch (IOException e)
      {
         System.out.println(e);
      }
      framesSocket = null;
      framesOut = null;
      return true;
   }

   // frames that the client sends
   static void readFrames(Socket s)
   {
      try
      {
         DataInputStream in = new DataInputStream(s.getInputStream());
         while (true)
         {
            boolean extended = in.readBoolean();
            int id = in.readInt();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            System.out.println("from client: " + text(extended, id, data));
         }
      }
      catch (IOException e)
      {
         // closed by either side
      }
      synchronized (CanMonitorServer.class)
      {
         if (framesSocket == s)
         {
            closeFrames();
            System.out.println("frames connection closed by the client");
         }
      }
   }

   // frames typed on standard input
   static void readInput()
   {
      BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
      try
      {
         String line;
         while ((line = lines.readLine()) != null)
         {
            String[] items = line.trim().split("\\s+");
            if (items[0].isEmpty()) continue;
            int id;
            byte[] data = new byte[items.length - 1];
            try
            {
               id = (int) Long.parseLong(items[0], 16);
               for (int i = 0; i < data.length; i++) data[i] = (byte) Integer.parseInt(items[i + 1], 16);
            }
            catch (NumberFormatException e)
            {
               System.out.println("not a frame: " + line);
               continue;
            }
            send(id > 0x7FF, id, data);
         }
      }
      catch (IOException e)
      {
         System.out.println(e);
      }
   }

   static synchronized void send(boolean extended, int id, byte[] data)
   {
      if (framesOut == null)
      {
         System.out.println("no frames connection open, frame dropped: " + text(extended, id, data));
         return;
      }
      try
      {
         framesOut.writeBoolean(extended);
         framesOut.writeInt(id);
         framesOut.writeInt(data.length);
         framesOut.write(data);
         framesOut.flush();
         System.out.println("to client: " + text(extended, id, data));
      }
      catch (IOException e)
      {
         System.out.println("frame not sent: " + e);
      }
   }

   static String text(boolean extended, int id, byte[] data)
   {
      StringBuilder s = new StringBuilder(extended ? "ExtID " : "StdID ");
      s.append(Integer.toHexString(id)).append(" Len ").append(data.length).append(":");
      for (byte b : data) s.append(String.format(" %02x", b & 0xFF));
      return s.toString();
   }
}
