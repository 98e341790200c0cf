/*
 * Starts the vPoker MIDlet in MicroEmulator with no display and an in-memory record store before
 * each test, then uses it as a player would. Commands are fired by label through commandAction and
 * keys go straight to the canvas's keyPressed. Each check reads the game's state, the labels of
 * the current screen's commands, the text of the forms and alert shown, or the stats record saved
 * in the store named vPoker.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * The MIDlet's jobs, with vPoker started by MicroEmulator as the phone starts it, with no display
 * and a record store in memory.
 */
public class vPokerTest
{
	private vPoker midlet;
	private DisplayAccess display;

	@Before
	public void start() throws Exception
	{
		Headless.main( new String[] { "--rms", "memory", "--appclassloader", "system", "vPoker" } );
		midlet = (vPoker) MIDletBridge.getCurrentMIDlet();
		display = MIDletBridge.getMIDletAccess( midlet ).getDisplayAccess();
		current( vPokerCanvas.class );
	}

	// Display.setCurrent takes effect on the emulator's event thread, so wait for the screen.
	private Displayable current( Class screen ) throws InterruptedException
	{
		// Polls every 20 ms for up to 100 tries, about two seconds, before the assertion fails.
		for( int tries = 0; tries < 100 && !screen.isInstance( display.getCurrent() ); tries++ )
			Thread.sleep( 20 );
		assertTrue( "showing " + display.getCurrent(), screen.isInstance( display.getCurrent() ) );
		return display.getCurrent();
	}

	private String commands()
	{
		StringBuffer labels = new StringBuffer();
		Vector commandsUI = display.getCurrentUI().getCommandsUI();
		for( int i = 0; i < commandsUI.size(); i++ )
			labels.append( ((CommandUI) commandsUI.elementAt( i )).getCommand().getLabel() ).append( ' ' );
		return labels.toString().trim();
	}

	private void fire( String label )
	{
		Vector commandsUI = display.getCurrentUI().getCommandsUI();
		for( int i = 0; i < commandsUI.size(); i++ )
		{
			Command command = ((CommandUI) commandsUI.elementAt( i )).getCommand();
			if( command.getLabel().equals( label ) )
			{
				// Calls commandAction with the command and the screen showing, as pressing that
				// soft key would.
				midlet.commandAction( command, display.getCurrent() );
				return;
			}
		}
		// An unknown label fails with the labels that were on offer.
		throw new AssertionError( label + " is not among " + commands() );
	}

	/**
	 * A char such as '2' or '#' widens to the MIDP key code it names, KEY_NUM2 or KEY_POUND.
	 */
	private void key( char keyCode ) throws InterruptedException
	{
		((vPokerCanvas) current( vPokerCanvas.class )).keyPressed( keyCode );
	}

	private String formText( String title ) throws InterruptedException
	{
		Form form = (Form) current( Form.class );
		assertEquals( title, form.getTitle() );
		// Each text form here holds its text in a StringItem as its first item.
		return ((StringItem) form.get( 0 )).getText();
	}

	private Stats savedStats() throws Exception
	{
		// With false the store is not created, so the test fails if the MIDlet saved nothing.
		RecordStore store = RecordStore.openRecordStore( "vPoker", false );
		byte[] record = store.getRecord( 1 );
		store.closeRecordStore();
		assertEquals( 72, record.length );
		Stats stats = new Stats();
		stats.deserialize( new DataInputStream( new ByteArrayInputStream( record ) ) );
		return stats;
	}

	@Test
	public void startShowsTheSplashAndWritesTheDefaults() throws Exception
	{
		assertEquals( vPokerGame.STATE_SPLASH, midlet.game.getState() );
		assertEquals( "vPoker 1.2", midlet.getAppName() + " " + midlet.getAppVersion() );
		assertEquals( "Start Odds Stats Help About Exit", commands() );
		Stats saved = savedStats();
		// A new game saves 19 in the bank and a bet of 1, 20 in all.
		assertEquals( 19, saved.Bank );
		assertEquals( 1, saved.Bet );
	}

	@Test
	public void hashKeyPlaysAWholeHand() throws Exception
	{
		fire( "Start" );
		assertEquals( vPokerGame.STATE_DEAL, midlet.game.getState() );
		assertEquals( "Deal Odds Stats Restart Help About Exit", commands() );
		assertEquals( "19 1", midlet.game.getBankStr() + " " + midlet.game.getBetStr() );

		// Key 2 raises the bet by one, to 18 and 2, and # then deals.
		key( '2' );
		key( '#' );
		assertEquals( vPokerGame.STATE_DRAW, midlet.game.getState() );
		assertTrue( commands().startsWith( "Draw " ) );

		key( '#' );
		assertEquals( vPokerGame.STATE_RESULT, midlet.game.getState() );
		assertTrue( commands().startsWith( "Again " ) );

		key( '#' );
		assertEquals( vPokerGame.STATE_DEAL, midlet.game.getState() );
		assertTrue( commands().startsWith( "Deal " ) );
		int hand = midlet.game.getHand();
		// The bet of 2 is lost or paid at its odds less the stake, and the bank restores it to 2.
		assertEquals( 18 + (hand == vPokerGame.LOSING_HAND ? -2 : (midlet.game.iHandOdds[hand] - 1) * 2), midlet.game.getBank() );
		assertEquals( "2", midlet.game.getBetStr() );
	}

	@Test
	public void restartGoesBackToTheSplashWithTwentyInAll() throws Exception
	{
		fire( "Start" );
		key( '2' );
		key( '2' );
		key( '#' );
		key( '#' );
		// Restarting from the result returns the money to 20 in all and keeps the chosen bet of 3.
		fire( "Restart" );
		assertEquals( vPokerGame.STATE_SPLASH, midlet.game.getState() );
		assertEquals( "Start Odds Stats Help About Exit", commands() );
		assertEquals( 17, midlet.game.getBank() );
		assertEquals( "3", midlet.game.getBetStr() );
		fire( "Stats" );
		assertTrue( formText( "Stats" ).startsWith( "Restarts: 1\n" ) );
	}

	@Test
	public void oddsHelpAndAboutShowTheirTexts() throws Exception
	{
		fire( "Start" );
		fire( "Odds" );
		assertTrue( formText( "Odds" ).startsWith( "Royal Flush: 250\nStraight Flush: 40\n" ) );
		// OK on each text form returns to the canvas.
		fire( "OK" );
		current( vPokerCanvas.class );

		fire( "Help" );
		assertTrue( formText( "Help" ).indexOf( "Press Deal or #" ) > 0 );
		fire( "OK" );
		current( vPokerCanvas.class );

		fire( "About" );
		assertTrue( ((Alert) current( Alert.class )).getString().startsWith( "vPoker 1.2\n" ) );
		// The About alert leaves the game in the deal state.
		assertEquals( vPokerGame.STATE_DEAL, midlet.game.getState() );
	}

	@Test
	public void statsResetClearsTheCountsButKeepsTheMoney() throws Exception
	{
		fire( "Start" );
		// Deal and draw with no holds, so the hand is whatever was dealt.
		key( '#' );
		key( '#' );
		fire( "Stats" );
		String stats = formText( "Stats" );
		assertTrue( stats.startsWith( "Restarts: 0\nMoney Won: \u00A3" ) );
		// Index 0 is the Pair > Jacks counter and 9 the losing-hand counter.
		assertTrue( stats.endsWith( "Pair > Jacks: " + (midlet.game.getHand() == 0 ? 1 : 0)
				+ "\nLosing Hand: " + (midlet.game.getHand() == 9 ? 1 : 0) ) );
		int bank = midlet.game.getBank();

		// Reset from the Stats form clears the counts but leaves the bank alone.
		fire( "Reset" );
		current( vPokerCanvas.class );
		fire( "Stats" );
		assertTrue( formText( "Stats" ).endsWith( "Pair > Jacks: 0\nLosing Hand: 0" ) );
		assertEquals( bank, midlet.game.getBank() );
	}

	@Test
	public void exitForfeitsTheHandAndTheNextStartReadsTheSave() throws Exception
	{
		fire( "Start" );
		key( '2' );
		key( '2' );
		key( '#' );
		// Exiting during the draw counts the 3 on the table as lost, and the bank pays 3 to
		// restore the bet: 17 becomes 14.
		fire( "Exit" );

		Stats saved = savedStats();
		assertEquals( 14, saved.Bank );
		assertEquals( 3, saved.Bet );
		assertEquals( 3, saved.MoneyLost );

		// A new vPoker reads the saved record as it is built, so bank and bet come back as saved.
		vPoker next = new vPoker();
		assertEquals( 14, next.game.getBank() );
		assertEquals( "3", next.game.getBetStr() );
	}
}
