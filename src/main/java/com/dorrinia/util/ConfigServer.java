/*
 * Runs a line-based admin console over TCP. The server thread accepts sockets on the port read
 * from config.xml and starts one ProcessThread per connection. That thread asks for a user name
 * and password, then reads commands until the client quits. A few commands are built in. Every
 * other line goes to the registered ConfigInterface handlers in registration order, stopping at
 * the first handler that returns true. The handler list and the table of logged-in sockets are
 * shared by all sessions, and the methods that touch them synchronize on the server instance.
 */
package com.dorrinia.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.net.Socket;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ConfigServer extends Thread
{
	private static String welcomeBanner = "*******************************************************************************\r\n*                                                                             *\r\n*                   Welcome To DorriNia Config Server V1.2                       *\r\n*                                                                             *\r\n*                                                                             *\r\n*******************************************************************************\r\n";
	private static String prompt = "dorrinia->";
	/**
	 * Set by loadConfig from the "manager" element. If loading fails they stay at 0 and null.
	 */
	private int port;
	private String adminUser;
	private String adminPassword;
	/**
	 * The order of entries decides which handler gets the first chance at a command.
	 */
	private java.util.LinkedList<ConfigInterface> commands;
	private boolean running = false;
	private java.net.ServerSocket serverSocket;
	/**
	 * Keyed by session id and filled only after a successful login, so sockets still at the login
	 * prompt are not counted.
	 */
	private java.util.Hashtable<String,java.net.Socket> connections;
	private static ConfigServer instance;
	/**
	 * Captured at construction and echoed back by the "uptime" command.
	 */
	private String startTime;
	
	

	
	/**
	 * Returns the single shared server; the first call also reads config.xml. The caller still has
	 * to call start() to begin listening.
	 */
	public static synchronized ConfigServer createConfigServer()
	{
		if(instance==null)
		{
			instance = new ConfigServer();
		}
		return instance;
	}
	
	
	private ConfigServer()
	{
		loadConfig();
		this.commands = new java.util.LinkedList<ConfigInterface>();
		connections = new java.util.Hashtable<String,java.net.Socket>();
		startTime = DateUtil.getCurrentDateTime();
	}
	
	/**
	 * If the bind fails, running stays false and the accept loop never runs.
	 */
	public void run()
	{
		try
		{
			this.serverSocket = new java.net.ServerSocket(this.port);
			running = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			running = false;
		}
		while (running)
		{
			java.net.Socket socket = null;
			try
			{
				// With more than 5 logged-in sessions (6 or more), the server polls once a second
				// instead of accepting.
				if(connections.size()>5)
				{
					sleep(1000);
					continue;
				}
				socket = this.serverSocket.accept();
				// The 30-second read timeout governs the login prompts; login() raises it to 10
				// minutes once the credentials match.
				socket.setSoTimeout(30000);
				startProcessThread(socket);
			}
			catch (Exception e)
			{
			}
			

		}
	}
	
	/**
	 * Skips handlers whose help text is empty. Write errors are ignored.
	 */
	private synchronized void writeAllCommands(BufferedWriter writer)
	{
		try
		{
			for(int i=0;i<commands.size();i++)
			{
				ConfigInterface ci = commands.get(i);
				String s = ci.getAllCommonds();
				if(s.length()>0)
				{
					writer.write(s+"\r\n");
					writer.flush();
				}
			}
			
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * Because this is synchronized on the server, only one command runs at a time across all
	 * sessions. A handler that reads more input from the reader holds that lock while it waits.
	 */
	private synchronized void dispatchCommand(String command,BufferedWriter writer,BufferedReader reader)
	{
		try
		{
			for(int i=0;i<this.commands.size();i++)
			{
				ConfigInterface ci = commands.get(i);
				if(ci.processCommond(command,writer,reader))
				{
					break;
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	private synchronized void removeConnection(String id)
	{
		this.connections.remove(id);
	}
	
	private synchronized void startProcessThread(Socket socket)
	{
		try
		{
			
			// Combines the current millisecond with the remote address to key this session in the
			// connections table.
			String id = System.currentTimeMillis()+"_"+socket.getRemoteSocketAddress();
			ProcessThread t = new ProcessThread(id,socket);
			// Gives the session thread the same context class loader as the accepting thread,
			// which the handlers then run under.
			t.setContextClassLoader(Thread.currentThread().getContextClassLoader());
			t.start();
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void loadConfig()
	{
        try
        {
        	// Expects a root element with a "manager" child that carries "port", "user" and "pass"
        	// attributes. A missing child or port ends in an exception that is printed and
        	// swallowed.
        	File f = new File(System.getProperty("conf.dir"), "config.xml");
            SAXBuilder builder = new SAXBuilder(false);
            Document conf = builder.build(f);
            if (conf == null)
            {
            }
            else
            {
                Element root = conf.getRootElement();
                Element e = root.getChild("manager");
                this.port = Integer.parseInt(e.getAttributeValue("port"));
                this.adminUser = e.getAttributeValue("user");
                this.adminPassword = e.getAttributeValue("pass");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Duplicates are detected with equals() and ignored, so a handler keeps its first position.
	 */
	public synchronized void registerConfigImpl(ConfigInterface ci)
	{
		if(!this.commands.contains(ci))
		{
			this.commands.addLast(ci);
		}
	}
	
	public synchronized void unregisterConfigImpl(ConfigInterface ci)
	{
		this.commands.remove(ci);
	}
	
	
	class ProcessThread extends Thread
	{
		private java.net.Socket socket;
		private String id;
		private java.io.BufferedReader reader;
		private java.io.BufferedWriter writer;
		private String clientAddress;
		
		public ProcessThread(String id, java.net.Socket socket)
		{
            // Kept apart from the socket so that log lines written after the socket closes still
            // have the address.
            clientAddress = socket.getInetAddress().getHostAddress();
            this.id = id;
			this.socket = socket;
		}

		public void run()
		{
			try
			{
				this.reader = new java.io.BufferedReader(new java.io.InputStreamReader(this.socket.getInputStream()));
				this.writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(this.socket.getOutputStream()));
				if (this.login())
				{
					System.out.println(DateUtil.getCurrentDateTime()+" - "+"IP="+this.socket.getInetAddress().getHostAddress()+" 连接到管理端口 ");
					// Registered only after login, which makes the session count toward the limit
					// and a target of "disconnect".
					ConfigServer.this.connections.put(this.id,this.socket);

					while (true)
					{
						// At end of stream readLine returns null, and trim() then throws. The
						// session ends through the catch and the finally block.
						String line = this.reader.readLine().trim();
						// A blank line only reprints the prompt.
						if (line.length() > 0)
						{
							if ((line.equalsIgnoreCase("help"))||(line.equalsIgnoreCase("?")))
							{
								ConfigServer.this.writeAllCommands(this.writer);
								
							}
							else if (line.equalsIgnoreCase("uptime")){
								this.writer.write(ConfigServer.this.startTime);
								this.writer.write("\r\n");
								this.writer.flush();
							}
							else if (line.equalsIgnoreCase("disconnect"))
							{
								// Closes every logged-in socket, this session's included, and
								// empties the table. The other sessions fail on their next read or
								// write and clean up in their own finally blocks.
								java.util.Enumeration<String> e = connections.keys();
								while(e.hasMoreElements())
								{
									Socket sc = connections.get(e.nextElement());
									sc.close();
								}
								ConfigServer.this.connections.clear();
								System.out.println(DateUtil.getCurrentDateTime()+" - "+"IP="+this.clientAddress+" 退出管理台 ");
								break;
							}
							else if (line.equalsIgnoreCase("gc"))
							{
								// Figures are in kilobytes (bytes / 1024).
								this.writer.write("before gc memory total=" + (Runtime.getRuntime().totalMemory() / 1024L) + " free=" + (Runtime.getRuntime().freeMemory() / 1024L) + "\r\n");
								System.gc();
								this.writer.write("after  gc memory total=" + (Runtime.getRuntime().totalMemory() / 1024L) + " free=" + (Runtime.getRuntime().freeMemory() / 1024L) + "\r\n");
								this.writer.write("memory gc success" + "\r\n");
								this.writer.flush();
							}
							else if (line.equalsIgnoreCase("quit")||line.equalsIgnoreCase("exit"))
							{
								this.socket.close();
								System.out.println(DateUtil.getCurrentDateTime()+" - "+"IP="+this.clientAddress+" 退出管理台 ");
								break;
							}
							else{
								// When no handler accepts the line, the client sees only the next
								// prompt.
								ConfigServer.this.dispatchCommand(line, writer, reader);
								this.writer.flush();
							}


						}
						this.writer.write(ConfigServer.prompt);
						this.writer.flush();
					}
				}
				ConfigServer.this.removeConnection(this.id);
				this.socket.close();
			}
			catch (Exception e)
			{
			}
			finally
			{
				// Runs even after the removal above; removing a missing key from a Hashtable does
				// nothing.
				ConfigServer.this.removeConnection(this.id);
				try
				{
					if (this.reader != null)
					{
						this.reader.close();
						this.reader = null;
					}
					if (this.writer != null)
					{
						this.writer.close();
						this.writer = null;
					}
					if (this.socket != null)
					{
						this.socket.close();
						this.socket = null;
					}
				}
				catch (Exception e)
				{
				}
			}
		}

		/**
		 * Allows up to three attempts. The user name is compared without regard to case and the
		 * password exactly. A null line from a closed stream throws out of login.
		 */
		private boolean login() throws Exception
		{
			boolean success = false;
			this.writer.write(welcomeBanner);
			this.writer.flush();
			for (int i = 0; i < 3; ++i)
			{
				this.writer.write("\r\n" + "UserName: ");
				this.writer.flush();
				String user = this.reader.readLine();
				this.writer.write("PassWord: ");
				this.writer.flush();
				String password = this.reader.readLine();

				if ((user.equalsIgnoreCase(ConfigServer.this.adminUser)) && (password.equals(ConfigServer.this.adminPassword)))
				{
					this.writer.write(ConfigServer.prompt);
					this.writer.flush();
					// 600000 ms is 10 minutes of allowed idle time between commands.
					this.socket.setSoTimeout(600000);
					success = true;
					System.out.println(DateUtil.getCurrentDateTime()+" - "+"IP="+this.socket.getInetAddress().getHostAddress()+" 登录到管理台 ");
					break;
				}
				this.writer.write("Login faliure, Please try again" + "\r\n");
				this.writer.flush();
			}

			return success;
		}
	}

}
