/*
 * Runs the video poker MIDlet: it builds the canvas, menu commands, game and statistics, and moves
 * through a deal, draw and again cycle by calling simDeal each time the main softkey is pressed.
 * iAction tracks which softkey is shown. It moves from START to DEAL to DRAW, then AGAIN and back
 * to DEAL, or to RESTART when the game reports a bust. Stats are loaded from the record store
 * before the game is built. On destroy they are saved, after any hand at the draw step has been
 * forfeited.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public class vPoker extends MIDlet implements CommandListener
{
	// Debug Messages?
	private static final boolean debug = true;

	// Action Indexes
	private static final int ACTION_START = 0;
	/**
	 * Values for iAction; simDeal relies on START through AGAIN being consecutive, because it
	 * advances with iAction++.
	 */
	private static final int ACTION_DEAL = 1;
	private static final int ACTION_DRAW = 2;
	private static final int ACTION_AGAIN = 3;
	private static final int ACTION_RESTART = 4;

	// Version Control
	private static final String strAppName = "vPoker";
	private static final String strVersion = "1.2";

	// Main Menu Handling Objects
	private Display display;
	private vPokerCanvas graphics;
	
	// Menu Commands
	private Command cmdExit, cmdDeal, cmdAbout, cmdRestart, cmdOdds, cmdStats, cmdDraw, cmdAgain, cmdStart, cmdHelp, cmdResetStats;
	
	// Game Variables
	public vPokerGame game;
	private Stats stats;
	
	// Current Action
	private int iAction;
	
	// vPoker Constructor
	public vPoker()
	{
		iAction = ACTION_START;
		stats = new Stats();
		
		// Loading must come after stats is created, since deserialize overwrites its defaults, and
		// before the game is built from the same Stats object.
		readSettings();
		
		display = Display.getDisplay(this);
		graphics = new vPokerCanvas(this);
		
		game = new vPokerGame(stats);
		
		// Deal, Draw, Again and Start share priority 1, and at most one of them is on the canvas
		// at a time; simDeal and restart swap them.
		cmdDeal = new Command("Deal", Command.EXIT, 1);
		cmdDraw = new Command("Draw", Command.EXIT, 1);
		cmdAgain = new Command("Again", Command.EXIT, 1);
		cmdStart = new Command("Start", Command.EXIT, 1);

		cmdOdds = new Command("Odds", Command.ITEM, 2);
		cmdStats = new Command("Stats", Command.ITEM, 3);
		cmdRestart = new Command("Restart", Command.ITEM, 4);
		cmdHelp = new Command("Help", Command.ITEM, 5);
		cmdAbout = new Command("About", Command.ITEM, 6);
		cmdExit = new Command("Exit", Command.ITEM, 7);
		
		graphics.addCommand(cmdStart);
		graphics.addCommand(cmdOdds);
		graphics.addCommand(cmdStats);
		graphics.addCommand(cmdHelp);
		graphics.addCommand(cmdAbout);
		graphics.addCommand(cmdExit);
		graphics.setCommandListener(this);		
	}

	protected void startApp() throws MIDletStateChangeException
	{
		display.setCurrent(graphics);
	}

	protected void pauseApp()
	{}

	protected void destroyApp(boolean unconditional)
	{
		// A hand still in the draw state is forfeited before saveSettings reads the bet and bank
		// from the game.
		int state = game.getState();
		// A hand is in progress
		if( state == vPokerGame.STATE_DRAW )
			game.forfeitHand();

		saveSettings();
	}

	// Prints a debug message to the console if enabled.
	public static final void debug(String msg)
	{
		if (debug) System.out.println(msg);
	}
	
	public void exitMIDlet() 
	{
		destroyApp(true);
		notifyDestroyed();
	}
	
	public void commandAction(Command command, Displayable displayable)
	{
		int commandtype = command.getCommandType();
		
		// Any OK-type command returns to the canvas first; Reset on the Stats form is OK-type too,
		// so it both leaves the form and reaches resetStats below.
		if( commandtype == Command.OK )
			display.setCurrent(graphics);
		
		if (command == cmdExit)
		{
			exitMIDlet();
		}
		else if(command == cmdHelp)
		{
			String strHelp = "vPoker is a Video Poker game for mobile phones. You may bet between \u00A31 and the total amount in the bank by pressing Up/Down or 2/8. Press Deal or # to start a game. You are dealt 5 cards and may hold any number of these by moving the cursor using Left/Right or 4/6, then pressing Fire or 5. Press Draw or # to replace the cards that have not been held. Winnings according to the odds are credited to the bank. Press Again or # to start another hand.";
			Form formHelp = new Form("Help");
			formHelp.setCommandListener(this);
			formHelp.addCommand(new Command("OK", Command.OK, 0));
			formHelp.append(strHelp);
			display.setCurrent(formHelp);
		}
		else if (command == cmdAbout)
		{
			String strAbout = "vPoker 1.2\n" + "© Alex Sample 2005\n"	+ "www.pokerapp.example";
			Alert alertAbout = new Alert("About ", strAbout, null, AlertType.INFO	);
			alertAbout.setTimeout(Alert.FOREVER);
			display.setCurrent(alertAbout);
		}
		else if (command == cmdOdds)
		{
			String strOdds = "Royal Flush: 250\n" 
											+ "Straight Flush: 40\n" 
											+ "Four Of A Kind: 20\n" 
											+ "Full House: 9\n"	
											+ "Flush: 6\n"
											+ "Straight: 4\n"
											+ "Three Of A Kind: 3\n"
											+ "Two Pair: 2\n"
											+ "Pair > Jacks: 1\n";

			Form formOdds = new Form("Odds");
			formOdds.setCommandListener(this);
			formOdds.addCommand(new Command("OK", Command.OK, 0));
			formOdds.append(strOdds);
			display.setCurrent(formOdds);
		}
		else if (command == cmdStats)
		{
			String strStats = stats.toString();
			Form formStats = new Form("Stats");
			formStats.setCommandListener(this);
			formStats.addCommand(new Command("OK", Command.OK, 0));
			// Reset is recreated each time the form opens, and commandAction matches it by
			// identity against the latest instance.
			cmdResetStats = new Command("Reset", Command.OK, 1);
			formStats.addCommand(cmdResetStats);
			formStats.append(strStats);
			display.setCurrent(formStats);
		}
		else if (command == cmdRestart)
		{
			restart();
		}
		else if (command == cmdResetStats)
		{
			stats.resetStats();
		}
		else if (command == cmdStart || command == cmdDeal || command == cmdDraw || command == cmdAgain)
		{
			simDeal();
		}
	}

	private void restart()
	{
		// Puts the softkeys back to the single Start command and iAction back to START, as at
		// launch, then counts the restart.
		graphics.removeCommand(cmdRestart);

		iAction = ACTION_START;
		
		graphics.removeCommand(cmdDeal);
		graphics.removeCommand(cmdDraw);
		graphics.removeCommand(cmdAgain);
		
		graphics.addCommand(cmdStart);
		
		game.restart();

		graphics.repaint();
		
		stats.Restarted();
	}
	
	public void simDeal() 
	{
		// The game always acts on the press first; the branches below only change the softkeys for
		// the next step, except ACTION_RESTART, which also restarts.
		game.dealPressed();
		graphics.repaint();
		
		if(iAction == ACTION_START)
		{
			graphics.addCommand(cmdRestart);
			graphics.removeCommand(cmdStart);
			graphics.addCommand(cmdDeal);
			iAction++;
		}
		else if(iAction == ACTION_DEAL)
		{
			graphics.removeCommand(cmdDeal);
			graphics.addCommand(cmdDraw);
			iAction++;
		}
		else if(iAction == ACTION_DRAW)
		{
			graphics.removeCommand(cmdDraw);
			
			// Read after dealPressed has resolved the draw; a bust adds no Again key, records a
			// losing hand and sets ACTION_RESTART, so the next simDeal call restarts the game.
			int state = game.getState();
			
			// Game over: only a restart is possible
			if( state == vPokerGame.STATE_BUST )
			{
				stats.handResult(vPokerGame.LOSING_HAND);
				iAction = ACTION_RESTART;
			}
			else
			{
				graphics.addCommand(cmdAgain);
				iAction++;
				
				int hand = game.getHand();
				stats.handResult(hand);
				
				// Animate only for a winning hand (9 is a losing hand)
				if( hand != vPokerGame.LOSING_HAND )					
				{
					// Steps the win animation through positions 1 to 5. serviceRepaints forces
					// each frame to paint before a busy wait of at least 95 ms, so the whole run
					// blocks this thread for about 475 ms.
					for( int c=1; c<6; c++ )
					{
						graphics.setWinAniPos( c );
						graphics.repaint();
						graphics.serviceRepaints();
						
						long init = System.currentTimeMillis();
				
						while( true )
						{
							if((System.currentTimeMillis() - init) >= 95 ) 
								break;
						}
					}

					// Resets the animation position to 0 and repaints once the five frames have
					// shown.
					graphics.setWinAniPos( 0 );
					graphics.repaint();
					graphics.serviceRepaints();
				}
			}
		}
		else if(iAction == ACTION_AGAIN)
		{
			graphics.removeCommand(cmdAgain);
			graphics.addCommand(cmdDeal);
			iAction = ACTION_DEAL;
		}
		else if(iAction == ACTION_RESTART)
		{
			restart();
		}
	}
	
	//Get the application name
	public String getAppName()
	{
		return strAppName;
	}
	
	//Get the application version
	public String getAppVersion()
	{
		return strVersion;
	}

	public void saveSettings()
	{
		RecordStore recordStoreSettings = null; 
		try
		{
			// The game's current bet and bank are copied into stats first, because serialize
			// writes only the fields of Stats.
			stats.Bet = game.getBetReq();
			stats.Bank = game.getBank();

			recordStoreSettings = RecordStore.openRecordStore( "vPoker", true );
		    
			ByteArrayOutputStream byteArrayOutputStreamSettings = new ByteArrayOutputStream(100);
			DataOutputStream dataOutputStreamSettings = new DataOutputStream(byteArrayOutputStreamSettings);
			
			stats.serialize(dataOutputStreamSettings);

			// setRecord replaces record 1, which readSettings adds on first run; if that record is
			// missing, the exception is only logged and nothing is saved.
			byte[] sRecordSettings = byteArrayOutputStreamSettings.toByteArray();

			//Record #1 is Settings
			recordStoreSettings.setRecord(1, sRecordSettings, 0, sRecordSettings.length);		
	    }
	    catch(Exception e)
		{
	    	debug( "Exception in saveSettings" );
		}
		finally
		{
			if( recordStoreSettings != null )
			{
				try
				{
					recordStoreSettings.closeRecordStore();
				}	
				catch(Exception e)
				{

				}
			}
		}
	}
	
	public void readSettings()
	{
		RecordStore recordStoreSettings = null; 
		try
		{
			recordStoreSettings = RecordStore.openRecordStore( "vPoker", true );

			// A store holding any records is taken to hold the settings in record 1.
			if (recordStoreSettings.getNumRecords() > 0)
			{
				//Read the settings record
				byte[] sRecordSettings = recordStoreSettings.getRecord(1);
				DataInputStream dataInputStreamSettings = new DataInputStream(new ByteArrayInputStream(sRecordSettings, 0, sRecordSettings.length));
				
				stats.deserialize(dataInputStreamSettings);
			}
			else
			{
				// On first run the constructor defaults, including the start bank and bet, are
				// written as the first record. In a new store that record gets ID 1, so
				// saveSettings can later overwrite it.
				ByteArrayOutputStream byteArrayOutputStreamSettings = new ByteArrayOutputStream(100);
				DataOutputStream dataOutputStreamSettings = new DataOutputStream(byteArrayOutputStreamSettings);

				stats.serialize(dataOutputStreamSettings);
				
				byte[] sRecordSettings = byteArrayOutputStreamSettings.toByteArray();

				recordStoreSettings.addRecord(sRecordSettings, 0, sRecordSettings.length);
			}
		}
		catch(Exception e)
		{
			// Failures are only logged; stats keep whatever values were set before the error.
			debug( "Exception in ReadSettings" );
		}
		finally
		{
			if( recordStoreSettings != null )
			{
				try
				{
					recordStoreSettings.closeRecordStore();
				}	
				catch(Exception e)
				{

				}
			}
		}
	}
}
