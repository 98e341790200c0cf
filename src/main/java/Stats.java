/*
 * Keeps per-hand win counts, the bank and bet, and money totals for the poker game, and writes or
 * reads them as one fixed binary record. The game passes each hand's code to handResult, while
 * HandWon, HandLost and Restarted add to the running totals. serialize and deserialize must keep
 * the same field order, because the record has no tags: ten hand counts, then Bank, then Bet, then
 * three longs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Stats implements Serializable
{

	/**
	 * Counts per hand type, each raised by handResult; HighPair counts a pair above jacks.
	 */
	public int RoyalFlush;
	public int StraightFlush;
	public int FourOfAKind;
	public int FullHouse;
	public int Flush;
	public int Straight;
	public int ThreeOfAKind;
	public int TwoPair;
	public int HighPair;
	public int Lose;
	
	/**
	 * Bank and Bet are saved game settings that resetStats does not clear; the constructor seeds
	 * them from the game's start values.
	 */
	public int Bank;
	public int Bet;
	
	public long Restarts;
	public long MoneyWon;
	public long MoneyLost;
	
	public Stats()
	{
		resetStats();
		Bank = vPokerGame.BANK_START;
		Bet = vPokerGame.BET_START;
	}
	
	public void Restarted()
	{
		Restarts++;
	}
	
	public void HandWon(int amount)
	{
		MoneyWon+=amount;
	}

	public void HandLost(int amount)
	{
		MoneyLost+=amount;
	}

	public void serialize(OutputStream outputstream) throws IOException
	{
		// The cast requires a DataOutputStream; any other stream throws ClassCastException.
		DataOutputStream out = (DataOutputStream) outputstream;
		
		out.writeInt(RoyalFlush);
		out.writeInt(StraightFlush);
		out.writeInt(FourOfAKind);
		out.writeInt(FullHouse);
		out.writeInt(Flush);
		out.writeInt(Straight);
		out.writeInt(ThreeOfAKind);
		out.writeInt(TwoPair);
		out.writeInt(HighPair);
		out.writeInt(Lose);
		
		out.writeInt(Bank);
		out.writeInt(Bet);
				
		out.writeLong(Restarts);
		out.writeLong(MoneyWon);
		out.writeLong(MoneyLost);

		// Closing also closes the wrapped stream, and a ByteArrayOutputStream still returns its
		// bytes after that. The record is 12 ints and 3 longs, so 48 + 24 = 72 bytes.
		out.flush();
		out.close();
	}

	public void deserialize(InputStream inputstream) throws IOException
	{
        // Reads in exactly the order serialize wrote; a shorter record throws EOFException partway
        // through, leaving the earlier fields already overwritten.
        DataInputStream in = (DataInputStream) inputstream;
        
		RoyalFlush = in.readInt();
		StraightFlush = in.readInt();
		FourOfAKind = in.readInt();
		FullHouse = in.readInt();
		Flush = in.readInt();
		Straight = in.readInt();
		ThreeOfAKind = in.readInt();
		TwoPair = in.readInt();
		HighPair = in.readInt();
		Lose = in.readInt();
		
		Bank = in.readInt();
		Bet = in.readInt();
		
		Restarts = in.readLong();
		MoneyWon = in.readLong();
		MoneyLost = in.readLong();
	}

	// Hand codes as returned by the game, 0 (pair > jacks) up to 8 (royal flush), 9 for a losing hand
	public void handResult(int result)
	{	
		// Codes with no matching case are ignored and change no counter.
		switch(result) 
		{
			case vPokerGame.ROYAL_FLUSH: 
				RoyalFlush++;
				break;
			case vPokerGame.STRAIGHT_FLUSH:
				StraightFlush++;
				break;
			case vPokerGame.FOUR_OF_A_KIND:
				FourOfAKind++;
				break;
			case vPokerGame.FULL_HOUSE:
				FullHouse++;
				break;
			case vPokerGame.FLUSH:
				Flush++;
				break;
			case vPokerGame.STRAIGHT:
				Straight++;
				break;
			case vPokerGame.THREE_OF_A_KIND:
				ThreeOfAKind++;
				break;
			case vPokerGame.TWO_PAIR:
				TwoPair++;
				break;
			case vPokerGame.BETTER_THAN_JACKS:
				HighPair++;
				break;
			case vPokerGame.LOSING_HAND:
				Lose++;
				break;
		}
	}

	public void resetStats()
	{
		RoyalFlush = 0;
		StraightFlush = 0;
		FourOfAKind = 0;
		FullHouse = 0;
		Flush = 0;
		Straight = 0;
		ThreeOfAKind = 0;
		TwoPair = 0;
		HighPair = 0;
		Lose = 0;
				
		Restarts = 0;
		MoneyWon = 0;
		MoneyLost = 0;		
	}

	public String toString()
	{
		StringBuffer retVal = new StringBuffer();
		
		retVal.append("Restarts: " + Restarts + "\n");
		retVal.append("Money Won: \u00A3" + MoneyWon + "\n");
		retVal.append("Money Lost: \u00A3" + MoneyLost + "\n\n");

		retVal.append("Royal Flush: " + RoyalFlush + "\n");
		retVal.append("Straight Flush: " + StraightFlush + "\n");
		retVal.append("Four Of A Kind: " + FourOfAKind + "\n");
		retVal.append("Full House: " + FullHouse + "\n");
		retVal.append("Flush: " + Flush + "\n");
		retVal.append("Straight: " + Straight + "\n");
		retVal.append("Three Of A Kind: " + ThreeOfAKind + "\n");
		retVal.append("Two Pair: " + TwoPair + "\n");
		retVal.append("Pair > Jacks: " + HighPair + "\n");
		retVal.append("Losing Hand: " + Lose);

		return retVal.toString();
	}
}
