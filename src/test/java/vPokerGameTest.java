/*
 * Drives vPokerGame directly through dealPressed and handleKeyAction, with a fresh Stats and game
 * before each test, and checks the state, cursor, holds, bank and bet after each step. The play
 * helper forces chosen cards into the hand and holds them all, so the hand table can check each
 * hand's name, payout and Stats counter. Stats gets each result through handResult, and its
 * 72-byte record is read back to check the save.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;

/**
 * The game's rules, through vPokerGame with a Stats as vPoker joins them.
 */
public class vPokerGameTest
{
	private Stats stats;
	private vPokerGame game;

	@Before
	public void setUp()
	{
		stats = new Stats();
		game = new vPokerGame( stats );
		game.dealPressed(); // splash to the table
	}

	private static Card card( int value, int suit )
	{
		Card card = new Card();
		card.setCard( value, suit );
		return card;
	}

	private int total()
	{
		// The bank plus the bet on the table is all the player's money, which a bust and restart
		// set back to 20.
		return game.getBank() + Integer.parseInt( game.getBetStr() );
	}

	// Deals, puts the given cards in the hand, holds them all and draws, so exactly they are
	// evaluated.
	private void play( int[] values, int[] suits )
	{
		game.dealPressed();
		for( int i = 0; i < 5; i++ )
		{
			// The card goes in before FIRE holds it, and after five RIGHT presses the cursor has
			// wrapped back to card 0.
			game.gameCards[i] = card( values[i], suits[i] );
			game.handleKeyAction( vPokerGame.ACTION_FIRE );
			game.handleKeyAction( vPokerGame.ACTION_RIGHT );
		}
		// Every card is held, so this draw replaces none and the hand is scored exactly as given.
		game.dealPressed();
	}

	/**
	 * Suits 0 to 3 with one repeat keep every MIXED hand from being a flush, while SAME puts all
	 * five in suit 1.
	 */
	private static final int[] MIXED = { 0, 1, 2, 3, 0 };
	private static final int[] SAME = { 1, 1, 1, 1, 1 };

	@Test
	public void betMovesOneUnitBetweenBankAndBetOnlyBeforeTheDeal()
	{
		// Starting from 19 and 1, DOWN leaves both alone because the bet does not drop below 1.
		game.handleKeyAction( vPokerGame.ACTION_DOWN );
		assertEquals( "19 1", game.getBankStr() + " " + game.getBetStr() );
		// Only 19 units are in the bank, so the presses past the 19th change nothing.
		for( int i = 0; i < 25; i++ )
			game.handleKeyAction( vPokerGame.ACTION_UP );
		assertEquals( "0 20", game.getBankStr() + " " + game.getBetStr() );
		game.handleKeyAction( vPokerGame.ACTION_DOWN );
		assertEquals( "1 19", game.getBankStr() + " " + game.getBetStr() );

		game.dealPressed();
		game.handleKeyAction( vPokerGame.ACTION_DOWN );
		assertEquals( "1 19", game.getBankStr() + " " + game.getBetStr() );
	}

	@Test
	public void dealGivesFiveCardsFromAShuffledDeck()
	{
		game.dealPressed();
		assertEquals( vPokerGame.STATE_DRAW, game.getState() );
		assertEquals( 0, game.getCurrentCard() );
		for( int i = 0; i < 5; i++ )
			assertEquals( vPokerGame.CARD_UNHOLD, game.iCardHold[i] );

		// The 52nd deal reshuffles the deck before it reads its position, so 51 are checked.
		DeckOfCards deck = new DeckOfCards();
		deck.shuffle();
		boolean[] seen = new boolean[52];
		for( int i = 0; i < 51; i++ )
		{
			Card dealt = deck.deal();
			// Value plus 13 times the suit gives each of the 52 cards its own index from 0 to 51.
			int index = dealt.getValue() + dealt.getSuit() * 13;
			assertTrue( "twice: " + index, !seen[index] );
			seen[index] = true;
		}

		// A fair shuffle gives the same first card again about once in 52.
		int repeats = 0;
		for( int i = 0; i < 1000; i++ )
		{
			Card first = deck.deal();
			deck.shuffle();
			if( deck.deal() == first )
				repeats++;
			deck.shuffle();
		}
		// 1000 rounds expect about 19 repeats, so the bound of 60 leaves room for chance.
		assertTrue( "first card again " + repeats + " times in 1000", repeats < 60 );
	}

	@Test
	public void holdsWrapAndToggleAndDrawReplacesOnlyTheUnheld()
	{
		game.dealPressed();
		// From card 0, LEFT wraps to card 4 and RIGHT wraps back to 0.
		game.handleKeyAction( vPokerGame.ACTION_LEFT );
		assertEquals( 4, game.getCurrentCard() );
		game.handleKeyAction( vPokerGame.ACTION_RIGHT );
		assertEquals( 0, game.getCurrentCard() );
		game.handleKeyAction( vPokerGame.ACTION_FIRE );
		game.handleKeyAction( vPokerGame.ACTION_LEFT );
		// Two FIREs on card 4 hold and release it, so only card 0 stays held.
		game.handleKeyAction( vPokerGame.ACTION_FIRE );
		game.handleKeyAction( vPokerGame.ACTION_FIRE );
		assertEquals( vPokerGame.CARD_HOLD, game.iCardHold[0] );
		assertEquals( vPokerGame.CARD_UNHOLD, game.iCardHold[4] );

		// The clone copies the array but not the cards, so the checks compare card objects: the
		// held card is the same object and the other four are replaced.
		Card[] before = (Card[]) game.gameCards.clone();
		game.dealPressed();
		assertSame( before[0], game.gameCards[0] );
		for( int i = 1; i < 5; i++ )
			assertNotSame( before[i], game.gameCards[i] );
		assertEquals( vPokerGame.CARD_UNHOLD, game.iCardHold[0] );
	}

	@Test
	public void eachHandIsNamedPaidAndCounted()
	{
		// Ace is 0, so a pair of tens loses while a pair of aces pays, and the ace counts low in 0
		// to 4 and high in 9 to 12.
		Object[][] hands = {
			{ "Bad Luck",		new int[] { 0, 2, 4, 6, 8 },	MIXED },
			{ "Bad Luck",		new int[] { 9, 9, 2, 4, 6 },	MIXED },
			{ "High Pair",		new int[] { 0, 0, 2, 4, 6 },	MIXED },
			{ "2 Pair",			new int[] { 3, 3, 7, 7, 12 },	MIXED },
			{ "3 Of A Kind",	new int[] { 5, 0, 5, 11, 5 },	MIXED },
			{ "Straight",		new int[] { 3, 0, 2, 4, 1 },	MIXED },
			{ "Straight",		new int[] { 12, 0, 10, 9, 11 },	MIXED },
			{ "Flush",			new int[] { 0, 2, 4, 6, 8 },	SAME },
			{ "Full House",		new int[] { 4, 12, 4, 12, 4 },	MIXED },
			{ "4 Of A Kind",	new int[] { 7, 7, 2, 7, 7 },	MIXED },
			{ "Straight Flush",	new int[] { 5, 6, 7, 8, 9 },	SAME },
			{ "Royal Flush",	new int[] { 9, 10, 11, 12, 0 },	SAME },
		};
		long won = 0, lost = 0;
		for( int h = 0; h < hands.length; h++ )
		{
			int bank = game.getBank();
			play( (int[]) hands[h][1], (int[]) hands[h][2] );
			assertEquals( hands[h][0], game.getHandAsString() );
			int hand = game.getHand();
			// With the bet at 1, a loss costs 1 and a paying hand adds its odds less the stake.
			int net = hand == vPokerGame.LOSING_HAND ? -1 : game.iHandOdds[hand] - 1;
			assertEquals( hands[h][0] + "", bank + net, game.getBank() );
			if( net > 0 ) won += net; else lost -= net;
			// Each result goes to Stats as vPoker would pass it, so MoneyWon and MoneyLost must
			// match the sums in won and lost.
			stats.handResult( hand );
			game.dealPressed();
		}
		assertEquals( won, stats.MoneyWon );
		assertEquals( lost, stats.MoneyLost );
		assertEquals( 2, stats.Lose );
		assertEquals( 2, stats.Straight );
		assertEquals( 1, stats.RoyalFlush );
	}

	@Test
	public void aShortHandShrinksTheBetAndTheBankPaysToRestoreIt()
	{
		// Seven UPs make a bank of 12 and a bet of 8.
		for( int i = 0; i < 7; i++ )
			game.handleKeyAction( vPokerGame.ACTION_UP );
		play( new int[] { 0, 2, 4, 6, 8 }, MIXED );
		// After the first loss of 8, the bank's 12 pays 8 to restore the bet, leaving 4 and 8.
		game.dealPressed();
		assertEquals( "4 8", game.getBankStr() + " " + game.getBetStr() );
		play( new int[] { 0, 2, 4, 6, 8 }, MIXED );
		// The second loss finds only 4 in the bank, so the bet shrinks to 4 and the bank is empty.
		assertEquals( "0 4", game.getBankStr() + " " + game.getBetStr() );
		game.dealPressed();
		play( new int[] { 3, 3, 7, 7, 12 }, MIXED );
		assertEquals( "0 8", game.getBankStr() + " " + game.getBetStr() );
		// The two pair win refills the bet to the chosen 8, which getBetReq still reports.
		assertEquals( 8, game.getBetReq() );
	}

	@Test
	public void losingEverythingBustsAndRestartsWithTwenty()
	{
		for( int i = 0; i < 19; i++ )
			game.handleKeyAction( vPokerGame.ACTION_UP );
		game.handleKeyAction( vPokerGame.ACTION_DOWN );
		play( new int[] { 0, 2, 4, 6, 8 }, MIXED );
		// Losing the 19 leaves the bank's last unit as the next bet.
		assertEquals( "0 1", game.getBankStr() + " " + game.getBetStr() );
		game.dealPressed();
		play( new int[] { 0, 2, 4, 6, 8 }, MIXED );
		// Losing that unit leaves no money at all, which is bust.
		assertEquals( vPokerGame.STATE_BUST, game.getState() );
		assertEquals( 0, total() );

		game.dealPressed();
		assertEquals( vPokerGame.STATE_SPLASH, game.getState() );
		assertEquals( 20, total() );

		// A chosen bet above 20, raised after a win, comes back as 20 with nothing in the bank.
		game.dealPressed();
		game.handleKeyAction( vPokerGame.ACTION_UP );
		// The three of a kind pays into the bank, so the UP presses after it can raise the chosen
		// bet.
		play( new int[] { 5, 0, 5, 11, 5 }, MIXED );
		game.dealPressed();
		for( int i = 0; i < 15; i++ )
			game.handleKeyAction( vPokerGame.ACTION_UP );
		play( new int[] { 0, 2, 4, 6, 8 }, MIXED );
		game.dealPressed();
		play( new int[] { 0, 2, 4, 6, 8 }, MIXED );
		assertEquals( vPokerGame.STATE_BUST, game.getState() );
		game.dealPressed();
		assertEquals( "0 20", game.getBankStr() + " " + game.getBetStr() );
	}

	@Test
	public void statsSurviveTheRecordRoundTrip() throws Exception
	{
		stats.handResult( 3 );
		stats.HandWon( 7 );
		stats.Bank = 11;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		stats.serialize( new DataOutputStream( bytes ) );
		// The record is a fixed 72 bytes, the length vPokerTest also expects in the record store.
		assertEquals( 72, bytes.size() );

		Stats read = new Stats();
		read.deserialize( new DataInputStream( new ByteArrayInputStream( bytes.toByteArray() ) ) );
		assertEquals( stats.toString(), read.toString() );
		assertEquals( 11, read.Bank );
	}
}
